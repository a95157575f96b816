package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * TaskRole access keyed by task id.
 */
public abstract interface TaskRoleDao {
	public int deleteTaskRoleByTaskId(List<Long> taskIdList) throws BusinessException;

	/**
	 * Returns how many roles were saved. This is 0 for null or empty input.
	 */
	public int insertTaskRoles(List<TaskRole> taskRoleList) throws BusinessException;

	public abstract int selectTaskRolesCount(Map<String, Object> paramMap) throws BusinessException;
}
