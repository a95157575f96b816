/*
 * Turns a numeric period choice into a start/end Date pair for statistics queries, using Calendar
 * helpers that shift the current time by whole days in the JVM's default time zone.
 * getStartAndEndDate picks the range and calls the day-start, day-end and days-ago helpers; the
 * remaining helpers convert an epoch-millisecond string to a Date and format a Date as a
 * yyyy-MM-dd day string.
 */
package com.rentedex.apps.m3.statistic.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatisticUtils {

	private static final Log log = LogFactory.getLog(StatisticUtils.class);
	
	/**
	 * dateType 0 is yesterday 00:00:00.000 to 23:59:59.999, 1 is today, 2/3/4 run from 7/30/60
	 * days ago up to now, 5 parses the two millisecond strings; any other value leaves start null
	 * and end now, and a null dateType throws NullPointerException when unboxed.
	 */
	public static Map<String,Date> getStartAndEndDate(Integer dateType,String inputStart,String inputEnd){

		Date start = null;
		Date end = new Date();
		switch (dateType){
			case 0:
				start = getDayStart(-1);
				end = getDayEnd(-1);
				break;
			case 1:
				start = getDayStart(0);
				end = getDayEnd(0);
				break;
			case 2:
				start = getDateAgo(-7);
				break;
			case 3:
				start = getDateAgo(-30);
				break;
			case 4:
				start = getDateAgo(-60);
				break;
			case 5:
				start = timeStampToDate(inputStart);
				end = timeStampToDate(inputEnd);
				break;
		}

		Map<String,Date> map = new HashMap<String, Date>();
		map.put("start",start);
		map.put("end",end);
		return map;
	}

		//得到前几天，时间截至到现在
		public static Date getDateAgo(Integer i) {
			Calendar now = Calendar.getInstance();
			// A negative i moves back and keeps the time of day, e.g. -7 at 14:30 gives 14:30
			// seven days earlier.
			now.add(Calendar.DAY_OF_YEAR, i);

			return now.getTime();
		}

		//得到n天的起点
		public static Date getDayStart(Integer i) {
			Calendar s = Calendar.getInstance();
			s.add(Calendar.DAY_OF_YEAR, i);
			s.set(Calendar.HOUR_OF_DAY, 0);
			s.set(Calendar.MINUTE, 0);
			s.set(Calendar.SECOND, 0);
			s.set(Calendar.MILLISECOND, 0);

			return s.getTime();
		}

		//得到n天的终点
		public static Date getDayEnd(Integer i) {

			Calendar e = Calendar.getInstance();
			e.add(Calendar.DAY_OF_YEAR, i);
			e.set(Calendar.HOUR_OF_DAY, 23);
			e.set(Calendar.MINUTE, 59);
			e.set(Calendar.SECOND, 59);
			e.set(Calendar.MILLISECOND, 999);

			return e.getTime();
		}

		public static Date timeStampToDate(String timestamp){
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			try {
				// Formatting and reparsing at second precision drops milliseconds, e.g. "1000500"
				// yields the Date for 1000000; a null or non-numeric string is logged and returns
				// null.
				Timestamp ts = new Timestamp(Long.parseLong(timestamp));
				String time = sdf.format(ts);
				return sdf.parse(time);
			}catch (Exception e){
				log.error(e);
			}
			return null;
		}

		public static String DataToString(Date date){
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
			return sdf.format(date);
		}
}
