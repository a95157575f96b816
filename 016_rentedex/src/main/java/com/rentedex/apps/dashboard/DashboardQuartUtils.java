/*
 * Static helpers for scheduled dashboard statistics jobs. getCollectorLog builds a monthly run
 * record with query date, success flag and elapsed minutes. getRptCollectorLog fills a log's
 * period bounds from the report-month-type enum. getQuartYearMonth works out which year and period
 * key a run on a given date reports; for the four handled types this is the period before the run
 * date. The other methods shift dates by whole months, move to a month's first or last day, or
 * count whole months between two dates.
 */
package com.rentedex.apps.dashboard;

import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;
import com.rentedex.ctp.util.DateUtil;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 看板工具类，用于生成数据收集日志及计算报表日期。
 */
public class DashboardQuartUtils {

	/**
	 * The report type is set to MONTH whatever module is passed. A non-empty ept marks a failed
	 * run: state 0 with ept as the comment. A null or empty ept gives state 1. Spend time is the
	 * minutes from beginDate to now, truncated, so a run begun 125 s ago records 2.
	 */
	public static RptCollectorLog getCollectorLog(Long time,Date beginDate,String ept,String module) throws ParseException{
		RptCollectorLog log = new RptCollectorLog();
		log.setRptType(RptTypeEnum.MONTH.name());
		log.setIdIfNew();
		log.setCategory(module);
		log.setQueryDate(formatYMD(time));
		log.setRunTime(new Date());
		if (StringUtils.isNotEmpty(ept)) {
			log.setQueryState(0);
			log.setComments(ept);
		} else {
			log.setQueryState(1);
		}
		Long runTime = (System.currentTimeMillis() - beginDate.getTime()) / 60000;
		log.setSpendTime(runTime);
		return log;
	}
	
	/**
	 * Drops the time of day by rebuilding "year-month-day" from Calendar fields and reparsing it.
	 * One is added because Calendar.MONTH counts from zero, so 5 March 2024 becomes "2024-3-5".
	 * Strings are passed because MessageFormat would apply number grouping to an integer year,
	 * writing 2,024.
	 */
	public static Date formatYMD(Long time) throws ParseException{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String dateMessage = "{0}-{1}-{2}";
		return DateUtil.parse(MessageFormat.format(dateMessage,
				String.valueOf(cal.get(Calendar.YEAR)),
				String.valueOf(cal.get(Calendar.MONTH) + 1),
				String.valueOf(cal.get(Calendar.DAY_OF_MONTH))));
	}
	
	/***
	 * 返回当前系统时间偏移n个月后的时间。
	 * 例getDateBefore(-1)为上个月的当前时间
	 * @param n
	 * @return
	 */
	public static Long getDateBefore(int n){
		
		// Calendar.add clamps the day to the target month's length, so 31 March shifted by -1
		// gives the last day of February.
		Calendar cal = Calendar.getInstance(); // 初始化当前日期
		cal.setTime(new Date());
        cal.add(Calendar.MONTH, n);
        return cal.getTimeInMillis();
    }
	
	/***
	 * 返回当前系统时间偏移n个月后的时间。
	 * 例getDateBefore1(-1)为上个月的当前时间
	 * @param n
	 * @return
	 */
	public static Date getDateBefore1(int n){
		
		// Same month shift as getDateBefore, returned as a Date instead of epoch milliseconds.
		Calendar cal = Calendar.getInstance(); // 初始化当前日期
		cal.setTime(new Date());
        cal.add(Calendar.MONTH, n);
        return cal.getTime();
    }

    /***
     * 根据当前日期获得所在月的第一天日期
     * @return
     */
    public static Date getDateFirst(Date sDate) throws ParseException {
        // Sets the day of month to 1 and keeps sDate's time-of-day fields. The value is then
        // formatted and reparsed through DateUtil.
        Calendar cal = Calendar.getInstance();
        cal.setTime(sDate);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String date = DateUtil.getDate(cal.getTime(), "yyyy-MM-dd hh:mm:ss");
        return DateUtil.parse(date);
    }

    /***
     * 根据当前日期获得所在月的最后一天日期
     *
     * @return
     */
    public static Date getDateLast(Date eDate) throws ParseException {
        // getActualMaximum gives the real length of that month, so any date in February 2024 maps
        // to the 29th.
        Calendar cal = Calendar.getInstance();
        cal.setTime(eDate);
        cal.set(Calendar.DAY_OF_MONTH, cal
                .getActualMaximum(Calendar.DAY_OF_MONTH));
        String date = DateUtil.getDate(cal.getTime(), "yyyy-MM-dd hh:mm:ss");
        return DateUtil.parse(date);
    }
    
    /**
     * Counts months between two dates, including both ends when the range covers whole months. The
     * month difference uses edate's own month, while dayAfterEnd only tests whether edate is a
     * month's last day.
     */
    public static  int monthBetween(Date smdate,Date edate) throws ParseException
    { 
    	Calendar cal1 = Calendar.getInstance(); 
    	cal1.setTime(smdate);
    
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(edate);
    	Calendar dayAfterEnd = Calendar.getInstance();
    	dayAfterEnd.setTime(edate);
    	dayAfterEnd.add(Calendar.DAY_OF_MONTH, 1);
    	//  获取两个时间的年份差值和月份差值
    	int year = cal2.get(Calendar.YEAR)-cal1.get(Calendar.YEAR);
    	//获取月份差值
    	int month = cal2.get(Calendar.MONTH)-cal1.get(Calendar.MONTH);
    	//只有当第一个时间DAY_OF_MONTH为1，且第二个加一天表示下个月初第一天。两者分别加或减才能得到整月份。
    	if(cal1.get(Calendar.DAY_OF_MONTH)==1&&dayAfterEnd.get(Calendar.DAY_OF_MONTH)==1){
    		// Both ends are month boundaries. For 1 Jan 2024 to 31 Mar 2024, year 0 and month 2
    		// give 3.
    		int result = year*12+month+1;
    		return result;
    	}else if(((cal1.get(Calendar.DAY_OF_MONTH)!=1)&&dayAfterEnd.get(Calendar.DAY_OF_MONTH)==1)||(cal1.get(Calendar.DAY_OF_MONTH)==1&&(dayAfterEnd.get(Calendar.DAY_OF_MONTH)!=1))||year*12+month<0){
    		// Exactly one end is on a boundary, or the end comes before the start. For 1 Jan to 15
    		// Mar, the result is 2; for 1 Mar to 31 Jan of the same year, the result is -2.
    		int result = year*12+month;
    		return result;
    	}else{
    		// -2 is returned when neither end is on a boundary and the order is forward, for
    		// example 15 Jan to 20 Mar.
    		return -2;
    	}
    } 
    
	/**
	 * 时间后移一个月。
	 * @param time
	 * @return 获取date的下个月
	 * @throws ParseException
	 */
    public static Date addMonth(Long time) throws ParseException{
		// Adds one month with the same end-of-month clamping, so 31 January gives the last day of
		// February.
		Calendar cal = Calendar.getInstance(); 
		cal.setTimeInMillis(time);
        cal.add(Calendar.MONTH, 1);
        return cal.getTime();
	}
	
    /**
     * 获取本月，季度，半年，年的数据收集状态类
     * @param typeEnum
     * @param year
     * @param month
     * @return
     */
    public static RptCollectorLog getRptCollectorLog(RptTypeEnum typeEnum, int year, int month){
	    // The month argument is passed to the enum as the period key. Element 0 of the returned
	    // range is the query begin and element 1 is the end.
	    RptCollectorLog log = new RptCollectorLog();
	    log.setRptType(typeEnum.name());
	    Date[] dateRange = BehaviorWfEnum.RptMonthType.getDateRangeByRptMonthType(year,month);
	    log.setQueryBeginTime(dateRange[0]);
	    log.setQueryEndTime(dateRange[1]);
	    log.setRptYear(year);
	    log.setRptMonth(month);
	    return log;
    }
    
    /**
	 * 根据调度的当前日期,获取调度执行的报表年和报表月份类型
	 * @param typeEnum
	 * @param thisDate
	 * @return [0]year [1]报表月份类型key
	 */
    public static Integer[] getQuartYearMonth(RptTypeEnum typeEnum, Date thisDate){
		// year and key keep -1 and 0 when the type is not one of the four cases below.
		int year = -1;
		int month = -1;
		int key = 0;
		switch(typeEnum){
	    	case YEAR :{
	    		// A yearly run reports on the calendar year before thisDate.
	    		Date beforYearDate = DateUtil.addYear(thisDate, -1);
	    		year = DateUtil.getYear(beforYearDate);
				month = DateUtil.getMonth(beforYearDate);
				key = BehaviorWfEnum.RptMonthType.y13.getKey();
	    		break;
	    	}
	    	case HALF_OF_YEAR :{
	    		// The year is read after stepping six months back, so a January run reports on a
	    		// half of the previous year. The month of that shifted date picks the y14 or y15
	    		// key.
	    		Date beforHalfYearDate = DateUtil.addMonth(thisDate, -6);
	    		year = DateUtil.getYear(beforHalfYearDate);
				month = DateUtil.getMonth(beforHalfYearDate);
	    		if(month<=6){
	    			key = BehaviorWfEnum.RptMonthType.y14.getKey();
	    		}else{
	    			key = BehaviorWfEnum.RptMonthType.y15.getKey();
	    		}
	    		break;
	    	}
	    	case QUARTER :{
	    		// Three months back, the shifted month falls into one of four bands: up to 3, 4 to
	    		// 6, 7 to 9, or above, mapped to q16 to q19.
	    		Date beforQuarterDate = DateUtil.addMonth(thisDate, -3);
	    		year = DateUtil.getYear(beforQuarterDate);
				month = DateUtil.getMonth(beforQuarterDate);
	    		if(month<=3){
	    			key = BehaviorWfEnum.RptMonthType.q16.getKey();
	    		}else if(month>3&&month<=6){
	    			key = BehaviorWfEnum.RptMonthType.q17.getKey();
	    		}else if(month>6&&month<=9){
	    			key = BehaviorWfEnum.RptMonthType.q18.getKey();
	    		}else{
	    			key = BehaviorWfEnum.RptMonthType.q19.getKey();
	    		}
	    		break;
	    	}
	    	case MONTH :{
	    		Date beforMonthDate = DateUtil.addMonth(thisDate, -1);
		    	year = DateUtil.getYear(beforMonthDate);
				month = DateUtil.getMonth(beforMonthDate);
				// For monthly runs the month number of the previous month is itself the period
				// key.
				key = month;
	    		break;
	    	}
	    	default: break;
	    }
		// Element 0 is the report year and element 1 is the period key.
		Integer[] ym = {year, key};
		return ym;
	}
}
