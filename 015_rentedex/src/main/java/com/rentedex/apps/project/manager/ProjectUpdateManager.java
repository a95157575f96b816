package com.rentedex.apps.project.manager;

/**
 * 项目字段更新
 */
public interface ProjectUpdateManager {

	/** Sets one field of a project to the given value. */
	void updataProjectByField(Long projectId, String field, String value);
}
