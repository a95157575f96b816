/*
 * Serves the "footprint" REST endpoints, which return a user's activity summary for a chosen
 * period. getSearchMap works out candidate periods from the current date: the previous month, the
 * first half of the current year from July on, and the previous year. It also parses an optional
 * all-digit year+month pattern. getBahWfParam and getBetweenDate turn the selected period into
 * behavior-analysis query parameters or a date range. getFootPrintData adds common year/month
 * labels and then dispatches on the page item to a getFootPrintDataItemN method, which adds its
 * fields to the same result map. The manager and API beans are looked up lazily from AppContext.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.behavioranalysis.bo.BBSAndShowIndexBO;
import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.DocIndexBO;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.bo.NewAndBulIndexBO;
import com.rentedex.apps.behavioranalysis.bo.ProcessIndexBO;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.apps.footprint.manager.FootPrintDataManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

@Path("footprint")
@Consumes("application/json")
@Produces("application/json")
public class FootPrintResource extends BaseResource {

    private static final Log LOGGER = CtpLogFactory.getLog(FootPrintResource.class);

    /**
     * These names serve both as the dateType values accepted in request paths and as keys of the
     * map built by getSearchMap.
     */
    private static final String PRE_MONTH = "preMonth";
    private static final String PRE_HALFYEAR = "preHalfYear";
    private static final String PRE_YEAR = "preYear";
    private static final String DATE_PATTERN = "datePattern";

    private FootPrintDataManager footPrintDataManager;
    private BehavioranalysisApi behavioranalysisApi;
    
    /**
     * Looks the bean up on first use and keeps it in the field for later calls.
     */
    private FootPrintDataManager getFootPrintDataManager() {
    	if (footPrintDataManager == null) {
    		footPrintDataManager = (FootPrintDataManager)AppContext.getBean("footPrintDataManager");
    	}
    	return footPrintDataManager;
    }
    
    private BehavioranalysisApi getBehavioranalysisApi() {
    	if (behavioranalysisApi == null) {
    		behavioranalysisApi = (BehavioranalysisApi)AppContext.getBean("behavioranalysisApi");
    	}
    	return behavioranalysisApi;
    }
    
    /** 获取使用天数   **/
    @POST
    @Path("useDays")
    @Produces("application/json")
    public Response getUseDays() throws BusinessException {
    	User user = AppContext.getCurrentUser();
    	Map result = new HashMap();
    	result.put("name", user.getName());
    	result.put("imgUrl", Functions.getAvatarImageUrl(user.getId()));
    	
    	Date now = new Date();
    	// The date pattern interleaves yyyy, M and d with localized unit suffixes read from
    	// resources.
    	String currentDate = Datetimes.format(now, ("yyyy"+ResourceUtil.getString("behavioranalysis.footprint.year")+"M"+ResourceUtil.getString("behavioranalysis.footprint.month2")+"d"+ResourceUtil.getString("behavioranalysis.footprint.day")));
    	result.put("currentDate", currentDate);
    	
    	Map<String, Object> results = getFootPrintDataManager().getUseDays(user.getId());
    	// The manager's map must hold "useDays" and a non-null Boolean "isNewUser"; otherwise
    	// toString or unboxing throws NullPointerException.
    	String days = results.get("useDays").toString();
    	boolean isNewUser = (boolean) results.get("isNewUser");
    	result.put("days", days);
    	result.put("isNewUser", isNewUser);
    	result.put("isNotInternal", !user.isInternal());
    	
        return ok(result);
    }
    
    /** 获取是否有半年总结或总年度总结  **/
    @POST
    @Path("canSearchDateList")
    @Produces("application/json")
    public Response getCanSearchDateList() throws BusinessException {
    	// Passing null skips the pattern entry. The previous-month and previous-year entries are
    	// always present, but the half-year entry exists only from July to December.
    	Map map = getSearchMap(null);
    	Map result = new HashMap();
    	
    	if (map.containsKey(PRE_MONTH)) {
    		Map preMonthMap = (Map) map.get(PRE_MONTH);
    		result.put(PRE_MONTH+"_data", preMonthMap);
    		result.put(PRE_MONTH, preMonthMap.get("year") + ResourceUtil.getString("behavioranalysis.footprint.year") 
    				+ preMonthMap.get("month") + ResourceUtil.getString("behavioranalysis.footprint.month"));
    	}
    	if (map.containsKey(PRE_HALFYEAR)) {
    		Map preHalfYearMap = (Map) map.get(PRE_HALFYEAR);
    		result.put(PRE_HALFYEAR+"_data", preHalfYearMap);
    		result.put(PRE_HALFYEAR, preHalfYearMap.get("year") + ResourceUtil.getString("behavioranalysis.footprint.prehalf"));
    	}
    	if (map.containsKey(PRE_YEAR)) {
    		Map preYearMap = (Map) map.get(PRE_YEAR);
    		result.put(PRE_YEAR+"_data", preYearMap);
    		result.put(PRE_YEAR, preYearMap.get("year") + ResourceUtil.getString("behavioranalysis.footprint.wholehalf"));
    	}
    	
    	return ok(result);
    }
    
    /** 获取需要查询的数据日期     **/
    private Map<String, Map<String, String>> getSearchMap(String datePattern) {
    	Map map = new HashMap();
    	
    	Calendar c = Calendar.getInstance();
    	int year = c.get(Calendar.YEAR);
    	// Calendar.MONTH is zero-based, so adding one gives 1 to 12.
    	int month = c.get(Calendar.MONTH) + 1;
    	
    	// 上月
    	Map preMonth = new HashMap();
    	// January wraps to month 12 of year-1.
    	if (month == 1) {
    		preMonth.put("year", String.valueOf(year-1));
    		preMonth.put("month", String.valueOf(12));
    		map.put(PRE_MONTH, preMonth);
    	} else {
    		preMonth.put("year", String.valueOf(year));
    		preMonth.put("month", String.valueOf(month-1));
    		map.put(PRE_MONTH, preMonth);
    	}
    	// The month stored here is the enum ordinal plus one, kept as an Integer rather than a
    	// String; readers use toString, so both types work.
    	if (month >= 7) { // 半年汇总
    		Map preHalfYear = new HashMap();
	    	preHalfYear.put("year", String.valueOf(year));
	    	preHalfYear.put("month", BehaviorWfEnum.RptMonthType.y14.ordinal()+1);
	    	map.put(PRE_HALFYEAR, preHalfYear);
    	} 
    	
    	// 年汇总
    	Map preYear = new HashMap();
    	// Always the calendar year before the current one.
    	preYear.put("year", String.valueOf(year-1));
    	preYear.put("month", BehaviorWfEnum.RptMonthType.y13.ordinal()+1);
    	map.put(PRE_YEAR, preYear);
    	
    	// Only all-digit values are split: the first four digits are the year and the rest the
    	// month, so a six-digit value gives a two-digit month. Fewer than four digits throws
    	// StringIndexOutOfBoundsException, and exactly four leave an empty month that makes
    	// parseInt throw.
    	if (datePattern != null && datePattern.matches("^\\d+$")) {
    		String dp_year = datePattern.substring(0, 4);
    		String dp_month = datePattern.substring(4);
    		
    		Map<String, Integer> datePatternMap = new HashMap<String, Integer>();
        	datePatternMap.put("year", Integer.parseInt(dp_year));
        	datePatternMap.put("month", Integer.parseInt(dp_month));
        	map.put(DATE_PATTERN, datePatternMap);
    	}
    	
    	return map;
    }
    
    /** 获取行为分析的请求参数     **/
    private BahWfParam getBahWfParam(Map<String, Map<String, String>> map, String dateType) {
    	User user = AppContext.getCurrentUser();
    	LOGGER.info("user id:"+user.getId());
    	LOGGER.info("user name:"+user.getName());
    	LOGGER.info("dateType:"+dateType);
    	
    	BahWfParam bahWfParam = new BahWfParam();
    	// The org id string has the form "Member|<userId>".
    	bahWfParam.setOrgType(OrgConstants.ORGENT_TYPE.Member.ordinal());
    	bahWfParam.setOrgIdStr("Member"+"|"+String.valueOf(user.getId()));
    	bahWfParam.setOrgName(user.getName());
    	
    	String year = "", month = "";
    	
    	Map m = new HashMap();
    	// Any other dateType reads the pattern entry. That entry exists only for an all-digit
    	// dateType, so an unknown non-numeric value leaves m null and fails at the next line.
    	if (dateType.equals(PRE_MONTH)) {
    		m = map.get(PRE_MONTH);
    	} else if (dateType.equals(PRE_HALFYEAR)) {
    		m = map.get(PRE_HALFYEAR);
    	} else if (dateType.equals(PRE_YEAR)) {
    		m = map.get(PRE_YEAR);
    	} else 
    		m = map.get(DATE_PATTERN);
    	
		// toString accepts both the String and the Integer values stored by getSearchMap.
		year = m.get("year").toString();
		month = m.get("month").toString();
    	
    	bahWfParam.setRptYear(Integer.valueOf(year));
    	bahWfParam.setRptMonth(Integer.valueOf(month));
    	
    	return bahWfParam;
    }
    
    /** 获取在线时长查询的起止时间     **/
    private Map<String, Date> getBetweenDate(Map<String, Map<String, String>> map, String dateType) {
    	// Each range starts on the first day of the period and ends on the first day of the next
    	// one. For example, month 3 gives year-3-01 to year-4-01, and month 12 rolls the end into
    	// January of year+1.
    	Date startTime = new Date(), endTime = new Date();
    	Map<String, Date> betweenDate = new HashMap<String, Date>();
    	
    	if (dateType.equals(PRE_MONTH)) {
    		Map m = map.get(PRE_MONTH);
    		int year = Integer.valueOf(m.get("year").toString());
    		int month = Integer.valueOf(m.get("month").toString());
    		startTime = Datetimes.parse(year+"-"+month+"-01");   
    		if (month == 12) {
    			year +=1; month = 1;
    		} else 
    			month += 1;
    		endTime = Datetimes.parse(year+"-"+month+"-01");
    	} else if (dateType.equals(PRE_HALFYEAR)) {
    		Map m = map.get(PRE_HALFYEAR);
    		int year = Integer.valueOf(m.get("year").toString());
    		startTime = Datetimes.parse(year+"-01-01");
    		endTime = Datetimes.parse(year+"-07-01");
    	} else if (dateType.equals(PRE_YEAR)) {
    		Map m = map.get(PRE_YEAR);
    		int year = Integer.valueOf(m.get("year").toString());
    		startTime = Datetimes.parse(year+"-01-01");
    		endTime = Datetimes.parse((year + 1)+"-01-01");
    	} else {
    		Map m = map.get(DATE_PATTERN);
    		int year = Integer.valueOf(m.get("year").toString());
    		int month = Integer.valueOf(m.get("month").toString());
    		// In the pattern branch, month 13 means the whole year and 14 the first half (January
    		// to July 1).
    		if (month == 13) {
    			startTime = Datetimes.parse(year+"-01-01");
        		endTime = Datetimes.parse((year + 1)+"-01-01");
    		} else if (month == 14) {
    			startTime = Datetimes.parse(year+"-01-01");
        		endTime = Datetimes.parse(year+"-07-01");
    		} else {
    			startTime = Datetimes.parse(year+"-"+month+"-01");
        		if (month == 12) {
        			year +=1; month = 1;
        		} else 
        			month += 1;
        		endTime = Datetimes.parse(year+"-"+month+"-01");
    		}
    	}
    	
    	betweenDate.put("startTime", startTime);
    	betweenDate.put("endTime", endTime);
    	
    	return betweenDate;
    }
    
    /** 获取足迹数据  **/
    @POST
    @Path("footPrintData/{item}/{dateType}")
    @Produces("application/json")
    public Response getFootPrintData(@PathParam("item") String item, @PathParam("dateType") String dateType) throws BusinessException, ParseException {
    	Map<String, Object> result = new HashMap<String, Object>();
    	// Built with the request's dateType so that an all-digit pattern gets its own entry before
    	// getBahWfParam reads it.
    	Map<String, Map<String, String>> dateMap = getSearchMap(dateType);   // 查询日期
    	BahWfParam wfParam = getBahWfParam(dateMap, dateType);   // 请求参数
    	
    	if (dateType.equals(PRE_MONTH)) {
    		Map preMonthMap = dateMap.get(PRE_MONTH);
    		result.put("dateType", PRE_MONTH);
    		result.put("year", preMonthMap.get("year"));
    		result.put("month", preMonthMap.get("month"));
    	} else if (dateType.equals(PRE_HALFYEAR)) {
    		Map preHalfYearMap = dateMap.get(PRE_HALFYEAR);
    		result.put("dateType", PRE_HALFYEAR);
    		result.put("year", preHalfYearMap.get("year"));
    		result.put("month", ResourceUtil.getString("behavioranalysis.footprint.prehalfx"));
    	} else if (dateType.equals(PRE_YEAR)) {
    		Map preYearMap = dateMap.get(PRE_YEAR);
    		result.put("dateType", PRE_YEAR);
    		result.put("year", preYearMap.get("year"));
    		result.put("month", ResourceUtil.getString("behavioranalysis.footprint.wholeyear"));
    	} else {
    		Map datePattern = dateMap.get(DATE_PATTERN);
    		result.put("dateType", "datePattern");
    		result.put("year", datePattern.get("year"));
    		int month = Integer.valueOf(datePattern.get("month").toString());
    		// Half-year and whole-year codes get localized labels instead of a numeric month.
    		if (month == BehaviorWfEnum.RptMonthType.y14.ordinal()+1) {
    			result.put("month", ResourceUtil.getString("behavioranalysis.footprint.prehalfx"));
    		} else if (month == BehaviorWfEnum.RptMonthType.y13.ordinal()+1) {
    			result.put("month", ResourceUtil.getString("behavioranalysis.footprint.wholeyear"));
    		} else 
    			result.put("month", datePattern.get("month"));
    	}
    	
    	// An unrecognized item returns only the common date fields.
    	if ("page2".equals(item))
    		getFootPrintDataItem2(wfParam, dateMap, dateType, result);   // page 2
    	else if ("page3".equals(item))
    		getFootPrintDataItem3(wfParam, dateMap, dateType, result);   // page 3
    	else if ("page4".equals(item))
    		getFootPrintDataItem4(wfParam, dateMap, dateType, result);   // page 4
    	else if ("page5".equals(item))
    		getFootPrintDataItem5(wfParam, dateMap, dateType, result);   // page 5
    	else if ("page6".equals(item))
    		getFootPrintDataItem6(wfParam, dateMap, dateType, result);   // page 6
    	
        return ok(result);
    }
    
    public Map<String, Object> getFootPrintDataItem2(BahWfParam wfParam, 
    		Map<String, Map<String, String>> dateMap, String dateType, Map<String, Object> result) throws BusinessException {
    	
    	IndexScoreBO indexScore = getBehavioranalysisApi().getIndexScore4Member(wfParam);
    	// Copies the bean's properties into the shared result map.
    	ParamUtil.beanToMap(indexScore, result, true);
    	
    	// 获取排名
    	String accountRankPct = "";
    	String accountRankStr = "";
    	if (indexScore.getAccountRanking() != null) {
    		// The share of users ranked below this one is (total − ranking) / total × 100, clamped
    		// to 1..99. For example, ranking 1 of 3 gives 66.67, shown as "67%"; ranking 1 of 1
    		// gives 0, raised to "1%".
    		Double accountRank = (Double.valueOf(indexScore.getAccountTotal().intValue()) - Double.valueOf(indexScore.getAccountRanking().intValue()))
    				/ Double.valueOf(indexScore.getAccountTotal().intValue()) *100;
    		if (accountRank.compareTo(Double.valueOf(1)) < 0)
    			accountRank = 1D;   // 如果统计的排名百分比小于1，则取1
    		if (accountRank.compareTo(Double.valueOf(100)) >= 0)
    			accountRank = 99D;   // 如果统计的排名百分比不小于100，则取99
    		
    		DecimalFormat df = new DecimalFormat("0");
    		accountRankPct = df.format(accountRank) + "%";
    		accountRankStr = indexScore.getAccountRanking()+"/"+indexScore.getAccountTotal();
    	} 
		result.put("accountRankStr", accountRankStr);
		result.put("accountRankPct", accountRankPct);
    	
    	return result;
    }
    
    public Map<String, Object> getFootPrintDataItem3(BahWfParam wfParam, 
    		Map<String, Map<String, String>> dateMap, String dateType, Map<String, Object> result) throws BusinessException, ParseException {
    	
    	// Login data is queried for the current user over the date range, not through wfParam.
    	Long memberId = AppContext.getCurrentUser().getId();
    	Date startTime = new Date(), endTime = new Date();
    	
    	Map<String, Date> betweenDate = getBetweenDate(dateMap, dateType);
    	startTime = betweenDate.get("startTime");
    	endTime = betweenDate.get("endTime");
    	
    	/** 获取 平台登陆情况（pc登陆、移动登陆）   **/
    	Map<String, Map<String, String>> onlineMap = this.getFootPrintDataManager().
    								getOnlineInfo(memberId, startTime, endTime);
    	Map pcMap = onlineMap.get("pc");
    	long pcTimes = Long.valueOf(pcMap.get("times").toString()); // 获取pc登陆时长   
    	int pcCount = Integer.valueOf(pcMap.get("count").toString());   // 获取pc登陆次数
    	
    	Map m1Map = onlineMap.get("m1");
    	long m1Times = Long.valueOf(m1Map.get("times").toString()); // 获取m1登陆时长
    	int m1Count = Integer.valueOf(m1Map.get("count").toString());   // 获取m1登陆次数
    	
    	// Durations are rounded up to one minute only when they are under a minute; otherwise the
    	// integer division truncates. For example, 45 s→1, 150 s→2, 0 stays 0.
    	if (pcTimes>0 && pcTimes < 60) pcTimes = 60;   // 如果时长小于60秒，则返回统计时长为：1分钟
    	result.put("pcTimes", pcTimes/60);   // pc登陆时长
    	if (m1Times>0 && m1Times < 60) m1Times = 60;   // 如果时长小于60秒，则返回统计时长为：1分钟
    	result.put("m1Times", m1Times/60);   // 移动登陆时长
    	
    	int totalCount = pcCount + m1Count;
    	result.put("pcCount", pcCount);
    	result.put("m1Count", m1Count);
    	result.put("totalCount", totalCount);
    	
    	Double m1LoginRank = 0D;
    	if (totalCount > 0) {   // 如果总登陆次数的分母为0，则百分比值为0
    		// For example, 1 mobile login out of 150 gives 0.67, raised to "1%"; no logins at all
    		// gives "0%".
    		m1LoginRank = Double.valueOf(m1Count) / Double.valueOf(totalCount) * 100;
    		if (m1Count > 0 && m1LoginRank.compareTo(Double.valueOf(1)) < 0)   // 如果统计的移动登陆百分比小于1，则显示为1%
    			m1LoginRank = 1D;
    	}
    	DecimalFormat df = new DecimalFormat("0");
    	String m1LoginRankPct = df.format(m1LoginRank) + "%";
    	result.put("m1LoginRank", m1LoginRankPct);
    	
    	boolean isOnlyPcLogin = false;   // 是否只有pc登陆
    	// This is also true when there were no logins at all.
    	if (m1Count == 0)
    		isOnlyPcLogin = true;
    	result.put("isOnlyPcLogin", isOnlyPcLogin);
    	
    	/** 获取 最早日期／期间全部登陆次数／最晚登陆情况   **/
    	Map earlyAndLateTimeMap = this.getFootPrintDataManager().getEarlyAndLateTime(memberId, startTime, endTime);
    	result.put("earliestMonth", earlyAndLateTimeMap.get("earliestMonth"));
    	result.put("earliestDay", earlyAndLateTimeMap.get("earliestDay"));
    	result.put("earliestTimes", earlyAndLateTimeMap.get("earliestTimes"));
    	
    	result.put("latestMonth", earlyAndLateTimeMap.get("latestMonth"));
    	result.put("latestDay", earlyAndLateTimeMap.get("latestDay"));
    	result.put("latestTimes", earlyAndLateTimeMap.get("latestTimes"));
    	
    	return result;
    }
    
    public Map<String, Object> getFootPrintDataItem4(BahWfParam wfParam, 
    		Map<String, Map<String, String>> dateMap, String dateType, Map<String, Object> result) throws BusinessException {
    	ProcessIndexBO processIndex = null;
    	// Any failure is logged and replaced with an empty BO so that the page still gets its
    	// fields.
    	try {
    		processIndex = getBehavioranalysisApi().getProcessIndexPlus(wfParam);
    	} catch (Exception e) {
    		LOGGER.error("获取协同、流程模板数据异常", e);
    	}
    	
    	if (null == processIndex)
    		processIndex = new ProcessIndexBO();
    	
    	String templeteName = processIndex.getTempleteName();
    	if (StringUtils.isNotBlank(templeteName)) {
    		// The template name is HTML-escaped before it is copied into the result.
    		processIndex.setTempleteName(Functions.toHTML(templeteName));
    	}
    	
    	ParamUtil.beanToMap(processIndex, result, true);
    	// 获取排名
    	if (Double.valueOf(processIndex.getCountNum()) > 0) {
    		Double accountRank = (Double.valueOf(processIndex.getCountNum()) - Double.valueOf(processIndex.getRank())) 
    				/ Double.valueOf(processIndex.getCountNum()) * 100;
    		if (accountRank.compareTo(Double.valueOf(1)) < 0)
    			accountRank = 1D;   // 如果统计的排名百分比小于1，则取1
    		if (accountRank.compareTo(Double.valueOf(100)) >= 0)
    			accountRank = 99D;   // 如果统计的排名百分比不小于100，则取99
    		
    		DecimalFormat df = new DecimalFormat("0");
    		result.put("processPct", df.format(accountRank) + "%");
    		result.put("processRank", processIndex.getRank()+"/"+processIndex.getCountNum());
    	} else {
    		result.put("processPct", "");
    		result.put("processRank", "");
    	}
    	
    	return result;
    }
    
    public Map<String, Object> getFootPrintDataItem5(BahWfParam wfParam, 
    		Map<String, Map<String, String>> dateMap, String dateType, Map<String, Object> result) throws BusinessException {
    	
    	// This mutates the shared wfParam, so the module type stays set on the object after the
    	// call.
    	wfParam.setModuleType(BehaviorWfEnum.ModuleType.doc.name());  // 设定文档类型（更改类型，再次调用接口，获取对应类型数据）
    	DocIndexBO docIndex = getBehavioranalysisApi().getDocIndex(wfParam);   // 重新查询模块对应的数据
    	ParamUtil.beanToMap(docIndex, result, true);
    	
    	return result;
    }
    
    public Map<String, Object> getFootPrintDataItem6(BahWfParam wfParam, 
    		Map<String, Map<String, String>> dateMap, String dateType, Map<String, Object> result) throws BusinessException {
    	
    	wfParam.setModuleType(BehaviorWfEnum.ModuleType.newsAndbul.name());  // 设定新闻公告类型（更改类型，再次调用接口，获取对应类型数据）
    	NewAndBulIndexBO newAndBulIndex = getBehavioranalysisApi().getNewAndBulIndex(wfParam);
    	ParamUtil.beanToMap(newAndBulIndex, result, true);
    	
    	// 获取阅读比百分比值
    	int readTotal = newAndBulIndex.getReadBulNum() + newAndBulIndex.getReadNewsNum();
    	int receiveTotal = newAndBulIndex.getBulReceiveNum() + newAndBulIndex.getNewsReceiveNum();
    	result.put("readTotal", readTotal);
    	Double readPct = 0D;
    	if (receiveTotal != 0) {
    		readPct = Double.valueOf(readTotal) / Double.valueOf(receiveTotal) * 100;
    		if (readPct < 1 && readTotal != 0)
    			readPct = 1D;
    	}
    	DecimalFormat df = new DecimalFormat("0");
    	String readPctStr = df.format(readPct) + "%";
    	result.put("readPct", readPctStr);
    	
    	// The type must be switched after the news/bulletin query, because each API call reads the
    	// module type currently set on wfParam.
    	wfParam.setModuleType(BehaviorWfEnum.ModuleType.bbsAndshow.name());   // 设定讨论秀类型
    	BBSAndShowIndexBO bbsAndShowIndex = getBehavioranalysisApi().getBBSAndShowIndex(wfParam);
    	String showName = bbsAndShowIndex.getShowName();
    	if (StringUtils.isNotBlank(showName)) {
    		bbsAndShowIndex.setShowName(Functions.toHTML(showName));
    	}
    	ParamUtil.beanToMap(bbsAndShowIndex, result, true);
    	
    	// 获取讨论参与数量（讨论回复数＋讨论发帖数）
    	int bbsNum = bbsAndShowIndex.getReplyNum() + bbsAndShowIndex.getBbsSendNum();
    	result.put("bbsNum", bbsNum);
    	
    	return result;
    }
}
