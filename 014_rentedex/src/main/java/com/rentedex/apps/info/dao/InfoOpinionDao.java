package com.rentedex.apps.info.dao;

import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Persistence contract for opinions. saveOpinion accepts any Object, so the compiler does not
 * check its type. findSortOpinionBySummaryIdAndPolicy returns raw Object[] rows and declares no
 * checked exception.
 */
public interface InfoOpinionDao {
    /**
     * 保存意见
     * @param opinion Object
     */
    public void saveOpinion(Object opinion);

    /**
     * 保存或更新意见
     * @param comment InfoOpinion
     */
    public void saveOrUpdateOpinion(InfoOpinion comment);

    /**
     * 根据意见内容和用户编号删除意见
     * @param subjectId Long
     * @param userId Long
     * @param note String
     * @param affairId Long
     */
    public void removeOpinionByNoteAndUserId(Long subjectId, Long userId, String note, Long affairId)
            throws BusinessException;

    /**
     * 根据policy和userId删除意见
     * @param moduleId Long
     * @param policy String
     * @param userId Long
     * @throws BusinessException
     */
    public void deleteOptionByPolicyAndUserId(Long moduleId, String policy, Long userId)
            throws BusinessException;

    /**
     * 根据affairId删除意见
     * @param affairId Long
     * @throws BusinessException
     */
    public void deleteOpinionByAffairId(Long affairId)
            throws BusinessException;

    /**
     * 根据主键ID删除意见
     * @param id Long
     * @throws BusinessException
     */
    public void deleteOpinionById(Long id)
            throws BusinessException;

    /**
     * Deletes by summary id, unlike the affair-id and primary-key deletes above.
     */
    public void deleteOpinion(Long summaryId)
            throws BusinessException;
    /**
     * 得到意见
     * @param id Long
     * @return InfoOpinion
     */
    public InfoOpinion getOpinion(Long id)throws BusinessException ;

    /**
     * 得到意见
     * @param id Long
     * @param orderType int
     * @return InfoOpinion
     */
    public InfoOpinion getOpinion(Long id,int orderType)throws BusinessException;

    /**
     * 根据模块ID和affairId得到意见
     * @param summaryId Long
     * @param affairId Long
     * @return InfoOpinion
     */
    public InfoOpinion findOpinionBySummaryIdAndAffairId(Long summaryId, Long affairId)
            throws BusinessException;

    /**
     * 根据模块ID,多个Policy得到意见列表
     * @param summaryId
     * @param policys
     * @param config
     * @return
     */
    public List<Object[]> findSortOpinionBySummaryIdAndPolicy(Long summaryId, List<String> policys,
            FormOpinionDisplayConfig config);
}
