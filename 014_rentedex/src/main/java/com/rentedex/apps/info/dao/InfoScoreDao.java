package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for score rules. getInfoScoresByDomainIdTypeAndState takes primitive ints
 * for type and state, so they cannot be null. getMaxInfoScoreByEnumitemId takes an Integer as its
 * first argument, unlike the Long destId of getInfoScoreByDest. getInfoScoreByDest and
 * getAllInfoScoreByDest share a signature and each return a single InfoScore.
 */
public interface InfoScoreDao {

    /**
     * 查询信息评价上报制度列表
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoScore>
     * @throws BusinessException
     */
    public List<InfoScore> findList(FlipInfo flipInfo, Map<String,String> condition)throws BusinessException;

    /**
     * Has no paging or condition and declares no checked exception.
     */
    public List<InfoScore> findAll();

    /**
     * 判断枚举型id是否被引用
     * @param enumitemId Long
     * @return Boolean
     * @throws BusinessException
     */
    public Boolean checkHasEnumitemId(Long enumitemId)throws BusinessException;

    /**
     * 保存或更新上报制度
     * @param infoScore InfoScore
     */
    public void saveScore(InfoScore infoScore);

    /**
     * 根据id获取上报制度
     * @param id Long
     * @return InfoScore
     */
    public InfoScore getScore(Long id);

    /**
     * 根据单位Id，上报类型，状态查询信息评价上报制度列表
     * @param accountId Long
     * @param type int
     * @param state int
     * @return List<InfoScore>
     */
    public List<InfoScore> getInfoScoresByDomainIdTypeAndState(Long accountId,int type,int state);

    /**
     * 根据domainId(区分组织模型) 获取设置的范围
     * @param domainId Long
     * @return String
     * @throws BusinessException
     */
    public String getInfoScoreRangeByDomainId(Long domainId)throws BusinessException;

    /**
     * 根据部门或人员id
     * @param destType Integer
     * @param destName String
     * @param destId   Long
     * @return InfoScore
     * @throws BusinessException
     */
    public InfoScore getInfoScoreByDest(Integer destType,String destName,Long destId)throws BusinessException;

    /**
     * 根据部门或人员id获取一个最大的评价
     * @param destId     Integer
     * @param destName   String
     * @param enumitemId Long
     * @return InfoScore
     * @throws BusinessException
     */
    public InfoScore getMaxInfoScoreByEnumitemId(Integer destId,String destName,Long enumitemId)throws BusinessException;

    /**
     * 根据domainId获取InfoScore
     * @param domainId
     * @return
     */
    public InfoScore getInfoReportScore(Long domainId)throws BusinessException;
    /**
     * 根据条件组合查询积分制度，通用函数提供接口
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoScore>
     * @throws BusinessException
     */
    public List<InfoScore> findScoreListByCombination(FlipInfo flipInfo, Map<String, String> condition)throws BusinessException ;

    /**
     * 根据部门或人员id获取所有的评价
     * @param destType Integer
     * @param destName String
     * @param destId   Long
     * @return InfoScore
     * @throws BusinessException
     */
    public InfoScore getAllInfoScoreByDest(Integer destType, String destName, Long destId) throws BusinessException;
}
