/*
 * Declares the task detail tree query, which turns a parameter map into tree nodes, and three
 * checks on one task id: user access, tree size and existence.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.TaskDetailTreeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;
import com.rentedex.ctp.util.annotation.AjaxAccess;

/**
 *
 * 获取事件明细树
 */
public interface TaskDetailTreeManager {
	public List<TaskDetailTreeBO> getTaskDetailTree(Map params) throws BusinessException;

	public boolean checkTaskAuth(Long taskId,Long currentUserId) throws BusinessException;

	public boolean checkTaskTree(Long taskId) throws BusinessException;

	public boolean checkTaskExist(Long taskId) throws BusinessException;

}
