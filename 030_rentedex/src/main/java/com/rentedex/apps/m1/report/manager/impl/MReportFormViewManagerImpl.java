/*
 * Adapts the form-statistics report services into report lists, report grids and chart XML. Every
 * list method goes through the private getReportFormList, which fixes the deletion, category, user
 * and department filters and returns a map holding a "tree" and a "parent2ChildrenMapper"; the
 * public methods then cut that tree down in different ways. The two grid methods first check
 * access with getError. They then fill the current request's parameter map and run a newly built
 * FormReportViewController through goIndexRight and then showReportGrid, converting both models
 * into a result. The chart method parses JSON into an AnyChart and has DrawChartManager render it.
 * The five manager fields are set through setters and handed on to each controller the grid
 * methods create.
 */
package com.rentedex.apps.m1.report.manager.impl;

import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.utils.MHttpServletResponse;
import com.rentedex.apps.m1.report.bo.MReportFormViewUtils;
import com.rentedex.apps.m1.report.manager.MReportFormViewManager;
import com.rentedex.apps.m1.report.vo.MChartXMLNode;
import com.rentedex.apps.m1.report.vo.MReportGrid;
import com.rentedex.apps.m1.report.vo.MReportGridNew;
import com.rentedex.apps.m1.report.vo.MReportTree;
import com.rentedex.apps.m1.report.vo.MReportTreeItem;
import com.rentedex.ctp.report.enums.ReportTypeEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.formreport.Constants4Report;
import com.rentedex.ctp.form.formreport.controller.FormReportViewController;
import com.rentedex.ctp.form.formreport.manager.FormAuthManager;
import com.rentedex.ctp.form.formreport.manager.FormReportViewManager;
import com.rentedex.ctp.form.formreport.manager.ReportSaveManager;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.formreport.vo.ReportTreeBean;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.chart.manager.DrawChartManager;
import com.rentedex.ctp.report.core.po.XMLNode;
import com.rentedex.ctp.report.design.enums.SumTypeEnum;
import com.rentedex.ctp.report.design.po.ColumnCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.design.po.SumDataCfg;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * The managers below are set from outside through the setters at the end of the class, and the
 * grid methods pass four of them into every controller they build, so they must be set before any
 * of these methods is called.
 */
public class MReportFormViewManagerImpl implements MReportFormViewManager{
	private FormReportViewManager formReportViewManager;
	private ReportSaveManager reportSaveManager;
	private DrawChartManager drawChartManager;
	private FormAuthManager formAuthManager;
	private FormManager formManager;

	@Override
	public MReportTree getReportFormList(Map<String, Object> params) throws BusinessException{
		// The incoming params are not read: the full list is built with no extra conditions and
		// the default form type.
		Map<String, Object> mapper = this.getReportFormList(null, null);		
		MReportTree result = (MReportTree)mapper.get("tree");		
		return result;	
	}	

	@Override
	public MReportTree searchReportFormList(Map<String, Object> params) throws BusinessException{		
		MReportTree result = null;
		// searchType chooses which field keyValue is matched against: 1 means the report name and
		// any other value means the category name.
		Integer searchType = ParamUtil.getInt(params, "searchType");
		String keyValue = ParamUtil.getString(params, "keyValue");
		// A blank keyword gives the same unfiltered tree as getReportFormList.
		if (StringUtils.isBlank(keyValue)) {			
			Map<String, Object> mapper = this.getReportFormList(null, null);
			result = (MReportTree)mapper.get("tree");
		} else {			
			// These conditions are copied into the query map first, so the fixed keys that
			// getReportFormList adds afterwards win over any key of the same name.
			Map<String, Object> conditions = new HashMap<>(10);
			if (1 == searchType.intValue()) {
				conditions.put("name", keyValue);
			} else {
				conditions.put("categoryName", keyValue);
			}
			Map<String, Object> mapper = this.getReportFormList(conditions, null);
			result = (MReportTree)mapper.get("tree");
		}
		return result;
	}
	
	@Override
	public MReportTree getFirstLevelReportFormList(Map<String, Object> params) throws BusinessException{		
		Map<String, Object> mapper = this.getReportFormList(null, null);		
		MReportTree result = (MReportTree)mapper.get("tree");
		// 以下是删除多于的2级数据
		List<MReportTreeItem> reportList = result.getReportTreeItems();
		for (MReportTreeItem item : reportList) {
			item.setLeaf(true);
			item.setReportTreeItems(null);
		}
		return result;
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public MReportTree getReportFormListByParentID(Map<String, Object> params) throws BusinessException{
		// Children are found in the mapper by the parent id as a string, so a parentID of 12 looks
		// up the key "12". If no entry exists, the result holds a null item list.
		Long parentID = ParamUtil.getLong(params, "parentID");
		MReportTree result = new MReportTree();
		Map<String, Object> mapper = this.getReportFormList(null, null);
		Map<String, Object> parent2ChildrenMapper = (Map<String, Object>)mapper.get("parent2ChildrenMapper");
		List<MReportTreeItem> children = (List<MReportTreeItem>)parent2ChildrenMapper.get(String.valueOf(parentID));
		result.setReportTreeItems(children);
		return result;
	}
	
	@Override
	public MReportGrid getReportFormGrid(Map<String, Object> params) throws BusinessException{
		
		// The request and response come from MAppContextUtils rather than from a servlet call, and
		// this method rewrites the request's parameter map so the controller reads the values set
		// here.
		MHttpServletRequest request =MAppContextUtils.getHttpServletRequest();
		MHttpServletResponse response =MAppContextUtils.getHttpServletRespnose();
		String reportID = ParamUtil.getString(params, "reportID");
		String userCondition = ParamUtil.getString(params, "userCondition");
		// The fast condition is always an empty JSON array; no caller value is read for it.
		String userFastCondition = "[]";
		String stateCondition = ParamUtil.getString(params, "stateCondition");
		String reportSaveID = ParamUtil.getString(params, "reportSaveID");
		
		Map<String, Object> tp = new HashMap<String, Object>();
		ReportCfg reportCfg = formReportViewManager.getReportCfg(Long.parseLong(reportID));
		// Each shown column is serialized to JSON, giving one string per column in the same order
		// as getShowDataList.
		List<ColumnCfg> dataList = reportCfg.getShowDataList();
		String[] newdataList = new String[dataList.size()];
		for(int i=0;i<dataList.size();i++){
			newdataList[i]=dataList.get(i).toJSON();
		}
		String rowSumType = "";    //判断统计数据是否含有纵向统计
		// Every sum configuration is scanned and no loop breaks early, so if several are of the
		// row sum type, the calc type of the last one is kept. With none, summaryType stays empty.
		for(int i=0; i<reportCfg.getSumDataList().size(); i++){
			if(SumTypeEnum.row.getValue().equals(((SumDataCfg)reportCfg.getSumDataList().get(i)).getSumType())){
				rowSumType = ((SumDataCfg)reportCfg.getSumDataList().get(i)).getCalcType();
			}
		}
		
		tp.put("reportId", reportID);
		tp.put("userCondition", userCondition);
		tp.put("userFastCon", userFastCondition);
		tp.put("reportSaveId", reportSaveID);
		tp.put("type", "query");
		tp.put("newDataList", newdataList);
		tp.put("formType","1");
		tp.put("summaryType",rowSumType);
		request.setParameterMap(tp);
		
		FormReportViewController formReportViewController = new FormReportViewController();
	
		formReportViewController.setReportSaveManager(this.reportSaveManager);
		formReportViewController.setFormReportViewManager(this.formReportViewManager);
		formReportViewController.setFormAuthManager(this.formAuthManager);
		formReportViewController.setFormManager(this.formManager);
		ModelAndView viewForGrid = null;
		ModelAndView viewForIndex = null;
		// The access check runs before either controller call. An empty string means access is
		// allowed; any other value is the localized refusal, which becomes the exception message.
		String errorMessage =getError(reportID);
		if(!"".equals(errorMessage)){
			throw new BusinessException(errorMessage);
		}
		
		try {
			// goIndexRight must run first: its model supplies "stateCon". That value replaces the
			// stateCondition read from params and is put into tp, and the map is set again so that
			// showReportGrid sees it.
			viewForIndex =formReportViewController.goIndexRight(request, response);
			Map<String, Object> tmpMapper = viewForIndex.getModel();
			stateCondition = ParamUtil.getString(tmpMapper, "stateCon");
			tp.put("stateCon", stateCondition);
			request.setParameterMap(tp);
			viewForGrid =formReportViewController.showReportGrid(request, response);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		// The controller reports some failures as an "error" entry in the grid model rather than
		// by throwing, so that entry is turned into an exception here.
		Object error=viewForGrid.getModel().get("error");
		if(error !=null){
			throw new BusinessException(error.toString());
		}
		// Both models are needed for the conversion: the grid view holds the rows and the index
		// view holds the page-level data.
		MReportGrid result =MReportFormViewUtils.convertReportFormGrid(viewForGrid,viewForIndex);
		return result;
	}
	
	
	@Override
	public MReportGridNew getReportFormGridNew(Map<String, Object> params) throws BusinessException{
		
		MHttpServletRequest request =MAppContextUtils.getHttpServletRequest();
		MHttpServletResponse response =MAppContextUtils.getHttpServletRespnose();
		String reportID = ParamUtil.getString(params, "reportID");
		String userCondition = ParamUtil.getString(params, "userCondition");
		String userFastCondition = "[]";
		String stateCondition = ParamUtil.getString(params, "stateCondition");
		String reportSaveID = ParamUtil.getString(params, "reportSaveID");
		
		Map<String, Object> tp = new HashMap<String, Object>();
		ReportCfg reportCfg = formReportViewManager.getReportCfg(Long.parseLong(reportID));
		List<ColumnCfg> dataList = reportCfg.getShowDataList();
		String[] newdataList = new String[dataList.size()];
		for(int i=0;i<dataList.size();i++){
			newdataList[i]=dataList.get(i).toJSON();
		}
		String rowSumType = "";    //判断统计数据是否含有纵向统计
		for(int i=0; i<reportCfg.getSumDataList().size(); i++){
			if(SumTypeEnum.row.getValue().equals(((SumDataCfg)reportCfg.getSumDataList().get(i)).getSumType())){
				rowSumType = ((SumDataCfg)reportCfg.getSumDataList().get(i)).getCalcType();
			}
		}
		
		tp.put("reportId", reportID);
		tp.put("userCondition", userCondition);
		tp.put("userFastCon", userFastCondition);
		tp.put("reportSaveId", reportSaveID);
		tp.put("type", "query");
		tp.put("newDataList", newdataList);
		tp.put("formType","1");
		tp.put("summaryType",rowSumType);
		request.setParameterMap(tp);
		
		FormReportViewController formReportViewController = new FormReportViewController();
	
		formReportViewController.setReportSaveManager(this.reportSaveManager);
		formReportViewController.setFormReportViewManager(this.formReportViewManager);
		formReportViewController.setFormAuthManager(this.formAuthManager);
		formReportViewController.setFormManager(this.formManager);
		ModelAndView viewForGrid = null;
		ModelAndView viewForIndex = null;
		String errorMessage =getError(reportID);
		if(!"".equals(errorMessage)){
			throw new BusinessException(errorMessage);
		}
		
		try {
			viewForIndex =formReportViewController.goIndexRight(request, response);
			Map<String, Object> tmpMapper = viewForIndex.getModel();
			stateCondition = ParamUtil.getString(tmpMapper, "stateCon");
			tp.put("stateCon", stateCondition);
			request.setParameterMap(tp);
			viewForGrid =formReportViewController.showReportGrid(request, response);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		Object error=viewForGrid.getModel().get("error");
		if(error !=null){
			throw new BusinessException(error.toString());
		}
		MReportGridNew result =MReportFormViewUtils.convertReportFormGridNew(viewForGrid,viewForIndex);
		return result;
	}
	/**
	 * Returns an empty string when the current user may use the report, otherwise the localized
	 * forbidden message. A report is refused if the form access check fails, if its definition is
	 * flagged deleted, or if its form's use flag is 0. When no definition is found, only the form
	 * access check decides.
	 */
	public  String getError(String reportID) throws BusinessException {
		String error = "";
		Boolean hasAccess = true;
		ReportDefinition definition = formReportViewManager.getReportDefinition(Long.valueOf(reportID));
		// 如果没有，则说明ID错误
        if (definition != null) {
            // 报表是否被删除
            if (definition.getDeleteFlag().intValue() == 1) {
                hasAccess = false;
            }
            // 报表所属表单是否停用
            FormBean formBean = formManager.getForm(definition.getFormId());
            if (formBean.getUseFlag() == 0) {
                hasAccess = false;
            }
        }
		if (!formAuthManager.isFormAccess(Long.valueOf(reportID)) || !hasAccess) {
			error = ResourceUtil.getString("m1.report.use.authorize.forbidden");  				
		}
		return error;
	}
	

	@Override
	public MChartXMLNode getReportChart(Map<String, Object> params) throws BusinessException  {
		// Boolean.valueOf gives true only for the text "true" in any case; a missing or other
		// value gives false.
		Boolean debugge = Boolean.valueOf(ParamUtil.getString(params, "debugge"));		
		String anychartDataStr = ParamUtil.getString(params, "anychart");
		AnyChart anychartData = (AnyChart)JSONUtil.parseJSONString(anychartDataStr, AnyChart.class);
		// The chart category is always forced to 3, and the chartType parameter overrides whatever
		// chart type the JSON held.
		anychartData.setChartCatgory(3);
		Integer chartType = ParamUtil.getInt(params, "chartType");
		anychartData.setChartType(chartType);			
		XMLNode xmlNode =drawChartManager.parseToXML(debugge, anychartData);		
		MChartXMLNode result = new MChartXMLNode();
		result.setName(xmlNode.getName());
		result.setTagName(xmlNode.getTagName());
		String xmlStr=xmlNode.getXmlStr();
		xmlStr=xmlStr.replace("\"","\\\"");
		result.setXmlStr(xmlNode.getXmlStr());
		return result;
	}		

	
	/**
	 * <ul>
	 *   <li>取得报表列表</li>
	 *   <li>包含查询条件</li>
	 * </ul> 
	 *
	 * @param conditions
	 * @return Map<String, Object>
	 * @throws BusinessException
	 */
	private Map<String, Object> getReportFormList(Map<String, Object> conditions, String formType) throws BusinessException{
		// The query map starts as a copy of the conditions, so the caller's map is never changed
		// here.
		Map<String, Object> params = new HashMap<>(10);
		if (conditions != null) {
			params.putAll(conditions);
		}
		// A blank formType falls back to Constants4Report.BASE_FORMTYPE. Any other value is
		// wrapped in angle brackets, so "3" becomes "<3>". Every caller in this class passes null,
		// so the default is always used.
		if (StringUtils.isBlank(formType)) {
			formType = Constants4Report.BASE_FORMTYPE;
		} else {
			formType = new StringBuilder("<").append(formType).append(">").toString();
		}
		params.put("formType", formType);
		//未删除标记
		params.put("deleteFlag", 0);
		// 数据来源：表单统计
		params.put("firstCategory",ReportTypeEnums.FormStatistics.getKey());
		// 部门ID
		params.put("Departmentid", AppContext.getCurrentUser().getDepartmentId());
		// 人员ID
		params.put("Memberid", AppContext.getCurrentUser().getId());
		//父级报表分类ID
		params.put("categoryId", "1");
		List<ReportTreeBean> sourceList = formReportViewManager.findSingleReportListTree(params);
		// The flat list is grouped into the map that callers read: "tree" holds the top-level
		// tree, and "parent2ChildrenMapper" holds child item lists keyed by parent id as a string.
		Map<String, Object> result = MReportFormViewUtils.handleReportFormList(sourceList);
		return result;
	}

	public FormReportViewManager getFormReportViewManager() {
		return formReportViewManager;
	}

	public void setFormReportViewManager(FormReportViewManager formReportViewManager) {
		this.formReportViewManager = formReportViewManager;
	}


	public ReportSaveManager getReportSaveManager() {
		return reportSaveManager;
	}

	public void setReportSaveManager(ReportSaveManager reportSaveManager) {
		this.reportSaveManager = reportSaveManager;
	}

	public DrawChartManager getDrawChartManager() {
		return drawChartManager;
	}

	public void setDrawChartManager(DrawChartManager drawChartManager) {
		this.drawChartManager = drawChartManager;
	}	
	
	public FormManager getFormManager() {
		return formManager;
	}

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	public FormAuthManager getFormAuthManager() {
		return formAuthManager;
	}

	public void setFormAuthManager(FormAuthManager formAuthManager) {
		this.formAuthManager = formAuthManager;
	}
	
}
