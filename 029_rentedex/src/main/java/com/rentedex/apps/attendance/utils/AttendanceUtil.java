/*
 * Static helpers for attendance. They read an account's working hours and rest days from the
 * work-time manager, build punch-day windows and cross-day flags from the current attendance
 * setting, turn persisted check-in records into view objects, and parse or build comma-separated
 * id strings such as "Member|42". They also run paged SQL and build chunked IN clauses. The
 * services come from AppContext or are passed in by the caller, and no state is shared between
 * calls. getPunchDate and the simple work-time methods call isCrossDay first, so a sign-in before
 * the configured cut-off is counted against the previous day.
 */
package com.rentedex.apps.attendance.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.apps.attendance.vo.AttendanceInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.domain.WorkTimeSpecial;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttendanceUtil {
    /**
     * Shared logger; every catch block in this class logs through it rather than rethrowing.
     */
    private static Log logger = LogFactory.getLog(AttendanceUtil.class);

    public static final String ATTENDANCE = "attendance";

    /**
     * Evaluates to "attendance_allowpc".
     */
    public static final String ATTENDANCE_ALLOWPC = "attendance" + "_allowpc";

    public static final String ATTENDANCE_ALLOWPC_OFF_VALUE = "off";

    public static final int PUNCH0 = 0;

    public static final int PUNCH1 = 1;

    /**
     * Type prefix of "Type|id" entries. convertIds matches it and uses it as a result key.
     */
    private static final String C_sAccount = "Account";

    private static final String C_sDepart = "Department";

    /**
     * Member type prefix. buildNoRemindMemberEntity writes it and convertIds reads it, so the
     * built strings parse back into the Member list.
     */
    private static final String C_sMember = "Member";

    /**
     * Config item code. getConfigItem reads it under the ATTENDANCE category.
     */
    public static final String ATTENDANCE_NUMBER = "attendance_number";
	 
    /**
     * @Description:获取规定上班时间
     * @param accountId
     * @return
     */
    public static String getWorkBeginTime(Long accountId) {
        // Stays null if getting the bean or querying the account's common work time throws before
        // the "09:00" default is assigned.
        String amWorkTimeBeginTime = null;
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
			WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(accountId);
			// Fallback used when the account has no common work-time record.
			amWorkTimeBeginTime = "09:00";
			if(workTime != null) {
				// A non-null record is returned as stored, even if its begin time is blank.
				amWorkTimeBeginTime = workTime.getAmWorkTimeBeginTime();
			}
        } catch (Exception e) {
            logger.error("获取规定上班时间异常", e);
        }
        return amWorkTimeBeginTime;
    }
    
    /**
     * @Description:获取规定上班时间
     * @param accountId
     * @return
     */
    public static WorkTimeCurrency getWorkTime(Long accountId) {
    	// Null when the account has no record or the lookup threw. Callers must check for null.
    	WorkTimeCurrency workTime = null;
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
			workTime = workTimeSetManager.findComnWorkTimeSet(accountId);
        } catch (Exception e) {
            logger.error("获取规定上班时间异常", e);
        }
        return workTime;
    }

    /**
     * @Description: 获取规定下班时间
     * @param accountId
     * @return
     */
    public static String getWorkEndTime(Long accountId) {
        // Same pattern as getWorkBeginTime: null if the lookup throws, "18:00" if it returns
        // nothing, otherwise the stored afternoon end time.
        String pmWorkTimeEndTime = null;
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
 			WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(accountId);
 			pmWorkTimeEndTime = "18:00";
 			if(workTime != null) {
 				pmWorkTimeEndTime = workTime.getPmWorkTimeEndTime();
 			}
         } catch (Exception e) {
             logger.error("获取规定下班时间异常", e);
         }
        return pmWorkTimeEndTime;
    }

    /**
     * @Description: 获取规定的上班小时数
     * @return
     */
    public static String getWorkBeginHour() {
        // Default hour when no record or no begin time exists. The method always reads the current
        // user's account rather than taking one as a parameter.
        String beginHour = "09";
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
 			WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(AppContext.currentAccountId());
 			// A missing record is treated like a blank time, so the "09" default is kept.
 			String amWorkTimeBeginTime = workTime == null ? null : workTime.getAmWorkTimeBeginTime();
 			if(Strings.isNotBlank(amWorkTimeBeginTime)) {
 				// Expects "HH:mm". For example, "08:30" splits into ["08","30"], giving "08".
 				String[] beginTime = amWorkTimeBeginTime.split(":");
 				beginHour = beginTime[0];
 			}
         } catch (WorkTimeSetExecption e) {
             logger.error("获取规定的上班小时数异常", e);
         }
        return beginHour;
    }

    /**
     * @Description: 获取规定上班分钟数
     * @return
     */
    public static String getWorkBeginMinute() {
        // Minute counterpart of getWorkBeginHour. For example, "08:30" yields "30"; with no data
        // it yields "00".
        String beginMinute = "00";
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
 			WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(AppContext.currentAccountId());
 			String amWorkTimeBeginTime = workTime == null ? null : workTime.getAmWorkTimeBeginTime();
 			if(Strings.isNotBlank(amWorkTimeBeginTime)) {
 				String[] beginTime = amWorkTimeBeginTime.split(":");
 				beginMinute = beginTime[1];
 			}
         } catch (WorkTimeSetExecption e) {
             logger.error("获取规定的上班分钟数异常", e);
         }
        return beginMinute;
    }

    /**
     * @Description: 获取规定的下班小时数
     * @return
     */
    public static String getWorkEndHour() {
        // Hour of the afternoon end time, e.g. "17:45" gives "17". It defaults to "18" when no
        // record or time exists.
        String endHour = "18";
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
 			WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(AppContext.currentAccountId());
 			String pmWorkTimeEndTime = workTime == null ? null : workTime.getPmWorkTimeEndTime();
 			if(Strings.isNotBlank(pmWorkTimeEndTime)) {
 				String[] endTime = pmWorkTimeEndTime.split(":");
 				endHour = endTime[0];
 			}
         } catch (WorkTimeSetExecption e) {
             logger.error("获取规定的下班小时数异常", e);
         }
        return endHour;
    }

    /**
     * @Description: 获取规定的下班分钟数
     * @return
     */
    public static String getWorkEndMinute() {
    	// Minute of the afternoon end time, e.g. "17:45" gives "45". It defaults to "00".
    	String endMinute = "00";
        try {
        	WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
 			WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(AppContext.currentAccountId());
 			String pmWorkTimeEndTime = workTime == null ? null : workTime.getPmWorkTimeEndTime();
 			if(Strings.isNotBlank(pmWorkTimeEndTime)) {
 				String[] endTime = pmWorkTimeEndTime.split(":");
 				endMinute = endTime[1];
 			}
         } catch (WorkTimeSetExecption e) {
             logger.error("获取规定的下班分钟数异常", e);
         }
        return endMinute;
    }
    
    /**
     * 判断某些单位判断是否是工作日 批量
     * @param date
     * @param accountIds
     * @return
     * @throws BusinessException
     */
    public static Map<Long,Boolean> isWorkDay(AttendanceSettingManager attendanceSettingManager,Date date, List<Long> accountIds) throws BusinessException {
        // 获取日期是星期几
        Calendar time = Calendar.getInstance();
        // The date is read in the default Calendar time zone. That zone decides which calendar day
        // is checked.
        time.setTime(date);
        int year = time.get(Calendar.YEAR);
        Integer month = time.get(Calendar.MONTH) + 1;
        Integer day = time.get(Calendar.DAY_OF_MONTH);
        // Shifts Calendar's Sunday=1..Saturday=7 to Sunday=0..Saturday=6. That number, as a
        // string, is the key of the weekly work-day map.
        int dayWeek = time.get(Calendar.DAY_OF_WEEK) - 1;
        String newMonth = month.toString();
        String newDay = day.toString();
        if(month < 10) {
            newMonth = "0" + month.toString();
        }
        if(day < 10) {
            newDay = "0" + day.toString();
        }
        // Builds the "yyyy/MM/dd" key of the special-day map. For example, month 3 and day 5 give
        // "yyyy/03/05" with the year filled in.
        String dateNum = year + "/" + newMonth + "/" + newDay;
        WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager) AppContext.getBean("workTimeSetManager");
        //获取常规休息日
        Map<Long,Boolean> isWorkDay = Maps.newHashMap();
        // A null or empty list yields an empty map instead of an exception.
        if(CollectionUtils.isNotEmpty(accountIds)){
            for(Long accountId : accountIds){
                // Rest day by default; the steps below can change it.
                isWorkDay.put(accountId,false);
                Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(year,accountId,false,month);
                // A weekday present in the month's common work-day set counts as a working day.
                if(workTimeCurrency.containsKey(String.valueOf(dayWeek))){
                    isWorkDay.put(accountId,true);
                }
                Map<String, WorkTimeSpecial> workTimeSpecial = workTimeSetManager.findSpicalWorkDayMap(year,accountId,false,month);
                if(workTimeSpecial.containsKey(dateNum)){
                	// A special-day entry for this exact date overrides the weekly rule. isRest is
                	// parsed as an integer, and a value of 0 or less means a working day.
                	isWorkDay.put(accountId,Integer.valueOf(workTimeSpecial.get(dateNum).getIsRest())<=0);
                }
            }
        }
        return isWorkDay;
    }
    
    /**
     * 判断某些单位判断是否是工作日 批量
     * @param date
     * @param accountIds
     * @return
     * @throws BusinessException
     */
    public static Map<Long,Boolean> isWorkDay(Date date, List<Long> accountIds) throws BusinessException {
        // 获取日期是星期几
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        int year = time.get(Calendar.YEAR);
        Integer month = time.get(Calendar.MONTH) + 1;
        Integer day = time.get(Calendar.DAY_OF_MONTH);
        int dayWeek = time.get(Calendar.DAY_OF_WEEK) - 1;
        String newMonth = month.toString();
        String newDay = day.toString();
        if(month < 10) {
            newMonth = "0" + month.toString();
        }
        if(day < 10) {
            newDay = "0" + day.toString();
        }
        String dateNum = year + "/" + newMonth + "/" + newDay;
        WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager) AppContext.getBean("workTimeSetManager");
        //获取常规休息日
        Map<Long,Boolean> isWorkDay = Maps.newHashMap();
        // Unlike the overload above, accountIds must not be null here. An empty list still yields
        // an empty map.
        for(Long accountId : accountIds){
            isWorkDay.put(accountId,false);
            Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(year,accountId,false,month);
            if(workTimeCurrency.containsKey(String.valueOf(dayWeek))){
                isWorkDay.put(accountId,true);
            }
            Map<String, WorkTimeSpecial> workTimeSpecial = workTimeSetManager.findSpicalWorkDayMap(year,accountId,false,month);
            if(workTimeSpecial.containsKey(dateNum)){
            	// Special dates win over the weekly set. For example, a Saturday listed with
            	// isRest "0" becomes a working day.
            	isWorkDay.put(accountId,Integer.valueOf(workTimeSpecial.get(dateNum).getIsRest())<=0);
            }
        }
        return isWorkDay;
    }
    
    /**
     * 判断某些单位判断是否是工作日 
     * @param date
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public static Boolean isWorkDay(Date date,Long accountId) throws BusinessException {
       // Wraps the single id in a list and reads its entry back, so the result is never null for a
       // successful call.
       return isWorkDay(date, Lists.newArrayList(accountId)).get(accountId);
    }

    /**
     * 分页查询SQL
     * @param sql
     * @param params
     * @param fi
     * @return
     */
	public static List<Map<String, Object>> doQuery(String sql,Map<String, Object> params, FlipInfo fi){
        // Declared outside the try so the finally block can close it on both the success and the
        // error path.
        JDBCAgent agent = null;
        try {
            agent = new JDBCAgent();
            // findNameByPaging fills the passed FlipInfo. The method returns the page data stored
            // in fi, not a new list.
            agent.findNameByPaging(sql.toString(), params, fi);
            return fi.getData();
        } catch (Exception e) {
            logger.error("查询SQL异常：" + sql,e);
        }finally{
            if(agent != null) {
                agent.close();
            }
        }
        // Only reached after a logged failure. Callers get null, not an empty list.
        return null;
    }

	public static AttendanceInfoVO convertAttendancePO2VO(AttendanceInfo attendanceInfo) throws BusinessException
	{
		// Copies a stored check-in record into the view object and adds display fields: names,
		// avatar URL, formatted times and the localized type label.
		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
		AttendanceInfoVO vo = new AttendanceInfoVO();
		vo.setId(attendanceInfo.getId());
		vo.setOwnerId(attendanceInfo.getOwnerId());
		V3xOrgMember member = orgManager.getMemberById(attendanceInfo.getOwnerId());
		V3xOrgDepartment department = orgManager.getDepartmentById(attendanceInfo.getDeptId());
		// A department that no longer resolves is shown as an empty name.
		vo.setDepartmentName(department == null ? "" : department.getName());
		vo.setOwnerName(member.getName());
		vo.setOwnerImgPath(OrgHelper.getAvatarImageUrl(attendanceInfo.getOwnerId()));
		vo.setSignTime(DateUtil.format(attendanceInfo.getSignTime(),"yyyy-MM-dd HH:mm:ss"));
		vo.setRemark(attendanceInfo.getRemark());
		vo.setSign(attendanceInfo.getSign());
		vo.setNearAddress(attendanceInfo.getNearAddress());
		vo.setType(attendanceInfo.getType());
		// The record type is mapped to its enum, whose value is a resource key translated for
		// display.
		vo.setTypeDisplay(ResourceUtil.getString(AttendanceConstants.AttendanceType.getByKey(attendanceInfo.getType()).getValue()));
		vo.setLatitude(attendanceInfo.getLatitude());
		vo.setLongitude(attendanceInfo.getLongitude());
		vo.setYear(attendanceInfo.getYear());
		vo.setFixTime(attendanceInfo.getFixTime());
		vo.setMonth(attendanceInfo.getMonth());
		vo.setDay(attendanceInfo.getDay());
		vo.setImgNum(attendanceInfo.getImgNum());
		vo.setRecordNum(attendanceInfo.getRecordNum());
		vo.setSource(attendanceInfo.getSource());
		vo.setRecordInfo(attendanceInfo.getRecordInfo());
		vo.setImgInfo(attendanceInfo.getImgInfo());
		vo.setReceiveIds(attendanceInfo.getReceiveIds());
		vo.setModifyNum(attendanceInfo.getModifyNum());
		vo.setPunchDate(Datetimes.format(attendanceInfo.getPunchDate(), "yyyy-MM-dd"));
		// A null state is shown as 0.
		vo.setState((null==attendanceInfo.getState())?0:attendanceInfo.getState());
		vo.setMacAddress(attendanceInfo.getMacAddress());
		vo.setSignShortTime(DateUtil.format(attendanceInfo.getSignTime(), "HH:mm"));
		//支持跨天打卡
		Date signTime = attendanceInfo.getSignTime();
		Date punchDate = attendanceInfo.getPunchDate();
		//默认不跨天
		vo.setCrossDay(0);
		if ((signTime != null) && (punchDate != null))
		{
		  // A sign time later than the last moment of the punch day marks a cross-day punch. For
		  // example, a punch date of day D with a sign time of 01:30 on D+1 gives crossDay 1.
		  Date punchDateLastTime = Datetimes.getTodayLastTime(punchDate);
		  if (signTime.compareTo(punchDateLastTime) > 0) {
		    vo.setCrossDay(1);
		  }
		}
		// A null work-day flag is treated as a working day.
		vo.setWorkDay( attendanceInfo.getWorkDay() == null ? true : attendanceInfo.getWorkDay());
		return vo;
	}

	/**
	 * 返回签到时间
	 * @param signTime
	 * @param patten
	 * @return
	 * @throws ParseException
	 */
	public static String getClientDayWeek(Date signTime,String patten) throws ParseException {
		//format本身返回的是零时区时间，这里会将这个时间看成当前的时区时间来处理。
		String clientTimeString = Datetimes.formatNoTimeZone(signTime, patten);
		// The formatted text is parsed back without a zone so the weekday is taken from the same
		// wall-clock date that is shown.
		Date clientDate = Datetimes.parseNoTimeZone(clientTimeString, patten);
		//这里clientDate是已经转换后的当前时区的时间。
		int clientWeek = DateUtil.getWeek(clientDate);
		// Result is the formatted time, a space, and the localized label stored under
		// "attendance.common.week" plus the week number.
		String dateOfweek = clientTimeString + " "  + ResourceUtil.getString("attendance.common.week" + clientWeek);
		return  dateOfweek;
	}
	
	/**
	 * 将生成的ID转化为LIST
	 * @param orgStr
	 * @return
	 */
	public static List<Long> parseStringToList(String orgStr){
		// Input is comma-separated "Type|id" pairs. The type is ignored, so
		// "Member|7,Department|9" gives [7, 9]. Null or empty input gives an empty list.
		List<Long> ids = new ArrayList<Long>();
		if(StringUtils.isNotEmpty(orgStr)){
			 String[] idstr =orgStr.split(",");
		      for (int i = 0; i < idstr.length; i++) {
		    	  ids.add(Long.parseLong(idstr[i].split("\\|")[1]));
		      }
		}
		return ids;
	}
	
	/**
	 * 将逗号分隔的来源转化为LIST
	 * @param source
	 * @return
	 */
	public static List<Integer> parseSourceToList(String source){
		// "1,3" gives [1, 3]. A non-numeric part throws NumberFormatException to the caller. Null
		// or empty input gives an empty list.
		List<Integer> slist = new ArrayList<Integer>();
		if(StringUtils.isNotEmpty(source)){
			 String[] idstr =source.split(",");
		      for (int i = 0; i < idstr.length; i++) {
		    	  slist.add(Integer.parseInt(idstr[i]));
		      }
		}
		return slist;
	}
	
	/**
	 * 获取指定日期段之间的日期
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static List<Date> getStartToEndDate(String startTime,String endTime) throws ParseException{
		// The range is start-inclusive and end-exclusive, stepping one day at a time. Start day 1
		// and end day 4 give days 1, 2 and 3; equal start and end give an empty list.
		List<Date> date = new ArrayList<Date>();
		
		Calendar calBegin = Calendar.getInstance(); 
		calBegin.setTime(DateUtil.parse(startTime)); 
     
   	 	Calendar calEnd = Calendar.getInstance(); 
	    calEnd.setTime(DateUtil.parse(endTime)); 
	    
	    //遍历，输出日期 
	    while (DateUtil.parse(endTime).compareTo(calBegin.getTime()) > 0) { 
	        date.add(calBegin.getTime()); 
	        calBegin.add(Calendar.DAY_OF_MONTH, 1); 
	    }
		return date;
	}
	
	public static String getSQLIn(List<?> ids, int count, String field) {
        // Each IN list holds at most 1000 values; larger requests are capped.
        count = Math.min(count, 1000);
        int len = ids.size();
        // Ceiling of len / count. For example, 5 ids with count 2 give 3 groups.
        int size = len % count == 0 ? len / count : len / count + 1;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int fromIndex = i * count;
            int toIndex = Math.min(fromIndex + count, len);
            String productId = StringUtils.defaultIfEmpty(
                StringUtils.join(ids.subList(fromIndex, toIndex), "','"), "");
            if (i != 0) {
                builder.append(" or ");
            }
            // For ids [1,2,3], count 2 and field "f", the result is "f in ('1','2') or f in
            // ('3')".
            builder.append(field).append(" in ('").append(productId).append("')");
        }
        // An empty id list produces "field in ('')", so the caller still gets a valid condition.
        return StringUtils.defaultIfEmpty(builder.toString(), field + " in ('')");
    }
	  /**
     * @Description: 根据当前的设置信息，重新生成含有时间信息的对象。
     * @Return：Date
     * @throws BusinessException
     */
	public static Date getEarlySigninTimeBySetting(AttendanceSettingInfo setting, Date endDate) throws BusinessException {
		
		// Midnight is used when no setting is given.
		String sitime = "00:00:00";
		if(setting!=null){
			// Only the first fix-time entry's early work time is used. It is placed on endDate's
			// calendar day.
			sitime = setting.getAttendanceFixTime().get(0).getEarlyWorkTime();
		}
	    return Datetimes.parse(Datetimes.format(endDate, "yyyy-MM-dd")+" "+sitime, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 根据设置信息获取最晚签退时间
	 * @param setting
	 * @return
	 * @throws BusinessException
	 */
	public static Date getLastSignoutTimeBySetting(AttendanceSettingInfo setting, Date endDate) throws BusinessException {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(getEarlySigninTimeBySetting(setting, endDate));
		// Adds 23h59m and then 59s, so the window is one day minus one second. For example, an
		// early time of 05:00 gives 04:59:59 on the next day.
		cal.add(Calendar.MINUTE, 23 * 60 + 59);
		cal.add(Calendar.SECOND, 59);
		return cal.getTime();
	}
	
    /**
     * @Description: 获取打卡日期需首先获取考勤设置的当前班次信息，然后结合起始打卡时间来处理。
     * @Return：Date
     * @throws BusinessException
     */
	public static Date getEarlySigninTime(AttendanceSettingManager attendanceSettingManager,
			Long accountId, Date punchDate) throws BusinessException {
		
		// Same as getEarlySigninTimeBySetting, but the setting is looked up from the account's
		// current attendance setting.
		String sitime = "00:00:00";
		AttendanceSettingInfo setting = attendanceSettingManager.getCurrentAttendanceSettingByAccountId(accountId);
		if(setting!=null){
			sitime = setting.getAttendanceFixTime().get(0).getEarlyWorkTime();
		}
	    return Datetimes.parse(Datetimes.format(punchDate, "yyyy-MM-dd")+" "+sitime, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获取打卡日期的结束时间需首先获取考勤设置的当前班次信息，然后结合起始打卡时间来处理。
	 * @param accountId
	 * @param punchDate
	 * @return
	 * @throws BusinessException
	 */
	public static Date getLastSignoutTime(AttendanceSettingManager attendanceSettingManager,
			Long accountId, Date punchDate) throws BusinessException {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(getEarlySigninTime(attendanceSettingManager, accountId, punchDate));
		// The sign-out limit is one second short of 24 hours after the early sign-in time of the
		// same punch day.
		cal.add(Calendar.MINUTE, 23 * 60 + 59);
		cal.add(Calendar.SECOND, 59);
		return cal.getTime();
	}

	public static Date getPunchDate(AttendanceSettingManager attendanceSettingManager, Long accountId) throws BusinessException {
		// Starts from now. If now falls before the configured cut-off, the punch belongs to the
		// previous day.
		Date punchDate = DateUtil.currentDate();
		//如果是跨天打卡，日期减1天
		if(isCrossDay(attendanceSettingManager, accountId,null)) {
			punchDate = DateUtil.addDay(punchDate, -1);
		}
		// Drops the time of day by formatting the date without a time zone and parsing it back.
		punchDate = Datetimes.parse(Datetimes.formatNoTimeZone(punchDate, "yyyy-MM-dd"), "yyyy-MM-dd HH:mm:ss");
		return punchDate;
	}

	/**
	 * 签到时间早于当天的最晚打卡截止时间时，视为跨天（属于前一天的打卡）
	 * @throws BusinessException 
	 */
	public static Boolean isCrossDay(AttendanceSettingManager attendanceSettingManager, Long accountId,Date signTime) throws BusinessException{
		// A null sign time means "now", which is how getPunchDate calls this.
		if(signTime == null){
			signTime = DateUtil.currentDate();
		}
		AttendanceSettingInfo attendanceSettingInfo = attendanceSettingManager.getCurrentAttendanceSettingByAccountId(accountId);
		//从来没设置过
		if(attendanceSettingInfo == null){
			// An account with no setting falls back to a default single-shift setting built for
			// it.
			attendanceSettingInfo = attendanceSettingManager.buildDefaultSetting(accountId, AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey(), false, null);
		}
		AttendanceFixTime attendanceFixTime = attendanceSettingInfo.getAttendanceFixTime().get(0);
		String lastPunchTime = attendanceFixTime.getLastEndTime();
		String today = Datetimes.format(new Date(),"yyyy-MM-dd");
		// The cut-off is lastEndTime on the current calendar day.
		Date lastPunchDate = Datetimes.parse(today + " " + lastPunchTime, "yyyy-MM-dd HH:mm:ss");
		boolean crossDay = false;//默认不跨天
		//签到时间小于打卡截止时间
		if(signTime.compareTo(lastPunchDate)<0){
			crossDay=true;
		}
		return crossDay;
	}
	/**
	 * 获取简单班次下的工作时间
	 * @param attendanceSettingManager
	 * @param accountId
	 * @return
	 * @throws BusinessException 
	 */
	public static Map<String, AttendanceConstants.AttendanceWorkArea> getSimpleFixWorkTime(AttendanceSettingManager attendanceSettingManager,Long accountId) throws BusinessException {
		// Maps each configured time string, such as "09:00", to the work-area boundary it marks.
		WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
		WorkTimeCurrency workTimeCurrency = workTimeSetManager.findComnWorkTimeSet(accountId);
		Map<String, AttendanceConstants.AttendanceWorkArea> workTimeMap = new HashMap<String, AttendanceConstants.AttendanceWorkArea>();
		//上午上班开始时间
		Date amStartTime = null;
		//上午上班结束时间
		Date amEndTime = null;
		//下午上班开始时间
		Date pmStartTime = null;
		//下午上班结束时间
		Date pmEndTime = null;
		//对应的上班分割线
		//上午上班开始固定时间
		String amStartFixTime = null;
		//上午上班结束固定时间
		String amEndFixTime = null;
		//下午上班开始固定时间
		String pmStartFixTime = null;
		//下午上班结束固定时间
		String pmEndFixTime = null;
		
		// The punch day is the previous day when the current time is before the cross-day cut-off.
		Date punchDate = getPunchDate(attendanceSettingManager, accountId);
		String punchDateStr = Datetimes.formatNoTimeZone(punchDate, "yyyy-MM-dd");
		amStartFixTime = workTimeCurrency.getAmWorkTimeBeginTime();
		amStartTime = Datetimes.parse(punchDateStr + " " + amStartFixTime, "yyyy-MM-dd HH:mm:ss"); 
		pmEndFixTime = workTimeCurrency.getPmWorkTimeEndTime();
		pmEndTime = Datetimes.parse(punchDateStr + " " + pmEndFixTime, "yyyy-MM-dd HH:mm:ss"); 
		amEndFixTime = workTimeCurrency.getAmWorkTimeEndTime();
		amEndTime = Datetimes.parse(punchDateStr + " " + amEndFixTime, "yyyy-MM-dd HH:mm:ss");
		pmStartFixTime = workTimeCurrency.getPmWorkTimeBeginTime();
		pmStartTime = Datetimes.parse(punchDateStr + " " + pmStartFixTime, "yyyy-MM-dd HH:mm:ss");		
		// Keys are time strings, so equal times collide and the later put wins. For example, if
		// the morning end and afternoon start are both "12:00", that key maps to pmStart.
		workTimeMap.put(amStartFixTime, AttendanceConstants.AttendanceWorkArea.amStart);
		workTimeMap.put(amEndFixTime, AttendanceConstants.AttendanceWorkArea.amEnd);
		workTimeMap.put(pmStartFixTime, AttendanceConstants.AttendanceWorkArea.pmStart);
		workTimeMap.put(pmEndFixTime, AttendanceConstants.AttendanceWorkArea.pmEnd);
		
		return workTimeMap;
	}
	
	/**
	 * 获取简单班次下的工作时间
	 * @param attendanceSettingManager
	 * @param accountId
	 * @return
	 * @throws BusinessException 
	 */
	public static Map<String, Date> getSimpleWorkTime(AttendanceSettingManager attendanceSettingManager,Long accountId) throws BusinessException {
		// Inverse view of getSimpleFixWorkTime. Each boundary's enum name maps to its Date on the
		// punch day.
		WorkTimeSetManager workTimeSetManager = (WorkTimeSetManager)AppContext.getBean("workTimeSetManager");
		WorkTimeCurrency workTimeCurrency = workTimeSetManager.findComnWorkTimeSet(accountId);
		Map<String, Date> workTimeMap = new HashMap<String, Date>();
		//上午上班开始时间
		Date amStartTime = null;
		//上午上班结束时间
		Date amEndTime = null;
		//下午上班开始时间
		Date pmStartTime = null;
		//下午上班结束时间
		Date pmEndTime = null;
		//对应的上班分割线
		//上午上班开始固定时间
		String amStartFixTime = null;
		//上午上班结束固定时间
		String amEndFixTime = null;
		//下午上班开始固定时间
		String pmStartFixTime = null;
		//下午上班结束固定时间
		String pmEndFixTime = null;
		
		Date punchDate = getPunchDate(attendanceSettingManager, accountId);
		String punchDateStr = Datetimes.formatNoTimeZone(punchDate, "yyyy-MM-dd");
		amStartFixTime = workTimeCurrency.getAmWorkTimeBeginTime();
		amStartTime = Datetimes.parse(punchDateStr + " " + amStartFixTime, "yyyy-MM-dd HH:mm:ss"); 
		pmEndFixTime = workTimeCurrency.getPmWorkTimeEndTime();
		pmEndTime = Datetimes.parse(punchDateStr + " " + pmEndFixTime, "yyyy-MM-dd HH:mm:ss"); 
		amEndFixTime = workTimeCurrency.getAmWorkTimeEndTime();
		amEndTime = Datetimes.parse(punchDateStr + " " + amEndFixTime, "yyyy-MM-dd HH:mm:ss");
		pmStartFixTime = workTimeCurrency.getPmWorkTimeBeginTime();
		pmStartTime = Datetimes.parse(punchDateStr + " " + pmStartFixTime, "yyyy-MM-dd HH:mm:ss");		
		// Keys are the enum constant names ("amStart", "amEnd", "pmStart", "pmEnd"), so callers
		// look entries up by those strings.
		workTimeMap.put(AttendanceConstants.AttendanceWorkArea.amStart.name(), amStartTime);
		workTimeMap.put(AttendanceConstants.AttendanceWorkArea.amEnd.name(), amEndTime);
		workTimeMap.put(AttendanceConstants.AttendanceWorkArea.pmStart.name(), pmStartTime);
		workTimeMap.put(AttendanceConstants.AttendanceWorkArea.pmEnd.name(), pmEndTime);
		
		return workTimeMap;
	}
	 /**
	  * Splits "Account|1,Department|2,Member|3" into three id lists keyed by those type prefixes.
	  * All three keys are always present, even when their lists are empty.
	  */
	 public static Map<String,java.util.List<Long>> convertIds(String ids){
	  	  Map<String,java.util.List<Long>> result = new HashMap<String,java.util.List<Long>>();
	  	  java.util.List<Long> accountList = new LinkedList<Long>();
	  	  java.util.List<Long> departList =  new LinkedList<Long>();
	  	  java.util.List<Long> membertList =  new LinkedList<Long>();
	  		String[] idStr = ids.split(",");
			try {
				for (int x = 0; x < idStr.length; x++) {
					// Splits on the literal '|'. Entries with an unknown type are skipped.
					String[] typeAndId = idStr[x].split("\\|");
					if(typeAndId!=null&&typeAndId.length>0){
				  		if(C_sAccount.equals(typeAndId[0])) {
				  			accountList.add(Long.parseLong(typeAndId[1]));
				  		} else if(C_sDepart.equals(typeAndId[0])) {
				  			departList.add(Long.parseLong(typeAndId[1]));
				  		} else if(C_sMember.equals(typeAndId[0])) {
				  			membertList.add(Long.parseLong(typeAndId[1]));
				  		}
					}
				}
			}catch(Exception e){
				
			}
	  		result.put(C_sAccount, accountList);
	  		result.put(C_sDepart, departList);
	  		result.put(C_sMember, membertList);
	  		return result;
	    }
	 
	 
     /**
      * Produces "Member|id1,Member|id2" from the records, the format convertIds reads back. An
      * empty list returns null, not an empty string.
      */
     public static String buildNoRemindMemberEntity(List<AttendanceNoRemindMember> attendanceNoRemindMembers){
    	StringBuilder entity = new StringBuilder();
 
    	for (AttendanceNoRemindMember attendanceNoRemindMember : attendanceNoRemindMembers) {
    		entity.append(C_sMember);
    		entity.append("|");
    		 entity.append(attendanceNoRemindMember.getMemberId());
    		 entity.append(",");
		}
    	if(entity.length()>0){
           // Drops the trailing comma added after the last entry.
           return entity.substring(0, entity.length()-1); 
    	}
    	return null;
     }
     
   
     /**
      * Joins member names with commas, e.g. "A,B". An empty list returns null.
      */
     public static String buildNoRemindMemberEntityName(List<V3xOrgMember> attendanceNoRemindMembers){
     	StringBuffer entity = new StringBuffer();
  
     	for (V3xOrgMember attendanceNoRemindMember : attendanceNoRemindMembers) {
    		 entity.append(attendanceNoRemindMember.getName());
    		 entity.append(",");
		}
     	if(entity.length()>0){
            return entity.substring(0, entity.length()-1); 
     	}
     	return null;
      }
     
    /**
     * Returns one table row with two cells that both read "无". It is a StringBuffer so callers can
     * keep appending markup.
     */
    public static StringBuffer buildNonSetting(){
    	StringBuffer settingHtml = new StringBuffer();
    	settingHtml.append("<tr>");
    	
    	settingHtml.append("<td>");
    	settingHtml.append("无");
    	settingHtml.append("</td>");
    	settingHtml.append("<td>");
    	settingHtml.append("无");
    	settingHtml.append("</td>");
    	settingHtml.append("</tr>");
    	return settingHtml;
    }
    public static ConfigItem getConfigItem(ConfigManager configManager,OrgManager orgManager,Long accountId){
		
		// Looks up the account's own attendance-number item first.
		ConfigItem item = configManager.getConfigItem(AttendanceUtil.ATTENDANCE,AttendanceUtil.ATTENDANCE_NUMBER,accountId);
        // Falls back to the item of the group admin's account when the account has none and a
        // group admin exists. Otherwise the result stays null.
        if(item==null&&orgManager.getGroupAdmin()!=null){
        	item = configManager.getConfigItem(AttendanceUtil.ATTENDANCE,AttendanceUtil.ATTENDANCE_NUMBER,orgManager.getGroupAdmin().getOrgAccountId());
        }
		 return item;
	}

	public static List<  Date > findBetweenDates( Date dBegin, Date dEnd)  
    {                       
       List<Date> lDate = new ArrayList<Date>();  
        // The begin date is kept with its original time of day. Each later entry is the start of a
        // following day.
        lDate.add(dBegin);  
        Calendar calBegin = Calendar.getInstance();  
        // 使用给定的 Date 设置此 Calendar 的时间    
        calBegin.setTime(dBegin);  
        Calendar calEnd = Calendar.getInstance();  
        // 使用给定的 Date 设置此 Calendar 的时间    
        calEnd.setTime(dEnd);  
        // 测试此日期是否在指定日期之后    
        while (dEnd.after(calBegin.getTime()))  
        {  
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量    
            calBegin.add(Calendar.DAY_OF_MONTH, 1);  
            // Steps one day, then stores that day's start. For example, a begin of day 1 10:00 and
            // an end of day 3 00:00 give [day 1 10:00, day 2 start, day 3 start].
            lDate.add(Datetimes.getTodayFirstTime(calBegin.getTime()));  
        }  
		return lDate;  
    }
	
	/**
	 * 日统计导出数据  19位转为date
	 * @param dateStr
	 * @return
	 */
	public static Date format19Date(String dateStr){
		if(StringUtils.isNotBlank(dateStr)){
			try {
				// Length 19 matches "yyyy-MM-dd HH:mm:ss". Length 21 matches the same pattern plus
				// one fractional digit, such as ".0".
				if(dateStr.length()==19){
					return DateUtil.parse(dateStr, "yyyy-MM-dd HH:mm:ss");
				}else if(dateStr.length()==21){
					return DateUtil.parse(dateStr, "yyyy-MM-dd HH:mm:ss.S");
				}else{
					// Any other length returns null without attempting to parse.
					return null;
				}
			} catch (ParseException e) {
				logger.error("日统计导出数据异常", e);
				// Parse failures are logged and turned into null, so callers only need a null
				// check.
				return null;
			}
		}
		return null;
	}
	
	
}
