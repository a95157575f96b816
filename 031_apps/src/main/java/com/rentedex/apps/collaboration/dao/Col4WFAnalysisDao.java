package com.rentedex.apps.collaboration.dao;


import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 流程统计（绩效报表的流程分析）：按单位、部门、人员统计协同事项的发送、已办、待办数量和超期事项。
 * map 中 app 为应用类型列表，state 为事项状态列表。
 */
public interface Col4WFAnalysisDao {

	/**
	 * 单位内按模板统计的事项数：每行 [模板ID（自建流程为null），部门ID，数量，事项状态，人员ID（按人员统计时）或模板名称，
	 * 模板名称（按人员统计时）]；按单位统计时按单位下的部门列出。
	 * @param onlySelfFlow 只统计自建流程（模板ID为-1）
	 */
	public List<Object[]> getAccountStat(int appType, List<Long> templateIds, boolean onlySelfFlow, List<Long> entityIds,
			String entityType, Date beginDate, Date endDate, Map<String, Object> map);

	/**
	 * 单位内按模板的可能超期的事项：每行 [模板ID，人员ID（按人员统计时）或部门ID，接收时间，完成时间，事项ID，超期时长，
	 * 所属单位ID，是否超期，处理期限（分钟）]
	 */
	public List<Object[]> getAccountDeadline(int appType, List<Long> templateIds, boolean onlySelfFlow, List<Long> entityIds,
			String entityType, Date beginDate, Date endDate, Map<String, Object> map);

	/**
	 * 集团内的事项数：每行 [单位或部门ID（按人员统计时为单位ID），数量，事项状态，人员ID（按人员统计时）]
	 */
	public List<Object[]> getGroupStat(int appType, List<Long> entityIds, String entityType, Date beginDate, Date endDate,
			Map<String, Object> map);

	/**
	 * 集团内可能超期的事项：每行 [单位、部门或人员ID，接收时间，完成时间，事项ID，超期时长，所属单位ID，处理期限（分钟）]
	 */
	public List<Object[]> getGroupDeadline(int appType, List<Long> entityIds, String entityType, Date beginDate, Date endDate,
			Map<String, Object> map);
}
