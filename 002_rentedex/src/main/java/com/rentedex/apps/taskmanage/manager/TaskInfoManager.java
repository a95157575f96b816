/*
 * Declares the task information service: reading a task as a TaskInfo or TaskInfoBO and converting
 * one to the other, creating, updating and deleting tasks with a User, and querying tasks by
 * source, by other members, by member lists over a date range and status set, plus task bodies and
 * per-account task types. Conditions and import data are passed as Maps. Most operations declare
 * BusinessException; the three member-range queries and the two task-type lookups declare none.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.OtherPeopleTaskBO;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TaskInfoManager {
	public TaskInfo get(Long taskId) throws BusinessException;

	public TaskInfoBO getTaskInfoBO(Long taskId) throws BusinessException;

	/**
	 * Task ids arrive as String here and in checkChildTaskWeightSum, unlike the Long ids of the
	 * lookups; the three-argument overload adds an otherModel flag.
	 */
	public boolean deleteTask(String taskId, User user) throws BusinessException;

	public boolean deleteTask(String taskId, User user, boolean otherModel) throws BusinessException;

	@Deprecated()
	public int saveTask(String parentId, Map condition) throws BusinessException;

	public List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(Long sourceId) throws BusinessException;

	public List<MemberBO> findOtherPeopleTask(Long memberId, Map param) throws BusinessException;

	public List<OtherPeopleTaskBO> findOtherPeopleTaskBO(Map param) throws BusinessException;

	@Deprecated()
	public Boolean checkOtherPeopleTask(Long memberId) throws BusinessException;

	public int getChildTaskCount(List<Long> tasksIds) throws BusinessException;

	public TaskInfoBO converTaskInfoPO2BO(TaskInfo task) throws BusinessException;

	/**
	 * NumberFormatException is declared next to BusinessException, so badly formed numeric text in
	 * these string arguments can surface as that exception.
	 */
	public boolean checkChildTaskWeightSum(String userId, String taskId, String weight)
			throws NumberFormatException, BusinessException;

	public boolean checkProjectRole(Long taskId) throws BusinessException;

	public void createTask(TaskInfo task, User client) throws BusinessException;

	/**
	 * The three-argument form carries the acting user and an isUpdateAttrFlag; the one-argument
	 * form takes only the task.
	 */
	public void updateTask(final TaskInfo newTask, User user, boolean isUpdateAttrFlag) throws BusinessException;

	public void updateTask(TaskInfo task) throws BusinessException;

	public TaskInfoBody getTaskInfoBodyByTaskId(Long taskId) throws BusinessException;

	public List<Map<String, Object>> findTaskByMembers(List<Long> memberId, Date start, Date end,
			List<TaskStatus> statuses);

	/**
	 * 安排给成员的任务
	 * 
	 * @param memberId
	 * @param start
	 * @param end
	 * @param statuses
	 * @return
	 */
	public List<Map<String, Object>> findArrangeTaskByMembers(List<Long> memberId, Date start, Date end,
			List<TaskStatus> statuses);

	public List<Map<String, Object>> findOtherTaskByMembers(List<Long> memberId, Date start, Date end,
			List<TaskStatus> statuses);

	public Map<String, Object> doImport(final Map<String, Object> resultMap) throws BusinessException;

	public List<TaskInfoBody> findTaskInfoBodys(List<Long> taskInfoIds) throws BusinessException;

	/**
	 * 查询所有新建、编辑任务的任务类型列表
	 * 
	 * @param accountId
	 * @return
	 */
	public List<TaskTypeConfig> findTaskType(Long accountId);

	public TaskTypeConfig getTaskTypeById(Long accountId, Long typeId);
}
