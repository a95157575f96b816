/*
 * Saves a project mark by passing it to DBAgent.save and casting the returned key to Long.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMark;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

public class ProjectMarkSaveDaoImpl implements ProjectMarkSaveDao {

	@Override
	public Long insertProjectMark(ProjectMark projectMark) throws BusinessException {
		// A null mark skips the save and keeps this -1.
		Long id = -1L;
		if(projectMark != null) {
			id = (Long)DBAgent.save(projectMark);
		}
		return id;
	}

}
