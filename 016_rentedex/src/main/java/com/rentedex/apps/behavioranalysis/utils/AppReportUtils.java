/*
 * Converts a duration in minutes into a days, hours and minutes triple, then renders that triple
 * as localized text. A day is either 1440 minutes or, for working time, the per-day work minutes
 * that WorkTimeManager reports for the current year and the user's login account. The result of
 * convertMinute2Time is meant as input to convertTime2String.
 */
package com.rentedex.apps.behavioranalysis.utils;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.Calendar;

import org.apache.commons.logging.Log;

public class AppReportUtils {

    private static final Log LOGGER = CtpLogFactory.getLog(AppReportUtils.class);

    /**
     * 将分钟转换为时间
     */
    public static Long[] convertMinute2Time(Long minutes, Boolean isWork, User user, WorkTimeManager workTimeManager) {
        // Null or zero minutes give all zeros, which convertTime2String renders as an empty
        // string.
        if (minutes == null || minutes == 0) {
            return new Long[]{0L, 0L, 0L};
        }
        // 一天的分钟数
        int dayH = 1 * 24 * 60;
        int workTime=0;
        // isWork is unboxed here, so it must not be null.
        if (isWork){	
		   Calendar cal = Calendar.getInstance();
	        int year = cal.get(Calendar.YEAR);
	        try {
	            workTime =   workTimeManager.getEachDayWorkTime(year,user.getLoginAccount());
	        } catch (WorkTimeSetExecption e) {
	            // On failure workTime stays 0, so the zero check below returns all zeros.
	            LOGGER.error("", e);
	        }
	        if (workTime == 0){
	        	return new Long[]{0L, 0L, 0L};
	        }
        	dayH = workTime;
        }
        
            
        // Example: 1500 minutes with a calendar day gives 1 day, 60 left, so 1 hour 0 minutes.
        // With a 480-minute work day it gives 3 days and again 1 hour 0 minutes.
        long m = minutes;
        // 天
        long day = (m / (dayH));
        // 时
        long d1 = (m % (dayH));
        long hour = (d1 / 60);
        // 分
        long minute = d1 % 60;
        return new Long[]{day, hour, minute};
    }



    /**
     * Needs at least three elements, ordered as days, hours and minutes; parts that are zero or
     * negative are left out.
     */
    public static String convertTime2String(Long[] date) {
        StringBuilder time = new StringBuilder(20);
        if (date[0] > 0) {
            time.append(date[0]).append(ResourceUtil.getString("behavioranalysis.bfaSection.day"));
        }
        if (date[1] > 0) {
            time.append(date[1]).append(ResourceUtil.getString("behavioranalysis.bfaSection.hour"));
        }
        if (date[2] > 0) {
            time.append(date[2]).append(ResourceUtil.getString("behavioranalysis.bfaSection.minute"));
        }
        return time.toString();
    }
}
