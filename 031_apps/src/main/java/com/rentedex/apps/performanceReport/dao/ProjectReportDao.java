/*
 * Declares the single query for project progress statistics. It takes a map of filter parameters
 * and returns one map per result row.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ProjectReportDao {
	
	/**
	 * 项目进度统计
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String,Object>> getProjectProgressStatics(Map<String,Object> params) throws BusinessException;
}
