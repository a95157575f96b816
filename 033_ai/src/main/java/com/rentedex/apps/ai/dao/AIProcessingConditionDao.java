package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIDealCondition;
import com.rentedex.apps.ai.po.AIProcessingCondition;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

/**
 * @ClassName: AIProcessingConditionDao
 */
public interface AIProcessingConditionDao {

	/**
	 * 保存
	 * @param condition
	 */
	public void save(AIProcessingCondition condition) throws BusinessException;

	/**
	 * 根据模版获取条件
	 * @param templateId
	 * @return
	 * @throws BusinessException
	 */
	public AIProcessingCondition getConditionByTemplateId(Long templateId) throws BusinessException;

	/**
	 * 更新
	 * @param condition
	 * @throws BusinessException
	 */
	public void update(AIProcessingCondition condition) throws BusinessException;

	/**
	 * 删除
	 * @param templateId
	 * @throws BusinessException
	 */
	public void deleteByTemplateId(Long templateId) throws BusinessException;

	/**
	 * 保存
	 * @param dealCondition
	 * @throws BusinessException
	 */
	public void saveDealCondition(AIDealCondition dealCondition) throws BusinessException;

	/**
	 * 批量保存
	 * @param conditionList
	 * @throws BusinessException
	 */
	public void saveDealCondition(List<AIDealCondition> conditionList) throws BusinessException;
	
	/**
	 * 员工的平均浏览时间是否不超过指定秒数
	 * 
	 * @param senderId
	 * @param memberId
	 * @param templateId
	 * @param beginDate
	 * @param endDate
	 * @param seconds
	 * @return
	 */
	public boolean canDealInTimes(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate, int seconds);
	
	/**
	 * 拒绝意见的次数
	 * @param senderId
	 * @param memberId
	 * @param templateId
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public int countDisagreeComment(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate);
	
	/**
	 * 撤销、终止或回退流程的次数
	 * @param senderId
	 * @param templateId
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public int countCancelTerminate(Long senderId, Long templateId, Date beginDate, Date endDate);
	
	/**
	 * 获取自动处理的记录的数量
	 * @param senderId
	 * @param memberId
	 * @param templateId
	 * @return
	 */
	public int countDealRecourd(Long senderId, Long memberId, Long templateId);
}
