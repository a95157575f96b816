package com.rentedex.v3x.project.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectSummary;

/**
 * 项目 in the old model
 */
public interface ProjectDao {

	ProjectSummary getProject(Long projectId) throws BusinessException;
}
