/*
 * Serves calendar events as JSON over REST under the "event" path: creating, reading, showing
 * details, updating and deleting events, and reporting the logged-in user. The create and update
 * handlers each turn the request map into a new params map with fixed key names and pass it to
 * CalEventManager.saveCalEvent. A new event gets the id "-1"; an update uses the stored id. Around
 * each save, the raw "attachments" string from the request is put in the thread context under
 * THREAD_CONTEXT_JSONSTR_KEY, and a finally block removes that key afterwards. Reads and writes
 * check the caller against the event's creator, receive members and sharing, and getEventAuth
 * ranks that access for both the detail view and the update.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.enums.AlarmDateEnum;
import com.rentedex.apps.calendar.enums.PeriodicalEnum;
import com.rentedex.apps.calendar.enums.StatesEnum;
import com.rentedex.apps.calendar.manager.CalContentManager;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.manager.CalEventPeriodicalInfoManager;
import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.util.CalendarNotifier;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 日程事件REST接口
 */

@Path("event")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class CaleventResource extends BaseResource {

	/**
	 * The manager beans are fetched from AppContext when each resource instance is built, so the
	 * application context must already hold these bean names by then; every handler uses these
	 * same references.
	 */
	private CalEventManager calEventManager = (CalEventManager) AppContext.getBean("calEventManager");
	private CalContentManager calContentManager = (CalContentManager) AppContext.getBean("calContentManager");
	private CalEventPeriodicalInfoManager calEventPeriodicalInfoManager = (CalEventPeriodicalInfoManager) AppContext.getBean("calEventPeriodicalInfoManager");
	private AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
	private CalendarNotifier calendarNotifier = (CalendarNotifier) AppContext.getBean("calendarNotifier");
	private UserMessageManager userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");

	/*
	 * 新建日程
	 */
	@POST
	@Path("add")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V6.1")
	public Response newCalevent(Map<String, Object> map) throws BusinessException {
		// The try starts before the thread-context put, so the removal in finally also runs if
		// building params or saving throws.
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			String jsonStr = (String) map.get("attachments");
			AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonStr);
			// For a new event the id key is the string "-1"; the update handler passes the stored
			// Long id instead.
			params.put("calEventID", "-1");
			params.put("subject", MapUtils.getString(map, "subject"));
			params.put("calEventType", MapUtils.getInteger(map, "calEventType", 0));
			// Dates arrive as epoch milliseconds and go through getDate; a missing key makes
			// getDate return null before formatting. For example, beginDate 0 is the epoch
			// instant, formatted with the minute pattern.
			params.put("beginDate", DateUtil.format(getDate(map, "beginDate"), "yyyy-MM-dd HH:mm"));
			params.put("endDate", DateUtil.format(getDate(map, "endDate"), "yyyy-MM-dd HH:mm"));
			params.put("signifyType", MapUtils.getInteger(map, "signifyType", 0));
			// states defaults to 1 and completeRate to 0 when absent. States 4 replaces any rate
			// sent with 100, so a request with states 4 and completeRate 30 saves 100.
			int states = MapUtils.getIntValue(map, "states", 1);
			float completeRate = MapUtils.getFloatValue(map, "completeRate", 0f);
			if(states == 4){
				completeRate = 100f;
			}
			params.put("states", states);
			params.put("completeRate", completeRate);
			// alarmDate is read through MapUtils and beforendAlarm through ParamUtil; both default
			// to 0 when the key is missing.
			params.put("alarmDate", MapUtils.getLong(map, "alarmDate", 0L));
			params.put("beforendAlarm", ParamUtil.getLong(map, "beforendAlarm", 0L));
			// shareType defaults to 1. Only value 4 copies tranMemberIdsOther and the display
			// names that Functions.showOrgEntities joins with commas, so other share types carry
			// no member list.
			int shareType = MapUtils.getIntValue(map, "shareType", 1);
			if (shareType == 4) {
				String tranMemberIdsOther = MapUtils.getString(map, "tranMemberIdsOther");
				params.put("tranMemberIdsOther", tranMemberIdsOther);
				params.put("shareTargetOther", Functions.showOrgEntities(tranMemberIdsOther, ","));
			}
			params.put("shareType", shareType);
			params.put("content", MapUtils.getString(map, "content"));
			// The default periodicalType 0 skips every periodic key, including beginTime and
			// endTime. Value 1 takes dayDate and 2 takes weeks. Values 3 and 4 take dayDate when
			// swithMonth or swithYear is 1, and week plus dayWeek otherwise; 4 also takes month.
			// Any other nonzero value adds only beginTime and endTime.
			int periodicalType = MapUtils.getIntValue(map, "periodicalType", 0);
			if (periodicalType != 0) {
				if (periodicalType == 1) {
					params.put("dayDate", MapUtils.getInteger(map, "dayDate"));
				} else if (periodicalType == 2) {
					params.put("weeks", MapUtils.getString(map, "weeks"));
				} else if (periodicalType == 3) {
					// getIntValue gives 0 for a missing swithMonth, which falls into the week and
					// dayWeek branch.
					int swithMonth = MapUtils.getIntValue(map, "swithMonth");
					if (swithMonth == 1) {
						params.put("dayDate", MapUtils.getIntValue(map, "dayDate"));
					} else {
						params.put("week", MapUtils.getIntValue(map, "week"));
						params.put("dayWeek", MapUtils.getIntValue(map, "dayWeek"));
					}
					params.put("swithMonth", swithMonth);
				} else if (periodicalType == 4) {
					int swithYear = MapUtils.getIntValue(map, "swithYear");
					if (swithYear == 1) {
						params.put("dayDate", MapUtils.getIntValue(map, "dayDate"));
					} else {
						params.put("week", MapUtils.getIntValue(map, "week"));
						params.put("dayWeek", MapUtils.getIntValue(map, "dayWeek"));
					}
					params.put("swithYear", swithYear);
					params.put("month", MapUtils.getInteger(map, "month"));
				}
				// beginTime and endTime use DateUtil.format's default pattern, while beginDate and
				// endDate use the explicit minute pattern.
				params.put("beginTime", DateUtil.format(getDate(map, "beginTime")));
				params.put("endTime", DateUtil.format(getDate(map, "endTime")));
			}
			params.put("periodicalType", periodicalType);
			// workType is read from the request and is 1 when the client omits it.
			params.put("workType", MapUtils.getInteger(map, "workType", 1));
			// fromType defaults to the calendar category key and fromId to -1 when the client
			// sends neither.
			params.put("fromType", ParamUtil.getInt(map, "fromType", ApplicationCategoryEnum.calendar.getKey()));
			params.put("fromId", ParamUtil.getLong(map, "fromId", -1L));

			// updateTip, isEntrust and realEstimateTime are fixed for new events and cannot be set
			// from the request.
			params.put("updateTip", 0);
			params.put("isEntrust", 0);
			params.put("realEstimateTime", "0");
			calEventManager.saveCalEvent(params);
		} finally {
			AppContext.removeSessionArrribute("THREAD_CONTEXT_JSONSTR_KEY");
		}
		// The response body is true only when saveCalEvent returned normally; any exception
		// propagates after the finally block.
		return ok(true);
	}

	/**
	 * 查询日程
	 */
	@GET
	@Path("{eventId}")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V6.0")
	public Response getCaleventById(@PathParam("eventId") Long id) throws BusinessException {
		// The creator may always read the event. Anyone else must appear in the parsed receive
		// member ids or in the shared-event list; otherwise they get the same not-found message as
		// for a missing event.
		CalEvent calEvent = calEventManager.getCalEventById(id);
		if (calEvent == null) {
			throw new BusinessException(ResourceUtil.getString("calendar.message.eventNotFound"));
		}
		if (!ObjectUtils.equals(AppContext.currentUserId(), calEvent.getCreateUserId())) {
			// 判断事件是否在自己的日程中
			List<Long> receiveMembers = CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId());
			if(!(CollectionUtils.isNotEmpty(receiveMembers)&&receiveMembers.contains(AppContext.currentUserId()))) {
				// A page size of Integer.MAX_VALUE makes the one call return every shared event
				// from the manager in a single page, with an empty CalEvent as the filter; the
				// result is then scanned by id.
				FlipInfo fp = new FlipInfo();
				fp.setSize(Integer.MAX_VALUE);
				List<CalEvent> calEvents = calEventManager.getAllShareEvent(fp, new CalEvent());
				boolean contain = false;
				for (CalEvent event : calEvents) {
					if (event.getId().equals(calEvent.getId())) {
						contain = true;
						break;
					}
				}
				if (!contain) {
					throw new BusinessException(ResourceUtil.getString("calendar.message.eventNotFound"));
				}
			}
		}
		
		CalEventBO eventBO = calEventManager.toCalEventBo(calEvent);
		// Runs only after the access checks pass, updating the state of the caller's system
		// messages that reference this event.
		userMessageManager.updateSystemMessageStateByUserAndReference(AppContext.currentUserId(),calEvent.getId());
		return ok(eventBO);
	}

	/**
	 * 删除日程
	 */
	@POST
	@Path("remove/{eventId}")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
	public Response delCalEventById(@PathParam("eventId") Long id, @QueryParam("type") String periodicalStyle) throws BusinessException {
		// Only the creator may delete, so a receive member or sharer who can read the event still
		// gets an error here. The raw "type" query value is passed on as the periodical style and
		// is null when omitted.
		CalEvent calEvent = calEventManager.getCalEventById(id);
		if (calEvent == null) {
			throw new BusinessException(ResourceUtil.getString("calendar.event.create.had.delete"));
		}
		if (ObjectUtils.notEqual(AppContext.currentUserId(), calEvent.getCreateUserId())) {
			throw new BusinessException(ResourceUtil.getString("calendar.error.please.reselect.4"));
		}
		calEventManager.deleteCalEvent(id.toString(), periodicalStyle);
		return ok(true);
	}

	/*
	 * 获取当前登录人信息
	 */
	@POST
	@Path("currentUser")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
	public Response getCurrentUser() throws BusinessException {
		// The id and name come straight from AppContext's current-user accessors.
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", AppContext.currentUserId());
		user.put("name", AppContext.currentUserName());
		return ok(user);
	}

	/*
	 * 获取日程详情
	 */
	@GET
	@Path("{id}/detail")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
	public Response getCalEventDetailById(@PathParam("id") Long id) throws BusinessException {
		// Builds a flat map for the detail view instead of the CalEventBO that getCaleventById
		// returns; a missing event throws the already-deleted message.
		Map<String, Object> map = new HashMap<String, Object>();
		CalEvent calEvent = calEventManager.getCalEventById(id);
		if (calEvent != null) {
			map.put("id", calEvent.getId());
			map.put("subject", calEvent.getSubject());
			map.put("beginDate", DateUtil.format(calEvent.getBeginDate(), "yyyy-MM-dd HH:mm"));
			map.put("endDate", DateUtil.format(calEvent.getEndDate(), "yyyy-MM-dd HH:mm"));
			map.put("alarmFlag", calEvent.getAlarmFlag());
			// getAlarmDate turns a stored -1 into 0 before the AlarmDateEnum lookup, so the shown
			// name is the one for key 0; a stored 30 stays 30.
			int alarmDate = getAlarmDate(calEvent.getAlarmDate());
			map.put("alarmDate", alarmDate);
			map.put("alarmDateName", AlarmDateEnum.getEnumByKey(alarmDate).getText());
			int beforendAlarm = getAlarmDate(calEvent.getBeforendAlarm());
			map.put("beforendAlarm", beforendAlarm);
			map.put("beforendAlarmName", AlarmDateEnum.getEnumByKey(beforendAlarm).getText());

			// The state label comes from StatesEnum.findByKey on the stored states value.
			Integer states = calEvent.getStates();
			StatesEnum stateEnum = StatesEnum.findByKey(states);
			map.put("states", states);
			map.put("statesName", stateEnum.getText());

			map.put("completeRate", calEvent.getCompleteRate());

			CalContent calContent = calContentManager.getCalContentByEventId(id);
			// A missing content row gives an empty string instead of null.
			map.put("content", calContent != null ? calContent.getContent() : "");
			Integer shareType = calEvent.getShareType();
			map.put("shareType", shareType);
			// Member ids and names are added only for share type 4. Here the names are joined with
			// "、", not the comma used when saving.
			if (shareType == 4) {
				String tranMemberIds = calEvent.getTranMemberIds();
				map.put("tranMemberIds", tranMemberIds);
				map.put("tranMemberNames", OrgHelper.showOrgEntities(tranMemberIds, "、"));
			}
			// The permission check runs after most fields are filled, so a caller with no relation
			// (-1) gets an exception and the partial map is dropped. Participants (0) may view the
			// details.
			int eventAuth = getEventAuth(calEvent);
			if(eventAuth == -1){
				throw new BusinessException(ResourceUtil.getString("calendar.event.create.have.no.power.to.hand"));
			}
			map.put("createUserId",calEvent.getCreateUserId());
			map.put("createUserName",OrgHelper.showMemberName(calEvent.getCreateUserId()));
			map.put("eventAuth", eventAuth);

			// 周期性事件
			Integer periodicalStyle = calEvent.getPeriodicalStyle();
			// For a nonzero periodicalStyle, the periodic info is looked up by this event's id
			// first and, if none is found, by periodicalChildId.
			if (periodicalStyle != 0) {
				CalEventPeriodicalInfo calEventPeriodicalInfo = calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(id);
				if (calEventPeriodicalInfo == null && calEvent.getPeriodicalChildId() != null) { 
					calEventPeriodicalInfo = calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(calEvent.getPeriodicalChildId());
				}
				map.put("periodicalChildId", calEvent.getPeriodicalChildId());
				map.put("dayDate", calEventPeriodicalInfo.getDayDate());
				map.put("weeks", calEventPeriodicalInfo.getWeeks());
				map.put("swithMonth", calEventPeriodicalInfo.getSwithMonth());
				map.put("swithYear", calEventPeriodicalInfo.getSwithYear());
				map.put("week", calEventPeriodicalInfo.getWeek());
				map.put("dayWeek", calEventPeriodicalInfo.getDayWeek());
				map.put("month", calEventPeriodicalInfo.getMonth());
				map.put("beginTime", DateUtil.format(calEventPeriodicalInfo.getBeginTime()));
				map.put("endTime", DateUtil.format(calEventPeriodicalInfo.getEndTime()));
			}
			
			// periodicalStyleName is looked up for every event, including style 0.
			PeriodicalEnum periodicalEnum = PeriodicalEnum.findByKey(periodicalStyle);
			map.put("periodicalStyle", periodicalStyle);
			map.put("periodicalStyleName", periodicalEnum.getText());
			
			// When SecurityCheck.isLicit refuses the request, the method returns null instead of a
			// response and loads no attachments.
			if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(), ApplicationCategoryEnum.calendar, AppContext.getCurrentUser(), id, null, null)) {
				return null;
			}
			
			// Attachments are fetched with the event id as both reference arguments.
			List<Attachment> attachments = attachmentManager.getByReference(calEvent.getId(), calEvent.getId());
			map.put("attachments", attachments);
			return ok(map);
		} else {
			throw new BusinessException(ResourceUtil.getString("calendar.event.create.had.delete"));
		}
	}

	/*
	 * 修改保存日程事件
	 */
	@POST
	@Path("update")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
	public Response updateCalEvent(Map<String, Object> map) throws BusinessException {
		// A missing event is refused as deleted. Only the creator (1) or a receive member (2) may
		// update; participants (0) are refused.
		Long calEventID = MapUtils.getLong(map, "calEventID");
		CalEvent calEvent = calEventManager.getCalEventById(calEventID);
		if (calEvent == null) {
			throw new BusinessException(ResourceUtil.getString("calendar.event.create.had.delete"));
		}
		int eventAuth = getEventAuth(calEvent);
		if (eventAuth != 1 && eventAuth != 2) {
			throw new BusinessException(ResourceUtil.getString("calendar.event.create.have.no.power.to.update"));
		}
		// The attachment string goes into the thread context only after the existence and
		// permission checks pass.
		String jsonStr = (String) map.get("attachments");
		AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonStr);
		Map<String, Object> params = new HashMap<String, Object>();
		// Fields the client cannot change here are copied from the stored event: receive members,
		// signifyType, share targets for types 2 and 3, workType, source fields, isEntrust,
		// periodicalChildId and calEventType. The stored shareType is later replaced by the
		// request's value, but any type 2 or 3 keys put here stay in params.
		params.put("calEventID", calEventID);
		params.put("realEstimateTime", calEvent.getRealEstimateTime());
		params.put("otherID", calEvent.getReceiveMemberId());
		params.put("other", calEvent.getReceiveMemberName());
		params.put("signifyType", calEvent.getSignifyType());
		int shareType = calEvent.getShareType();
		if (shareType == 2) {
			params.put("tranMemberIdsDep", calEvent.getTranMemberIds());
			params.put("shareTargetDep", OrgHelper.showOrgEntities(calEvent.getTranMemberIds(), ","));
		} else if (shareType == 3) {
			params.put("projectID", calEvent.getTranMemberIds());
		}
		params.put("shareType", shareType);
		params.put("workType", calEvent.getWorkType());
		params.put("fromType", calEvent.getFromType());
		params.put("fromId", calEvent.getFromId());
		params.put("fromRecordId", calEvent.getFromRecordId());
		params.put("isEntrust", calEvent.getIsEntrust());
		params.put("periodicalChildId", calEvent.getPeriodicalChildId());
		params.put("calEventType", calEvent.getCalEventType());

		params.put("subject", MapUtils.getString(map, "subject"));
		params.put("beginDate", Datetimes.formatNoTimeZone(getDate(map, "beginDate"), "yyyy-MM-dd HH:mm"));
		params.put("endDate", Datetimes.formatNoTimeZone(getDate(map, "endDate"), "yyyy-MM-dd HH:mm"));
		// Unlike create, states and completeRate fall back to 0 when absent, and states 4 does not
		// force the rate to 100. The request's shareType also falls back to 0.
		params.put("states", MapUtils.getIntValue(map, "states"));
		params.put("completeRate", MapUtils.getFloatValue(map, "completeRate"));
		params.put("alarmDate", MapUtils.getLong(map, "alarmDate", 0L));
		params.put("beforendAlarm", ParamUtil.getLong(map, "beforendAlarm", 0L));
		int shareType1 = MapUtils.getIntValue(map, "shareType");
		if (shareType1 == 4) {
			String tranMemberIdsOther = MapUtils.getString(map, "tranMemberIdsOther");
			params.put("tranMemberIdsOther", tranMemberIdsOther);
			params.put("shareTargetOther", Functions.showOrgEntities(tranMemberIdsOther, ","));
		}
		params.put("shareType", shareType1);
		params.put("content", MapUtils.getString(map, "content"));
		// The periodic keys follow the same mapping from periodicalType as in newCalevent.
		int periodicalType = MapUtils.getIntValue(map, "periodicalType", 0);
		if (periodicalType != 0) {
			if (periodicalType == 1) {
				params.put("dayDate", MapUtils.getInteger(map, "dayDate"));
			} else if (periodicalType == 2) {
				params.put("weeks", MapUtils.getString(map, "weeks"));
			} else if (periodicalType == 3) { 
				int swithMonth = MapUtils.getIntValue(map, "swithMonth");// 每月
				if (swithMonth == 1) {
					params.put("dayDate", MapUtils.getIntValue(map, "dayDate"));
				} else {
					params.put("week", MapUtils.getIntValue(map, "week"));
					params.put("dayWeek", MapUtils.getIntValue(map, "dayWeek"));
				}
				params.put("swithMonth", swithMonth);
			} else if (periodicalType == 4) {
				int swithYear = MapUtils.getIntValue(map, "swithYear");
				if (swithYear == 1) {
					params.put("dayDate", MapUtils.getIntValue(map, "dayDate"));
				} else {
					params.put("week", MapUtils.getIntValue(map, "week"));
					params.put("dayWeek", MapUtils.getIntValue(map, "dayWeek"));
				}
				params.put("swithYear", swithYear);
				params.put("month", MapUtils.getInteger(map, "month"));
			}
			params.put("beginTime", DateUtil.format(getDate(map, "beginTime")));
			params.put("endTime", DateUtil.format(getDate(map, "endTime")));
		}
		params.put("periodicalType", periodicalType);
		// updateTip is passed through from the request and is null when absent.
		params.put("updateTip", MapUtils.getInteger(map, "updateTip"));
		// The finally block runs the thread-context removal whether or not the save throws.
		try {
			calEventManager.saveCalEvent(params);
		} finally {
			AppContext.removeSessionArrribute("THREAD_CONTEXT_JSONSTR_KEY");
		}
		
		return ok(true);
	}

	/**
	 * Reads the key through ParamUtil.getLong and wraps it as epoch milliseconds, returning null
	 * for a missing value; 60000 becomes one minute after the epoch.
	 */
	private Date getDate(Map<String, Object> m, String name) {
		Long longTime = ParamUtil.getLong(m, name);
		if (longTime != null) {
			return new Date(longTime);
		}
		return null;
	}

	/**
	 * 获取当前操作人该共享日程的权限
	 * 
	 * @return -1:无权限；0：参与人；1：本人事件  2:转发人
	 * @throws BusinessException
	 */
	private int getEventAuth(CalEvent calEvent) throws BusinessException {
		// The checks run in order and return on the first match. A creator who is also a receive
		// member gets 1, and a receive member who is also among the notifier's members gets 2.
		long currentUserId = AppContext.currentUserId();
		if (Long.valueOf(currentUserId).equals(calEvent.getCreateUserId())) { // 首先判断是否是本人事件
			return 1; // 1:本人
		}
		
		//是否是转发人
		String receiveMemberId = calEvent.getReceiveMemberId();
		// The raw string is checked for emptiness before it is parsed.
		if(StringUtils.isNotEmpty(receiveMemberId)){
			if(CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId()).contains(currentUserId)){
				return 2; //2：转发人
			}
		}
		// Members come from calendarNotifier.getMembers with false as the second argument. A null
		// or empty set, or no matching id, ends in -1.
		Set<V3xOrgMember> members = calendarNotifier.getMembers(calEvent, false);
		if (CollectionUtils.isNotEmpty(members)) {
			for (V3xOrgMember member : members) {
				if (member.getId().equals(currentUserId)) {
					return 0; // 0:参与人
				}
			}
		}
		return -1;
	}

	
	/**
	 * Maps a stored -1 to 0 and returns any other value cast to int: -1 gives 0, 15 gives 15.
	 */
	private int getAlarmDate(Long alarmDate) {
		if (alarmDate == -1) {
			return 0;
		}
		return alarmDate.intValue();
	}

}
