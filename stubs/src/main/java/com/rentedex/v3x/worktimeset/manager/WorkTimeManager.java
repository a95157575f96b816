// Stand-in for the host platform's work-time calendar: every account works Monday to Friday, from worktime.start
// to worktime.end (settings, default 09:00 to 17:00); the other hours and days are off.
package com.rentedex.v3x.worktimeset.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.util.Calendar;
import java.util.Date;

public class WorkTimeManager {

    private static int minuteOfDay(String setting, String defaultValue) {
        String[] time = SystemProperties.getInstance().getProperty(setting, defaultValue).split(":");
        return Integer.parseInt(time[0].trim()) * 60 + Integer.parseInt(time[1].trim());
    }

    /** The minutes of work in each work day of the year, for the account. */
    public int getEachDayWorkTime(int year, Long accountId) throws WorkTimeSetExecption {
        return minuteOfDay("worktime.end", "17:00") - minuteOfDay("worktime.start", "09:00");
    }

    /** The work time (ms) from start to end, for the account: the part of each work day's hours that lies between them. */
    public Long getDealWithTimeValue(Date start, Date end, Long accountId) throws WorkTimeSetExecption {
        if (start == null || end == null || !end.after(start)) {
            return 0L;
        }
        int from = minuteOfDay("worktime.start", "09:00");
        int to = minuteOfDay("worktime.end", "17:00");
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long worked = 0;
        while (day.getTime().before(end)) {
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                long open = day.getTimeInMillis() + from * 60000L;
                long close = day.getTimeInMillis() + to * 60000L;
                worked += Math.max(0, Math.min(close, end.getTime()) - Math.max(open, start.getTime()));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return worked;
    }

    /** The work days from start to end, for the account: their work time over the work time of one day. */
    public float differDateTime(Date start, Date end, Long accountId) throws BusinessException {
        try {
            return getDealWithTimeValue(start, end, accountId) / (getEachDayWorkTime(0, accountId) * 60000f);
        } catch (WorkTimeSetExecption e) {
            throw new BusinessException(e);
        }
    }

    /** The date moved by this many work days ("+" later, "-" earlier; the unit is "day"), Saturdays and Sundays skipped,
     *  at the same time of day. */
    public Date getComputeDate(Date date, String operator, long amount, String unit, Long accountId) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        for (long moved = 0; moved < amount;) {
            day.add(Calendar.DAY_OF_MONTH, "-".equals(operator) ? -1 : 1);
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                moved++;
            }
        }
        return day.getTime();
    }

    /** A natural duration in minutes (days of 24 hours) as work minutes: each whole day counts one work day's work time,
     *  the rest of a day at most that much. */
    public Long convert2WorkTime(long minutes, Long accountId) throws WorkTimeSetExecption {
        long day = getEachDayWorkTime(0, accountId);
        return minutes / (24 * 60) * day + Math.min(minutes % (24 * 60), day);
    }

    /** When a deadline of this many minutes, counted in natural time, ends from the start. */
    public Date getCompleteDate4Nature(Date start, Long minutes, Long accountId) {
        return new Date(start.getTime() + minutes * 60000L);
    }

    /** When to remind of a deadline this many minutes before it. */
    public Date getRemindDate(Date deadline, Long advanceMinutes) {
        return new Date(deadline.getTime() - advanceMinutes * 60000L);
    }
}
