/*
 * Hibernate DAO for ProjectPhase entities that adds a batch lookup by a collection of ids.
 */
package com.rentedex.v3x.project.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.project.domain.ProjectPhase;

import java.util.Collection;
import java.util.List;

public interface ProjectPhaseDao extends CTPBaseHibernateDao<ProjectPhase> {

	/**
	 * 批量获取项目阶段信息
	 */
	List<ProjectPhase> getProjectPhases(Collection<Long> idCollection);
}
