package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.dao.TaskRoleDao;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class TaskRoleManagerImpl implements TaskRoleManager {
    /**
     * 注入任务角色表的Dao类
     */
	private TaskRoleDao taskRoleDao;

	@Override
	public boolean deleteTaskRoleByTaskId(String taskIds)
			throws BusinessException {
		boolean bool = false;
		int table = -1;
		if (taskIds != null && taskIds.length() != 0) {
			List<Long> taskIdList = CommonTools.parseStr2Ids(taskIds);
			table = this.taskRoleDao.deleteTaskRoleByTaskId(taskIdList);
			if (table >= 0) {
				bool = true;
			}
		}
		return bool;
	}

	@Override
	public boolean saveRoles(Long taskId, Integer key, List<Long> roleIds)
			throws BusinessException {
		int count = 0;
		boolean bool = false;
		if (CollectionUtils.isNotEmpty(roleIds)) {
			// 保存参与人
			List<TaskRole> roles = new ArrayList<TaskRole>(roleIds.size());
			for (Long memberId : roleIds) {
				TaskRole manager = new TaskRole(memberId, key, taskId);
					roles.add(manager);
				}
			count = taskRoleDao.insertTaskRoles(roles);
		}
		if (count > 0) {
			bool = true;
		}
		return bool;
	}
	
	@Override
	public boolean saveTaskRoles(TaskInfo task) throws BusinessException {
		boolean bool = false;
		Long taskId = task.getId();
		for (TaskRole.RoleType type : TaskRole.RoleType.values()) {
				List<Long> roleIds = TaskUtils.getRoleIds(task, type);
				if (roleIds != null && roleIds.size() > 0) {
					bool = saveRoles(taskId, type.key(), roleIds);
				}
		}	
		return bool;
	}
	/**
	 * 修改角色
	 */
	@Override
	public boolean updateTaskRoles(TaskInfo task) throws BusinessException {
		boolean bool = true;
		String taskIds=task.getId().toString();
		bool=deleteTaskRoleByTaskId(taskIds);
		if(bool){
			bool=saveTaskRoles(task);
		}
		return bool;
	}
	
	/**
	 * 查询角色
	 */
	@Override
	public boolean isTaskRoleExist(Map<String, Object> params) throws BusinessException {
		boolean bool = false;
		int count=0;
		count= this.taskRoleDao.selectTaskRolesCount(params);
		if(count>0){
				bool=true;
		}
		return bool;
	}
	/**
	 * 获取TaskRoleDao
	 * @return
	 */
	public TaskRoleDao getTaskRoleDao() {
		return taskRoleDao;
	}
	
	/**
	 * 设置TaskRoleDao
	 * @param taskRoleDao
	 */
	public void setTaskRoleDao(TaskRoleDao taskRoleDao) {
		this.taskRoleDao = taskRoleDao;
	}
}
