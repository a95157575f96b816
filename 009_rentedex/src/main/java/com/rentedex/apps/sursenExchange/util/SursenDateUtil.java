/*
 * Formats java.util.Date and java.sql.Timestamp values as zero-padded date or date-time strings,
 * and parses such strings back. Most methods read fields through the deprecated Date getters,
 * which use the default time zone, so results follow the server's local clock. Each hand-written
 * formatter pads any part below 10 with a leading "0" and joins the parts with "-", " " and ":".
 * No method checks for null: a null argument throws NullPointerException, while getDateTime
 * returns null when its text does not parse.
 */
package com.rentedex.apps.sursenExchange.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SursenDateUtil {
	
	//	Timestamp时间类型转换为String年月日时分秒 yyyy-mm-dd hh:mi:ss
	 public static  String toLocaleString(Timestamp time) {
		    String localString = "";
		    
		    // getYear counts from 1900 and getMonth from 0, hence the two offsets; a getMonth() of
		    // 0 becomes month 1 and is then padded to "01".
		    Integer year = time.getYear()+1900;
		    Integer month = time.getMonth()+1;
		    Integer day = time.getDate();
		    Integer hour = time.getHours();
		    Integer min = time.getMinutes();
		    Integer sec = time.getSeconds();
		    String yyyy = year.toString();
		    String MM = "";
		    String dd = "";
		    String hh = "";
		    String mm = "";
		    String ss = "";
		    // Each padding branch turns a single digit such as 7 into "07" and leaves 10 and above
		    // as they are, so every part except the year has two digits.
		    if(month<10){
		    	MM = "0"+month;
		    }else{
		    	MM = month.toString();
		    }
		    if(day<10){
		    	dd = "0"+day;
		    }else{
		    	dd = day.toString();
		    }
		    if(hour<10){
		    	hh = "0"+hour;
		    }else{
		    	hh = hour.toString();
		    }
		    if(min<10){
		    	mm = "0"+min;
		    }else{
		    	mm = min.toString();
		    }
		    if(sec<10){
		    	ss = "0"+sec;
		    }else{
		    	ss = sec.toString();
		    }
		    // The result always has the shape yyyy-MM-dd HH:mm:ss on a 24-hour clock, and the
		    // Timestamp's nanoseconds are dropped.
		    localString = yyyy+"-"+MM+"-"+dd+" "+hh+":"+mm+":"+ss;
		    return localString;
	 }
	 
	//	Timestamp时间类型转换为Date(经 yyyy-mm-dd hh:mi:ss 字符串)
	 public static  java.util.Date toLocaleStamp(Timestamp time) {
		    String localString = "";
		    Integer year = time.getYear()+1900;
		    Integer month = time.getMonth()+1;
		    Integer day = time.getDate();
		    Integer hour = time.getHours();
		    Integer min = time.getMinutes();
		    Integer sec = time.getSeconds();
		    String yyyy = year.toString();
		    String MM = "";
		    String dd = "";
		    String hh = "";
		    String mm = "";
		    String ss = "";
		    if(month<10){
		    	MM = "0"+month;
		    }else{
		    	MM = month.toString();
		    }
		    if(day<10){
		    	dd = "0"+day;
		    }else{
		    	dd = day.toString();
		    }
		    if(hour<10){
		    	hh = "0"+hour;
		    }else{
		    	hh = hour.toString();
		    }
		    if(min<10){
		    	mm = "0"+min;
		    }else{
		    	mm = min.toString();
		    }
		    if(sec<10){
		    	ss = "0"+sec;
		    }else{
		    	ss = sec.toString();
		    }
		    localString = yyyy+"-"+MM+"-"+dd+" "+hh+":"+mm+":"+ss;
		   // Parsing the text back with the same pattern gives a Date at whole-second precision in
		   // the default zone, so the result equals the input with its fractional second cut off.
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    java.util.Date times = null;
		    try {
		    	times = sdf.parse(localString);
		    } catch (ParseException e) {
		    	// The ParseException is rethrown as an unchecked IllegalArgumentException, so
		    	// callers do not have to handle a checked exception.
		    	throw new IllegalArgumentException(e);
		    }
				return times;
		}
	 
	 
	// 任意时间转换 yyyy-mm-dd
	 public static  String getDate(Timestamp time) {
		    String date = "";
		    
		    Integer year = time.getYear()+1900;
		    Integer month = time.getMonth()+1;
		    Integer day = time.getDate();
		    
		    String yyyy = year.toString();
		    String MM = "";
		    String dd = "";
		    
		    if(month<10){
		    	MM = "0"+month;
		    }else{
		    	MM = month.toString();
		    }
		    if(day<10){
		    	dd = "0"+day;
		    }else{
		    	dd = day.toString();
		    }
		    
		    // Only the calendar date is kept; the hour and smaller fields are ignored.
		    date = yyyy+"-"+MM+"-"+dd;
		    return date;
	 }
	  /**
	   * Gives the same yyyy-MM-dd result as the Timestamp overload, for any Date.
	   */
	  public static String getDate(Date time){
		  String date = "";
		    
		    Integer year = time.getYear()+1900;
		    Integer month = time.getMonth()+1;
		    Integer day = time.getDate();
		    
		    String yyyy = year.toString();
		    String MM = "";
		    String dd = "";
		    
		    if(month<10){
		    	MM = "0"+month;
		    }else{
		    	MM = month.toString();
		    }
		    if(day<10){
		    	dd = "0"+day;
		    }else{
		    	dd = day.toString();
		    }
		    
		    date = yyyy+"-"+MM+"-"+dd;
		    return date;
	  }
	 
	 
	  /**
	   * Unlike the Timestamp overload, this stops at minutes and returns yyyy-MM-dd HH:mm with no
	   * seconds.
	   */
	  public static String toLocaleString(Date time) {
		    String localString = "";
		    
		    Integer year = time.getYear()+1900;
		    Integer month = time.getMonth()+1;
		    Integer day = time.getDate();
		    Integer hour = time.getHours();
		    Integer min = time.getMinutes();
		    Integer sec = time.getSeconds();
		    String yyyy = year.toString();
		    String MM = "";
		    String dd = "";
		    String hh = "";
		    String mm = "";
		    
		    if(month<10){
		    	MM = "0"+month;
		    }else{
		    	MM = month.toString();
		    }
		    if(day<10){
		    	dd = "0"+day;
		    }else{
		    	dd = day.toString();
		    }
		    if(hour<10){
		    	hh = "0"+hour;
		    }else{
		    	hh = hour.toString();
		    }
		    if(min<10){
		    	mm = "0"+min;
		    }else{
		    	mm = min.toString();
		    }
		    localString = yyyy+"-"+MM+"-"+dd+" "+hh+":"+mm;
		    return localString;
	  } 
	 // 获取年/
	 public static String year(Timestamp time){
		 Integer years = time.getYear()+1900;
		 return years.toString();
	 }
	  public static String year(Date time){
		  Integer years = time.getYear()+1900;
		  return years.toString();
	  }

	/**
	 * Gives the same text as toLocaleString(Date), but through SimpleDateFormat; a new formatter
	 * is made on each call because SimpleDateFormat instances are not thread-safe.
	 */
	public static String DateTimeToString(Date time){
		  String strTime = "";
		  
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  	strTime = sdf.format(time);
		  	
		  return strTime;
	}
	public static Timestamp getDateTime(String time){
		  java.sql.Timestamp timestamp = null;
		  
		  // The text must start with yyyy-MM-dd HH:mm:ss, and the default lenient parsing rolls
		  // out-of-range fields over into the next unit instead of rejecting them.
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			  Date date = sdf.parse(time);
			  timestamp = new java.sql.Timestamp(date.getTime());
			  
		} catch (ParseException e) {
			
		}
		// This is null when parsing failed, because the ParseException is caught and dropped, so
		// callers must check for null.
		return timestamp;
		  
	}
}
