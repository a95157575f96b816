/*
 * Shows one performance report as a portal section inside an iframe. The section preferences pick
 * the report by singleBoardId, and projection looks up its ReportDefinition through the manager.
 * For non-admin users on certain report ids, projection checks a per-user grant. Without a grant
 * the frame points at an index page. Otherwise the query parameters come from url_value or from
 * getDefaultValue, and getPrefabricateValue then fills any dates still missing. The parameters are
 * joined into one comma-separated string, encoded, and placed in both the chart URL and the "more"
 * button URL. getName and getBaseName build the display name from the definition's i18n key, and
 * isAllowUsed gates the section by resource code or admin role.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.auth.dao.ReportAuthDao;
import com.rentedex.ctp.report.design.manager.DesignManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 绩效报表栏目类
 * 
 */
public class PerformanceSection extends GenericIframeSection {
    /**
     * Logs a missing report definition in projection and any BusinessException raised while
     * applying defaults.
     */
    private static Log log = LogFactory.getLog(PerformanceSection.class);
    private ReportDefinitionDao reportDefinitionDao;
    /**
     * The only source of ReportDefinition in this class, so it must be injected before getName,
     * getBaseName or projection is called.
     */
    private PerformanceReportManager performanceReportManager;
    private DesignManager reportDesignManager;
    /**
     * Answers the per-user grant checks in projection and isAllowUserUsed.
     */
    private ReportAuthDao reportAuthDao;


    /**
     * Getter and setter pairs let the container inject the collaborators.
     */
    public PerformanceReportManager getPerformanceReportManager() {
		return performanceReportManager;
	}

	public void setPerformanceReportManager(PerformanceReportManager performanceReportManager) {
		this.performanceReportManager = performanceReportManager;
	}

	public ReportAuthDao getReportAuthDao() {
		return reportAuthDao;
	}

	public void setReportAuthDao(ReportAuthDao reportAuthDao) {
		this.reportAuthDao = reportAuthDao;
	}

	public ReportDefinitionDao getReportDefinitionDao() {
		return reportDefinitionDao;
	}

	public void setReportDefinitionDao(ReportDefinitionDao reportDefinitionDao) {
		this.reportDefinitionDao = reportDefinitionDao;
	}

	public DesignManager getReportDesignManager() {
		return reportDesignManager;
	}

	public void setReportDesignManager(DesignManager reportDesignManager) {
		this.reportDesignManager = reportDesignManager;
	}

	public String getIcon() {
        return null;
    }

    public String getId() {
        return "performanceSection";
    }

	/**
	 * Returns null when no report is configured. Otherwise it parses the id, so a non-numeric
	 * value throws NumberFormatException, and resolves the i18n key "performanceReport." plus the
	 * definition name.
	 */
	public String getBaseName(Map<String, String> preference) {
    	String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
    	if(Strings.isNotBlank(singleBoardId)){
    		ReportDefinition reportDefinition = performanceReportManager.findReportDefinition(Long.parseLong(singleBoardId));
    		return ResourceUtil.getString("performanceReport." + reportDefinition.getName());
    	}
		return null;
	}
    
    /**
     * A non-blank columnsName set by the user always wins. Only when it is blank does the name
     * fall back to the same i18n key as getBaseName, and with no report id either the result stays
     * null.
     */
    public String getName(Map<String, String> preference) {
    	String name = preference.get("columnsName");
		if (Strings.isBlank(name)) {
			String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());//预制报表Id
			if(Strings.isNotBlank(singleBoardId)){
				ReportDefinition reportDefinition = findReportDefinition(Long.valueOf(singleBoardId));
				name = ResourceUtil.getString("performanceReport." +reportDefinition.getName());
			}
		}
		return name;
    }

    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    /**
     * singleBoardId must be a numeric id of an existing definition: a missing or non-numeric value
     * throws while parsing, and an unknown id throws below.
     */
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        String columnsName = preference.get("columnsName");//模块名称
        String singleBoardId = preference.get("singleBoardId");//预制报表id
        String chartHeight = preference.get("chartHeight"); //获取绘制图形的高度
        String chartWidth = preference.get("chartWidth");//获取绘制图形的宽度
        String showContent = preference.get("showContent");//柱状图或表单
        String urlValue = preference.get("url_value");//预制报表的一些默认值
        
        // URLs built from this context path stay absolute within the web application.
        String baseUrl = com.rentedex.ctp.common.AppContext.getRawRequest().getContextPath();//获取上下文路径
        String url = null;
        
        ReportDefinition reportDefinition = findReportDefinition(Long.valueOf(singleBoardId));//根据预制报表id查询
        // Failing here stops the section from rendering an empty frame for an unknown report.
        if(reportDefinition == null){
        	log.error("获取绩效报表数据为空,id:"+Long.valueOf(singleBoardId));
        	throw new RuntimeException("获取绩效报表数据为空,id:"+Long.valueOf(singleBoardId));
        }
        
		// This stays true for admins and for any report id not named below; only the checks below
		// can clear it.
		boolean hasAuth = true;//某些预制报表单独授权
		if (StringUtil.checkNull(showContent)) {
			showContent = "2";
		}
		if (Strings.isBlank(chartHeight)) {
			// Because chartHeight is given a value here whenever it is blank, the later isNotBlank
			// checks on it always pass.
			chartHeight = "208";
		}
		if (!AppContext.getCurrentUser().isAdmin()) {
			// With a nonzero third category, eight report ids need a grant, but only when authFlag
			// is nonzero. With a zero third category, only OnlineStatistics and
			// StorageSpaceStatistics need one, and only when the second category is nonzero.
			if (reportDefinition.getThirdCategory() != 0) {
				boolean one = ReportsEnum.OnlineStatistics.getKey().equals(reportDefinition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(reportDefinition.getId())
						|| ReportsEnum.NodeAnalysis.getKey().equals(reportDefinition.getId()) || ReportsEnum.ImprovementAnalysis.getKey().equals(reportDefinition.getId())
						|| ReportsEnum.OverTimeAnalysis.getKey().equals(reportDefinition.getId());
				boolean two = ReportsEnum.EfficiencyAnalysis.getKey().equals(reportDefinition.getId()) || ReportsEnum.ComprehensiveAnalysis.getKey().equals(reportDefinition.getId())
						|| ReportsEnum.ProcessPerformanceAnalysis.getKey().equals(reportDefinition.getId());
				if (reportDefinition.getAuthFlag() != 0 && (one || two)) {
					if (!reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), reportDefinition.getId())) {
						hasAuth = false;
					}
				}
			} else {
				if (reportDefinition.getSecondCategory() != 0 && (ReportsEnum.OnlineStatistics.getKey().equals(reportDefinition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(reportDefinition.getId()))) {
					if (!reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), reportDefinition.getId())) {
						hasAuth = false;
					}
				}
			}
		}
    	// Without a grant, the section's own inherited iframe settings point at an index page that
    	// gets only the report name, and the base class builds the template; no query parameters
    	// are passed.
    	if(!hasAuth){
    		url = baseUrl + "/performanceReport/performanceSectionController.do?method=index&reportName=" + reportDefinition.getName();
    		super.setUrl(url);
    		super.setFrameborder("0");
    		super.setScrolling("auto");
            if(Strings.isNotBlank(chartHeight)){
                super.setHeight(chartHeight);
            }
    		BaseSectionTemplete btp = super.projection(preference);
    		return btp;
    	}
        // reportId is always present, which keeps the map non-empty for getMapToString.
        Map<String,String> urlParam = new HashMap<String,String>();
        //添加预制报表ID参数
        urlParam.put("reportId", singleBoardId);
        
        //从配置中获取预制报表的一些默认值
        String personGroupTab="1";
        if(StringUtil.checkNull(urlValue) || "".equals(urlValue)){
        	try {
        		// getDefaultValue fills this same map in place, so entries it added before a
        		// BusinessException remain even though the assignment is skipped.
        		urlParam = getDefaultValue(urlParam, singleBoardId);
			} catch (BusinessException e) {
				log.error(e);
			}
        }else{
        	// url_value has the form "k=v,k=v". For example, "reportCategory=2,flowType=1,x" sets
        	// personGroupTab to "2", stores reportCategory=2 and flowType=1, and stores x with an
        	// empty value.
        	String[] urlParams = urlValue.split(",");// 获取urlParams
    		for (String param : urlParams) {
    			if (StringUtil.checkNull(param)) {
    				continue;
    			}
    			String[] propertyAndValue = param.split("=");
    			if (propertyAndValue.length == 2) {
    				if ("reportCategory".equals(propertyAndValue[0])) {
    					personGroupTab = propertyAndValue[1];
    				} else if ("flowType".equals(propertyAndValue[0])) {
    					if("1".equals(propertyAndValue[1])){
    						ReportsEnum.FlowSentAndCompletedStatisticsForm.getKey().toString();
    					}
    				}
    				urlParam.put(propertyAndValue[0], propertyAndValue[1]);
    			}else {
    				urlParam.put(propertyAndValue[0], "");
    			}
    		}
        }
        
        // This runs after the user values, so it only fills start_time or time where they are
        // still absent.
        urlParam = getPrefabricateValue(urlParam, singleBoardId);

        // These two are written last, so they override any same-named keys given in url_value.
        urlParam.put("personGroupTab", personGroupTab);//分类
        urlParam.put("tableChartTab", showContent);//柱状图或表单
        
        // The entries come from a HashMap, so their order in the string is not fixed.
        urlValue = getMapToString(urlParam);
		// The whole parameter string goes through Functions.urlEncoder, so its commas and equals
		// signs stay inside the single params query value.
		url = baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&isSection=true&chartHeight="+chartHeight
				+ "&tableChartTab="+showContent+"&reportId="+singleBoardId+"&params="+Functions.urlEncoder(urlValue);

		// 把柱状图或表单通过iframe显示
		GenericIframeSection.IframeTemplete iTemplete = new GenericIframeSection.IframeTemplete(this);
		iTemplete.setUrl(url);
		iTemplete.setFrameborder("0");
		iTemplete.setScrolling("auto");
        if(Strings.isNotBlank(chartHeight)){
            iTemplete.setHeight(chartHeight);
        }
        // The "more" link is relative, without baseUrl, and opens the full query page with
        // isMore=true and the same tabs and params.
        String apply_url = "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&personGroupTab="+personGroupTab+"&reportId="+singleBoardId+"&tableChartTab="+showContent+"&params="+Functions.urlEncoder(urlValue);
        iTemplete.addBottomButton(ResourceUtil.getString("common_more_label"),apply_url);

		return iTemplete;
    }
    
    /**
     * Joins the entries as "key=value," and then drops the final comma; for example, {reportId=5,
     * time=1} becomes "reportId=5,time=1" in some order. An empty map would make substring(0,-1)
     * throw, which projection avoids because reportId is always present.
     */
    private String getMapToString(Map<String, String> urlParam) {
    	StringBuilder sb=new StringBuilder();
    	for (Map.Entry<String, String> entry : urlParam.entrySet()) {
    		sb.append(entry.getKey()+"="+entry.getValue()+",");
    	}
		return sb.substring(0,sb.length()-1);
	}

	/**
     * 根据预制报表id查询
     * @param id 预制报表id
     * @return ReportDefinition 报表定义
     */
    private ReportDefinition findReportDefinition(Long id) {
        ReportDefinition rd = performanceReportManager.findReportDefinition(id);
        return rd;
    }
    
	/**
	 * Allowed when the user has resource code "F08_queryindex", or is an administrator, or is a
	 * group admin.
	 */
	public boolean isAllowUsed() {
		if (!AppContext.getCurrentUser().hasResourceCode("F08_queryindex") && !AppContext.getCurrentUser().isAdministrator() && !AppContext.getCurrentUser().isGroupAdmin()) {
			return false;
		}
		return true;
	}
	
	/**
	 * spaceType is ignored, so every space gets the same check.
	 */
	public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}

	/**
	 * 根据预制报表id判断当前用户是否可用
	 */
    public boolean isAllowUserUsed(String singleBoardId){
    	if(!ReportsEnum.OnlineStatistics.getKey().equals(Long.parseLong(singleBoardId)) && !ReportsEnum.StorageSpaceStatistics.getKey().equals(Long.parseLong(singleBoardId))){
			return isAllowUsed();
		}else if(reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), Long.parseLong(singleBoardId))){
			return isAllowUsed();
		}
		return false;
    }
	
	
	//初始化默认的参数
	private Map<String, String> getDefaultValue(Map<String, String> urlParam,
			String singleBoardId) throws BusinessException {
		if (ReportsEnum.PlanReturnStatistics.getKey().toString().equals(singleBoardId)) {//计划回复统计
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-5));
			urlParam.put("end_time", PerformanceReportUtils.getDateNow());
			urlParam.put("planType", "1");
		}else if (ReportsEnum.MeetingJoinStatistics.getKey().toString().equals(singleBoardId)) {//会议参与统计
			urlParam.put("time", "2");
		}else if (ReportsEnum.MeetingJoinRoleStatistics.getKey().toString().equals(singleBoardId)) {//会议角色统计
			urlParam.put("time", "2");
		}else if (ReportsEnum.KnowledgeIncreaseStatistics.getKey().toString().equals(singleBoardId)) {//知识增长统计
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-12));
			urlParam.put("end_time", PerformanceReportUtils.getDateNow());
		}else if (ReportsEnum.FlowOverTimeStatistics.getKey().toString().equals(singleBoardId)) {//流程超期统计
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-5));
			urlParam.put("end_time", PerformanceReportUtils.getBeforeMonth(0));
			urlParam.put("flowType", "0");
			urlParam.put("flowOverTimeStatus", "0");
		}else if (ReportsEnum.FlowSentAndCompletedStatistics.getKey().toString().equals(singleBoardId)) {//流程发起与完成统计
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-6));
			urlParam.put("end_time", PerformanceReportUtils.getBeforeMonth(-1));
			urlParam.put("flowStatus", "0");
			urlParam.put("flowType", "0");
			urlParam.put("Checkbox1", "0");
			urlParam.put("Checkbox2", "0");
		}else if (ReportsEnum.WorkDailyStatistics.getKey().toString().equals(singleBoardId)) {//事务活动统计
			urlParam.put("time", "1");
			urlParam.put("status", "0");
			urlParam.put("radiosort1", "0");
			urlParam.put("appType", "5");
		}else if (ReportsEnum.EventStatistics.getKey().toString().equals(singleBoardId)) {//事件统计
			urlParam.put("time", "1");
		}else if (ReportsEnum.KnowledgeActivityStatistics.getKey().toString().equals(singleBoardId)) {//知识活跃统计
			urlParam.put("time", "1");
		}else if (ReportsEnum.KnowledgeScoreStatistics.getKey().toString().equals(singleBoardId)) {//知识积分统计
			// The knowledge score window is built from week offsets, -1 for the start and 6 for
			// the end, rather than month offsets.
			urlParam.put("start_time", PerformanceReportUtils.getBeforeWeek(-1));
			urlParam.put("end_time", PerformanceReportUtils.getBeforeWeek(6));
		}else if (ReportsEnum.OnlineStatistics.getKey().toString().equals(singleBoardId)) {//在线人数统计
			urlParam.put("radio11", "0");
		}else if (ReportsEnum.OnlineTimeStatistics.getKey().toString().equals(singleBoardId)) {//在线时长统计
			urlParam.put("time", "1");
		}else if (ReportsEnum.NodeAnalysis.getKey().toString().equals(singleBoardId)) {//流程节点统计分析
			// Appending "-01" to the current month value gives a range from the month's first day
			// to today in yyyy-MM-dd.
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(0)+"-01");
			urlParam.put("end_time", DateUtil.currentDateString("yyyy-MM-dd"));
		}else if (ReportsEnum.ImprovementAnalysis.getKey().toString().equals(singleBoardId)) {//流程改进统计分析
			// Two periods are compared: the previous month from its first to its last day in
			// start_time1 and end_time1, against the current month in start_time2 and end_time2.
			urlParam.put("start_time1", PerformanceReportUtils.getBeforeMonth(-1)+"-01");
			urlParam.put("end_time1", PerformanceReportUtils.getBeforeMonth(-1)+"-"+PerformanceReportUtils.getMouthLastDay(-1));
			urlParam.put("start_time2", PerformanceReportUtils.getBeforeMonth(0)+"-01");
			urlParam.put("end_time2", PerformanceReportUtils.getBeforeMonth(0)+"-"+PerformanceReportUtils.getMouthLastDay(0));
		}else if (ReportsEnum.OverTimeAnalysis.getKey().toString().equals(singleBoardId)) {//流程超期统计分析
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(0)+"-01");
			urlParam.put("end_time", DateUtil.currentDateString("yyyy-MM-dd"));
		}else if (ReportsEnum.EfficiencyAnalysis.getKey().toString().equals(singleBoardId)) {//流程效率统计分析
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(0)+"-01");
			urlParam.put("end_time", DateUtil.currentDateString("yyyy-MM-dd"));
		}else if (ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(singleBoardId)) {//综合分析统计
			urlParam.put("flowType", "2");
			urlParam.put("templete", "1");
			urlParam.put("allTemplete", "1");
			// Start and end are the same previous-month value, so the range covers one month.
			urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-1));
			urlParam.put("end_time", PerformanceReportUtils.getBeforeMonth(-1));
		}else if (ReportsEnum.ProcessPerformanceAnalysis.getKey().toString().equals(singleBoardId)) {//流程绩效统计分析
			// Runs from the first day of the current month to today, both formatted yyyy-MM-dd.
			Date d = new Date();
			Date firstDay=Datetimes.getFirstDayInMonth(d);
			urlParam.put("start_time", Datetimes.format(firstDay, "yyyy-MM-dd"));
			urlParam.put("end_time", Datetimes.format(d, "yyyy-MM-dd"));
		}
		return urlParam;
	}
	
	/**
	 * 部分预制报表初始时间设置
	 */
	private Map<String, String> getPrefabricateValue(Map<String, String> urlParam, String singleBoardId) {
		// Fills dates only when start_time is null or empty, so a url_value without start_time
		// still gets a window. The windows match the ones in getDefaultValue, but other defaults
		// such as flowType are not added.
		if(urlParam.get("start_time") == null || "".equals(urlParam.get("start_time").toString())){
			if (singleBoardId.equals(ReportsEnum.PlanReturnStatistics.getKey().toString())) {//计划回复统计
				urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-5));
				urlParam.put("end_time", PerformanceReportUtils.getDateNow());
			}else if (ReportsEnum.KnowledgeIncreaseStatistics.getKey().toString().equals(singleBoardId)) {//知识增长统计
				urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-12));
				urlParam.put("end_time", PerformanceReportUtils.getDateNow());
			}else if (ReportsEnum.FlowOverTimeStatistics.getKey().toString().equals(singleBoardId)) {//流程超期统计
				urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-5));
				urlParam.put("end_time", PerformanceReportUtils.getBeforeMonth(0));
			}else if (ReportsEnum.FlowSentAndCompletedStatistics.getKey().toString().equals(singleBoardId)) {//流程发起与完成统计
				urlParam.put("start_time", PerformanceReportUtils.getBeforeMonth(-6));
				urlParam.put("end_time", PerformanceReportUtils.getBeforeMonth(-1));
			}else if (ReportsEnum.OnlineStatistics.getKey().toString().equals(singleBoardId)) {//在线人数统计
				// For online statistics, a missing start time becomes today only when radio12 is
				// "1".
				if(urlParam.get("radio12") != null && "1".equals(urlParam.get("radio12").toString())){
					if(urlParam.get("start_time") == null || "".equals(urlParam.get("start_time").toString())){
						urlParam.put("start_time", PerformanceReportUtils.getDateNow());
					}
				}
			}else if (ReportsEnum.KnowledgeScoreStatistics.getKey().toString().equals(singleBoardId)) {//知识积分统计
				urlParam.put("start_time", PerformanceReportUtils.getBeforeWeek(-1));
				urlParam.put("end_time", PerformanceReportUtils.getBeforeWeek(6));
			}
		}
		// For these three reports time defaults to "1" only when the key is absent; an empty value
		// is kept, unlike the start_time check above, which treats "" as missing.
		if(ReportsEnum.KnowledgeActivityStatistics.getKey().toString().equals(singleBoardId) || ReportsEnum.EventStatistics.getKey().toString().equals(singleBoardId) || ReportsEnum.OnlineTimeStatistics.getKey().toString().equals(singleBoardId)){
			if(urlParam.get("time") == null){
				urlParam.put("time", "1");
			}
		}
		return urlParam;
	}
}
