/*
 * Declares the queries behind the achievement reports: department plan execution, task completion
 * and averages, delayed tasks, collaboration and template flows, plan, meeting and task
 * statistics, and overdue flows. All methods but one take a parameter map of filters, and most
 * return rows as a List of Maps. getCollaborativeSendPendingAvg instead returns an ArrayList of
 * HashMaps. saveSendAndPending takes no input and returns nothing; it stores the IDs of pending,
 * unsent and in-progress flows and may throw any Exception. The other methods report failures as
 * BusinessException.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementations decide which keys each parameter map needs. Callers must match those keys,
 * because the interface fixes no names.
 */
public interface AchievementsReportDao {
    
	/**
	 * 部门计划执行率排名
	 */
	public List<Map> getPlanSubmitReply(Map<String,Object> params) throws BusinessException;
	
	
    /**
     * 部门任务平均完成率情况
     */
	public List<Map> getMatterReportAVG(Map<String,Object> params) throws BusinessException;
	
	
    //部门-任务完成情况
	   public List<Map> getMatterReport(Map<String,Object> parameters) throws BusinessException;
    
	 
     //部门-任务完成率分布 
   public List<Map> getMatterGroupReport(Map<String,Object> parameters) throws BusinessException;
     
   //人员-任务延期办结情况
   public List<Map> getAfterCurrentDateMatterReport(Map<String,Object> params)throws BusinessException; 
    
   //部门协作发起情况表
   public List<Map> getCollaborativeStatistics(Map<String,Object> parameters) throws BusinessException;  
     
   //部门-计划创建与总结情况
   public List<Map> getPlanStatistics(Map<String,Object> parameters) throws BusinessException;
     
   //会议统计
   public List<Map> getMeetingStatistics(Map<String,Object> parameters)throws BusinessException;
    
   //任务统计
   public List<Map> getTaskStatistics(Map<String,Object> parameters)throws BusinessException; 
   
	/**
	 * 获取协同发出件 ，处于待办的流程
	 */
	public List<Map> getCollaborativeSendPending(Map params) throws BusinessException; 
	
	/**
	 * 获取协同发出件 ，处于待办的流程的平均值
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public ArrayList<HashMap> getCollaborativeSendPendingAvg(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 新建模板作业排行
	 */
	public List<Map> getTopTemplete(Map params) throws BusinessException;; 
	
	
	
	/**
	 * 获取模板发出件 ，处于待办的流程
	 */
	public List<Map> getTempleteSendPending(Map params) throws BusinessException; 
	
   /**
    * 科室逾期办结情况统计表
    * @param params
    * @return
    * @throws BusinessException
    */
   public List<Map> getOverdueFlowStatistics(Map params) throws BusinessException;
   
   /**
    * 缓存下 待办、待发、在办流程的ID
    * @throws Exception
    */
	void saveSendAndPending() throws Exception;
}
