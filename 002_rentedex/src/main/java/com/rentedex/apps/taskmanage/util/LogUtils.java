/*
 * Formats operation-log times for display. getLogDate builds a day heading with a localized
 * weekday name and gives an empty string when the previous entry fell on the same day, getHourMin
 * gives the hour and minute, and isUpdateDate tells whether a log type key is one of the four plan
 * or real begin/end date changes.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class LogUtils {

	/**
	 * 获取当前日期是周几
	 */
	private static int getDayForWeek(Date operDate){
		Calendar c = Calendar.getInstance();
		String clientDate = Datetimes.formatDate(operDate);
		c.setTime(Datetimes.parseNoTimeZone(clientDate, "yyyy-MM-dd"));
		int dayForWeek = 0;
		// Calendar counts Sunday as 1, so Sunday becomes 7 and the other days shift down by one,
		// giving Monday 1 through Sunday 7.
		if(c.get(Calendar.DAY_OF_WEEK) == 1){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	public static String getLogDate(Date currentDate, Date preDate){
		//如果是同一天，不显示日期。
		if(preDate != null && DateUtils.isSameDay(currentDate, preDate)){
			return "";
		}
		StringBuilder operDateStr = new StringBuilder();
		int operYear = DateUtil.getYear(currentDate);
		int year = DateUtil.getYear(new Date());
		// The year is dropped for dates in the current year, so a Sunday this year yields "MM-dd
		// <br>" plus the label for key suffix 7.
		if(year == operYear){
			operDateStr.append(Datetimes.format(currentDate, "MM-dd"));
		}else{
			operDateStr.append(Datetimes.format(currentDate, "yyyy-MM-dd"));
		}
		operDateStr.append(" <br>").append(ResourceUtil.getString("taskmanage.log.record.label.dayofweek." + getDayForWeek(currentDate)));
		preDate = currentDate;
		return operDateStr.toString();
	}

	public static String getHourMin(Date operDate){
		return Datetimes.format(operDate, "HH:mm");
	}
	
	public static boolean isUpdateDate(int key) {
		return OperLogTypeEnum.updatePlanBeginDate.getKey() == key
				|| OperLogTypeEnum.updatePlanEndDate.getKey() == key
				|| OperLogTypeEnum.updateRealBeginDate.getKey() == key
				|| OperLogTypeEnum.updateRealEndDate.getKey() == key;
	}
}
