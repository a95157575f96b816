/*
 * Builds the current user's one-day timeline and stores that user's timeline settings.
 * getTimeLineResetDate takes the shown hour range from the saved CalTimeLine, or 8 to 18 when none
 * is saved. It fetches the enabled event kinds for the day through CalEventManager, which merges
 * them into TimeCompare entries. Each entry is then placed in a single hour slot and given a
 * display time. saveTimeLineByType replaces the user's settings by deleting and then saving. Both
 * managers arrive through the setters and must be set before the other public methods are called.
 */
package com.rentedex.ctp.portal.timeline;

import com.rentedex.apps.calendar.enums.DayTimeShowEnum;
import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalTimeLine;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.edoc.bo.EdocSummaryComplexBO;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeLineManagerImpl implements TimeLineManager {

	private static final Log logger = LogFactory.getLog(TimeLineManagerImpl.class);
	/**
	 * Supplies the per-kind event queries and the merging of their results into TimeCompare
	 * entries.
	 */
	private CalEventManager calEventManager;
	/**
	 * Reads, deletes and saves the user's CalTimeLine settings, and returns the enabled event
	 * kinds.
	 */
	private CalTimeLineManager calTimeLineManager;


	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}
	
	public void setCalTimeLineManager(CalTimeLineManager calTimeLineManager) {
		this.calTimeLineManager = calTimeLineManager;
	}

	

	@SuppressWarnings("unchecked")
	public List getTimeLineResetDate(String curDateStr) throws BusinessException {
		if(Strings.isBlank(curDateStr)){
			curDateStr = DateFormatUtils.ISO_DATE_FORMAT.format(Calendar.getInstance());
		}
		List timeLineDateList = new ArrayList();
		String[] timeLineStrEnd = getTimeLineStratEndDate();
		timeLineDateList.add(timeLineStrEnd);
		List<TimeCompare> timeCompares = getTimeCompare(curDateStr, true);
		List<TimeCalEvent> timComparesResult = null;
		// The order matters: the hour range computed above decides both the bucket bounds and how
		// many slots exist.
		timComparesResult = getTimeCalEventDate(curDateStr,timeLineStrEnd, timeCompares);
		timeLineDateList.add(timComparesResult);
		String[] curDateStrArr = curDateStr.split("-");
		timeLineDateList.add(curDateStrArr);
		return timeLineDateList;
	}
	
	@Override
	public void saveTimeLineByType(String timeLineType) throws BusinessException{
		deleteTimeLineByUserID(AppContext.getCurrentUser().getId());
		if(Strings.isNotBlank(timeLineType)){
			saveTimeLine(timeLineType);
		}else{
			saveTimeLine("0");
		}
	}
	
	@Override
	public CalTimeLine getTimeLine() throws BusinessException{
		return calTimeLineManager.getTimeLine();
	}
	
	@Override
	public List<Integer> getTimeLineType() throws BusinessException{
		String yes = "yes";
		if(AppContext.getCurrentUser().hasResourceCode("F02_planListHome")){
			AppContext.getRawRequest().setAttribute(TemplateEventEnum.PLAN, yes);
		}
		AppContext.getRawRequest().setAttribute(TemplateEventEnum.MEETING, yes);
		if(MenuPurviewUtil.isHaveProjectAndTask(AppContext.getCurrentUser())){
			AppContext.getRawRequest().setAttribute(TemplateEventEnum.TASK,yes);
		}
		if(AppContext.getCurrentUser().hasResourceCode("F02_eventlist")){
			AppContext.getRawRequest().setAttribute(TemplateEventEnum.CALEVENT,yes);
		}
		return calTimeLineManager.getTimeLineType();
	}
	

	/**
	 * Returns {start hour, end hour} as strings. The saved values go through
	 * DayTimeShowEnum.findByKey and back through getKey, so only keys known to that enum are used.
	 */
	private String[] getTimeLineStratEndDate() throws BusinessException {
		String[] timeLineStrEnd = new String[2];
		CalTimeLine calTimeLine = getTimeLine();
		String beginTime = "8";
		String endTime = "18";
		if (calTimeLine != null) {
			beginTime = String.valueOf(DayTimeShowEnum.findByKey(Integer.parseInt(calTimeLine.getBeginTime().toString())).getKey());
			endTime = String.valueOf(DayTimeShowEnum.findByKey(Integer.parseInt(calTimeLine.getEndTime().toString())).getKey());

		}
		timeLineStrEnd[0] = beginTime;
		timeLineStrEnd[1] = endTime;
		return timeLineStrEnd;
	}

	@SuppressWarnings("unchecked")
	private List<TimeCompare> getTimeCompare(String curDateStr, Boolean isTimeLine) throws BusinessException {
		List<Integer> eventType = getTimeLineType();
		Map<String, Object> map = getMap(curDateStr);
		List<EdocSummaryComplexBO> edocList = null;
		List<PlanBO> plans = null;
		List<MeetingBO> meetings = null;
		List<TaskInfoBO> taskInfos = null;
		List<CalEvent> calEvents = null;
		List<ColSummaryVO> colSummaryVOs = null;
		Long currentUserID = (Long) map.get("currentUserID");
		Date endDate = (Date) map.get("endDate");
		Date beginDate = (Date) map.get("beginDate");
		// Type codes map as follows: 1 plans, 2 meetings, 3 tasks, 4 calendar events, 5
		// collaborations, 6 documents. Any other code is ignored. Any kind that is not listed
		// stays null and is passed to getTimeCompareSort as null.
		for (Integer timeLineEdit : eventType) {
			if (timeLineEdit == 1) {
				plans = calEventManager.getAllOtherPlan(this.getViewORTimeLineMap(beginDate, endDate, currentUserID));
				continue;
			}
			if (timeLineEdit == 2) {
				meetings = calEventManager.getAllOtherMeeting(this.getViewORTimeLineMap(beginDate, endDate, currentUserID));
				continue;
			}
			if (timeLineEdit == 3) {
				taskInfos = calEventManager.getAllOtherTask(this.getViewORTimeLineMap(beginDate, endDate, currentUserID));
				continue;
			}
			if (timeLineEdit == 4) {
				calEvents = calEventManager.getAllCaleventView(this.getViewORTimeLineMap(beginDate, endDate, currentUserID));
				continue;
			}
			if (timeLineEdit == 5) {
				colSummaryVOs = calEventManager.getAllOtherCollaboration(this.getViewORTimeLineMap(beginDate, endDate, currentUserID));
				continue;
			}
			if (timeLineEdit == 6) {
				edocList = calEventManager.getAllOtherEdoc(this.getViewORTimeLineMap(beginDate, endDate, currentUserID));
				continue;
			}
		}

		List<TimeCompare> compareEvent = new ArrayList<TimeCompare>();
 		  // The date map is replaced at this point. Calendar events travel inside this map, while
 		  // the other kinds are passed as arguments. compareEvent is the output list that
 		  // getTimeCompareSort fills.
 		  map = new HashMap<String, Object>();
		  map.put("isView", isTimeLine?Boolean.FALSE:Boolean.TRUE);
		  map.put("calEvents", calEvents);
		  calEventManager.getTimeCompareSort(plans,taskInfos,meetings, map, colSummaryVOs, edocList, compareEvent);
		
		return compareEvent;
	}

	/**
	 * Builds the day window for the query. A time part in the input is dropped by reformatting to
	 * ISO date. beginDate is that day at 00:00:00, and endDate is the next midnight minus one
	 * second, i.e. 23:59:59 of the same day. A parse failure is logged and rethrown as
	 * BusinessException.
	 */
	private Map<String, Object> getMap(String curDateStr) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();
		Date date = Calendar.getInstance().getTime();
		try {
			if(Strings.isNotBlank(curDateStr)){
				 date = DateUtils.parseDate(curDateStr, getAllAndSDateDFormat());
				}
			String beginDateStr = DateFormatUtils.ISO_DATE_FORMAT.format(date);
			String endDateStr = beginDateStr;
			map.put("beginDate", DateUtils.parseDate(beginDateStr, getAllAndSDateDFormat()));
			map.put("endDate",
					DateUtils.addSeconds(DateUtils.addDays(DateUtils.parseDate(endDateStr, getAllAndSDateDFormat()), 1), -1));
		} catch (ParseException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		}
		map.put("currentUserID", AppContext.getCurrentUser().getId());
		return map;
	}

	

	/** 
     * @Description: 获取时间轴日期数据
     * @param currentDate 当前日期
     * @param timeLineStrEnd[0] 开始时间
     * @param timeLineStrEnd[1] 结束时间
     * @param timeCompares
     * @return
     * @throws BusinessException 
     *
     */
    
	private List<TimeCalEvent> getTimeCalEventDate(String currentDate,String[] timeLineStrEnd, List<TimeCompare> timeCompares) throws BusinessException {
		
		
		SimpleDateFormat hourStr = new SimpleDateFormat( "HH" );
		String calEventIdStr = timeLineStrEnd[0];
		String memberIdStr = timeLineStrEnd[1];
		// Only the text before any ":" is read, so "8" and "8:00" both give hour 8. calEventId
		// holds the start hour and memberId the end hour.
		Integer calEventId = Integer.valueOf(calEventIdStr.split(":")[0]);
		Integer memberId = Integer.valueOf(memberIdStr.split(":")[0]);
		
		
		Map<Integer,List<TimeCalEvent>> timMap = new HashMap<Integer,List<TimeCalEvent>> ();
		List<TimeCompare> curTimeCompares = null;
		// Hours run from start to end inclusive; for example, 8 to 18 gives 11 slots. Each placed
		// entry is removed from timeCompares, so every entry lands in at most one slot. The loop
		// iterates a fresh copy, so those removals do not disturb the iteration.
		for (int i = calEventId; i <= memberId; i++) {
			curTimeCompares = new ArrayList<>();
			curTimeCompares.addAll(timeCompares);
			List<TimeCalEvent> timeCalEventCur = new ArrayList<TimeCalEvent>();
			if(CollectionUtils.isNotEmpty(curTimeCompares)){
				for (TimeCompare timeCompare : curTimeCompares) {
					//协同、公文的轴时间放置在终止时间的小时
					int hour = Integer.parseInt(hourStr.format(timeCompare.getTimeCalEvent().getBeginDate())); 
					if(TemplateEventEnum.COLLABORATION.equals(timeCompare.getTimeCalEvent().getType())||TemplateEventEnum.DOC.equals(timeCompare.getTimeCalEvent().getType())){
						hour = Integer.parseInt(hourStr.format(timeCompare.getTimeCalEvent().getEndDate()));
					}
					
					// Tasks, calendar events and meetings are placed in the first slot when
					// TaskUtils.compareDate holds for their begin day and the requested day. The
					// continue then skips the hour rules. A parse failure is only logged, and the
					// entry falls through to the hour rules.
					try {
						//如果日程、会议、 任务 存在 当前时间的小时 之前  加入到当前时间的小时上
						if((TemplateEventEnum.TASK.equals(timeCompare.getTimeCalEvent().getType())||TemplateEventEnum.CALEVENT.equals(timeCompare.getTimeCalEvent().getType())
								||TemplateEventEnum.MEETING.equals(timeCompare.getTimeCalEvent().getType()))){
							if(i== calEventId){
								if(TaskUtils.compareDate( DateUtil.parse(DateUtil.format(timeCompare.getTimeCalEvent().getBeginDate())), DateUtil.parse(currentDate))){
									//这里以实际时间对比
									timeCalEventCur.add(timeCompare.getTimeCalEvent());
									timeCompares.remove(timeCompare);
									continue;
								}
							}
						}
					} catch (ParseException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
					// Otherwise the entry is placed by its hour. The first slot takes hours at or
					// before the start, the last slot takes hours at or after the end, and a
					// middle slot takes its own hour. With a range of 8 to 18, hour 6 goes to slot
					// 8, hour 13 to slot 13 and hour 20 to slot 18.
					if (i == calEventId && hour <= calEventId) {
						timeCalEventCur.add(timeCompare.getTimeCalEvent());
						timeCompares.remove(timeCompare);
					} else if (i == memberId && hour >= memberId) {
						timeCalEventCur.add(timeCompare.getTimeCalEvent());
						timeCompares.remove(timeCompare);
					} else if (i > calEventId && i < memberId) {
						if (hour >= i && hour < i + 1) {
							timeCalEventCur.add(timeCompare.getTimeCalEvent());
							timeCompares.remove(timeCompare);
						}
					}
				}
			}
			timMap.put(i, timeCalEventCur);
		}
		List<TimeCalEvent> timComparesResult = new ArrayList<TimeCalEvent>();
		// Only non-empty slots yield a parent entry. Its dateTime is the hour number and its
		// children are the entries placed in that slot.
		for (int i = calEventId; i <= memberId; i++) {
			List<TimeCalEvent> curTimeCalEvent = timMap.get(i);
			if (CollectionUtils.isNotEmpty(curTimeCalEvent)) {
				TimeCalEvent timeCalEvent = new TimeCalEvent();
				String dateTime = String.valueOf(i);
				timeCalEvent.setDateTime(dateTime);
				List<TimeCalEvent> childItCalEvents = new ArrayList<TimeCalEvent>();
				for (TimeCalEvent timeCalEventChild : curTimeCalEvent) {
					String beginDate = DateFormatUtils.ISO_DATE_FORMAT.format(timeCalEventChild.getBeginDate());
					String endDate = DateFormatUtils.ISO_DATE_FORMAT.format(timeCalEventChild.getEndDate());
					String curDate = "";
					try {
						curDate = DateUtil.format(DateUtil.parse(currentDate));
					} catch (ParseException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
					SimpleDateFormat sdfDateFormat = null;
					// An entry that starts and ends on the requested day shows HH:mm. An entry
					// that starts at 00:00 and ends at 23:59 or 00:00 shows MM-dd only, and others
					// show MM-dd HH:mm. The year is added when the entry ends in a later year than
					// it starts. If the requested date fails to parse, curDate stays empty, so the
					// same-day case cannot match.
					if (beginDate.equals(endDate) && beginDate.equals(curDate) ) {
						sdfDateFormat = new SimpleDateFormat("HH:mm");
					} else {
						 Boolean hasMinite = Boolean.FALSE;
						 //开始时间为00:00 并且 结束时间为23:59或00:00 时只显示日期
						 if("00:00".equals(DateFormatUtils.format(timeCalEventChild.getBeginDate(),"HH:mm"))
								 && ("23:59".equals(DateFormatUtils.format(timeCalEventChild.getEndDate(),"HH:mm"))
										 || "00:00".equals(DateFormatUtils.format(timeCalEventChild.getEndDate(),"HH:mm")))){
							 sdfDateFormat = new SimpleDateFormat("MM-dd");
						 }else{
							 sdfDateFormat = new SimpleDateFormat("MM-dd HH:mm");
							 hasMinite = Boolean.TRUE;
						 }
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(timeCalEventChild.getBeginDate());
						int startYear = calendar.get(Calendar.YEAR);
						calendar.setTime(timeCalEventChild.getEndDate());
						int endtYear = calendar.get(Calendar.YEAR);
						if(endtYear>startYear){
							if (hasMinite){
								sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							}else{
								sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							}
						}
					}
					
					// 协同、公文只显示终止时间
					if (!timeCalEventChild.getType().equals(TemplateEventEnum.COLLABORATION) && !TemplateEventEnum.DOC.equals(timeCalEventChild.getType())) {
						StringBuffer sBuffer = new StringBuffer();
						sBuffer.append(sdfDateFormat.format(timeCalEventChild.getBeginDate()));
						sBuffer.append("--");
						sBuffer.append(sdfDateFormat.format(timeCalEventChild.getEndDate()));
						timeCalEventChild.setDateTime(sBuffer.toString());
					} else {
						timeCalEventChild.setDateTime(new StringBuilder(String.valueOf(ResourceUtil.getString("calender.end.name"))).append(sdfDateFormat.format(timeCalEventChild.getEndDate()))
								.toString());
					}
					
					// This can only come from the same-day HH:mm case, and it turns a full-day
					// span into just its MM-dd date.
					if ("00:00--23:59".equals(timeCalEventChild.getDateTime())) {
						timeCalEventChild.setDateTime(DateFormatUtils.format(timeCalEventChild.getBeginDate(),"MM-dd"));
					}
					childItCalEvents.add(timeCalEventChild);
					// The parent takes the type of its first child. Adding a second child switches
					// it to "mix", even when both children share a type, and once "mix" it stays
					// so.
					if (!"mix".equals(timeCalEvent.getType())) {
						if (childItCalEvents.size() == 1) {
							timeCalEvent.setType(timeCalEventChild.getType());
						} else {
							timeCalEvent.setType("mix");
						}
					} 
				}
				timeCalEvent.setChildItems(childItCalEvents);
				timComparesResult.add(timeCalEvent);
			}
		}
		return timComparesResult;
	}
	/**
	 * DateUtils.parseDate tries these patterns in order. A new array is returned on every call.
	 */
	public static String[] getAllAndSDateDFormat(){
		String[] dateFormate = {"yyyy-MM-dd","yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss.S"};
		return dateFormate;
	}

	/**
	 * Creates a new criteria map per query, keyed "beginDate", "endDate" and "currentUserID".
	 */
	private Map<String, Object> getViewORTimeLineMap(Date beginDate, Date endDate, Long curUserID) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		map.put("currentUserID", curUserID);
		return map;
	}
	
	
	private void deleteTimeLineByUserID(Long createUserID) throws BusinessException{
		calTimeLineManager.deleteByUserID(createUserID);
	}

	/**
	 * The bean is first filled from the request's JSON parameters. The id, creation time, type and
	 * creating user are then set afterwards, so these four values take precedence over anything
	 * the request supplied.
	 */
	private void saveTimeLine(String timeLineType) throws BusinessException {
		CalTimeLine calTimLine = new CalTimeLine();
		ParamUtil.getJsonParamsToBean(calTimLine);
		calTimLine.setIdIfNew();
		calTimLine.setCreateDate(Calendar.getInstance().getTime());
		calTimLine.setTimeLineType(timeLineType);
		calTimLine.setCreateUserId(AppContext.getCurrentUser().getId());
		calTimeLineManager.saveTimeLine(calTimLine);
	}

}
