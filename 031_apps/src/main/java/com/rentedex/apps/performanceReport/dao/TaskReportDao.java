/*
 * Declares the single query for burndown chart data. It takes a parameter map and returns one map
 * per row.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface TaskReportDao {
	
	/**
	 * 燃尽图数据
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String,Object>> getBurndownChart(Map<String,Object> params) throws BusinessException;
}
