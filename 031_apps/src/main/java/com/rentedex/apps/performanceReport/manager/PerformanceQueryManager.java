/*
 * Declares the report query contract: loading a Report by id with a parameter map and optional
 * role ids, exporting to an Excel DataRecord, and paging score rows as lists of string cells. It
 * also covers ajax and portal lookups, image output, template names and parameter filtering.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.core.bo.Report;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PerformanceQueryManager {
	public Report getReport(Long reportId, Map params) throws BusinessException;
	
  /**
   * A call with only an id and params binds to the two-argument overload; Java picks the
   * fixed-arity method before trying varargs.
   */
  public Report getReport(Long reportId, Map params, String... roleIds) throws BusinessException;
  
  public DataRecord exportToExcelData(Long reportId, Map params) throws BusinessException;
  
  public List<List<String>> knowledgeScorePaging(Map params,String departmentId,String rnames) throws BusinessException ;
  public Map getReportByAjax(Map param) throws BusinessException;
  
  public void filterDataBySystemPlugin(Report report) throws BusinessException;
  
  public void checkInitReportDefinition()  throws BusinessException;
  public String findOrgsInfo(String orgIds) throws BusinessException;


  /**
   * a8首页点击查询
   */
  public Report getReport(HttpServletRequest request, HttpServletResponse response);

	public Map getReportByPortal(String portalId) throws BusinessException;
	  /**
	   * Portal paging takes page size and page number as strings and declares no checked
	   * exception, unlike the departmental paging methods.
	   */
	  public List<List<String>> knowledgeScorePagingPortal(String rnames, String pageSize, String pageNo);

	  public Map fillPortalChange(String portletId);
	  
	  public List<List<String>> workflowScorePaging(Map params,String departmentId,String rnames) throws BusinessException ;

	  public byte[] toImageForIe( String rnames) throws BusinessException ;
	  
	  public List saveImage(String name,Integer type) throws BusinessException ;

	  public Map getTemplateNameByIds(String ids) throws BusinessException ;
	  
	  /**
	   * NumberFormatException is unchecked; it is listed so callers know malformed numeric values
	   * can surface here.
	   */
	  public Map filterReportParams(Map param) throws NumberFormatException,BusinessException;
}
