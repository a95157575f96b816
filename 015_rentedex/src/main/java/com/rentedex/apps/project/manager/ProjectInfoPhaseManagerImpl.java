package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.dao.ProjectInfoPhaseDao;
import com.rentedex.apps.project.po.ProjectInfoPhase;

import java.util.List;

/**
 * Thin delegate to the DAO. The DAO is injected through the setter and must be set before any
 * lookup.
 */
public class ProjectInfoPhaseManagerImpl implements ProjectInfoPhaseManager {

	private ProjectInfoPhaseDao projectInfoPhaseDao ;

	@Override
	public List<ProjectInfoPhase> findPhaseByProjectId(Long projectId) {
		return projectInfoPhaseDao.findPhaseListByProjectId(projectId);
	}

	public void setProjectInfoPhaseDao(ProjectInfoPhaseDao projectInfoPhaseDao) {
		this.projectInfoPhaseDao = projectInfoPhaseDao;
	}
	
	
}
