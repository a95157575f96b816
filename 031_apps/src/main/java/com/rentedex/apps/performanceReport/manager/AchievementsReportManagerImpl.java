/*
 * Builds the row data and charts behind personal performance statistics and template workflow
 * analysis. Each public method reads string values from the caller's params map and turns periods
 * and id lists into query arguments. It then queries AchievementsReportDao, Col4WFAnalysisDao or
 * another manager and reshapes the results into LinkedHashMap rows keyed by display labels. The
 * analysis methods append one extra map under "chartList" after the data rows, filled by private
 * AnyChart builders. Several methods write back into the caller's map, and workflowAnalysiszList
 * needs workflowAnalysis to put "entityType" there before getWorkflowChart reads it. Every
 * collaborator comes through a setter and must be injected before any method runs.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.dao.Col4WFAnalysisDao;
import com.rentedex.apps.collaboration.manager.Col4WFAnalysisManager;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.performanceReport.dao.AchievementsReportDao;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.po.WorkFlowAnalysis;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.apps.performanceReport.vo.CompareModel;
import com.rentedex.apps.performanceReport.vo.NodeAnalysis;
import com.rentedex.apps.performanceReport.vo.SimpleSummaryModel;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.template.vo.SimpleTemplate;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.chart.enums.ChartCatgoryEnum;
import com.rentedex.ctp.report.chart.enums.ChartTypeEnum;
import com.rentedex.ctp.report.chart.manager.AnyChartManager;
import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.ExtraYaxisNode;
import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.LabelsNode;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;
import com.rentedex.v3x.edoc.util.EdocUtil;
import com.rentedex.v3x.util.Datetimes;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import edu.emory.mathcs.backport.java.util.Collections;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.vo.jcom.lang.StringUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no state besides the injected collaborators, public and private alike, which the setters
 * below fill; each method reads them without null checks.
 */
public class AchievementsReportManagerImpl implements AchievementsReportManager{
	private static final Log log = LogFactory.getLog(AchievementsReportManagerImpl.class);
	private EdocSummaryManager edocSummaryManager;
	private Col4WFAnalysisManager col4WFAnalysisManager;
	private WorkTimeManager workTimeManager;
	private AnyChartManager anyChartManager;		//图表接口
	private Functions functions;
	private WorkFlowAnalysisAclManager workFlowAnalysisAclManager;
	public OrgManager orgManager;
    public AchievementsReportDao achievementsReportDao;
    public WorkFlowAnalysisManager workFlowAnalysisManager;
	public TemplateManager templateManager;
	public Col4WFAnalysisDao col4WFAnalysisDao;

    
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}
	public void setWorkFlowAnalysisManager(
			WorkFlowAnalysisManager workFlowAnalysisManager) {
		this.workFlowAnalysisManager = workFlowAnalysisManager;
	}
	public void setAchievementsReportDao(AchievementsReportDao achievementsReportDao) {
		this.achievementsReportDao = achievementsReportDao;
		
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setWorkFlowAnalysisAclManager(
			WorkFlowAnalysisAclManager workFlowAnalysisAclManager) {
		this.workFlowAnalysisAclManager = workFlowAnalysisAclManager;
	}
    public void setAnyChartManager(AnyChartManager anyChartManager) {
		this.anyChartManager = anyChartManager;
	}    
	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}
	/**
	 * The parameter differs from the field only in letter case, so the bare assignment writes the
	 * field even without "this".
	 */
	public void setCol4WFAnalysisManager(Col4WFAnalysisManager col4wfAnalysisManager) {
		col4WFAnalysisManager = col4wfAnalysisManager;
	}
	public void setEdocSummaryManager(EdocSummaryManager edocSummaryManager) {
		this.edocSummaryManager = edocSummaryManager;
	}
	public void setFunctions(Functions functions) {
		this.functions = functions;
	}
	/**
	 * As with the setter above, the parameter name differs from the field only in case, so this
	 * assignment reaches the field.
	 */
	public void setCol4WFAnalysisDao(Col4WFAnalysisDao col4wfAnalysisDao) {
		col4WFAnalysisDao = col4wfAnalysisDao;
	}	

	//（计划回复统计）个人视角
    @Override
	public List<Map> getPlanSubmitReply(Map params) throws BusinessException {
		// Returns plan reply rows, either for one user split into periods or for a group of users
		// over one range, depending on reportId. Either way the DAO results are flattened into one
		// list in query order. A reportId that matches neither report gives an empty list.
		String users = "";
		String startTime = "";
		String endTime = "";
		// user_id, planType and reportId must be present because toString is called on them
		// directly; the start and end times may be missing and then stay null.
		users = params.get("user_id").toString();
		startTime = params.get("start_time")==null?null:params.get("start_time").toString();
		endTime = params.get("end_time")==null?null:params.get("end_time").toString();
		String  type = params.get("planType").toString();
		List<List> result = new ArrayList<List>();
		List<Map> returnList = new ArrayList<Map>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (ReportsEnum.PlanReturnStatistics.getKey().toString().equals(params.get("reportId").toString())){
			// getDateSequence splits the range into periods of the chosen type. Each returned map
			// entry carries the display label as its key and "start|end" as its value, and each
			// period gets its own DAO query.
			list = ReportUtils.getDateSequence(Integer.parseInt(type),startTime,endTime);
			for (Map<String, String> map : list) {
				Map<String,Object> param = new HashMap<String,Object>();
				for (Object entryObj : map.entrySet())
				{
                    if (entryObj instanceof Map.Entry){
                    	String display = ((Map.Entry)entryObj).getKey().toString();
    				     param.put("displayTime", display);
    				     display = ((Map.Entry)entryObj).getValue().toString();
    				    // The value must contain a "|", otherwise index 1 of the split does not
    				    // exist and the call throws.
    				    param.put("startTime", display.split("\\|")[0]);
    				    param.put("endTime", display.split("\\|")[1]);
                    }
				}	
				// The DAO receives planType one higher than the incoming value, so type "0" is
				// queried as "1" and type "2" as "3".
				param.put("planType", String.valueOf(Integer.parseInt(type)+1));
				param.put("user_id", users);
				result.add(achievementsReportDao.getPlanSubmitReply(param));
			}
		}else if (ReportsEnum.PlanReturnStatisticsGroup.getKey().toString().equals(params.get("reportId").toString())){
			Map<String,Object> param = new HashMap<String,Object>();
			// For type "2" startTime carries only a year. clear() zeroes every field, so setting
			// YEAR gives midnight on the first day of that year. roll on DAY_OF_YEAR wraps within
			// the same year without changing it, so stepping back one day lands on that year's
			// last day rather than the previous year's.
			if ("2".equals(type)){
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(Calendar.YEAR,Integer.valueOf(startTime));
				Date startDate = c.getTime();
				c.roll(Calendar.DAY_OF_YEAR, -1);
				Date endDate = c.getTime();
				startTime = DateUtil.format(startDate, "yyyy-MM-dd");
				endTime = DateUtil.format(endDate, "yyyy-MM-dd");
			}
			param.put("displayTime", startTime+"至"+endTime);
		    param.put("startTime", startTime);
		    // The end bound handed to the DAO is the day after the chosen end day, while
		    // displayTime keeps the chosen day; an end of day D is sent as D+1.
		    param.put("endTime", DateUtil.format(DateUtil.addDay(DateUtil.toDate(endTime+" 00:00:00" ),1),"yyyy-MM-dd"));
		    param.put("planType", String.valueOf(Integer.parseInt(type)+1));
		    List<Long> userList =  new ArrayList<Long>();
		    // user_id is a comma-separated list of numeric ids; an empty element or a non-number
		    // throws NumberFormatException. Unlike the per-period branch, this query receives a
		    // List<Long> rather than the raw string.
		    for (int i = 0; i <users.split(",").length;i++ ) {
		    	userList.add(Long.parseLong(users.split(",")[i]));
			}
		    param.put("user_id", userList);
			result.add(achievementsReportDao.getPlanSubmitReply(param));
		}
		// Each DAO call returned its own list of rows; they are concatenated in period order into
		// the single returned list.
		for (List<Map> lists : result) {
			for (Map map : lists) {
				returnList.add(map);
			}
		}
			return returnList;
	}

    //（事项统计 ） | 部门视角
    @Override
	public List<Map> getMatterReport(Map params) throws BusinessException {
		// time selects the range: 1 is the current week, 2 the current month and 4 a custom
		// start_time/end_time pair. In each branch the end date is exclusive, one day past the
		// last day shown.
		int type = Integer.parseInt(params.get("time").toString());
	    List<Map> resultList =  new ArrayList<Map>();
	    List<Map> returnList =  new ArrayList<Map>();
	    //计算时间区间
	    PerformanceReportUtils.reportTimeChange(params);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
    	Date startTime = null;
    	Date endTime = null;
		if (1 == type) {
			// DAY_OF_WEEK 1 is Calendar.SUNDAY, so the range runs seven days from this week's
			// Sunday to next week's Sunday, keeping the current clock time on both ends.
			cal.set(Calendar.DAY_OF_WEEK, 1);
			startTime = cal.getTime();
			cal.add(Calendar.WEEK_OF_MONTH, 1);
			cal.set(Calendar.DAY_OF_WEEK, 1);
			endTime = cal.getTime();
		} else if (2 == type) {
			// Runs from day 1 of the current month to day 1 of the next month, so the daily loop
			// below visits every day of this month.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			startTime = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			endTime = cal.getTime();
		} else if (4 == type) {
				// Custom dates are parsed as midnight and the end is moved one day on, so the
				// start and end days are both included; a range from D to D+2 yields three daily
				// rows.
				startTime = DateUtil.toDate(params.get("start_time").toString()+" 00:00:00" );
				cal.setTime(DateUtil.toDate(params.get("end_time").toString()+" 00:00:00"));
				cal.add(Calendar.DAY_OF_MONTH, 1);
				endTime = cal.getTime();
		} 
		//查询某人/部门事项数据
        if (ReportsEnum.EventStatistics.getKey().toString().equals(params.get("reportId").toString())){
			// Personal event report: one query covers the whole range, then one row per day is
			// built by walking the range with a cursor into the results.
			V3xOrgMember member = orgManager.getMemberById(Long.parseLong(params.get("user_id").toString()));
			Long departmentId = member.getOrgDepartmentId();
			String departmentName = orgManager.getDepartmentById(departmentId).getName();
            // departmentNum counts the department's members with a main post; it is passed as text
            // to both DAO queries.
            Long departmentNum = (long)orgManager.getMembersByDepartment(member.getOrgDepartmentId(), true, OrgConstants.MemberPostType.Main).size();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("startTime", format.format(startTime));
			map.put("endTime", format.format(endTime));
			map.put("departmentId", departmentId.toString());
			map.put("departmentNum", departmentNum.toString());
			map.put("user_id", String.valueOf(params.get("user_id")));
			map.put("name", member.getName());
			map.put("departmentName", departmentName);
			//查询数据库 取数
			resultList = achievementsReportDao.getMatterReport(map);
			// resultList is read by position through cursor i, so it must be in day order and
			// carry a "日期" value in yyyy-MM-dd that can be matched against each day.
			int i =0;
			while(startTime.before(endTime)){
				LinkedHashMap maps = null;
				Boolean isBefore = true;
				// Today and later days are not taken from resultList. Each gets its own single-day
				// query whose first row is used and must exist, and isBefore becomes false for it.
				if(startTime.after(DateUtil.currentDate())||(DateUtils.isSameDay(startTime,DateUtil.currentDate()))){
					Map<String,Object> param = new HashMap<String,Object>();
					param.put("startTime", format.format(startTime));
					param.put("endTime", format.format(DateUtils.addDays(startTime, 1)));
					param.put("departmentid", departmentId.toString());
					param.put("departmentnum", departmentNum.toString());
					param.put("user_id", String.valueOf(params.get("user_id")));
				
					List<Map> currentList= new ArrayList<Map>();
			        currentList = achievementsReportDao.getAfterCurrentDateMatterReport(param);
					maps = (LinkedHashMap) currentList.get(0);
					isBefore = false;
				}else{
					// Past days take the row under the cursor, cloned so that the label changes
					// below do not alter resultList; beyond the end of resultList an empty map is
					// used instead.
					if(i<=resultList.size()-1){
					    LinkedHashMap mapList = (LinkedHashMap) resultList.get(i);
					    maps = (LinkedHashMap) mapList.clone();
					}else{
						maps = new LinkedHashMap();
					}
				}
				String displayTime = DateUtil.format(startTime, "yyyy-MM-dd");
				// When the row's date is not the current day, the row is overwritten with zero
				// counts for this day and the cursor stays put, so the same result row is tried
				// again on the next day. Example: results for days 1 and 3 give day 1 matched
				// (i=1), day 2 zero-filled and day 3 matched (i=2).
				if (!displayTime.equals(maps.get("日期"))){
					maps.put("人员", member.getName());
					maps.put("部门", departmentName);
					maps.put("日期", displayTime);
					maps.put("计划", "0");
					maps.put("任务", "0");
					maps.put("事件", "0");
					maps.put("会议", "0");
					maps.put("合计", "0");
					maps.put("平均值", "0");
					maps.put("member_id", member.getId());
				}else{
					// A matched past row advances the cursor; a matched row for today or later has
					// its average shown as "-" instead.
					if(isBefore){
						maps.put("人员", member.getName());
						i++;
					}else{
						maps.put("平均值", "-");
					}
				}
				returnList.add(maps);
				// Advances by one calendar day until startTime reaches the exclusive end.
				cal = Calendar.getInstance();
				cal.setTime(startTime);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				startTime = cal.getTime();
			}
			return returnList;
		}
		//查询部门排名数据
        else if (ReportsEnum.EventStatisticsGroup.getKey().toString().equals(params.get("reportId").toString())){
			// Group ranking: one query over the whole range for every listed user, returned as the
			// DAO gives it, without per-day filling.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("startTime", format.format(startTime));
			map.put("endTime", format.format(endTime));
			map.put("displayTime", format.format(startTime)+"至"+ format.format(endTime));
			String users = String.valueOf(params.get("user_id"));
			List<Long> userList =  new ArrayList<Long>();
			for (int i = 0; i <users.split(",").length;i++ ) {
		    	userList.add(Long.parseLong(users.split(",")[i]));
			}
			map.put("user_id", userList);
			returnList = achievementsReportDao.getMatterGroupReport(map);
			
			return returnList;
		}
		// Any other reportId gives an empty list.
		return returnList;
	}
    
    //（常用统计）个人
    @Override
	public List<Map> getRoutineStatistics(Map params) throws BusinessException {
    	// Collects routine statistics for the users in user_id. appType 5, 6 and 7 query every
    	// available application with a fixed status per application and interleave the rows; 0 to
    	// 4 query a single application. The caller's params map is changed: range, department and
    	// user keys are added, and user_id and users are removed before returning.
    	List<Map> collList = new ArrayList<Map>();
    	List<Map> edocList = new ArrayList<Map>();
    	List<Map> planList = new ArrayList<Map>();
    	List<Map> meetList = new ArrayList<Map>();
    	List<Map> taskList = new ArrayList<Map>();
    	List<List<Map>> result = new ArrayList<List<Map>>();
    	List<Map> returnList = new ArrayList<Map>();
    	// When checkSystemProperty returns true, the task statistics are skipped in every branch.
    	boolean pflag = PerformanceReportUtils.checkSystemProperty();
    	int radioSort = Integer.parseInt(params.get("appType").toString());
    	int time = Integer.parseInt(params.get("time").toString());
    	String startTime = "";
    	String endTime = "";
    	// time below 3 takes a preset range from ReportUtils. 4 uses custom dates with the end
    	// pushed one day on, so end day D is sent as D+1. Any other value sends empty strings.
    	if(time<3){
    		Map<String,String> startAndEndTime = ReportUtils.getTimeRange(time);
    		startTime = startAndEndTime.get("startTime");
    		endTime = startAndEndTime.get("endTime");
    		params.put("startTime", startTime);
    		params.put("endTime", endTime);
    	}else if(4 == time){//自定义
			endTime = params.get("end_time").toString()+" 00:00:00";
			params.put("startTime", params.get("start_time").toString());
			params.put("endTime", DateUtil.format(DateUtil.addDay(DateUtil.toDate(endTime),1),"yyyy-MM-dd"));
    	}else{
    		params.put("startTime", "");
    		params.put("endTime", "");
    	}
		//查询部门平均值
    	String departmentId = String.valueOf(0L);
		// These fixed values go to the DAO as they are; the per-member average is rescaled further
		// down using real department sizes.
		String departNum = String.valueOf(8L);
		params.put("departmentId", departmentId);
		params.put("departNum", departNum);
		params.put("avgStart", params.get("startTime"));
		params.put("avgEnd", params.get("endTime"));
		// users carries the same ids as user_id, parsed to Long; a blank or non-numeric element
		// throws NumberFormatException.
		List<Long> userList = new ArrayList<>();
    	for (int i = 0; i < params.get("user_id").toString().split(",").length; i++) {
    		userList.add(Long.valueOf(params.get("user_id").toString().split(",")[i]));
		}
    	params.put("users", userList);
    	
		switch (radioSort) {
		// Each combined case sets status right before every query because all queries share the
		// params map, and a query sees whatever status was put just before it; reordering these
		// lines changes the results. appTypes "1" and "19,20,21" tell the two
		// getCollaborativeStatistics calls apart.
		case 5:
			    params.put("status", "0");
			    params.put("statusValue", "4");
    			params.put("appTypes", "1");
			    collList = achievementsReportDao.getCollaborativeStatistics(params);
			    // The edoc and meeting queries run only when those plugins are installed, so their
			    // lists may stay empty.
			    if(AppContext.hasPlugin("edoc")){
				    params.put("appTypes", "19,20,21");
                    edocList = achievementsReportDao.getCollaborativeStatistics(params);
			    }
                params.put("status", "2");
			    planList = achievementsReportDao.getPlanStatistics(params);
			    if(AppContext.hasPlugin("meeting")){
					params.put("status", "1");
			        meetList = achievementsReportDao.getMeetingStatistics(params);	
			    }
			    if(!pflag){
					params.put("status", "0");
				    taskList = achievementsReportDao.getTaskStatistics(params);
			    }
			    break;
		case 6:
			    params.put("status", "2");
			    params.put("statusValue", "13");
				params.put("appTypes", "1");
			    collList = achievementsReportDao.getCollaborativeStatistics(params);
			    if(AppContext.hasPlugin("edoc")){
				    params.put("appTypes", "19,20,21");
				    edocList = achievementsReportDao.getCollaborativeStatistics(params);
			    }
			    params.put("status", "3");
				planList = achievementsReportDao.getPlanStatistics(params);
			    if(AppContext.hasPlugin("meeting")){
					params.put("status", "2");
				    meetList = achievementsReportDao.getMeetingStatistics(params);
			    }
			    if(!pflag){
					params.put("status", "6");
					taskList = achievementsReportDao.getTaskStatistics(params);
			    }
				break;
		case 7:
			    params.put("status", "1");
			    params.put("statusValue", "2");
			    params.put("appTypes", "1");
				collList = achievementsReportDao.getCollaborativeStatistics(params);
			    if(AppContext.hasPlugin("edoc")){
				    params.put("appTypes", "19,20,21");
				    edocList = achievementsReportDao.getCollaborativeStatistics(params);
			    }
			    params.put("status", "0");
				planList = achievementsReportDao.getPlanStatistics(params);
			    if(AppContext.hasPlugin("meeting")){
					params.put("status", "0");
				    meetList = achievementsReportDao.getMeetingStatistics(params);
			    }
			    if(!pflag){
					params.put("status", "5");
					taskList = achievementsReportDao.getTaskStatistics(params);
			    }
				break;
		default:
			// For a single application only the matching query runs, and edoc, meeting and task
			// give no rows when their plugin is missing or pflag is set. params must hold a status
			// entry here, since toString is called on it.
			String appType = params.get("appType").toString();
			params.get("status").toString();
			if("0".equals(appType)){
				params.put("appTypes", "1");
				params.put("mimeTypeId", "1");
				result.add(achievementsReportDao.getCollaborativeStatistics(params));
			}else if("1".equals(appType)){
				if(AppContext.hasPlugin("edoc")){
					params.put("appTypes", "19,20,21");
					params.put("mimeTypeId", "2");
					result.add(achievementsReportDao.getCollaborativeStatistics(params));
				}
			}else if("2".equals(appType)){
				result.add(achievementsReportDao.getPlanStatistics(params));
			}else if("3".equals(appType)){
				if(AppContext.hasPlugin("meeting")){
					result.add(achievementsReportDao.getMeetingStatistics(params));
				}
			}else if("4".equals(appType)){
				if(!pflag){
					result.add(achievementsReportDao.getTaskStatistics(params));
				}
			}
		}
		//按行交替合并各应用的统计结果
		if(radioSort ==5 ||radioSort ==6||radioSort ==7){
			// Rows are grouped by position: for each index i the collaboration row comes first,
			// then the edoc, plan, meeting and task rows at the same index. Every non-empty list
			// must have at least as many rows as collList, and plan rows are read without a check.
			// Example: two rows in each of the five lists give coll0, edoc0, plan0, meet0, task0,
			// coll1 and so on.
			for (int i = 0; i < collList.size(); i++) {
				List<Map> collRows = new ArrayList<Map>();
				List<Map> edocRows = new ArrayList<Map>();
				List<Map> planRows = new ArrayList<Map>();
				List<Map> meetRows = new ArrayList<Map>();
				List<Map> taskRows = new ArrayList<Map>();
				collRows.add(collList.get(i));
				result.add(collRows);
				if(CollectionUtils.isNotEmpty(edocList)){
					edocRows.add(edocList.get(i));
					result.add(edocRows);
				}
				planRows.add(planList.get(i));
				result.add(planRows);
				if(CollectionUtils.isNotEmpty(meetList)){
					meetRows.add(meetList.get(i));
					result.add(meetRows);
				}
				if(CollectionUtils.isNotEmpty(taskList)){
					taskRows.add(taskList.get(i));
					result.add(taskRows);
				}
			}
		}
	    // depMap maps each user id string to the number of main-post members in that user's
	    // department.
	    Map<String,String> depMap = new HashMap<String,String>();
	    String[] userArray = params.get("user_id").toString().split(",");
	    for(int i=0;i<userArray.length;i++){
    	    V3xOrgMember member = orgManager.getMemberById(Long.parseLong(userArray[i]));
    	    int departmentNum = orgManager.getMembersByDepartment(member.getOrgDepartmentId(), true, OrgConstants.MemberPostType.Main).size();
    	    depMap.put(userArray[i], String.valueOf(departmentNum));
	    }
  		for (List<Map> lists : result) {
  			for (Map map : lists) {
  					// 平均数 is divided by the department size of the row's member_id and rounded
  					// half up to a whole number; 45.0 in a department of 10 gives 4.5, stored as
  					// 5. A member missing from depMap divides by 1.0, and each row must carry
  					// member_id.
  					double total = Double.parseDouble(ParamUtil.getString(map, "平均数", "0.0"));
  					double depAvg = Double.parseDouble(ParamUtil.getString(depMap, map.get("member_id").toString(), "1.0"));
  					BigDecimal avg = new BigDecimal(total/depAvg).setScale(0,BigDecimal.ROUND_HALF_UP);
  					map.put("平均数", avg);
  					returnList.add(map);
  			}
  		}
		// These keys are removed from the caller's map, so a caller reusing the map must set
		// user_id again.
		params.remove("user_id");
		params.remove("users");
		return returnList;
	}
	
  //（协同发起统计|待办）个人
  @Override
	public List<Map> getCollaborativeSendPending( Map params)throws BusinessException {
	  // Builds one row per month from start_time to end_time with the current user's sent or
	  // pending collaboration or edoc counts. Months without data are filled with zeros, and each
	  // row gets drill-down dates.
	  List<Map> resultList =  new ArrayList<Map>();
	  List<Map> returnList =  new ArrayList<Map>();
	  // Only Checkbox1 present gives CollType "Self" and only Checkbox2 present gives "Templete";
	  // both or neither leave it empty.
	  Object selfCheckbox = params.get("Checkbox1");
	  Object templateCheckbox = params.get("Checkbox2");
			
		// The department size passed as avgNum comes from the current user, not from any id in
		// params.
		V3xOrgMember member = orgManager.getMemberById(AppContext.currentUserId());
		int departmentNum = orgManager.getMembersByDepartment(member.getOrgDepartmentId(), true, OrgConstants.MemberPostType.Main).size();
		// Both inputs are yyyy-MM. The end is day 2 of the end month, so the monthly loop, which
		// steps from day 1, still includes the end month. For months 1 to 3 there are three rows,
		// because month 4 day 1 is after month 3 day 2.
		Date startTime = DateUtil.toDate(params.get("start_time").toString() + "-01" + " 00:00:00" );
		Date endTime = DateUtil.toDate(params.get("end_time").toString() + "-02" + " 00:00:00");
		int flowStatus = Integer.parseInt(params.get("flowStatus").toString());
		String status="";
		String CollType="";
		// flowStatus 0 queries both states 2 and 4 as a list, 1 only state 2 and 2 only state 4;
		// the same values go into each row as type. Other values leave state unset and type empty.
		if(flowStatus==0){
			status = "2,4";
			List list= new ArrayList();
			list.add(2L);
			list.add(4L);
			params.put("state", list);
                }else if(1==flowStatus){
			status = "2";
			params.put("state", 2L);
                }else if(2 == flowStatus ) {
			status = "4";
			params.put("state", 4L);
                }
                if (selfCheckbox!=null&& templateCheckbox == null){
                	CollType = "Self";
                }else if (selfCheckbox==null&&templateCheckbox!=null){
                	CollType = "Templete";
		} 
		String flowType = params.get("flowType").toString();
		Map<String,Object> map = null;
		params.put("avgNum", departmentNum);
		// The cast requires the DAO to return an ArrayList.
		resultList = (ArrayList<Map>) achievementsReportDao.getCollaborativeSendPending(params);
		int i =0;
		// resultList is consumed in order through cursor i and must be sorted by month, with 时间 in
		// yyyy-MM. A matching row is cloned and advances the cursor; a month without one gets a
		// fresh zero row.
		while(startTime.before(endTime)){
			LinkedHashMap mapList = null;
			//无数据情况
			if(resultList.size()==0){
				mapList = new LinkedHashMap();
			}else{
				if(i<=resultList.size()-1){
					mapList = (LinkedHashMap) resultList.get(i);
				}
			}
			map = new LinkedHashMap();
			String displayTime = DateUtil.format(startTime, "yyyy-MM");
			String start_time = DateUtil.format(Datetimes.getFirstDayInMonth(startTime), "yyyy-MM-dd");
			String end_time = DateUtil.format(Datetimes.getLastDayInMonth(startTime), "yyyy-MM-dd");
			
			if(i<=resultList.size()-1){
			    map = (LinkedHashMap) mapList.clone();
			}else{
				map = new LinkedHashMap();
			}
			if (!displayTime.equals(map.get("时间"))){
				map.put("时间", displayTime);
				// flowType "0" fills the collaboration count together with bodyType "10"; any
				// other value fills the edoc count with a Long zero.
				if ("0".equals(flowType)){
				   map.put("协同", "0");
				   map.put("bodyType", "10");
				}else{
				   map.put("公文", 0L);
				}
			    map.put("部门平均值", "0");
			}else{
				i++;
				if ("0".equals(flowType)){
				  map.put("bodyType", "10");
				}
				// Matched rows keep their counts but get a "0" department average when the DAO
				// returned none.
				if(map.get("部门平均值")==null){
					map.put("部门平均值", "0");
				}
			}
			// Every row gets the status text, CollType and the first and last day of its month for
			// drill-down links.
			map.put("type", status);
			map.put("collType", CollType);
			map.put("start_time", start_time);
			map.put("end_time", end_time);
			returnList.add(map);
			Calendar cal = Calendar.getInstance();
			cal.setTime(startTime);
			cal.add(Calendar.MONTH, 1);
			startTime = cal.getTime();
				}

			// Rows that carry an id have it replaced by that member's name; rows without one are
			// left alone.
			for (int index = 0; index < returnList.size(); index++) {
				Map mt = returnList.get(index);
				if(mt.get("id")==null){
					continue;
				}else{
					Long  mem_id= Long.valueOf(mt.get("id").toString());
					if(mem_id!=null){
						V3xOrgMember mem = orgManager.getMemberById(mem_id);
						mt.put("id", mem.getName());
					}
				}
		}
		return returnList;
	}

  //（模板发起统计|待办）个人
  @Override
  public List<Map> getTempleteSendPending(Map params) throws BusinessException {
	  // Returns one row per month for each top template, holding that template's send count or 0.
	  // The template list comes from getTopTemplete, cut to the first flowTemplateNum entries in
	  // DAO order.
	  List<Map> returnList =  new ArrayList<Map>();
	  List<Map> topList =  new ArrayList<Map>();
 	  List<Map> list;
	  // bodyType "20" and state are added to the caller's params and used by both DAO queries. A
	  // flowStatus other than 0, 1 or 2 throws BusinessException.
	  params.put("bodyType", "20");
	  int flowStatus = Integer.parseInt(params.get("flowStatus").toString());
	  switch (flowStatus) {
	  case 0:
			List states= new ArrayList();
			states.add(2L);
			states.add(4L);
			params.put("state", states);
		  break;
	  case 1:
		  	params.put("state", 2L);
		  	break;
	  case 2 :
		 	params.put("state", 4L);
		 	break;
	  default:
		  throw new  BusinessException();
	  }
	  //查询模板使用率
	  List<Map> topsList = achievementsReportDao.getTopTemplete(params);
	  int num = Integer.parseInt(params.get("flowTemplateNum").toString());
	  int maxNum = 0;
	  List<Long> templeteIds = new ArrayList<Long>();
	  // maxNum ends as the index of the last template taken, one less than the count; num 5 with 3
	  // templates available gives maxNum 2.
	  for (int i = 0; i < topsList.size() && i < num; i++) {
		  templeteIds.add(Long.valueOf(topsList.get(i).get("templeteid").toString()));
		  topList.add(topsList.get(i));
		  maxNum = i;
      }
	  // With no templates there are no rows, and the detail query is skipped.
	  if(CollectionUtils.isEmpty(templeteIds)){
		  return returnList;
	  }
	  // The detail list must be ordered by month (时间 as yyyy-MM), since it is consumed with one
	  // cursor across all months.
	  params.put("templeteIds", templeteIds);
	  //查询主报表信息
      list = achievementsReportDao.getTempleteSendPending(params);
	  Date startTime = DateUtil.toDate(params.get("start_time").toString() + "-01" + " 00:00:00" );
	  // The end is day 1 of the end month plus one month, so the loop includes the end month.
	  Date endTime = DateUtil.toDate(params.get("end_time").toString() + "-01" + " 00:00:00");
		endTime = DateUtil.addMonth(endTime,1);
	  int i =0;
	  while(startTime.before(endTime)){
		  String checkMonth = DateUtil.format(startTime, "yyyy-MM");
		  String start_time = DateUtil.format(Datetimes.getFirstDayInMonth(startTime), "yyyy-MM-dd");
		  String end_time = DateUtil.format(Datetimes.getLastDayInMonth(startTime), "yyyy-MM-dd");
		  List<Map> midList = new ArrayList<Map>();
		  // Takes up to maxNum+1 consecutive rows for this month from the cursor; a row for
		  // another month stops the cursor without being consumed. Running past the end of the
		  // list throws inside the try, and the empty catch then ends collection for this month.
		  try {
			  for (int j = 0; j <= maxNum; j++) {
				  if(checkMonth.equals(list.get(i).get("时间").toString())){
					  midList.add(list.get(i));
					  i++;
			      }
			}	   
		  } catch (Exception e) {
		}
		  // For each top template in order, finds its row in midList. Removing that row inside the
		  // loop works only because the break follows at once, which avoids a
		  // ConcurrentModificationException.
		  for (Map entryObj : topList) {
			  boolean hasNum = true;
			  for (Map data : midList) {
				  if(entryObj.get("templeteid").toString().equals(data.get("模板").toString())){
					  Map map = new LinkedHashMap();
					  map.put("时间", checkMonth);
					  map.put("模板", entryObj.get("templatename").toString());
					  map.put("数量", Long.parseLong(data.get("数量").toString()));
					  map.put("templeteid",entryObj.get("templeteid"));
					  String type=null;
					  // type joins a state list with commas, so [2, 4] gives "2,4"; a single state
					  // value is copied as it is.
					  if (params.containsKey("state")){
		                    if (params.get("state") instanceof Collection){
		                        List stateList = (List) params.get("state");
			                    if (CollectionUtils.isNotEmpty(stateList)){
			                    	type=stateList.get(0).toString();
					                for (int k=1; k < stateList.size();k++){
					                	type = type+","+stateList.get(k).toString();
				                    }
			                    }
		                    }else {						                    	
		                    	type = params.get("state").toString();
		                    }
					  }
					  map.put("type", type);
					  map.put("start_time", start_time);
					  map.put("end_time", end_time);
					  returnList.add(map);
					  midList.remove(data);
					  hasNum = false;
					  break;
				  }
		       }
			  // A template with no row this month still gets a row with count 0, so every month
			  // lists every top template.
			  if(hasNum){
				  Map map = new LinkedHashMap();
				  map.put("时间", checkMonth);
				  map.put("模板", entryObj.get("templatename").toString());
				  map.put("数量", 0L);
				  map.put("templeteid",entryObj.get("templeteid"));
				  String type=null;
				  if (params.containsKey("state")){
	                    if (params.get("state") instanceof Collection){
	                        List stateList = (List) params.get("state");
		                    if (CollectionUtils.isNotEmpty(stateList)){
		                    	type=stateList.get(0).toString();
				                for (int k=1; k < stateList.size();k++){
				                	type = type+","+stateList.get(k).toString();
			                    }
		                    }
	                    }else {						                    	
	                    	type = params.get("state").toString();
	                    }
				  }
				  map.put("type", type);
				  map.put("start_time", start_time);
				  map.put("end_time", end_time);
				  returnList.add(map);
			  }
		}
		  startTime = DateUtil.addMonth(startTime,1);
	}

		return returnList;
	}
    
  //（逾期流程）个人
  @Override
	public List<Map> getOverdueFlowStatistics(Map params)throws BusinessException {
	  // Returns the DAO rows with their overdue and not-overdue counts adjusted and with
	  // drill-down state and dates added.
	  List<Map> list =  new ArrayList<Map>();
	  list = achievementsReportDao.getOverdueFlowStatistics(params);
	  // flowOverTimeStatus 0 gives status "3,4", 1 gives "3" and 2 gives "4"; other values leave
	  // it empty.
	  int flowState = Integer.parseInt(params.get("flowOverTimeStatus").toString());
	  String startTime = params.get("start_time").toString()+"-01" + " 00:00:00";
	  String endTime =params.get("end_time").toString()+"-01" + " 00:00:00";
	  String status="";
      if (flowState == 0 ){
		  status = "3,4";
		
	 }else if (1 == flowState){
	      status = "3";
		 
	 }else if (2 == flowState ) {
		 status = "4";
		 
	 }
      // Except for status "3", the range becomes the first day of the start month to the last day
      // of the end month; for "3" the rows get blank dates.
      if(!"3".equals(status)){
    	  startTime = DateUtil.format(Datetimes.getFirstDayInMonth(DateUtil.toDate(startTime)), "yyyy-MM-dd");
    	  endTime = DateUtil.format(Datetimes.getLastDayInMonth(DateUtil.toDate(endTime)), "yyyy-MM-dd");
      }
	
      for (Map map : list) {
		// 未超期 is reduced by 超期, so 10 and 3 become 7. A missing 超期 becomes 0 and leaves 未超期 as it
		// is; 未超期 must be present in each row.
		if(map.get("超期")==null){
			map.put("超期", 0L);
			map.put("未超期", Long.parseLong(map.get("未超期").toString())-0L);
		}else{
			map.put("未超期", Long.parseLong(map.get("未超期").toString())-Long.parseLong(map.get("超期").toString()));
		}
		map.put("state", status);
		map.put("start_time", "3".equals(status)?"":startTime);
		map.put("end_time", "3".equals(status)?"":endTime);
      }

	return list;
}
    
	/**
	 * 作用：翻页
	 * @param list 翻页的list
	 * @return 返回翻页list
	 */
	private <T> List<T> pagenate(List<T> list) {
		if(list == null || list.size() == 0) {
			return new ArrayList<T>();
		}
		
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		
		Pagination.setRowCount(list.size());
		
		List<T> subList = null;
		if(first > list.size()) {
			first = 0;
		}
		
		if(first + pageSize > list.size()) {
			subList = list.subList(first, list.size());
		}else {
			subList = list.subList(first, first + pageSize);
		}
		
		return subList;
	}
    
	
	/**
	 * 作用：效率分析
	 * @param params 查询条件
	 * @return 列表数据及图表
	 * @throws Exception
	 */
	@Override
	public List<Map> queryEfficiencyAnalysiszList(Map params) throws Exception{
		// Lists each flow of one template with its standard duration, run time and efficiency in
		// the order set by queryEffeiciency, followed by the chart map. The template-wide average
		// run time and over-standard ratio are repeated in every row.
		List<SimpleSummaryModel> ssmList = null;
		// With no templeteId, queryEffeiciency returns nothing and only the chart map is returned.
		String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
		ssmList = queryEffeiciency(params);	
		List<Chart> anyChart =getEfficiencyChart(ssmList,params);
		
		List<Map> returnList = new ArrayList<Map>();
		
		Map map = null;

		CtpTemplate t = null;
		Long standarduration = null;

		if(Strings.isNotBlank(templeteId)){
			t = templateManager.getCtpTemplate(Long.valueOf(templeteId));
			if(t!=null){
			  // A template without a standard duration counts as 0.
			  standarduration = t.getStandardDuration()==null?0L:t.getStandardDuration().longValue();
			}
		}
	   		
		//平均运行天数（工作日）
		Integer avgRunWorkTime = getAvgRunWorkTime(params,t);
		//超过基准时长的占比
		Double radio =getRadioltStandarduration(params,t, null);
		int i = 0;
		if (!CollectionUtils.isEmpty(ssmList)){
		   for (SimpleSummaryModel simpleSummaryModel : ssmList) {		
			   map = new LinkedHashMap();
			   //流程的标题名称
			   String tempName = simpleSummaryModel.getSubject();
			   //运行的工作时长
			   String runWorkTime = "null".equals(simpleSummaryModel.getRunWorkTime())||"".equals(simpleSummaryModel.getRunWorkTime())?"0":simpleSummaryModel.getRunWorkTime();
			   
			   //运行效率
			   String efficiency = "null".equals(simpleSummaryModel.getEfficiency())||"".equals(simpleSummaryModel.getEfficiency())?"0.0":simpleSummaryModel.getEfficiency();
				  
			   // Values stored as the text "null" or as empty text are shown as a run time of 0
			   // and an efficiency of 0.0.
			   map.put("流程标题", tempName);
			   map.put("基准时长", Functions.showDateByNature(Integer.parseInt(standarduration.toString())));
			   if (runWorkTime!=null){
                  map.put("运行时长", Functions.showDateByWork(Integer.parseInt(runWorkTime)));
               }else{
  				  map.put("运行时长", String.valueOf("0"));
               }
			   
			   // Zero efficiency is shown as a dash rather than as 0%.
			   if (efficiency!=null && !"0.0".equals(efficiency)){
  				  map.put("运行效率(基准时长/运行时长)", Functions.showNumber2Percent(Double.parseDouble(efficiency)));
  			   }else{
  				  map.put("运行效率(基准时长/运行时长)", "－");
 			   }
   		
			   map.put("summaryId", simpleSummaryModel.getId());	
			   map.put("subject",simpleSummaryModel.getSubject());
			   map.put("appTypeName",simpleSummaryModel.getAppTypeName());
			   map.put("templeteId", params.get("templeteId"));
			   map.put("avgRunWorkTimeEff", Functions.showDateByWork(avgRunWorkTime));     
			   map.put("gtSDRadio", Functions.showNumber2Percent(radio));
			   
			   returnList.add(map);
			   i++;
			}
		}

		map = new LinkedHashMap();
		map.put("chartList", anyChart);
		
		// i equals the row count, so the chart map always lands last; callers reading rows must
		// skip it.
		returnList.add(i, map);
		
		return returnList;
	}
	
	
	/**
	 * 作用：效率分析 获取图表
	 * @param ssmList
	 * @return 图表列表
	 * @throws NumberFormatException 
	 * @throws BusinessException 
	 */
	private List<Chart> getEfficiencyChart(List<SimpleSummaryModel> ssmList,Map params) throws NumberFormatException, BusinessException {
		// Builds one combined chart: series 0 is the standard-duration line, series 1 the run-time
		// column and series 2 the efficiency line. Every per-series list below (data, ids, types,
		// names, extra axis names, tooltips) is index-aligned, so adding a series means adding to
		// each list.
		AnyChart efficiencyChart = new AnyChart();
		
		List<List<String>> dataList = new ArrayList<List<String>>();		
		List<String> stringDataListStandard = new ArrayList<String>();
		dataList.add(stringDataListStandard);  
		List<String> stringDataListRunWorkTime = new ArrayList<String>();
		dataList.add(stringDataListRunWorkTime);
		List<String> stringDataListEfficiency = new ArrayList<String>();
		dataList.add(stringDataListEfficiency);
 
		List<List<String>> dataIdDataList = new ArrayList<List<String>>();		
		List<String> standIdData = new ArrayList<String>();
		dataIdDataList.add(standIdData);  		
		List<String> rwtIdData = new ArrayList<String>();
		dataIdDataList.add(rwtIdData);  
		List<String> effIdData = new ArrayList<String>();
		dataIdDataList.add(effIdData);
  
  
		List<String> indexNames = new ArrayList<String>();
		
		CtpTemplate t = null;
		Long standarduration = null;
		
	   	String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();	

		if(Strings.isNotBlank(templeteId)){
			t = templateManager.getCtpTemplate(Long.valueOf(templeteId));
			if(t!=null){
			  standarduration = t.getStandardDuration()==null?0L:t.getStandardDuration().longValue();
			}
		}
	   		
		//平均运行时间
		getAvgRunWorkTime(params,t);
		//超过基准时长的占比
		getRadioltStandarduration(params,t, null);
		
		int i = 0;
		//运行时长，运行效率走势图
		if (!CollectionUtils.isEmpty(ssmList)){
		   for (SimpleSummaryModel simpleSummaryModel : ssmList) {	
			   //流程名字一样，需要加上(0),(1)以此类推
			   String tempName = simpleSummaryModel.getSubject()+ "(" +i+ ")";
			   // The index keeps category names unique when flows share a subject: "X(0)", "X(1)".
			   indexNames.add(tempName);
			   //运行的工作时长
			   String runWorkTime = simpleSummaryModel.getRunWorkTime();
			   //运行效率
			   String efficiency = simpleSummaryModel.getEfficiency();			   
			   
			   //标准
			   stringDataListStandard.add(getHourByMinutes(standarduration));
			   
			   //运行时间
			   if (runWorkTime!=null){
			      // Durations are minutes turned into hours with two decimals, so 90 gives "1.50";
			      // efficiency ratios become percentages, so 0.8 gives "80.00".
			      stringDataListRunWorkTime.add(String.valueOf(getHourByMinutes(Long.parseLong(runWorkTime))));
			   }else{
				  stringDataListRunWorkTime.add(String.valueOf("0"));
			   }
			   
			   //运行效率
			   if (efficiency!=null){
				  stringDataListEfficiency.add(String.valueOf(getPercent(Double.parseDouble(efficiency))));
			   }else{
				  stringDataListEfficiency.add(String.valueOf("0"));
			   }
			   
			   // Each point's id is the summary id, the same for all three series.
			   standIdData.add(String.valueOf(simpleSummaryModel.getId()));
			   rwtIdData.add(String.valueOf(simpleSummaryModel.getId()));
			   effIdData.add(String.valueOf(simpleSummaryModel.getId()));
			   
			   simpleSummaryModel.getAppTypeName();
			   i++;
			}
		}
	
		List<Integer> seriesTypes = new ArrayList<Integer>();	
		seriesTypes.add(ChartTypeEnum.line_vertical.getKey());   	
		seriesTypes.add(ChartTypeEnum.column.getKey());
		seriesTypes.add(ChartTypeEnum.line_vertical.getKey());
		
	    List<String> seriesNames = new ArrayList<String>();
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.standard"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.runTime"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.runEff"));
	    
	    LabelsNode yLabels = new LabelsNode();
	    yLabels.setFormat("{%Value}{trailingZeros:false}" + ResourceUtil.getString("performanceReport.time.hour"));
	    
	    List<String> extraYaxisNameList= new ArrayList<String>();
	    extraYaxisNameList.add("");
	    extraYaxisNameList.add("");
	    // Series 2 is drawn on an extra Y axis named "a", which is matched by name to the
	    // ExtraYaxisNode below, so its labels show % while the main axis shows hours.
	    String extraName = "a";
	    extraYaxisNameList.add(extraName);
	    
	    List<ExtraYaxisNode> extraYaxisNodeList = new ArrayList<ExtraYaxisNode>();
	    ExtraYaxisNode extraYaxisNode = new ExtraYaxisNode();
	    extraYaxisNode.setName(extraName);
	    LabelsNode yLabels_ = new LabelsNode();
	    yLabels_.setFormat("{%Value}{trailingZeros:false}%");
	    extraYaxisNode.setyLabels(yLabels_);
	    extraYaxisNodeList.add(extraYaxisNode);
	    
	    List<String> extraSeriesTooltip = new ArrayList<String>();
	    extraSeriesTooltip.add("{%Name}-{%SeriesName}-{%Value}{trailingZeros:false}"+ResourceUtil.getString("performanceReport.time.hour"));
	    extraSeriesTooltip.add("{%Name}-{%SeriesName}-{%Value}{trailingZeros:false}"+ResourceUtil.getString("performanceReport.time.hour"));
	    extraSeriesTooltip.add("{%Name}-{%SeriesName}-{%Value}{trailingZeros:false}%");
	    
		efficiencyChart.setDataList(dataList);
		efficiencyChart.setIndexNames(indexNames);
		efficiencyChart.setDataIdList(dataIdDataList);
	    efficiencyChart.setSeriesTypes(seriesTypes);
	    efficiencyChart.setSeriesNames(seriesNames);	    
	    efficiencyChart.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
	    efficiencyChart.setyLabels(yLabels);	    
	    efficiencyChart.setExtraYaxisNameList(extraYaxisNameList);
	    efficiencyChart.setExtraYaxisNodeList(extraYaxisNodeList);
	    efficiencyChart.setExtraSeriesTooltip(extraSeriesTooltip);
	    
		JSONUtil.toJSONString(anyChartManager.getChartWithXML(efficiencyChart));

		List<Chart> chartList = new ArrayList<>();
		chartList.add(efficiencyChart);
		
		return chartList;
	}
	
	//平均运行时间
	private Integer getAvgRunWorkTime(Map params,CtpTemplate t) {
    	// Returns the average run work time of the template's flows in the chosen states and days.
    	// It returns 0 when the dates or template id are blank or anything fails; every exception,
    	// including a missing templeteId key or a null template, is logged and swallowed.
    	try {
    		User user = AppContext.getCurrentUser();
    		String beginDate = params.get("start_time").toString();
    		String endDate =  params.get("end_time").toString();
    		String templeteId = params.get("templeteId").toString();
    		String[] states = null;		
    		// The efficiency report sends one flowstate value. Other reports send up to three
    		// checkbox values, where a missing value or the text "null" becomes an empty entry.
    		if(ReportsEnum.EfficiencyAnalysis.getKey().toString().equals(params.get("reportId").toString())) {
    			states = new String[]{params.get("flowstate").toString()};
    		}else {
    			Object flowstate0 = params.get("flowstate0");
        		Object flowstate1 = params.get("flowstate1");
        		Object flowstate3 = params.get("flowstate3");
        		states = new String[]{flowstate0!=null&&!("null").equals(flowstate0)?flowstate0.toString():"",
        				flowstate1!=null&&!("null").equals(flowstate1)?flowstate1.toString():"",
        						flowstate3!=null&&!("null").equals(flowstate3)?flowstate3.toString():""};

    		}
    		List<Integer> sl =new ArrayList<Integer>();
    		if(states != null){
    			//状态从其他页面进来的值可能是70|80 表现 运行中 或 停止
    			// 4，70|80，格式，需要处理
    			String sstate = states[0];
    			// Only the first entry is inspected: "|" becomes ",", and if the entry then holds
    			// a comma, the split replaces the whole array. Example: "4,70|80" becomes [4, 70,
    			// 80].
    			if(sstate.indexOf("|")!=-1){
    				sstate = StringUtil.replaceAllString(sstate, "|", ",");
    			}
    			if(sstate.indexOf(",")!=-1){
    				states = sstate.split(",");
    			}
    			
    			// Empty entries are skipped; a non-numeric one throws and ends in the catch with
    			// 0.
    			for (String s : states) {
        			if(!("").equals(s)){
        				sl.add(Integer.parseInt(s));
        			}
    			}
    		}
    		
    		if (Strings.isBlank(beginDate) || Strings.isBlank(endDate) || Strings.isBlank(templeteId)) {
    			return 0;
    		}
    		
    		//根据模板id ，取模板 ，进行分类处理（协同，表单 按照col来处理，公文 按照edoc来处理）
    		if(isEDocTemplete(t.getModuleType())){
    		  // Edoc templates use the edoc manager and all others the collaboration manager. Both
    		  // get the range from the first moment of the begin day to the last moment of the end
    		  // day.
    		  return edocSummaryManager.getAvgRunWorkTimeByTempleteId(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.getTodayFirstTime(beginDate),Datetimes.getTodayLastTime(endDate));
    		}else{
    		  return col4WFAnalysisManager.getAvgRunWorkTimeByTempleteId(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.getTodayFirstTime(beginDate),Datetimes.getTodayLastTime(endDate));
    		}
    		

    	} catch (Exception e) {
    		log.error("根据模板计算基准处理时间出错",e);
    		return 0;
    	}
	}

	/**
	 * 判断是不是公文的模板
	 * 
	 * @param moduleType
	 * @return
	 */
	private boolean isEDocTemplete(Integer moduleType) {
		  boolean returnValue = false;
		  // moduleType is unboxed, so a null throws; the result is true only for the three edoc
		  // ModuleType ordinals.
		  if(moduleType == ModuleType.edocSend.ordinal() || moduleType == ModuleType.edocSign.ordinal() || moduleType == ModuleType.edocRec.ordinal()){
			  returnValue = true;
		  }
		  return returnValue;
	}
	
	//超过基准时长的占比
	private Double getRadioltStandarduration(Map params,CtpTemplate t, Long deadline) throws NumberFormatException, BusinessException {
		// Returns the share of finished flows whose work time exceeds a threshold. The threshold
		// is deadline when given, otherwise the template's standard duration converted to work
		// time for the template's account. Every call in this class passes null, so the standard
		// duration is used. Exceptions are not caught here.
		User user = AppContext.getCurrentUser();
		String beginDate = params.get("start_time").toString();
		String endDate =  params.get("end_time").toString();
	   	String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
	   	List<Integer> sl =new ArrayList<Integer>();
	   	sl.add(ColConstant.flowState.finish.ordinal());
	    if (Strings.isBlank(beginDate) || Strings.isBlank(endDate) || Strings.isBlank(templeteId)) {
	      return 0.0;
	    }
	    
	    // 结束日期取到当天最后一秒
	    endDate += " " + "23:59:59";
	   		
	   	// endDate now carries 23:59:59, so Datetimes.parse below covers the whole end day.
	   	double radio = 0.0;
	   	Integer allCaseCount = 0;
	   	Integer gtSDCaseCount =0;
	   	Integer standardDuration = (int)(t.getStandardDuration()==null?0L:t.getStandardDuration().longValue());
		Long workStandarDuration = workTimeManager.convert2WorkTime(Long.valueOf(standardDuration), t.getOrgAccountId());
	   	  if(isEDocTemplete(t.getModuleType())){
	   	   	  allCaseCount = edocSummaryManager.getCaseCountByTempleteId(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.parse(beginDate),Datetimes.parse(endDate));
			  gtSDCaseCount = edocSummaryManager.getCaseCountGTSD(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.parse(beginDate),Datetimes.parse(endDate),deadline==null?workStandarDuration.intValue():deadline.intValue());
	  	   }else{
	  		  //普通模板：协同，表单
	  		  allCaseCount = col4WFAnalysisManager.getCaseCountByTempleteId(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.parse(beginDate),Datetimes.parse(endDate));
			  gtSDCaseCount = col4WFAnalysisManager.getCaseCountGTSD(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.parse(beginDate),Datetimes.parse(endDate),deadline==null?workStandarDuration.intValue():deadline.intValue());
	  	   }
	   	  	// Example: 3 of 12 finished flows over the threshold give 0.25. A null or zero total
	   	  	// leaves 0.0 and avoids dividing by zero.
	   	  	if (allCaseCount!=null && allCaseCount!=0){
			   radio = gtSDCaseCount/(allCaseCount*1.0);
	        }
		return radio;
	}

	/**
	 * 作用：效率分析中的运行效率
	 * @param params 查询条件
	 * @return
	 * @throws Exception 
	 */
	private List<SimpleSummaryModel> queryEffeiciency(Map params) throws Exception {

		// Returns the template's flows in the range with their run time and efficiency, or an
		// empty list when the template or dates are blank.
		List<SimpleSummaryModel> ssmList = new ArrayList<SimpleSummaryModel>();
		User user = AppContext.getCurrentUser();
		String beginDate = params.get("start_time").toString();
		String endDate =  params.get("end_time").toString();
	   	String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
	   
		if (Strings.isBlank(templeteId) || Strings.isBlank(beginDate) || Strings.isBlank(endDate)) {
			return ssmList;
		}

		ssmList = workFlowAnalysisManager.getEfficiencyAnalysis(user.getLoginAccount(), Long.parseLong(templeteId), Datetimes.getTodayFirstTime(beginDate), Datetimes.getTodayLastTime(endDate));
		// Orders by efficiency, highest first; when the efficiency text is equal, the larger run
		// time comes first. A null model, or a value that fails to parse, compares as 0, that is,
		// as equal.
		Comparator<SimpleSummaryModel> comparator = new Comparator<SimpleSummaryModel>() {
			@Override
			public int compare(SimpleSummaryModel a, SimpleSummaryModel b) {
				if (a == null || b == null){
					return 0;
				}
				int res = 0;
				try {
					String aEfficiency = a.getEfficiency();
					String bEfficiency = b.getEfficiency();
					if (Double.parseDouble(aEfficiency)  > Double.parseDouble(bEfficiency)) {
						res = -1;
					} else if (aEfficiency.equals(bEfficiency)){
						if (Double.parseDouble(a.getRunWorkTime()) >= Double.parseDouble(b.getRunWorkTime())){
							res =  -1;
						}else{
							res = 1;
						}
					}else{
						res = 1;
					}
				}catch(Exception e){
					res = 0;
				}
				return res;
			}
			
		};
		
		// 先按效率由高到低排序，再反转为由低到高
		Collections.sort(ssmList, comparator);
		Collections.reverse(ssmList);
		return ssmList;
	}
	
	/**
	 * 分钟转换为小时，小数点后两位
	 * @param minutes
	 * @return
	 */
	private String getHourByMinutes(Long minutes){
		// Splits the value into whole hours and leftover minutes: 135 gives 2 and 15, so 2 + 15/60
		// = 2.25 and the result is "2.25". A null argument throws on unboxing, and String.format
		// uses the default locale's decimal sign.
		Double dot = Double.valueOf(String.valueOf(minutes%60));
		Double min = Double.valueOf(String.valueOf(minutes/60));
		return String.format("%.2f", min+dot/60);
	}
	
	private String getPercent(Double percent){
		// A ratio becomes a percentage with two decimals: 0.256 gives "25.60".
		return String.format("%.2f", percent*100);
	}
	
	//(节点分析)
	@Override
	public List<Map> queryNodeAnalysiszList(Map params) throws NumberFormatException, BusinessException {

		// Lists each node of one template's finished flows with its timeout ratio and average
		// handling time, followed by the chart map.
		List<NodeAnalysis> naList = new ArrayList<NodeAnalysis>();
		
		User user = AppContext.getCurrentUser();
	  	String beginDate = params.get("start_time").toString();
	  	String endDate = params.get("end_time").toString();
		String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
  
		
		List<Integer> states = new ArrayList<Integer>();
		// Only done affairs are analysed.
		states.add(StateEnum.col_done.key());
		
		boolean isCol = false;
		
		//根据模板id值，查询模板
		
		CtpTemplate t = null;
		
		if(Strings.isNotBlank(templeteId)){
		  t = templateManager.getCtpTemplate(Long.valueOf(templeteId));
		  // Collaboration and form templates set isCol; every other module type is passed as
		  // non-collaboration. A given templeteId must resolve to a template, since getModuleType
		  // is called on it.
		  if (isColOrFormTemplete(t.getModuleType())){
			  isCol = true;
		  }
		}
		
		// If the template, begin or end is blank, the list stays empty, yet the chart map is still
		// appended.
		if (Strings.isNotBlank(templeteId) && Strings.isNotBlank(beginDate) && Strings.isNotBlank(endDate)) {						
		    Date startDate = Datetimes.getTodayFirstTime(beginDate);
			Date endDat = Datetimes.getTodayLastTime(endDate);
			
			naList = workFlowAnalysisManager.getNodeAnalysisiList(t,user.getLoginAccount(),isCol,states, startDate, endDat);

		}
		List<Map> result = new ArrayList<Map>();
		Map map = null;
		int i = 0;
		if(!CollectionUtils.isEmpty(naList)){
			for (NodeAnalysis node : naList) {
				map = new LinkedHashMap();
				
				map.put("节点权限", node.getPolicyName());
				map.put("节点名称", node.getName());
				map.put("超时率", Functions.showNumber2Percent(node.getOverRadio()));
				// The average handling time is stored as a Long; null becomes 0 before it is
				// formatted as a work duration.
				map.put("平均处理时间", Functions.showDateByWork(Integer.parseInt(node.getAvgRunWorkTime()==null?"0":node.getAvgRunWorkTime().toString())));
				map.put("templeteId", templeteId);
				map.put("memberName", node.getName());
				map.put("policyName", node.getPolicyName());
				// The raw values stored next to the display labels feed the node detail link.
				map.put("nodeId", node.getId());
				map.put("beginDate", params.get("start_time"));
				map.put("endDate", params.get("end_time"));
				map.put("overRadio", node.getOverRadio());
				map.put("avgRunWorkTime", (node.getAvgRunWorkTime()));
				
				result.add(map);
				i++;
			}
		}
		List<Chart> chart = this.getNodeChart(naList);
		
		map = new LinkedHashMap();
		map.put("chartList", chart);
		result.add(i, map);
		
		
		return result;
	}

	private List<Chart> getNodeChart(List<NodeAnalysis> naList) throws BusinessException {
		
		// Builds a two-series chart: average handling time in hours as columns, and timeout ratio
		// in percent as a line on extra axis "a". Both series get the same click handler text for
		// each node.
		AnyChart chartNode = new AnyChart();		
			
		List<List<String>> dataList = new ArrayList<List<String>>();		
		List<String> stringDataListAve = new ArrayList<String>();
		List<String> stringDataListOT = new ArrayList<String>();
		dataList.add(stringDataListAve);
		dataList.add(stringDataListOT);
		
		List<List<String>> dataIdDataList = new ArrayList<List<String>>();
		List<String> avgID = new ArrayList<String>();
		dataIdDataList.add(avgID);  		
		List<String> otID = new ArrayList<String>();
		dataIdDataList.add(otID);  
		
		List<String> indexNames = new ArrayList<String>();
		
		if(!CollectionUtils.isEmpty(naList)){
		   for (NodeAnalysis nodeAnalysis : naList) {
			   
				String tempName = nodeAnalysis.getName();
				indexNames.add(tempName);
				
				Double overRadio = nodeAnalysis.getOverRadio();
				Long aveTime = nodeAnalysis.getAvgRunWorkTime();

				if(aveTime!=null){
					stringDataListAve.add(String.valueOf(getHourByMinutes(aveTime)));
				}else{
					stringDataListAve.add(String.valueOf("0"));
				}
				
				if(overRadio!=null){
					stringDataListOT.add(String.valueOf(getPercent(overRadio)));
				}else{
					stringDataListOT.add(String.valueOf("0"));
				}
				
				// The click handler text passes the node id, policy name, name, raw ratio and raw
				// average, each in single quotes.
				StringBuilder urlId = new StringBuilder("openNodeAccessDetailWindow(");
				urlId.append("'").append(nodeAnalysis.getId()).append("',");
				urlId.append("'").append(nodeAnalysis.getPolicyName()).append("',");
				urlId.append("'").append(nodeAnalysis.getName()).append("',");
				urlId.append("'").append(nodeAnalysis.getOverRadio()).append("',");
				urlId.append("'").append(nodeAnalysis.getAvgRunWorkTime()).append("'");
				urlId.append(")");
				avgID.add(urlId.toString());
				otID.add(urlId.toString());
			}
		}
		chartNode.setDataList(dataList);
		chartNode.setIndexNames(indexNames);
		chartNode.setDataIdList(dataIdDataList);
		
	    List<String> extraSeriesTooltip = new ArrayList<String>();
	    extraSeriesTooltip.add("");
	    extraSeriesTooltip.add("{%Name} {%SeriesName} {%Value}{trailingZeros:false}%");
	    
	    List<String> extraYaxisNameList= new ArrayList<String>();
	    // Index 0 is empty and index 1 names axis "a", so only the ratio series uses the extra
	    // percent axis.
	    extraYaxisNameList.add("");
	    extraYaxisNameList.add("a");
	    
	    List<ExtraYaxisNode> extraYaxisNodeList = new ArrayList<ExtraYaxisNode>();
	    ExtraYaxisNode extraYaxisNode = new ExtraYaxisNode();
	    extraYaxisNode.setName("a");
	    LabelsNode yLabels = new LabelsNode();
	    yLabels.setFormat("{%Value}{trailingZeros:false}%");
	    extraYaxisNode.setyLabels(yLabels);
	    extraYaxisNodeList.add(extraYaxisNode);
	    
	    List<String> seriesNames = new ArrayList<String>();
		seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.nodeAnalysiszList.aveProcessTime"));
		seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.chartOverTimeRatio"));
		
		List<Integer> seriesTypes = new ArrayList<Integer>();
		seriesTypes.add(ChartTypeEnum.column.getKey());
		seriesTypes.add(ChartTypeEnum.line_vertical.getKey());
		

	    chartNode.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());	    
	    chartNode.setExtraSeriesTooltip(extraSeriesTooltip);
	    chartNode.setExtraYaxisNameList(extraYaxisNameList);
	    chartNode.setExtraYaxisNodeList(extraYaxisNodeList);
	    chartNode.setSeriesNames(seriesNames);
	    chartNode.setSeriesTypes(seriesTypes);

	    JSONUtil.toJSONString(anyChartManager.getChartWithXML(chartNode));
	    
		List<Chart> chartList = new ArrayList<>();
		chartList.add(chartNode);

		return chartList;
	}

	private boolean isColOrFormTemplete(Integer categoryType) {
		if(ModuleType.collaboration.ordinal()==categoryType || ModuleType.form.ordinal()==categoryType){
			return true;
		}
		return false;
	}

	//(超时分析)
	@Override
	public List<Map> queryTimeoutAnalysiszList(Map params)throws Exception {
		// Lists one template's flows in the chosen states with their run, overtime and deadline
		// durations, followed by the chart map. The average run time and overdue ratio are
		// repeated in every row.
		List<SimpleSummaryModel> ssmList = null;
		// A blank templeteId is looked up below as template 0.
		String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
		List<Map> result = new ArrayList<Map>();
		Map map = null;
        //筛选出来的list
		ssmList = queryTimeoutAnalysisz(params);

		//查询模板
		CtpTemplate t = templateManager.getCtpTemplate(Strings.isBlank(templeteId)?0L:Long.valueOf(templeteId).longValue());

		//平均运行时间
        Integer avgRunWorkTime = getAvgRunWorkTime(params,t);
        
		//超时流程的占比
		Double radio =getOverCaseRatio(params,t);

		//生成Chart的List
		List<Chart> chart = getTimeOutChart(ssmList);
		
		int i = 0;
		if (!CollectionUtils.isEmpty(ssmList)){
		   for (SimpleSummaryModel simple : ssmList) {	
			   map = new LinkedHashMap();
			   map.put("流程标题", simple.getSubject());
			   // Run time and overtime are formatted as work durations and the deadline as a
			   // natural duration; the text "null" or empty text counts as 0.
			   map.put("运行时长", Functions.showDateByWork(Integer.parseInt("null".equals(simple.getRunWorkTime())||"".equals(simple.getRunWorkTime())?"0":simple.getRunWorkTime())));
			   map.put("超时时长", Functions.showDateByWork(Integer.parseInt("null".equals(simple.getOverWorkTime()) ||"".equals(simple.getOverWorkTime())?"0":simple.getOverWorkTime())));
			   map.put("流程期限", Functions.showDateByNature(Integer.parseInt("null".equals(simple.getDeadline()) ||"".equals(simple.getDeadline())?"0":simple.getDeadline())));
			   map.put("summaryId", simple.getId());
			   map.put("templeteId", templeteId);
			   map.put("subject", simple.getSubject());
			   map.put("avgRunWorkTimeEff", Functions.showDateByWork(avgRunWorkTime));     
			   map.put("gtSDRadio", Functions.showNumber2Percent(radio));
			   result.add(map);
			   i++;
			}
		}
		
		map = new LinkedHashMap();
		map.put("chartList", chart);
		
		result.add(i, map);
		
		return result;
	}

	//超时流程的占比
	private Double getOverCaseRatio(Map params,CtpTemplate t) {
		User user = AppContext.getCurrentUser();
	   	String beginDate = params.get("start_time").toString();
	   	String endDate =  params.get("end_time").toString();
	   	String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
		
	   	Object flowstate0 = params.get("flowstate0");
		Object flowstate1 = params.get("flowstate1");
		Object flowstate3 = params.get("flowstate3");
		String[] states =new String[]{flowstate0!=null&&!("null").equals(flowstate0)?flowstate0.toString():"",
				flowstate1!=null&&!("null").equals(flowstate1)?flowstate1.toString():"",
				flowstate3!=null&&!("null").equals(flowstate3)?flowstate3.toString():""};
		if(states != null){
			//状态从其他页面进来的值可能是70|80 表现 运行中 或 停止
			// 4，70|80，格式，需要处理
			String sstate = states[0];
			// Only a first entry longer than one character is split: "70|80" gives [70, 80] and
			// drops the other two entries. "4" keeps all three entries, so ["4", "", "3"] gives
			// states 4 and 3 once blanks are skipped.
			if(sstate.trim().length()>1){
				if(sstate.indexOf("|")!=-1){
					sstate = StringUtil.replaceAllString(sstate, "|", ",");
				}
				String[] parts = sstate.split(",");
				states = new String[parts.length];
				for (int i = 0; i < parts.length; i++) {
					states[i] = parts[i];
				}
			}
		}
		
	   	List<Integer> sl =new ArrayList<Integer>();
	   	if(states != null){
	   		for (String s : states) {
	   			// Empty entries are skipped; non-numeric ones throw NumberFormatException to the
	   			// caller.
	   			if(s !=null && s.length()>0){
	   			    sl.add(Integer.parseInt(s));
	   			}
	   		}
	   	}
	   
	    if (Strings.isBlank(beginDate) || Strings.isBlank(endDate) || Strings.isBlank(templeteId)) {
	      return 0.0;
	    }
	    double radio = 0.0;
	    // Collaboration and form templates use the collaboration manager; every other module
	    // type uses edocSummaryManager.
	    if(isColOrFormTemplete(t.getModuleType())){
	   	  radio = col4WFAnalysisManager.getOverCaseRatioByTempleteId(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.getTodayFirstTime(beginDate),Datetimes.getTodayLastTime(endDate));
	    }else{
		  radio = edocSummaryManager.getOverCaseRatioByTempleteId(user.getLoginAccount(),Long.valueOf(templeteId),sl,Datetimes.getTodayFirstTime(beginDate),Datetimes.getTodayLastTime(endDate));
	    }
		return radio;
	}

	//（超时分析）图
	private List<Chart> getTimeOutChart(List<SimpleSummaryModel> ssmList) throws BusinessException {
		// Builds a two-series chart of each flow's run time (cylinder columns) and deadline
		// (line), both in hours, with summary ids as point ids.
		AnyChart timeoutChart = new AnyChart();		
			
		List<List<String>> dataList = new ArrayList<List<String>>();		
		List<String> stringDataListRunWorkTime = new ArrayList<String>();
		List<String> stringDataListDeadline = new ArrayList<String>();
		dataList.add(stringDataListRunWorkTime);
		dataList.add(stringDataListDeadline);

		List<List<String>> dataIdDataList = new ArrayList<List<String>>();
		List<String> rwtId = new ArrayList<String>();
		dataIdDataList.add(rwtId);
		List<String> deadLineId = new ArrayList<String>();
		dataIdDataList.add(deadLineId);

		
		List<String> indexNames = new ArrayList<String>();

		
		int i = 0;
		//运行时长，超时走势
		if (!CollectionUtils.isEmpty(ssmList)){	   
		   for (SimpleSummaryModel simpleSummaryModel : ssmList) {	   	  
			   
			   // Category names are numbered from 1 here, "X(1)", "X(2)", while the efficiency
			   // chart starts at 0.
			   String tempName = simpleSummaryModel.getSubject()+ "(" +(i+1)+ ")";
			   indexNames.add(tempName);
			   
			   String runTime = simpleSummaryModel.getRunWorkTime();
			   String deadline = simpleSummaryModel.getDeadline();	
			  
			   if(!com.rentedex.ctp.util.StringUtil.checkNull(runTime)){
			      // Minutes are divided by 60 without rounding: 90 gives "1.5" and 100 gives
			      // "1.6666666666666667".
			      stringDataListRunWorkTime.add(String.valueOf((Double.valueOf(runTime)/60)));
			   }else{
			      stringDataListRunWorkTime.add(String.valueOf("0"));
			   }
			   
			   // A null deadline is drawn as 0.
			   if(deadline!=null){
			      stringDataListDeadline.add(String.valueOf(Double.valueOf(deadline)/60));
			   }else{
			      stringDataListDeadline.add(String.valueOf("0"));
			   }

			   
			   rwtId.add(String.valueOf(simpleSummaryModel.getId()));
			   deadLineId.add(String.valueOf(simpleSummaryModel.getId()));
			   
			   simpleSummaryModel.getAppTypeName();
			   i++;
			}
		}
		
	    LabelsNode yLabels = new LabelsNode();
	    yLabels.setFormat("{%Value}{trailingZeros:false}" + ResourceUtil.getString("performanceReport.time.hour"));
	    
	    List<Integer> seriesTypes = new ArrayList<Integer>();
	    seriesTypes.add(ChartTypeEnum.column_cylinder.getKey());
	    seriesTypes.add(ChartTypeEnum.line_vertical.getKey());
	    
	    List<String> seriesNames = new ArrayList<String>();
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.runTime"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.workFlowDeadline"));
	    
	    
		timeoutChart.setDataList(dataList);
		timeoutChart.setIndexNames(indexNames);
		timeoutChart.setDataIdList(dataIdDataList);
		timeoutChart.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
		timeoutChart.setyLabels(yLabels);
		timeoutChart.setSeriesTypes(seriesTypes);
	    timeoutChart.setSeriesNames(seriesNames);
	    
	    
	    JSONUtil.toJSONString(anyChartManager.getChartWithXML(timeoutChart));
		List<Chart> chartList = new ArrayList<>();
		chartList.add(timeoutChart);
	    
		return chartList;
	}

	//（超时分析）筛选出来的list
	private List<SimpleSummaryModel> queryTimeoutAnalysisz(Map params) throws Exception {

		// Returns the template's flows in the chosen states and days from getOverTimeAnalysis,
		// parsing the state checkboxes the same way as getOverCaseRatio. A blank template or blank
		// dates give an empty list.
		List<SimpleSummaryModel> ssmList = new ArrayList<SimpleSummaryModel>();
		
	   	String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
	   	String beginDate = params.get("start_time").toString();
	   	String endDate =  params.get("end_time").toString();
		Object flowstate0 = params.get("flowstate0");
		Object flowstate1 = params.get("flowstate1");
		Object flowstate3 = params.get("flowstate3");
		String[] states =new String[]{flowstate0!=null&&!("null").equals(flowstate0)?flowstate0.toString():"",
				flowstate1!=null&&!("null").equals(flowstate1)?flowstate1.toString():"",
				flowstate3!=null&&!("null").equals(flowstate3)?flowstate3.toString():""};
		User user = AppContext.getCurrentUser();
	
		if(states != null){
			//状态从其他页面进来的值可能是70|80 表现 运行中 或 停止
			// 4，70|80，格式，需要处理
			String sstate = states[0];
			if(sstate.trim().length()>1){
				if(sstate.indexOf("|")!=-1){
					sstate = StringUtil.replaceAllString(sstate, "|", ",");
				}
				String[] parts = sstate.split(",");
				states = new String[parts.length];
				for (int i = 0; i < parts.length; i++) {
					states[i] = parts[i];
				}
			}
		}
		
		if (Strings.isNotBlank(templeteId) && Strings.isNotBlank(beginDate) && Strings.isNotBlank(endDate) && states!=null && states.length>0) {
			
			List<Integer> stateIntList = new ArrayList<Integer>();
			
			// Blank entries are dropped, so the state list can end up empty while the query still
			// runs.
			for(String s : states){
				if (!Strings.isBlank(s)) {
					stateIntList.add(Integer.parseInt(s));
				}
			}
			
			Date startDate = Datetimes.getTodayFirstTime(beginDate);
			Date endDat = Datetimes.getTodayLastTime(endDate);
			ssmList = workFlowAnalysisManager.getOverTimeAnalysis(user.getLoginAccount(), Long.parseLong(templeteId), startDate, endDat,stateIntList);
			return ssmList;
			}
		return ssmList;
	}
	
	//（改进分析）
	@Override
	public List<Map> queryImprovementAnalysiszList(Map params) throws NumberFormatException, BusinessException {
		
		// Compares one template over two ranges. The list holds exactly two models or none, and
		// each row shows one range plus the difference between the two.
		List<CompareModel> compareModelList = queryImprovementAnalysisz(params);
		
		List<Chart> chart = getImprovementChart(compareModelList);
		
		int i = 0;
		List<Map> result = new ArrayList<Map>();
		Map map = null;
		int[] avgRunTime = new int[2];
		Double[] efficiency = new Double[2];
		if(!CollectionUtils.isEmpty(compareModelList)){
    		// Both periods are read before the loop, so the first row's comparison already sees
    		// the second period's values.
    		avgRunTime[0] = Integer.parseInt(compareModelList.get(0).getAvgRunTime()==null?"0":compareModelList.get(0).getAvgRunTime().toString());
    		avgRunTime[1] = Integer.parseInt(compareModelList.get(1).getAvgRunTime()==null?"0":compareModelList.get(1).getAvgRunTime().toString());
    		efficiency[0] = Double.valueOf(compareModelList.get(0).getEfficiency()!=null?compareModelList.get(0).getEfficiency().toString():"0.00");
    		efficiency[1] = Double.valueOf(compareModelList.get(1).getEfficiency()!=null?compareModelList.get(1).getEfficiency().toString():"0.00");

			for(CompareModel c :compareModelList){
				map = new LinkedHashMap();
				if(i==0){
				   map.put("对比区间", ResourceUtil.getString("performanceReport.one"));
				}else{
				   map.put("对比区间", ResourceUtil.getString("performanceReport.two"));
				}
				map.put("平均运行时长", Functions.showDateByWork(c.getAvgRunTime()!=null?Integer.parseInt(c.getAvgRunTime().toString()):0));
				map.put("最长时长", Functions.showDateByWork(c.getMaxRunTime()!=null?Integer.parseInt(c.getMaxRunTime().toString()):0));
				map.put("最短时长", Functions.showDateByWork(c.getMinRunTime()!=null?Integer.parseInt(c.getMinRunTime().toString()):0));
				map.put("基准时长", Functions.showDateByNature(c.getStandarduaration()!=null?c.getStandarduaration().intValue():0));
				map.put("运行效率",  Functions.showNumber2Percent(c.getEfficiency()!=null?c.getEfficiency().doubleValue():0.0));
				
//				整型，按天显示，
				avgRunTime[i] = Integer.parseInt(c.getAvgRunTime()==null?"0":c.getAvgRunTime().toString());
				efficiency[i] = Double.valueOf(c.getEfficiency()!=null?c.getEfficiency().toString():"0.00");
				
				// The difference compares the first period with the second. Averages of 300 and
				// 420 minutes give 300-420 < 0, so the text is the "high" label plus 120 minutes
				// as a work duration; otherwise it is the "low" label plus first minus second.
				// Both rows carry the same comparison text.
				if((avgRunTime[0]-avgRunTime[1])<0){
					map.put("avgRunTime", ResourceUtil.getString("performanceReport.high") + Functions.showDateByWork(avgRunTime[1]-avgRunTime[0]));
				}else{
					map.put("avgRunTime", ResourceUtil.getString("performanceReport.low") + Functions.showDateByWork(avgRunTime[0]-avgRunTime[1]));
				}
				
				if((efficiency[0]-efficiency[1])<0){
					map.put("efficiency", ResourceUtil.getString("performanceReport.high") + Functions.showNumber2Percent(efficiency[1]-efficiency[0]));
				}else{
					map.put("efficiency", ResourceUtil.getString("performanceReport.low") + Functions.showNumber2Percent(efficiency[0]-efficiency[1]));
				}
				
				result.add(map);
				i++;
			}
		}
		
		map = new LinkedHashMap();
		map.put("chartList", chart);
		result.add(i, map);
		
		return result;
	}
	//（改进分析）图
	private List<Chart> getImprovementChart(List<CompareModel> compareModelList) throws BusinessException {
		// Builds one chart with two categories, the two ranges, and the same three series as the
		// efficiency chart: standard duration, average run time in hours, and efficiency percent
		// on axis "a". No point ids are set.
		List<String> standard= null;//标准时长
		List<String> avgRunWorkTime = null;//平均运行用时
		List<String> efficiency = null;//效率
		List<String> indexNames = null;//名字
		AnyChart chart = new AnyChart();
		List<List<String>> dataList = new ArrayList<List<String>>();
		avgRunWorkTime = new ArrayList<String>();
		standard =  new ArrayList<String>();
		efficiency =  new ArrayList<String>();
		indexNames =  new ArrayList<String>();
	    indexNames.add(ResourceUtil.getString("performanceReport.one"));
	    indexNames.add(ResourceUtil.getString("performanceReport.two"));
	    for(CompareModel compareModel:compareModelList){
	    	avgRunWorkTime.add(compareModel.getAvgRunTime()==null?"0":getHourByMinutes(compareModel.getAvgRunTime()));
	    	// The standard duration's int value is taken before minutes are converted to hours.
	    	standard.add(compareModel.getStandarduaration()==null?"0":getHourByMinutes(Long.valueOf(compareModel.getStandarduaration().intValue())));
	    	efficiency.add(compareModel.getEfficiency()==null?"0":getPercent(compareModel.getEfficiency()));
	    }
	    
		List<Integer> seriesTypes = new ArrayList<Integer>();	
		seriesTypes.add(ChartTypeEnum.line_vertical.getKey());   	
		seriesTypes.add(ChartTypeEnum.column.getKey());
		seriesTypes.add(ChartTypeEnum.line_vertical.getKey());
		
	    List<String> seriesNames = new ArrayList<String>();
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.standard"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.runTime"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.workFlowAnalysis.efficiency.runEff"));
	    
	    List<String> extraYaxisNameList= new ArrayList<String>();
	    extraYaxisNameList.add("");
	    extraYaxisNameList.add("");
	    extraYaxisNameList.add("a");
	    
	    List<ExtraYaxisNode> extraYaxisNodeList = new ArrayList<ExtraYaxisNode>();
	    ExtraYaxisNode extraYaxisNode = new ExtraYaxisNode();
	    extraYaxisNode.setName("a");
	    LabelsNode yLabels = new LabelsNode();
	    yLabels.setFormat("{%Value}{trailingZeros:false}%");
	    extraYaxisNode.setyLabels(yLabels);
	    
		extraYaxisNodeList.add(extraYaxisNode);
		dataList.add(standard);
		dataList.add(avgRunWorkTime);
		dataList.add(efficiency);
		chart.setDataList(dataList);
		chart.setIndexNames(indexNames);
	    chart.setSeriesTypes(seriesTypes);
	    chart.setSeriesNames(seriesNames);
	    chart.setExtraYaxisNameList(extraYaxisNameList);
	    chart.setExtraYaxisNodeList(extraYaxisNodeList);
	    chart.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
	    
		JSONUtil.toJSONString(anyChartManager.getChartWithXML(chart));

		List<Chart> chartList = new ArrayList<>();
		chartList.add(chart);
		
		return chartList;
	
	}

	//（改进分析）
	private List<CompareModel> queryImprovementAnalysisz(Map params) throws NumberFormatException, BusinessException {

		List<CompareModel> compareModelList = new ArrayList<CompareModel>();
		// All four range keys must be present, since toString is called on each. Both ranges are
		// widened to whole days and queried for the same template.
		String beginDate1 = params.get("start_time1").toString();
		String beginDate2 = params.get("start_time2").toString();
	   	String endDate1 =  params.get("end_time1").toString();
	   	String endDate2 =  params.get("end_time2").toString();
	   	String templeteId = params.get("templeteId")==null?"":params.get("templeteId").toString();
	   	

/*		    (流程名称，日期范围，应该只有一个流程) 返回流程的最长运行时间、最短运行时间、基准时长*/
		if(Strings.isNotBlank(templeteId) && Strings.isNotBlank(beginDate1) && Strings.isNotBlank(endDate1)&& Strings.isNotBlank(beginDate2) && Strings.isNotBlank(endDate2)) {						
			Date startDate1 = Datetimes.getTodayFirstTime(beginDate1);
			Date endDat1 = Datetimes.getTodayLastTime(endDate1);
			Date startDate2 = Datetimes.getTodayFirstTime(beginDate2);
			Date endDat2 = Datetimes.getTodayLastTime(endDate2);

			CompareModel compareModel1 = workFlowAnalysisManager.getCompareAnalysis(Long.parseLong(templeteId), startDate1, endDat1);
			CompareModel compareModel2 = workFlowAnalysisManager.getCompareAnalysis(Long.parseLong(templeteId), startDate2, endDat2);
			
			compareModelList.add(compareModel1);
			compareModelList.add(compareModel2);
			
		}
		
		return compareModelList;
										
	}

	//（综合分析）
	@Override
	public List<Map> queryComprehensiveAnalysiszList(Map params) throws Exception {
		
		// Lists usage, efficiency and overtime figures per template from
		// queryComprehensiveAnalysisz, followed by one chart map holding three charts.
		List<WorkFlowAnalysis> wfa = queryComprehensiveAnalysisz(params);
		
		List<Chart> chart = getComprehensiveChartList(wfa);

		int i = 0;
		
		List<Map> result = new ArrayList<Map>();
		Map map = null;
		if(!CollectionUtils.isEmpty(wfa)){
			for (WorkFlowAnalysis w : wfa) {
				map = new LinkedHashMap();
				
				map.put("模板流程", w.getTempleteSubject());
				// Each row looks up the template owner's name; setTempleteInfo2WorkFlowAnalysis
				// sets the owner id only for templates the template manager knows.
				V3xOrgMember member = orgManager.getMemberById(w.getTempleteMemberId());
				map.put("所属人", member.getName());
				map.put("调用次数", w.getCaseCount());
				map.put("使用率(调用次数/调用总次数)", Functions.showNumber2Percent(w.getUseRadio()));
				// Standard time is shown as a natural duration; run time and overtime are shown as
				// work durations.
				map.put("基准时长", Functions.showDateByNature(w.getStandardTime()));
				map.put("平均运行时长", Functions.showDateByWork(w.getAvgRunTime()));
				map.put("运行效率(基准时长/平均运行时长)", Functions.showNumber2Percent(w.getEfficiency()));
				map.put("超时次数", w.getOverCaseCount());
				map.put("超时率(超时次数/调用次数)", Functions.showNumber2Percent(w.getOverTimeRatio()));
//				整型，按天显示，
				map.put("平均超时时长", Functions.showDateByWork(w.getAvgOverTime()));
				
				map.put("beginDate", params.get("start_time"));
				map.put("endDate", params.get("end_time"));
				map.put("templeteId", w.getTempleteId());
				map.put("templeteSubject", w.getTempleteSubject());
				map.put("allCaseCount", w.getAllCaseCount());
				
				result.add(map);
				i++;
				}
			
		}

		map = new LinkedHashMap();
		map.put("chartList", chart);
		
		result.add(i, map);
		
		return result;
	}

	//（综合分析）图
	private List<Chart> getComprehensiveChartList(List<WorkFlowAnalysis> wfa) throws BusinessException {
		// Builds three single-series charts from the same list: use ratio, efficiency and overtime
		// ratio per template. Each point is keyed by template id and each category is named by
		// template subject; wfa must not be null.
		AnyChart chartUseRadio = new AnyChart();
		List<List<String>> userRadioDataList = new ArrayList<List<String>>();
		List<String> userRadioStringDataList = new ArrayList<String>();
		userRadioDataList.add(userRadioStringDataList);
		List<List<String>> userRadioIdDataList = new ArrayList<List<String>>();
		List<String> userRadioStringIdDataList = new ArrayList<String>();
		userRadioIdDataList.add(userRadioStringIdDataList);
		List<String> userRadioIndexNames = new ArrayList<String>();
		chartUseRadio.setDataList(userRadioDataList);
		chartUseRadio.setDataIdList(userRadioIdDataList);
		chartUseRadio.setIndexNames(userRadioIndexNames);

		
		AnyChart chartEfficiency = new AnyChart();
		List<List<String>> efficiencyDataList = new ArrayList<List<String>>();
		List<String> efficiencyStringDataList = new ArrayList<String>();
		efficiencyDataList.add(efficiencyStringDataList);
		List<List<String>> efficiencyIdDataList = new ArrayList<List<String>>();
		List<String> efficiencyStringIdDataList = new ArrayList<String>();
		efficiencyIdDataList.add(efficiencyStringIdDataList);
		List<String> efficiencyIndexNames = new ArrayList<String>();
		chartEfficiency.setDataList(efficiencyDataList);
		chartEfficiency.setDataIdList(efficiencyIdDataList);
		chartEfficiency.setIndexNames(efficiencyIndexNames);
		
		AnyChart chartOverTimeRatio = new AnyChart();
		List<List<String>> overTimeRatioDataList = new ArrayList<List<String>>();
		List<String> overTimeRatioStringDataList = new ArrayList<String>();
		overTimeRatioDataList.add(overTimeRatioStringDataList);
		List<List<String>> overTimeRatioIdDataList = new ArrayList<List<String>>();
		List<String> overTimeRatioStringIdDataList = new ArrayList<String>();
		overTimeRatioIdDataList.add(overTimeRatioStringIdDataList);
		List<String> overTimeRatioIndexNames = new ArrayList<String>();
		chartOverTimeRatio.setDataList(overTimeRatioDataList);
		chartOverTimeRatio.setDataIdList(overTimeRatioIdDataList);
		chartOverTimeRatio.setIndexNames(overTimeRatioIndexNames);
		
		
		for (WorkFlowAnalysis workFlowAnalysis : wfa) {		
			userRadioStringDataList.add(getPercent(workFlowAnalysis.getUseRadio()));
			userRadioStringIdDataList.add(String.valueOf(workFlowAnalysis.getTempleteId()));
			
			efficiencyStringDataList.add(getPercent(workFlowAnalysis.getEfficiency()));
			efficiencyStringIdDataList.add(String.valueOf(workFlowAnalysis.getTempleteId()));
			
			// The overtime ratio is multiplied by 100 without rounding, while the other two go
			// through getPercent with two decimals.
			overTimeRatioStringDataList.add(String.valueOf(workFlowAnalysis.getOverTimeRatio()*100));
			overTimeRatioStringIdDataList.add(String.valueOf(workFlowAnalysis.getTempleteId()));
			
			userRadioIndexNames.add(workFlowAnalysis.getTempleteSubject());
			efficiencyIndexNames.add(workFlowAnalysis.getTempleteSubject());
			overTimeRatioIndexNames.add(workFlowAnalysis.getTempleteSubject());
		}
	    // One LabelsNode instance is shared by all three charts, so changing it alters every
	    // chart.
	    LabelsNode yLabels = new LabelsNode();
	    yLabels.setFormat("{%Value}{trailingZeros:false}%");
	    
		String chartUseRadioToolTip = ResourceUtil.getString("performanceReport.workFlowAnalysis.flow") + ":{%Name}\n" + ResourceUtil.getString("performanceReport.workFlowAnalysis.chartUseRadio") + ":{%Value}{trailingZeros:false}%";
		String charEfficiencyToolTip = ResourceUtil.getString("performanceReport.workFlowAnalysis.flow") + ":{%Name}\n" + ResourceUtil.getString("performanceReport.workFlowAnalysis.charEfficiency") + ":{%Value}{trailingZeros:false}%";
		String chartOverTimeRatioToolTip = ResourceUtil.getString("performanceReport.workFlowAnalysis.flow") + ":{%Name}\n" + ResourceUtil.getString("performanceReport.workFlowAnalysis.chartOverTimeRatio") + ":{%Value}{trailingZeros:false}%";
		
		chartUseRadio.setyLabels(yLabels);
		chartUseRadio.setToolTip(chartUseRadioToolTip);
		chartUseRadio.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
		
		chartEfficiency.setyLabels(yLabels);
		chartEfficiency.setToolTip(charEfficiencyToolTip);
		chartEfficiency.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
		
		chartOverTimeRatio.setyLabels(yLabels);
		chartOverTimeRatio.setToolTip(chartOverTimeRatioToolTip);
		chartOverTimeRatio.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());

		JSONUtil.toJSONString(anyChartManager.getChartWithXML(chartUseRadio));
		
		JSONUtil.toJSONString(anyChartManager.getChartWithXML(chartEfficiency));
		
		JSONUtil.toJSONString(anyChartManager.getChartWithXML(chartOverTimeRatio));
		
		List<Chart> chartList = new ArrayList<>();
		chartList.add(chartUseRadio);
		chartList.add(chartEfficiency);
		chartList.add(chartOverTimeRatio);

		
		return chartList;
	}

	//（综合分析）
	private List<WorkFlowAnalysis>  queryComprehensiveAnalysisz(Map params) throws Exception{
		String appType = params.get("flowType").toString();//业务类型
		String templeteIds = params.get("templeteId")==null?"":params.get("templeteId").toString();
		String beginDate = params.get("start_time").toString();
		String endDate = params.get("end_time").toString();
		
		String templete="";
		// allTemplete takes precedence over chooseTemplete; when allTemplete is absent,
		// chooseTemplete must be present.
		if(params.get("allTemplete")!=null){
			templete = params.get("allTemplete").toString();
		}else{
			templete = params.get("chooseTemplete").toString();
		}
		
		List<Long> tidl = new ArrayList<Long>(); 
		// The all-template marker is used when the choice equals WorkFlowAnalysis.AllTemplete or
		// when nothing is chosen at all. A non-blank choice with a blank templeteId leaves the
		// list empty.
		if(String.valueOf(WorkFlowAnalysis.AllTemplete).equalsIgnoreCase(templete) || (Strings.isBlank(templete)&&Strings.isBlank(templeteIds))){
			tidl.add(WorkFlowAnalysis.AllTemplete);
		}else{
			if(Strings.isNotBlank(templeteIds)){
				// Ids may be separated by commas or by "|", so "11|12" gives [11, 12]. A separator
				// at position 0 is not recognised, and the whole text is parsed as one number.
				if(templeteIds.indexOf(",")>0){
				   String[] ids = templeteIds.split(",");
				   for(String s: ids){
					   tidl.add(Long.parseLong(s));
				   }
				}else if(templeteIds.indexOf("|")>0){
					String[] ids = templeteIds.split("\\|");
					for(String s: ids){
						tidl.add(Long.parseLong(s));
					}
				}else{
				 tidl.add(Long.parseLong(templeteIds));
				}
			}
		}
		
		User user = AppContext.getCurrentUser();
		
		List<WorkFlowAnalysis> wfa;

		// The results are enriched with subject, owner and efficiency before they are returned.
		wfa = workFlowAnalysisManager.getWorkFlowList(appType, tidl, beginDate, endDate, user.getId(), user.getAccountId());

        setTempleteInfo2WorkFlowAnalysis(wfa);
		
		return wfa;
	}
	
	private void setTempleteInfo2WorkFlowAnalysis(List<WorkFlowAnalysis> wfal) throws BusinessException {
		// Loads the system template summaries once, then fills subject, owner and standard time on
		// each analysis whose template is found; the others are left as they were.
		if(Strings.isNotEmpty(wfal)) {
			Map<Long, SimpleTemplate> m = this.templateManager.getSystemTempleteSimpleInfo();
			SimpleTemplate st;
			Long memberId;
			String subject;
			Integer sd;
			Long workStandarDuration;
			Integer avgRunTime;
			
			for(WorkFlowAnalysis wfa : wfal) {
				st = m.get(wfa.getTempleteId());
				if(st != null) {
					
					subject = st.getSubject();
					memberId =st.getMemberId();
					
					sd = st.getStandardDuration();
		            wfa.setTempleteSubject(subject);
		            wfa.setTempleteMemberId(memberId);
		            
		            //效率处理，
					avgRunTime = wfa.getAvgRunTime();
					// Efficiency is the standard duration converted to work time for the login
					// account, divided by the average run time, so 480 and 600 give 0.8. A missing
					// duration, or a null or zero average, gives 0.0 and avoids division by zero.
					if(sd == null || avgRunTime == null || avgRunTime == 0){
					   wfa.setEfficiency(0.0);
					}else{
					   workStandarDuration = workTimeManager.convert2WorkTime(Long.valueOf(sd),AppContext.getCurrentUser().getLoginAccount());
					   wfa.setEfficiency(workStandarDuration/ (avgRunTime * 1.0));
				    }
		            wfa.setStandardTime(sd);
				}
				
			}
		}
	}


	//（流程统计）按部门/单位/人员汇总已发、已办、待办、超期数量
	@Override
	public List<Map> workflowAnalysiszList(Map params) throws Exception {
		// workflowAnalysis returns the data rows followed by a totals row of four counts: sent,
		// done, pending and overdue. The totals row is split off here and copied into every map as
		// total0 to total3.
		List<Object[]> workflowList = workflowAnalysis(params);
		Object[] total = null;
		if(workflowList!=null){
		  total = workflowList.get(workflowList.size()-1);
		  workflowList = workflowList.subList(0, workflowList.size()-1);
		}

		List<Map> result = new ArrayList<Map>();

	    Map map = null;
	    
	    String statScope = params.get("statScope")!=null?params.get("statScope").toString():"";
		boolean isGroup = "group".equals(statScope);
		boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();
		AppContext.getCurrentUser().isAdministrator();

		// The chart is built before the rows and reads entityType, which workflowAnalysis put into
		// params.
		List<Chart> chart = getWorkflowChart(params, workflowList,isGroup,isGroupAdmin);
	    
		String statType = params.get("statType")!=null?params.get("statType").toString():"";
		
		String typeTitle = "";
		String key = "";
		String showMemberTitle = "";
		String showMember = "";
		String entityType ="";
		
		int i =0;
		V3xOrgEntity member = null;
		// entityType goes into each row for drill-down, and outside group scope an Account
		// statistic is drilled by department. When exporting to Excel it stays empty.
		if(!"1".equals(params.get("exportToExcel"))){
		  if(!isGroup){
			 entityType = "Account".equals(statType)?"Department":statType;
		  }else{
			 entityType = statType;
		  }
		}
		if(!CollectionUtils.isEmpty(workflowList)){
		  // The row layout depends on scope. Outside group scope (statByAccount) the slots are 0
		  // template id, 1 title, 2 department or account id, 3 member id, 4 sent, 5 done, 6
		  // pending, 7 overdue count, 8 overdue duration text and 9 app name. In group scope
		  // (statByGroup) they are 0 unit id, 1 member id, 2 sent, 3 done, 4 pending, 5 overdue
		  // count and 6 overdue duration text.
		  for(Object[] row : workflowList){
			map = new LinkedHashMap();
			
			//获取业务类型
			if(!isGroupAdmin){
				if(!isGroup){
					// A row with no template id whose app is collaboration or edoc is labelled as
					// a self-built flow; other rows use the title slot.
					if(("collaboration".equals(row[9].toString()) || "edoc".equals(row[9].toString())) && row[0] == null){
						typeTitle = "自建流程";
					}else{
						typeTitle = row[1] == null ? "" : row[1].toString();
					}
				}
				
				if(!isGroup){
					map.put("业务类型", typeTitle);
				}else{
					map.put("业务类型", params.get("appType"));
				}
			}
			
			//获取对象标题
			key =  (isGroupAdmin && "Account".equals(params.get("statWhat")))?"单位":"部门";
			if(isGroup){
				if("Account".equals(params.get("statType")) || "Department".equals(params.get("statType"))){
					// Account and department rows show their names cut to 30 characters with
					// "..."; member rows show the member's account through the same call.
					showMemberTitle = Functions.showOrgEntities(row[0].toString(), params.get("statType").toString(), "pageContext");
					showMember = Functions.getLimitLengthString(showMemberTitle, 30, "...");
				} else if("Member".equals(params.get("statType"))){
					member = Functions.getEntity("Member", Long.valueOf(row[1].toString()));
					showMemberTitle = Functions.showOrgEntities(member.getOrgAccountId().toString(), "Department", "pageContext");
					showMember = Functions.getLimitLengthString(showMemberTitle, 30, "...");
				} else {
					showMemberTitle = "";
					showMember = "";
				}	
			} else {
				showMember = row[2]==null?"":Functions.showOrgEntities(row[2].toString(), "Department", "pageContext");
			}

			// The entity column is titled 单位 only for a group administrator counting accounts, and
			// 部门 otherwise.
			map.put(key, showMember);		
			
			//人员
			if("Member".equals(params.get("statType"))){
			  if(isGroup){
			  	// The member id sits in slot 1 for group rows and in slot 3 otherwise.
			  	map.put("人员", row[1]==null?"":Functions.showMemberName(Long.valueOf(row[1].toString())));
			  }else{
				map.put("人员", row[3]==null?"":Functions.showMemberName(Long.valueOf(row[3].toString())));
			  }
			}
			
			if(isGroup){
			  map.put("已发数量", row[2]==null?0:row[2]);
			}else{
			  map.put("已发数量", row[4]==null?0:row[4]);
			}
			
			if(isGroup){
			   map.put("已办数量", row[3]==null?0:row[3]);
			}else{
			   map.put("已办数量", row[5]==null?0:row[5]);
			}
			
			if(isGroup){
			   map.put("待办数量", row[4]==null?0:row[4]);
			}else{
			   map.put("待办数量", row[6]==null?0:row[6]);
			}
			
			if(isGroup){
			   map.put("超期数量", row[5]==null?"":row[5]);
			}else{
			   map.put("超期数量", row[7]==null?"":row[7]);
			}
			
			// In group scope a missing duration shows as the character '-'; outside it, slot 8
			// holds the formatted text.
			map.put("累计超期时长", isGroup?(row[6]==null?'-':row[6]):row[8]);
			
			
			map.put("appType", params.get("appType"));
			map.put("entityType", entityType);
			map.put("beginDate", params.get("start_time"));
			map.put("endDate", params.get("end_time"));
			map.put("statScope", params.get("statScope"));
			
			//这个是详细汇总用的id
			if(isGroup){
				// entityId, templateId and appName identify the detail list behind this row.
				map.put("entityId", ("Department".equals(entityType)||"Account".equals(entityType))?row[0]:row[1]);
			    map.put("templateId", "");
			    map.put("appName", "");
			}else{
			   map.put("entityId", "Department".equals(entityType)?row[2]:row[3]);
		       map.put("templateId", row[0]);
		       map.put("appName", row[9]);
			}
		
		    map.put("total0", total[0]);
		    map.put("total1", total[1]);
		    map.put("total2", total[2]);
		    map.put("total3", total[3]);
			
			result.add(map);
			i++;	   
	      }
		}
		
		map = new LinkedHashMap();
		map.put("chartList", chart);
		
		// Added at index i, after all the rows.
		result.add(i, map);
		return result;
   
        }

	private List<Object[]> workflowAnalysis(Map params) throws BusinessException {
		// Resolves entity ids and template ids from params, then counts flows per entity through
		// statByGroup or statByAccount. departmentIds and statType must be present. It returns
		// null when exporting to Excel, and also outside group scope when no template ids were
		// given.
		String appType = params.get("appType")!=null?params.get("appType").toString():"";
		
		String statType = params.get("statType").toString();
		String departmentStr = params.get("departmentIds").toString();
		String personStr = params.get("personIds")!=null?params.get("personIds").toString():"";
		String statScope = params.get("statScope")!=null?params.get("statScope").toString():"";
		
		// The chosen days are widened to 00:00:00 and 23:59:59.
		Date beginDate = params.get("start_time")== null ? null : Datetimes.parse(params.get("start_time")+" 00:00:00","yyyy-MM-dd HH:mm:ss");
		Date endDate = params.get("end_time") == null ? null : Datetimes.parse(params.get("end_time")+" 23:59:59","yyyy-MM-dd HH:mm:ss");

		boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();
		AppContext.getCurrentUser().isAdministrator();
		
		
		List<Long> entityIds = null;
		entityIds = "Member".equals(statType)? getIdsUtils(personStr):getIdsUtils(departmentStr);

		// getIdsUtils only understands "Type|id" entries, so a plain account id with no "|" is
		// added here directly.
		if("Account".equals(statType) && !departmentStr.contains("|") && Strings.isNotBlank(departmentStr)){
			entityIds.add(new Long(departmentStr));
		}

		// For a group administrator, choosing the root account as the first entity expands the
		// list to every account.
		if(isGroupAdmin && !"Member".equals(statType)){
		  if(entityIds.size() > 0){
			Long accountId = entityIds.get(0);
			Long rootAccountId = orgManager.getRootAccount().getId();
			if (accountId.equals(rootAccountId)) {
				List<V3xOrgAccount> allAccount = orgManager.getAllAccounts();
				entityIds = new ArrayList<Long>();
				for (V3xOrgAccount account : allAccount) {
					entityIds.add(account.getId());
				}
			}
		  }
		}
        
        String operationTypeValue = params.get("templeteId")!=null?params.get("templeteId").toString():"";
  		List<Long> templateId = new ArrayList<Long>();
  		templateId = CommonTools.parseStr2Ids(operationTypeValue != null ? operationTypeValue.trim() : operationTypeValue, ",");
  		
		List<Object[]> result = null;
		boolean isGroup = "group".equals(statScope);
		if(!"1".equals(params.get("exportToExcel"))){
		    if(isGroup){
				result = statByGroup(Integer.parseInt(appType), entityIds, statType, beginDate, endDate);
		        // entityType is written to params for getWorkflowChart; outside group scope an
		        // Account statistic is recorded as Department.
		        params.put("entityType", statType);
		    }else{
		    	if(!CollectionUtils.isEmpty(templateId)){
		            result = statByAccount(Integer.parseInt(appType), templateId, entityIds, statType, beginDate, endDate);
		            params.put("entityType", "Account".equals(statType)?"Department":statType);
		    	}
			    Object[] total=null;
			    if(result!=null){
				   // The totals row is taken off, stored in params as total and then put back, so
				   // the returned list still ends with it.
				   total = result.get(result.size()-1);
				   result.remove(result.size()-1);
			       params.put("total", total);
			    }
			    if(total !=null)
			    	result.add(total);
	        }
		 }
		return result;
	}
	
	/**
	 * Counts sent, done, pending and overdue flows per template and entity. It returns null for no
	 * entities; otherwise it returns the ten-slot data rows in the layout read by
	 * workflowAnalysiszList, followed by a four-slot totals row. Rows without any sent, done or
	 * pending count are dropped.
	 */
	public List<Object[]> statByAccount(int appType, List<Long> templateId,
			List<Long> entityId, String entityType, Date beginDate,
			Date endDate) {
		if(entityId == null || entityId.size() == 0){
			return null;
		}
		//选择所有模板或选择所有自建流程
		boolean onlySelfFlow = templateId.size() == 1 && templateId.get(0) == -1L;
	    //代办数量  已发数量 已办数量  超期数量  超期时长
		List<Object[]> result = new ArrayList<Object[]>();
		// rowMap maps "templateId_entityId" to a row's position in result; self-built flows use
		// the template key -2.
		Map<String, Integer> rowMap = new HashMap<String, Integer>();

		// For entity types other than Account, one empty row is created first for each template
		// and entity pair, in that order and skipping template -1, which fixes the row order.
		// Templates [7, 8] and entities [a, b] give 7_a, 7_b, 8_a and 8_b at positions 0 to 3.
		if(!"Account".equals(entityType)){
	       int i =0;
	       String key ="";
	       for(Long template : templateId){
	    	   for(Long entity : entityId){
	    		   if(template == -1){
	    			   continue;
	    		   }
	    		   Object[] arr = new Object[10];
	    		   
	    		   if("Department".equals(entityType)){
	    			   arr[2] = entity;
	    		   }else{
	    		       arr[3] = entity;
	    		   }
	    		   
	        	   result.add(arr);
	        	   
	        	   key = template+"_"+entity;
	        	   //数据与部门ID的对比（段）
	        	   rowMap.put(key, i);
	        	   i++;
	    	   }
	       }
		}

		
		Map<String, Object> map = new HashMap<String, Object>();
		List<Integer> states = new ArrayList<Integer>();
		
		states.add(StateEnum.col_sent.getKey());
	    states.add(StateEnum.col_pending.getKey());
	    states.add(StateEnum.col_done.getKey());
	    
	    map.put("state", states);
	    
		List<Integer> apps = new ArrayList<Integer>();
		// The app list follows appType: all edoc app keys for edoc types other than info, the
		// collaboration key for form or collaboration, and the info key for info.
		if(EdocUtil.isEdocCheckByAppKey(appType) && appType != ApplicationCategoryEnum.info.getKey()){
			apps.addAll(EdocUtil.getAllEdocApplicationCategoryEnumKey());
	    }
		if(appType == ApplicationCategoryEnum.form.getKey() || appType == ApplicationCategoryEnum.collaboration.getKey()){
			apps.add(ApplicationCategoryEnum.collaboration.getKey());
	    }
		if(appType == ApplicationCategoryEnum.info.getKey()){
			apps.add(ApplicationCategoryEnum.info.getKey());
	    }
		
		map.put("app", apps);
		
		List<Object[]> returnValue =new ArrayList<Object[]>();
		int len = entityId.size();
		// From 950 ids up, the ids go in chunks of 500 and the chunk count is rounded up, so 1200
		// ids give chunks 0-500, 500-1000 and 1000-1200. subList views of entityId are passed, so
		// entityId must not change during the calls.
		if(len>=950){
			for(int i=0;i<(len%500==0?len/500:len/500+1);i++){
				// 分批查询，每批500条
				List<Long> ids = entityId.subList(i * 500, ((i + 1) * 500 > len ? len : ((i + 1) * 500)));
				returnValue.addAll(col4WFAnalysisDao.getAccountStat(appType,templateId,onlySelfFlow,ids,entityType,beginDate,endDate,map));
			}
		}else{
			returnValue.addAll(col4WFAnalysisDao.getAccountStat(appType,templateId,onlySelfFlow,entityId,entityType,beginDate,endDate,map));
		}

		int position = -1;
		Object[] row = null;
		//发送
		int total1 = 0;
		//已办
		int total2 = 0;
		//待办
		int total3 = 0;
		//逾期
		int total4 = 0;
		String key ="";
		String appName =  "";
		if(returnValue != null){
		  //相同数据行聚合，直接覆盖
		  int state = -1;
		  for(int i=0;i<returnValue.size();i++){
		    // Stat rows hold 0 template id (null when self-built), 1 department or account id, 2
		    // count and 3 state. For members, slots 4 and 5 hold the member id and title;
		    // otherwise slot 4 holds the title.
		    Object[] obj = returnValue.get(i);
		    if(obj[0]==null){
		      //自建流程添加应用类型
		      key="-2";
		      appName=ApplicationCategoryEnum.collaboration.name();
		    }else{
			  appName = "";
			  key = obj[0].toString();
		    }
		    // Member rows are keyed by member id and others by unit id; an unseen key appends a
		    // new row and records its position.
		    key = key + "_" + ("Member".equals(entityType) ? obj[4] : obj[1]);
		    if(rowMap.get(key) == null){
		    	row = new Object[10];
		    	
		    	if("Department".equals(entityType) || "Account".equals(entityType)){
		    		row[2] = obj[1];
		    	}else{
		    	    row[3] = obj[4];
		    	}
		    	
			    result.add(row);
			    //总数据行变动
			    rowMap.put(key, result.size() - 1);
			    position = result.size() - 1;
		    }else{
		    	position = rowMap.get(key);
		    	row = result.get(position);
		    }
		    
		    // Later stat rows for the same key overwrite the ids and title, while each state fills
		    // its own count slot.
		    row[9] = appName;
		    
		    row[0] = obj[0];
		    row[2] = obj[1];
		    
		    //人员ID 信息
		    if("Member".equals(entityType)){
		    	row[3] = obj[4];
		    	if(!onlySelfFlow){
		    	  // With only self-built flows the title slot stays empty, so the chart shows the
		    	  // self-built label.
		    	  row[1] = obj[5];
		    	}
		    }else{
		    	if(!onlySelfFlow){
		    	  row[1] = obj[4];
		    	}
		    }
		    
		    state = (Integer)obj[3];
		    
		    //RA_STATE
		    switch(state){
		      // State 2 fills sent (slot 4), 4 fills done (slot 5) and 3 fills pending (slot 6);
		      // each count is added to its total.
		      case 2:
			    row[4] = obj[2];
				if(obj[2]!=null){
				   //发送 
				   total1 += ((Number) obj[2]).intValue();
				}
				break;
		      case 4:
			    row[5] = obj[2];
				if(obj[2]!=null){
				   //已办 
				   total2 += ((Number) obj[2]).intValue();
				}
				break;
		      case 3:
				row[6] = obj[2];
				if(obj[2]!=null){
					//待办 
					total3 += ((Number) obj[2]).intValue();
				}
				break;
		    }
		  }
		}

		//RA_HANDLE_STATE 2，3，4
		states.remove(0);
		// The remove(0) just above removes by index, dropping col_sent, the first entry. map holds
		// the same list object, so the deadline query sees only pending and done.
		map.remove("bodyType");
		
		//组建超期部分
		returnValue.clear();
		if(len>=950){
			for(int i=0;i<(len%500==0?len/500:len/500+1);i++){
				// 分批查询，每批500条
				List<Long> ids = entityId.subList(i * 500, ((i + 1) * 500 > len ? len : ((i + 1) * 500)));
				returnValue.addAll(col4WFAnalysisDao.getAccountDeadline(appType, templateId, onlySelfFlow, ids, entityType, beginDate, endDate, map));
			}
		}else{
			returnValue.addAll(col4WFAnalysisDao.getAccountDeadline(appType, templateId, onlySelfFlow, entityId, entityType, beginDate, endDate, map));
		}		
		
		if(returnValue != null){
			int countArr[] = new int[result.size()];
			long handleArr[] = new long[result.size()];
			for(int i=0;i<returnValue.size();i++){
				long overWorkTime = 0;
				Long orgAccountId = 0L;
				Date receiveTime = null; 
				Date completeTime = null;
				long deadlineDate = 0L ;
				boolean isCovertime = false;
				key = "";
				// Deadline rows hold 0 template id, 1 entity id, 2 received, 3 completed, 5 stored
				// overtime, 6 account id, 7 overdue flag and 8 deadline. They are keyed by
				// template and slot 1 whatever the entity type.
				Object[] obj = returnValue.get(i);
				if(obj[0]==null){
					//自建流程添加应用类型
					key="-2";
				}else{
					key = obj[0].toString();
				}
				key =  key + "_" + obj[1];
				
				receiveTime = (Date)obj[2];
				completeTime = (Date)obj[3];
				
				if(completeTime==null){
					//选择的是系统当前的时间
					completeTime = new Date();
				}
				
				if(obj[8]!=null){
					deadlineDate = (Long)obj[8];
				}

				if(obj[5]!=null){
					overWorkTime = ((Number) obj[5]).longValue();
				}
				
				if(obj[6]!=null){
					orgAccountId = ((Number) obj[6]).longValue();
				}
				
				// When there is no stored overtime but there is a deadline, overtime is the work
				// minutes between receipt and completion (now, if unfinished) minus the deadline
				// in work minutes. A positive result under 1 counts as 1, and larger ones are
				// truncated: 130.4 against 120 gives 10, and 120.3 gives 1.
				if(obj[5]==null && deadlineDate>0){
					//重新计算超期时长
					  double runWorkTime = ColUtil.getMinutesBetweenDatesByWorkTimehasDecimal(receiveTime, completeTime, orgAccountId);
					  Long workStandarDuration = ColUtil.convert2WorkTime(deadlineDate, orgAccountId);
					  double overWork = runWorkTime - workStandarDuration;
					  if(overWork>0){
					    overWorkTime =overWork<1?(long)1:(long)overWork;
					  }
				}
												
				// Overtime is summed only for keys that already have a row.
				if(overWorkTime>0 ){
					if(rowMap.get(key) == null){
						continue;
					}else{
						position = rowMap.get(key);
						handleArr[position] += overWorkTime;
					}
				}
			 //只有超期处理的数据才进行超期数量的统计
				isCovertime = (Boolean)obj[7];
				// The count uses the overdue flag from the row, not the computed overtime.
				if(isCovertime && rowMap.get(key) != null){
				   countArr[rowMap.get(key)]++;	
				}
			}
			
		    //超期数量 超时时长，没有已发、已办、待办数量的行不显示
		    int j=0;
		    int kk=0;
		    // Rows with no sent, done or pending count are removed. kk counts the original
		    // positions, so the arrays sized before removal stay aligned: if row 1 of three is
		    // removed, the third row still reads index 2. Only kept rows add to the overdue total.
		    while(j < result.size()){
				  Object[] obj = result.get(j);
				  kk++;
				  if(obj[4]==null && obj[5]==null && obj[6]==null){
					 result.remove(j);
					 continue;
				   }
				  obj[7]=countArr[kk-1];
				  obj[8]=Functions.showDateByWork(Long.valueOf(handleArr[kk-1]).intValue());
			      total4 +=countArr[kk-1];
			      j++;
			}
		}
		
	    // The last element holds the four totals.
	    Object[] total = new Object[4];
	    total[0]=total1;
	    total[1]=total2;
	    total[2]=total3;
	    total[3]=total4;
	    result.add(total);
		return result;
	}
	
	/**
	 * Group-scope counterpart of statByAccount, with seven-slot rows keyed by a single entity id:
	 * 0 unit id, 1 member id, 2 sent, 3 done, 4 pending, 5 overdue count and 6 overdue duration
	 * text. It returns null for no entities; otherwise it returns the rows followed by a four-slot
	 * totals row, with no rows dropped.
	 */
	private List<Object[]> statByGroup(int appType, List<Long> entityId,
			String entityType, Date beginDate, Date endDate) {
		if(entityId == null || entityId.size() == 0){
			return null;
		}
		
		List<Object[]> result = new ArrayList<Object[]>();
		Map<Long, Integer> rowMap = new HashMap<Long, Integer>();
		
		// Only member statistics get rows created up front, one per member in input order; unit
		// rows appear as the data finds them.
		if(!"Account".equals(entityType) && !"Department".equals(entityType)){
		   int i =0;
		   for(Long entity : entityId){
			   Object[] arr = new Object[7];
			   arr[1] = entity;
			   result.add(arr);
			   rowMap.put(entity, i);
			   i++;
		   }
		}
		
		List<Integer> states = new ArrayList<Integer>();
		states.add(StateEnum.col_sent.getKey());
	    states.add(StateEnum.col_pending.getKey());
	    states.add(StateEnum.col_done.getKey());
	    
		Map<String, Object> map = new HashMap<String, Object>();
		List<Integer> apps = new ArrayList<Integer>();
		// Edoc app keys are added for any edoc appType here, without the info exclusion that
		// statByAccount applies.
		if(EdocUtil.isEdocCheckByAppKey(appType)){
			apps.addAll(EdocUtil.getAllEdocApplicationCategoryEnumKey());
		}
		if(appType == ApplicationCategoryEnum.form.getKey() || appType == ApplicationCategoryEnum.collaboration.getKey()){
			apps.add(ApplicationCategoryEnum.collaboration.getKey());
		}
		if(appType == ApplicationCategoryEnum.info.getKey()){
			apps.add(ApplicationCategoryEnum.info.getKey());
		}
		map.put("app", apps);
		map.put("state", states);
		//RA_HANDLE_STATE 2，3，4
		List<Object[]> returnValue = new ArrayList<Object[]>();
		int len = entityId.size();
		if(len>=950){
			for(int i=0;i<(len%500==0?len/500:len/500+1);i++){
				// 每页500条数据
				List<Long> ids = entityId.subList(i * 500, ((i + 1) * 500 > len ? len : ((i + 1) * 500)));
				returnValue.addAll(col4WFAnalysisDao.getGroupStat(appType,ids,entityType,beginDate,endDate,map));
			}
		}else{
			returnValue = col4WFAnalysisDao.getGroupStat(appType,entityId,entityType,beginDate,endDate,map);
		}
		
		
		int position = -1;
		Object[] row = null;
		
		//发送
		int total1 = 0;
		//已办
		int total2 = 0;
		//待办
		int total3 = 0;
		//逾期
		int total4 = 0;
		
		if(returnValue != null){
		  //相同数据行聚合，直接覆盖
		  int state = -1;
		  for(Object[] obj:returnValue){
		    // Stat rows hold 0 unit id, 1 count, 2 state and 3 member id; rows are keyed by member
		    // id for member statistics and by unit id otherwise.
		    Long key = (Long) ("Member".equals(entityType) ? obj[3] : obj[0]);
		    if(rowMap.get(key) == null){
			   row = new Object[7]; 
			   if(!"Member".equals(entityType)){
		          row[0] = key;
			   }else{
				  row[1] = key;
			   }
			   result.add(row);
			   // Rows and keys are added together, so rowMap.size() before the put equals the new
			   // row's index in result.
			   rowMap.put(key, rowMap.size());
		    }else{
		      position = rowMap.get(key);
		      row = result.get(position);
		    }
		    
		    row[0] = obj[0];
		    
		    if("Member".equals(entityType)){
			      row[1] = obj[3];
			}
		    
		    state = (Integer)obj[2];
		    
		    //RA_STATE
		    switch(state){
		      case 2:
			      row[2] = obj[1];
			      if(obj[1]!=null){
			         total1 += ((Number) obj[1]).intValue();
			      }
		          break;
		      case 3:
		    	  row[4] = obj[1];
		    	  if(obj[1]!=null){
			         total3 += ((Number) obj[1]).intValue();
			      }
		    	  break;
		      case 4:
		    	  row[3] = obj[1];
		    	  if(obj[1]!=null){
				     total2 += ((Number) obj[1]).intValue();
				  }
		    	  break;
		    }
		  }
		}
		
		//RA_HANDLE_STATE 2，3，4
		states.remove(0);
		map.remove("bodyType");
		
		//组建超期部分
		returnValue.clear();
		if(len>=950){
			for(int i=0;i<(len%500==0?len/500:len/500+1);i++){
				// 分批查询，每批500条
				List<Long> ids = entityId.subList(i * 500, ((i + 1) * 500 > len ? len : ((i + 1) * 500)));
				returnValue.addAll(col4WFAnalysisDao.getGroupDeadline(appType, ids, entityType, beginDate, endDate, map));
			}
		}else{
			returnValue.addAll(col4WFAnalysisDao.getGroupDeadline(appType, entityId, entityType, beginDate, endDate, map));
		}		
		
		if(returnValue != null){
			int countArr[] = new int[result.size()];
			long handleArr[] = new long[result.size()];
			
			Date receiveTime = null; 
			Date completeTime = null;
			long deadlineDate = 0L ;
			long overWorkTime = 0;
			Long orgAccountId = 0L;
			// Deadline rows hold 0 entity id, 1 received, 2 completed, 4 stored overtime, 5
			// account id and 6 deadline, and they are matched to rows by slot 0.
			for(Object[] obj:returnValue){
				deadlineDate = 0L;
				overWorkTime = 0;
				receiveTime = (Date)obj[1];
				completeTime = (Date)obj[2];
				
				//超期数量需要自己进行计算
				if(completeTime==null){
					//选择的是系统当前的时间
					completeTime = new Date();
				}
				
				if(obj[6]!=null){
					deadlineDate = (Long)obj[6];
				}

				if(obj[4]!=null){
					overWorkTime = ((Number) obj[4]).longValue();
				}
				
				if(obj[5]!=null){
					orgAccountId = ((Number) obj[5]).longValue();
				}
				
				// This is the same recomputation as in statByAccount: run work minutes minus the
				// deadline in work minutes, with a positive remainder under 1 counted as 1.
				if(obj[4]==null && deadlineDate>0){
				  double runWorkTime = ColUtil.getMinutesBetweenDatesByWorkTimehasDecimal(receiveTime, completeTime, orgAccountId);
				  Long workStandarDuration = ColUtil.convert2WorkTime(deadlineDate, orgAccountId);
				  double overWork = runWorkTime - workStandarDuration;
				  if(overWork>0){
					  overWorkTime =overWork<1?(long)1:(long)overWork;
				  }
				}
				 
				// Unlike statByAccount, any positive overtime counts the row as overdue.
				if(overWorkTime>0 && rowMap.get((Long)obj[0])!=null){
					position = rowMap.get((Long)obj[0]);
					countArr[position] += 1;
					handleArr[position] += overWorkTime;
				}
			}
			
		    //超期数量 超时时长
			for(int i = 0; i < result.size(); i++){
				  Object[] obj = result.get(i);
				  obj[5] = countArr[i];
			      total4 += countArr[i];
				  // A zero duration leaves slot 6 null, which the list shows as '-'.
				  if(handleArr[i] != 0){
					  obj[6] = Functions.showDateByWork(Long.valueOf(handleArr[i]).intValue());
				  }
				}
		}

	    Object[] total = new Object[4];
	    total[0]=total1;
	    total[1]=total2;
	    total[2]=total3;
	    total[3]=total4;
	    result.add(total);
		return result;
	}

	/**
	 * Builds one chart with sent, done, pending and overdue series, one category per row, and an
	 * openList(...) click handler for each point. The slot positions come from the row layout of
	 * the scope, and params must hold entityType whenever result has rows.
	 */
	private List<Chart> getWorkflowChart(Map params,List<Object[]> result, boolean isGroup,boolean isGroupAdmin) throws Exception {
		AnyChart workflowChart = new AnyChart();		
			
		List<List<String>> dataList = new ArrayList<List<String>>();		
		List<String> stringDataListSent = new ArrayList<String>();
		List<String> stringDataListDone = new ArrayList<String>();
		List<String> stringDataListUndo = new ArrayList<String>();
		List<String> stringDataListDelay = new ArrayList<String>();
		dataList.add(stringDataListSent);
		dataList.add(stringDataListDone);
		dataList.add(stringDataListUndo);
		dataList.add(stringDataListDelay);
  
		List<List<String>> dataIdDataList = new ArrayList<List<String>>();
		List<String> sentID = new ArrayList<String>();
		dataIdDataList.add(sentID);  		
		List<String> doneID = new ArrayList<String>();
		dataIdDataList.add(doneID);  
		List<String> undoID = new ArrayList<String>();
		dataIdDataList.add(undoID);
		List<String> delayID = new ArrayList<String>();
		dataIdDataList.add(delayID);
  
		List<String> indexNames = new ArrayList<String>();
		
		int unitIndex = 2; //单位index
		int memIndex = 3;  //人员index
		int sentIndex = 4; //已发index
		int doneIndex = 5; //已办index
		int pendingIndex = 6; //待办index
		int overtimeIndex = 7; //超期index
		int overtimeLengthIndex=9;//超期时长index
		
		// Group rows use the seven-slot layout from statByGroup, so every index shifts.
		if(isGroup) {
			//统计范围选择”我集团范围“时
			unitIndex = 0; //单位index
			memIndex = 1;  //人员index
			sentIndex = 2; //已发index
			doneIndex = 3; //已办index
			pendingIndex = 4; //待办index
			overtimeIndex = 5; //超期index
			overtimeLengthIndex=6;//超期时长index
		}
		
		if(!CollectionUtils.isEmpty(result)){
		  for(Object[] object : result){
			 String tempName = "";
		     if(!isGroup){
		    	 //将自建流程显示为自建流程
				 tempName = (String)object[1];
				 // Outside group scope the category starts with the title, or with the localized
				 // self-built label when the title is null.
				 if (tempName==null){
					 tempName = ResourceBundleUtil.getString("com.rentedex.v3x.collaboration.resources.i18n.CollaborationResource",
								"self.create.workflow", new Object[0]);
				 }
		     }
		 
			 
			 //部门或人员
			 String index_name="";
			 Long unitId = (Long)object[unitIndex];
			 Long memberId = null;
			 String deptName = "";
			 V3xOrgMember mem = null;
			 // Rows with a member show the member's name, prefixed by the title outside group
			 // scope; the member id must resolve to a member.
			 if(object[memIndex] != null){
				 memberId = (Long)object[memIndex];
				 mem = orgManager.getMemberById(memberId);
				 String personName = mem.getName();
				 index_name = isGroup ? personName : tempName + " " +personName;
			 }
			 
			 V3xOrgDepartment dep = null;
			 // Without a unit id the department comes from the member, so such rows must have a
			 // member.
			 if(unitId == null){
				 dep = orgManager.getDepartmentById(mem.getOrgDepartmentId());
				 if(dep != null){
					 deptName = dep.getName();
				 }else{
					 deptName = "";
				 }
			 }else{
				 try{
					 if(isGroup){
						 // In group scope, account statistics look up an account and all others a
						 // department; a ClassCastException falls back to the department lookup.
						 if("Account".equals(params.get("statType"))){
							 V3xOrgAccount account = orgManager.getAccountById(unitId);
							 if(account != null){
								 deptName = account.getName();
							 }else{
								 deptName = "";
							 }
						 }else{
							 dep = orgManager.getDepartmentById(unitId);
							 if(dep != null){
								 deptName = dep.getName();
							 }else{
								 deptName = "";
							 }
						 }
					 }else{
						 dep = orgManager.getDepartmentById(unitId);
						 if(dep != null){
							 deptName = dep.getName();
						 }else{
							 deptName = "";
						 }
					 }
				 }catch(ClassCastException e){
					dep = orgManager.getDepartmentById(unitId);
					if(dep != null){
						deptName = dep.getName();
					}else{
						deptName = "";
					}
				 }
			 }
					
			 // Rows without a member are named by their department or account.
			 if(object[memIndex] == null){
				 index_name = isGroup ? deptName : (tempName + " " + deptName);
			 }
			 indexNames.add(index_name);
			 
			 //已发数量
			 Object sentCount = object[sentIndex];
			 if(sentCount!=null){
			   stringDataListSent.add(String.valueOf(sentCount));
			 }else{
			   stringDataListSent.add(String.valueOf("0"));
			 }
			 
			 //已办数量
			 Object doneCount = object[doneIndex];
			 if(doneCount!=null){
			   stringDataListDone.add(String.valueOf(doneCount));
			 }else{
			   stringDataListDone.add(String.valueOf("0"));
			 }
			 
			 //待办数量
			 Object pendingCount = object[pendingIndex];
			 if(pendingCount!=null){
				 stringDataListUndo.add(String.valueOf(pendingCount));
			 }else{
				 stringDataListUndo.add(String.valueOf("0"));
			 }
			 
			 //超期数量
			 Object overtimeCount = object[overtimeIndex];
			 if(overtimeCount!=null){
				 stringDataListDelay.add(String.valueOf(overtimeCount));
			 }else{
				 stringDataListDelay.add(String.valueOf("0"));
			 }
			 
			 String entityType = params.get("entityType").toString();
			 	
			 //参数连接：应用类型 / 部门人员 / 时间范围
			 StringBuilder half = new StringBuilder();
			 // Parameter values are escaped for JavaScript before being quoted, while row values
			 // are appended as they are. The argument order is appType, entityType, entity id,
			 // state, start, end, two further slots and statScope.
			 half.append("'").append(StringEscapeUtils.escapeJavaScript(String.valueOf(params.get("appType")))).append("',");
		 	 half.append("'").append(StringEscapeUtils.escapeJavaScript(entityType)).append("',");
		 	 
			 StringBuilder midHalf = new StringBuilder();
			 midHalf.append("'").append(StringEscapeUtils.escapeJavaScript(String.valueOf(params.get("start_time")))).append("',");
		 	 midHalf.append("'").append(StringEscapeUtils.escapeJavaScript(String.valueOf(params.get("end_time")))).append("',");
		 	
			 StringBuilder lastHalf = new StringBuilder();
			 lastHalf.append("'").append(StringEscapeUtils.escapeJavaScript(String.valueOf(params.get("statScope")))).append("'");
			 lastHalf.append(")");  
			 
			 if(isGroupAdmin){
			   StringBuilder sent = new StringBuilder("openList(");
			   sent.append(half.toString());
			   if("Department".equals(entityType) || "Account".equals(entityType)){
			      sent.append("'").append(object[0]).append("',");
			   }else{
			      sent.append("'").append(object[1]).append("',");
			   }
			   // The state arguments '2', '4', '3' and '-1' belong to the sent, done, pending and
			   // overdue series respectively.
			   sent.append("'2'").append(",");
			   sent.append(midHalf.toString());
			   // For group administrators the two further slots are empty, except in the overdue
			   // handler, which passes slot 0 and the overtime duration slot.
			   sent.append("''").append(",");
			   sent.append("''").append(",");
			   sent.append(lastHalf.toString());
			   sentID.add(sent.toString());
			   
			   StringBuilder done = new StringBuilder("openList(");
			   done.append(half.toString());
			   if("Department".equals(entityType) || "Account".equals(entityType)){
			      done.append("'").append(object[0]).append("',");
			   }else{
			      done.append("'").append(object[1]).append("',");
			   }
			   done.append("'4'").append(",");
			   done.append(midHalf.toString());
			   done.append("''").append(",");
			   done.append("''").append(",");
			   done.append(lastHalf.toString());
			   doneID.add(done.toString());
			   
			   StringBuilder undo = new StringBuilder("openList(");
			   undo.append(half.toString());
			   if("Department".equals(entityType) || "Account".equals(entityType)){
			      undo.append("'").append(object[0]).append("',");
			   }else{
			      undo.append("'").append(object[1]).append("',");
			   }
			   undo.append("'3'").append(",");
			   undo.append(midHalf.toString());
			   undo.append("''").append(",");
			   undo.append("''").append(",");
			   undo.append(lastHalf.toString());
			   undoID.add(undo.toString());
			   
			   StringBuilder delay = new StringBuilder("openList(");
			   delay.append(half.toString());
			   if("Department".equals(entityType) || "Account".equals(entityType)){
			      delay.append("'").append(object[0]).append("',");
			   }else{
			      delay.append("'").append(object[1]).append("',");
			   }
			   delay.append("'-1'").append(",");
			   delay.append(midHalf.toString());
			   delay.append("'").append(object[0]).append("',");
			   delay.append("'").append(object[overtimeLengthIndex]).append("',");
			   delay.append(lastHalf.toString());
			   delayID.add(delay.toString());

			 }else if(!isGroupAdmin){
			   StringBuilder sent = new StringBuilder("openList(");
			   sent.append(half.toString());
			   if("Department".equals(entityType)){
			      sent.append("'").append(object[2]).append("',");
			   }else{
			      sent.append("'").append(object[3]).append("',");
			   }
			   sent.append("'2'").append(",");
			   sent.append(midHalf.toString());
			   sent.append("'").append(object[0]).append("',");
			   // Only rows with ten slots pass the app name; shorter rows omit that argument.
			   if(object.length>=10){
				   sent.append("'").append(object[9]==null?"":object[9]).append("',");
			   }
			   sent.append(lastHalf.toString());
			   sentID.add(sent.toString());
			   
			   StringBuilder done = new StringBuilder("openList(");
			   done.append(half.toString());
			   if("Department".equals(entityType)){
			      done.append("'").append(object[2]).append("',");
			   }else{
			      done.append("'").append(object[3]).append("',");
			   }
			   done.append("'4'").append(",");
			   done.append(midHalf.toString());
			   done.append("'").append(object[0]).append("',");
			   if(object.length>=10){
				   done.append("'").append(object[9]==null?"":object[9]).append("',");
			   }
			   done.append(lastHalf.toString());
			   doneID.add(done.toString());
			   
			   StringBuilder undo = new StringBuilder("openList(");
			   undo.append(half.toString());
			   if("Department".equals(entityType)){
			      undo.append("'").append(object[2]).append("',");
			   }else{
			      undo.append("'").append(object[3]).append("',");
			   }
			   undo.append("'3'").append(",");
			   undo.append(midHalf.toString());
			   undo.append("'").append(object[0]).append("',");
			   if(object.length>=10){
				   undo.append("'").append(object[9]==null?"":object[9]).append("',");
			   }
			   undo.append(lastHalf.toString());
			   undoID.add(undo.toString());
			   
			   StringBuilder delay = new StringBuilder("openList(");
			   delay.append(half.toString());
			   if("Department".equals(entityType)){
			      delay.append("'").append(object[2]).append("',");
			   }else{
			      delay.append("'").append(object[3]).append("',");
			   }
			   delay.append("'-1'").append(",");
			   delay.append(midHalf.toString());
			   delay.append("'").append(object[0]).append("',");
			   if(object.length>=10){
				   delay.append("'").append(object[9]==null?"":object[9]).append("',");
			   }
			   delay.append(lastHalf.toString());
			   delayID.add(delay.toString());
			 }
		  }
		}
		
	    List<String> seriesNames = new ArrayList<String>();
	    seriesNames.add(ResourceUtil.getString("performanceReport.queryMainHtml.typeSent"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.queryMainHtml.typeDone"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.queryMainHtml.typeUndo"));
	    seriesNames.add(ResourceUtil.getString("performanceReport.queryMainHtml.typeOverDue"));
	    
		workflowChart.setDataList(dataList);
		workflowChart.setDataIdList(dataIdDataList);
		workflowChart.setIndexNames(indexNames);
	    workflowChart.setSeriesNames(seriesNames);
	    workflowChart.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
		
		anyChartManager.getChartWithXML(workflowChart);
		
		List<Chart> chartList = new ArrayList<>();
		chartList.add(workflowChart);
		
		return chartList;
	}

	/**
	 * Parses comma-separated "Type|id" or "Department|id|flag" entries into ids. Blank input gives
	 * an empty list, and unknown types are ignored.
	 */
	private List<Long> getIdsUtils(String idStr) throws NumberFormatException, BusinessException{
	  List<Long> tempIds = new ArrayList<Long>();
	  if(StringUtils.isNotBlank(idStr)){
		  String [] allMembers = idStr.split(",");
		  for (int i = 0; i < allMembers.length; i++) {
			  // A Department entry whose third field is 1 adds only itself; otherwise its child
			  // departments from getChildDepartments are added after it. So "Department|5|1" gives
			  // [5], while "Department|5" gives 5 followed by its children.
			  String user[] = allMembers[i].split("[|]");
			  if(user[0].equals("Member")){
				  tempIds.add(Long.valueOf(user[1]));
			  }else if(user[0].equals("Account")){
				  tempIds.add(Long.valueOf(user[1]));
			  }else if(user[0].equals("Department")){
				  //一级部门
				  if(user.length>2 && 1L==Long.valueOf(user[2])){
					tempIds.add(Long.valueOf(user[1]));
				  }else{
					  tempIds.add(Long.valueOf(user[1]));
					  
					  List<V3xOrgDepartment> v3xOrgDepartmentList = orgManager.getChildDepartments(Long.valueOf(user[1]),false);
					  for(V3xOrgDepartment v3xOrgDepartment: v3xOrgDepartmentList){
					      tempIds.add( v3xOrgDepartment.getId());
					  }
				  }
			  }
		  }
		 return tempIds;
     }
	 return tempIds;
  }

	private CtpTemplate getStandardDuration(Long templeteId) throws BusinessException {
		CtpTemplate template = templateManager.getCtpTemplate(templeteId);
		return template;
	}	
	
	private List<Object[]> generatStatResult(Map param) throws BusinessException, WorkTimeSetExecption {
		int appType = Integer.parseInt(param.get("flowType").toString());
		String entityType = param.get("entityType").toString();
		String entityId = param.get("entityId").toString();
		String state = param.get("state").toString();
		
		Date beginDate = param.get("start_time") == null ? null : Datetimes.parse(param.get("start_time") + " 00:00:00","yyyy-MM-dd HH:mm:ss");
		Date endDate = param.get("end_time") == null ? null : Datetimes.parse(param.get("end_time") + " 23:59:59","yyyy-MM-dd HH:mm:ss");
		
		String template = param.get("templateId").toString();
		Long templateId = (template!=null && !"".equals(template))?new Long(param.get("templateId").toString()):null;
		param.get("appName").toString();
		String statScope = param.get("statScope").toString(); 
		
		FlipInfo flipInfo = new FlipInfo((Pagination.getFirstResult()/Pagination.getMaxResults()) + 1, Pagination.getMaxResults());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appType", appType);
		params.put("entityId", Long.parseLong(entityId));
		params.put("entityType", entityType);
		params.put("state", Integer.parseInt(state));
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		params.put("templateId", templateId);
		params.put("statScope", statScope);
		

		List<Object[]> results = col4WFAnalysisManager.transStatList(flipInfo, params);
		Pagination.setRowCount(flipInfo.getTotal());
		Pagination.setFirstResult(flipInfo.getPage());
		Pagination.setMaxResults(flipInfo.getSize());

		for (Iterator iterator = results.iterator(); iterator.hasNext();) {
			Object row[] = (Object[]) iterator.next();
			Long deadline = (Long)row[5];
			long memberId = (Long) row[8];
			Long overWorktime = (Long)row[9];
			
			if(deadline!=null && deadline>0 && overWorktime==null){
				//重新计算超期时长
				Timestamp receive = (Timestamp)row[6];
				Timestamp complete = (Timestamp)row[7];
				if(complete==null){
					//选择的是系统当前的时间
					complete = new Timestamp(new Date().getTime());
				}
				long orgAccountId = orgManager.getMemberById(memberId).getOrgAccountId();
				long time = workTimeManager.getDealWithTimeValue(receive,complete,orgAccountId);
				time = time/(1000*60);
				long workDeadLine = 0;
				workDeadLine = workTimeManager.convert2WorkTime(deadline, Long.valueOf(orgAccountId));
				
				row[9] = time-workDeadLine;
			}
		}
		return results;
	}
	  
	@Override
	public void saveSendAndPending() throws BusinessException{
		  // Any failure in the DAO call is logged and swallowed, so this method never throws
		  // BusinessException to its caller.
		  try{
		    	achievementsReportDao.saveSendAndPending();
		    }catch(Exception e){
		    	log.error("sql执行异常!",e);	
		    }
	
	}
	
}
