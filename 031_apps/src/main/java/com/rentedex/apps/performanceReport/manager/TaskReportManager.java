/*
 * Declares the service that turns a parameter map into per-day burndown rows for a task.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface TaskReportManager {
	/**
	 * 查询所有任务有关燃尽图信息
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	List<Map<String, Object>> getBurndownChart(Map<String, Object> params) throws BusinessException;
}
