/*
 * Builds a ProjectMark from a parameter map, gives it a new id and the current time, and inserts
 * it through an injected DAO. It returns 1 when the DAO yields an id other than -1, and 0
 * otherwise.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.dao.ProjectMarkSaveDao;
import com.rentedex.apps.project.po.ProjectMark;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.Map;

public class ProjectMarkSaveManagerImpl implements ProjectMarkSaveManager{

	private ProjectMarkSaveDao projectMarkSaveDao;
	
	@Override
	public int saveProjectMark(Map<String, Object> paramMap) throws BusinessException {
		int bool = 0;
		Long id = -1l;
		// A null map skips the insert, so bool stays 0.
		if(paramMap != null){
			ProjectMark projectMark = new ProjectMark();
			projectMark.setNewId();
			// A missing memberId or projectId becomes -1, and the mark is still inserted.
			projectMark.setMemberId(ParamUtil.getLong(paramMap, "memberId", -1l)); 
			projectMark.setProjectId(ParamUtil.getLong(paramMap, "projectId", -1l));
			Date now = new Date(System.currentTimeMillis());
			projectMark.setMarkTime(now);
			id = projectMarkSaveDao.insertProjectMark(projectMark);
			if(id != -1l){
				bool = 1;
			}
		}
		return bool;
	}

	public ProjectMarkSaveDao getProjectMarkSaveDao() {
		return projectMarkSaveDao;
	}

	/**
	 * Must be called before saveProjectMark, which uses the DAO without a null check.
	 */
	public void setProjectMarkSaveDao(ProjectMarkSaveDao projectMarkSaveDao) {
		this.projectMarkSaveDao = projectMarkSaveDao;
	}
}
