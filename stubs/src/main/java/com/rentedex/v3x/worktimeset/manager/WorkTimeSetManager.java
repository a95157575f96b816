// Stand-in for the host platform's work calendar settings: every account works Monday to Friday, from worktime.start to
// worktime.end (settings, default 09:00 to 17:00, as WorkTimeManager), with a break from 12:00 to 13:00; no special days.
package com.rentedex.v3x.worktimeset.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.domain.WorkTimeSpecial;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.util.HashMap;
import java.util.Map;

public class WorkTimeSetManager {

    /** The account's regular work time. */
    public WorkTimeCurrency findComnWorkTimeSet(Long accountId) throws WorkTimeSetExecption {
        WorkTimeCurrency time = new WorkTimeCurrency();
        time.setAmWorkTimeBeginTime(SystemProperties.getInstance().getProperty("worktime.start", "09:00"));
        time.setAmWorkTimeEndTime("12:00");
        time.setPmWorkTimeBeginTime("13:00");
        time.setPmWorkTimeEndTime(SystemProperties.getInstance().getProperty("worktime.end", "17:00"));
        return time;
    }

    /** The account's regular work days of the year (and month, where given), by day of the week ("0" Sunday ... "6"). */
    public Map<String, WorkTimeCurrency> findComnWorkDaySet(int year, Long accountId, boolean isGroup, Integer month)
            throws WorkTimeSetExecption {
        Map<String, WorkTimeCurrency> days = new HashMap<String, WorkTimeCurrency>();
        for (int day = 1; day <= 5; day++) {
            days.put(String.valueOf(day), findComnWorkTimeSet(accountId));
        }
        return days;
    }

    /** The account's special days of the year (and month, where given), by day (yyyy/MM/dd): none. */
    public Map<String, WorkTimeSpecial> findSpicalWorkDayMap(int year, Long accountId, boolean isGroup, Integer month)
            throws WorkTimeSetExecption {
        return new HashMap<String, WorkTimeSpecial>();
    }
}
