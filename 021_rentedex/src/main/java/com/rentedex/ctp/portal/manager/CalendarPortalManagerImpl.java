/*
 * Builds the data behind the calendar portal sections for one selected day, from records fetched
 * over that day's whole month padded by six days on each side. Request tokens in the orgId
 * parameter, separated by "、", choose the people whose records are shown: the current user, the
 * user's department leaders or members, or a department, post, team or member given as Type|id.
 * Records from TimeViewManager become CalendarPortalBO items, with names and sort ids looked up
 * through OrgManager. Each entry point then builds a yes/no map of days, keeps and orders the
 * selected day's items, and merges or drops repeats of the same app id. Both managers must be
 * injected through their setters before any query runs.
 */
package com.rentedex.ctp.portal.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.calendar.bo.CalendarPortalBO;
import com.rentedex.apps.calendar.bo.TimeAuthInfoBO;
import com.rentedex.apps.calendar.enums.CalendarPortalConstanst.ApplicationCalendarCategory;
import com.rentedex.apps.calendar.enums.CalendarPortalConstanst.CalendarPageConstanst;
import com.rentedex.apps.calendar.enums.CalendarPortalConstanst.CalendarShowType;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.manager.TimeViewManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.bo.CalendarOrgPageInfo;
import com.rentedex.ctp.portal.bo.CalendarPortalData;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class CalendarPortalManagerImpl  implements CalendarPortalManager{
	/**
	 * Supplies member lists for pages and the name and sort id of every built item, so it must be
	 * set before any public query method is called.
	 */
	private OrgManager orgManager;
	/**
	 * The only source of calendar records; its members, arrange and other queries are chosen by
	 * page type.
	 */
	private TimeViewManager timeViewManager ;

	public void setTimeViewManager(TimeViewManager timeViewManager) {
		this.timeViewManager = timeViewManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
     * 获取带有应用数据的月日历,key:时间，记录格式yyyy-MM-dd,value:表示当天是否存在应用数据，yes，no
     * 
     * @param data 应用数据
     * @param firstTime 开始日期
     * @param lastTime 结束日期
     * @return
     */
    private Map<String, String> getCalendarTimeInfo(List<CalendarPortalBO> data, Date firstTime, Date lastTime) {
	// For each item, walks day by day from the start of its start day up to the earlier of its end
	// and lastTime, marking each day "yes". Then every day from firstTime to lastTime not yet
	// marked gets "no". For example, an item from the 3rd at 10:00 to the 5th at 09:00 marks the
	// 3rd, 4th and 5th, because the 5th at 00:00 is still before the end. The walk starts at the
	// item's own start, not at firstTime, so days before the window can also appear as "yes".
	Map<String, String> calendarMap = new HashMap<String,String>();
	if (CollectionUtils.isNotEmpty(data)) {
	    for (CalendarPortalBO portal : data) {
		Date startDate = Datetimes.getFirstTime(portal.getStartDate());
		Date endDate = portal.getEndDate();
		// 应用数据覆盖的日期
		while (startDate.compareTo(lastTime) <= 0 && startDate.compareTo(endDate) <= 0) {
		    String time = Datetimes.formatNoTimeZone(startDate, "yyyy-MM-dd");
		    // A day already marked by an earlier item is left as is, so overlapping items never
		    // add a second key.
		    if (!calendarMap.containsKey(time)) {
			calendarMap.put(Datetimes.formatNoTimeZone(startDate, "yyyy-MM-dd"), "yes");
		    } 
		    startDate = Datetimes.addDate(startDate, 1);
		}
	    }
	}
	// 区间内没有应用数据的日期
	while (firstTime.compareTo(lastTime) <= 0 ) {
	    String time = Datetimes.formatNoTimeZone(firstTime, "yyyy-MM-dd");
	        if (!calendarMap.containsKey(time)) {
	        	calendarMap.put(time, "no");
	        }
	        firstTime = Datetimes.addDate(firstTime, 1);
	    
	}
	return calendarMap;
    }
    
	@Override
	public CalendarPortalData getCalendarByOrgId(Map<String, Object> params) throws BusinessException {
		// For a day in a 30-day month the window runs from six days before the 1st to six days
		// after the 30th: 42 days in all.
		Date time = Datetimes.parseNoTimeZone(ParamUtil.getString(params, "time"), "yyyy-MM-dd");
		Date startDate = Datetimes.getFirstDayInMonth(time);
		startDate = Datetimes.addDate(startDate, -6);
		Date endDate = Datetimes.getLastDayInMonth(time);
		endDate = Datetimes.addDate(endDate, 6);
		// Categories come from "source" filtered by the current user's access, and statuses come
		// from "state"; both use defaults when the parameter is empty.
		List<ApplicationCalendarCategory> categorys = getModule(params);
		List<TimeViewStatus> ts = getStates(params);
		String orgId = params.get("orgId").toString();
		CalendarPageConstanst pageConstanst = CalendarPageConstanst.getPageByName(orgId);
		CalendarPortalData tf = getCalendarDataByPage(startDate, endDate, categorys, ts, orgId, pageConstanst);
		CalendarPortalData t = new CalendarPortalData();
		// getCalendarDataByPage always returns a one-element page list, so index 0 below is the
		// requested page; "orgId" and "pageName" must be present, or toString throws a
		// NullPointerException.
		List<CalendarOrgPageInfo> pages = tf.getOrgPages();
		if(CollectionUtils.isNotEmpty(tf.getData())){
		    // Keeps only items that touch the selected day, orders them, and marks each with its
		    // show type.
		    List<CalendarPortalBO> data = sortCalendarPortals(tf.getData(), time);
		    for (int i = 0; i < data.size(); i++) {
				if (pages.get(0).getPageOrgType().equals(OrgConstants.ORGENT_TYPE.Member.name())) {
				    data.get(i).setUserName("");
				}
			}
		    // Merging runs after sorting, so each app id keeps the position of its first
		    // occurrence; the count set next is the number of distinct app ids.
		    mergeCalendar(data);
		    t.setData(data);
		    pages.get(0).setCount(data.size());
		}
		pages.get(0).setPageName(params.get("pageName").toString());
		t.setOrgPages(pages);
		return t;
    }

	/**
	 * Turns "state" into statuses, using "0|1" when it is empty. Each "|"-separated token goes
	 * through Integer.valueOf, so a non-numeric token throws a NumberFormatException. For example,
	 * "2" yields a one-element list.
	 */
	private List<TimeViewStatus> getStates(Map<String, Object> params) {
		String state = "0|1";
		String columnsstate = ParamUtil.getString(params, "state");
		if(StringUtils.isNotEmpty(columnsstate)) {
			state = columnsstate;
		}
		List<TimeViewStatus> ts = new ArrayList<TimeViewStatus>();
		if(StringUtils.isNotEmpty(state)){
			String[] states = state.split("\\|");
			for (String s : states) {
				ts.add(TimeViewStatus.getArrangeByKey(Integer.valueOf(s)));
			}
		}
		return ts;
	}

	/**
	 * Turns "source" into calendar categories, using "0|1|2|3" when it is empty, and keeps only
	 * those that hasPlugin accepts. For example, "1|3" yields at most two categories, fewer if the
	 * user lacks access to one.
	 */
	private List<ApplicationCalendarCategory> getModule(Map<String, Object> params) {
		String source = "0|1|2|3";
		String columnssource = ParamUtil.getString(params, "source");
		if(StringUtils.isNotEmpty(columnssource)) {
			source = columnssource;
		}
		List<ApplicationCalendarCategory> categorys = new ArrayList<ApplicationCalendarCategory>();
		if(StringUtils.isNotEmpty(source)){
			String[] sources = source.split("\\|");
			for (String s : sources) {
			    ApplicationCalendarCategory category = ApplicationCalendarCategory.getCategoryByKey(Integer.valueOf(s));
				if (hasPlugin(category)) {
					categorys.add(category);
				}
			}
		}
		return categorys;
	}
	
	/**
	 * The meeting category depends on the system-wide "meeting" plugin; calendar, taskManage and
	 * plan depend on a resource code of the current user. Any other category returns false, so it
	 * never reaches a query.
	 */
	private boolean hasPlugin(ApplicationCalendarCategory category) {
	    boolean hasPlugin = false;
	    User user = AppContext.getCurrentUser();
	    switch (category) {
		case meeting:
		    if (AppContext.hasPlugin("meeting")) {
			hasPlugin = true;
		    }
		    break;
		case calendar:
		    if (user.hasResourceCode("F02_eventlist")) {
			hasPlugin = true;
		    }
		    break;
		case taskManage:
		    if (user.hasResourceCode("F02_taskPage")) {
			hasPlugin = true;
		    }
		    break;
		case plan:
		    if (user.hasResourceCode("F02_planListHome")) {
			hasPlugin = true;
		    }
		    break;
		default:
		    break;
		}
	    return hasPlugin;
	}

	private List<CalendarPortalBO> sortCalendarPortals(List<CalendarPortalBO> portals,Date time) {
		// Item times are compared against the selected day's bounds as returned by
		// Datetimes.getFirstTime and getLastTime.
		Date firstTime = Datetimes.getFirstTime(time);
		Date lastTime = Datetimes.getLastTime(time);
		if (CollectionUtils.isNotEmpty(portals)) {
			List<CalendarPortalBO> wholeDayPortals = new ArrayList<CalendarPortalBO>();// 全天
			List<CalendarPortalBO> startAndEndPortals = new ArrayList<CalendarPortalBO>();// 在选中日期内开始与结束
			List<CalendarPortalBO> startPortals = new ArrayList<CalendarPortalBO>();// 在选中日期内开始
			List<CalendarPortalBO> endPortals = new ArrayList<CalendarPortalBO>();// 在选中日期内结束
			for (CalendarPortalBO portal : portals) {
				// Items covering the whole day, including one that starts exactly at the first
				// time and ends exactly at the last time, are whole-day items. An item from the
				// previous day at 22:00 to the next day at 08:00 lands here.
				if ((portal.getStartDate().compareTo(firstTime) <= 0) && (portal.getEndDate().compareTo(lastTime) >= 0)) {
					portal.setShowType(CalendarShowType.wholeDay);
					portal.setShowTypeName(ResourceUtil.getString("calendar.portal.whole"));
					wholeDayPortals.add(portal);
				} else if ((portal.getStartDate().compareTo(firstTime) >= 0 && portal.getEndDate().compareTo(lastTime) < 0) || (portal.getStartDate().compareTo(firstTime) > 0 && portal.getEndDate().compareTo(lastTime) <= 0)) {
					portal.setShowType(CalendarShowType.startAndEndToday);
					startAndEndPortals.add(portal);
				} else if (portal.getStartDate().compareTo(firstTime) >= 0 && portal.getStartDate().compareTo(lastTime) <= 0) {
					portal.setShowType(CalendarShowType.startToday);
					portal.setShowTypeName(ResourceUtil.getString("calendar.portal.start"));
					startPortals.add(portal);
				} else if (portal.getEndDate().compareTo(firstTime)>= 0 && portal.getEndDate().compareTo(lastTime)<= 0)  {
					portal.setShowType(CalendarShowType.endToday);
					portal.setShowTypeName(ResourceUtil.getString("calendar.portal.end"));
					endPortals.add(portal);
				}
			}
			// Whole-day items are sorted on their own and always come first.
			wholeDayPortals = sortCalendarByTimeAndModule(wholeDayPortals);
			
			List<CalendarPortalBO> otherPortals = new ArrayList<CalendarPortalBO>();
			otherPortals.addAll(startAndEndPortals);
			otherPortals.addAll(startPortals);
			otherPortals.addAll(endPortals);
			// The three remaining groups are concatenated and then sorted together, so after
			// sorting their order depends only on time, category and sort code, not on group.
			otherPortals = sortCalendarByTimeAndModule(otherPortals);
			List<CalendarPortalBO> result = new ArrayList<CalendarPortalBO>();
			result.addAll(wholeDayPortals);
			result.addAll(otherPortals);
			return result;
		}
		// Only a null or empty input is returned as is; otherwise the result is a new list, though
		// the items themselves have been changed in place.
		return portals;
	}
	
	/**
	 * 全天的按应用类型排序；其余按开始时间（当天结束的按结束时间）排序，
	 * 时间相同按应用类型排序，再相同按人员排序号排序
	 */
	private List<CalendarPortalBO> sortCalendarByTimeAndModule(List<CalendarPortalBO> portals) {
		// Sorts in place and returns the same list. Callers never mix whole-day and other items in
		// one list, so the first branch handles only pairs of whole-day items.
		if (CollectionUtils.isNotEmpty(portals)) {
		    Collections.sort(portals,new Comparator<CalendarPortalBO>() {
			    @Override
			    public int compare(CalendarPortalBO p1, CalendarPortalBO p2) {
				if (CalendarShowType.wholeDay.equals(p1.getShowType()) && CalendarShowType.wholeDay.equals(p2.getShowType())) {
				    return p1.getCategory().ordinal() - p2.getCategory().ordinal();
				} else {
				    // Formatting and re-parsing to minute precision makes times within the same
				    // minute compare equal. An endToday item is ordered by its end time instead of
				    // its start.
				    Date c1 = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(p1.getStartDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
				    if (p1.getShowType().equals(CalendarShowType.endToday)) {
	    				c1 = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(p1.getEndDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
				    }
				    Date c2 = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(p2.getStartDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
				    if (p2.getShowType().equals(CalendarShowType.endToday)) {
	    				c2 = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(p2.getEndDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
				    }
				    int r = c1.compareTo(c2);
				    // Example: a meeting starting at 09:00:30 and a task starting at 09:00:10 tie
				    // on time, so category order decides; a further tie falls to the member sort
				    // code, which must be non-null here.
				    int c = p1.getCategory().ordinal() - p2.getCategory().ordinal();
		            if (r != 0) {
		                return r;
		            } else if (c != 0) {
		                return p1.getCategory().ordinal() - p2.getCategory().ordinal();
		            } else {
		                return p1.getSortCode().intValue() - p2.getSortCode().intValue();
		            }
				}
			    }
			}); 
		}
		return portals;
	}

    /**
     * 个人日历栏目（eventCalViewSetion）取我的/我的安排数据，其余栏目按部门负责人、部门人员、部门、岗位、组、人员取数据
     * @throws BusinessException
     */
    @Override
    public CalendarPortalData getCalendarByPortal(Map<String, Object> params) throws BusinessException {
	// Only the exact section id "eventCalViewSetion" takes the personal path; every other value,
	// null included, takes the organisation path.
	String sectionType = ParamUtil.getString(params, "sectionId");
	if ("eventCalViewSetion".equals(sectionType)) {
		return getMyCalendarByPortal(params);
	} else {
		return getOtherCalendarByPortal(params);
	}
    }

    private CalendarPortalData getOtherCalendarByPortal(Map<String, Object> params) throws BusinessException {
	Date time = Datetimes.parseNoTimeZone(ParamUtil.getString(params, "time"), "yyyy-MM-dd");
	Date startDate = Datetimes.getFirstDayInMonth(time);
	startDate = Datetimes.addDate(startDate, -6);
	Date endDate = Datetimes.getLastDayInMonth(time);
	endDate = Datetimes.addDate(endDate, 6);
	List<ApplicationCalendarCategory> categorys = getModule(params);
	List<TimeViewStatus> ts = getStates(params);
	// The orgId and pageName values split into parallel arrays. For tokens other than
	// departmentLeader and departmentPeople, the name is read at the same index, so pageName needs
	// at least as many entries as orgId.
	String[] pageOrgIds = params.get("orgId").toString().split("、");
	String[] pageNames = params.get("pageName").toString().split("、");
	List<CalendarOrgPageInfo> pages = new ArrayList<CalendarOrgPageInfo>();
	List<Long> memberIds = new ArrayList<Long>();
	for (int i = 0; i < pageOrgIds.length; i++) {
	    List<Long> mems = new ArrayList<Long>();
	    CalendarPageConstanst pageConstanst = CalendarPageConstanst.getPageByName(pageOrgIds[i]);
	    switch (pageConstanst) {
		case departmentLeader:
		    mems = getMembersByDepartmentLeader();
		    pages.add(setPageOrgType(pageOrgIds[i], mems, pageConstanst.getText()));
		    memberIds.addAll(mems);
		    break;
		case departmentPeople:
		    mems = getMembersByDepartmentId();
		    pages.add(setPageOrgType(pageOrgIds[i], mems, pageConstanst.getText()));
		    memberIds.addAll(mems);
		    break;
		default:
		    mems = getMemberIds(pageOrgIds[i]);
		    pages.add(setPageOrgType(pageOrgIds[i], mems, pageNames[i]));
		    memberIds.addAll(getMemberIds(pageOrgIds[i]));
		    break;
	    }
	}

	// Removes member ids that several pages share, so the query asks for each member once; the
	// order of the ids is lost.
	Set<Long> memIds = new HashSet<Long>(memberIds);
	memberIds.clear();
	memberIds.addAll(memIds);
	CalendarPortalData t = new CalendarPortalData();
	List<CalendarPortalBO> calendarData = getOtherCalendarData(categorys, startDate, endDate, memberIds, ts);
	// The day map uses every fetched item across the window, before sorting trims the list to the
	// selected day.
	t.setCalendarMap(getCalendarTimeInfo(calendarData, startDate, endDate));
	List<CalendarPortalBO> data = sortCalendarPortals(calendarData, time);
	if (CollectionUtils.isNotEmpty(data)) {
	    // Pages are visited in request order. The first page with an item for one of its members
	    // becomes current and is the only one whose items are returned.
	    boolean hasSetCurrentPage = false;
	    CalendarOrgPageInfo currentPage = new CalendarOrgPageInfo();
	    for (CalendarOrgPageInfo page : pages) {
		Map<Long,CalendarPortalBO> rm = Maps.newHashMap();
		for (CalendarPortalBO p : data) {
		    if (page.getMemberIds().contains(p.getUserId())) {
			if (!hasSetCurrentPage) {
			    currentPage = page;
			    page.setCurrent(true);
			    hasSetCurrentPage = true;
			}
			// Each page counts an app id once, even when several of its members share it; a
			// meeting with two members of the same department adds one.
			if (!rm.containsKey(p.getId())) {
				rm.put(p.getId(), p);
				page.setCount(page.getCount() + 1);
			}
		    }
		}
	    }
	    List<CalendarPortalBO> currentData = new ArrayList<CalendarPortalBO>();
	    for (CalendarPortalBO p : data) {
		// Skips a current page that carries no member list.
		if (currentPage.getMemberIds() != null) {
		    if (currentPage.getMemberIds().contains(p.getUserId())) {
			if (currentPage.getPageOrgType().equals(OrgConstants.ORGENT_TYPE.Member.name())) {
			    p.setUserName("");
			}
			currentData.add(p);
		    }
		}
	    }
	    // Merging joins the names of every member tied to the same app id into one item.
	    mergeCalendar(currentData);
	    if (CollectionUtils.isNotEmpty(currentData)) {
		t.setData(currentData);
	    }
	}else{
		// With no items on the selected day the first page is shown, and every count keeps the
		// value it was created with.
		pages.get(0).setCurrent(true);
	}
	t.setOrgPages(pages);
	return t;
    }

	private void mergeCalendar(List<CalendarPortalBO> calendarData) {
		// Works in place: a LinkedHashMap keyed by app id keeps the first item of each id in
		// order, and each later item with that id appends its user name with a comma. For example,
		// three items for app 7 belonging to A, B and C become one item named "A,B,C". The list
		// must be mutable, since it is cleared and refilled; a null or empty list is left
		// untouched.
		Map<Long,CalendarPortalBO> rm = Maps.newLinkedHashMap();
		if (CollectionUtils.isNotEmpty(calendarData)) {
			for (CalendarPortalBO portal : calendarData) {
				Long appId = portal.getId();
				if (rm.containsKey(appId)) {
					CalendarPortalBO bo = rm.get(appId);
					String userName = bo.getUserName() +","+ portal.getUserName();
					bo.setUserName(userName);
				}else {
					rm.put(appId, portal);
				}
			}
		}
		if (MapUtils.isNotEmpty(rm)) {
			if (CollectionUtils.isNotEmpty(calendarData)) {
				calendarData.clear();
			}
			for (Entry<Long, CalendarPortalBO> portal : rm.entrySet()) {
				if (calendarData != null) {
					calendarData.add(portal.getValue());
				}
			}
		}
	}
    
    /**
     * 当前用户“我的”“我的安排”页签的日历数据
     * 
     * @param params
     * @return
     * @throws BusinessException
     */
    private CalendarPortalData getMyCalendarByPortal(Map<String, Object> params) throws BusinessException {
	// Handles the personal "my" and "myArrange" pages, both scoped to the current user only.
	Date time = Datetimes.parseNoTimeZone(ParamUtil.getString(params, "time"), "yyyy-MM-dd");
	Date startDate = Datetimes.getFirstDayInMonth(time);
	startDate = Datetimes.addDate(startDate, -6);
	Date endDate = Datetimes.getLastDayInMonth(time);
	endDate = Datetimes.addDate(endDate, 6);
	List<ApplicationCalendarCategory> categorys = getModule(params);
	List<TimeViewStatus> ts = getStates(params);
	String[] pageOrgIds = params.get("orgId").toString().split("、");
	boolean isMyArrange = false;
	boolean isMy = false;
	List<CalendarOrgPageInfo> pages = new ArrayList<CalendarOrgPageInfo>();
	List<CalendarPortalBO> sortPartData = Lists.newArrayList();
	List<CalendarPortalBO> sortArrangeData = Lists.newArrayList();
	List<CalendarPortalBO> calendarData = Lists.newArrayList();
	List<Long> mems = new ArrayList<Long>();
	mems.add(AppContext.currentUserId());
	// apps is shared across loop iterations, so removing plan for myArrange also removes it from a
	// "my" query that comes later in the token order.
	List<ApplicationCategoryEnum> apps = convertApps(categorys);
	for (int i = 0; i < pageOrgIds.length; i++) {
		CalendarPageConstanst pageConstanst = CalendarPageConstanst.getPageByName(pageOrgIds[i]);
		// Reset on each pass; if myArrange is left with no apps, no query runs and bos stays null,
		// which the isNotEmpty check treats as empty.
		List<TimeAuthInfoBO> bos = null;
		switch (pageConstanst) {
			case my:
				isMy = true;
				bos = timeViewManager.findMembersTimeViewInfo(startDate, endDate, mems, apps , ts);
				pages.add(setPageOrgType(pageOrgIds[i], mems, pageConstanst.getText()));
				List<CalendarPortalBO> myData = Lists.newArrayList();
				if (CollectionUtils.isNotEmpty(bos)) {
					myData.addAll(convertViewToCalendarBO(bos));
				}
				// Each page is sorted on its own for its count and its display list, while
				// calendarData collects both pages' items for the day map.
				sortPartData.addAll(sortCalendarPortals(myData,time));
				calendarData.addAll(myData);
				break;
			case myArrange:
				isMyArrange = true;
				pages.add(setPageOrgType(pageOrgIds[i], mems, pageConstanst.getText()));
				List<CalendarPortalBO> myArrangeData = Lists.newArrayList();
				apps.remove(ApplicationCategoryEnum.plan);
				if (CollectionUtils.isNotEmpty(apps)) {
					bos = timeViewManager.findArrangeTimeViewInfo(startDate, endDate, mems, apps, ts);
				} 
				if (CollectionUtils.isNotEmpty(bos)) {
					myArrangeData.addAll(convertViewToCalendarBO(bos));
				}
				sortArrangeData.addAll(sortCalendarPortals(myArrangeData, time));
				calendarData.addAll(myArrangeData);
				break;
			default:
				break;
		}
	}
	CalendarPortalData t = new CalendarPortalData();
	t.setCalendarMap(getCalendarTimeInfo(calendarData, startDate, endDate));
	// With both pages present, page 0 receives the "my" count and page 1 the "myArrange" count,
	// which assumes "my" comes first in orgId. The "my" page is current when it has items or when
	// both pages are empty; otherwise the "myArrange" page is current.
	if (isMy && isMyArrange) {
		List<CalendarPortalBO> currentData = new ArrayList<CalendarPortalBO>();
		pages.get(0).setCount(sortPartData.size());
		pages.get(1).setCount(sortArrangeData.size());
		currentData = sortPartData;
		if (CollectionUtils.isNotEmpty(sortPartData)) {
			pages.get(0).setCurrent(true);
			currentData = sortPartData;
		}else if (CollectionUtils.isEmpty(sortPartData) && CollectionUtils.isEmpty(sortArrangeData)) {
			pages.get(0).setCurrent(true);
			currentData = sortPartData;
		}else if (CollectionUtils.isEmpty(sortPartData) && CollectionUtils.isNotEmpty(sortArrangeData)) {
			pages.get(1).setCurrent(true);
			currentData = sortArrangeData;
		}
		// Names are cleared on the personal pages and items are not merged, so an app that appears
		// twice stays as two rows.
		for (int i = 0; i < currentData.size(); i++) {
			currentData.get(i).setUserName("");
		}
		if (CollectionUtils.isNotEmpty(currentData)) {
			t.setData(currentData);
		}
	} else {
		// With one page, or none, all collected items are sorted together. pages.get(0) is reached
		// only when items exist, and items exist only when one of the two tokens added a page.
		List<CalendarPortalBO> data = sortCalendarPortals(calendarData, time);
		if (CollectionUtils.isNotEmpty(data)) {
		    pages.get(0).setCount(data.size());
		    for (int i = 0; i < data.size(); i++) {
			data.get(i).setUserName("");
		    }
		    t.setData(data);
		}
	}
	t.setOrgPages(pages);
	return t;
    }
    
    private List<CalendarPortalBO> convertViewToCalendarBO(List<TimeAuthInfoBO> bos) throws BusinessException {
        // Each record is attributed to its orgentId member. Meetings are marked viewable, and
        // records whose category maps to none of the four are dropped.
        List<CalendarPortalBO> data = Lists.newArrayList();
        for (TimeAuthInfoBO bo : bos) {
    	    ApplicationCalendarCategory category = ApplicationCalendarCategory.getEnumByName(bo.getAppCategory());
    	    if (ApplicationCalendarCategory.plan.equals(category)) {
    		// 计划
    		data.add(buildCalendarBo(bo, ApplicationCalendarCategory.plan, ResourceUtil.getString("calendar.arrangeTime.plan"), bo.getOrgentId()));
    	    } else if (ApplicationCalendarCategory.taskManage.equals(category)) {
    		// 任务
    		data.add(buildCalendarBo(bo, ApplicationCalendarCategory.taskManage, ResourceUtil.getString("calendar.arrangeTime.task"), bo.getOrgentId()));
    	    } else if (ApplicationCalendarCategory.calendar.equals(category)) {
    		// 事件
    		data.add(buildCalendarBo(bo, ApplicationCalendarCategory.calendar, ResourceUtil.getString("calendar.arrangeTime.event"), bo.getOrgentId()));
    	    } else if (ApplicationCalendarCategory.meeting.equals(category)) {
    		// 会议
    		CalendarPortalBO p = buildCalendarBo(bo, ApplicationCalendarCategory.meeting, ResourceUtil.getString("calendar.arrangeTime.meeting"), bo.getOrgentId());
    		p.setCanView(true);
		data.add(p);
    	    }
    	}
        return data;
    }

    private List<ApplicationCategoryEnum> convertApps(List<ApplicationCalendarCategory> categorys) {
	// Matches by enum constant name, so a category with no same-named ApplicationCategoryEnum is
	// skipped. The result is a new mutable list, which callers shrink by removing plan.
	List<ApplicationCategoryEnum> apps = Lists.newArrayList();
	for (ApplicationCalendarCategory category : categorys) {
	    if (ApplicationCategoryEnum.taskManage.name().equals(category.name())) {
	    	// 任务
	    	apps.add(ApplicationCategoryEnum.taskManage);
	        } else if (ApplicationCategoryEnum.plan.name().equals(category.name())) {
	            // 计划
	    		apps.add(ApplicationCategoryEnum.plan);
	        } else if (ApplicationCategoryEnum.meeting.name().equals(category.name())) {
	            // 会议
	    		apps.add(ApplicationCategoryEnum.meeting);
	        } else if (ApplicationCategoryEnum.calendar.name().equals(category.name())) {
	            // 事件
	    		apps.add(ApplicationCategoryEnum.calendar);
	    	}
	}
		return apps;
	}

	private CalendarPortalBO buildCalendarBo(TimeAuthInfoBO bo, ApplicationCalendarCategory category, String categoryName, Long userId)
		throws BusinessException {
	CalendarPortalBO portal = new CalendarPortalBO();
	portal.setId(bo.getAppId());// appId
	portal.setIdstr(bo.getAppId().toString());// id 
	// Start and end are rebuilt from their yyyy-MM-dd HH:mm:ss text, and the title is HTML-escaped
	// before display.
	portal.setStartDate(Datetimes.parse(Datetimes.format(bo.getStartTime(), "yyyy-MM-dd HH:mm:ss")));
	portal.setEndDate(Datetimes.parse(Datetimes.format(bo.getEndTime(), "yyyy-MM-dd HH:mm:ss")));
	portal.setTitle(StringEscapeUtils.escapeHtml(bo.getAppTitle()));
	portal.setCategory(category);
	portal.setCategoryName(categoryName);
	portal.setCreateUserId(bo.getCreateMember());
	portal.setUserId(userId);
	// userId must resolve to a member, because its sort id and name are read without a null check;
	// the sort id later breaks ties in ordering.
	V3xOrgMember mem = orgManager.getMemberById(userId);
	portal.setSortCode(mem.getSortId());
	portal.setUserName(mem.getName());
	return portal;
    }

    /**
     * 根据开始时间，结束时间，人员，日历模块和日历状态查询日历组件要展示的数据集；
     * 当前用户未参与的会议只显示为“已有会议”且不可查看
     * @param categorys :日历模块
     * @param startDate :开始时间
     * @param endDate ：结束时间
     * @param memberIds:人员id列表
     * @param ts :日历状态集合
     * @throws BusinessException
     */
    private List<CalendarPortalBO> getOtherCalendarData(List<ApplicationCalendarCategory> categorys, Date startDate, Date endDate, List<Long> memberIds,List<TimeViewStatus> ts)
    		throws BusinessException {
	// Returns an empty list when there are no categories or no members. Plans and events are
	// attributed to their creator, and tasks and meetings to the orgentId member.
	List<CalendarPortalBO> portals = new ArrayList<CalendarPortalBO>();
	if (CollectionUtils.isNotEmpty(categorys) && CollectionUtils.isNotEmpty(memberIds)) {
		List<ApplicationCategoryEnum> apps = convertApps(categorys);
		List<TimeAuthInfoBO> bos = timeViewManager.findOtherTimeViewInfo(startDate, endDate, memberIds, apps, ts);
		if (CollectionUtils.isNotEmpty(bos)) {
			// Each converted plan, task or event is removed through the iterator. Everything left
			// in bos, whatever its category, is then built as a meeting; bos must therefore be
			// mutable.
			for (Iterator<TimeAuthInfoBO> it = bos.iterator();it.hasNext();) {
				TimeAuthInfoBO bo = it.next();
				ApplicationCalendarCategory category = ApplicationCalendarCategory.getEnumByName(bo.getAppCategory());
				if (ApplicationCalendarCategory.plan.equals(category)) {
					// 计划
					portals.add(buildCalendarBo(bo, ApplicationCalendarCategory.plan, ResourceUtil.getString("calendar.arrangeTime.plan"), bo.getCreateMember()));
					it.remove();
				} else if (ApplicationCalendarCategory.taskManage.equals(category)) {
					// 任务
					portals.add(buildCalendarBo(bo, ApplicationCalendarCategory.taskManage, ResourceUtil.getString("calendar.arrangeTime.task"), bo.getOrgentId()));
					it.remove();
				} else if (ApplicationCalendarCategory.calendar.equals(category)){
					// 事件
					portals.add(buildCalendarBo(bo, ApplicationCalendarCategory.calendar, ResourceUtil.getString("calendar.arrangeTime.event"), bo.getCreateMember()));
					it.remove();
				}
			}
		}
		// 会议
		Long currentUserId = AppContext.currentUserId(); 
		// Collects the meetings the current user takes part in, either as the orgentId member or
		// as the creator. Example: meeting 5 returned for members A and B with A as the current
		// user makes both rows viewable; otherwise both show the fixed placeholder title and
		// cannot be viewed.
		Set<Long> joinList = Sets.newHashSet();
		if (CollectionUtils.isNotEmpty(bos)) {
			for (TimeAuthInfoBO bo : bos) {
				if (currentUserId.equals(bo.getOrgentId())||currentUserId.equals(bo.getCreateMember())) {
					joinList.add(bo.getAppId());
				}
			}
			for (TimeAuthInfoBO bo : bos) {
			    ApplicationCalendarCategory.getEnumByName(bo.getAppCategory());
				CalendarPortalBO p = buildCalendarBo(bo, ApplicationCalendarCategory.meeting, ResourceUtil.getString("calendar.arrangeTime.meeting"), bo.getOrgentId());
				p.setCanView(true);
				if (!joinList.contains(bo.getAppId())) {
				    p.setTitle("已有会议");
				    p.setCanView(false);
				}
				portals.add(p);
			}
		}
	}
	return portals;
    }
    
    private CalendarOrgPageInfo createCalendarPageInfo(String pageOrgId, List<Long> mems, String pageName, String pageOrgType) {
	// Pages always start as not current, and the caller picks the current one.
	CalendarOrgPageInfo page = new CalendarOrgPageInfo();
	page.setCurrent(false);
	page.setMemberIds(mems);
	page.setPageName(pageName);
	page.setPageOrgId(pageOrgId);
	page.setPageOrgType(pageOrgType);
	return page;
    }
    
    /**
     * 按页签类型取人员和日历数据，只保留属于该页签人员的数据
     * @param startDate
     * @param endDate
     * @param categorys
     * @param ts 
     * @param currentOrgId
     * @param page
     * @return
     * @throws BusinessException
     */
    private CalendarPortalData getCalendarDataByPage(Date startDate, Date endDate, List<ApplicationCalendarCategory> categorys,
			List<TimeViewStatus> ts, String currentOrgId, CalendarPageConstanst page) throws BusinessException {
		// Resolves the members for one page, fetches its records, and keeps only items whose
		// userId is in that member list. For example, a plan attributed to a creator outside the
		// department is dropped. The page is built with a null name, which the caller fills in.
		CalendarOrgPageInfo currentPage = new CalendarOrgPageInfo();
		List<ApplicationCategoryEnum> apps = convertApps(categorys);
		List<CalendarPortalBO> portals = null;
		List<TimeAuthInfoBO> bos = Lists.newArrayList();
		List<Long> memberIds = null;
		switch(page) {
		    case departmentLeader:
				// 获取部门负责人(当前系统用户所在部门的部门正式领导，部门主管)
				memberIds = getMembersByDepartmentLeader();
				portals = getOtherCalendarData(categorys, startDate, endDate, memberIds,ts);
				break;
		    case departmentPeople:
				// 获取部门成员(当前系统用户所在部门的部门成员)
				memberIds = getMembersByDepartmentId();
				portals = getOtherCalendarData(categorys, startDate, endDate, memberIds,ts);
				break;
		    case my:
				memberIds = new ArrayList<Long>();
				memberIds.add(AppContext.currentUserId());
				bos = timeViewManager.findMembersTimeViewInfo(startDate, endDate, memberIds, apps ,ts);
				portals = convertViewToCalendarBO(bos);
				break;
		    case myArrange:
				memberIds = new ArrayList<Long>();
				memberIds.add(AppContext.currentUserId());
				apps.remove(ApplicationCategoryEnum.plan);
				if (CollectionUtils.isNotEmpty(apps)) {
					bos = timeViewManager.findArrangeTimeViewInfo(startDate, endDate, memberIds, apps, ts);
				}
				// For myArrange with no apps left, bos is still the empty list created above, so
				// the conversion yields no items.
				portals = convertViewToCalendarBO(bos);
				break;
		    default:
				memberIds = getMemberIds(currentOrgId);
				portals = getOtherCalendarData(categorys, startDate, endDate, memberIds,ts);
				break;
		}
		currentPage = setPageOrgType(currentOrgId, memberIds, null);
		List<CalendarPortalBO> data = Lists.newArrayList();
		for (CalendarPortalBO p : portals) {
	    	if (currentPage.getMemberIds() != null) {
	    		if (currentPage.getMemberIds().contains(p.getUserId())) {
	    			data.add(p);
	    		}
	    	}
		}
		CalendarPortalData t = new CalendarPortalData();
		t.setData(data);
		t.setOrgPages(Lists.newArrayList(currentPage));
		return t;
    }

    /**
     * 设置page的单位类型
     * @param currentOrgId
     * @param mems
     * @param pageName
     * @return
     */
    private CalendarOrgPageInfo setPageOrgType(String currentOrgId, List<Long> mems, String pageName) {
	// Substring checks run in order and a later match replaces an earlier one. "myArrange" matches
	// both "my" checks, both giving Member, and "departmentLeader" or "departmentPeople" give
	// Department. For example, "Post|12" gives a Post page. A token matching none returns a blank
	// page with no member list.
	CalendarOrgPageInfo page = new CalendarOrgPageInfo();
	if (currentOrgId.indexOf("my") != -1) {
	     page = createCalendarPageInfo(currentOrgId,mems,pageName,OrgConstants.ORGENT_TYPE.Member.name());
	}
	if (currentOrgId.indexOf("myArrange") != -1) {
	     page = createCalendarPageInfo(currentOrgId,mems,pageName,OrgConstants.ORGENT_TYPE.Member.name());
	}
	if (currentOrgId.indexOf("Department") != -1 || currentOrgId.indexOf("departmentLeader") != -1 || currentOrgId.indexOf("departmentPeople") != -1) {
	    page = createCalendarPageInfo(currentOrgId,mems,pageName,OrgConstants.ORGENT_TYPE.Department.name());
	}
	if (currentOrgId.indexOf("Post") != -1) {
	     page = createCalendarPageInfo(currentOrgId,mems,pageName,OrgConstants.ORGENT_TYPE.Post.name());
	}
	if (currentOrgId.indexOf("Team") != -1) {
	     page = createCalendarPageInfo(currentOrgId,mems,pageName,OrgConstants.ORGENT_TYPE.Team.name());
	}
	if (currentOrgId.indexOf("Member") != -1) {
	     page = createCalendarPageInfo(currentOrgId,mems,pageName,OrgConstants.ORGENT_TYPE.Member.name());
	}
	return page;
    }
    
    private List<Long> getMembersByDepartmentId() throws BusinessException {
    	// Members of the current user's department; an empty or null result gives an empty list.
    	List<V3xOrgMember> ms = orgManager.getMembersByDepartment(AppContext.getCurrentUser().getDepartmentId(), true);
    	List<Long> mids = new ArrayList<Long>();
    	if (CollectionUtils.isNotEmpty(ms)) {
    		for (V3xOrgMember m : ms) {
    			mids.add(m.getId());
			}
    	}
    	return mids;
	}

	private List<Long> getMembersByDepartmentLeader() throws BusinessException {
		// Gathers the DepManager and DepLeader members of the current user's department, so
		// someone holding both roles appears twice. List.remove(Object) removes only the first
		// occurrence of the current user's id.
		Long departmentId = AppContext.getCurrentUser().getDepartmentId();
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		members.addAll(orgManager.getMembersByDepartmentRoleOfAll(departmentId,OrgConstants.Role_NAME.DepManager.name()));
		members.addAll(orgManager.getMembersByDepartmentRoleOfAll(departmentId,OrgConstants.Role_NAME.DepLeader.name()));
		List<Long> memberIds = new ArrayList<Long>();
		if(CollectionUtils.isNotEmpty(members)) {
			for (V3xOrgMember mem : members) {
				memberIds.add(mem.getId());
			}
		}
		memberIds.remove(AppContext.currentUserId());
		return memberIds;
	}
	
	/**
	 * Unlike the private variant, this queries the given department through
	 * getMembersByDepartmentRole and keeps the current user; duplicates across the two roles are
	 * kept.
	 */
	public List<Long> getDepartmentLeaderIds(Long departmentId) throws BusinessException {
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		members.addAll(orgManager.getMembersByDepartmentRole(departmentId,OrgConstants.Role_NAME.DepManager.name()));
		members.addAll(orgManager.getMembersByDepartmentRole(departmentId, OrgConstants.Role_NAME.DepLeader.name()));
		List<Long> memIds = new ArrayList<Long>();
		if(CollectionUtils.isNotEmpty(members)) {
			for (V3xOrgMember member : members) {
				memIds.add(member.getId());
			}
		}
		return memIds;
	}

    /**
     * 部门，岗位，组，人员：部门、岗位、组取全员，人员取该人员
     * @param currentOrgId：格式为 类型|id
     * @throws BusinessException 
     */
    private List<Long> getMemberIds(String currentOrgId) throws BusinessException {
	// The token must have the form Type|id. A missing id segment throws
	// ArrayIndexOutOfBoundsException and a non-numeric id throws NumberFormatException. The checks
	// are independent, so a token matching several type names adds several member sets. For
	// example, "Team|42" yields that team's member ids.
	List<Long> memberIdList = new ArrayList<Long>();
	if (currentOrgId.indexOf("Department") != -1) {
	    // 获取部门成员
		Long departmentId = Long.valueOf(currentOrgId.split("\\|")[1]);
		List<V3xOrgMember> dptmems = orgManager.getMembersByDepartment(departmentId, true);
		if (CollectionUtils.isNotEmpty(dptmems)) {
		    for (V3xOrgMember m : dptmems) {
		    	memberIdList.add(m.getId());
		    }
		}
	}
	if (currentOrgId.indexOf("Post") != -1) {
	    // 获取岗位成员
		Long postId = Long.valueOf(currentOrgId.split("\\|")[1]);
		List<V3xOrgMember> postMems = orgManager.getMembersByPost(postId);
		if (CollectionUtils.isNotEmpty(postMems)) {
		    for (V3xOrgMember m : postMems) {
		    memberIdList.add(m.getId());
		    }
		}
	}
	if (currentOrgId.indexOf("Team") != -1) {
	    // 获取组成员
		Long teamId =  Long.valueOf(currentOrgId.split("\\|")[1]);
		List<V3xOrgMember> teamMems = orgManager.getMembersByTeam(teamId);
		if (CollectionUtils.isNotEmpty(teamMems)) {
		    for (V3xOrgMember m : teamMems) {
		    memberIdList.add(m.getId());
		    }
		}
	}
	if (currentOrgId.indexOf("Member") != -1) {
	    // 获取人员
		Long memberId = Long.valueOf(currentOrgId.split("\\|")[1]);
		memberIdList.add(memberId);
	}
	return memberIdList;
    }
    
    /**
	 * 按所选组织汇总人员查询日历数据，同一应用数据合并人员名称，返回前showRows条（默认3条）
	 */
    @Override
	public CalendarPortalData getMOtherCalendarByPortal(Map<String, Object> params) throws BusinessException {
		// Combines every requested page into a single member set, with no page list in the result.
		Date time = Datetimes.parseNoTimeZone(ParamUtil.getString(params, "time"), "yyyy-MM-dd");
		Date startDate = Datetimes.getFirstDayInMonth(time);
		startDate = Datetimes.addDate(startDate, -6);
		Date endDate = Datetimes.getLastDayInMonth(time);
		endDate = Datetimes.addDate(endDate, 6);
		List<ApplicationCalendarCategory> categorys = getModule(params);
		List<TimeViewStatus> ts = getStates(params);
		String orgId = params.get("orgId").toString();
		String[] pageOrgIds = orgId.split("、");
		List<Long> memberIds = new ArrayList<Long>();
		for (int i = 0; i < pageOrgIds.length; i++) {
		    List<Long> mems = new ArrayList<Long>();
		    CalendarPageConstanst pageConstanst = CalendarPageConstanst.getPageByName(pageOrgIds[i]);
		    switch (pageConstanst) {
			case departmentLeader:
			    mems = getMembersByDepartmentLeader();
			    memberIds.addAll(mems);
			    break;
			case departmentPeople:
			    mems = getMembersByDepartmentId();
			    memberIds.addAll(mems);
			    break;
			default:
			    mems = getMemberIds(pageOrgIds[i]);
			    memberIds.addAll(getMemberIds(pageOrgIds[i]));
			    break;
		    }
		}
		Set<Long> memIds = new HashSet<Long>(memberIds);
		memberIds.clear();
		memberIds.addAll(memIds);
		CalendarPortalData t = new CalendarPortalData();
		List<CalendarPortalBO> calendarData = getOtherCalendarData(categorys, startDate, endDate, memberIds, ts);
		t.setCalendarMap(getCalendarTimeInfo(calendarData, startDate, endDate));
		List<CalendarPortalBO> data = sortCalendarPortals(calendarData, time);
		// Merging runs over all of the day's items before trimming, so each row is one app id
		// carrying the joined names of its members.
		mergeCalendar(data);
		if (CollectionUtils.isNotEmpty(data)) {
			Integer rows = ParamUtil.getInt(params, "showRows", 3);
		    // With five merged items and the default showRows of 3, rows 0 to 2 are returned as a
		    // subList view of the sorted list; a negative showRows makes subList throw.
		    t.setData(data.subList(0, rows < data.size() ? rows : data.size()));
		}
		return t;
	}
    
    @Override
    public CalendarPortalData getMMyCalendarByPortal(Map<String, Object> params) throws BusinessException {
	// Combines the current user's members and arrange records into one list. Plan is left out of
	// the arrange query only.
	Date time = Datetimes.parseNoTimeZone(ParamUtil.getString(params, "time"), "yyyy-MM-dd");
	Date startDate = Datetimes.getFirstDayInMonth(time);
	startDate = Datetimes.addDate(startDate, -6);
	Date endDate = Datetimes.getLastDayInMonth(time);
	endDate = Datetimes.addDate(endDate, 6);
	List<ApplicationCalendarCategory> categorys = getModule(params);
	List<TimeViewStatus> ts = getStates(params);
	List<Long> memberIds = new ArrayList<Long>();
	memberIds.add(AppContext.currentUserId());
	CalendarPortalData t = new CalendarPortalData();
	List<CalendarPortalBO> portals = Lists.newArrayList();
	List<ApplicationCategoryEnum> apps = convertApps(categorys);
	List<TimeAuthInfoBO> bos = timeViewManager.findMembersTimeViewInfo(startDate, endDate, memberIds, apps, ts);
	List<CalendarPortalBO> myData = Lists.newArrayList();
	if (CollectionUtils.isNotEmpty(bos)) {
		myData.addAll(convertViewToCalendarBO(bos));
	}
	portals.addAll(myData);
	apps.remove(ApplicationCategoryEnum.plan);
	if (CollectionUtils.isNotEmpty(apps)) {
		bos = timeViewManager.findArrangeTimeViewInfo(startDate, endDate, memberIds, apps, ts);
	}
	List<CalendarPortalBO> arrangeData = Lists.newArrayList();
	if (CollectionUtils.isNotEmpty(bos)) {
		arrangeData.addAll(convertViewToCalendarBO(bos));
	}
	portals.addAll(arrangeData);
	// The day map covers both queries across the whole window before the list is trimmed to the
	// selected day.
	t.setCalendarMap(getCalendarTimeInfo(portals, startDate, endDate));
	List<CalendarPortalBO> data = sortCalendarPortals(portals, time);
	if (CollectionUtils.isNotEmpty(data)) {
	    List<Long> ids = Lists.newArrayList();
	    // Clears names and keeps only the first item of each app id in sorted order, so an app
	    // found by both queries appears once.
	    for (Iterator<CalendarPortalBO> it = data.iterator();it.hasNext();) {
	        CalendarPortalBO d = it.next();
	        d.setUserName("");
	        Long id = d.getId();
	        if (!ids.contains(id)) {
	            ids.add(id);
	        } else {
	            it.remove();
	        }
	    }
	    // Returns at most showRows items, 3 by default, as a view over the deduplicated list.
	    Integer rows = ParamUtil.getInt(params, "showRows", 3);
		t.setData(data.subList(0, rows < data.size() ? rows : data.size()));
	}
	return t; 
    }

}
