/*
 * Reads project phases, passing list queries to the injected ProjectInfoPhaseDao and single
 * lookups to DBAgent. The DAO must be set through its setter before any list method runs.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.dao.ProjectInfoPhaseDao;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectInfoPhaseManagerImpl implements ProjectInfoPhaseManager {

	private ProjectInfoPhaseDao projectInfoPhaseDao ;

	@Override
	public List<ProjectInfoPhase> findPhaseByProjectId(Long projectId) {
		return projectInfoPhaseDao.findPhaseListByProjectId(projectId);
	}

	public void setProjectInfoPhaseDao(ProjectInfoPhaseDao projectInfoPhaseDao) {
		this.projectInfoPhaseDao = projectInfoPhaseDao;
	}

	@Override
	public List<ProjectInfoPhase> getProjectPhaseList(Collection<Long> phaseIds) {
		return projectInfoPhaseDao.findPhaseByIds(phaseIds);
	}

	@Override
	public ProjectInfoPhase getProjectPhase(Long phaseId) {
		// A null id returns null without calling DBAgent.
		return phaseId == null ? null : DBAgent.get(ProjectInfoPhase.class, phaseId);
	}

	@Override
	public List<Long> findPhaseIds(List<Long> projectIds) {
		List<Long> ids = new ArrayList<Long>();
		// Keeps the DAO's order, so the ids line up with the phases returned for the same project
		// list.
		for (ProjectInfoPhase phase : projectInfoPhaseDao.findPhaseByProjectIds(projectIds)) {
			ids.add(phase.getId());
		}
		return ids;
	}
}
