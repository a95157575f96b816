/*
 * Builds a per-member workload report over collaboration, document, plan and meeting records, and
 * a paged list of who may view that report. getOnlineWorkReport turns managerRangeIds into a
 * member-to-department map and uses appType and status to pick one query method, or several for
 * the combined values 5, 6 and 7. It then sorts the rows by member name and returns them in a
 * Result with a header list. Each query method runs two grouped SQL statements through resultList,
 * one counting per member and one per department. It joins them into one row per mapped member,
 * using the department count divided by the department's head count as the average. OrgManager
 * supplies member names, department sizes and the members behind each range entry.
 */
package com.rentedex.apps.performancereport.manager;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.apps.performancereport.TimeCondition;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * As a SystemInitializer, its initialize hook here only removes one scheduled job, and destroy
 * does nothing.
 */
public class OnlineWorkManagerImpl implements OnlineWorkManager, SystemInitializer {

	/**
	 * Logger keyed to the runtime class. It records the scheduler cleanup failure in initialize
	 * and every SQL failure in resultList before that failure is rethrown.
	 */
	private final Log	LOG	= CtpLogFactory.getLog(this.getClass());

    /**
     * Organization lookups used by every report: member names for each row, department head counts
     * for averages, and the member sets behind each managerRangeIds entry. It must be set through
     * setOrgManager before any report method runs.
     */
    private OrgManager orgManager;
	
	/**
	 * Supplies the authorization records and details for the report access list, and turns detail
	 * lists into id/name string pairs.
	 */
	private ReportAuth4PerformanceApi reportAuth4PerformanceApi;
	public void setReportAuth4PerformanceApi(ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
		this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
	}
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

	@Override
	public void initialize() {
		try {
			// The job name is the fixed prefix joined to the onlineWorkReport constant, so only
			// that one report's scheduled job is targeted.
			QuartzHolder.deleteQuartzJob("schedule4report" + PerformancereportConstants.onlineWorkReport);
		} catch (Throwable e) {
			LOG.error("删除日常工作统计调度失败!", e);
		}
	}
	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public FlipInfo findOnlineWorkReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// Fetches one page of authorization records for this report in the current user's account.
		// The FlipInfo carries the paging state in and is also the object returned.
		List<ReportAuth> list = reportAuth4PerformanceApi.findReportAuth(PerformancereportConstants.onlineWorkReport, AppContext.currentAccountId(), fi);
		// When the page is empty, fi is returned unchanged and no data is set on it.
		if(CollectionUtils.isNotEmpty(list)){
			Map<Long, ReportAuth> map = Maps.newLinkedHashMap();
			for (ReportAuth auth : list) {
				map.put(auth.getId(), auth);
			}
			
			// Details are loaded for the whole report, not only the current page. They are then
			// grouped by parent id so each page row can pick out its own.
			List<ReportAuthDetail> detailList = reportAuth4PerformanceApi.findReportAuthDetail(PerformancereportConstants.onlineWorkReport);
			// LinkedListMultimap keeps details in load order under each key, so the joined id and
			// name strings follow that order. get on an id with no details yields an empty list
			// rather than null.
			LinkedListMultimap<Long, ReportAuthDetail> multimap = LinkedListMultimap.create();
			for (ReportAuthDetail detail : detailList) {
				multimap.put(detail.getReportAuthId(), detail);
			}

			List<Map<String, Object>> data = Lists.newArrayList();
			for (ReportAuth reportAuth : list) {
				
				Map<String, Object> m = Maps.newHashMap();
				m.put("id", reportAuth.getId());
				m.put("reportId", reportAuth.getReportId());
				
				// A record whose creator id is exactly 1 is flagged as a system grant, and any
				// other creator, including null, as a user grant. ObjectUtils.equals tolerates a
				// null creator.
				boolean authType = ObjectUtils.equals(reportAuth.getCreateUser(), 1L);
				m.put("authType", authType);
				m.put("authTypeName", authType ? ResourceUtil.getString("report.onelinework.sys") : ResourceUtil.getString("report.onelinework.user"));
				
				List<ReportAuthDetail> dList = multimap.get(reportAuth.getId());
				// The same detail list is split twice by resource type. Personal entries fill
				// personIds/personNames and range entries fill queryRangIds/queryRangNames, each
				// from the left (ids) and right (names) of the returned pair.
				Pair<String, String> p = reportAuth4PerformanceApi.getPersonIdsAndNames(dList,ReportAuthResourceTypeEnums.personal.getKey());
				m.put("personIds", p.getLeft());
				m.put("personNames", p.getRight());
				Pair<String, String> p2 = reportAuth4PerformanceApi.getPersonIdsAndNames(dList,ReportAuthResourceTypeEnums.range.getKey());
				m.put("queryRangIds", p2.getLeft());
				m.put("queryRangNames", p2.getRight());
				
				data.add(m);
			}
			// The built rows replace the page data and keep the order of the fetched records.
			fi.setData(data);
		}
		return fi;
	}
    
    @Override
    public Result getOnlineWorkReport(Map<String, Object> params) throws BusinessException {
    	// Starts as a successful Result. If appType or status matches no branch, it comes back
    	// with no data set.
    	Result result = Result.ok();

    	// Reads the period selector and optional explicit bounds, with a missing time reading as 0
    	// through MapUtils. Every query method skips its date condition, and binds no dates, when
    	// time.time is 3.
    	TimeCondition time = new TimeCondition(MapUtils.getIntValue(params, "time"), 
    			MapUtils.getString(params, "startDate"), MapUtils.getString(params, "endDate"));
    	
    	// Maps member id to department id for everyone covered by managerRangeIds. The key set
    	// drives each member query and the list of output rows, and the values drive each
    	// department query.
    	Map<Long, Long> mapping = getMemberDeptMapping(MapUtils.getString(params, "managerRangeIds"));
    	
    	// appType picks the source: 0 collaboration, 1 the document family, 2 plans, 3 meetings,
    	// and 5, 6 and 7 the combined views. A missing value reads as 0, so a request without
    	// appType gets the collaboration report.
    	int appType = MapUtils.getIntValue(params, "appType");
    	if(appType == 0){
    		// For collaboration and documents, status values 0 to 4 select getCollaborationList_0
    		// to _4. Any other status leaves the Result without headers or data.
    		int status = MapUtils.getIntValue(params, "status");
    		
    		// Exactly one category key is passed here. getCollaborationList_1 and _4 test
    		// apptypes.size() == 1 to choose their collaboration SQL over their document SQL, so
    		// this list must keep a single entry.
    		List<Integer> apptypes = Lists.newArrayList(ApplicationCategoryEnum.collaboration.getKey());
    		String appLabel = ResourceUtil.getString("report.onelinework.col");
    		if(status == 0){

    	    	// Eight columns. The seventh is the node-overdue label for statuses 0, 2 and 3 and
    	    	// the process-overdue label for 1 and 4, matching the overdue flag each query sums
    	    	// (is_cover_time or is_process_over_time).
    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    	    	
    			List<Map<String, Object>> data = getCollaborationList_0(time, mapping, apptypes, appLabel);
    			// Sorting comes after the rows are built, because the query methods emit rows in
    			// the hash order of the mapping.
    			sort(data);
    			result.setData(data);
    		}else if(status == 1){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.process"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    	    	
    			List<Map<String, Object>> data = getCollaborationList_1(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 2){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    			
    			List<Map<String, Object>> data = getCollaborationList_2(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 3){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    			
    			List<Map<String, Object>> data = getCollaborationList_3(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 4){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.process"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    			
    			List<Map<String, Object>> data = getCollaborationList_4(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}
    		
    	}else if(appType == 1){
    		int status = MapUtils.getIntValue(params, "status");
    		// Seven document category keys are passed together. Having more than one entry makes
    		// getCollaborationList_1 and _4 use their document-specific joins.
    		List<Integer> apptypes = Lists.newArrayList(ApplicationCategoryEnum.edoc.getKey(), ApplicationCategoryEnum.edocSend.getKey(), 
    				ApplicationCategoryEnum.edocRec.getKey(), ApplicationCategoryEnum.edocSign.getKey(), ApplicationCategoryEnum.govdoc.getKey(),
    				ApplicationCategoryEnum.govdocSend.getKey(), ApplicationCategoryEnum.govdocRec.getKey());
    		String appLabel = ResourceUtil.getString("report.onelinework.edoc");
    		// Uses the same status codes and column layout as the collaboration branch; only the
    		// category list and the label differ.
    		if(status == 0){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    	    	
    			List<Map<String, Object>> data = getCollaborationList_0(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 1){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.process"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    	    	
    			List<Map<String, Object>> data = getCollaborationList_1(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 2){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    			
    			List<Map<String, Object>> data = getCollaborationList_2(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 3){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    			
    			List<Map<String, Object>> data = getCollaborationList_3(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}else if(status == 4){

    	    	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
    	    			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
    	    			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
    	    			ResourceUtil.getString("report.onelinework.overdue.process"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    			
    			List<Map<String, Object>> data = getCollaborationList_4(time, mapping, apptypes, appLabel);
    			sort(data);
    			result.setData(data);
    		}
    		
    	}else if(appType == 2){
    		// Plan statuses 0 to 3 map directly to getPlanList_0 to _3. A status of 4 or more
    		// leaves only the headers set.
    		int status = MapUtils.getIntValue(params, "status");
    		
        	// Six columns only, because plan and meeting rows put "-" in the overdue and radio
        	// fields.
        	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
        			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
        			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average")));
        	
    		if(status == 0){

    			List<Map<String, Object>> data = getPlanList_0(time, mapping);
    			sort(data);
    			result.setData(data);
    		}else if(status == 1){

    			List<Map<String, Object>> data = getPlanList_1(time, mapping);
    			sort(data);
    			result.setData(data);
    		}else if(status == 2){

    			List<Map<String, Object>> data = getPlanList_2(time, mapping);
    			sort(data);
    			result.setData(data);
    		}else if(status == 3){

    			List<Map<String, Object>> data = getPlanList_3(time, mapping);
    			sort(data);
    			result.setData(data);
    		}
    	}else if(appType == 3){
    		int status = MapUtils.getIntValue(params, "status");
    		
        	// Headers are added before the status check, unlike in the collaboration and document
        	// branches, so an unmatched meeting status still returns a header list with no data.
        	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
        			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
        			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average")));
        	
    		if(status == 0){

    			List<Map<String, Object>> data = getMeetting_0(time, mapping);
    			sort(data);
    			result.setData(data);
    		}else if(status == 1){

    			List<Map<String, Object>> data = getMeetting_1(time, mapping);
    			sort(data);
    			result.setData(data);
    		}else if(status == 2){

    			List<Map<String, Object>> data = getMeetting_2(time, mapping);
    			sort(data);
    			result.setData(data);
    		}else if(status == 3){

    			List<Map<String, Object>> data = getMeetting_3(time, mapping);
    			sort(data);
    			result.setData(data);
    		}
    		
    	}else if(appType == 5){
    		
        	// Combined view built from the methods whose status names are done (collaboration and
        	// documents), commented (plans) and held (meetings). Collaboration is always included,
        	// while the other three sources depend on AppContext.hasPlugin.
        	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
        			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
        			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
        			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    		
    		List<Map<String, Object>> data = Lists.newArrayList();
    		// Each call returns one row per mapped member, so with every plugin present a member
    		// appears in four rows, one per source.
    		data.addAll(getCollaborationList_0(time, mapping, Lists.newArrayList(ApplicationCategoryEnum.collaboration.getKey()), ResourceUtil.getString("report.onelinework.col")));
    		if(AppContext.hasPlugin("edoc")){
    			data.addAll(getCollaborationList_0(time, mapping, Lists.newArrayList(ApplicationCategoryEnum.edoc.getKey(), ApplicationCategoryEnum.edocSend.getKey(), 
        				ApplicationCategoryEnum.edocRec.getKey(), ApplicationCategoryEnum.edocSign.getKey(), ApplicationCategoryEnum.govdoc.getKey(),
        				ApplicationCategoryEnum.govdocSend.getKey(), ApplicationCategoryEnum.govdocRec.getKey()), ResourceUtil.getString("report.onelinework.edoc")));
    		}
    		if(AppContext.hasPlugin("plan")){
    			data.addAll(getPlanList_2(time, mapping));
    		}
    		if(AppContext.hasPlugin("meeting")){
    			data.addAll(getMeetting_1(time, mapping));
    		}
    		
			// Collections.sort is stable, so rows with the same member name keep their append
			// order: collaboration, documents, plan, meeting.
			sort(data);
    		result.setData(data);
    	}else if(appType == 6){

        	// Combined view of the pending-style methods getCollaborationList_2, getPlanList_3 and
        	// getMeetting_2. None of them applies the date window, so these rows show current
        	// state whatever period is chosen.
        	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
        			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
        			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
        			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    		
    		List<Map<String, Object>> data = Lists.newArrayList();
    		data.addAll(getCollaborationList_2(time, mapping, Lists.newArrayList(ApplicationCategoryEnum.collaboration.getKey()), ResourceUtil.getString("report.onelinework.col")));
    		if(AppContext.hasPlugin("edoc")){
    			data.addAll(getCollaborationList_2(time, mapping, Lists.newArrayList(ApplicationCategoryEnum.edoc.getKey(), ApplicationCategoryEnum.edocSend.getKey(), 
        				ApplicationCategoryEnum.edocRec.getKey(), ApplicationCategoryEnum.edocSign.getKey(), ApplicationCategoryEnum.govdoc.getKey(),
        				ApplicationCategoryEnum.govdocSend.getKey(), ApplicationCategoryEnum.govdocRec.getKey()), ResourceUtil.getString("report.onelinework.edoc")));
    		}
    		if(AppContext.hasPlugin("plan")){
    			data.addAll(getPlanList_3(time, mapping));
    		}
    		if(AppContext.hasPlugin("meeting")){
    			data.addAll(getMeetting_2(time, mapping));
    		}
    		
			sort(data);
    		result.setData(data);
    	}else if(appType == 7){

        	// Combined view of the sent/published methods getCollaborationList_1, getPlanList_0
        	// and getMeetting_0. Each is limited to the date window unless time.time is 3.
        	result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("report.onelinework.membername"),
        			ResourceUtil.getString("report.onelinework.type"),ResourceUtil.getString("report.onelinework.status"),ResourceUtil.getString("report.onelinework.time"),
        			ResourceUtil.getString("report.onelinework.amount"),ResourceUtil.getString("report.onelinework.average"),
        			ResourceUtil.getString("report.onelinework.overdue.node"),ResourceUtil.getString("report.onelinework.overdue.radio")));
    		
    		List<Map<String, Object>> data = Lists.newArrayList();
    		data.addAll(getCollaborationList_1(time, mapping, Lists.newArrayList(ApplicationCategoryEnum.collaboration.getKey()), ResourceUtil.getString("report.onelinework.col")));
    		if(AppContext.hasPlugin("edoc")){
    			data.addAll(getCollaborationList_1(time, mapping, Lists.newArrayList(ApplicationCategoryEnum.edoc.getKey(), ApplicationCategoryEnum.edocSend.getKey(), 
        				ApplicationCategoryEnum.edocRec.getKey(), ApplicationCategoryEnum.edocSign.getKey(), ApplicationCategoryEnum.govdoc.getKey(),
        				ApplicationCategoryEnum.govdocSend.getKey(), ApplicationCategoryEnum.govdocRec.getKey()), ResourceUtil.getString("report.onelinework.edoc")));
    		}
    		if(AppContext.hasPlugin("plan")){
    			data.addAll(getPlanList_0(time, mapping));
    		}
    		if(AppContext.hasPlugin("meeting")){
    			data.addAll(getMeetting_0(time, mapping));
    		}
    		
			sort(data);
    		result.setData(data);
    	}
    	
    	return result;
	}

	/**
	 * 会议 - 已发（按创建人统计）
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getMeetting_0(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT a.create_user        f0,";
		sql += "        COUNT(a.create_user) f1 ";
		sql += "   FROM MEETING a ";
		// Meetings with state 50 or 0, or room_state 0 or 2, are left out. The department query
		// repeats the same exclusions so both figures count the same meetings.
		sql += "  WHERE a.state NOT IN (50,0) AND A.room_state NOT IN (0,2) ";
		sql += "    AND a.create_user IN (:memberIds) ";
		if(time.time != 3){
			// AND binds tighter than OR, so a meeting never updated is judged by create_date and
			// any other by update_date. A meeting created before the window but updated inside it
			// is counted. One created inside it but updated after the end is not.
			sql += "    AND (a.update_date is null and a.create_date >= :startDate AND a.create_date < :endDate ";
			sql += "    OR a.update_date is not null AND a.update_date >= :startDate AND a.update_date < :endDate ";
			sql += "    )";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY a.create_user ";
		// Bound once the SQL text is complete, as a list for the IN (:memberIds) placeholder.
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		// Members absent from the grouped result get no entry here and fall back to 0 through the
		// MapUtils default when rows are built.
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT b.org_department_id f0,";
		sql2 += "        COUNT(*)            f1 ";
		sql2 += "  FROM MEETING a, ORG_MEMBER b ";
		// Counts meetings by every creator in each listed department, not only by members in
		// mapping, so the average reflects the whole department.
		sql2 += " WHERE a.create_user = b.id  AND b.org_department_id in (:deptIds) ";
		sql2 += "   AND a.state NOT IN (50,0) AND a.room_state NOT IN (0,2) ";
		if(time.time != 3){
			sql2 += "    AND (a.update_date is null and a.create_date >= :startDate AND a.create_date < :endDate ";
			sql2 += "    OR a.update_date is not null AND a.update_date >= :startDate AND a.update_date < :endDate ";
			sql2 += "    )";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += " GROUP BY b.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				// The count is divided by the department's main-post member count from OrgManager.
				// For example, 9 meetings in a department of 4 gives 2.25, shown as "2.25".
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		// One row per mapped member, including members with no meetings, so every selected person
		// appears with total 0 and their department's average.
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.meeting.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.meet"));
			map.put("status", "0");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.sent"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			// A department with no matching records falls back to 0.0, shown as "0.00".
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			// Meeting and plan rows use the string "-" for overdue and radio, while collaboration
			// rows hold numbers and percentages in these keys.
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	/**
	 * Head count used as the divisor for every department average. It costs one OrgManager call
	 * per department row returned; the member-side figures never use it.
	 */
	private int getMemberSize(Long deptId) throws BusinessException{
		return orgManager.getMembersByDepartment(deptId, true, OrgConstants.MemberPostType.Main).size();
	}

	/**
	 * 会议 - 已开（会议事项已办）
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getMeetting_1(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT b.member_id        f0,";
		sql += "        COUNT(b.member_id) f1 ";
		sql += "   FROM MEETING a, CTP_AFFAIR b ";
		// Counts affair rows with app 6, sub_app 5 and state 4 whose meeting has state 30 or -10,
		// grouped by the affair's member.
		sql += "  WHERE b.app = 6 and b.sub_app = 5 AND b.state = 4";
		sql += "    AND a.state in (30, -10) AND a.id = b.object_id ";
		sql += "    AND b.member_id IN (:memberIds) ";
		if(time.time != 3){
			// The window applies to the meeting's end_date, not to any date on the affair.
			sql += "    AND a.end_date >= :startDate AND a.end_date < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY b.member_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id f0,";
		sql2 += "        COUNT(*)            f1 ";
		sql2 += "  FROM MEETING a, CTP_AFFAIR b, ORG_MEMBER c ";
		// The department total joins through the affair owner's department, so it counts the same
		// kind of affair rows as the member query, summed over the whole department.
		sql2 += " WHERE a.id = b.object_id AND b.member_id = c.id AND c.org_department_id in (:deptIds) ";
		sql2 += "   AND b.app = 6 and b.sub_app = 5 AND b.state = 4 ";
		sql2 += "   AND a.state in (30, -10) ";
		if(time.time != 3){
			sql2 += "   AND a.end_date >= :startDate AND a.end_date < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.meeting.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.meet"));
			map.put("status", "1");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.meeted"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	/**
	 * 会议 - 未开（会议事项待办）
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getMeetting_2(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT b.member_id        f0,";
		sql += "        COUNT(b.member_id) f1 ";
		sql += "   FROM MEETING a, CTP_AFFAIR b ";
		// Counts affairs in state 3, except sub_state 32. There is no date condition, so the
		// figure is the current backlog and the time argument only labels the rows.
		sql += "  WHERE b.app = 6 and b.sub_app = 5 AND b.state = 3 AND b.sub_state !=32 ";
		sql += "    AND a.id = b.object_id ";
		sql += "    AND b.member_id IN (:memberIds) ";
		sql += " GROUP BY b.member_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id f0,";
		sql2 += "        count(*)            f1 ";
		sql2 += "  FROM MEETING a, CTP_AFFAIR b, ORG_MEMBER c ";
		sql2 += "  WHERE b.app = 6 and b.sub_app = 5 AND b.state = 3 AND b.sub_state !=32 ";
		sql2 += "    AND a.id = b.object_id AND b.member_id = c.id ";
		sql2 += "    AND c.org_department_id in (:deptIds)  ";
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.meeting.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.meet"));
			map.put("status", "2");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.unmeet"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	

	/**
	 * 会议 - 已归档
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getMeetting_3(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT a.create_user        f0,";
		sql += "        COUNT(a.create_user) f1 ";
		// Meetings in state -10 are joined to DOC_RESOURCES by source_id, so each matching
		// document row adds one to the creator's count.
		sql += "   FROM MEETING a, DOC_RESOURCES b ";
		sql += "  WHERE a.state = -10 ";
		sql += "    AND a.id = b.source_id ";
		sql += "    AND a.create_user IN (:memberIds) ";
		if(time.time != 3){
			// The window applies to the document row's create_time rather than to any meeting
			// date.
			sql += "    AND b.create_time >= :startDate AND b.create_time < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY a.create_user ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id f0,";
		sql2 += "        count(*)            f1 ";
		sql2 += "  FROM MEETING a, DOC_RESOURCES b, ORG_MEMBER c ";
		sql2 += "  WHERE a.state = -10 ";
		sql2 += "    AND a.id = b.source_id AND a.create_user = c.id ";
		sql2 += "    AND c.org_department_id in (:deptIds) ";
		if(time.time != 3){
			sql2 += "    AND b.create_time >= :startDate AND b.create_time < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.meeting.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.meet"));
			map.put("status", "3");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.archived"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	
	
	
	
	
	/**
	 * 计划 - 已发布
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getPlanList_0(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT a.create_user_id        f0,";
		sql += "        COUNT(a.create_user_id) f1 ";
		sql += "   FROM PLAN_INFO a ";
		// Plans with status 1 are excluded. The rest are counted per creator and limited by the
		// plan's create_time.
		sql += "  WHERE a.status != 1 AND a.create_user_id IN (:memberIds) ";
		if(time.time != 3){
			sql += "    AND a.create_time >= :startDate AND a.create_time < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY a.create_user_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT b.org_department_id f0,";
		sql2 += "        COUNT(*)            f1 ";
		sql2 += "  FROM PLAN_INFO a, ORG_MEMBER b ";
		sql2 += " WHERE a.create_user_id = b.id ";
		sql2 += "   AND a.status != 1 AND b.org_department_id in (:deptIds) ";
		if(time.time != 3){
			sql2 += "   AND a.create_time >= :startDate AND a.create_time < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += " GROUP BY b.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.plan.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.plan"));
			map.put("status", "0");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.published"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	
	

	/**
	 * 计划 - 已收件
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getPlanList_1(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT b.ref_user_id        f0,";
		sql += "        COUNT(b.ref_user_id) f1 ";
		// Counts plan_relevant_user rows whose type is not 4, per referenced user, limited by the
		// plan's create_time. Each qualifying row adds one, so one user listed twice on a plan
		// counts twice.
		sql += "   FROM PLAN_INFO a, plan_relevant_user b ";
		sql += "  WHERE a.status != 1 AND a.id = b.ref_plan_id";
		sql += "    AND b.type != 4 and b.ref_user_id IN (:memberIds) ";
		if(time.time != 3){
			sql += "    AND a.create_time >= :startDate AND a.create_time < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY b.ref_user_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id f0,";
		sql2 += "        COUNT(*)            f1 ";
		sql2 += "  FROM PLAN_INFO a, plan_relevant_user b, ORG_MEMBER c";
		sql2 += " WHERE a.status != 1 AND a.id = b.ref_plan_id AND b.ref_user_id = c.id ";
		sql2 += "   AND b.type != 4 AND c.org_department_id in (:deptIds) ";
		if(time.time != 3){
			sql2 += "   AND a.create_time >= :startDate AND a.create_time < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.plan.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.plan"));
			map.put("status", "1");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.received"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	
	/**
	 * 计划 - 已评论
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getPlanList_2(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT b.create_id        f0,";
		// COUNT(DISTINCT module_id) counts plans, not comments. Three comments with pid 0 by one
		// member on the same plan add one.
		sql += "        COUNT(DISTINCT b.module_id) f1 ";
		sql += "   FROM PLAN_INFO a, CTP_COMMENT_ALL b ";
		sql += "  WHERE a.status != 1 AND a.id = b.module_id ";
		sql += "    AND b.module_type = 5 AND b.pid = 0 AND b.create_id IN (:memberIds) ";
		if(time.time != 3){
			// The window applies to the comment's create_date, so an older plan commented on
			// inside the period still counts.
			sql += "    AND b.create_date >= :startDate AND b.create_date < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY b.create_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id f0,";
		// Distinct plans are counted across the whole department. Two colleagues commenting on one
		// plan add 1 here but 1 each to their member totals, so the average can sit below the mean
		// of the member totals.
		sql2 += "        count(DISTINCT b.module_id) f1 ";
		sql2 += "  FROM PLAN_INFO a, CTP_COMMENT_ALL b, ORG_MEMBER c";
		sql2 += " WHERE a.status != 1 AND a.id = b.module_id AND  b.module_type = 5 AND b.pid = 0 ";
		sql2 += "   AND b.create_id = c.id AND c.org_department_id in (:deptIds) ";
		if(time.time != 3){
			sql2 += "   AND b.create_date >= :startDate AND b.create_date < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.plan.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.plan"));
			map.put("status", "2");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.commented"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	/**
	 * 计划 - 未评论
	 * @param time
	 * @param mapping
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getPlanList_3(TimeCondition time, Map<Long, Long> mapping) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT b.ref_user_id        f0,";
		sql += "        COUNT(b.ref_user_id) f1 ";
		sql += "   FROM PLAN_INFO a, PLAN_RELEVANT_USER b ";
		sql += "  WHERE a.status != 1 AND a.id = b.ref_plan_id ";
		// Counts relevant-user rows with type 1 and PROCESS other than 1 on plans whose status is
		// not 1. No date condition is applied.
		sql += "    AND b.PROCESS != 1 AND b.type = 1 and b.ref_user_id IN (:memberIds) ";
		sql += " GROUP BY b.ref_user_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Integer> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), MapUtils.getInteger(map, "f1"));
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id f0,";
		sql2 += "        COUNT(*)            f1 ";
		sql2 += "  FROM PLAN_INFO a, PLAN_RELEVANT_USER b, ORG_MEMBER c";
		sql2 += " WHERE a.status != 1 AND a.id = b.ref_plan_id ";
		sql2 += "   AND b.PROCESS != 1 AND b.type = 1 ";
		sql2 += "   AND b.ref_user_id = c.id AND c.org_department_id in (:deptIds) ";
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", Lists.newArrayList(ApplicationCategoryEnum.plan.getKey()));
			map.put("appTypeName", ResourceUtil.getString("report.onelinework.plan"));
			map.put("status", "3");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.uncomment2"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			map.put("total", MapUtils.getInteger(mData, memberId, 0));
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			map.put("overdue", "-");
			map.put("radio", "-");
			
			data.add(map);
		}
		
		return data;
	}
	
	
	/**
	 * 协同/公文 - 已办
	 * @param time
	 * @param mapping
	 * @param apptypes
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getCollaborationList_0(TimeCondition time, Map<Long, Long> mapping, List<Integer> apptypes, String appLabel) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT a.member_id        f0, ";
		sql += "        COUNT(a.MEMBER_ID) f1, ";
		// f2 sums rows whose is_cover_time flag is 1, so the overdue count comes from the same
		// pass as the total f1.
		sql += "        SUM(CASE WHEN a.is_cover_time=1 THEN 1 ELSE 0 END) f2";
		sql += "   FROM CTP_AFFAIR a ";
		sql += "  WHERE a.member_id IN (:memberIds) AND a.app IN (:apptypes) ";
		// Only state 4 affairs are counted, limited by complete_time when a window applies.
		sql += "    AND a.state = 4 ";
		if(time.time != 3){
			sql += "    AND a.complete_time >= :startDate AND a.complete_time < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY a.member_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		sqlMap.put("apptypes", apptypes);
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		// The whole grouped row is kept per member so that both f1 and f2 can be read when the
		// output row is built.
		Map<Long, Map<String, Object>> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), map);
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT b.org_department_id  f0,";
		// The department query has no overdue column; only its count feeds the average.
		sql2 += "        COUNT(b.org_department_id) f1";
		sql2 += "   FROM CTP_AFFAIR a, ORG_MEMBER b ";
		sql2 += "  WHERE a.member_id = b.id ";
		sql2 += "   AND b.org_department_id in (:deptIds) AND a.app IN (:apptypes) ";
		sql2 += "   AND a.state = 4 ";
		if(time.time != 3){
			sql2 += "    AND a.complete_time >= :startDate AND a.complete_time < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		// This clause has no leading space, but every preceding fragment ends with a space, so the
		// SQL stays well formed.
		sql2 += "GROUP BY b.org_department_id";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		sqlMap2.put("apptypes", apptypes);
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		// Rows follow the hash iteration order of mapping here; getOnlineWorkReport sorts them
		// afterwards.
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", apptypes);
			map.put("appTypeName", appLabel);
			map.put("status", "0");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.done"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			
			// Only members present in the grouped result reach the percentage step, and a grouped
			// COUNT there is at least 1. Everyone else gets total 0, overdue 0 and "0.00%"
			// directly.
			if(mData.containsKey(memberId)){
				Map<String, Object> mMap = mData.get(memberId);
				Integer total = MapUtils.getInteger(mMap, "f1");
				Integer overdue = MapUtils.getInteger(mMap, "f2");

				// Overdue share as a percentage. For example, 3 overdue out of 8 gives 37.5,
				// formatted as "37.50%".
				String radio = decimalFormat((100D * overdue / total)) + "%";
				map.put("total", total);
				map.put("overdue", overdue);
				map.put("radio", radio);
			}else{
				map.put("total",0);
				map.put("overdue",0);
				map.put("radio","0.00%");
			}
			// The department average is set on every row, whether or not the member had records.
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Same row shape as getCollaborationList_0, but it counts state 2 affairs by create_date, and
	 * how it computes the overdue figure depends on how many categories are passed.
	 */
	private List<Map<String, Object>> getCollaborationList_1(TimeCondition time, Map<Long, Long> mapping, List<Integer> apptypes, String appLabel) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = "";
		// A single category, as in the collaboration call, uses the affair's own
		// is_process_over_time flag. Several categories, as in the document call, join
		// EDOC_SUMMARY and derive lateness from dates.
		if(apptypes.size() == 1){
			sql += " SELECT a.member_id        f0, ";
			sql += "        COUNT(a.MEMBER_ID) f1, ";
			sql += "        SUM(CASE WHEN a.is_process_over_time=1 THEN 1 ELSE 0 END) f2";
			sql += "   FROM CTP_AFFAIR a ";
			sql += "  WHERE a.member_id IN (:memberIds) AND a.app IN (:apptypes) ";
			sql += "    AND a.state = 2 ";
			if(time.time != 3){
				sql += "    AND a.create_date >= :startDate AND a.create_date < :endDate ";
				sqlMap.put("startDate", time.startDate);
				sqlMap.put("endDate", time.endDate);
			}
			sql += " GROUP BY a.member_id ";
			sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
			sqlMap.put("apptypes", apptypes);
		}else{
			sql += " SELECT a.member_id        f0, ";
			sql += "        COUNT(a.MEMBER_ID) f1, ";
			// AND binds before OR, so an item counts as late if it was completed after
			// deadline_datetime, or is still incomplete and the deadline is before nowTime. For
			// example, deadline day 5 and completed day 7 counts; deadline day 5, not completed
			// and now day 4 does not.
			sql += "        SUM(case when c.complete_time IS NOT NULL AND c.complete_time > c.deadline_datetime OR c.complete_time IS NULL AND (:nowTime) > c.deadline_datetime then 1 else 0 end) f2 ";
			sql += "   FROM CTP_AFFAIR a, EDOC_SUMMARY c ";
			sql += "  WHERE a.member_id IN (:memberIds) AND a.app IN (:apptypes) ";
			sql += "    AND a.state = 2 AND a.object_id = c.id ";
			if(time.time != 3){
				sql += "    AND a.create_date >= :startDate AND a.create_date < :endDate ";
				sqlMap.put("startDate", time.startDate);
				sqlMap.put("endDate", time.endDate);
			}
			sql += " GROUP BY a.member_id ";
			sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
			sqlMap.put("apptypes", apptypes);
			// nowTime is taken once per call, so every row in this query is judged against the
			// same instant.
			sqlMap.put("nowTime", new Date());
		}
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Map<String, Object>> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), map);
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = "";
		if(apptypes.size() == 1){
			sql2 += " SELECT b.org_department_id  f0,";
			sql2 += " COUNT(b.org_department_id) f1";
			sql2 += "   FROM CTP_AFFAIR a, ORG_MEMBER b ";
			sql2 += "  WHERE a.member_id = b.id ";
			sql2 += "   AND b.org_department_id in (:deptIds) AND a.app IN (:apptypes) ";
			sql2 += "   AND a.state = 2 ";
			if(time.time != 3){
				sql2 += "    AND a.create_date >= :startDate AND a.create_date < :endDate ";
				sqlMap2.put("startDate", time.startDate);
				sqlMap2.put("endDate", time.endDate);
			}
			sql2 += "GROUP BY b.org_department_id";
			sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
			sqlMap2.put("apptypes", apptypes);
		}else{
			sql2 += " SELECT b.org_department_id  f0,";
			sql2 += " COUNT(b.org_department_id) f1";
			// The document department query joins EDOC_SUMMARY as the member query does, so both
			// count only affairs that have a matching summary row.
			sql2 += "   FROM CTP_AFFAIR a, ORG_MEMBER b, EDOC_SUMMARY c ";
			sql2 += "  WHERE a.member_id = b.id AND a.object_id = c.id ";
			sql2 += "   AND b.org_department_id IN (:deptIds) AND a.app IN (:apptypes) ";
			sql2 += "   AND a.state = 2 ";
			if(time.time != 3){
				sql2 += "    AND a.create_date >= :startDate AND a.create_date < :endDate ";
				sqlMap2.put("startDate", time.startDate);
				sqlMap2.put("endDate", time.endDate);
			}
			sql2 += "GROUP BY b.org_department_id";
			sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
			sqlMap2.put("apptypes", apptypes);
			sqlMap2.put("nowTime", new Date());
		}
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				// Here a null count reads as 0 through the default argument before the division.
				Integer total = MapUtils.getInteger(map, "f1", 0);
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", apptypes);
			map.put("appTypeName", appLabel);
			map.put("status", "1");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.sent"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			
			if(mData.containsKey(memberId)){
				Map<String, Object> mMap = mData.get(memberId);
				Integer total = MapUtils.getInteger(mMap, "f1");
				Integer overdue = MapUtils.getInteger(mMap, "f2");

				String radio = decimalFormat((100D * overdue / total)) + "%";
				map.put("total", total);
				map.put("overdue", overdue);
				map.put("radio", radio);
			}else{
				map.put("total",0);
				map.put("overdue",0);
				map.put("radio","0.00%");
			}
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			
			data.add(map);
		}
		return data;
	}
	/**
	 * Current-state variant: it counts state 3 affairs for the given categories without any date
	 * condition. The time argument only fills the time and timeName columns.
	 */
	private List<Map<String, Object>> getCollaborationList_2(TimeCondition time, Map<Long, Long> mapping, List<Integer> apptypes, String appLabel) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT a.member_id        f0, ";
		sql += "        COUNT(a.MEMBER_ID) f1, ";
		sql += "        SUM(CASE WHEN a.is_cover_time=1 THEN 1 ELSE 0 END) f2 ";
		sql += "   FROM CTP_AFFAIR a ";
		sql += "  WHERE a.member_id IN (:memberIds) AND a.app IN (:apptypes) ";
		// Affairs whose object_id or sub_object_id is -1 are left out, in both this query and the
		// department query.
		sql += "    AND a.state = 3 AND a.object_id != -1 AND a.sub_object_id != -1";
		sql += " GROUP BY a.member_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		sqlMap.put("apptypes", apptypes);
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Map<String, Object>> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), map);
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT b.org_department_id  f0,";
		sql2 += " COUNT(b.org_department_id) f1";
		sql2 += "   FROM CTP_AFFAIR a, ORG_MEMBER b ";
		sql2 += "  WHERE a.member_id = b.id ";
		sql2 += "   AND b.org_department_id in (:deptIds) AND a.app IN (:apptypes) ";
		sql2 += "   AND a.state = 3 AND a.object_id != -1 AND a.sub_object_id != -1 ";
		sql2 += " GROUP BY b.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		sqlMap2.put("apptypes", apptypes);
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", apptypes);
			map.put("appTypeName", appLabel);
			map.put("status", "2");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.pending"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			
			if(mData.containsKey(memberId)){
				Map<String, Object> mMap = mData.get(memberId);
				Integer total = MapUtils.getInteger(mMap, "f1");
				Integer overdue = MapUtils.getInteger(mMap, "f2");

				String radio = decimalFormat((100D * overdue / total)) + "%";
				map.put("total", total);
				map.put("overdue", overdue);
				map.put("radio", radio);
			}else{
				map.put("total",0);
				map.put("overdue",0);
				map.put("radio","0.00%");
			}
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Same as getCollaborationList_2 with sub_state 13 added, so for the same members and
	 * categories its totals never exceed that method's.
	 */
	private List<Map<String, Object>> getCollaborationList_3(TimeCondition time, Map<Long, Long> mapping, List<Integer> apptypes, String appLabel) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT a.member_id        f0, ";
		sql += "        COUNT(a.MEMBER_ID) f1, ";
		sql += "        SUM(CASE WHEN a.is_cover_time=1 THEN 1 ELSE 0 END) f2";
		sql += "   FROM CTP_AFFAIR a ";
		sql += "  WHERE a.member_id IN (:memberIds) AND a.app IN (:apptypes) ";
		sql += "    AND a.state = 3 and a.sub_state = 13 AND a.object_id != -1 AND a.sub_object_id != -1";
		sql += " GROUP BY a.member_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		sqlMap.put("apptypes", apptypes);
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Map<String, Object>> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), map);
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT b.org_department_id  f0,";
		sql2 += " COUNT(b.org_department_id) f1";
		sql2 += "   FROM CTP_AFFAIR a, ORG_MEMBER b ";
		sql2 += "  WHERE a.member_id = b.id ";
		sql2 += "   AND b.org_department_id in (:deptIds) AND a.app IN (:apptypes) ";
		sql2 += "   AND a.state = 3 AND a.sub_state = 13  AND a.object_id != -1 AND a.sub_object_id != -1 ";
		sql2 += " GROUP BY b.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		sqlMap2.put("apptypes", apptypes);
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", apptypes);
			map.put("appTypeName", appLabel);
			map.put("status", "3");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.pending2"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			
			if(mData.containsKey(memberId)){
				Map<String, Object> mMap = mData.get(memberId);
				Integer total = MapUtils.getInteger(mMap, "f1");
				Integer overdue = MapUtils.getInteger(mMap, "f2");

				String radio = decimalFormat((100D * overdue / total)) + "%";
				map.put("total", total);
				map.put("overdue", overdue);
				map.put("radio", radio);
			}else{
				map.put("total",0);
				map.put("overdue",0);
				map.put("radio","0.00%");
			}
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Counts archived documents tied to affairs, limited by the document's create_time, with the
	 * process-overdue flag as the overdue figure.
	 */
	private List<Map<String, Object>> getCollaborationList_4(TimeCondition time, Map<Long, Long> mapping, List<Integer> apptypes, String appLabel) throws BusinessException{
		Map<String, Object> sqlMap = Maps.newHashMap();
		String sql = " SELECT b.member_id             f0, ";
		// Counts distinct DOC_RESOURCES ids per affair owner, so one document matched through
		// several of a member's affairs counts once. f2 instead sums the flag over every joined
		// row.
		sql += "        COUNT(distinct a.id) f1, ";
		sql += "        SUM(CASE WHEN b.is_process_over_time=1 THEN 1 ELSE 0 END) f2 ";
		sql += "   FROM DOC_RESOURCES a, CTP_AFFAIR b ";
		// For a single category a document links by the affair's id. For several categories it may
		// match either the affair's object_id or its id.
		if(apptypes.size() == 1){
			sql += "  WHERE a.source_id = b.id AND b.app in (:apptypes) ";
		}else{
			sql += "  WHERE (a.source_id = b.object_id or a.source_id = b.id) AND b.app in (:apptypes) ";
		}
		sql += "    AND b.member_id IN (:memberIds) ";
		if(time.time != 3){
			sql += "    AND a.create_time >= :startDate AND a.create_time < :endDate ";
			sqlMap.put("startDate", time.startDate);
			sqlMap.put("endDate", time.endDate);
		}
		sql += " GROUP BY b.member_id ";
		sqlMap.put("memberIds", Lists.newArrayList(mapping.keySet()));
		// A copy of the category list is bound to the query, while the row's appType keeps the
		// caller's list.
		sqlMap.put("apptypes", Lists.newArrayList(apptypes));
		List<Map<String, Object>> list = resultList(sql, sqlMap);
		Map<Long, Map<String, Object>> mData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list)){
			for (Map<String, Object> map : list) {
				mData.put(MapUtils.getLong(map, "f0"), map);
			}
		}
		
		
		Map<String, Object> sqlMap2 = Maps.newHashMap();
		String sql2 = " SELECT c.org_department_id  f0,";
		sql2 += " COUNT(distinct a.id) f1";
		sql2 += "   FROM DOC_RESOURCES a, CTP_AFFAIR b, ORG_MEMBER c ";
		if(apptypes.size() == 1){
			sql2 += "  WHERE a.source_id = b.id ";
		}else{
			sql2 += "  WHERE (a.source_id = b.object_id or a.source_id = b.id) ";
		}
		// The window clause sits before the join conditions here. Every fragment joins with AND,
		// so the order does not change the result.
		if(time.time != 3){
			sql2 += "    AND a.create_time >= :startDate AND a.create_time < :endDate ";
			sqlMap2.put("startDate", time.startDate);
			sqlMap2.put("endDate", time.endDate);
		}
		sql2 += "    AND b.member_id = c.id ";
		sql2 += "    AND b.app in (:apptypes) ";
		sql2 += "    AND c.org_department_id in (:deptIds) ";
		sql2 += " GROUP BY c.org_department_id ";
		sqlMap2.put("deptIds", Lists.newArrayList(mapping.values()));
		sqlMap2.put("apptypes", Lists.newArrayList(apptypes));
		List<Map<String, Object>> list2 = resultList(sql2, sqlMap2);
		Map<Long, Double> dData = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(list2)){
			for (Map<String, Object> map : list2) {
				Long deptId = MapUtils.getLong(map, "f0");
				Integer total = MapUtils.getInteger(map, "f1");
				int size = getMemberSize(deptId);
				dData.put(deptId, (1.0 * total / size));
			}
		}
		
		List<Map<String, Object>> data = Lists.newArrayList();
		for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
			Long memberId = entry.getKey();
			Long deptId = entry.getValue();
			Map<String, Object> map = Maps.newHashMap();
			map.put("memberId", memberId);
			map.put("memberName", showMemberName(memberId));
			map.put("appType", apptypes);
			map.put("appTypeName", appLabel);
			map.put("status", "4");
			map.put("statusName", ResourceUtil.getString("report.onelinework.status.archived"));
			map.put("time", time.time);
			map.put("timeName", time.getTimeDisplay());
			
			if(mData.containsKey(memberId)){
				Map<String, Object> mMap = mData.get(memberId);
				Integer total = MapUtils.getInteger(mMap, "f1");
				Integer overdue = MapUtils.getInteger(mMap, "f2");

				String radio = decimalFormat((100D * overdue / total)) + "%";
				map.put("total", total);
				map.put("overdue", overdue);
				map.put("radio", radio);
			}else{
				map.put("total",0);
				map.put("overdue",0);
				map.put("radio","0.00%");
			}
			map.put("average", decimalFormat(MapUtils.getDouble(dData, deptId, 0D)));
			
			data.add(map);
		}
		return data;
	}

	/**
	 * Sorts in place by String.compareTo on memberName, which compares UTF-16 code units rather
	 * than using a locale collator.
	 */
	private void sort(List<Map<String, Object>> data){
		// Collections.sort is stable, so rows with equal names keep the relative order they were
		// appended in.
		Collections.sort(data, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				String memberName = (String) o1.get("memberName");
				String memberName2 = (String) o2.get("memberName");
				return memberName.compareTo(memberName2);
			}
		});
	}
	
	/**
	 * One OrgManager lookup per output row; the returned name is also the sort key.
	 */
	private String showMemberName(Long memberId) throws BusinessException{
		return orgManager.getMemberById(memberId).getName();
	}
	
	/**
	 * Runs one named-parameter query on a new JDBCAgent and returns its rows as maps. Callers read
	 * those maps by the aliases f0, f1 and f2.
	 */
	private List<Map<String, Object>> resultList(String sql, Map<String, Object> sqlMap) throws BusinessException {

		List<Map<String, Object>> list = Lists.newArrayList();
		JDBCAgent jdbcAgent = new JDBCAgent();
		try {
			jdbcAgent.executeNamedSql(sql, sqlMap);
		    list = jdbcAgent.resultSetToList();
		} catch (Exception e) {
			LOG.error("SQL Excpetion：", e);
			throw new BusinessException(e);
		} finally {
			// close runs in finally, so the agent is released on both success and failure.
			jdbcAgent.close();
		}

		return list;
	}
	
	/**
	 * managerRangeIds（格式：实体类型名|ID，多个以逗号分隔）
	 * @param typeAndIds
	 * @return
	 * @throws BusinessException
	 */
	private Map<Long, Long> getMemberDeptMapping(String typeAndIds) throws BusinessException{
		// Blank input returns Collections.emptyMap, so every query then binds empty id lists and
		// no rows are produced.
		if (StringUtils.isBlank(typeAndIds)) {
			return Collections.emptyMap();
		}
		Map<Long, Long> map = Maps.newHashMap();
		// Entries look like "Department|123". For example, "Department|123,Post|456" merges the
		// members of department 123 and post 456 into one map.
		for (String typeAndId : typeAndIds.split(",")) {
			String[] arr = typeAndId.split("\\|");
			// valueOf needs the exact enum constant name. An unknown name throws
			// IllegalArgumentException, a missing id part throws ArrayIndexOutOfBoundsException
			// and a non-numeric id throws NumberFormatException, all out of this method.
			OrgConstants.ORGENT_TYPE orgType = OrgConstants.ORGENT_TYPE.valueOf(arr[0]);
			Long entityId = Long.parseLong(arr[1]);
			// Each group type expands to its members through getMap. A member reached through
			// several entries keeps one key, with the later entry's value replacing the earlier.
			switch (orgType) {
			case Account:
				map.putAll(getMap(orgManager.getAllMembers(entityId, true)));
				break;
			case Department:
	            // Departments are expanded with the false flag, unlike getMemberSize, which passes
	            // true and the main-post filter.
	            map.putAll(getMap(orgManager.getMembersByDepartment(entityId, false)));
				break;
			case Post:
				map.putAll(getMap(orgManager.getMembersByPost(entityId)));
				break;
			case Level:
				map.putAll(getMap(orgManager.getMembersByLevel(entityId)));
				break;
			case Team:
				map.putAll(getMap(orgManager.getMembersByTeam(entityId)));
				break;
	
			// Any other entity type is looked up as a single member id and mapped to that member's
			// own department.
			default:
				V3xOrgMember member = orgManager.getMemberById(entityId);
				map.put(entityId, member.getOrgDepartmentId());
				break;
			}
		}
		return map;
	}
	/**
	 * Keys members by id with their department id as the value; repeated members in the list
	 * collapse to one entry.
	 */
	private Map<Long, Long> getMap(List<V3xOrgMember> members){
		Map<Long, Long> map = Maps.newHashMap();
		for (V3xOrgMember member : members) {
			map.put(member.getId(), member.getOrgDepartmentId());
		}
		return map;
	}
	
	/**
	 * Always two decimal places with at least one integer digit: 2.0 gives "2.00" and 1/3 gives
	 * "0.33". A new DecimalFormat per call means no formatter instance is shared between threads.
	 */
	private String decimalFormat(Double d){
		return new DecimalFormat("0.00").format(d);
	}
}
