package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.vo.InfoScoreVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * <p>
 * Title: 信息期刊发布管理公共接口
 * </p>
 * <p>
 * Description: 对信息的内容进行编辑，多种文件排版等 创建于新增列表下
 * </p>
 */
public interface MagazinePublishManager {

    /**
     * 获取新建期刊发布VO
     * @param infoId
     * @return
     */
    public MagazinePublishDisplayVO getMagazinePublishDisplayVO(Integer infoId) throws BusinessException;

    /**
     * 获取期刊发布VO
     * @param infoId
     * @param scoreVO
     * @return
     */
    public MagazinePublishDisplayVO getMagazinePublishDisplayVO(Integer infoId,InfoScoreVO scoreVO)
            throws BusinessException;

    /**
     * 获取编辑期刊发布VO
     * @param infoId
     * @param detail
     * @return
     * @throws BusinessException
     */
    public MagazinePublishDisplayVO getMagazinePublishDisplayVO(Integer infoId, InfoMagazinePublishDetail detail)
            throws BusinessException;

    /**
     * 保存期刊发布
     * @param displayVo
     * @return
     * @throws BusinessException
     */
    public String saveMagazinePublish(MagazinePublishDisplayVO displayVo) throws BusinessException;

    /**
     * 保存期刊阅读统计
     * @param displayVo
     * @throws BusinessException
     */
    public void saveInfoStatPublish(MagazinePublishDisplayVO displayVo) throws BusinessException;

    /**
     * 保存期刊发布设置
     * @param displayVo
     * @return
     * @throws BusinessException
     */
    public InfoMagazinePublishDetail saveMagazinePublishDetail(MagazinePublishDisplayVO displayVo)
            throws BusinessException;

    /**
     * 获取信息期刊发布详细信息
     * @param publishId
     * @return
     * @throws BusinessException
     */
    public InfoMagazinePublishDetail getMagazinePublishDetail(Long publishId) throws BusinessException;

    /**
     * 发布记录
     * @param infoId
     * @param infoType
     * @return
     * @throws BusinessException
     */
    public InfoMagazinePublishRecord getInfoMagazinePublishRecord(Long infoId, int infoType) throws BusinessException;

    /**
     * 判断该用户是否有查看数据的权限
     * @param magazineId
     * @param user
     * @param onlyFull
     * @return
     * @throws BusinessException
     */
    public String[] hasViewRightToPublishData(Long magazineId, User user,boolean onlyFull) throws BusinessException;

}
