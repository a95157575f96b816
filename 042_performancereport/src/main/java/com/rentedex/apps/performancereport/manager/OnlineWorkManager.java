package com.rentedex.apps.performancereport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

/**
 * 日常工作统计manager
 */
public interface OnlineWorkManager {

	/**
	 * 日常工作统计授权信息
	 * 
	 * @param fi
	 * @param params
	 * @return
	 */
	@AjaxAccess
	FlipInfo findOnlineWorkReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException;

	/**
	 * 通过FR生成统计图所需的JSON
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	Result getOnlineWorkReport(Map<String, Object> params) throws BusinessException;
}
