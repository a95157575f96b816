/*
 * Declares the task operations grouped for Ajax calls: child-task lookups and checks, deletion of
 * tasks and feedback, permission and completion checks, member name lookup, and saving and
 * querying task statistics. Most ids, dates and weights arrive as Strings, and most results return
 * as booleans or Strings, so implementations parse their inputs themselves. checkTaskProject is
 * the only method here that declares no BusinessException.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface TaskAjaxManager {

	public String getChildTaskLevel(String taskId) throws BusinessException;

	public boolean checkIfChildExist(String taskId) throws BusinessException;

	public boolean deleteTask(String taskIds) throws BusinessException;
	public boolean deleteTaskFeedback(String indexs) throws BusinessException;
	public String selectChildTaskInfoes(String taskId) throws BusinessException;

	/**
	 * Both dates and the parent id arrive as text, so the implementation must parse them in
	 * whatever format callers send.
	 */
	public boolean checkChildTaskTime(String beginDate,String overDate,String parentId) throws BusinessException;

	public String taskInfoDetailed(String taskId) throws BusinessException;

	/**
	 * The weight and both ids arrive as text; exceptTaskId is a third id beside the parent that
	 * the check receives.
	 */
	public boolean checkChildTaskWeightSum(String taskWeight,String parentTaskId,
			String exceptTaskId) throws BusinessException;

	public boolean checkDecomposePurview(String taskId,String currentMemberId) throws BusinessException;

	public String findMemberNames(String memberIds) throws BusinessException;

	public boolean checkTaskIsFinished(String taskId) throws BusinessException;

	public String receiveWeekOrMonth(String dataKey) throws BusinessException;
	
	public String searchStatistics(Map searchParam) throws BusinessException;

	public boolean deleteTaskStatistics(String dataKey) throws BusinessException;

	public boolean validateTask(String dataKey) throws BusinessException;

	public boolean validateTaskView(String dataKey) throws BusinessException;

	public boolean validateTreeTaskDetails(String taskId) throws BusinessException;

	public boolean isTaskStatisticsExist(Map dataMap) throws BusinessException;

	/**
	 * Mixes the two id styles of this interface: member ids as text, the company as a Long.
	 */
	public String selectPesonInfo(String memberIds,Long realCompany) throws BusinessException;

	public boolean saveTaskStatisticsView(Map<String, Object> furtherDataMap) throws BusinessException;

	public boolean isContainCurrentTask(String taskId,String parentId) throws BusinessException;

	public boolean isTaskFeedbackExist(String taskId)throws BusinessException;

	public int findTaskCount(Map<String, Object> map)throws BusinessException;

	public String findTaskDetail(String dataKey)throws BusinessException;

	public String getProjectPhase(String dataKey)throws BusinessException;

	public String getOtherPeopleTaskCard(Map dataMap)throws BusinessException;

	/**
	 * 校验任务相关联的项目是否是终止或完成状态
	 * @param dataMap
	 * @return
	 */
	public Map<String, Object> checkTaskProject(Map<String,Object> dataMap);

    /**
     * Unlike the String-id methods above, it takes the task id as a Long and returns typed
     * business objects instead of text.
     */
    List<TaskInfoBO> findChildTaskInfoBOList(Long taskId)throws BusinessException;
}
