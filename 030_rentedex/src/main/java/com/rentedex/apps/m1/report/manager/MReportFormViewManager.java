package com.rentedex.apps.m1.report.manager;

import com.rentedex.apps.m1.report.vo.MChartXMLNode;
import com.rentedex.apps.m1.report.vo.MReportGrid;
import com.rentedex.apps.m1.report.vo.MReportGridNew;
import com.rentedex.apps.m1.report.vo.MReportTree;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Mobile report service. Every call takes a request parameter map and returns a mobile report
 * object: either a report tree for listing, browsing by level or searching, or grid and chart
 * content for one report. Failures are reported as BusinessException.
 */
public interface MReportFormViewManager {

	/**
	 * 得到报表的列表
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MReportTree
	getReportFormList(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 得到报表的一级列表
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MReportTree getFirstLevelReportFormList(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 得到下级报表列表
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MReportTree getReportFormListByParentID(Map<String, Object> params) throws BusinessException;

	/**
	 * 搜索报表列表
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MReportTree searchReportFormList(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 得到报表内容(表格)
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MReportGrid getReportFormGrid(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 得到报表内容(表格),添加了字段对类型的控制
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MReportGridNew getReportFormGridNew(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 得到报表的图形内容信息
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public MChartXMLNode getReportChart(Map<String, Object> params) throws BusinessException;
}
