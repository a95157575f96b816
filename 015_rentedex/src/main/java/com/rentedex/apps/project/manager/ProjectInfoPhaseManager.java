package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.po.ProjectInfoPhase;

import java.util.Collection;
import java.util.List;

/**
 * 项目阶段信息
 *
 */
public interface ProjectInfoPhaseManager {

	/**
	 * 根据项目的ID查询，项目阶段的内容
	 * @param projectId
	 * @return
	 */
	List<ProjectInfoPhase> findPhaseByProjectId(Long projectId);

	List<ProjectInfoPhase> getProjectPhaseList(Collection<Long> phaseIds);

	ProjectInfoPhase getProjectPhase(Long phaseId);

	/** The ids of the phases of these projects. */
	List<Long> findPhaseIds(List<Long> projectIds);
}
