package com.rentedex.apps.performancereport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

/**
 * 绩效考核管理Manager
 */
public interface PerformancereportManager {

	/**
	 * 在线时间分析信息
	 * 
	 * @param fi
	 * @param params
	 * @return
	 */
	@AjaxAccess
	FlipInfo findOnlineAnalysisReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException;

	/**
	 * 在线趋势图分析信息
	 * 
	 * @param fi
	 * @param params
	 * @return
	 */
	@AjaxAccess
	FlipInfo findOnlineTrendReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException;

	/**
	 * 存储空间统计信息
	 * 
	 * @param fi
	 * @param params
	 * @return
	 */
	@AjaxAccess
	FlipInfo findStorageReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException;

	/**
	 * 通过FR生成统计图所需的JSON
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	Result getStorageReport(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 通过FR生成趋势统计图所需的JSON
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	Result getOnlineTrendReport(Map<String, Object> params) throws BusinessException;

	/**
	 * 通过FR生成统计图所需的JSON
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	Result getOnlineAnalysisReport(Map<String, Object> params) throws BusinessException;

}
