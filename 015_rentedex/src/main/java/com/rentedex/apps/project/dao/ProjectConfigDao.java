package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 
 * 项目管理配置 index页面dao
 * 
 *
 */
public interface ProjectConfigDao {
	/**
	 * 查询我的项目列表(项目构件页面加载)
	 *
	 * @param fi 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getMyProjectList(FlipInfo fi, Map params) throws BusinessException;
	/**
	 * 根据项目info对象查询相对应的项目info对象
	 *
	 * @param bean
	 * @throws BusinessException
	 */
	public void updateOrSaveProject(ProjectSummaryInfo bean) throws BusinessException ;
	
	/**
	 * 删除项目by项目info对象
	 *
	 * @param bean
	 * @throws BusinessException
	 */
	public void deleteProjectByPo(List<ProjectSummaryInfo> bean) throws BusinessException;
	
	/**
	 * 根据项目id删除项目
	 *
	 * @param ids
	 * @throws BusinessException
	 */
	public void deleteProjectById(List<Long> ids) throws BusinessException;
	
	/**
	 * 根据项目名称查询项目
	 *
	 * @param map
	 * @throws BusinessException
	 */
	public List<ProjectSummaryInfo> findProjectByName(Map map) throws BusinessException;
	
	/**
	 * 修改项目成员排序号
	 * @param projectId
	 * @param memberId
	 * @param userProjectSort
	 */
	public void updateUserProjectSort(long projectId, Long memberId ,int userProjectSort);
	
	/**
	 * 新建项目时，保存项目成员信息
	 *
	 * @param members
	 */
	public void saveProjectMemberInfo(List<ProjectMemberInfo> members);
	
	/**
	 * Deletes member rows by their own row ids, not by member or project id. To clear every member
	 * of one project, use deleteProjectMemberInfoByProjectId instead.
	 */
	public void deleteProjectMemberInfo(List<Long> ids);
	
	/**
	 * 保存项目基本信息
	 *
	 * @param projectSummaryInfo
	 */
	public void saveProjectSummaryInfo(ProjectSummaryInfo projectSummaryInfo);
	
	/**
	 * 更新项目基本信息
	 *
	 * @param projectSummaryInfo
	 */
	public void updateProjectSummaryInfo(ProjectSummaryInfo projectSummaryInfo);
	
	/**
	 * 项目里程碑：项目数量统计
	 *
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	public int getAccountProjectTotalNum(Long accountId) throws BusinessException;
	
	/**
	 * 项目总结重启后,修改项目状态
	 *
	 * @param projectId
	 * @throws BusinessException 
	 */
	public void restarteProject(String projectId) throws BusinessException;
	
	/**
	 * 根据项目id删除参与人员
	 *
	 * @param projectId
	 * @throws BusinessException
	 */
	public void deleteProjectMemberInfoByProjectId(Long projectId) throws BusinessException;
	
	/**
	 * 根据项目id查询项目成员
	 * @param projectId
	 * @return
	 * @throws BusinessException
	 */
	public List<ProjectMemberInfo> findProjectMemberByProjectId(Long projectId) throws BusinessException;

	/** Writes the changed projects. */
	public void updateProjectSummaryInfoList(List<ProjectSummaryInfo> projects);
}
