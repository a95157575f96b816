/*
 * Spring MVC controller for the performance-report query pages: it renders the report tree and
 * query screens, fetches report grids and charts, exports reports to Excel, and redirects
 * drill-down clicks into other modules' list pages. Query conditions come either from the JSON
 * request body (ParamUtil.getJsonParams) or from a "params" string of key=value pairs, which
 * setSectionMap, setSectionConditionMap or setMapParams turn into a map. setAttributeParams then
 * adds a "user_id" scope to that map and copies the tab flags into request attributes.
 * setMavParams adds the viewFlag permission to the model. Apart from the injected managers the
 * controller keeps no state, so all per-request data travels through the request, the parameter
 * map and the ModelAndView.
 */
package com.rentedex.apps.performanceReport.controller;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceQueryManager;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.ctp.report.chart.manager.AnyChartManager;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * The managers are injected through the setter methods at the end of the class, and every handler
 * depends on them being set before the first request.
 */
public class PerformanceQueryController extends BaseController {
	private AnyChartManager anyChartManager;
	private PerformanceQueryManager performanceQueryManager;
	private PerformanceReportManager performanceReportManager;
	private PortletEntityPropertyManager portletEntityPropertyManager;
	private FileToExcelManager fileToExcelManager;
	private ReportAuthManager reportAuthManager;
	private ProjectManager projectManager;
	
	/**
	 * Values of the personGroupTab parameter: 1 selects the personal view and 2 the group
	 * (department) view. setAttributeParams and showReportGridAndChat compare parsed request
	 * values against these constants.
	 */
	private final int Constants_Person = 1;
	private final int Constants_Group = 2;
	/**
	 * Passed to the index view as "defualtReportId", the report the tree starts on when no
	 * reportId is given.
	 */
	private final Long DEFAULT_REPORT_ID = ReportsEnum.ComprehensiveAnalysis.getKey();
	/**
	 * View-name prefixes: preUrl for the query pages, portalUrl for the portal section pages.
	 */
	private final String preUrl = "apps/performanceReport/query/";
	private final String portalUrl = "apps/performanceReport/section/";
	
	public ModelAndView testChart(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/report/chart/testChart");
		return mav;
	}
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(preUrl + "index");
		return mav;
	}
	
	/**
	 * Maps a personGroupTab value to the page the view should load. Type 2 returns two addresses
	 * joined by "|", the condition page and the result page. Any value other than 1 or 2 returns
	 * the empty string.
	 */
	public String getRedirectAddress(int type){
		String address = "";
		switch(type){
			case Constants_Person:
				address = "/performanceReport/performanceReport.do?method=centerGrid" ;//个人
			break;
			case Constants_Group:
				address = "/performanceReport/performanceQuery.do?method=queryMain|/performanceReport/performanceQuery.do?method=queryResult";//部门
			break;
		}
		return address;
	}
	
	/**
	 * Has no logic of its own, so it gets the same access check, report selection and model as
	 * queryMain.
	 */
	public ModelAndView queryProcessAnalysis(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return queryMain(request, response);
	}
	
	/**
	 * When the reportId parameter is present it must be numeric, because Long.parseLong throws
	 * NumberFormatException otherwise. For the WorkDailyStatistics report, and only when
	 * PerformanceReportUtils.checkSystemProperty is true, the tree page is skipped and the query
	 * page is served directly.
	 */
	public ModelAndView queryIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(preUrl+"index");
		String reportId = request.getParameter("reportId");
		if(!StringUtil.checkNull(reportId)){
			mav.addObject("reportId", reportId);
		}
		boolean pflag = PerformanceReportUtils.checkSystemProperty();
		//判断组机构系统参数是否为开关，是直接进入工作完成情况统计
		if(!StringUtil.checkNull(reportId) && Long.parseLong(reportId) == ReportsEnum.WorkDailyStatistics.getKey() && pflag){
			return queryMain(request, response);
		}
		// The index is always built for the group view, so "source" is the two-part address from
		// getRedirectAddress(2).
		int type = 2;
		mav.addObject("type", type);
		mav.addObject("source", getRedirectAddress(type));

		// The tree lists only reports with deleteFlag 0 in the PerformanceReport first category.
		// It is stored as a request attribute rather than a model entry.
		Map<String,Object> condition = new HashMap<String, Object>();
		condition.put("deleteFlag", 0);
		condition.put("firstCategory", ReportTypeEnums.PerformanceReport.getKey());
		List<PerformanceReportTreeBean> lstReportBean = performanceReportManager.findPerformanceReportListTree(
				condition, type);
		request.setAttribute("ffleftTree",lstReportBean);
		mav.addObject("defualtReportId",DEFAULT_REPORT_ID);
		mav.addObject("isMore", request.getParameter("isMore"));
		mav.addObject("personGroupTab", request.getParameter("personGroupTab"));
		mav.addObject("tableChartTab", request.getParameter("tableChartTab"));
		
		return mav;
	}
	
	/**
	 * Lets the user through if they hold either resource code or are a group admin or an
	 * administrator. Anyone else gets an inline alert script written to the response, and the
	 * method returns null so no view is rendered.
	 */
	public ModelAndView queryMain(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String msg = ResourceUtil.getString("performanceReport.queryMain.noAccess");
		if(!AppContext.getCurrentUser().hasResourceCode("F08_queryindex")&&
				!AppContext.getCurrentUser().hasResourceCode("F08_WorkPerform")&&
				!AppContext.getCurrentUser().isGroupAdmin() && !AppContext.getCurrentUser().isAdministrator()){
			PrintWriter out = response.getWriter();
			out.println("<script>");
			out.println("alert('" + StringEscapeUtils.escapeJavaScript(msg) + "');");
			out.println("</script>");
			return null;
		}

		ModelAndView mav = new ModelAndView(preUrl+"queryMain");
		String entityId = request.getParameter("entityId");
		String ordinal = request.getParameter("ordinal");
		Map<String, String> portalMap = null;
		Long reportId = null;
		
		// The condition map is built in stages. It starts from the JSON body, setSectionMap
		// replaces it when a "params" string is present, and setMapParams parses the same string
		// again below, so the last parse wins.
		Map params = ParamUtil.getJsonParams();
		
		params = setSectionMap(params,request);
		
		String paramValue = request.getParameter("params");
		if(!StringUtil.checkNull(paramValue) && !"".equals(paramValue)){
			// Passing the tabs "1","1" makes setAttributeParams scope the query as the personal
			// view, unless managerRangeIds are present in the map.
			params = setMapParams(paramValue);
			setAttributeParams(request,new Object[]{"1","1"},params);
		}
		
		// Report selection order: the reportId request parameter, then the "reportId" entry of the
		// parsed map, then the MeetingJoinStatistics default. An explicit id must pass
		// isReportAccess, otherwise a BusinessException with the no-access message is thrown.
		if(!StringUtil.checkNull(request.getParameter("reportId"))){
			reportId = Long.parseLong(request.getParameter("reportId").toString());
			boolean flag = reportAuthManager.isReportAccess(reportId.longValue());
	    	if (flag != true){
	    		throw new BusinessException(msg);
	    	}
		}else if(!StringUtil.checkNull((String)params.get("reportId"))){
			reportId = Long.parseLong(params.get("reportId").toString());
			boolean flag = reportAuthManager.isReportAccess(reportId.longValue());
	    	if (flag != true){
	    		throw new BusinessException(msg);
	    	}
		}else{
			reportId  = ReportsEnum.MeetingJoinStatistics.getKey();
		}
		
		// Inside a portlet, the "singleBoardId" property of the portlet entity and ordinal
		// replaces whatever reportId was chosen above.
		if(!StringUtil.checkNull(entityId)){
			portalMap = 
					portletEntityPropertyManager.getPropertys(Long.valueOf(entityId), ordinal);
			reportId = Long.valueOf(portalMap.get("singleBoardId"));				
		}
		boolean hiddenAllTab = false;
		boolean hiddenChartGridTab = false;
		// from=meeting hides every tab, and the "from" value is echoed to the view.
		if(!StringUtil.checkNull(request.getParameter("from"))){
			if("meeting".equals(request.getParameter("from"))){
				hiddenAllTab = true;
			}
			mav.addObject("from", request.getParameter("from"));
		}
		// fromPortal=1 hides the chart/grid switch. The portal's condition string arrives in
		// "paramValue" rather than "params" and replaces the map.
		if(!StringUtil.checkNull(request.getParameter("fromPortal")) && "1".equals(request.getParameter("fromPortal"))){
			hiddenChartGridTab = true;
			String param = request.getParameter("paramValue");
			if(!StringUtil.checkNull(param) && !"".equals(param)){
				params = setSectionConditionMap(params,request,param);
				setAttributeParams(request,new Object[]{"1","1"},params);
			}
		}
		
		boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();
		boolean isAdministrator = AppContext.getCurrentUser().isAdministrator();
		// Compares the ids as strings because both sides are Long objects. Only the process
		// performance analysis report gets the application list and the default date range.
		if(reportId.toString().equals(ReportsEnum.ProcessPerformanceAnalysis.getKey().toString())){//流程绩效分析
			// Builds the application categories the page offers. Collaboration is always listed.
			// Form is listed outside the government-only edition, or inside it when the "form"
			// plugin is installed. Edoc is listed only when it is enabled, its plugin is present
			// and the edoc_notShow flag is false. Info is listed only in the government-only
			// edition.
			List<Integer> appEnumKeyList = new ArrayList<Integer>();
			appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.collaboration.key()));
			boolean isGov = (Boolean) SysFlag.is_gov_only.getFlag();
			if (isGov) {
				// 如果政务版没有安装表单插件则过滤表单选项
				if (SystemEnvironment.hasPlugin("form")) {
					appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.form.key()));
				}
			} else {
				appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.form.key()));
			}
			boolean notShow = Boolean.valueOf(Functions.getSysFlag("edoc_notShow").toString()).booleanValue();
			if ((com.rentedex.v3x.common.taglibs.functions.Functions.isEnableEdoc()) && (AppContext.hasPlugin("edoc")) && !notShow) {
				appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.edoc.key()));
			}
			boolean isGovVersion = ((Boolean) SysFlag.is_gov_only.getFlag()).booleanValue();
			if(isGovVersion){
				appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.info.key()));
			}
			 mav.addObject("appEnumKeyList", appEnumKeyList);

			// Users who are not group admins get their accountId in the model, which the page can
			// use to limit the query to their own unit.
			if(!isGroupAdmin){
				mav.addObject("accountId", AppContext.getCurrentUser().getAccountId());
			}
	    	// The default range runs from the first day of the current month to today, both
	    	// formatted yyyy-MM-dd.
	    	Date today = new Date();
	    	Date firstDayOfMonth = Datetimes.getFirstDayInMonth(today);
	    	mav.addObject("flowType", "self")
	    		.addObject("defaultBeginDate", Datetimes.format(firstDayOfMonth, "yyyy-MM-dd"))
	    		.addObject("defaultEndDate", Datetimes.format(today, "yyyy-MM-dd"));
		}
		// The flow-state enum ordinals are sent so the page can compare state codes numerically.
		mav.addObject("finish",ColConstant.flowState.finish.ordinal())
		   .addObject("run",ColConstant.flowState.run.ordinal())
		   .addObject("terminate",ColConstant.flowState.terminate.ordinal())
		   .addObject("isGroupAdmin",isGroupAdmin)
		   .addObject("isAdministrator",isAdministrator);
		mav.addObject("presentTime", DateUtil.currentDateString("yyyy/MM/dd HH:mm:ss"));
		mav.addObject("reportId",reportId);
		setMavParams(mav,reportId);
		mav.addObject("hiddenAllTab", hiddenAllTab);
		mav.addObject("hiddenChartGridTab", hiddenChartGridTab);
		mav.addObject("tableChartTab", request.getParameter("tableChartTab"));
		mav.addObject("isMore", request.getParameter("isMore"));
		// Unlike the other tab flags, personGroupTab is read from the parsed condition map, not
		// from the request.
		mav.addObject("personGroupTab", params.get("personGroupTab"));
		return mav;
	}
	
	/**
	 * Parses a string shaped like Map.toString, for example "{reportId=5,
	 * managerRangeIds=Member|1, Member|2}". Splitting on commas breaks multi-valued entries into
	 * fragments, so such entries are reassembled here. A null or empty input yields an empty map.
	 */
	private Map<String, String> setMapParams(String params){
		Map<String,String> paramMap = new HashMap<String,String>();
		if(!StringUtil.checkNull(params)){
			String manageRangId = "";
			String manageRangIdValue = "";
			
			// If either brace is present, the first and last characters are dropped, whichever
			// characters they are.
			if(params.indexOf("{")!=-1 || params.indexOf("}")!=-1){
				params = params.substring(1,params.length()-1);
			}
			
			String[] strList =  params.split(",");
			int size = strList.length;
			
			for (int i=0; i<size; i++) {
				String[] pair = strList[i].trim().split("=");
				// Any key containing managerRangeIds or personIds collects its value into one
				// shared list. If several such keys occur, only the last key name is kept.
				if(pair[0].indexOf("managerRangeIds") != -1 || pair[0].indexOf("personIds") != -1 ){
					manageRangId = pair[0];
					if(pair.length > 1){
						manageRangIdValue += "," + pair[1];
					}
				} else if (pair[0].indexOf("|")!= -1) {
					manageRangIdValue += "," + pair[0];
				} else{
					// A key without "=" maps to null. A repeated key overwrites the earlier value.
					paramMap.put(pair[0], pair.length > 1?pair[1]:null);
				}
			}
			
			// Each append adds a leading comma, so a non-empty list always starts with one and
			// loses it here. The replacements then turn "、" into "," and "." into "|", so
			// "Member.1" becomes "Member|1".
			if(!"".equals(manageRangIdValue) && ",".equals(String.valueOf(manageRangIdValue.charAt(0)))){
				manageRangIdValue = manageRangIdValue.substring(1,manageRangIdValue.length());
				manageRangIdValue = manageRangIdValue.replaceAll("、", ",");
				manageRangIdValue = manageRangIdValue.replaceAll("\\.", "|");
			}
			if(!"".equals(manageRangId)){
				paramMap.put(manageRangId, !"".equals(manageRangIdValue)?manageRangIdValue:null);
			}
			
			return paramMap;
		}
		return paramMap;
	}
	
	/**
	 * 首页portal显示
	 */
	public ModelAndView showPortalResult(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		// Renders the portal section shell. The raw "params" string and the display settings are
		// passed through unparsed for the page to use in its own requests.
		ModelAndView mav = new ModelAndView(portalUrl+"showPortal");
		String params = request.getParameter("params");
		mav.addObject("params", params);
		mav.addObject("tableChartTab", request.getParameter("tableChartTab"));
		mav.addObject("chartHeight", request.getParameter("chartHeight"));
    	mav.addObject("showNumber", request.getParameter("showNumber"));
    	mav.addObject("isPortal", true);
		mav.addObject("reportId", request.getParameter("reportId"));
		return mav;
	}

	public ModelAndView queryMainPortal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(portalUrl+"portalCondition");
		mav.addObject("presentTime", DateUtil.currentDateString("yyyy/MM/dd HH:mm:ss"));
		String entityId = request.getParameter("entityId");
		String ordinal = request.getParameter("ordinal");
		// Without an entityId the report id stays 0, and setMavParams checks permission for id 0.
		Long reportId = 0L;
		if(!StringUtil.checkNull(entityId)){
			Map<String, String> portalMap = 
					portletEntityPropertyManager.getPropertys(Long.valueOf(entityId), ordinal);
			reportId = Long.valueOf(portalMap.get("singleBoardId"));				
		}
		setMavParams(mav,reportId);
		boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();
		boolean isAdministrator = AppContext.getCurrentUser().isAdministrator();
		if(reportId.toString().equals(ReportsEnum.ProcessPerformanceAnalysis.getKey().toString())){//流程绩效分析
			List<Integer> appEnumKeyList = new ArrayList<Integer>();
			appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.collaboration.key()));
			boolean isGov = ((Boolean) SysFlag.is_gov_only.getFlag()).booleanValue();
			if (isGov) {
				// 如果政务版没有安装表单插件则过滤表单选项
				if (SystemEnvironment.hasPlugin("form")) {
					appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.form.key()));
				}
			} else {
				appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.form.key()));
			}
			boolean notShow = Boolean.valueOf(Functions.getSysFlag("edoc_notShow").toString()).booleanValue();
			if ((com.rentedex.v3x.common.taglibs.functions.Functions.isEnableEdoc()) && (AppContext.hasPlugin("edoc")) && !notShow) {
				appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.edoc.key()));
			}
			boolean isGovVersion = ((Boolean) SysFlag.is_gov_only.getFlag()).booleanValue();
			if(isGovVersion){
				appEnumKeyList.add(Integer.valueOf(ApplicationCategoryEnum.info.key()));
			}
			 mav.addObject("appEnumKeyList", appEnumKeyList);
			 
			 if(!isGroupAdmin){
					mav.addObject("accountId", AppContext.getCurrentUser().getAccountId());
				}
		    	Date today = new Date();
		    	Date firstDayOfMonth = Datetimes.getFirstDayInMonth(today);
		    	mav.addObject("flowType", "self")
		    		.addObject("defaultBeginDate", Datetimes.format(firstDayOfMonth, "yyyy-MM-dd"))
		    		.addObject("defaultEndDate", Datetimes.format(today, "yyyy-MM-dd"));
			mav.addObject("isGroupAdmin",isGroupAdmin)
			   .addObject("isAdministrator",isAdministrator);
	    	// For the process report this replaces the earlier slash-formatted presentTime with a
	    	// dash-separated one.
	    	mav.addObject("presentTime", DateUtil.currentDateString("yyyy-MM-dd HH:mm:ss"));
		}
		mav.addObject("finish",ColConstant.flowState.finish.ordinal())
		.addObject("run",ColConstant.flowState.run.ordinal())
		.addObject("terminate",ColConstant.flowState.terminate.ordinal());
		mav.addObject("isPortal", true);
		mav.addObject("reportId", reportId);
		return mav;
	}
	
	/**
	 * The incoming map is discarded, and a new map is built from the key=value pairs in param. The
	 * brace stripping matches setSectionMap.
	 */
	private Map setSectionConditionMap(Map params,HttpServletRequest request,String param){
		
		if(param.indexOf("{")!=-1 || param.indexOf("}")!=-1){
			param = param.substring(1,param.length()-1);
		}
		String[] paramList =  param.split(",");
		params = new HashMap();
		for(String p : paramList){
			p = p.trim();
			if(!StringUtil.checkNull(p)){
				String[] ps = p.split("=");
				// Only an entry with exactly one "=" keeps its value. "a" and "a=b=c" both store
				// an empty string under their first part.
				if(ps.length==2){
					// Multiple range ids arrive separated by "、" so they survive the comma split,
					// for example "Member|1、Member|2" becomes "Member|1,Member|2". A "." inside an
					// id stands in for "|".
					if("managerRangeIds".equals(ps[0])){
						ps[1] = ps[1].replaceAll("、", ",");
						ps[1] = ps[1].replaceAll("\\.", "|");
					}
					params.put(ps[0], ps[1]);
				}else{
					params.put(ps[0], "");
				}
			}
		}
		
		return params;
		
	}
	
	/**
	 * Renders the grid and chart for one report. Without a reportId in the parsed conditions it
	 * returns the bare queryMain view with no report data.
	 */
	public ModelAndView showReportGridAndChat(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String personGroupTab = request.getParameter("personGroupTab");
		String tableChartTab = request.getParameter("tableChartTab");
		ModelAndView mav = new ModelAndView(preUrl+"queryMain");
		Map params = ParamUtil.getJsonParams();
		params = setSectionMap(params,request);
		// reportTimeChange runs on the map before the reportId check, so its changes apply to
		// every parameter source.
		PerformanceReportUtils.reportTimeChange(params);		
		if(!StringUtil.checkNull((String)params.get("reportId"))){
			Long reportId = Long.valueOf((String)params.get("reportId"));
			setAttributeParams(request,new Object[]{tableChartTab,personGroupTab},params);
			mav.addObject("hiddenAllTab", request.getParameter("hiddenAllTab"));
			mav.addObject("hiddenChartGridTab", request.getParameter("hiddenChartGridTab"));
			setMavParams(mav,reportId);
			Report report = null;
			try{
				// personGroupTab must parse as an int here. A missing or bad value, like any
				// failure in getReport, lands in the catch block below.
				report = performanceQueryManager.getReport(reportId, params,Integer.parseInt(personGroupTab) == Constants_Person?"personal":"group");
				// The online-time report replaces the generic output. Its grid is drawn as HTML
				// and its chart list is rebuilt from the same data rows.
				if(reportId.equals(ReportsEnum.OnlineTimeStatistics.getKey())){
					request.setAttribute("gridHtml", PerformanceReportUtils.drawGridForOnline(report.getDataSet().getDataList()));
					report.setChartList(PerformanceReportUtils.drawChart4Online(report.getDataSet().getDataList(), report.getTitle()));
				}
			}catch(Exception e){			
				mav.addObject("reportId",reportId);
				mav.addObject("isSection", request.getParameter("isSection"));
				mav.addObject("paramValue", request.getParameter("params"));
				mav.addObject("chartHeight", request.getParameter("chartHeight"));
				mav.addObject("chartWidth", request.getParameter("chartWidth"));
				return mav;
			}		
			mav.addObject("chartList",JSONUtil.toJSONString(report.getChartList()));
			mav.addObject("reportId",reportId);
			
			DataSet dataSet = report.getDataSet();
			mav.addObject("headList",dataSet.getDataHeadList());
			mav.addObject("dataList",dataSet.getDataList());
			mav.addObject("dataObjectList",dataSet.getDataObjectList());
			// Row count for the page; it is 0 when the data list is null or empty.
			mav.addObject("pageTotle",
					!CollectionUtils.isEmpty(dataSet.getDataList())?dataSet.getDataList().size():0);
		
			mav.addObject("report",report);
			mav.addObject("chartHeight",request.getParameter("chartHeight"));
			mav.addObject("chartWidth",request.getParameter("chartWidth"));	
			mav.addObject("isSection", request.getParameter("isSection"));
			mav.addObject("paramValue", request.getParameter("params"));
			mav.addObject("isMore", request.getParameter("isMore"));
		}


		return mav;
	
	}
	
	/**
	 * The monthly online statistics report is checked under the OnlineStatistics id, so both
	 * reports share one permission. The result goes to the view as "viewFlag".
	 */
	private void setMavParams(ModelAndView mav,Long reportId) throws Exception{
    	Long reportIdSame = reportId;
    	if(reportId.equals(ReportsEnum.OnlineMonthStatistics.getKey())){
    		reportIdSame = ReportsEnum.OnlineStatistics.getKey();
    	}
    	boolean viewFlag = reportAuthManager.checkAuthByReportIdAndUserId(AppContext.getCurrentUser().getId(), reportIdSame);
    	mav.addObject("viewFlag", viewFlag);
	}
	
	/**
	 * Parses the "params" request parameter the same way as setSectionConditionMap, with the same
	 * single-"=" rule and range-id replacements. When the parameter is absent or empty, the given
	 * map is returned unchanged.
	 */
	private Map setSectionMap(Map params,HttpServletRequest request){
		String param = request.getParameter("params");
		if(!StringUtil.checkNull(param) && !"".equals(param)){
			if(param.indexOf("{")!=-1 || param.indexOf("}")!=-1){
				param = param.substring(1,param.length()-1);
			}
			String[] paramList =  param.split(",");
			params = new HashMap();
			for(String p : paramList){
				if(!StringUtil.checkNull(p)){
					p = p.trim();
					String[] ps = p.split("=");
					if(ps.length==2){
						if("managerRangeIds".equals(ps[0])){
							ps[1] = ps[1].replaceAll("、", ",");
							ps[1] = ps[1].replaceAll("\\.", "|");
						}
						params.put(ps[0], ps[1]);
					}else{
						params.put(ps[0], "");
					}
				}
			}
		}
		return params;
	}
	
	/**
	 * Forwards report content into a new collaboration. The title and content come straight from
	 * the request, and the current time is used as the date.
	 */
	public ModelAndView reportForwardCol(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = CollaborationService.appToColl(request.getParameter("reportTitle"), 
				ModuleType.collaboration.getKey(),
				new Date(), request.getParameter("reportContent"), null, false, null, null);
		return mav;
	}

	/**
	 * The conditions are filtered and scoped the same way as for the grid, so the exported rows
	 * match the query on screen.
	 */
	public ModelAndView exportToExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(preUrl+"queryMain");
		Map params = ParamUtil.getJsonParams();
		PerformanceReportUtils.reportTimeChange(params);
		String personGroupTab = request.getParameter("personGroupTab");
		String tableChartTab = request.getParameter("tableChartTab");
		//预处理参数
		params = performanceQueryManager.filterReportParams(params);
		setAttributeParams(request,new Object[]{tableChartTab,personGroupTab},params);
		// Without a reportId the export defaults to MeetingJoinStatistics, and the access check is
		// applied only when an id was given.
		Long reportId = request.getParameter("reportId")!=null ? Long.parseLong(request.getParameter("reportId").toString()) : ReportsEnum.MeetingJoinStatistics.getKey();
		if(request.getParameter("reportId")!=null && !reportAuthManager.isReportAccess(reportId.longValue())){
			throw new BusinessException(ResourceUtil.getString("performanceReport.queryMain.noAccess"));
		}
		// A tableChartTab of 2 selects the chart view, which has no Excel export, so the plain
		// view is returned.
		if(!StringUtil.checkNull(tableChartTab)){
			int tableFlag = Integer.parseInt(tableChartTab);
			if(tableFlag == 2){
				return mav;
			}
		}
		try {
			DataRecord dataRecord = performanceQueryManager.exportToExcelData(reportId, params);
			// The workbook is written directly to the response. The method then returns null so
			// Spring renders no view over the download.
			fileToExcelManager.save(response, dataRecord.getTitle(), new DataRecord[] { dataRecord });
		} catch (Exception e) {
			logger.error("为用户[id=]导出任务列表为Excel时出现异常:", e);
			throw e;
		}		
		return null;
	}
	
	/**
	 * Derives the "user_id" scope in the condition map. Explicit managerRangeIds take precedence,
	 * then the group tab's authorised ranges, then the current user. Whenever the scope depends on
	 * it, reportId must be present and numeric in params.
	 */
	private void setAttributeParams(HttpServletRequest request,Object[] obj,Map params) throws Exception{
		request.setAttribute("tableChartTab", obj[0]);
		request.setAttribute("personGroupTab", obj[1]);
		String managerRangeIds = (String) params.get("managerRangeIds");
		String reportId = (String) params.get("reportId");
		if(!StringUtil.checkNull(managerRangeIds)){
			// For knowledge score statistics the selected ranges are expanded through
			// findOrgsInfo. Other reports pass the ids through replaceAllPattern with "Member|".
			if(Long.parseLong(reportId) == ReportsEnum.KnowledgeScoreStatistics.getKey()){
				params.put("user_id", performanceQueryManager.findOrgsInfo(managerRangeIds));
			}
			else{
				params.put("user_id", PerformanceReportUtils.replaceAllPattern(managerRangeIds,"Member|"));
			}
		}else if(obj[1] != null && Integer.parseInt((String)obj[1]) == Constants_Group){
			try{
				if(Long.parseLong(reportId) == ReportsEnum.WorkDailyStatistics.getKey()){
					List<String> rangesList = reportAuthManager.findAuthMemberByValueAndReportId(AppContext.getCurrentUser().getId(), Long.parseLong(reportId), false);
					if(!CollectionUtils.isEmpty(rangesList)){
						StringBuilder sb = new StringBuilder("");
						for(int i = 0;i<rangesList.size();i++){
							String[] allOrgs = rangesList.get(i).split("\\|");
							sb.append(allOrgs[1]);
							if(i<(rangesList.size()-1)){
								sb.append(",");
							}
						}
						params.put("user_id", sb.toString());
					}
				}
				else if(Long.parseLong(reportId) == ReportsEnum.KnowledgeScoreStatistics.getKey()){
					params.put("user_id", "");
				}
			}catch(Exception e){
				logger.error("设置参数异常!", e);
			}
		}else{
			// In the personal view, storage space and knowledge score reports get an empty scope,
			// and every other report is limited to the current user's id.
			if(Long.parseLong(reportId) == ReportsEnum.StorageSpaceStatistics.getKey()||Long.parseLong(reportId) == ReportsEnum.KnowledgeScoreStatistics.getKey()){
				params.put("user_id", "");
			}else{
				params.put("user_id", AppContext.getCurrentUser().getId());
			}
		}
		// The raw condition string is kept for the page so it can refill its query form.
		request.setAttribute("ffqueryConditionForm", request.getParameter("params"));
	}
		
	/**
	 * Redirects a click on a work-daily statistics cell to the matching list in the collaboration,
	 * edoc, meeting, plan or task module. The request parameters status, type and personGroupTab
	 * are dereferenced without null checks, so they must be present.
	 */
	public void passThroughRoutine(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int passType = Integer.parseInt(request.getParameter("passType"));
		String type = request.getParameter("type").toString();//类别
		String startTime = request.getParameter("starttime");
		String endTime = request.getParameter("endtime");
		// Trace for an end date D: D at 00:00:00 plus one day gives D+1 as yyyy-MM-dd. That value
		// at 23:59:59 minus one day is D 23:59:59, re-formatted with DateUtil.format's default
		// pattern, so the end bound covers the whole day.
		if(!StringUtil.checkNull(endTime)){
			endTime = endTime.toString() + " 00:00:00";
			endTime = DateUtil.format(DateUtil.addDay(DateUtil.toDate(endTime), 1),"yyyy-MM-dd");
		}
		String reportName = request.getParameter("reportName");
		if(! "".equals(endTime)){
			Date endDate = DateUtil.toDate(endTime + " 23:59:59");
			Calendar cal = Calendar.getInstance();
			cal.setTime(endDate);
			cal.add(Calendar.DAY_OF_MONTH, -1);	
			endTime = DateUtil.format(cal.getTime());
		}
		String status = request.getParameter("status").toString();
		String memberId = request.getParameter("memberId");
		//只为本人或授权范围内的人员签名
		if(!String.valueOf(AppContext.getCurrentUser().getId()).equals(memberId)){
			List<String> rangesList = reportAuthManager.findAuthMemberByValueAndReportId(AppContext.getCurrentUser().getId(), ReportsEnum.WorkDailyStatistics.getKey(), false);
			if(CollectionUtils.isEmpty(rangesList) || !Arrays.asList(performanceQueryManager.findOrgsInfo(StringUtils.join(rangesList, ",")).split(",")).contains(memberId)){
				throw new BusinessException(ResourceUtil.getString("performanceReport.queryMain.noAccess"));
			}
		}
		// The digest of memberId is sent as "v" so the target page can tie the link to that
		// member.
		String digest = SecurityHelper.digest(new Object[]{memberId});
		//处理url
		String url = "";
		if("协同".equals(type)){//协同
			url = "../collaboration/collaboration.do?method=statisticSearch" ;
			url += "&user_id="+memberId+"&start_time="+startTime+"&end_time="+endTime;		
			//暂存待办 已归档 已发 待办 已办
			if("暂存待办".equals(status)){
				url += "&openFrom=listPending";
				status = "0";
			}else if("已归档".equals(status)){
				status = "1";
			}else if("已发".equals(status)){
				status = "2";
			}else if("待办".equals(status)){
				url += "&openFrom=listPending";
				status = "3";
			}else if("已办".equals(status)){
				status = "4";
			}
			url += "&state="+status;
			// passType 2 adds coverTime=1, and the group tab adds isGroup=1. The edoc branch
			// applies the same two rules.
			if(2 == passType)//任务最后一天时间覆盖
				url += "&coverTime=1";
			if("2".equals(request.getParameter("personGroupTab").toString()))//个人部门标识
				url += "&isGroup=1";
		}else if("公文".equals(type)){//公文
			url = "../edocWorkManage.do?method=showListOfEdoc&memberId="+memberId ;
			//暂存待办 已归档 已发 待办 已办
			if("暂存待办".equals(status)){
				status = "1";
			}else if("已归档".equals(status)){
				status = "10";
			}else if("已发".equals(status)){
				status = "9";
			}else if("待办".equals(status)){
				status = "0";
			}else if("已办".equals(status)){
				status = "8";
			}
			if(2 == passType)//任务最后一天时间覆盖
				url += "&coverTime=1";
			if("2".equals(request.getParameter("personGroupTab").toString()))//个人部门标识
				url += "&isGroup=1";
			url += "&type="+status+"&beginDate="+startTime+"&endDate="+endTime;
		}else if("会议".equals(type)){//会议
			// The meeting link uses the original endtime parameter, not the adjusted end time, and
			// the status is appended directly after the trailing "&".
			url = "../meeting.do?method=listMeetingByReport&begindate="+startTime+"&enddate="+request.getParameter("endtime")+"&userid="+memberId+"&statType=workStat&";
			//已完成 已开 已办 待开 待办 已发 未回执 已回执 已归档 
			if("已完成".equals(status) || "已办".equals(status) || "已开".equals(status)){
				url +="status=4";
			}else if("待开".equals(status)){
				url +="status=3";
			}else if("已发".equals(status)){
				url +="status=0";
			}else if("未回执".equals(status)){
				url +="status=11";
			}else if("已回执".equals(status)){
				url +="status=31";
			}else if("已归档".equals(status)){
				url +="status=10";
			}
		}else if("计划".equals(type)){//计划
			url = "../plan/plan.do?method=queryPlanByConditions";
			if("已发布".equals(status)){
				url +="&creatorId="+memberId+"&status=2,3&refType=4";
				// Plan links add a time scope only when a start time exists. The replied case is
				// the exception: its process-time scope runs up to today when there is no start
				// time.
				if(!"".equals(startTime))
					url +="&createTimeScope="+startTime+"~"+endTime;
			}else if("已接收".equals(status)){
				url +="&refType=1,2,3&refUserId="+memberId+"&status=2,3";
				if(!"".equals(startTime))
					url +="&createTimeScope="+startTime+"~"+endTime;
			}else if("已回复".equals(status)){
				url +="&refType=1,2,3&refUserId="+memberId;
				if(!"".equals(startTime))
					url +="&processTimeScope="+startTime+"~"+endTime;
				else
					url +="&processTimeScope=~"+DateUtil.currentDateString("yyyy-MM-dd");
			}else if("未回复(主送)".equals(status) || "未回复（主送）".equals(status)){
				url +="&refType=1&refUserId="+memberId+"&process=0,2";
				if(!"".equals(startTime))
					url +="&createTimeScope="+startTime+"~"+endTime;
			}
		}else if("任务".equals(type)){//任务
			String listType = "Statistic";
			String roleType = "1,2,3";
			String statusName = "";
			//5:已取消 
			if("已完成".equals(status)){
				status = "4";
			}else if("进行中".equals(status)){
				status = "2";
			}else if("已延期".equals(status)){
				status = "3";
			}else if("未开始".equals(status)){
				status = "1";
			} else if("已取消".equals(status)) {
				status = "5";
			}else if("未完成".equals(status)){
				status = "1,2,3";
			} else if("已创建".equals(status)) {
				status = "1,2,3,4";
				listType = "All";
				roleType = "0";
				statusName = "已创建";
			}
			url = "../taskmanage/taskinfo.do?method=listTasks&listType="+listType+"&roleType="+roleType+"&isReport=1" +
					"&userId="+memberId+"&status="+status+"";
			if(!"".equals(startTime)){
				if("已创建".equals(statusName)){
					url += "&createStartTime="+startTime+"&createEndTime="+endTime;
				}else{
					url += "&startTime="+startTime+"&endTime="+endTime;
				}
			}
		}else{
			throw new BusinessException();
		}
		//添加上下文
		response.sendRedirect(url+"&reportName="+URLEncoder.encode(reportName, "utf-8")+"&reportId="+ReportsEnum.WorkDailyStatistics.getKey()+"&v="+digest);
	}

	/**
	 * Redirects a click on an event statistics cell for one day. passType selects plan, task,
	 * calendar or meeting, and any other value throws a BusinessException.
	 */
	public void passThroughMatter(HttpServletRequest request, HttpServletResponse response) throws Exception {
		int passType = Integer.parseInt(request.getParameter("passType"));
		String time = request.getParameter("time").toString();
		String memberId = request.getParameter("memberId");
		String reportName = request.getParameter("reportName");
		String url = "";

		switch(passType){
		case 1://计划
			// The same day is used for both bounds, with one scope open to the left and the other
			// open to the right.
			url = "../plan/plan.do?method=queryPlanByConditions&creatorId="+memberId
			+"&status=2,3&refType=4&startTimeScope=~"+time+"&endTimeScope="+time+"~";
			break;
		case 2://任务
			url = "../taskmanage/taskinfo.do?method=listTasks&listType=Statistic&userId="+memberId
		       +"&status=1,2,3,4&startTime="+time+"&endTime="+time+"&roleType=1,2,3&source=statistics";
			break;
		case 3://日程
			url = "../calendar/calEvent.do?method=findForStatisticDates&createUserId="+memberId+"&beginDate="+time;
			break;
		case 4://会议
			url = "../meeting.do?method=listMeetingByReport&begindate="+time+"&enddate="+time
				  +"&userid="+memberId+"&statType=affairStat";
			break;
		default:
			throw new BusinessException();
		}
		//添加上下文
		response.sendRedirect(url+"&reportName="+URLEncoder.encode(reportName, "utf-8")+
				"&reportId="+ReportsEnum.EventStatistics.getKey()+"&v="+request.getParameter("v"));
	}

	/**
	 * Redirects a click on a plan return statistics cell. end_time, start_time, refUserId and
	 * reportName must all be present, because each is dereferenced without a null check.
	 */
	public void passThroughPlan(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String endTime = request.getParameter("end_time");
		// end_time at 23:59:59 is moved back one day, so the bound becomes the previous day's end.
		Date endDate = DateUtil.toDate(endTime+ " 23:59:59");
		String reportName = request.getParameter("reportName");
		Calendar cal = Calendar.getInstance();
		cal.setTime(endDate);
		cal.add(Calendar.DAY_OF_MONTH, -1);	
		endTime = DateUtil.format(cal.getTime());
		String start_time = request.getParameter("start_time");
		// Only the yyyy-MM-dd part of a longer start time is used.
		if(start_time.length() > 10){
			start_time = start_time.substring(0,10);
		}
		String url = "../plan/plan.do?method=queryPlanByConditions&refUserId="+request.getParameter("refUserId").toString()
			+"&planType="+request.getParameter("planType")+"&refType="+request.getParameter("refType")
			+"&startTimeScope=~"+endTime+"&endTimeScope="+start_time+"~&status=2,3"
			+"&reportId="+ReportsEnum.PlanReturnStatistics.getKey();
		response.sendRedirect(url+"&reportName="+URLEncoder.encode(reportName, "utf-8")+"&v="+request.getParameter("v"));
	}
		
	/**
	 * Writes the image bytes that performanceQueryManager returns for imgId straight to the
	 * response output stream, without setting a content type here.
	 */
	public void toImageForIe(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String imgId = request.getParameter("imgId");
		response.getOutputStream().write(performanceQueryManager.toImageForIe(imgId));
	}

	/**
	 * The setters below are the injection points for the managers declared at the top of the
	 * class.
	 */
	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}
	
	public void setAnyChartManager(AnyChartManager anyChartManager) {
		this.anyChartManager = anyChartManager;
	}

	public void setPortletEntityPropertyManager(PortletEntityPropertyManager portletEntityPropertyManager) {
		this.portletEntityPropertyManager = portletEntityPropertyManager;
	}

	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public ProjectManager getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	public void setPerformanceQueryManager(
			PerformanceQueryManager performanceQueryManager) {
		this.performanceQueryManager = performanceQueryManager;
	}

	public void setPerformanceReportManager(
			PerformanceReportManager performanceReportManager) {
		this.performanceReportManager = performanceReportManager;
	}
}
