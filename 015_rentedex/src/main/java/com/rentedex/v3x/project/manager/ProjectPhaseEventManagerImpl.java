/*
 * Implements the phase-event contract by delegating each call unchanged to the injected DAO. No
 * validation or transformation happens here.
 */
package com.rentedex.v3x.project.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.dao.ProjectPhaseEventDao;
import com.rentedex.v3x.project.domain.ProjectPhaseEvent;

import java.util.List;

public class ProjectPhaseEventManagerImpl implements ProjectPhaseEventManager {

	/**
	 * Set through the setter. Every method fails with a NullPointerException if it was never
	 * injected.
	 */
	private ProjectPhaseEventDao projectPhaseEventDao;

	public ProjectPhaseEventDao getProjectPhaseEventDao() {
		return projectPhaseEventDao;
	}

	public void setProjectPhaseEventDao(ProjectPhaseEventDao projectPhaseEventDao) {
		this.projectPhaseEventDao = projectPhaseEventDao;
	}
	
	@Override
	public void save(ProjectPhaseEvent projectPhaseEvent)
			throws BusinessException {
		 projectPhaseEventDao.save(projectPhaseEvent);	
	}

	@Override
	public List<ProjectPhaseEvent> getAllPhaseEventList(Long phaseId)
			throws BusinessException {
	 return projectPhaseEventDao.getAllPhaseEventList(phaseId);		
	}

	@Override
	public void saveAll(List<ProjectPhaseEvent> projectPhaseEventId) 
			throws BusinessException {
		// Uses the DAO's batch save for the whole list.
		projectPhaseEventDao.savePatchAll(projectPhaseEventId);	
	}

	@Override
	public void deleteAll(List<Long> projectPhaseEventId)
			throws BusinessException {
		// Passes the ID list straight through. Handling of an empty list is left to the DAO.
		projectPhaseEventDao.deleteAll(projectPhaseEventId);		
	}

}
