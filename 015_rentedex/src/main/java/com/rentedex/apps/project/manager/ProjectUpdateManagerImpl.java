/*
 * Forwards single-field project updates straight to ProjectInfoPhaseDao, which must be set through
 * its setter before any update is made.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.dao.ProjectInfoPhaseDao;

public class ProjectUpdateManagerImpl implements ProjectUpdateManager {
	private ProjectInfoPhaseDao projectInfoPhaseDao;

	@Override
	public void updataProjectByField(Long projectId, String field, String value) {
		projectInfoPhaseDao.updataProjectByField(projectId, field, value);
	}

	public void setProjectInfoPhaseDao(ProjectInfoPhaseDao projectInfoPhaseDao) {
		this.projectInfoPhaseDao = projectInfoPhaseDao;
	}

	
}
