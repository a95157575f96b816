package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 信息期刊管理公共接口
 *
 */
public interface MagazineListManager {

    /**
     * 列表信息
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazine> getMagazineSendList() throws BusinessException;

    /**
     * 查询期刊管理列表
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getMagazineManagerList(FlipInfo flipInfo, Map<String,String> params) throws BusinessException;

    /**
     * 删除期刊管理
     * @param ids
     * @return
     */
    public String deleteMagazineManager(String ids) throws BusinessException;

    /**
     * 将未发布期刊修改期刊状态为作废状态
     * @param ids
     * @param magazineId
     * @return
     * @throws BusinessException
     */
    public String updateMagazineManagerToCancel(String ids,String magazineId) throws BusinessException;

    /**
     * 信息期刊待发
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getInfoMagazinePendingList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;


    /**
     * 信息期刊已发
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getInfoMagazineDoneList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;



    /**
     * 获取信息期刊全部已发列表
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getAllPublishDoneList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 获取信息期刊全部待发列表
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getAllPublishPendingList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 日志删除期刊管理信息
     * @param ids
     * @return
     */
    public String deleteMagazineAndAffairManager(String ids) throws BusinessException;

    /**
     *删除期刊发布信息
     * @param ids
     * @param publishIds
     * @return
     */
    public String deletePublishMagazine(String ids,String publishIds) throws BusinessException;

    /**
     *期刊发布明细列表
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getInfoMagazinePublishViewList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 根据affairID查找期刊ID
     * @param affairId
     * @return
     * @throws BusinessException
     */
    public String getMagazineIdByAffairId(String affairId) throws BusinessException;
}
