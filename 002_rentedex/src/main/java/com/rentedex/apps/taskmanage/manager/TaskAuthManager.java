/*
 * Maps integer role types to TaskAuthVO permission sets, with keyed and parent-task variants,
 * lists all roles and the full role-to-auth map, and reports whether audit is on.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.vo.TaskAuthVO;

import java.util.List;
import java.util.Map;

public abstract interface TaskAuthManager {
	public abstract TaskAuthVO getTaskAuth(int roleType);

	public abstract TaskAuthVO getParentTaskAuth(int roleType);

	public abstract TaskAuthVO getTaskAuth(String key, int roleType);

	public abstract List<Map<String, Object>> findAllTaskRole();

	public abstract Map<Integer, TaskAuthVO> findAllTaskAuth();
	/**
	 * 是否开启审核
	 * @return
	 */
	public abstract boolean isAudit();
}
