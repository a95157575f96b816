/*
 * Distinguishes a plain task from a project-level parent task.
 */
package com.rentedex.apps.taskmanage.enums;

public enum TaskLevel {
	/**
	 * 普通任务
	 */
	task,
	
	/**
	 * 项目任务
	 */
	parentTask;
}
