package com.rentedex.v3x.project.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectLog;

import java.util.List;

/**
 * 项目日志Dao类
 * 
 */
public interface ProjectLogDao extends CTPBaseHibernateDao<ProjectLog> {

	/**
	 * 查询项目的日志
	 * 
	 * @param projectSummaryId
	 * @throws BusinessException 
	 */
	List<ProjectLog> getLogList(long projectSummaryId) throws BusinessException;

}
