/*
 * Declares the data-access contract for TaskInfo task records: single and batch lookups,
 * condition-driven queries with and without a FlipInfo argument, child-task and logical-path
 * queries, statistics returning Object arrays or maps, and insert, update and delete operations.
 * Query conditions travel in raw Map arguments whose keys this interface does not fix, so callers
 * and implementations must agree on them. Most members throw the checked BusinessException, and
 * the few that declare none let callers skip that handling.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import javax.annotation.Nonnull;

public abstract interface TaskInfoDao
{
  /**
   * Shares its three parameters with selectTaskTreeList but returns rows as String-keyed maps
   * instead of TaskInfo entities.
   */
  public abstract List<Map<String, Object>> selectCountTaskTreeList(FlipInfo flipInfo, Map listMap, Map conditionParamMap)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskTreeList(FlipInfo flipInfo, Map listMap, Map conditionParamMap)
    throws BusinessException;
  
  public abstract TaskInfo selectTaskInfoById(Long paramLong)
    throws BusinessException;
  
  /**
   * Takes the same conditionParamMap shape as selectTaskListPage and selectTaskList, but returns
   * an int count rather than entities.
   */
  public abstract int selectTaskCount(Map conditionParamMap)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskListPage(FlipInfo flipInfo, Map conditionParamMap)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskList(Map conditionParamMap)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskInfoByTaskName(String taskName)
    throws BusinessException;
  
  /**
   * findByIds declares the same parameter and result types, so either serves a List<Long> lookup.
   */
  public abstract List<TaskInfo> selectTaskInfoByIds(List<Long> paramList)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskTree(Map paramMap)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskByLogicalPath(String paramString)
    throws BusinessException;
  
  /**
   * selectChildTaskInfoList and selectChildTaskCount both take a List<Long>; one returns the
   * entities and the other an int count.
   */
  public abstract List<TaskInfo> selectChildTaskInfoList(List<Long> paramList)
    throws BusinessException;
  
  public abstract int selectChildTaskCount(List<Long> paramList)
    throws BusinessException;
  
  public abstract List<Object[]> selectTaskStatistics(Map paramMap)
    throws BusinessException;
  
  /**
   * The TaskFeedbackDao arrives as an argument, so the caller chooses which instance the
   * implementation uses.
   */
  public abstract List<TaskInfo> selectTaskStatisticsList(Map paramMap, FlipInfo flipInfo, TaskFeedbackDao taskFeedbackDao)
    throws BusinessException;
  
  /**
   * deleteTaskInfo accepts any Object, while deleteTaskInfoList and deleteByIds take lists; all
   * three report their outcome as a boolean.
   */
  public abstract boolean deleteTaskInfo(Object paramObject)
    throws BusinessException;
  
  public abstract boolean deleteTaskInfoList(List paramList)
    throws BusinessException;
  
  /**
   * insertTaskInfo returns a Long, whereas saveTaskInfo returns void and declares no
   * BusinessException, so a caller that needs a returned value uses this one.
   */
  public abstract Long insertTaskInfo(TaskInfo taskInfo)
    throws BusinessException;
  
  /**
   * updateTaskInfo and update both take a single TaskInfo and return void, while
   * updateTaskInfoById takes a Map and reports a boolean.
   */
  public abstract void updateTaskInfo(TaskInfo paramTaskInfo)
    throws BusinessException;
  
  public abstract boolean updateTaskInfoById(Map paramMap)
    throws BusinessException;
  
  public abstract boolean updateParentTaskSubjectByParentId(Map paramMap)
    throws BusinessException;
  
  public abstract void updateTaskInfos(List<TaskInfo> updateTaskInfo)
    throws BusinessException;
  
  public abstract List<Long> findIndexResumeIDList(Map conditionParamMap, FlipInfo flipInfo)
    throws BusinessException;
  
  /**
   * Matches the getTasks signature in TaskInfoDaoOld, taking a TaskConstants.ListType, a Long and
   * a TaskQueryModel.
   */
  public abstract List<TaskInfo> getTasks(TaskConstants.ListType paramListType, Long paramLong, TaskQueryModel paramTaskQueryModel)
    throws BusinessException;
  
  /**
   * getProjectStatisticResult returns Object arrays keyed by Long, while
   * getProjectSumStatisticResult takes the same arguments and returns a single Object array.
   */
  public abstract Map<Long, Object[]> getProjectStatisticResult(Map paramMap, List<Long> paramList)
    throws BusinessException;
  
  public abstract Object[] getProjectSumStatisticResult(Map paramMap, List<Long> paramList)
    throws BusinessException;
  
  public abstract List<TaskInfo> selectTaskInfoBysourceIds(FlipInfo flipInfo, Long paramLong)
    throws BusinessException;
  
  public abstract List<TaskInfo> getAlltaskInfoByPlanId(String paramString)
    throws BusinessException;
  
  /**
   * Overloaded with getOtherTaskStatistic(String, Map): a TaskConstants.ListType argument selects
   * this form, which returns raw Map rows, while the other form returns String-keyed maps.
   */
  public abstract List<Map> getOtherTaskStatistic(TaskConstants.ListType paramListType, Map<String, Object> paramMap)
    throws BusinessException;
  
  public abstract TaskInfo getById(Long paramLong)
    throws BusinessException;
  
  /**
   * Neither this method nor selectTaskCountMember declares BusinessException, and both return maps
   * whose values are typed Integer.
   */
  public abstract List<Map<String, Integer>> selectTaskCountMap(Map<String, Object> paramMap);
  
  public abstract List<Map<String, Integer>> selectTaskCountMember(Map<String, Object> paramMap);


	
	/**
	 * 根据ID集合批量查询对象集合
	 * 
	 * @Title      : findByIds
	 * @param ids  : List<Long>
	 * @return     : List<TaskInfo>
	 * @throws BusinessException
	 */
	List<TaskInfo> findByIds(List<Long> ids) throws BusinessException;



	/**
	 * 根据ID集合批量删除对象集合
	 * 
	 * @Title            : deleteByIds 
	 * @param ids        : List<Long> 
	 * @return           : boolean
	 * @throws BusinessException
	 */
	boolean deleteByIds(List<Long> ids) throws BusinessException;



	/**
	 * 更新项目任务
	 * 
	 * @Title               : update 
	 * @param TaskInfo      : TaskInfo 
	 * @return              : void
	 * @throws BusinessException
	 */
	void update(TaskInfo TaskInfo) throws BusinessException;



	/**
	 * 根据来源ID查找项目任务
	 * 
	 * @Title          : findTaskInfo4SourceBySourceId 
	 * @param sourceId : Long 
	 * @return         : List<TaskInfo4SourceBO>
	 * @throws BusinessException
	 */
	List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(Long sourceId)throws BusinessException;



	/**
	 * 根据逻辑路径查找子任务
	 * 
	 * @Title             : findChildrenByLogicalPaths 
	 * @param logicalPath : List<String>
	 * @return            : List<TaskInfo>
	 */
	List<TaskInfo> findChildrenByLogicalPaths(List<String> logicalPath);



	/**
	 * 查询事项任务
	 * 
	 * @Title          : getOtherTaskStatistic 
	 * @param state    : String
	 * @param params   : Map<String,Object>
	 * @return         : List<Map<String,Object>>
	 * @throws BusinessException
	 */
	List<Map<String, Object>> getOtherTaskStatistic(String state,Map<String,Object> params)throws BusinessException;



	/**
	 * 新增项目任务
	 * 
	 * @param taskInfo
	 */
	void saveTaskInfo(TaskInfo taskInfo);



	/**
	 * 根据人员统计任务数
	 * 
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> findTaskByMembers(Map<String, Object> params);




	/**
	 * 根据人员统计事务任务数
	 * 
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> findArrangeTaskByMembers(Map<String, Object> params);


	/**
	 * 根据人员统计专项任务数
	 * 
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> findOtherTaskByMembers(Map<String, Object> params);



	/**
	 * 查询任务信息
	 * 
	 * @param params
	 * @return
	 */
	@Nonnull
	List<TaskInfo> findTaskInfo(Map<String, Object> params);

}
