/*
 * Serializable holder for one task role: its value, numeric type, display name, plugin name, the
 * component it modifies and whether it applies to a task or a parent task. It is filled either by
 * the all-field constructor or by the no-arg constructor plus setters.
 */
package com.rentedex.apps.taskmanage.bo;

import com.rentedex.apps.taskmanage.enums.TaskLevel;

import java.io.Serializable;

public class TaskRoleConfigBO implements Serializable{
	
	/**
	 * Fixed serial id keeps serialized instances readable while fields stay unchanged; update it
	 * on an incompatible field change.
	 */
	private static final long serialVersionUID = 1486119687857052836L;
	
	//角色值
	private String roleValue;
	//角色类型
	private int roleType;
	//角色名称
	private String roleName;
	//插件名称
	private String pluginName;
	
	//改造那个组件 task项目组件
	private String modifyValue;
	
	//task或者parentTask
	private TaskLevel level;
	
	public String getRoleValue() {
		return roleValue;
	}
	
	public void setRoleValue(String roleValue) {
		this.roleValue = roleValue;
	}
	
	public int getRoleType() {
		return roleType;
	}
	
	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public String getPluginName() {
		return pluginName;
	}
	
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
	
	public String getModifyValue() {
		return modifyValue;
	}
	
	public void setModifyValue(String modifyValue) {
		this.modifyValue = modifyValue;
	}

	public TaskLevel getLevel() {
		return level;
	}

	public void setLevel(TaskLevel level) {
		this.level = level;
	}
	
	/**
	 * Copies every argument as given, with no null or range checks.
	 */
	public TaskRoleConfigBO(String roleValue, int roleType, String roleName, String pluginName, String modifyValue, TaskLevel level) {
		this.roleValue = roleValue;
		this.roleType = roleType;
		this.roleName = roleName;
		this.pluginName = pluginName;
		this.modifyValue = modifyValue;
		this.level = level;
	}
	
	/**
	 * Leaves the strings and level null and roleType zero until setters run.
	 */
	public TaskRoleConfigBO() {
	}
}
