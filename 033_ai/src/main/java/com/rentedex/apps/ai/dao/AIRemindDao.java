package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIRemindCount;
import com.rentedex.apps.ai.po.AIRemindRecord;

import java.util.Date;
import java.util.List;

/**
 * @ClassName: AIRemindDao
 */
public interface AIRemindDao {

	/**
	 * 根据催办事项查询记录
	 * @param remindAffairId
	 * @return
	 */
	public AIRemindRecord getRemindRecordByRemindAffairId(Long remindAffairId);

	/**
	 * 保存
	 * @param record
	 */
	public void saveAIRemindRecord(AIRemindRecord record);

	/**
	 * 更新
	 * @param record
	 */
	public void updateAIRemindRecord(AIRemindRecord record);

	/**
	 * 根据催办事项删除
	 * @param affairId
	 */
	public void deleteRemindRecordByRemindAffairId(Long affairId);

	/**
	 * 根据流程删除催办记录
	 * @param summaryId
	 */
	public void deleteRemindRecordBySummaryId(Long summaryId);

	/**
	 * 批量保存
	 * @param remindCountList
	 */
	public void saveRemindCount(List<AIRemindCount> remindCountList);

	/**
	 * 批量更新
	 * @param remindCountList
	 */
	public void updateRemindCount(List<AIRemindCount> remindCountList);

	/**
	 * 根据点击次数和创建时间删除点击记录
	 * @param count
	 * @param createTime
	 */
	public void deleteRemindCountByCountAndCreateTime(Integer count, Date createTime);

	/**
	 * 根据催办Id+affairid获取
	 * @param aiRemindId
	 * @param affairId
	 */
	public AIRemindCount getRemindCountByRecordIdAndAffairId(Long aiRemindId, Long affairId);

	/**
	 * 根据催办Id获取
	 * @param aiRemindId
	 * @return
	 */
	public List<AIRemindCount> getRemindCountByRecordId(Long aiRemindId);

	/**
	 * 重置事项相关催办记录的点击次数
	 * @param affairId
	 */
	public void resetRemindClickCount(Long affairId);
}
