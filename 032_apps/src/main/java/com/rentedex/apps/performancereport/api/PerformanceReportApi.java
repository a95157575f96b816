package com.rentedex.apps.performancereport.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 绩效汇报新增,修改,上报主管校验
 * 
 */
public interface PerformanceReportApi {
	
	/**
	 * 判断指定岗位是否已汇报过 true:已汇报, false:未汇报或者该岗位是最后一个节点
	 */
	boolean checkReport(Long kpiAnalyseId, Long flowPermId, Long userId) throws BusinessException;
}
