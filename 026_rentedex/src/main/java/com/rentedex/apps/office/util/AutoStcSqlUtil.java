/*
 * Builds aggregate SQL select-list items for statistics queries and formats the numeric results
 * that come back. generateColumns splits each "column-type" spec and picks one date window per
 * output column: the whole range, each month or each year. It writes the formatted window bounds
 * into one shared map and calls generateColumnsByConditions to emit a count or sum expression that
 * refers to them by placeholder; the joined fragment goes into the same map under "sql".
 * getFirstdayAndLastdaByMonth supplies the month windows. After the query, getAllFace,
 * getValueByMap, doubleToString and getIntValue turn the indexed result keys (alias plus window
 * index) into comma-separated strings.
 */
package com.rentedex.apps.office.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 统计查询的拼接
 * 
 */
public class AutoStcSqlUtil {

    /**
     * Shared static logger; used when the start month cannot be parsed and when the enum lookup
     * fails.
     */
    private static final Log log = LogFactory.getLog(AutoStcSqlUtil.class);
    
    /**
     * Returns one select-list item ending in a comma, or "" when type is neither "count" nor
     * "sum". Keys read from param: conditions (the date column compared with the window),
     * conditionSql (an optional extra predicate), type, column, alis, param (the map holding the
     * date values) and the names of its start and end keys. Date values are not inlined, only
     * ":key" placeholders, so the caller must bind the same map when running the query.
     */
    public static String generateColumnsByConditions(Map<String,Object> param) {
        String conditions =  param.get("conditions").toString();
        String dbType = JDBCAgent.getDBType();
        // On Oracle and PostgreSQL the date column is rendered with to_char as 'yyyy-mm-dd
        // HH24:MI:SS'. The comparison is then made as text against values that generateColumns
        // formats as "yyyy-MM-dd HH:mm:ss"; both sides share the same fixed-width layout, so text
        // order matches time order.
        if(dbType.indexOf("oracle")>-1||dbType.indexOf("postgres")>-1){
            conditions = "to_char("+conditions+",'yyyy-mm-dd HH24:MI:SS')";
        }
        String conditionSql = "";
        if(param.get("conditionSql") != null){
            conditionSql = param.get("conditionSql").toString();
        }
        String type = param.get("type").toString();
        if(type == null){
            return "";
        }
        String toSql = "";
        String column = param.get("column").toString();
        String alis = (param.get("alis") == null ? "":" as "+param.get("alis").toString());
        Object extParam = param.get("param");
        String startDateKey = param.get("startDateKey").toString();
        String endDateKey = param.get("endDateKey").toString();
        Map<String,Object> dateParamer = (extParam != null?(Map<String,Object>)extParam:new HashMap<String,Object>());
        if("count".equals(type)){
            // Which bounds are present in the date map decides the shape. Neither gives a plain
            // aggregate, or one filtered only by conditionSql. Both give a closed window, and one
            // gives an open-ended window.
            if(dateParamer.get(startDateKey) == null && dateParamer.get(endDateKey) == null){
                if(Strings.isNotBlank(conditionSql)){
                    // A CASE without ELSE yields NULL for rows that fail the predicate, and count
                    // skips NULLs, so only matching rows are counted.
                    toSql = "count(case when "+conditionSql+" then "+column+" end)"+alis+",";
                }else{
                    toSql = "count("+column+")"+alis+",";
                }
            }else{
                // The extra predicate is prefixed with "and" here because it follows the date
                // comparison inside the same CASE.
                conditionSql = (Strings.isNotBlank(conditionSql)?" and "+conditionSql:"");
                if(dateParamer.get(startDateKey) != null && dateParamer.get(endDateKey) != null){
                    // Example: conditions "a.d", keys "0startTime"/"0endTime", column "a.id" and
                    // alias "a_id0" give "count(case when a.d>=:0startTime and a.d<=:0endTime then
                    // a.id end) as a_id0,". Both bounds are inclusive.
                    toSql = "count(case when "+conditions+">=:"+startDateKey+" and "+conditions+"<=:"+endDateKey+" "+conditionSql+" then "+column+" end)"+alis+",";
                }else if(dateParamer.get(startDateKey) != null){
                    toSql = "count(case when "+conditions+">=:"+startDateKey+" "+conditionSql +" then "+column+" end)"+alis+",";
                }else{
                    toSql = "count(case when "+conditions+"<=:"+endDateKey+" "+conditionSql+" then "+column+" end)"+alis+",";
                }
            }
        }else if("sum".equals(type)){
            // On SQL Server the summed column is cast to decimal(38,2) before aggregation, so the
            // sum carries two decimal places.
            if(dbType.indexOf("microsoft sql server")>-1){
                column = "cast ("+column+" as  decimal(38,2))";
            }
            if(dateParamer.get(startDateKey) == null && dateParamer.get(endDateKey) == null){
                if(Strings.isNotBlank(conditionSql)){
                    // Sum uses "else 0" so rows outside the condition add zero instead of NULL.
                    toSql = "sum(case when "+conditionSql+" then "+column+" else 0 end)"+alis+",";
                }else{
                    toSql = "sum("+column+")"+alis+",";
                }
            }else{
                conditionSql = (Strings.isNotBlank(conditionSql)?" and "+conditionSql:"");
                if(dateParamer.get(startDateKey) != null && dateParamer.get(endDateKey) != null){
                    toSql = "sum(case when "+conditions+">=:"+startDateKey+" and "+conditions+"<=:"+endDateKey+" "+conditionSql+" then "+column+" else 0  end)"+alis+",";
                }else if(dateParamer.get(startDateKey) != null){
                    toSql = "sum(case when "+conditions+">=:"+startDateKey+" "+conditionSql +" then "+column+" else 0  end)"+alis+",";
                }else{
                    toSql = "sum(case when "+conditions+"<=:"+endDateKey+" "+conditionSql+" then "+column+" else 0 end)"+alis+",";
                }
            }
        }
        return toSql;
    }
    
    /**
     * Each coum entry has the form "table.column-type". For example, "a.fee-sum" gives type "sum",
     * column "a.fee" and alias "a_fee", and conditions is looked up by the prefix "a" to find that
     * table's date column. param must hold "countType" ("0" whole range, "1" per month, anything
     * else per year) and may hold startTime and endTime. The returned map holds the formatted
     * dates under the placeholder keys plus the finished fragment under "sql", so it also serves
     * as the query's parameter map.
     */
    public static Map<String,Object> generateColumns(Map<String,Object> param,Map<String, String> conditions, List<String> coum) {
        // One map is shared by all columns. Per-window keys such as "0startTime" are rewritten
        // with identical values for each column, so every column reuses the same placeholders.
        Map<String, Object> dateParam = new HashMap<String, Object>();
        StringBuilder hsql = new StringBuilder();
        for(String com1 :coum){
            // Splitting uses the first "-" and the first "."; a spec lacking either makes
            // substring throw.
            String type = com1.substring(com1.indexOf("-")+1, com1.length());
            String coums = com1.substring(0, com1.indexOf("-"));
            
            String alis = coums.substring(0, coums.indexOf(".")) + "_"+coums.substring(coums.indexOf(".")+1,coums.length());
            Map<String,Object> pa = new HashMap<String, Object>();
            pa.put("conditions", conditions.get(coums.substring(0, coums.indexOf("."))));
            pa.put("alis", alis);
            // This entry is replaced in every branch below by the formatted date map, so
            // generateColumnsByConditions only ever sees the formatted values.
            pa.put("param", param);
            pa.put("type", type);
            pa.put("column", coums);
            pa.put("startDateKey", "startTime");
            pa.put("endDateKey", "endTime");
            String countType = param.get("countType").toString();
            // Whole-range mode gives one column per spec, bound to "startTime"/"endTime". A
            // missing bound is simply left out of the map, which makes generateColumnsByConditions
            // build an open-ended or unbounded expression.
            if("0".equals(countType)) {
                if (param.get("startTime") != null) {
                    dateParam.put("startTime",
                            Datetimes.formatNoTimeZone(Datetimes.parse(param.get("startTime").toString()), "yyyy-MM-dd HH:mm:ss"));
                }
                if (param.get("endTime") != null) {
                    dateParam.put("endTime",
                            Datetimes.formatNoTimeZone(Datetimes.parse(param.get("endTime").toString()), "yyyy-MM-dd HH:mm:ss"));
                }
                pa.put("param", dateParam);
                hsql.append(generateColumnsByConditions(pa));
            }else if("1".equals(countType)) {
                if (param.get("startTime") != null && param.get("endTime")!=null) {
                    // Per-month mode expects startTime and endTime as "year-month" text; only the
                    // first two "-" parts are used.
                    String startYearStr = param.get("startTime").toString().split("-")[0];
                    String startMounthStr = param.get("startTime").toString().split("-")[1];
                    String endYearStr = param.get("endTime").toString().split("-")[0];
                    String endMounthStr = param.get("endTime").toString().split("-")[1];
                    if(Strings.isNotBlank(startYearStr) && Strings.isNotBlank(startMounthStr) && Strings.isNotBlank(endYearStr) && Strings.isNotBlank(endMounthStr)) {
                        int startYear = Integer.parseInt(startYearStr);
                        int startMounth = Integer.parseInt(startMounthStr);
                        int endYear = Integer.parseInt(endYearStr);
                        int endMounth = Integer.parseInt(endMounthStr);
                        // Counts months with both ends included. Start month 11 and end month 2 of
                        // the following year give 12 + (2 - 11) + 1 = 4 windows, indexed 0 to 3.
                        // If the end precedes the start, the count is zero or negative and no
                        // column is produced for this spec.
                        int length = (endYear - startYear) * 12+(endMounth - startMounth) +1;
                        Date parse = null;
                        try {
                            // Appending "-01" turns the year-month into the first day of the start
                            // month; each window is offset from this base by i months.
                            parse = DateUtil.parse(param.get("startTime").toString() +"-01", "yyyy-MM-dd");
                        } catch (ParseException e) {
                            log.error("", e);
                        }
                        for(int i=0;i<length;i++) {
                            Map<String, String> dateMap = getFirstdayAndLastdaByMonth(parse, i);
                            // A failed parse leaves parse null, so the first window lookup returns
                            // null and the method returns at once, with no "sql" entry.
                            if(dateMap == null) {
                                return dateParam;
                            }
                            pa.put("startDateKey", i+"startTime");
                            pa.put("endDateKey", i+"endTime");
                            dateParam.put(i+"startTime", Datetimes.formatNoTimeZone(Datetimes.parse(dateMap.get("first")),
                                "yyyy-MM-dd HH:mm:ss"));
                            dateParam.put(i+"endTime", Datetimes.formatNoTimeZone(Datetimes.parse(dateMap.get("last")),
                                "yyyy-MM-dd HH:mm:ss"));
                            pa.put("param", dateParam);
                            // The window index is appended to the alias (a_fee0, a_fee1, ...).
                            // This lets getValueByMap and getAllFace read the results back per
                            // window, with forLength equal to the window count.
                            pa.put("alis", alis+i);
                            hsql.append(generateColumnsByConditions(pa));
                        }
                    }
                }
            }else {
                if (param.get("startTime") != null && param.get("endTime")!=null) {
                    // Per-year mode: startTime and endTime are year numbers. The counter starts
                    // one below and is incremented before use, so years Y to Y+2 yield three
                    // windows. Each window runs from 01-01 00:00:00 to 12-31 23:59:59 of its year.
                    int startTime = Integer.parseInt(param.get("startTime").toString())-1;
                    int endTime = Integer.parseInt(param.get("endTime").toString());
                    int length = endTime-startTime;
                    for(int i=0;i<length;i++) {
                        startTime++;
                        String startStr = "";
                        String endStr = ""; 
                        startStr = startTime+"-01-01"+" 00:00:00";
                        endStr = startTime+"-12-31"+" 23:59:59";
                        pa.put("startDateKey", i+"startTime");
                        pa.put("endDateKey", i+"endTime");
                        dateParam.put(i+"startTime", Datetimes.formatNoTimeZone(Datetimes.parse(startStr),
                            "yyyy-MM-dd HH:mm:ss"));
                        dateParam.put(i+"endTime", Datetimes.formatNoTimeZone(Datetimes.parse(endStr),
                            "yyyy-MM-dd HH:mm:ss"));
                        pa.put("param", dateParam);
                        pa.put("alis", alis+i);
                        hsql.append(generateColumnsByConditions(pa));
                    }
                
                }
            }
        }
        //去掉sql语句后面，多余的，
        if(Strings.isNotBlank(hsql.toString()) && hsql.toString().length()>1) {
            // Every fragment ends in a comma, so dropping only the last character leaves a valid
            // comma-separated select list.
            String subStr = hsql.toString().substring(0, hsql.toString().length()-1);
            dateParam.put("sql", subStr);
        }else {
            // When no fragment was produced, "sql" is the empty string.
            dateParam.put("sql", hsql.toString());
        }
        return dateParam;
    }

    /**
     * 统计数据添加每月合计类型
     * @param valueMap 查询到的值公 
     * @param forLength 要遍历的for循环的长度
     * @param countCoums 需要统计的字段 column_type
     * @return
     */
    public static String getAllFace(Map<String, Object> valueMap, int forLength, List<String> countCoums) {
        StringBuilder allFaceStr = new StringBuilder();//所有的合计
        // With forLength above zero, one total is built per window i by adding the values under
        // each key with i appended. For example, countCoums ["a_fee","b_fee"] with forLength 2
        // gives two totals: a_fee0+b_fee0 and a_fee1+b_fee1. Otherwise one total is built over the
        // unindexed keys.
        if(forLength>0) {
            for(int i=0;i<forLength;i++) {
                double allFace = 0.0;
                for(String coums:countCoums) {
                    // Each value goes through doubleToString first, so a missing key counts as 0
                    // and each addend is rounded to two decimals before adding.
                    allFace += Double.parseDouble(doubleToString(valueMap.get(coums+i)));
                }
                allFaceStr.append(doubleToString(allFace)+",");
            }
        }else{
            double allFace = 0.0;
            for(String coums:countCoums) {
                allFace += Double.parseDouble(doubleToString(valueMap.get(coums)));
            }
            allFaceStr.append(doubleToString(allFace)+",");
        }
        String string = allFaceStr.toString();
        // Removes the trailing comma, leaving the totals separated by commas.
        if(Strings.isNotBlank(string)) {
            if(string.length()>1) {
                String subStr = string.substring(0, string.length()-1);
                return subStr;
            }
        }
        return string; 
    }
    
    /**
     * double精确转换
     * @param doubleValue
     * @return
     */
    public static String doubleToString(Object doubleValue) {
        if(doubleValue == null) {
            return "0";
        }
        String returnValue = "0";
        // Formats for the default locale with at most two fraction digits, half-even rounding and
        // no trailing zeros. For example, 1234.5 becomes "1,234.5", which becomes "1234.5" once
        // commas are removed; 2.0 becomes "2".
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(2); 
        
        // Going through String.valueOf accepts both Number objects and numeric text; text that is
        // not a number throws NumberFormatException to the caller.
        returnValue = df.format(Double.valueOf(String.valueOf(doubleValue)));
        return returnValue.replaceAll(",", "");
    }
    
    /**
     * 拼接Map里面的key
     * @param valueMap
     * @param forLength
     * @param valueKey
     * @param type
     * @return
     */
    public static String getValueByMap(Map<String,Object> valueMap,int forLength,String valueKey,String type) {
        StringBuilder returnValue = new StringBuilder();
        // Uses the same indexing as getAllFace: with forLength above zero it reads valueKey+0 to
        // valueKey+(forLength-1), otherwise valueKey alone. Type "Double" rounds to two decimals,
        // "Integer" truncates, and any other type uses the raw text; a missing value becomes "0"
        // in all three cases.
        if(forLength>0) {
            for(int i=0;i<forLength;i++) {
                if("Double".equals(type)) {
                    returnValue.append(doubleToString(valueMap.get(valueKey+i))+",");
                }else if("Integer".equals(type)) {
                    returnValue.append(getIntValue(valueMap.get(valueKey+i))+",");
                }else {
                    returnValue.append((valueMap.get(valueKey+i)!=null?String.valueOf(valueMap.get(valueKey+i))+",":"0,"));
                }
            }
        }else {
            if("Double".equals(type)) {
                returnValue.append(doubleToString(valueMap.get(valueKey))+",");
            }else if("Integer".equals(type)) {
                returnValue.append(getIntValue(valueMap.get(valueKey))+",");
            }else {
                returnValue.append((valueMap.get(valueKey)!=null?String.valueOf(valueMap.get(valueKey))+",":"0,"));
            }
        }
        String string = returnValue.toString();
        // Removes the trailing comma so the values come back comma-separated.
        if(Strings.isNotBlank(string)) {
            if(string.length()>1) {
                String subStr = string.substring(0, string.length()-1);
                return subStr;
            }
        }
        return string;
    }
    
    /**
     * 转换为Integer类型,不成功返回0
     * @param values
     * @return
     */
    public static String getIntValue(Object values) {
        String returnValue = "0";
        if(values == null) {
            return returnValue;
        }
        if(Strings.isNotBlank(values.toString())) {
            try {
                // Parsing as Double first also accepts decimal text. "3.9" gives 3, and "-3.9"
                // gives -3, because intValue truncates toward zero.
                Double b = Double.valueOf(values.toString());
                returnValue = String.valueOf(b.intValue());
            }catch(Exception e) {
                // Text that does not parse yields "0"; blank text also stays "0" through the
                // default.
                return "0";
            }
        }
        return returnValue;
    }
    
    public static String getValueByMap(Map<String, Object> valueMap,String valueKey) {
       // Unlike the other readers, a missing value here yields "" rather than "0".
       return (valueMap == null|| valueMap.get(valueKey)==null?"":valueMap.get(valueKey).toString());
    }
    
    /**
     * 查询月份的第一天与最后一天
     * @param date
     * @param dateLength 往后推的月数
     * @return
     */
    public static Map<String,String> getFirstdayAndLastdaByMonth(Date date,int dateLength) {
        // A null base date yields null; generateColumns treats this as a signal to stop.
        if(date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Shifting by months clamps the day to the target month's length: the 31st moved into a
        // 30-day month lands on the 30th. Only the month matters, because the day is reset below.
        calendar.add(Calendar.MONTH, dateLength); //获取返回值i个月后的时间
        Date theDate = calendar.getTime();
        //第一天
        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        gcLast.setTime(theDate);
        gcLast.set(Calendar.DAY_OF_MONTH, 1); 
        String day_first = Datetimes.formatDate(gcLast.getTime());
        StringBuilder firstBuilder = new StringBuilder();
        firstBuilder.append(day_first);
        firstBuilder.append(" 00:00:00");//用来补时间
        day_first = firstBuilder.toString();
        //最后一天  
        calendar.add(Calendar.MONTH, 1);//在加一个月
        // Moving to the first of the next month and stepping back one day gives the last day
        // whatever the month length, 28 to 31.
        calendar.set(Calendar.DAY_OF_MONTH, 1);//获取了下一个月的第一天
        calendar.add(Calendar.DAY_OF_MONTH, -1);//减去一天就是当月的最后一天
        String day_last = Datetimes.formatDate(calendar.getTime());
        StringBuilder endStr = new StringBuilder();
        endStr.append(day_last);
        endStr.append(" 23:59:59");//用来补时间
        day_last = endStr.toString();
        Map<String,String> map = new HashMap<String, String>();
        map.put("first", day_first);//第一天
        map.put("last", day_last);//最后一天
        return map;
    }
    
    /**
     * 获取所有子类
     * @return
     */
    public static List<String> getItemEmumeIds(EnumNameEnum Enum) {
        // Collects the enum values of the items of the given enum. A failed lookup is logged and
        // leaves the list empty. An empty result is replaced by the single entry "-1", so the list
        // returned is never empty.
        List<String> entitys = new ArrayList<String>();
        // The enum manager is fetched from the application context by bean name on every call.
        EnumManager enumManagerNew = (EnumManager)AppContext.getBean("enumManagerNew");
        List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
        try {
            enumItems = enumManagerNew.getEnumItemByProCode(Enum);
        } catch (BusinessException e) {
            log.error("", e);
        }
        for (CtpEnumItem cei : enumItems) {
            entitys.add(cei.getEnumvalue());
        }
        if (entitys.isEmpty()) {
            entitys.add("-1");
        }
        return entitys;
    }
}
