package com.rentedex.apps.common.projectphaseevent.manager;

import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * This is the service layer for phase events. deleteAll takes event ids, while saveAll takes whole
 * entities.
 */
public interface ProjectPhaseEventManager {

	/**
	 * 保存阶段事件
	 * @param projectPhaseEvent
	 * @throws BusinessException
	 */
	void save(ProjectPhaseEvent projectPhaseEvent) throws BusinessException;

	/**
	 * 根据阶段id，获取该阶段下的事件信息
	 * @param phaseId
	 * @return
	 * @throws BusinessException
	 */
	List<ProjectPhaseEvent> findByPhaseId(Long phaseId) throws BusinessException;

	/**
	 * 批量保存阶段事件
	 * @param projectPhaseEventId
	 * @throws BusinessException
	 */
    void saveAll(List<ProjectPhaseEvent> projectPhaseEventId) throws BusinessException;

    /**
     * 根据事件ID批量删除阶段事件
     * @param projectPhaseEventId
     * @throws BusinessException
     */
    void deleteAll(List<Long> projectPhaseEventId) throws BusinessException;

}
