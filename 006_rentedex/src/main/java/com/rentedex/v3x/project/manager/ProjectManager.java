package com.rentedex.v3x.project.manager;

import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.List;

/**
 * 项目管理
 */
public interface ProjectManager {

	/**
	 * 当前用户可以关联的项目
	 */
	public List<ProjectSummary> getProjectList();
}
