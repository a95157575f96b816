package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.po.ProjectInfoLog;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Project lookup, listing, member and access checks. It also holds two state operations: removing
 * a summary log record and updating the summary state.
 */
public interface ProjectQueryManager {

	/**
	 * 查询项目信息列表
	 * @param user
	 * @param recordId
	 * @return
	 */
	public abstract List<ProjectSummaryInfo> findSimpleProjectList(User user,
			Long recordId);

	/**
	 * 权限校验
	 * @param recordId
	 * @param currentUserId
	 * @return
	 * @throws BusinessException
	 */
	public abstract boolean checkAccess(Long recordId, Long currentUserId)
			throws BusinessException;

	/**
	 * 获取项目信息
	 * @param recordId
	 * @return
	 * @throws BusinessException
	 */
	public abstract ProjectSummaryInfo getProjectSummaryInfo(Long recordId)
			throws BusinessException;

	/**
	 * Loads one project by id as a business object, whereas getProjectSummaryInfo returns the
	 * persistent record.
	 */
	public abstract ProjectSummaryBO selectProjectSummaryById(Long id)
			throws BusinessException;

	/**
	 * 查询项目列表
	 * @param flipInfo
	 * @param params	p_projectSummary：项目查询条件；objectId:当前登录人ID,orgAccountId:当前登陆人单位ID
	 * @return
	 * @throws BusinessException
	 */
	public abstract FlipInfo findProjectSummaryList(FlipInfo flipInfo,
			Map<String, Object> params) throws BusinessException;

	/**
	 * 获取项目列表
	 * @param user
	 * @param propertyText
	 * @return
	 * @throws BusinessException
	 */
	public abstract List<ProjectSummaryBO> getMixProjectList(User user,
			String propertyText) throws BusinessException;

	/**
	 * 根据人员ID、类型获取项目名称(多个项目用逗号隔开)
	 * @param params memberId:人员ID  type:成员类型
	 * @return 项目名称
	 * @throws BusinessException
	 */
	public String getProjectMemberName(Map<String, Object> params)throws BusinessException;

	/**
	 * 根据项目ID获取项目名称
	 * @param projectId
	 * @return 项目名称
	 * @throws BusinessException
	 */
	public abstract String getProjectName(Long projectId)
			throws BusinessException;

	/**
	 * 查询项目下的成员信息列表
	 * @param params	查询条件
	 * @return List<ProjectMemberInfo>  
	 * @throws BusinessException	
	 */
	public abstract List<ProjectMemberInfo> selectProjectMemberList(
			Map<String, Object> params) throws BusinessException;

	/**
	 * 删除项目状态记录
	 * @param summaryInfo
	 * @param projectInfoLog
	 */
	public abstract void removeProjectSummaryRecordLog(
			ProjectSummaryInfo summaryInfo, ProjectInfoLog projectInfoLog);

	/**
	 * 更新项目主表中状态值
	 * @param summaryInfo
	 * @param projectInfoLog
	 * @throws BusinessException
	 */
	public abstract void updateProjectSummaryState(ProjectSummaryInfo summaryInfo,
			ProjectInfoLog projectInfoLog) throws BusinessException;

	/**
	 * Takes a primitive long, so callers must unbox before the call and cannot pass null. Returns
	 * the project's base information as a name-keyed map.
	 */
	public abstract Map<String, Object> getProjectBaseInfo(long recordId)
			throws BusinessException;
	
	/**
	 * 过程管理中，导航条项目成员条件查询
	 * @param flipInfo
	 * @param params	type：类型，entityId:阶段ID,projectAffairType:项目事件类型,recordid:项目ID
	 * @param isAdd
	 *            true：新增按钮进入
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo selectNavigationProjectMemberList(FlipInfo flipInfo,
			Map<String, Object> params, boolean isAdd)
			throws BusinessException;
	
	/**
	 * 查询项目下项目成员对应类型人员列表数量
	 * @param params	查询条件
	 * @return
	 * @throws BusinessException
	 */
	public abstract int selectProjectMemberCount(Map<String, Object> params)throws BusinessException;

	public ProjectSummaryInfo getProjectSummaryById(Long projectId) throws BusinessException;

	/** The project of this name in the account (not deleted), null if there is none. */
	public ProjectSummaryInfo getProjectByName(String projectName, Long accountId) throws BusinessException;

	/** The project, if the user may see it (a member of it, or the project is public in his account); else null. */
	public ProjectSummaryInfo getProjectSummaryInfoWithAuth(Long projectId, User user) throws BusinessException;

	/**
	 * The user's projects (not deleted) matching the params (those of findProjectSummaryList; projectState and
	 * projectTypeIds may be lists), a page of fi; only those he marked when onlyMarked.
	 */
	public List<ProjectSummaryInfo> findProjectSummaryInfoList(FlipInfo fi, Map<String, Object> params, User user,
			boolean onlyMarked) throws BusinessException;

	public List<ProjectSummaryBO> converToProjectSummaryBOList(List<ProjectSummaryInfo> projects) throws BusinessException;

	public List<ProjectSummaryInfo> findSimpleProjectList(Long accountId);

	/** The projects (not deleted) of these accounts. */
	public List<ProjectSummaryInfo> findProjectList(List<Long> accountIds) throws BusinessException;

	public List<ProjectSummaryInfo> findProjectsByTypeId(Long projectTypeId) throws BusinessException;

	public List<ProjectSummaryInfo> findProjectByIds(List<Long> projectIds) throws BusinessException;

	/** The member's rows in these projects. */
	public List<ProjectMemberInfo> findProjectMemberList(List<Long> projectIds, long memberId) throws BusinessException;

	/** The member's rights on the tasks of the project, by his roles in it. */
	public List<TaskPurviewEnums> findTaskPurviewInProject(Long projectId, Long memberId) throws BusinessException;

	/** The member's rights in the project, by his roles in it. */
	public List<ProjectPurviewEnums> findProjectPurview(Long projectId, Long memberId) throws BusinessException;

	/** Project id -> {"roles": the member's roles, "purviews": his task rights (TaskPurviewEnums keys)}. */
	public Map<String, Map<String, Object>> findTaskPurviewInProjects(List<Long> projectIds, long memberId) throws BusinessException;

	/** The members that the signed-in user pinned in the project, last pinned first. */
	public List<Long> findProjectMemberTopList(Long projectId) throws BusinessException;
}
