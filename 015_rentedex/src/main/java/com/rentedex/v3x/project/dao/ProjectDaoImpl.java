package com.rentedex.v3x.project.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.project.domain.ProjectSummary;

public class ProjectDaoImpl implements ProjectDao {

	@Override
	public ProjectSummary getProject(Long projectId) throws BusinessException {
		return projectId == null ? null : DBAgent.get(ProjectSummary.class, projectId);
	}
}
