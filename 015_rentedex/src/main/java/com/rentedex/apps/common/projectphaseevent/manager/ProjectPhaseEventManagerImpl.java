/*
 * Passes saves, phase lookups and bulk deletes straight through to the injected
 * ProjectPhaseEventDao without adding checks of its own; a batch save goes to the DAO's
 * savePatchAll. The DAO must be set through the setter before any call, or each method fails with
 * a NullPointerException.
 */
package com.rentedex.apps.common.projectphaseevent.manager;

import com.rentedex.apps.common.projectphaseevent.dao.ProjectPhaseEventDao;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public class ProjectPhaseEventManagerImpl implements ProjectPhaseEventManager {

	private ProjectPhaseEventDao projectPhaseEventDao;

	public void setProjectPhaseEventDao(ProjectPhaseEventDao projectPhaseEventDao) {
		this.projectPhaseEventDao = projectPhaseEventDao;
	}

	@Override
	public void save(ProjectPhaseEvent projectPhaseEvent) throws BusinessException {
		projectPhaseEventDao.save(projectPhaseEvent);
	}

	@Override
	public List<ProjectPhaseEvent> findByPhaseId(Long phaseId) throws BusinessException {
		return projectPhaseEventDao.findByPhaseId(phaseId);
	}

    @Override
    public void saveAll(List<ProjectPhaseEvent> projectPhaseEventId) throws BusinessException {
        projectPhaseEventDao.savePatchAll(projectPhaseEventId);
    }

    @Override
    public void deleteAll(List<Long> projectPhaseEventId) throws BusinessException {
        projectPhaseEventDao.deleteAll(projectPhaseEventId);
    }
}
