package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Pins a project member to the top for a user. Each record is identified by the user, member and
 * project ids taken from the params map. Callers can use the count to check for an existing pin
 * before saving again.
 */
public interface ProjectMemberTopManager {
	
	/**
	 * 保存项目成员置顶的数据
	 * @param params
	 * 	params[ParamsEnums.projectId]：项目ID
	 * 	params[ParamsEnums.userId]：用户ID
	 * 	params[ParamsEnums.memberId]：成员ID
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveProjectMemberTop(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 查询并计算项目成员置顶的数量(根据用户ID、成员ID、项目ID)
	 * @param params
	 * 	params[ParamsEnums.projectId]：项目ID
	 * 	params[ParamsEnums.userId]：用户ID
	 * 	params[ParamsEnums.memberId]：成员ID
	 * @return
	 * @throws BusinessException
	 */
	public int selectProjectMemberTopCount(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 删除项目成员置顶的数据
	 * @param params
	 * 	params[ParamsEnums.projectId]：项目ID
	 * 	params[ParamsEnums.userId]：用户ID
	 * 	params[ParamsEnums.memberId]：成员ID
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteProjectMemberTop(Map<String, Object> params) throws BusinessException ;

	/** Saves a pinned member. */
	public Long createProjectMemberTop(ProjectMemberTop projectMemberTop) throws BusinessException;
}
