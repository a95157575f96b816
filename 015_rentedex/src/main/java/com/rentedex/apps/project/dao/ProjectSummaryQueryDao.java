package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 项目查询Dao接口
 */
public interface ProjectSummaryQueryDao {
	/**
	 * 根据分公司获取项目列表
	 * @param  accountId 分公司ID
	 * @return 项目列表
	 */
	public List<ProjectSummaryInfo> findSimpleProjectListByAccount(Long accountId);
	
	/**
	 * 根据项目ID查询项目基本信息
	 * @param  projectId 项目ID
	 * @return ProjectSummaryInfo对象
	 */
	public ProjectSummaryInfo selectProjectSummaryById(Long projectId) throws BusinessException;
	
	/**
	 * 项目质询列表(我签收的、我经理的、我参与的校验)
	 * 
	 * @param flipInfo 分页信息
	 * @param map      查询条件
	 * @return 项目列表
	 * @throws BusinessException
	 */
	public List<ProjectSummaryInfo> selectProjectSummaryList(FlipInfo flipInfo, Map<String, Object> map)
			throws BusinessException;
	
	/**
	 * 查询项目数量(我签收的、我经理的、我参与的校验)
	 * @param map 查询条件
	 * @return 项目数量
	 * @throws BusinessException
	 */
	public int selectProjectSummaryCount(Map<String, Object> map) throws BusinessException;
	
	/**
	 * 分页查询标记项目列表
	 * @param flipInfo
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public List<ProjectSummaryInfo> selectMarkProjectSummaryList(FlipInfo flipInfo, Map<String, Object> map)
			throws BusinessException;
	
	/**
	 * 查询标记项目数量
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public int selectMarkProjectCount(Map<String, Object> map) throws BusinessException;
	
	/**
	 * Returns organization member entities, not ProjectMemberInfo rows.
	 */
	public List<OrgMember> selectMemberList(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * Returns the project's own member rows, matched by the keys in params.
	 */
	public List<ProjectMemberInfo> selectProjectMemberList(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * Takes the loaded entity itself rather than its id.
	 */
	public void removeProjectSummary(ProjectSummaryInfo srcProjectSummary)  ;
	
	/**
	 * Writes the state carried by the given entity.
	 */
	public void updateProjectSummaryState(ProjectSummaryInfo projectSummaryPo) ;
	
	/**
	 * Returns the rows themselves. selectProjectMemberTopCount in ProjectMemberTopDao gives only
	 * their number.
	 */
	public List<ProjectMemberTop> selectProjectMemberTop(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 获取项目成员数量
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public int selectProjectMemberCount(Map<String, Object> params) throws BusinessException ;
	
	

	/** The projects (not deleted) of this name in the account. */
	public List<ProjectSummaryInfo> selectProjectByName(String projectName, Long accountId) throws BusinessException;

	/** The projects (not deleted) whose property (id, domainId, projectTypeId) is one of the values, newest first. */
	public List<ProjectSummaryInfo> selectProjects(String property, List<Long> values) throws BusinessException;

	/** The projects that are going on (started, not over): their phase follows the date. */
	public List<ProjectSummaryInfo> findAutoChangePhaseProject() throws BusinessException;
}
