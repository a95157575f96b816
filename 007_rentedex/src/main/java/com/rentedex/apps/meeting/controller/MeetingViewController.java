/*
 * Builds the data for the meeting arrangement calendar view. getCalEventViewDate turns the request
 * into a date range and user ids, and sets the view's year, month, day, type and start-hour
 * attributes. arrangeTime passes that map to the meeting API, wraps each returned meeting in a
 * TimeCompare, sorts the list and stores it as JSON, and can also load a list of members by id.
 * getBeginTime supplies the start hour from the account's working-time settings. The four managers
 * are injected through setters and must be set before any request is handled.
 */
package com.rentedex.apps.meeting.controller;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class MeetingViewController extends BaseController {
	private static final Log LOGGER = LogFactory.getLog(MeetingViewController.class);

	private MeetingApi meetingApi;

	private OrgManager orgManager;

	private WorkTimeSetManager workTimeSetManager;

	private MeetingManager meetingManager;

	public ModelAndView arrangeTime(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/calendar/arrangeTime/arrangeTime");

		// The map carries beginDate, endDate, currentUserID, replyState and perId; the
		// _notUserPage flag is added here before the query runs.
		Map<String,Object> map = getCalEventViewDate(request);
		map.put("_notUserPage", "true");
		List<MeetingBO> meetingList = meetingApi.findMeetings(ApplicationCategoryEnum.meeting, map);
		List<TimeCompare> compareEvent = new ArrayList<TimeCompare>();
		if (Strings.isNotEmpty(meetingList)) {
			TimeCalEvent timeCalEvent = null;

			// Member ids for whom the current user acts as meeting agent; fetched once outside the
			// loop because it depends only on the user.
			List<Long> ags = MemberAgentBean.getInstance().getAgentToMemberId(ApplicationCategoryEnum.meeting.key(), (Long) map.get("currentUserID"));
			for (MeetingBO meeting : meetingList) {
				timeCalEvent = new TimeCalEvent();
				if(null != ags && ags.size() > 0) {
					// Members of every type on this meeting, looked up only when the user is an
					// agent for someone.
					List<Long> allMemberId = meetingManager.getAllTypeMember(meeting.getId(), null).getAllMembers();
					// Each agented member found on the meeting appends its own suffix to the
					// title, so two matches add two suffixes, and proxyId ends up as the last
					// match in ags order.
					for(Long proxyId : ags){
						if(allMemberId.contains(proxyId)){
							timeCalEvent.setProxyId(proxyId);
							String name = OrgHelper.showMemberName(proxyId);
							meeting.setTitle(meeting.getTitle() + "("+ResourceUtil.getString("mt.agent")+name+")");
						}
					}
				}
				// The title is read after any agent suffix is added, so subject, title and content
				// all carry the marker.
				timeCalEvent.setBeginDate(meeting.getBeginDate());
				timeCalEvent.setEndDate(meeting.getEndDate());
				timeCalEvent.setId(meeting.getId());
				timeCalEvent.setStates(String.valueOf(meeting.getState()));
				timeCalEvent.setType(TemplateEventEnum.MEETING);
				timeCalEvent.setSubject(meeting.getTitle());
				timeCalEvent.setReplyState(meeting.getReplyState());
				timeCalEvent.setCanView(meeting.isCanView());
				timeCalEvent.setMeetingNature(meeting.getMeetingType());
				timeCalEvent.setTitle(meeting.getTitle());
				timeCalEvent.setContent(meeting.getTitle());
				compareEvent.add(new TimeCompare(timeCalEvent));
			}
		}
		// Uses TimeCompare's own ordering before the list is serialised into the calevents
		// attribute.
		Collections.sort(compareEvent);
		request.setAttribute("calevents", JSONUtil.toJSONString(compareEvent));
		// The member list is built only when both perId and perIds are present; each
		// comma-separated id goes through Long.parseLong, so a blank or non-numeric entry throws
		// NumberFormatException out of the handler.
		if (Strings.isNotBlank(request.getParameter("perId")) && Strings.isNotBlank(request.getParameter("perIds"))) {
			String perIds = (String) request.getParameter("perIds");
			String[] perArr = perIds.split(",");
			V3xOrgMember orgMember = null;
			List<V3xOrgMember> persons = new ArrayList<V3xOrgMember>();
			for (int i = 0; i < perArr.length; i++) {
				orgMember = orgManager.getMemberById(Long.parseLong(perArr[i]));
				persons.add(orgMember);
			}
			request.setAttribute("persons", JSONUtil.toJSONString(persons));
			mav.addObject("personList", persons);
		}
		return mav;
	}

	/**
	 * Returns the later of the account's morning start time and the current hour, as a decimal
	 * string. The HH:mm value becomes a number by turning the colon into a point: "08:30" gives
	 * 8.3, and at ten o'clock the hour "10" gives 10.0, so the result is "10.0"; before eight it
	 * stays "8.3".
	 */
	private String getBeginTime() throws Exception{
		WorkTimeCurrency workTimeCurrency = workTimeSetManager.findComnWorkTimeSet(AppContext.getCurrentUser().getLoginAccount());
		double beginTime = Double.parseDouble(workTimeCurrency.getAmWorkTimeBeginTime().replace(":",	"."));
		Date curDate = Calendar.getInstance().getTime();
		double curBeginTime = Double.parseDouble(Datetimes.format(curDate,"HH"));
		if (beginTime < curBeginTime) {
			beginTime = curBeginTime;
		}
		return String.valueOf(beginTime);
	}

	private Map<String, Object> getCalEventViewDate(HttpServletRequest request) throws Exception {
		String beginTime = this.getBeginTime();
		String type = Strings.isBlank(request.getParameter("type")) ? "week"
				: (String) request.getParameter("type");
		String selectedDate = (String) request.getParameter("selectedDate");
		request.setAttribute("iniHour", beginTime);
		request.setAttribute("type", type);
		Map<String, Object> map = new HashMap<String, Object>();
		StringBuilder beginDateStr = new StringBuilder();
		StringBuilder endDateStr = new StringBuilder();
		String year = null;
		int month = 0;
		String day = null;
		String pattern = "yyyy-MM-dd";
		String pattern2 = "yyyy-MM-dd HH:mm";
		// With no selectedDate, today supplies year, month and day, and the range runs from Monday
		// to Sunday of the current week; Monday is made the first day before moving to MONDAY, so
		// the jump stays inside this week.
		if (Strings.isBlank(selectedDate)) {

			Calendar calendar = Calendar.getInstance();
			year = String.valueOf(calendar.get(Calendar.YEAR));
			month = calendar.get(Calendar.MONTH);
			day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			beginDateStr.append(DateUtil.format(calendar.getTime(), pattern));
			endDateStr
					.append(DateUtil.format(Datetimes.addDate(calendar.getTime(), 6), pattern));
		} else {
			String[] dateArr = selectedDate.split("-");
			year = dateArr[0];
			// Calendar months are zero-based, so "03" is stored as 2; the week-start fallback
			// below adds 1 back and writes 3 without padding.
			month = Integer.valueOf(dateArr[1]) - 1;
			day = dateArr[2];
		}
		request.setAttribute("year", year);
		request.setAttribute("month", month);
		request.setAttribute("day", day);
		// Reached only when selectedDate was given. weekStart and weekEnd override the range;
		// otherwise it runs from the selected day to six days after it.
		if ("week".equals(type) && beginDateStr.length() == 0) {
			if (Strings.isNotBlank(request.getParameter("weekStart"))) {
				beginDateStr.append(request.getParameter("weekStart"));
			} else {
				beginDateStr.append(year).append("-").append(month + 1).append("-").append(day);
			}
			if (Strings.isNotBlank(request.getParameter("weekEnd"))) {
				endDateStr.append(request.getParameter("weekEnd"));
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Integer.parseInt(year), month, Integer.parseInt(day));
				calendar.add(Calendar.DAY_OF_MONTH, 6);
				endDateStr.append(DateUtil.format(calendar.getTime(), pattern));
			}
		}
		// The times make the range cover whole days. For a type other than week with a
		// selectedDate, both strings hold only the time, parsing fails and is logged, and the map
		// lacks beginDate and endDate.
		beginDateStr.append(" 00:00");
		endDateStr.append(" 23:59");
		try {
			map.put("beginDate", DateUtil.parse(beginDateStr.toString(), pattern2));
			map.put("endDate", DateUtil.parse(endDateStr.toString(), pattern2));
		} catch (ParseException e) {
			LOGGER.error("", e);
		}
		map.put("currentUserID", CurrentUser.get().getId());

		map.put("replyState", request.getParameter("replyState"));
		// perId defaults to the current user when the parameter is blank.
		long perId = Strings.isBlank(request.getParameter("perId")) ? CurrentUser.get().getId() : Long
				.parseLong(request.getParameter("perId"));
		map.put("perId", perId);

		return map;
	}
	public void setWorkTimeSetManager(WorkTimeSetManager workTimeSetManager) {
		this.workTimeSetManager = workTimeSetManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setMeetingApi(MeetingApi meetingApi) {
		this.meetingApi = meetingApi;
	}
	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

}
