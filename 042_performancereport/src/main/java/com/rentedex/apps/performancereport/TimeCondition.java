/*
 * Turns a period code, plus date strings for a custom range, into a half-open range [startDate,
 * endDate). The constructor computes the range once and stores it in final fields, and
 * getTimeDisplay returns the localized label for the code.
 */
package com.rentedex.apps.performancereport;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.joda.time.DateTime;

/**
 *
 * 参数类 内部推 获取起始日期
 */
public class TimeCondition {

    private static final Log LOG = CtpLogFactory.getLog(TimeCondition.class);

    /**
     * Codes outside 0–4 throw IllegalArgumentException, so every constructed instance has a label
     * in map.
     */
    public final int time; //0:本日,1:本周,2:本月,3:历史累计,4:自定义区间

    public final Date startDate;

    public final Date endDate;

    public TimeCondition(int time,String startDate,String endDate) {
        this.time = time;
        if(this.time==0){
            DateTime dt = DateTime.now();
            this.startDate = dt.withTimeAtStartOfDay().toLocalDateTime().toDate();
            // toLocalDate().toDate() yields midnight of the next day, the exclusive end of today.
            this.endDate = dt.withTimeAtStartOfDay().plusDays(1).toLocalDate().toDate();
        }else if(this.time==1){
            Date d = new Date();
            this.startDate = Datetimes.getFirstDayInWeek(d);
            this.endDate = Datetimes.addDate(this.startDate , 7); //本周1:00:00到下周1:00:00
        }else if(this.time==2){
            Date d = new Date();
            this.startDate = Datetimes.getFirstDayInMonth(d);
            this.endDate = Datetimes.addMonth(this.startDate,1); //本月到下月月初
        }else if(this.time==3){
            // Both bounds are null for cumulative history, meaning no limit; callers must handle
            // the nulls.
            this.startDate =null;this.endDate=null;
        }else if(this.time == 4){
            // Only a date is expected here; a null start string becomes "null 00:00:00" and the
            // parse fails with a RuntimeException.
            this.startDate = quietParse(startDate + " 00:00:00" , "yyyy-MM-dd HH:mm:ss");
            DateTime dt = new DateTime(quietParse(endDate, "yyyy-MM-dd").getTime());
            // Moving one day past the parsed end date keeps the whole last chosen day inside the
            // exclusive end.
            this.endDate = dt.plusDays(1).withTimeAtStartOfDay().toLocalDate().toDate();
        }else{
            throw new IllegalArgumentException();
        }
    }

    /**
     * Logs the checked ParseException and rethrows it unchecked, so the constructor needs no
     * throws clause.
     */
    private Date quietParse(String dateStr, String pattern) { //工具类不该输出Exception,输出运行时Exception.
        try {
            return DateUtil.parse(dateStr, pattern);
        } catch (ParseException e) {
            LOG.error("日期转换出错:", e); throw new RuntimeException(e);
        }
    }

    /**
     * The field initializer runs before the constructor body and builds the labels again for every
     * instance.
     */
    Map<Integer,String> map = new HashMap<Integer, String>(){
        private static final long serialVersionUID = 1L;

        {
            put(0 , ResourceUtil.getString("report.onelinework.time.nowDay"));
            put(1 , ResourceUtil.getString("report.onelinework.time.nowWeek"));
            put(2 , ResourceUtil.getString("report.onelinework.time.nowMonth"));
            put(3 , ResourceUtil.getString("report.onelinework.time.total"));
            put(4 , ResourceUtil.getString("report.onelinework.time.any"));
        }
    };

    public String getTimeDisplay(){
        return map.get(time);
    }
}
