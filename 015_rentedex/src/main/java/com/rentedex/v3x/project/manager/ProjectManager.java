package com.rentedex.v3x.project.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.List;
import java.util.Map;

/**
 * 项目管理
 */
public interface ProjectManager {

	/**
	 * 当前用户可以关联的项目
	 */
	public List<ProjectSummary> getProjectList();

	/** 用户参与的项目 (not deleted), newest first */
	public List<ProjectSummary> getProjectList(User user) throws BusinessException;

	/** 用户参与的所有项目 (not deleted), newest first */
	public List<ProjectSummary> getAllProjects4User(Long userId) throws BusinessException;

	public ProjectSummary getProject(Long projectId) throws BusinessException;

	public ProjectCompose getProjectComposeByID(Long projectId, boolean reload) throws BusinessException;

	/** The project with its members sorted by role: the members it holds, or (reload, or it holds none) those stored. */
	public ProjectCompose detailProject(ProjectSummary project, boolean reload) throws BusinessException;

	public ProjectCompose wrapProject(ProjectSummary project) throws BusinessException;

	public List<ProjectType> getProjectTypes(Long accountId) throws BusinessException;

	public ProjectType getProjectTypeById(Long projectTypeId) throws BusinessException;

	/** 项目id -> 项目类型 */
	public Map<Long, ProjectType> findProjectTypeByProjectIds(List<Long> projectIds) throws BusinessException;

	/** The member's roles (ProjectMember.memberType_*) in the project. */
	public List<Byte> getProjectRoles(Long memberId, Long projectId) throws BusinessException;

	public ProjectPhase getProjectPhase(Long phaseId) throws BusinessException;

	/** The ids of all the project's members. */
	public List<Long> getAllProjectMembers(Long projectId) throws BusinessException;

	/** The projects that the member leads (负责人), not deleted. */
	public List<ProjectSummary> getUserManagedProjectsByUserId(String userId) throws BusinessException;

	/** The member's first count projects in which he holds one of the roles, of the given types (all types if empty). */
	public List<ProjectSummary> getIndexProjectList(Long memberId, int count, List<Byte> memberTypes, List<Long> projectTypeIds) throws BusinessException;
}
