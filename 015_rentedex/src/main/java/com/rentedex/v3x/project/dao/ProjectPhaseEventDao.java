package com.rentedex.v3x.project.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectPhaseEvent;

import java.util.List;

/**
 * 项目事件dao接口
 *
 */
public interface ProjectPhaseEventDao  extends CTPBaseHibernateDao <ProjectPhaseEvent> {
	
	/**
	 * 通过项目阶段id获取这个项目下的所有事件
	 *
	 * @param phaseId
	 * @return
	 */
	List<ProjectPhaseEvent> getAllPhaseEventList(Long phaseId) throws BusinessException;
	/**
	 * 通过项目阶段id单独删除事件
	 *
	 * @param subProjectIds
	 */
	public void deleteAll(List<Long> subProjectIds) throws BusinessException;
}
