/*
 * Computes calendar dates for meetings, above all the occurrences of a periodic meeting described
 * by a MeetingPeriodicity with a type (weekly, monthly, or otherwise a step of days) and a numeric
 * scope. getMeetingPeriodicityFirstDate moves a start date onto the first matching day.
 * getMeetingPeriodicityNextDate steps from one occurrence to the next and returns null once past
 * the periodicity end date, and the two list methods loop on these two to list every occurrence.
 * Weekdays here run from 1 for Monday to 7 for Sunday, and getDateOfWeek and addWeek translate
 * that into Calendar's Sunday-first constants. Many parse steps sit in try blocks whose failures
 * are dropped, so the value held before the step is kept.
 */
package com.rentedex.apps.meeting.util;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类描述：时间工具类
 */
public class MeetingDateUtil {

    /**
     * 格式化Date输出时间格式（yyyyMMddHHmm）
     */
    public static String formatMeetingDate(Date dt) throws BusinessException {
        // A null date yields an empty string instead of an exception; any other date is formatted
        // with the pattern keyed yyyyMMddHHmm in MeetingConstant.
        if (dt != null) {
            return DateUtil.format(dt, MeetingConstant.DateFormatEnum.yyyyMMddHHmm.key());
        }
        return "";
    }

    /**
     * 会议室统计默认时间(本周)(周一至周日)
     */
    public static Date[] getRoomStatDefaultDates() throws BusinessException {
        Date beginDate = null; // 默认变量
        Date endDate = null; // 默认变量
        Calendar now = Calendar.getInstance();
        // Time of day is zeroed so both bounds fall at midnight; the end is therefore the start of
        // Sunday, not its last moment.
        now.set(now.HOUR_OF_DAY, 0);
        now.set(now.MINUTE, 0);
        now.set(now.SECOND, 0);
        now.set(now.MILLISECOND, 0);
        // 一周的第某天数值：1：周日，2：周一，3:周二，4:周三，5:周四，6：周五，7：周六
        if (now.get(now.DAY_OF_WEEK) == 1) { // 是周日的话
            // Calendar numbers Sunday 1, and where the default locale starts weeks on Sunday,
            // setting DAY_OF_WEEK to Monday on a Sunday would move forward a day. So Sunday steps
            // back six days to this week's Monday, then forward six again to Sunday itself.
            now.add(Calendar.DAY_OF_MONTH, -6);
            beginDate = new Date(now.getTime().getTime());
            now.add(Calendar.DAY_OF_MONTH, 6);
            endDate = new Date(now.getTime().getTime());
        }
        else { // 其他时间
            // For Monday to Saturday, setting DAY_OF_WEEK to 2 moves back to the Monday of the
            // same week; a Wednesday becomes the Monday two days earlier, and the end becomes the
            // Sunday six days after that.
            now.set(now.DAY_OF_WEEK, 2);
            beginDate = new Date(now.getTime().getTime());
            now.add(Calendar.DAY_OF_MONTH, 6);
            endDate = new Date(now.getTime().getTime());
        }
        return new Date[] { beginDate, endDate };
    }

    /**
     * 返回当前日期是星期几
     * 
     * @param date
     *            Date
     * @return 1:星期一 ... 7：星期日
     */
    public static int getDayOfWeek(Date date) throws BusinessException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Shifts Calendar's Sunday-first numbering to Monday-first: Monday 2 becomes 1, Saturday 7
        // becomes 6, and Sunday 1 becomes 0, which the next check turns into 7.
        int dayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) - 1);// 星期中第几天，1表示周一
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        return dayOfWeek;
    }

    /**
     * 返回当前日期是每个月中的第几天。
     * 
     * @param date
     *            Date
     * @return 1:每个月的第一天
     */
    public static int getDayOfMonth(Date date) throws BusinessException {
        // Uses the default time zone of Calendar.getInstance; the result runs from 1 up to the
        // length of the month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回当前周的某天
     * 
     * @param date
     *            Date
     * @param day
     *            星期中第几天（1：星期一 ... 7：星期日）
     * @return 当前周的某天
     */
    public static Date getDateOfWeek(Date date, int day) throws BusinessException {
        // Maps the Monday-first day onto Calendar constants (Monday 2 through Saturday 7, Sunday
        // 1); only 1 to 7 have a case.
        int dayOfWeek = -1;
        switch (day) {
            case 1: // 星期一
                dayOfWeek = 2;
                break;
            case 2:
                dayOfWeek = 3;
                break;
            case 3:
                dayOfWeek = 4;
                break;
            case 4:
                dayOfWeek = 5;
                break;
            case 5:
                dayOfWeek = 6;
                break;
            case 6:
                dayOfWeek = 7;
                break;
            case 7: // 星期日
                dayOfWeek = 1;
                break;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Setting DAY_OF_WEEK keeps the time of day and moves within the Calendar's own week,
        // whose first day follows the default locale; with a Sunday-first week, day 7 gives the
        // Sunday that opens the week.
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return cal.getTime();
    }

    /**
     * 返回增加一周的某天
     * 
     * @param date
     *            Date
     * @param day
     *            星期中第几天（1：星期一 ... 7：星期日）
     * @return 下一周的某天
     */
    public static Date addWeek(Date date, int day) throws BusinessException {
        // Same Monday-first to Calendar mapping as in getDateOfWeek.
        int dayOfWeek = -1;
        switch (day) {
            case 1: // 星期一
                dayOfWeek = 2;
                break;
            case 2:
                dayOfWeek = 3;
                break;
            case 3:
                dayOfWeek = 4;
                break;
            case 4:
                dayOfWeek = 5;
                break;
            case 5:
                dayOfWeek = 6;
                break;
            case 6:
                dayOfWeek = 7;
                break;
            case 7: // 星期日
                dayOfWeek = 1;
                break;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The week is added before the weekday is set, so the result is the requested weekday in
        // the week after date's week; from a Wednesday with day 1 this gives the Monday five days
        // later, at the same time of day.
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return cal.getTime();
    }

    /**
     * 获取周期性会议重复时间
     * 
     * @param periodicity
     *            周期性实体类
     * @param startDate
     *            会议开始时间
     * @return
     */
    public static Date getMeetingPeriodicityFirstDate(MeetingPeriodicity periodicity, Date startDate) throws BusinessException {
        // Scope holds the target weekday (1 Monday to 7 Sunday) for the weekly type or the target
        // day of month for the monthly type; Integer.parseInt throws NumberFormatException if it
        // is not a plain integer, and that propagates.
        int type = periodicity.getPeriodicityType();
        int day = Integer.parseInt(periodicity.getScope()); // 范围
        if (type == MeetingConstant.PeriodicityTypeEnum.week.key()) { // 按周
            int dayOfWeek = MeetingDateUtil.getDayOfWeek(startDate);
            // The target weekday has already passed this week, so the next week's one is used: a
            // Thursday start (4) with scope 2 moves to the following Tuesday, five days later.
            if (day < dayOfWeek) { // 今天的下周
                startDate = MeetingDateUtil.addWeek(startDate, day);
            }
            else if (day > dayOfWeek) { // 本周剩余时间
                // The target is still ahead this week: a Thursday start with scope 6 adds 2 days
                // to reach Saturday. When the scope equals the start's weekday, the start is
                // already an occurrence and is kept.
                startDate = DateUtil.addDay(startDate, day - dayOfWeek);
            }
        }
        else if (type == MeetingConstant.PeriodicityTypeEnum.month.key()) { // 按月

            // Zero-pads the day so the string built below reads as year-month-day with two digits,
            // e.g. scope 5 becomes "05".
            String daystr = String.valueOf(day);
            if (day < 10) {
                daystr = "0" + daystr;
            }

            // A target day earlier than the start's day has passed this month, so the occurrence
            // is taken one month later; an equal or later day stays in the current month.
            if (day < MeetingDateUtil.getDayOfMonth(startDate)) { // 取下个月同一时间
                try {
                    // Takes the first seven characters of DateUtil's default format as year and
                    // month, appends the padded day and parses; any failure is swallowed and
                    // startDate is returned as given.
                    String sDate = DateUtil.format(startDate).substring(0, 7) + "-" + daystr;
                    Date newDate = DateUtil.parse(sDate);

                    startDate = DateUtil.addMonth(newDate, 1);
                }
                catch (Exception e) {
                }

            }
            else { // 取当月同一时间
                try {
                    Date gDate = DateUtil.parse(DateUtil.format(startDate, "yyyy-MM") + "-" + day);
                    Date lastDayInMonth = Datetimes.getLastDayInMonth(startDate);
                    // If the built date lies after the month's last day, that last day is used
                    // instead, so a scope beyond the month's length is clamped.
                    if (lastDayInMonth.getTime() < gDate.getTime()) {
                        startDate = lastDayInMonth;
                    }
                    else {
                        startDate = gDate;
                    }
                }
                catch (Exception e) {
                }

            }
        }

        // For a type that is neither weekly nor monthly, the start date comes back as given.
        return startDate;
    }

    /**
     * 根据现在时间获得下一个开始时间
     * 
     * @param periodicity
     *            周期性实体类
     * @param startDate
     *            会议开始时间
     * @return
     */
    public static Date getMeetingPeriodicityNextDate(MeetingPeriodicity periodicity, Date startDate) throws BusinessException {
        // Treats startDate as an existing occurrence, steps to the next one, then pulls the result
        // inside the periodicity's start and end bounds.
        int type = periodicity.getPeriodicityType();
        int day = Integer.parseInt(periodicity.getScope()); // 范围

        if (type == MeetingConstant.PeriodicityTypeEnum.week.key()) { // 按周
            // Weekly: the same weekday in the following week, via addWeek.
            startDate = MeetingDateUtil.addWeek(startDate, day);
        }
        else if (type == MeetingConstant.PeriodicityTypeEnum.month.key()) { // 按月
            try {
                // Monthly: moves one month ahead, keeps the clock time as HH:mm:ss, and rebuilds
                // the date on the scope day of that month; the scope day is applied afresh each
                // time, so a month that was clamped does not shift later months.
                Date nextDate = DateUtil.addMonth(startDate, 1);
                String startTime = DateUtil.format(nextDate, "HH:mm:ss");
                Date sDate = DateUtil.parse(DateUtil.format(nextDate, "yyyy-MM") + "-" + day + " " + startTime);
                Date lastDayInMonth = Datetimes.getLastDayInMonth(nextDate);

                // If the built date is after the month's last day, the last day is used at the
                // same clock time.
                if (lastDayInMonth.getTime() < sDate.getTime()) {
                    startDate = DateUtil.parse(DateUtil.format(lastDayInMonth, "yyyy-MM-dd") + " " + startTime);
                }
                else {
                    startDate = sDate;
                }
            }catch (Exception e) {
            }
        }
        else {
            // Any other type treats the scope as a step in days: scope 3 gives an occurrence every
            // three days.
            startDate = DateUtil.addDay(startDate, day);
        }

        // A result that still lies before the periodicity's start is replaced by the first
        // occurrence computed from that start.
        if (periodicity.getStartDate().after(startDate)) {
            startDate = MeetingDateUtil.getMeetingPeriodicityFirstDate(periodicity, periodicity.getStartDate());
        }

        // Null marks that no occurrence remains within the end date; both list methods below stop
        // their loops on it.
        if (startDate.after(periodicity.getEndDate())) {
            startDate = null;
        }

        return startDate;
    }

    /**
     * 获取周期性会议所有时间
     * 
     * @param periodicity
     *            周期性实体类
     * @param beginDate
     *            开始时间
     * @return
     */
    public static List<Date[]> getPeriodicityAllStartAndEndDates(MeetingPeriodicity periodicity, Date beginDate)
            throws BusinessException {
        // An explicit beginDate replaces the periodicity start as the point from which occurrences
        // are found; the end bound always comes from the periodicity.
        Date startDate = periodicity.getStartDate();
        if (beginDate != null) {
            startDate = beginDate;
        }
        List<Date[]> dateList = new ArrayList<Date[]>();
        Date pStartDate = MeetingDateUtil.getMeetingPeriodicityFirstDate(periodicity, startDate); // 周期开始时间
        Date pEndDate = periodicity.getEndDate(); // 周期结束时间
        Date curDate = pStartDate; // 当前时间
        // A do-while loop, so the first occurrence is added even when it already lies after the
        // end date.
        do {
            String date = DateUtil.format(curDate, MeetingConstant.DateFormatEnum.yyyyMMdd.key());
            // Slots: 0 meeting start, 1 meeting end, 2 room booking start, 3 room booking end.
            // Slots 2 and 3 stay null when no room booking start time is set, and any slot whose
            // parse fails stays null.
            Date[] meetingDates = new Date[4];
            try {
                meetingDates[0] = DateUtil.parse(date + " " + periodicity.getStartHHmmss(),
                        MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                meetingDates[1] = DateUtil.parse(date + " " + periodicity.getEndHHmmss(),
                        MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                // Overnight meetings: an end clock time earlier than the start, such as 22:00:00
                // to 02:00:00, moves to the next day.
                meetingDates[1] = addDayOfEndDate(meetingDates[0], meetingDates[1]);// 周期性会议结束时间+1天处理
                if (Strings.isNotBlank(periodicity.getRoomAppStartHHmmss())) { // 会议室申请时间
                    meetingDates[2] = DateUtil.parse(date + " " + periodicity.getRoomAppStartHHmmss(),
                            MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                    meetingDates[3] = DateUtil.parse(date + " " + periodicity.getRoomAppEndHHmmss(),
                            MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                    meetingDates[3] = addDayOfEndDate(meetingDates[2], meetingDates[3]);// 会议室申请结束时间+1天处理
                }
            }
            catch (Exception e) {
            }

            dateList.add(meetingDates);
            // The loop stops when the next occurrence is null or falls after the end date.
            curDate = MeetingDateUtil.getMeetingPeriodicityNextDate(periodicity, curDate); // 获得下一个周期时间
        } while (curDate != null && curDate != null && !curDate.after(pEndDate));
        return dateList;
    }

    /**
     * 获取周期性会议所有时间
     * 
     * @param periodicity
     *            周期性实体类
     * @return
     */
    public static List<Date> getPeriodicityAllDates(MeetingPeriodicity periodicity) throws BusinessException {
        // Unlike the method above, this always starts from the periodicity's own start date and
        // yields day values formatted and parsed with the yyyyMMdd key.
        Date startDate = periodicity.getStartDate();
        List<Date> dateList = new ArrayList<Date>();
        Date pStartDate = MeetingDateUtil.getMeetingPeriodicityFirstDate(periodicity, startDate); // 周期开始时间
        Date pEndDate = periodicity.getEndDate(); // 周期结束时间
        Date curDate = pStartDate; // 当前时间
        do {
            String date = DateUtil.format(curDate, MeetingConstant.DateFormatEnum.yyyyMMdd.key());
            // The current moment is kept if the parse fails.
            Date meetingDates = new Date();
            try {
                meetingDates = DateUtil.parse(date, MeetingConstant.DateFormatEnum.yyyyMMdd.key());
            }
            catch (Exception e) {
            }

            dateList.add(meetingDates);
            curDate = MeetingDateUtil.getMeetingPeriodicityNextDate(periodicity, curDate); // 获得下一个周期时间
        } while (curDate != null && !curDate.after(pEndDate));
        return dateList;
    }

    /**
     * 比较date1 和 date2
     * 
     * @return true : date1 > date2 ; false : date1 <= date2
     * 
     */
    public static boolean compareDate(Date date1, Date date2) throws BusinessException {
        // Strictly later: equal dates give false; a null argument is not checked.
        return date1.compareTo(date2) > 0;
    }

    /**
     * 按字符串顺序比较date1 和 date2
     * 
     * @return true : date1 > date2 ; false : date1 <= date2
     * 
     */
    public static boolean compareDate(String date1, String date2) throws BusinessException {
        // Lexicographic, so it follows time order only when both strings share one fixed-width
        // layout; for example "9:00" compares greater than "10:00".
        return date1.compareTo(date2) > 0;
    }

    /**
     * 判断date1日期是否等于date2日期
     * 
     * @param date1
     * @param date2
     * @return
     */
    public static boolean equalDate(Date date1, Date date2) throws BusinessException {
        // Same calendar day, by comparing the formatted day strings, so times of day are ignored.
        return DateUtil.format(date1, MeetingConstant.DateFormatEnum.yyyyMMdd.key()).equals(
                DateUtil.format(date2, MeetingConstant.DateFormatEnum.yyyyMMdd.key()));
    }

    /**
     * 开始时间晚于结束时间时，结束时间+1天处理
     */
    public static String addDayOfEndDate(String beginDate, String endDate) throws BusinessException {
        // Null or empty inputs are returned as given. dealMeetingDateParameter pads both values to
        // seconds first, so the string comparison follows time order.
        if (Strings.isNotEmpty(beginDate) && Strings.isNotEmpty(endDate)) {
            if (MeetingDateUtil.compareDate(beginDate, endDate)) { // 开始时间与结束时间
                try {
                    // On a parse or format failure the original endDate string is returned;
                    // otherwise the next day is formatted with the yyyyMMddHHmmss key.
                    endDate = Datetimes.format(Datetimes.addDate(Datetimes.parse(endDate), 1),
                            MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                }
                catch (Exception e) {
                }
            }
        }
        return endDate;
    }

    /**
     * 开始时间晚于结束时间时，结束时间+1天处理
     */
    public static Date addDayOfEndDate(Date beginDate, Date endDate) throws BusinessException {
        // Date form of the same rule: an end earlier than the start moves one day later; equal
        // times are left alone.
        if (beginDate != null && endDate != null) {
            if (MeetingDateUtil.compareDate(beginDate, endDate)) { // 开始时间与结束时间
                try {
                    endDate = DateUtil.addDay(endDate, 1);
                }
                catch (Exception e) {
                }
            }
        }
        return endDate;
    }

    /**
     * Labels a timestamp relative to today: today or tomorrow gets a label plus the time part, and
     * any other date gets yyyy-MM-dd. datetimeStyle must format to at least 11 characters with the
     * date in the first 11; with "yyyy-MM-dd HH:mm", only the HH:mm part follows the label.
     */
    public static String getDateTime(Date srcDate, String datetimeStyle) {
        long todayFirstTime = Datetimes.getTodayFirstTime().getTime();
        // The windows are fixed 24-hour spans in milliseconds from the start of today: today is
        // [start, start + 86,400,000) and tomorrow is the span after it.
        long todayLastTime = todayFirstTime + 1000 * 60 * 60 * 24;
        long tomorrowLastTime = todayLastTime + 1000 * 60 * 60 * 24;

        // A null date shows a localized placeholder label.
        if (srcDate == null) {
            return ResourceUtil.getString("collaboration.project.nothing.label");
        }
        long srcDateStamp = srcDate.getTime();
        if (todayFirstTime <= srcDateStamp && srcDateStamp < todayLastTime) {
            String dateTime = Datetimes.format(srcDate, datetimeStyle);
            return ResourceUtil.getString("menu.tools.calendar.today") + dateTime.substring(11);
        }
        else if (todayLastTime <= srcDateStamp && srcDateStamp < tomorrowLastTime) {
            String dateTime = Datetimes.format(srcDate, datetimeStyle);
            return ResourceUtil.getString("menu.tools.calendar.tomorrow") + dateTime.substring(11);
        }
        return Datetimes.format(srcDate, "yyyy-MM-dd");

    }

    /**
     * 处理周期性时间
     * 
     * @param oldDate
     *            old 时间
     * @param newDate
     *            new 时间
     * @return
     */
    public static Date getMeetingNewDate(Date oldDate, Date newDate) {
        // Joins the calendar day of oldDate with the clock time of newDate, so a new time of
        // 14:30:00 lands at 14:30:00 on oldDate's day. If formatting or parsing fails, newDate is
        // returned unchanged.
        Date meetingDate = newDate;
        try {
            String day = DateUtil.format(oldDate, MeetingConstant.DateFormatEnum.yyyyMMdd.key());
            String time = DateUtil.format(newDate, MeetingConstant.DateFormatEnum.HHmmss.key());
            String strNewDate = day + " " + time;
            meetingDate = Datetimes.parse(strNewDate);
        }
        catch (Exception e) {
        }
        return meetingDate;
    }
}
