/*
 * Declares data access for project phase events on top of the generic Hibernate DAO: one lookup
 * returning the events of a phase, and one bulk delete driven by a list of event ids.
 */
package com.rentedex.apps.common.projectphaseevent.dao;

import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ProjectPhaseEventDao extends CTPBaseHibernateDao<ProjectPhaseEvent>{

	/**
	 * 根据阶段ID，获取该阶段下的事件信息
	 * @param phaseId
	 * @return
	 * @throws BusinessException
	 */
	List<ProjectPhaseEvent> findByPhaseId(Long phaseId) throws BusinessException;

	/**
	 * 根据事件ID批量删除阶段事件
	 * @param projectPhaseEventId
	 * @throws BusinessException
	 */
    void deleteAll(List<Long> projectPhaseEventId) throws BusinessException;

}
