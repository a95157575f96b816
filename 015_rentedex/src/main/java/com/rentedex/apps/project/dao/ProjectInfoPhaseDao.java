package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectInfoPhase;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 
 * 
 * 项目阶段管理dao
 * 
 *
 */
public interface ProjectInfoPhaseDao {

	
	/**
	 * 根据项目id获取项目阶段信息
	 *
	 * @param projectId
	 * @return
	 */
	public Set<ProjectInfoPhase> findPhaseByProjectId(Long projectId);
	
	/**
	 * 根据项目id获取项目阶段信息
	 *
	 * @param projectId
	 * @return
	 */
	public List<ProjectInfoPhase> findPhaseListByProjectId(Long projectId);
	
	/**
	 * 保存项目阶段
	 *
	 * @param phaseList
	 */
	public void saveProjectInfoPhase(List<ProjectInfoPhase> phaseList);
	
	/**
	 * 根据Id删除项目阶段信息
	 *
	 * @param phaseList
	 */
	public void deleteProjectInfoPhase(List<Long> phaseList);
	
	/**
	 * 更新项目阶段信息
	 *
	 * @param phaseList
	 */
	public void updateProjectInfoPhase(List<ProjectInfoPhase> phaseList);
	
	/**
	 * 单独更新项目中的某一条属性
	 *
	 * @param projectId
	 * @param field
	 * @param value
	 */
	public void updataProjectByField(Long projectId, String field, String value);

	/** The phases of these projects, in their order. */
	public List<ProjectInfoPhase> findPhaseByProjectIds(List<Long> projectIds);

	public List<ProjectInfoPhase> findPhaseByIds(Collection<Long> phaseIds);
}
