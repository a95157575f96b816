package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Keeps the task-to-person role records, which track who is tied to a task and in what role.
 */
public interface TaskRoleManager {

	boolean deleteByTaskIds(String taskIds) throws BusinessException;
	
	/**
	 * 初始化任务相关角色
	 * @param taskInfo
	 * @throws BusinessException
	 */
	boolean saveTaskRoles(TaskInfo taskInfo) throws BusinessException;
	
	/**
	 * Counterpart of saveTaskRoles for a task that already exists.
	 */
	boolean updateTaskRoles(TaskInfo taskInfo) throws BusinessException;
	
	/**
	 * 判断该任务是否无相关的人员了，如果没有数据，标志任务实例成功删除了。
	 * @param conditionMap
	 * @return
	 * @throws BusinessException
	 */
	boolean isTaskRoleExist(Map<String,Object> conditionMap) throws BusinessException;
	
	/**
	 * Pages through role rows that match conditionMap, using the FlipInfo passed in.
	 */
	FlipInfo findTaskRoles(FlipInfo info,Map<String,Object> conditionMap) throws BusinessException;
	
	/**
	 * 任务管理下发送催办消息
	 * @param memberIds
	 * @param content
	 * @param taskId
	 * @param currentUserId
	 * @param type
	 */
	Map<String,Object> saveHasten(List<Long> memberIds,String content,Long taskId,Long currentUserId,String type) throws BusinessException;
	
	/**
	 * 根据任务获取
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	List<TaskRole> findTaskRolesById(Long taskId) throws BusinessException;

	/**
	 * Deletes the roles of these tasks (ids comma separated).
	 */
	boolean deleteTaskRoleByTaskId(String taskIds) throws BusinessException;

	/**
	 * Saves the members of the task in one role (roleType's key).
	 */
	boolean saveRoles(Long taskId, Integer key, List<Long> roleIds) throws BusinessException;
}
