/*
 * Builds date-range query maps for a mobile calendar and merges plans, tasks, meetings, personal
 * events, collaboration items and edoc items into one list of MTimeCalEvent entries sorted by
 * start time. A request map from getRequestParameterMap or getRequestParameterMapByList goes to
 * getMCalEvent. That method runs one CalEventManager query per selected type over the range built
 * by convertRequestMap, converts each record with its own convert helper, applies the subject
 * filter and sorts the result. Callers then page the sorted list forward, or backward from the end
 * for earlier months, and return it either as MPageData or as portal rows. A separate sync path
 * filters prefetched TimeCompare records by type, re-reads each from its owning module, and marks
 * it as new or changed against the per-type last-sync times, using the shared read-only
 * calTypeMap. Smaller helpers convert members and replies, format byte sizes and compress strings.
 */
package com.rentedex.apps.m1.calendar.bo;

import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.manager.CalEventPeriodicalInfoManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MSimpleMember;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.organization.manager.MOrganizationManager;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.apps.edoc.bo.EdocSummaryComplexBO;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.BuildException;

/**
 * All members are static and the only shared state is the read-only type map, so every method is
 * called on the class and none keeps data between calls.
 */
public class MCalendarUtils {

    private static final Log log = LogFactory.getLog(MCalendarUtils.class);
    
    /**
     * Maps each TemplateEventEnum type code to the lowercase type name used in type filter lists,
     * in sync-time map keys and as the MTimeCalEvent type. A code that is not in the map maps to
     * null, and null matches no ordinary filter entry.
     */
    private static Map<String, String> calTypeMap = new HashMap<String, String>();
    
    public static final String BR = "<br/>";
    
    public static final String RN = "\r\n";
    
    static {
        // The names on the right must match the literals tested in getMCalEvent and
        // convertMSimpleTimeCal and the types set by the convert helpers. If they differ, type
        // filtering and the sync lookups disagree about the same item.
        calTypeMap.put(TemplateEventEnum.COLLABORATION, "collaboration");
        calTypeMap.put(TemplateEventEnum.DOC, "edoc");
        calTypeMap.put(TemplateEventEnum.CALEVENT, "event");
        calTypeMap.put(TemplateEventEnum.MEETING, "meeting");
        calTypeMap.put(TemplateEventEnum.PLAN, "plan");
        calTypeMap.put(TemplateEventEnum.TASK, "task");
    }
    
    /**
     * 获取日历请求数据
     * 
     * @param dateType 查询类型（month,week,day,sync）
     * @param delayNum 延后数
     * @return
     */
    public static Map<String, String> getRequestParameterMap(String dateType,int delayNum) {
        // Every variant carries curTab=timeArrange and selectedDate set to today. The period keys
        // depend on the type: month gives monthStart/monthEnd, week gives weekStart/weekEnd, and
        // day gives curDay.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("curTab", "timeArrange");
        // The comparison ignores case and accepts null. A null or unrecognised dateType therefore
        // falls through to the final week branch, and delayNum is then read as a number of weeks.
        if (StringUtils.equalsIgnoreCase("month", dateType)) {
        	requestMap.put("type", dateType);
        	requestMap.putAll(getDayOfMonth(delayNum));
        } else if (StringUtils.equalsIgnoreCase("week", dateType)) {
        	requestMap.put("type", dateType);
        	requestMap.putAll(getDayOfWeek(delayNum));
        } else if (StringUtils.equalsIgnoreCase("day", dateType)) {
        	requestMap.put("type", dateType);
        	requestMap.putAll(getDayOfYear(delayNum));
        }else if(StringUtils.equalsIgnoreCase("sync", dateType)){
        	/**
        	 * 取得同步区间内的数据进行同步
        	 */
        	requestMap.put("type", "month");
        	// Sync ignores delayNum and is reported as type month so that the month range keys are
        	// read downstream. The range runs from today to the end of the same month one year
        	// later.
        	requestMap.putAll(getDayOfSync());
        }else {
        	requestMap.put("type", "week");
        	requestMap.putAll(getDayOfWeek(delayNum));
        }
        return requestMap;
    }
    
    /**
     * 获取查询Request对象Map
     * @param selectedDate
     * @param isAfter true 表示查询后面月，false表示查询前面月
     * @return
     * @throws BusinessException
     */
    public static Map<String, String> getRequestParameterMapByList(String selectedDate,boolean isAfter) throws BusinessException {
    	Map<String, String> requestMap = new HashMap<String, String>();
    	Date curSelectedDate =null;
    	try {
			// DateUtil.parse without a pattern decides which selectedDate texts are accepted. A
			// ParseException is rethrown below as an unchecked BuildException naming the input,
			// not as the declared BusinessException.
			curSelectedDate = DateUtil.parse(selectedDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(curSelectedDate);
			requestMap.put("curTab", "timeArrange");
			requestMap.put("selectedDate", selectedDate);
			requestMap.put("type", "month");
			if(isAfter){//加载后面月
				// Forward range: setting day 1 and rolling back one day wraps to the month's last
				// day, because roll never carries into the month field. Field 1 is Calendar.YEAR,
				// so the end moves one hundred years later. Example: day 15 of a 30-day month
				// gives monthStart = day 15 and monthEnd = day 30 of that month a century on.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.roll(Calendar.DAY_OF_MONTH, -1);
				cal.add(1, 100);//往后推100年
				String afterMonth  = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
				requestMap.put("monthStart", selectedDate);
				requestMap.put("monthEnd", afterMonth);
			}else{
				// Backward range: the start is day 1 of the selected month one hundred years
				// earlier. The end is reset from the selected date and moved back one day, so day
				// 15 gives an end of day 14. The forward and backward loads meet at the selected
				// day without overlapping.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(1, -100);//往前推100年
				String  beforeMonth = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
				requestMap.put("monthStart", beforeMonth);
				cal.setTime(curSelectedDate);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				String monthEnd = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
				requestMap.put("monthEnd", monthEnd);
			}
		} catch (ParseException e) {
			throw new BuildException("date invalid:"+selectedDate+",error="+e.getMessage());
		}
		return requestMap;
    }
    /**
     * 获取接送周期数据
     * @param delayDayNum 延后几天
     * @return
     */
    private static Map<String, String> getDayOfYear(int delayDayNum) {
        // selectedDate is always today, and curDay is today shifted by delayDayNum days (-1 is
        // yesterday, 7 is a week ahead). Both are ISO yyyy-MM-dd strings.
        Map<String, String> dayMap = new HashMap<String, String>();
        Calendar cal = Calendar.getInstance();
        String selectedDate = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        cal.add(Calendar.DATE, delayDayNum);
        String curDay = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
       
        dayMap.put("selectedDate", selectedDate);
        dayMap.put("curDay", curDay);
        return dayMap;
    }
    
    /**
     * 获取同步数据使用
     * @return
     */
    private static Map<String, String> getDayOfSync() {
        Map<String, String> monthMap = new HashMap<String, String>();
        Calendar cal = Calendar.getInstance();
        String selectedDate = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // From day 1, rolling back one day wraps to the current month's last day. Adding one year
        // (field 1) then puts monthEnd at the same month-end next year, while monthStart stays
        // today.
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        cal.add(1, 1);//查询到下一年的数据
        String yearMonthEnd = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        monthMap.put("selectedDate", selectedDate);
        monthMap.put("monthStart",selectedDate );
        monthMap.put("monthEnd",yearMonthEnd);
        return monthMap;
    }
    
    /**
     * 获取接送周期数据
     * @param delayMonthNum 延后几月数
     * @return
     */
    private static Map<String, String> getDayOfMonth(int delayMonthNum) {
        Map<String, String> monthMap = new HashMap<String, String>();
        Calendar cal = Calendar.getInstance();
        String selectedDate = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        // The month is shifted before the bounds are taken, so monthStart and monthEnd bound the
        // target month while selectedDate stays today. Example: today on day 15 with a delay of 1
        // gives day 1 to the last day of next month.
        cal.add(Calendar.MONTH, delayMonthNum);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // roll keeps the month fixed while wrapping day 1 back to its last day (28 to 31). add
        // would move into the previous month instead.
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        String monthEnd = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        // The end is formatted before the reset back to day 1; the order matters because both
        // values come from the one Calendar.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String monthStart = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        monthMap.put("selectedDate", selectedDate);
        monthMap.put("monthStart", monthStart);
        monthMap.put("monthEnd", monthEnd);
        return monthMap;
    }
    
    /**
     * 获取接送周期数据
     * @param delayWeekNum 延后几周数
     * @return
     */
    private static Map<String, String> getDayOfWeek(int delayWeekNum) {
        Map<String, String> weekMap = new HashMap<String, String>();
        Calendar cal = Calendar.getInstance();
        String selectedDate = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        // Shifts by whole weeks, then snaps to Monday (Calendar.MONDAY is 2) for weekStart.
        // weekEnd jumps seven more days and snaps to Sunday (Calendar.SUNDAY is 1), and which
        // Sunday that is follows the calendar's first-day-of-week. With weeks starting on Sunday,
        // a Wednesday on day 10 and a delay of 0 give Monday day 8 to Sunday day 14.
        cal.add(Calendar.DATE, delayWeekNum * 7);
        cal.set(Calendar.DAY_OF_WEEK, 2);
        String weekStart = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        cal.add(Calendar.DATE, 1 * 7);
        cal.set(Calendar.DAY_OF_WEEK, 1);
        String weekEnd = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        
        weekMap.put("selectedDate", selectedDate);
        weekMap.put("weekStart", weekStart);
        weekMap.put("weekEnd", weekEnd);
        return weekMap;
    }
    
	/**
	 * Uses the same week calculation as getDayOfWeek, but appends 00:00:00 to both bounds for the
	 * plan query built in getPlanParameterMap.
	 */
	private static Map<String, String> getPlanDayOfWeek(int delayWeekNum) {
        Map<String, String> weekMap = new HashMap<String, String>();
        Calendar cal = Calendar.getInstance();
        String selectedDate = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        cal.add(Calendar.DATE, delayWeekNum * 7);
        cal.set(Calendar.DAY_OF_WEEK, 2);
        String weekStart = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        cal.add(Calendar.DATE, 1 * 7);
        cal.set(Calendar.DAY_OF_WEEK, 1);
        String weekEnd = DateFormatUtils.ISO_DATE_FORMAT.format(cal);
        
        weekMap.put("selectedDate", selectedDate);
        weekMap.put("weekStart", weekStart+" 00:00:00");
        weekMap.put("weekEnd", weekEnd+" 00:00:00");
        return weekMap;
    }

    /**
     * 将字符串封装为MContent对象
     * 
     * @param contentInfo MContent封装对象信息
     * @return
     */
	public static MContent convertMContent(String contentInfo) {
        // The text goes into the HTML part exactly as given, and the content type is fixed at 1.
        MContent content = new MContent();
        content.setType(1);
        MHTMLContent htmlContent = new MHTMLContent();
        htmlContent.setHtmlText(contentInfo);
        content.setHtmlContent(htmlContent);
        return content;
    }

    /**
     * 通过参与人id字符串获取人员对象，用分隔符隔开
     * 
     * @param receiveMemberId
     * @param mOrganizationManager
     * @return List<MOrgMember>
     * @throws BusinessException
     */
    public static List<MOrgMember> getAttendeeById(String receiveMemberId, MOrganizationManager mOrganizationManager)
            throws BusinessException {
        // Blank or null input returns null rather than an empty list, so callers must check for
        // null.
        if (StringUtils.isNotBlank(receiveMemberId)) {
            List<MOrgMember> personList = new ArrayList<MOrgMember>();
            // Type prefixes are stripped until only comma-separated ids remain; for example
            // "Member|12,Department|34" becomes "12,34". Each id is then looked up as a member,
            // whatever prefix it had.
            String strs = receiveMemberId.replace("Member|", "");
            strs = strs.replace("Department|", "");
            strs = strs.replace("Post|", "");
            strs = strs.replace("Team|", "");
            
            String[] memberIds = strs.split(",");
            for (String memberId : memberIds) {
                MOrgMember handler = null;
                try {
                    // trimToNull turns a blank token into null, and Long.parseLong then throws
                    // NumberFormatException just as it does for non-numeric text. The error is
                    // logged and a null handler is still added, so the list keeps one entry per
                    // token and may hold nulls.
                    handler = mOrganizationManager.getMemberByID(Long.parseLong(StringUtils.trimToNull(memberId)));
                } catch (NumberFormatException e) {
                    log.error(e.getLocalizedMessage(), e);
                }
                personList.add(handler);
            }
            return personList;
        } else {
            return null;
        }
    }

    /**
     * @param timeCompareList 拖号系统通过定时查询接口获取的日历信息
     * @param timeCalTypeList 日历业务类型，若选中此业务类型，则查询结果中出现此类型日历信息
     * @param typeTimeMap 各日历类型对应的最后同步时间
     * @return
     * @throws BusinessException
     */
    public static List<MTimeCalEvent> filterTimeCompareListByCalType(List<TimeCompare> timeCompareList,
   		 List<String> timeCalTypeList, Map<String, String> typeTimeMap) throws BusinessException {
   	 ColManager colManager = (ColManager) AppContext.getBean("colManager");
   	 CalEventManager calEventManager = (CalEventManager) AppContext.getBean("calEventManager");
   	 MeetingManager meetingManager = (MeetingManager) AppContext.getBean("meetingManager");
   	 PlanManager planManager = (PlanManager) AppContext.getBean("planManager");
   	 TaskInfoManager taskInfoManager = (TaskInfoManager) AppContext.getBean("taskInfoManager");
   	 
   	 // Only items of the selected types are kept, with no subject filter. From each TimeCalEvent
   	 // only the id, type, states and begin/end dates are reused. Subject, sender, importance,
   	 // alarm and create/update times come from the owning module's record.
   	 List<MTimeCalEvent> mTimeCalEventList = new ArrayList<MTimeCalEvent>();
   	 // 获取具体的通过条件的TimeCompare.
   	 List<TimeCompare> resultCompareList = getTimeCompareListByType(timeCompareList, timeCalTypeList, null);

   	 for (TimeCompare timeCompare : resultCompareList) {
   		 TimeCalEvent timeCalEvent = timeCompare.getTimeCalEvent();
   		 String type = timeCalEvent.getType();
   		 Long id = timeCalEvent.getId();
   		 Date createDate = null;
   		 Date updateDate = null;
   		 // 提醒时间为空或为-1表示不提醒
   		 Long alarmDate = null;
   		 Integer signifyType = null;
   		 String senderName = null;
   		 // 设置TimeCalEvent的subject，通过type获取相应模块的subject.
   		 String subject = "";

   		 // Collaboration and edoc both resolve through the affair with the event id. If a lookup
   		 // finds nothing, subject stays empty and the dates stay null. The item is then sent as
   		 // new only when its type has no sync time; otherwise getAddOrUpdateState returns 0 and
   		 // the item is dropped.
   		 if (StringUtils.equals(type, TemplateEventEnum.COLLABORATION)
   				 || StringUtils.equals(type, TemplateEventEnum.DOC)) {
   			 CtpAffair ctpAffair = colManager.getAffairById(id);
   			 if (ctpAffair != null) {
   				 subject = ctpAffair.getSubject();
   				 if(ctpAffair.getSenderId() != null){
   					 senderName = Functions.showMemberName(ctpAffair.getSenderId());
   				 }
   				 createDate = ctpAffair.getCreateDate();
   				 updateDate = ctpAffair.getUpdateDate();
   				 signifyType = ctpAffair.getImportantLevel();
   				 alarmDate = ctpAffair.getRemindDate();
   			 }
   		 } else if (StringUtils.equals(type, TemplateEventEnum.CALEVENT)) {
   			 CalEvent calEvent = calEventManager.getCalEventById(id);
   			 if (calEvent != null) {
   				 subject = calEvent.getSubject();
   				 signifyType = calEvent.getSignifyType();
   				 createDate = calEvent.getCreateDate();
   				 updateDate = calEvent.getUpdateDate();
   				 // 提醒时间为空或为-1表示不提醒
   				 alarmDate = calEvent.getAlarmDate();
   			 }
   		 } else if (StringUtils.equals(type, TemplateEventEnum.MEETING)) {
   			 MtMeeting meeting = meetingManager.getMeetingById(id);
   			 if (meeting != null) {
   				 subject = meeting.getTitle();
   				 createDate = meeting.getCreateDate();
   				 updateDate = meeting.getUpdateDate();
   				 // 提醒时间为空或为-1表示不提醒
   				 Integer beforeTime = meeting.getBeforeTime();

   				 // A null or -1 beforeTime leaves alarmDate null, and
   				 // converCalEventToMTimeCalEvent turns that into 0.
   				 if (beforeTime != null && beforeTime.intValue() != -1) {
   					 alarmDate = beforeTime.longValue();
   				 }
   			 }
   		 } else if (StringUtils.equals(type, TemplateEventEnum.PLAN)) {
   			 Plan plan = planManager.selectById(id);
   			 if (plan != null) {
   				 subject = plan.getTitle();
   				 createDate = plan.getCreateTime();
   				 updateDate = plan.getUpdateTime();
   				 // Plans carry no reminder here; 0 is passed, which is also what a missing alarm
   				 // becomes after conversion.
   				 alarmDate = 0L;
   			 }
   		 } else if (StringUtils.equals(type, TemplateEventEnum.TASK)) {
   			 TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(id);
   			 if (taskInfo != null) {
   				 subject = taskInfo.getSubject();
   				 createDate = taskInfo.getCreateTime();
   				 updateDate = taskInfo.getUpdateTime();
   				 // 提醒时间为空或为-1表示不提醒
   				 Integer remindStartTime = taskInfo.getRemindStartTime();

   				 if (remindStartTime != null && remindStartTime != -1) {
   					 alarmDate = remindStartTime.longValue();
   				 }
   				 signifyType = taskInfo.getImportantLevel();
   			 }
   		 }
   		 Date syncDate = null;
   		 String dateStr = null;

   		 // The sync-time map is keyed by type name, not by code, so a meeting code is looked up
   		 // under "meeting". An unmapped code leaves dateStr null.
   		 if (calTypeMap.get(timeCalEvent.getType()) != null) {
   			 dateStr = typeTimeMap.get(calTypeMap.get(timeCalEvent.getType()));
   		 }
   		 try {
   			 // The stored time must match yyyy-MM-dd HH:mm:ss. A parse failure is only logged,
   			 // which leaves syncDate null, so the item is treated as new.
   			 if (StringUtils.isNotBlank(dateStr)) {
   				 syncDate = DateUtil.parse(dateStr, "yyyy-MM-dd HH:mm:ss");
   			 }
   		 } catch (Exception e) {
   			 log.error(e.getLocalizedMessage(), e);
   		 }
   		 // 根据最后同步日期，判断移动端日历应该新增还是修改此事件，如果同步表中不存在此同步时间，则表示是新增的.
   		 int addState = syncDate==null?1:getAddOrUpdateState(syncDate, createDate, updateDate);
   		 MTimeCalEvent mTimeCalEvent = converCalEventToMTimeCalEvent(timeCalEvent, addState, alarmDate, subject);

   		 // A null entry here means addState was 0. Sender name and importance are set only when
   		 // the source record supplied them; otherwise the MTimeCalEvent defaults remain.
   		 if (mTimeCalEvent != null) {
   			 if (StringUtils.isNotBlank(senderName)) {
   				 mTimeCalEvent.setSenderName(senderName);
   			 }
   			 
   			 if (signifyType != null) {
   				 mTimeCalEvent.setSignifyType(signifyType);
   			 }
   			 
   			 mTimeCalEventList.add(mTimeCalEvent);
   		 }
   	 }
   	 return mTimeCalEventList;
    }

    @SuppressWarnings("unused")
	private static String getSubRepeatTypeByID(long id, int type) throws BusinessException {
        CalEventPeriodicalInfoManager calEventPeriodicalInfoManager
   		 = (CalEventPeriodicalInfoManager) AppContext.getBean("calEventPeriodicalInfoManager");
        CalEventPeriodicalInfo info = calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(id);
        // Builds the repeat detail from the periodical info by type. Type 1 gives the day date, 2
        // gives the weeks value, and 3 gives the day date or else "week,dayWeek". Type 4, when a
        // month is set, gives "month," followed by either of those. No info, or any other type,
        // gives an empty string.
        StringBuilder result = new StringBuilder("");
        if(info != null){
            switch (type) {
                case 1:{
                    result.append(info.getDayDate());
                }break;
                case 2:{
                    result.append(info.getWeeks());
                }break;
                case 3:{
                    if(info.getDayDate() != null)
                        result.append(info.getDayDate());
                    else if(info.getWeek() != null && info.getDayWeek() != null)
                        result.append(info.getWeek()).append(",").append(info.getDayWeek());
                }break;
                case 4:{
                    if(info.getMonth() != null){
                        result.append(info.getMonth()).append(",");
                        if(info.getDayDate() != null)
                        result.append(info.getDayDate());
                        else if(info.getWeek() != null && info.getDayWeek() != null)
                            result.append(info.getWeek()).append(",").append(info.getDayWeek());
                    }
                }break;
            }
        }
        return result.toString();
    }
    
    /**
	 * 转化日历请求Map对象为分页日历MPageData返回对象.
	 * 
	 * @param paramMap
	 *            查询参数
	 * @param calEventManager
	 *            calEventManager对象
	 * @param timeCalTypeList
	 *            类型
	 * @param startIndex
	 *            起始索引
	 * @param size
	 *            分页大小
	 * @param subject
	 *            标题
	 * @param isAfter
	 *            true 表示查询后面月，false表示查询前面月
	 * @return 移动端的日历封装分页实体
	 * @throws BusinessException
	 *             业务异常
	 */
    public static MPageData<MTimeCalEvent> convertTimeCompareToMCalEvent(Map<String, String> paramMap,
			CalEventManager calEventManager, List<String> timeCalTypeList, int startIndex, int size, String subject, boolean isAfter)
			throws BusinessException {
		// The whole matching range is fetched, converted and sorted before paging. total below is
		// therefore the full count, and startIndex/size only cut the list in memory.
		List<MTimeCalEvent> mTimeCalEventList = getMCalEvent(paramMap, calEventManager, timeCalTypeList, startIndex,
				size, subject, isAfter);
		List<MTimeCalEvent> dataList = MPageUtils.getPageResult(mTimeCalEventList, startIndex, size);
		// For earlier months the page is cut backward from the end of the sorted list, replacing
		// the forward page computed just before. startIndex then counts items back from the last
		// entry.
		if (!isAfter) {// 索引列表中，需要取得的是由下至上时间
			dataList = getReversePageResult(mTimeCalEventList, startIndex, size);
		}
		if (CollectionUtils.isNotEmpty(dataList)) {

			for (MTimeCalEvent mTimeCalEvent : dataList) {
				if (mTimeCalEvent.getType() == "edoc") {/*公文的待办事宜拟稿人，要显示名字*/
					// For edoc entries, convertEdoc stored the start user id as text in the sender
					// field. Here it is replaced by that member's display name, and only for the
					// items on the returned page.
					String tempId = mTimeCalEvent.getSenderName();
					if (StringUtils.isNotBlank(tempId)) {
						String senderName = Functions.showMemberName(Long.valueOf(tempId));
						mTimeCalEvent.setSenderName(senderName);
					}
				}

			}
		}
		// total is the size before paging, so clients can tell how many more items exist.
		int total = mTimeCalEventList.size();
		return MPageUtils.convert2PageObj(dataList, total);
	}
    
	/** 为首页门户获取日历信息
	 * @param paramMap
	 * @param calEventManager
	 * @param timeCalTypeList
	 * @param startIndex
	 * @param size
	 * @return
	 * @throws BusinessException
	 */
	public static Map<String, Object> convertMPortalCalEvent(Map<String, String> paramMap,
			CalEventManager calEventManager, List<String> timeCalTypeList, int startIndex, int size) throws BusinessException {

		// Always pages forward with no subject filter. The page and the unpaged total then go to
		// convertMTimeCalEvent to become portal rows.
		List<MTimeCalEvent> mTimeCalEventList = getMCalEvent(paramMap, calEventManager, timeCalTypeList, startIndex,
				size, null, true);

		List<MTimeCalEvent> dataList = MPageUtils.getPageResult(mTimeCalEventList, startIndex, size);
		if (CollectionUtils.isNotEmpty(dataList)) {

			for (MTimeCalEvent mTimeCalEvent : dataList) {
				if (mTimeCalEvent.getType() == "edoc") {
					// The sender field is swapped from start user id to display name here as well,
					// matching convertTimeCompareToMCalEvent.
					String tempId = mTimeCalEvent.getSenderName();
					if (StringUtils.isNotBlank(tempId)) {
						String senderName = Functions.showMemberName(Long.valueOf(tempId));
						mTimeCalEvent.setSenderName(senderName);
					}
				}

			}
		}
		return convertMTimeCalEvent(dataList, mTimeCalEventList.size());
	}
	
	/**
	 * 组装门户日历返回数据模型
	 * 
	 * @param dataList
	 * @param total
	 * @return
	 */
	private static Map<String, Object> convertMTimeCalEvent(List<MTimeCalEvent> dataList, int total) {
		// Returns null when dataList is null; an empty list still yields a wrapped result with no
		// rows.
		List<Object> portalDataList = null;
		Map<String, Object> result = null;
		if (dataList != null) {
			result = new HashMap<String, Object>();
			portalDataList = new ArrayList<Object>();
			int len = dataList.size();
			
			StringBuilder sb = null;
			for (int i = 0; i < len; i++) {
				MTimeCalEvent mTimeCalEvent = dataList.get(i);
				sb = new StringBuilder();
				Map<String, String> portalData = new HashMap<String, String>();
				portalData.put("title", mTimeCalEvent.getSubject());
				Calendar c1 = Calendar.getInstance();
				c1.setTime(mTimeCalEvent.getBeginDate());
				Calendar c2 = Calendar.getInstance();
				c2.setTime(mTimeCalEvent.getEndDate());
				String houerOfDay1 = "";
				int houers1 = c1.get(Calendar.HOUR_OF_DAY);
				String houerOfDay2 = "";
				int houers2 = c2.get(Calendar.HOUR_OF_DAY);
				String minuteOfDay1 = "";
				int minutes1 = c1.get(Calendar.MINUTE);
				String minuteOfDay2 = "";
				int minutes2 = c2.get(Calendar.MINUTE);
				// Hours and minutes are zero-padded to two digits by hand: 9 becomes "09" and 0
				// becomes "00", while values of 10 and up are used as they are.
				if (houers1 == 0) {
					houerOfDay1 = "00";
				} else if (houers1 > 0 && houers1 < 10) {
					houerOfDay1 = new StringBuilder("0").append(houers1).toString();
				} else {
					houerOfDay1 += houers1;
				}
				if (houers2 == 0) {
					houerOfDay2 = "00";
				} else if (houers2 > 0 && houers2 < 10) {
					houerOfDay2 = new StringBuilder("0").append(houers2).toString();
				} else {
					houerOfDay2 += houers2;
				}
				if (minutes1 == 0) {
					minuteOfDay1 = "00";
				} else if (minutes1 > 0 && minutes1 < 10) {
					minuteOfDay1 = new StringBuilder("0").append(minutes1).toString();
				} else {
					minuteOfDay1 += minutes1;
				}
				if (minutes2 == 0) {
					minuteOfDay2 = "00";
				} else if (minutes2 > 0 && minutes2 < 10) {
					minuteOfDay2 = new StringBuilder("0").append(minutes2).toString();
				} else {
					minuteOfDay2 += minutes2;
				}
				// The display text depends on the span. Same day gives "M.D HH:mm - HH:mm", so
				// 09:05 to 17:30 on day 3 of the fourth month gives "4.3 09:05 - 17:30". Different
				// years add the year to both ends; otherwise both ends show month and day. The
				// month is +1 because Calendar months start at 0, and day and month are not
				// padded.
				if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
						&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
						&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
					sb.append(c1.get(Calendar.MONTH) + 1).append(".")
					.append(c1.get(Calendar.DAY_OF_MONTH)).append(" ")
					.append(houerOfDay1).append(":").append(minuteOfDay1)
					.append(" - ").append(houerOfDay2).append(":")
					.append(minuteOfDay2);
				} else if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
					sb.append(c1.get(Calendar.YEAR)).append(".")
					.append(c1.get(Calendar.MONTH) + 1).append(".")
					.append(c1.get(Calendar.DAY_OF_MONTH)).append(" ")
					.append(houerOfDay1).append(":").append(minuteOfDay1)
					.append(" - ").append(c2.get(Calendar.YEAR)).append(".")
					.append(c2.get(Calendar.MONTH) + 1).append(".")
					.append(c2.get(Calendar.DAY_OF_MONTH)).append(" ")
					.append(houerOfDay2).append(":").append(minuteOfDay2);
				} else {
					sb.append(c1.get(Calendar.MONTH) + 1).append(".")
					.append(c1.get(Calendar.DAY_OF_MONTH)).append(" ")
					.append(houerOfDay1).append(":").append(minuteOfDay1)
					.append(" - ").append(c2.get(Calendar.MONTH) + 1)
					.append(".").append(c2.get(Calendar.DAY_OF_MONTH))
					.append(" ").append(houerOfDay2).append(":")
					.append(minuteOfDay2);
				}
				portalData.put("showDate", sb.toString());
				portalData.put("type", mTimeCalEvent.getType());
				// isHasAttFlag is sent as the text "1" or "0".
				int k = 0;
				if (mTimeCalEvent.isHasAttachments()) {
					k = 1;
				}
				portalData.put("isHasAttFlag", String.valueOf(k));
				// The row's source id and type name are handed, with the calendar content path and
				// the row map itself, to MPortalUtils.addPortalExtendParams to extend that row.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", mTimeCalEvent.getTimeCalEventID());
				params.put("type", mTimeCalEvent.getType());
				MPortalUtils.addPortalExtendParams(1, "authentication/calender/content", params, portalData);
				portalDataList.add(portalData);
			}
			// The total passed in, not the number of rows built, goes to wrapListData.
			result = MPortalUtils.wrapListData(portalDataList, total);
			return result;
		}
		return result;
	}
	
	/**
	 * 获取日历对象-- 移动端
	 * @param paramMap 日历请求数据
	 * @param calEventManager calEventManager 对象
	 * @param timeCalTypeList 日历类型型列表
	 * @param startIndex 起始位置
	 * @param size
	 * @param subject
	 * @param isAfter
	 * @return
	 * @throws BusinessException 
	 */
	private static List<MTimeCalEvent> getMCalEvent(Map<String, String> paramMap,
	        CalEventManager calEventManager, List<String> timeCalTypeList, int startIndex, int size,String subject, boolean isAfter) throws BusinessException {
		// A null type list is treated as empty, which fetches nothing and yields an empty sorted
		// list.
		if (timeCalTypeList == null) {
			timeCalTypeList = new ArrayList<String>();
		}
		List<PlanBO> plans = null;
		List<TaskInfoBO> taskInfos = null;
		List<MeetingBO> meetings = null;
		List<CalEvent> calEvents = null;
		List<ColSummaryVO> colSummaryVOs = null;
		List<EdocSummaryComplexBO> edocList = null;
		// Each selected type name runs its own CalEventManager query over the same range, and
		// convertRequestMap is rebuilt for every query. The names tested here must match the
		// values in calTypeMap.
		if (CollectionUtils.isNotEmpty(timeCalTypeList)) {
			if (timeCalTypeList.contains("plan")) {
				plans = calEventManager.getAllOtherPlan(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("task")) {
				taskInfos = calEventManager.getAllOtherTask(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("meeting")) {
				meetings = calEventManager.getAllOtherMeeting(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("event")) {
				calEvents = calEventManager.getAllCaleventView(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("collaboration")) {
				colSummaryVOs = calEventManager.getAllOtherCollaboration(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("edoc")) {
				edocList = calEventManager.getAllOtherEdoc(convertRequestMap(paramMap));
			}
		}
		// Subject filtering happens inside the per-type converters, not in the queries.
		List<MTimeCalEvent> mTimeCalEventList = getMTimeEventCompareSort(plans, taskInfos, meetings, calEvents, colSummaryVOs, edocList, subject);
		return mTimeCalEventList;
	}

	/**
	 * 日历时间排序
	 * 
	 * @param plans
	 *            计划
	 * @param taskInfos
	 *            任务
	 * @param meetings
	 *            会议
	 * @param calEvents
	 *            日程事件
	 * @param colSummaryVOs
	 *            协同待办事宜
	 * @param edocList
	 *            公文待办事宜
	 * @param subject
	 *            主题名查询
	 * @return List<MTimeCalEvent> mTimeCalEventList对象
	 */
	private static List<MTimeCalEvent> getMTimeEventCompareSort(List<PlanBO> plans, List<TaskInfoBO> taskInfos,
			List<MeetingBO> meetings, List<CalEvent> calEvents, List<ColSummaryVO> colSummaryVOs,
			List<EdocSummaryComplexBO> edocList, String subject) {
		// Converters return null for items whose title lacks the subject text, and those items are
		// skipped. The order in which types are added only matters until the sort below.
		List<MTimeCalEvent> mTimeCalEvents = new ArrayList<MTimeCalEvent>();
		MTimeCalEvent event = null;
		if (CollectionUtils.isNotEmpty(calEvents)) {
			for (CalEvent calEvent : calEvents) {
				event = convertCalEventToMTimeCalEvent(calEvent, subject);
				if (event != null) {
					mTimeCalEvents.add(event);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(plans)) {
			// One HH:mm formatter is shared by every plan in this call. SimpleDateFormat is not
			// thread-safe, so it stays local to the call.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			for (PlanBO plan : plans) {
				event = convertPlan(sDateFormat, plan, subject);
				if (event != null) {
					mTimeCalEvents.add(event);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(taskInfos)) {
			for (TaskInfoBO taskInfo : taskInfos) {
				event = convertTaskInfo(taskInfo, subject);
				if (event != null) {
					mTimeCalEvents.add(event);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(meetings)) {
			for (MeetingBO meeting : meetings) {
				event = convertMeeting(meeting, subject);
				if (event != null) {
					mTimeCalEvents.add(event);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(colSummaryVOs)) {
			for (ColSummaryVO colSummary : colSummaryVOs) {
				event = convertColSummary(colSummary, subject);
				if (event != null) {
					mTimeCalEvents.add(event);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(edocList)) {
			for (EdocSummaryComplexBO edocSummaryModel : edocList) {
				event = convertEdoc(edocSummaryModel, subject);
				if (event != null) {
					mTimeCalEvents.add(event);
				}
			}
		}
		// 根据beginDate排序.
		Collections.sort(mTimeCalEvents, new Comparator<MTimeCalEvent>() {

			@Override
			public int compare(MTimeCalEvent o1, MTimeCalEvent o2) {
				// Sorts by begin date and breaks ties by type name. At equal start times the order
				// is collaboration, edoc, event, meeting, plan, task. A pair with a null item
				// compares as equal.
				if (o1 != null && o2 != null) {
					int result = o1.getBeginDate().compareTo(o2.getBeginDate());
					// If beginDate of two MTimeCalEvent are same, order by
					// type.
					if (result == 0) {
						return o1.getType().compareTo(o2.getType());
					} else {
						return result;
					}
				}
				return 0;
			}
		});
		return mTimeCalEvents;
	}
	
	/**
	 * 
	 * 将公文对象转换为MTimeCalEvent转换为request公文映射对象中模型
	 * 
	 * @param edocSummaryModel
	 *            公文实体对象
	 * @param subject
	 *            搜索关键词
	 * @return MTimeCalEvent 对象
	 */
	private static MTimeCalEvent convertEdoc(EdocSummaryComplexBO edocSummaryModel, String subject) {
		// The subject filter is a case-sensitive substring test on the title; a blank subject
		// keeps every item.
		if (StringUtils.isNotBlank(subject) && !edocSummaryModel.getSubject().contains(subject)) {
			return null;
		}
		MTimeCalEvent mTimeCalEvent = new MTimeCalEvent();
		// The affair id, not a summary id, becomes the entry id, with 0 when it is absent.
		mTimeCalEvent.setTimeCalEventID(edocSummaryModel.getAffairId() == null ? 0 : edocSummaryModel.getAffairId());
		mTimeCalEvent.setSubject(edocSummaryModel.getSubject());
		mTimeCalEvent.setType("edoc");
		// The deadline display date is used as the start and the deadline date as the end.
		mTimeCalEvent.setBeginDate(edocSummaryModel.getDeadLineDisplayDate());
		mTimeCalEvent.setEndDate(edocSummaryModel.getDeadLineDate());
		mTimeCalEvent.setStates(String.valueOf(edocSummaryModel.getState()));
		mTimeCalEvent.setHasAttachments(edocSummaryModel.isHasAttachments());
		// Importance is the pending document's urgency level, 1 when unset.
		mTimeCalEvent.setSignifyType(NumberUtils.toInt(edocSummaryModel.getUrgentLevel(), 1));
		// Stores the start user id as text, not a name; the page-building callers later swap it
		// for the display name.
		mTimeCalEvent.setSenderName(edocSummaryModel.getStartUserId() + "");
		return mTimeCalEvent;
	}

	/**
	 * 
	 * 将协同对象转换为MTimeCalEvent转换为request协同映射对象中模型
	 * 
	 * @param colSummary
	 *            协同实体对象
	 * @param subject
	 *            搜索关键词
	 * @return MTimeCalEvent 对象
	 */
	private static MTimeCalEvent convertColSummary(ColSummaryVO colSummary, String subject) {
		if (StringUtils.isNotBlank(subject) && !colSummary.getSubject().contains(subject)) {
			return null;
		}
		MTimeCalEvent mTimeCalEvent = new MTimeCalEvent();
		// Like edoc, a collaboration entry is keyed by its affair id (0 when absent), with the two
		// deadline values as start and end.
		mTimeCalEvent.setTimeCalEventID(colSummary.getAffairId() == null ? 0 : colSummary.getAffairId());
		mTimeCalEvent.setSubject(colSummary.getSubject());
		mTimeCalEvent.setBeginDate(colSummary.getDeadLineDateTime1());
		mTimeCalEvent.setEndDate(colSummary.getDeadLineDateTime());
		mTimeCalEvent.setType("collaboration");
		// The state is read from the nested affair, so each summary passed in must carry one.
		mTimeCalEvent.setStates(String.valueOf(colSummary.getAffair().getState()));
		Integer importLevel = colSummary.getImportantLevel();
		// Importance defaults to 1 when unset.
		mTimeCalEvent.setSignifyType(importLevel == null ? 1 : importLevel);
		mTimeCalEvent.setHasAttachments(colSummary.isHasAttsFlag());
		mTimeCalEvent.setSenderName(colSummary.getStartMemberName());
		return mTimeCalEvent;
	}
	
	/**
	 * 将会议对象转换为MTimeCalEvent转换为request会议映射对象中模型
	 * 
	 * @param meeting
	 *            会议实体对象
	 * @param subject
	 *            搜索关键词
	 * @return MTimeCalEvent 对象
	 */
	private static MTimeCalEvent convertMeeting(MeetingBO meeting, String subject) {
		MTimeCalEvent mTimeCalEvent = null;
		// A null meeting yields null, which the caller skips. A null meeting id becomes 0.
		if (meeting != null) {
			if (StringUtils.isNotBlank(subject) && !meeting.getTitle().contains(subject)) {/*过滤不满足条件的*/
				return mTimeCalEvent;
			}
			mTimeCalEvent = new MTimeCalEvent();
			mTimeCalEvent.setTimeCalEventID(meeting.getId() == null ? 0 : meeting.getId());
			mTimeCalEvent.setSubject(meeting.getTitle());
			mTimeCalEvent.setType("meeting");
			mTimeCalEvent.setBeginDate(meeting.getBeginDate());
			mTimeCalEvent.setEndDate(meeting.getEndDate());
			mTimeCalEvent.setStates(String.valueOf(meeting.getState()));
			mTimeCalEvent.setHasAttachments(meeting.isHasAttsFlag());

			// 提醒时间为空或为-1表示不提醒
			Integer beforeTime = meeting.getBeforeTime();

			if (beforeTime != null && beforeTime.intValue() != -1) {
				mTimeCalEvent.setAlarmDate(beforeTime.longValue());
			}
		}
		return mTimeCalEvent;
	}
	
	/**
	 * 将任务对象转换为MTimeCalEvent转换为request任务映射对象中模型
	 * 
	 * @param taskInfo
	 *            任务实体对象
	 * @param subject
	 *            搜索关键词
	 * @return MTimeCalEvent 对象
	 */
	private static MTimeCalEvent convertTaskInfo(TaskInfoBO taskInfo, String subject) {
		if (StringUtils.isNotBlank(subject) && !taskInfo.getSubject().contains(subject)) {
			return null;
		}
		MTimeCalEvent mTimeCalEvent = new MTimeCalEvent();
		mTimeCalEvent.setTimeCalEventID(taskInfo.getId());
		// Planned times are text. DateUtils.parseDate tries the four patterns in order and takes
		// the first that parses the whole string, so a value with seconds matches the third
		// pattern. If the start fails, the end is never tried; the error is logged and the task is
		// still returned without those dates.
		try {
			// 计划时间转为开始时间和结束时间
			mTimeCalEvent.setBeginDate(DateUtils.parseDate(taskInfo.getPlannedStartTime(), getAllAndSDateDFormat()));
			mTimeCalEvent.setEndDate(DateUtils.parseDate(taskInfo.getPlannedEndTime(), getAllAndSDateDFormat()));
		} catch (ParseException e) {
			log.error(e.getLocalizedMessage(), e);
		}
		mTimeCalEvent.setStates(String.valueOf(taskInfo.getStatus()));
		mTimeCalEvent.setSignifyType(taskInfo.getImportantLevel());
		mTimeCalEvent.setType("task");
		mTimeCalEvent.setSubject(taskInfo.getSubject());
		// 提醒时间为空或为-1表示不提醒
		Integer remindStartTime = taskInfo.getRemindStartTime();

		if (remindStartTime != null && remindStartTime.intValue() != -1) {
			mTimeCalEvent.setAlarmDate(remindStartTime.longValue());
		}
		mTimeCalEvent.setHasAttachments(taskInfo.isHas_attachments());
		return mTimeCalEvent;
	}
	
	/**
	 * 将计划对象转换为MTimeCalEvent转换为计划request映射对象中模型
	 * 
	 * @param plan
	 *            计划实体对象
	 * @param subject
	 *            搜索关键词
	 * @return MTimeCalEvent 对象
	 */
	private static MTimeCalEvent convertPlan(SimpleDateFormat sDateFormat, PlanBO plan, String subject) {
		if (StringUtils.isNotBlank(subject) && !plan.getTitle().contains(subject)) {
			return null;
		}
		MTimeCalEvent mTimeCalEvent = new MTimeCalEvent();
		mTimeCalEvent.setTimeCalEventID(plan.getId() == null ? 0 : plan.getId());
		mTimeCalEvent.setBeginDate(plan.getStartTime());
		// An end time whose clock reads 23:59 is kept as is. Any other end is cut to its date,
		// with the time dropped, and passed to Datetimes.addDate with 1. For example, an end of
		// 18:00 on day 5 is rebuilt from day 5 at 00:00. A parse failure leaves the end unset, but
		// the plan is still returned.
		if ("23:59".equals(sDateFormat.format(plan.getEndTime()))) {
			mTimeCalEvent.setEndDate(plan.getEndTime());
		} else {
			Date tempDate;
			try {
				tempDate = DateUtil.parse(DateFormatUtils.format(plan.getEndTime(), "yyyy-MM-dd"));
				mTimeCalEvent.setEndDate(Datetimes.addDate(tempDate, 1));
			} catch (ParseException e) {
				log.error(e.getLocalizedMessage(), e);
			}
		}
		mTimeCalEvent.setSubject(plan.getTitle());
		mTimeCalEvent.setType("plan");
		mTimeCalEvent.setStates(plan.getPlanStatus());
		mTimeCalEvent.setHasAttachments(plan.isHasAttatchment());
		// Plans always get alarm 0.
		mTimeCalEvent.setAlarmDate(0L);
		return mTimeCalEvent;
	}
	
	/**
     * 将日程对象转换为MTimeCalEvent转换为request日程映射对象中模型
     * 
     * @param calEvent 日程实体对象
     * @param subject 搜索关键词
     * @return MTimeCalEvent 对象
     */
    private static MTimeCalEvent convertCalEventToMTimeCalEvent(CalEvent calEvent, String subject) {
    	if (StringUtils.isNotBlank(subject) && !calEvent.getSubject().contains(subject)) {
    		return null;
    	}
    	MTimeCalEvent mTimeCalEvent = new MTimeCalEvent();
    	mTimeCalEvent.setBeginDate(calEvent.getBeginDate());
    	mTimeCalEvent.setEndDate(calEvent.getEndDate());
    	mTimeCalEvent.setTimeCalEventID(calEvent.getId() == null ? 0 : calEvent.getId());
    	mTimeCalEvent.setSubject(calEvent.getSubject());
    	mTimeCalEvent.setType("event");
    	mTimeCalEvent.setHasAttachments(calEvent.getAttachmentsFlag());
    	mTimeCalEvent.setStates(String.valueOf(calEvent.getStates()));
    	// The alarm is copied as stored, without the null or -1 to 0 mapping that
    	// converCalEventToMTimeCalEvent applies on the sync path.
    	mTimeCalEvent.setAlarmDate(calEvent.getAlarmDate());
        return mTimeCalEvent;
    }
    
    /**
     * 转为查询请求使用的Map
     * 
     * @param paramMap 封装参数
     * @return map对象
     */
    private static Map<String, Object> convertRequestMap(Map<String, String> paramMap) {
        // Only monthStart and monthEnd are read, so paramMap must come from a month, sync or list
        // request; the week and day keys are ignored.
        String monthStart = paramMap.get("monthStart");
        String monthEnd = paramMap.get("monthEnd");
        Map<String, Object> map = new HashMap<String, Object>();
		Date beginDate = null;
		Date endDate = null;
        try {
			beginDate = DateUtil.parse(monthStart, "yyyy-MM-dd");
			Date tempDate = DateUtil.parse(monthEnd, "yyyy-MM-dd");
			/*查询结束时间为结束日期当天的最后一秒*/
			endDate = DateUtils.addSeconds(DateUtils.addDays(tempDate, 1), -1);
			// The puts run only after both dates parse. On a ParseException the map comes back
			// empty, without even the current user id, and the failure is only logged.
			map.put("beginDate", beginDate);
	        map.put("endDate", endDate);
	        map.put("currentUserID", AppContext.getCurrentUser().getId());
		} catch (ParseException e) {
			log.error(e.getLocalizedMessage(), e);
		}
        return map;
    }
	
	/**
	 * 获取date数组的
	 * 
	 * @return String[] 日期格式数组
	 */
	private static String[] getAllAndSDateDFormat() {
		// A new array is built on every call. DateUtils.parseDate tries the patterns in this
		// order, shortest first.
		String[] dateFormate = new String[4];
		dateFormate[0] = "yyyy-MM-dd";
		dateFormate[1] = "yyyy-MM-dd HH:mm";
		dateFormate[2] = "yyyy-MM-dd HH:mm:ss";
		dateFormate[3] = "yyyy-MM-dd HH:mm:ss.S";
		return dateFormate;
	}
	
	
    /**
     * 延后过期时间
     * 
     * @param receiveDate
     * @param overTime 延后的分钟数
     * @return
     */
    public static Date convertOverTime(Date receiveDate, Long overTime) {
        // Adds overTime minutes to receiveDate, so 90 gives a time 1 h 30 min later. The Long is
        // narrowed to int before adding, and a negative value moves the time back.
        Calendar cal = Calendar.getInstance();
        cal.setTime(receiveDate);
        cal.add(Calendar.MINUTE, overTime.intValue());
        return cal.getTime();
    }
    
    /**
	 * 通用方法获取指定日历类型事情.
	 * 
	 * @param timeCompareList
	 *            拖号系统通过定时查询接口获取的日历信息
	 * @param timeCalTypeList
	 *            日历业务类型，若选中此业务类型，则查询结果中出现此类型日历信息
	 * @param startIndex
	 *            分页获取事情应用起始索引
	 * @param size
	 *            分页获取事情应用个数
	 * @param subject
	 *            规范化获取事情应用的subject字段
	 * @param isAfter
	 *            true 表示查询后面月，false表示查询前面月
	 * @return
	 */
    private static MPageData<TimeCompare> getTimeComparePageData(List<TimeCompare> timeCompareList,
    		List<String> timeCalTypeList, int startIndex,
			int size, String subject, boolean isAfter) {

		// Filters by type and subject, then pages forward or, for earlier months, backward from
		// the end. total is the filtered count before paging.
		MPageData<TimeCompare> convert2PageObj = null;
		// 获取具体的通过条件的TimeCompare.
		List<TimeCompare> totalList = getTimeCompareListByType(timeCompareList, timeCalTypeList, subject);

		List<TimeCompare> dataList = MPageUtils.getPageResult(totalList, startIndex, size);
		int total = totalList.size();
		if(!isAfter){//前面月计算
			dataList=  getReversePageResult(totalList, startIndex, size);
		}
		convert2PageObj = MPageUtils.convert2PageObj(dataList, total);
		return convert2PageObj;
	}
	
    /**
     * 根据起始索引startIndex分页返回总列表数据
     * 
     * @param totalList 总列表数据
     * @param startIndex 起始索引
     * @param size 返回数据大小
     * @return 分页的泛型列表
     */
	private static <T>List<T> getReversePageResult(List<T> totalList, int startIndex,int size) {
		// A start or size of -1 returns the whole list unpaged.
		List<T> result = null;
		// 当开始或大小为-1的时候，返回全部数据.
		if (totalList == null || startIndex == -1 || size == -1) {
			result = totalList;
		} else {
			int total = totalList.size();
			// Pages are counted from the end: newEndIndex is total minus startIndex, and the start
			// is that minus size, floored at 0. With 25 items and size 10, startIndex 0 gives
			// items 15-24, 10 gives 5-14, 20 gives 0-4, and 30 gives an empty list.
			int newEndIndex = total - startIndex;
			int newStartIndex = newEndIndex - size > 0 ? newEndIndex - size : 0;
			if (newEndIndex > 0) {
				// subList returns a view backed by totalList, so changes to either list show
				// through in the other.
				result = totalList.subList(newStartIndex, newEndIndex);
			}
		}
		// Never returns null: a null list or an out-of-range start gives an empty list.
		if (result == null) {
			result = new ArrayList<T>();
		}
		return result;
	}
    
	/**
	 * 获取只有开始时间和结束的时间的日历事件，用户计算星期模式判断.
	 * 
	 * @param calEventManager
	 *            calEventManager对象
	 * @param paramMap
	 *            查询参数
	 * @param timeCalTypeList
	 *            类型
	 * @return List<MSimpleCalEvent> SimpleCalEvent模型列表
	 * @throws BusinessException
	 *             业务异常
	 */
    public static List<MSimpleCalEvent> convertMSimpleTimeCal(CalEventManager calEventManager, Map<String, String> paramMap, 
    		List<String> timeCalTypeList) throws BusinessException {

		// Runs the same per-type queries as getMCalEvent. A null or empty type list fetches
		// nothing, and only the id and begin/end dates are kept for each item.
		List<PlanBO> plans = null;
		List<TaskInfoBO> taskInfos = null;
		List<MeetingBO> meetings = null;
		List<CalEvent> calEvents = null;
		List<ColSummaryVO> colSummaryVOs = null;
		List<EdocSummaryComplexBO> edocList = null;
		// 日历类型不为空，则获取所有的日历类型对象集合
		if (CollectionUtils.isNotEmpty(timeCalTypeList)) {
			if (timeCalTypeList.contains("plan")) {
				plans = calEventManager.getAllOtherPlan(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("task")) {
				taskInfos = calEventManager.getAllOtherTask(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("meeting")) {
				meetings = calEventManager.getAllOtherMeeting(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("event")) {
				calEvents = calEventManager.getAllCaleventView(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("collaboration")) {
				colSummaryVOs = calEventManager.getAllOtherCollaboration(convertRequestMap(paramMap));
			}
			if (timeCalTypeList.contains("edoc")) {
				edocList = calEventManager.getAllOtherEdoc(convertRequestMap(paramMap));
			}
		}
		// No subject filter applies here. A null meeting is the only item
		// skipped.
		List<MSimpleCalEvent> mSimpleCalEventList = new ArrayList<MSimpleCalEvent>();
		// 如果日程的对象集合不为空，则循环集合封装为MSimpleCalEvent给返回列表。
		if (CollectionUtils.isNotEmpty(calEvents)) {
			for (CalEvent calEvent : calEvents) {

				MSimpleCalEvent mSimpleCalEvent = new MSimpleCalEvent();
				mSimpleCalEvent.setBeginDate(calEvent.getBeginDate());
				mSimpleCalEvent.setEndDate(calEvent.getEndDate());
				// Event, plan, meeting and affair-based ids fall back to 0 when null; task ids are
				// used directly.
				mSimpleCalEvent.setCalEventId(calEvent.getId() == null ? 0 : calEvent.getId());
				mSimpleCalEventList.add(mSimpleCalEvent);
			}
		}
		if (CollectionUtils.isNotEmpty(plans)) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			for (PlanBO plan : plans) {
				MSimpleCalEvent mSimpleCalEvent = new MSimpleCalEvent();
				mSimpleCalEvent.setCalEventId(plan.getId() == null ? 0 : plan.getId());
				mSimpleCalEvent.setBeginDate(plan.getStartTime());
				// Uses the same plan end rule as convertPlan: 23:59 is kept, otherwise the date
				// alone goes through Datetimes.addDate with 1.
				if("23:59".equals(sDateFormat.format(plan.getEndTime()))){
					mSimpleCalEvent.setEndDate(plan.getEndTime());
				}else{
					Date tempDate;
					try {
						tempDate = DateUtil.parse(DateFormatUtils.format(plan.getEndTime(), "yyyy-MM-dd"));
						mSimpleCalEvent.setEndDate(Datetimes.addDate(tempDate, 1));
					} catch (ParseException e) {
						log.error(e.getLocalizedMessage(), e);
					}
					
				}
				mSimpleCalEventList.add(mSimpleCalEvent);
			}
		}

		if (CollectionUtils.isNotEmpty(taskInfos)) {
			for (TaskInfoBO taskInfo : taskInfos) {

				MSimpleCalEvent mSimpleCalEvent = new MSimpleCalEvent();
				mSimpleCalEvent.setCalEventId(taskInfo.getId());
				// A parse failure is logged and the entry is still added, possibly without dates.
				try {
					// 计划时间转为开始时间和结束时间
					mSimpleCalEvent.setBeginDate(DateUtils.parseDate(taskInfo.getPlannedStartTime(), getAllAndSDateDFormat()));
					mSimpleCalEvent.setEndDate(DateUtils.parseDate(taskInfo.getPlannedEndTime(), getAllAndSDateDFormat()));
				} catch (ParseException e) {
					log.error(e.getLocalizedMessage(), e);
				}
				mSimpleCalEventList.add(mSimpleCalEvent);
			}
		}
		if (CollectionUtils.isNotEmpty(meetings)) {
			for (MeetingBO meeting : meetings) {
				MSimpleCalEvent mSimpleCalEvent = new MSimpleCalEvent();
				if (meeting != null) {
					mSimpleCalEvent.setCalEventId(meeting.getId() == null ? 0 : meeting.getId());
					mSimpleCalEvent.setBeginDate(meeting.getBeginDate());
					mSimpleCalEvent.setEndDate(meeting.getEndDate());
					mSimpleCalEventList.add(mSimpleCalEvent);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(colSummaryVOs)) {
			for (ColSummaryVO colSummary : colSummaryVOs) {
				MSimpleCalEvent mSimpleCalEvent = new MSimpleCalEvent();
				// Collaboration and edoc entries use their affair ids and deadline dates, as in
				// convertColSummary and convertEdoc.
				mSimpleCalEvent.setCalEventId(colSummary.getAffairId() == null ? 0 : colSummary.getAffairId());
				mSimpleCalEvent.setBeginDate(colSummary.getDeadLineDateTime1());
				mSimpleCalEvent.setEndDate(colSummary.getDeadLineDateTime());
				mSimpleCalEventList.add(mSimpleCalEvent);
			}
		}
		if (CollectionUtils.isNotEmpty(edocList)) {
			for (EdocSummaryComplexBO edocSummaryModel : edocList) {
				MSimpleCalEvent mSimpleCalEvent = new MSimpleCalEvent();
				mSimpleCalEvent.setCalEventId(edocSummaryModel.getAffairId() == null ? 0 : edocSummaryModel.getAffairId());
				mSimpleCalEvent.setBeginDate(edocSummaryModel.getDeadLineDisplayDate());
				mSimpleCalEvent.setEndDate(edocSummaryModel.getDeadLineDate());
				mSimpleCalEventList.add(mSimpleCalEvent);
			}
		}
		// 根据BeginDate排序.
		Collections.sort(mSimpleCalEventList, new Comparator<MSimpleCalEvent>() {

			@Override
			public int compare(MSimpleCalEvent o1, MSimpleCalEvent o2) {
				if (o1 != null && o2 != null) {
					// Sorts by begin date only; unlike getMTimeEventCompareSort, there is no
					// tie-break by type.
					int result = o1.getBeginDate().compareTo(o2.getBeginDate());

					return result;
				}
				return 0;
			}
		});
		return mSimpleCalEventList;
	}
    
    /**
	 * 获取指定类型的日历列表.
	 * 
	 * @param timeCompareList
	 *            拖号系统通过定时查询接口获取的日历信息
	 * @param timeCalTypeList
	 *            日历业务类型，若选中此业务类型，则查询结果中出现此类型日历信息
	 * @param subject
	 *            规范化获取事情应用的subject字段
	 * @return
	 */
    public static List<TimeCompare> getTimeCompareListByType(List<TimeCompare> timeCompareList,
    		List<String> timeCalTypeList, final String subject) {
    	List<TimeCompare> resultTimeCompare = new ArrayList<TimeCompare>();

    	// A null or empty type list returns an empty list, not every item.
    	if (CollectionUtils.isEmpty(timeCalTypeList)) {
    		// timeCalTypeList 为空，则查询结果不包括任何业务对象
    		return resultTimeCompare;
    	}
    	// select copies each matching element into resultTimeCompare, and elements that are not
    	// TimeCompare are rejected. The event's type code passes through calTypeMap before the
    	// membership test, so the list holds names such as "meeting". An unmapped code is excluded
    	// unless the list contains null. With a subject, the event's own subject must also contain
    	// it (case-sensitive and null-safe).
    	CollectionUtils.select(timeCompareList, new Predicate() {

    		@Override
    		public boolean evaluate(Object arg0) {
    			if (arg0 instanceof TimeCompare) {
    				TimeCompare timeCompare = (TimeCompare) arg0;
    				TimeCalEvent timeCalEvent = timeCompare.getTimeCalEvent();
    				String type = timeCalEvent.getType();
    				boolean flag = false;

    				if (StringUtils.isNotBlank(subject)) {
    					flag = timeCalTypeList.contains(calTypeMap.get(type))
    							&& StringUtils.contains(timeCalEvent.getSubject(), subject);
    				} else {
    					flag = timeCalTypeList.contains(calTypeMap.get(type));
    				}
    				return flag;
    			} else {
    				return false;
    			}
    		}
    	}, resultTimeCompare);
    	return resultTimeCompare;
    }

    /**
     * 区分时间信息新增修改的方法.
     * 
     * @param syncDate 同步日期
     * @param createDate 创建日期
     * @param updateDate 更新日期
     * @return int 常量：0 未变化，1 新增，2 修改
     */
    private static int getAddOrUpdateState(Date syncDate, Date createDate, Date updateDate){
    	
    	// Returns 1 when the sync precedes creation, and 2 when it falls after creation and before
    	// the last update. Anything else, or a null createDate, gives 0. Equal times are neither
    	// before nor after, so a sync equal to the create time gives 0 even if the record was
    	// updated later. syncDate must not be null.
    	int addState = 0;
		if(createDate!=null){
			if(syncDate.before(createDate)){
				addState = 1;
			}else if(syncDate.after(createDate)&&(updateDate!=null&&syncDate.before(updateDate))){
				addState = 2;
			}
		}
    	return addState;
    }
    
    /**
     * 将TimeCalEvent转换为MTimeCalEvent.
     * 
     * @param timeCalEvent TimeCalEvent对象
     * @param addState 增加控制标识
     * @param alarmDate 闹钟提醒日期
     * @param subject 主题
     * @return MTimeCalEvent 对象
     */
	private static MTimeCalEvent converCalEventToMTimeCalEvent(
			TimeCalEvent timeCalEvent, int addState, Long alarmDate,
			String subject) {
		MTimeCalEvent mTimeCalEvent = null;
		// addState 0 returns null, so unchanged items drop out. addedEvent is true only for 1, so
		// 2 reaches the client as an update.
		if (addState != 0) {
			mTimeCalEvent = new MTimeCalEvent();
			mTimeCalEvent.setTimeCalEventID(timeCalEvent.getId());
			// 是否为新增事件.
			mTimeCalEvent.setAddedEvent(addState==1);
			// 设置TimeCalEvent的subject，通过type获取相应模块的subject.
			mTimeCalEvent.setSubject(subject);
			// 提醒时间为空或为-1表示不提醒
			boolean flag = (alarmDate == null || alarmDate == -1);
			mTimeCalEvent.setAlarmDate(flag ? 0L : alarmDate);
			mTimeCalEvent.setStates(timeCalEvent.getStates());
			// The type is stored as its calTypeMap name, or null for an unmapped code.
			mTimeCalEvent.setType(calTypeMap.get(timeCalEvent.getType()));
			mTimeCalEvent.setBeginDate(timeCalEvent.getBeginDate());
			mTimeCalEvent.setEndDate(timeCalEvent.getEndDate());
		}
		return mTimeCalEvent;
	}

	/**
	 * 获取一周计划的查询参数
	 * 
	 * @param delayWeekNum
	 *            延后周数参数
	 * @return 查询参数Map
	 */
	public static Map<String, Object> getPlanParameterMap(int delayWeekNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, String> weekParam = getPlanDayOfWeek(delayWeekNum);
		// User and account ids are sent as strings, departmentIds is empty and userType is fixed
		// at 4. Start and end are the Monday and Sunday of the shifted week from getPlanDayOfWeek,
		// both with 00:00:00.
		String userId = new StringBuilder(String.valueOf(AppContext.currentUserId())).toString();
		String accountId = new StringBuilder(String.valueOf(AppContext.currentAccountId())).toString();
		String departmentIds = "";
		String planType = String.valueOf(2); // 周计划
		String userType = String.valueOf(4);
		params.put("userId", userId);
		params.put("accountId", accountId);
		params.put("departmentIds", departmentIds);
		params.put("planType", planType);
		params.put("userType", userType);
		params.put("startTime", weekParam.get("weekStart"));
		params.put("endTime", weekParam.get("weekEnd"));
		return params;
	}
	/**
	 * 将memberOrgMember对象转化为MSimpleMember 对象
	 * 
	 * @param mOrgMember
	 *            MOrgMember函数
	 * @return MSimpleMember 对象
	 */
	private static MSimpleMember convertMemberToSimpleMember(MOrgMember mOrgMember) {
		// A null member gives null. The department name stays unset when the member has no
		// department.
		MSimpleMember mSimpleMember = null;
		if(mOrgMember != null){
			mSimpleMember = new MSimpleMember();
			mSimpleMember.setMemberId(mOrgMember.getOrgID());
			mSimpleMember.setIcon(mOrgMember.getIcon());
			MOrgDepartment department = mOrgMember.getDepartment();
			if (department != null) {
				mSimpleMember.setDepartmentName(department.getOrgName());
			}
			mSimpleMember.setMemberName(mOrgMember.getOrgName());
		}
		return mSimpleMember;
	}

	/**
	 * 将MOrgMember对象转换为MSimpleMember对象
	 * 
	 * @param mOrgMemberList
	 *            MOrgMember对象列表
	 * @return List<MSimpleMember> MSimpleMember对象列表
	 */
	private static List<MSimpleMember> convertMemberListToSimpleMemberList(List<MOrgMember> mOrgMemberList) {
		List<MSimpleMember> mSimpleMemberList = new ArrayList<MSimpleMember>();
		if (CollectionUtils.isNotEmpty(mOrgMemberList)) {
			for (MOrgMember mOrgMember : mOrgMemberList) {
				// Null members produce null entries, so the result has one entry per input; a null
				// or empty input gives an empty list.
				mSimpleMemberList.add(convertMemberToSimpleMember(mOrgMember));
			}
			return mSimpleMemberList;
		}
		return mSimpleMemberList;
	}

	/**
	 * 将日历回复对象转换为请求回复对象
	 * 
	 * @param calReply
	 *            日历回复对象
	 * @param orgManager  OrgManager对象
	 * @return MCalReply 日历回复对象
	 * @throws BusinessException
	 *             业务异常
	 */
	public static MCalReply convertCalReplyToMCalReply(CalReply calReply, OrgManager orgManager) 
			throws BusinessException {
		MCalReply mCalReply = null;
		// A null reply gives null. The replier is looked up by the reply's user id and is null
		// when orgManager knows no such member.
		if (calReply != null) {
			mCalReply = new MCalReply();
			mCalReply.setReplyID(calReply.getId());
			mCalReply.setReplyDate(calReply.getReplyDate());
			mCalReply.setContent(calReply.getReplyInfo());
			long memberId = calReply.getReplyUserId();
			mCalReply.setReplier(getMSimpleMemberByMemberId(orgManager, memberId));
		}
		return mCalReply;
	}

	/**
	 * 根据memberId获取相应的MSimpleMember对象
	 * 
	 * @param orgManager
	 *            OrgManager对象
	 * @param memberId
	 *            人员id
	 * @return MSimpleMember对象
	 * @throws BusinessException
	 */
	public static MSimpleMember getMSimpleMemberByMemberId(OrgManager orgManager, 
			long memberId)throws BusinessException {
		MSimpleMember mSimpleMember = null;
		V3xOrgMember v3xMember = orgManager.getMemberById(memberId);
		// An unknown member gives null. The name comes from Functions.showMemberName, the
		// department name is set only when the member's department is found, and the icon comes
		// from MChoosePersonUtils.
		if (v3xMember != null) {
			mSimpleMember = new MSimpleMember();
			mSimpleMember.setMemberId(memberId);
			mSimpleMember.setMemberName(Functions.showMemberName(memberId));
			V3xOrgDepartment v3xDepartment = orgManager.getDepartmentById(v3xMember.getOrgDepartmentId());
			if (v3xDepartment != null) {
				mSimpleMember.setDepartmentName(v3xDepartment.getName());
			}
			mSimpleMember.setIcon(MChoosePersonUtils.setMemberIcon(v3xMember));
		}
		return mSimpleMember;
	}
	
	/**
	 * 格式内容大小.
	 * @param size 尺寸大小
	 * @return 转化后的尺寸大小
	 */
	public static String formatSize(long size) {
		 long SIZE_KB = 1024;
		 long SIZE_MB = SIZE_KB * 1024;
		 long SIZE_GB = SIZE_MB * 1024;
		 
	        // Thresholds are powers of 1024: 512 gives "512 B", 1536 gives "1.50 KB" and 1048576
	        // gives "1.00 MB". Larger units show two decimals through a float, and String.format
	        // uses the default locale for the decimal mark.
	        if (size < SIZE_KB) {
	            return String.format("%d B", (int) size);
	        } else if (size < SIZE_MB) {
	            return String.format("%.2f KB", (float) size / SIZE_KB);
	        } else if (size < SIZE_GB) {
	            return String.format("%.2f MB", (float) size / SIZE_MB);
	        } else {
	            return String.format("%.2f GB", (float) size / SIZE_GB);
	        }
	    }
	
	/**
	 * 压缩内容
	 * @param source 原文本
	 * @param compressType 压缩类型
	 * @param encoding 编码类型
	 * @return 压缩后文本
	 */
	public static String compressString(String source,String compressType,String encoding){
		String result = null;
		// A null compressType skips compression and returns null.
		if (compressType != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			OutputStream compressOut = null;
			try {

				// ZIP output holds a single entry named "content"; GZIP writes a bare stream.
				if ("GZIP".equalsIgnoreCase(compressType)) {//GZIP格式
					// 使用 gzip 压缩
					compressOut = new GZIPOutputStream(out);
				} else if ("ZIP".equalsIgnoreCase(compressType)) {//ZIP格式
					// 使用zip压缩
					compressOut = new ZipOutputStream(out);
					((ZipOutputStream) compressOut).putNextEntry(new ZipEntry("content"));
				}
				// source is encoded with the given charset. An unknown charset name throws
				// UnsupportedEncodingException, which is an IOException, so it is logged and null
				// is returned.
				compressOut.write(source.getBytes(encoding));
				// Closing before reading the buffer writes the stream's trailing data (for ZIP,
				// the central directory too), so the bytes read next are complete.
				compressOut.close();
				// The compressed bytes are mapped one to one onto characters (ISO-8859-1) so the
				// returned string keeps every byte.
				result = out.toString("ISO-8859-1");

			} catch (IOException e) {
				log.error(e.getLocalizedMessage(), e);
			} finally {
				try {
					if (compressOut != null) {
						compressOut.close();		
					}
					if (out != null) {
						out.close();		
					}
				} catch (IOException e) {
					log.error(e.getLocalizedMessage(), e);
				}
			}
		}
		return result;
	}
}
