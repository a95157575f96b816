/*
 * Contract for storing, listing and bulk-removing custom events attached to a project phase.
 */
package com.rentedex.v3x.project.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectPhaseEvent;

import java.util.List;

public interface ProjectPhaseEventManager {
	
	/**
	 * 保存项目阶段自定义事件
	 * @param projectPhaseEvent
	 * @throws BusinessException
	 */
	public void save(ProjectPhaseEvent projectPhaseEvent) throws BusinessException;
	
	/**
	 * 根据项目阶段Id，返回项目阶段事件集合
	 * @param projectPhaseId
	 * @return
	 */
	public List<ProjectPhaseEvent> getAllPhaseEventList(Long projectPhaseId)throws BusinessException;
	
	/**
	 * Persists a whole list of phase events in one call.
	 */
	public void saveAll(List<ProjectPhaseEvent> projectPhaseEventList) throws BusinessException;
	
	/**
	 * Removes events by their IDs rather than by entity.
	 */
	public void deleteAll(List<Long> projectPhaseEventId)throws BusinessException;
	
}
