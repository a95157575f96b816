/*
 * Saves, counts and deletes pinned-member records through the injected ProjectMemberTopDao.
 * saveProjectMemberTop builds a record from a parameter map, while createProjectMemberTop inserts
 * a record the caller built. The count and delete methods pass the map straight to the DAO.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.dao.ProjectMemberTopDao;
import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.Map;

public class ProjectMemberTopManagerImpl implements ProjectMemberTopManager {

	private ProjectMemberTopDao projectMemberTopDao;
	
	@Override
	public boolean saveProjectMemberTop(Map<String, Object> params)
			throws BusinessException {
		boolean bool = false;
		// Null params skip the insert and return false.
		if(params!=null){
			ProjectMemberTop projectMemberTop = new ProjectMemberTop();
			projectMemberTop.setNewId();
			// Each id is set only when its string is not blank, so a missing key leaves that field
			// unset instead of failing the parse.
			if(!StringUtil.checkNull(ParamUtil.getString(params, "userId"))){
				projectMemberTop.setUserId(ParamUtil.getLong(params, "userId"));
			}
			if(!StringUtil.checkNull(ParamUtil.getString(params, "memberId"))){
				projectMemberTop.setMemberId(ParamUtil.getLong(params, "memberId"));
			}
			if(!StringUtil.checkNull(ParamUtil.getString(params, "projectId"))){
				projectMemberTop.setProjectId(ParamUtil.getLong(params, "projectId"));
			}
			projectMemberTop.setCreateTime(DateUtil.currentDate());
			Long ptId = projectMemberTopDao.insertProjectMemberTop(projectMemberTop);
			// The DAO reports a failed insert as -1; any other id counts as saved.
			if(ptId != -1){//成功
				bool = true;
			}
		}
		return bool;
	}

	@Override
	public int selectProjectMemberTopCount(Map<String, Object> params)
			throws BusinessException {
		int count = projectMemberTopDao.selectProjectMemberTopCount(params);
		return count;
	}

	public ProjectMemberTopDao getProjectMemberTopDao() {
		return projectMemberTopDao;
	}

	public void setProjectMemberTopDao(ProjectMemberTopDao projectMemberTopDao) {
		this.projectMemberTopDao = projectMemberTopDao;
	}

	@Override
	public boolean deleteProjectMemberTop(Map<String, Object> params)
			throws BusinessException {
		boolean bool = projectMemberTopDao.deleteProjectMemberTopByParam(params);
		return bool;
	}

	@Override
	public Long createProjectMemberTop(ProjectMemberTop projectMemberTop) throws BusinessException {
		// Unlike saveProjectMemberTop, this assigns no new id or create time; the record goes to
		// the DAO as given.
		return projectMemberTopDao.insertProjectMemberTop(projectMemberTop);
	}
}
