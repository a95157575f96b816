/*
 * Declares how to initialize an account's project types and how to list them by account id.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ProjectTypeManager {
	
	void initProjectType(Long accountId) throws BusinessException;
	
	List<ProjectType> findByAccountId(Long accountId);
}
