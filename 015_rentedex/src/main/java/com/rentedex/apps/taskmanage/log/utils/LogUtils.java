/*
 * Formats dates and date changes for task operation log entries into display text. Both
 * formatLogDate forms print month and day, add a two-digit year when the year differs from the
 * current one, and then add a localized weekday label chosen by getDayForWeek. The flagged form
 * keeps the last date per thread so that a repeated day is printed once. formateUpdateDate builds
 * the message for a changed date field, and checkDateUpdate picks out the four date-update
 * operation types.
 */
package com.rentedex.apps.taskmanage.log.utils;

import com.rentedex.apps.taskmanage.log.enums.OperLogTypeEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class LogUtils {

	/**
	 * The last date passed to formatLogDate(Date,int) on the current thread. Consecutive entries
	 * from the same day compare against it so the date is written only once.
	 */
	private static final ThreadLocal<Date> date = new ThreadLocal<Date>();
	/**
	 * The year test compares Date.getYear values, which count years since 1900, against the
	 * current clock, so a date in this year prints as MM-dd and any other as yy-MM-dd, with the
	 * weekday text appended directly.
	 */
	public static String formatLogDate(Date operDate){
		Date now = new Date();
		int operYear = operDate.getYear();
		int year = now.getYear();
		StringBuilder operDateStr = new StringBuilder();
		if(year == operYear){
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			operDateStr.append(format.format(operDate));
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
			operDateStr.append(format.format(operDate));
		}
		operDateStr.append(ResourceUtil.getString(
				new StringBuilder("taskmanage.log.record.label.dayofweek.")
				.append(getDayForWeek(operDate)).toString()));
		return operDateStr.toString();
	}


	/**
	 * Calendar numbers the days from Sunday as 1 to Saturday as 7; this remaps them to Monday 1
	 * through Saturday 6 and Sunday 7, the suffixes of the dayofweek label keys.
	 */
	private static int getDayForWeek(Date operDate) {
		Calendar c = Calendar.getInstance();
		c.setTime(operDate);
		int dayForWeek = 0;
		if(c.get(Calendar.DAY_OF_WEEK) == 1){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	/**
	 * With flag 0 the date is always written; otherwise it is written only when the day differs
	 * from the previous call on this thread, and a repeat gives an empty string. For example, days
	 * A, A, B with flags 0, 1, 1 give a date for A, an empty string, then a date for B.
	 */
	public static String formatLogDate(Date operDate,int flag){
		Date now = new Date();
		int operYear = operDate.getYear();
		int year = now.getYear();
		StringBuilder operDateStr = new StringBuilder();
		// DateUtils.isSameDay rejects a null date, so a nonzero flag needs an earlier call on the
		// same thread to have set the last date.
		if(flag == 0 || !DateUtils.isSameDay(operDate, date.get())){
			if(year == operYear){
				SimpleDateFormat format = new SimpleDateFormat("MM-dd");
				operDateStr.append(format.format(operDate));
			}else{
				SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
				operDateStr.append(format.format(operDate));
			}
			operDateStr.append(" <br>").append(ResourceUtil.getString(
					new StringBuilder("taskmanage.log.record.label.dayofweek.")
					.append(getDayForWeek(operDate)).toString()));
		}
		// Stored even when nothing was written, so each call compares against the entry just
		// before it.
		date.set(operDate);
		return operDateStr.toString();
	}

	public static String getHourMin(Date operDate){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(operDate);
	}

	public static boolean checkDateUpdate(int key){
		if(OperLogTypeEnum.updatePlanBeginDate.getKey() == key
				|| OperLogTypeEnum.updatePlanEndDate.getKey() == key
				|| OperLogTypeEnum.updateRealBeginDate.getKey() == key
				|| OperLogTypeEnum.updateRealEndDate.getKey() == key){
			return true;
		}
		return false;
	}

	/**
	 * Reads both values as yyyy-MM-dd HH:mm and throws ParseException for a side it must parse but
	 * cannot. When StringUtil.checkNull flags one side, that side shows the empty label and the
	 * other side is parsed and wrapped in an inline-block div. The two results fill contentKey's
	 * message as its arguments.
	 */
	public static String formateUpdateDate(String contentKey, String before, String after) throws ParseException {
		SimpleDateFormat allDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date beforeDate = new Date();
		Date afterDate = new Date();
		StringBuilder logContent = new StringBuilder();
		// Marker time meaning "date only": 23:59 for the plan end date key and 00:00 for any other
		// key. A plan end at 23:59 prints as yyyy-MM-dd, while one at 18:30 keeps its time.
		int hourCate = 0;
		int minuteCate = 0;
		if("taskmanage.log.record.label.updatePlanEndDate".equals(contentKey)){
			hourCate = 23;
			minuteCate = 59;
		}
		if(StringUtil.checkNull(before)){
			afterDate = allDateFormat.parse(after);
			if(afterDate.getHours() == hourCate && afterDate.getMinutes() == minuteCate)
				after = ymdDateFormat.format(afterDate);
			else
				after = allDateFormat.format(afterDate);
			after = new StringBuilder("<div class=\"display_inline-block\">").append(after).append("</div>").toString();
			logContent.append(ResourceUtil.getString(contentKey,ResourceUtil.getString("taskmanage.log.record.label.empty"),after));
		}else if(StringUtil.checkNull(after)){
			beforeDate = allDateFormat.parse(before);
			if(beforeDate.getHours() == hourCate && beforeDate.getMinutes() == minuteCate)
				before = ymdDateFormat.format(beforeDate);
			else
				before = allDateFormat.format(beforeDate);
			before = new StringBuilder("<div class=\"display_inline-block\">").append(before).append("</div>").toString();
			logContent.append(ResourceUtil.getString(contentKey,before,ResourceUtil.getString("taskmanage.log.record.label.empty")));
		}else{
			beforeDate = allDateFormat.parse(before);
			afterDate = allDateFormat.parse(after);
			if(afterDate.getHours() == hourCate && afterDate.getMinutes() == minuteCate)
				after = ymdDateFormat.format(afterDate);
			else
				after = allDateFormat.format(afterDate);
			if(beforeDate.getHours() == hourCate && beforeDate.getMinutes() == minuteCate)
				before = ymdDateFormat.format(beforeDate);
			else
				before = allDateFormat.format(beforeDate);
			logContent.append(ResourceUtil.getString(contentKey,before,after));
		}
		return logContent.toString();
	}
}
