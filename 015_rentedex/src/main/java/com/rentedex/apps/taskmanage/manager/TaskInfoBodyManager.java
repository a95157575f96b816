/*
 * Declares storage operations for a task's body: fetch by task id, delete by an id string, insert
 * with a success flag, and update.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface TaskInfoBodyManager {

	public TaskInfoBody selectTaskInfoBodyByTaskId(Long taskId) throws BusinessException ;

	public boolean deleteTaskInfoBodyByIds(String ids) throws BusinessException ;

	public boolean saveTaskInfo(TaskInfoBody formData) throws BusinessException ;

	public void updateTaskInfoBody(TaskInfoBody taskinfoBody)
			throws BusinessException;

}
