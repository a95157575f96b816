/*
 * Declares the achievements report queries: plan and daily report tables, completion rates, send
 * and pending counts, overdue flows, and several flow analyses. Each query takes a raw parameter
 * Map and returns rows as untyped Maps. One method with no parameters saves send and pending data
 * instead of reading.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Most queries report failure as BusinessException, but several analysis methods declare plain
 * Exception or NumberFormatException, so callers must handle the wider checked type.
 */
public interface AchievementsReportManager {
	// 计划提交回复情况表（部门）
	public List<Map> getPlanSubmitReply(Map map)throws BusinessException;
	//日常报告情况表（部门）
	public List<Map>  getMatterReport(Map map) throws BusinessException;
	//日常办结率	
	public List<Map>  getRoutineStatistics(Map map) throws BusinessException;
	//协同发起与待办
	public List<Map>  getCollaborativeSendPending(Map map)throws BusinessException;
	//模板发起与待办
	public List<Map>  getTempleteSendPending(Map map)throws BusinessException;
	//逾期流程统计
	public List<Map>  getOverdueFlowStatistics(Map map)throws BusinessException;
	//工作效率分析
	public List<Map> queryEfficiencyAnalysiszList(Map param)throws Exception;
	//工作节点分析(部门)
	public List<Map> queryNodeAnalysiszList(Map contentCategoryRankingListListGroupByDeptOnMonth) throws NumberFormatException, BusinessException;
	//流程超时分析(部门)
	public List<Map> queryTimeoutAnalysiszList(Map param) throws Exception;
	//流程改进分析（个人）
	public List<Map> queryImprovementAnalysiszList(Map param) throws NumberFormatException,
			BusinessException;
	//综合查询
	public List<Map> queryComprehensiveAnalysiszList(Map param) throws Exception;
	//工作流分析
	public List<Map> workflowAnalysiszList(Map param) throws Exception;
	//保存发起与待办数据
	public void saveSendAndPending() throws BusinessException;
}
