/*
 * Declares the workflow analysis service, which covers overview data, per-process, node,
 * department, member and account analysis lists, process ranking, chart and Excel detail data,
 * template lookups, and analysis permissions. Most list queries take a paging FlipInfo and the
 * current User and return either a key-value map or the filled FlipInfo. Two methods are marked
 * @AjaxAccess for calls from the client side.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.apps.wfanalysis.vo.WfOverviewVO;
import com.rentedex.apps.wfanalysis.vo.WfaPermissionVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowChartDetailVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface WfanalysisManager {
	
	DataRecord findWfDetailExcelData(Map<String, Object> paramsMap, User user) throws BusinessException;
	
	WorkflowChartDetailVO getWorkflowDetailChartData(Map<String, Object> paramsMap, User user)throws BusinessException;
	
	WfOverviewVO findWfOverviewData(WfAnalysisParam wfAnalysisParam) throws BusinessException;
	
	String findMostUsedTemplate(String accountIds,int count1,int count2,int day) throws BusinessException;
	
	/**
	 * Fills the given FlipInfo page with detail rows for the parameters and user and returns that
	 * FlipInfo.
	 */
	FlipInfo findWorkflowDetailData(FlipInfo fi,Map<String, Object> paramsMap, User user)throws BusinessException;
	
	List<CtpTemplate> findTemplate2List(String accountId)throws BusinessException;

	@AjaxAccess
	List<Map<String, Object>> findNodeActivityIdTemplateIds(TemplateQueryParams queryParams) throws BusinessException;

	Map<String,Object> findWfProcessAnalysisListData(FlipInfo fi,User user) throws BusinessException;
	
	@AjaxAccess
	String findWfProcessAnalysisList(Map<String,Object> paramsMap) throws BusinessException;
	
	Map<String,Object> findWfNodeAnalysisData(FlipInfo fi,User user) throws BusinessException;
	
	Map<String,Object> findWfDepartAnalysisData(FlipInfo fi,User user) throws BusinessException;

	Map<String,Object> findWfMemberAnalysisData(FlipInfo fi,User user) throws BusinessException;
	
	/**
	 * The map groups account id strings under integer keys and is passed alongside the analysis
	 * parameters.
	 */
	List<WfaPermissionVO> findWfPermissionList(WfAnalysisParam wfAnalysisParam , Map<Integer, List<String>> notSecurityAccountIdMap) throws BusinessException;
	
	Map<String,Object> findWfAccountAnalysisData(FlipInfo fi,User user) throws BusinessException;
	
	Map<String,Object> findWfProcessRankingData(FlipInfo fi, User user,boolean flag) throws BusinessException;

	/**
	 * Both lookups take a collaboration id, returning a case id in one case and an affair id in
	 * the other.
	 */
	Long getCaseIdByColId(Long colId);  
	Long getAffairIdByColId(Long colId);

	/**
	 * Removes stored data for one quarter of the given year.
	 */
	public void deleteQuartData(int year,int quarter);
}
