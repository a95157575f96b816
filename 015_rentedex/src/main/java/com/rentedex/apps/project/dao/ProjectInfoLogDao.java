/*
 * Declares saving one project log entry.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectInfoLog;

public interface ProjectInfoLogDao {
	/**
	 * 记录项目日志
	 */
	public void saveProjectLog(ProjectInfoLog projectLog);
}
