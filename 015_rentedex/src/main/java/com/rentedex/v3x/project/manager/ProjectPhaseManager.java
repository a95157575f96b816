/*
 * Service contract that loads a single ProjectPhase by its id.
 */
package com.rentedex.v3x.project.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectPhase;

public interface ProjectPhaseManager {

	public ProjectPhase getById(Long id) throws BusinessException;
	
}
