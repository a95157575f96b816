package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Info report opinions. The two getOpinion overloads differ by argument count: one takes a summary
 * id, the other an affair id plus an opinion type.
 */
public interface InfoOpinionManager {

	/**
	 * Declares no checked exception. The parameter carries its class's name.
	 */
	public void saveOpinion(InfoOpinion InfoOpinion);
	/** 
     * 根据userId与note删除意见 
     *  
     * @param summaryId  
     *            信息报id 
     * @param userId 
     *            人id 
     * @param note 
     *            部分回复判断依据 
     * @param affairId 
     * @throws BusinessException  
     */
	public void removeOpinionByNoteAndUserId(Long summaryId, Long userId,String note,Long affairId)throws BusinessException;
	
	/**
	 * Deletes by affair id rather than by opinion id or summary id.
	 */
	public void deleteOpinionByAffairId(Long affairId)throws BusinessException;
	
	/**
 	 * 删除意见
 	 * 
 	 * @param opinionId
 	 * @throws BusinessException
 	 */
 	public void deleteOpinionById(Long opinionId)throws BusinessException;
	
	/**
	 * 撤销流程 ,删除意见
	 * @param summaryId
	 * @throws BusinessException
	 */
	public void deleteOpinion(Long summaryId) throws BusinessException;

	/**
	 * Deletes the opinions matching this module id, policy String and user id.
	 */
	public void deleteOptionByPolicyAndUserId(Long moduleId, String policy, Long userId)throws BusinessException;
	/**
	 * Looks up by summary id and returns a single opinion.
	 */
	public InfoOpinion getOpinion(Long summaryId)throws BusinessException; 
	
	/**
	 * 判断信息类型
	 * @param affairId
	 * @param opinionType
	 * @return
	 * @throws BusinessException
	 */
	public InfoOpinion getOpinion(Long affairId,Integer opinionType) throws BusinessException;
	
	/**
	 * 获取信息报意见相关数据
	 * @param summaryId
	 * @param affairId
	 * @return
	 * @throws BusinessException
	 */
	public InfoOpinion findOpinionBySummaryIdAndAffairId(Long summaryId, Long affairId)
			throws BusinessException;
}
