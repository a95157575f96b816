/*
 * Passes task body operations through to the injected TaskInfoBodyDao and turns its numeric
 * results into booleans. Blank inputs to the fetch and delete methods return early, without a DAO
 * call.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.dao.TaskInfoBodyDao;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;

import java.util.List;

public class TaskInfoBodyManagerImpl implements TaskInfoBodyManager {

	private TaskInfoBodyDao taskInfoBodyDao;

	public TaskInfoBody selectTaskInfoBodyByTaskId(Long taskId)
			throws BusinessException {
		TaskInfoBody taskInfoBody = null;
		// A null task id gives null without touching the DAO.
		if (taskId != null) {
			taskInfoBody = taskInfoBodyDao.selectTaskInfoBodyByTaskId(taskId);
		}
		return taskInfoBody;
	}

	public boolean deleteTaskInfoBodyByIds(String ids)
			throws BusinessException {
		boolean bool = false;
		int count = -1;
		// Null or empty ids give false. Otherwise the ids go through CommonTools.parseStr2Ids, and
		// any count of zero or more counts as success, so deleting no rows still returns true.
		if (ids != null && ids.length() != 0) {
			List<Long> taskIdList = CommonTools.parseStr2Ids(ids);
			count = taskInfoBodyDao.deleteTaskInfoBodyes(taskIdList);
			if (count >= 0)
				bool = true;
		}
		return bool;
	}

	public boolean saveTaskInfo(TaskInfoBody taskInfoBody)
			throws BusinessException {
		boolean bool = false;
		long id = -1;

		id = taskInfoBodyDao.insertTaskInfoBody(taskInfoBody);
		// Success means the DAO returned an id other than -1.
		if (id != -1)
			bool = true;

		return bool;
	}

	@Override
	public void updateTaskInfoBody(TaskInfoBody taskInfoBody)
			throws BusinessException {
		taskInfoBodyDao.updateTaskInfoBody(taskInfoBody);
	}

	public TaskInfoBodyDao getTaskInfoBodyDao() {
		return taskInfoBodyDao;
	}

	public void setTaskInfoBodyDao(TaskInfoBodyDao taskInfoBodyDao) {
		this.taskInfoBodyDao = taskInfoBodyDao;
	}



}
