/*
 * Static, stateless helpers for knowledge-document pages: an HTML link that calls a page script to
 * open a document, an advanced-search condition turned into an extra query clause with named
 * parameters, dates clamped to the start or end of their day, and a score total and count turned
 * into star classes, star HTML or a one-decimal average. The two star helpers round the average to
 * the nearest half by reading the two decimals of its "0.00" text.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class KnowledgeUtils {
	/**
	 * @Method convertToLink 转换成可跳转的的文档连接
	 * @param showName 显示名称
	 * @param title 文档名称
	 * @param id 文档id
	 * @param frType 文档类型
	 * @return String 连接
	 */
	public static String convertToLink(String showName,String title,long id,long frType, Long projectTypeId){
		// Uses a display limit of 20 characters for showName.
		return convertToLink(showName,title,id,frType,projectTypeId, 20);
	}
	public static String convertToLink(String showName,String title,long id,long frType){
		// Passes a null projectTypeId, which string concatenation writes into the link as the text
		// null.
		return convertToLink(showName,title,id,frType,null);
	}
	public static String convertToLink(String showName,String title,long id,long frType, Long projectTypeId, int limitLength){
            // Title and shortened show name go through Strings.toHTML; the three ids are
            // concatenated as they are into the script call, each in single quotes.
            return "<a class='link-blue' href=\"javascript:folderOpenFunById('"+id + "','" + frType+"','"+projectTypeId+"')\" title=\"" + Strings.toHTML(title) + "\">" + Strings.toHTML(Strings.getLimitLengthString(showName, limitLength,"..")) + "</a>";
	}
	/**
	 * filterNull 将null转化为0
	 * @param count
	 * @return
	 */
	public static int filterNull(Number count){
		return count == null ? 0 : count.intValue();
	}

	public static StringBuilder getSeniorSQL(StringBuilder sql,Map params,Map sqlAttr){
		// Expects condition as table_column_type_operator, e.g. doc_title_String_like with value
		// abc appends " and doc.title like:title" and binds title to %abc%. A blank condition, a
		// null or empty value, or "[, ]" (the text of a list of two empty strings) returns sql
		// untouched.
		String condition =(String) params.get("condition");
		Object _val = params.get("value");
		if(Strings.isBlank(condition) || "".equals(_val) || null == _val || "[, ]".equals(_val.toString()) ){
			return sql;
		}
		// Fewer than four underscore parts throws ArrayIndexOutOfBoundsException; parts beyond the
		// fourth are ignored.
		String[] conditions = condition.split("_");
		String tName = conditions[0];//表名
		String attr = conditions[1];//列名
		String type = conditions[2];//列类型
		String operate = conditions[3];//操作
		//表名、列名和操作直接拼入hql，只接受不含空格和引号的字符
		if(!tName.matches("\\w+") || !attr.matches("\\w+") || !operate.matches("[\\w<>=!]+")){
			return sql;
		}
		// The search form's equal becomes the query's =; other operators are used as given.
		if("equal".equals(operate)){//高级查询的操作需要转换成hql中的操作
			operate = "=";
		}
		// Types other than Long, String, LinkedList and Date append nothing and bind nothing.
		if("Long".equals(type)){
			sql.append(" and " + tName + "." + attr + " " + operate + ":" + attr);
			sqlAttr.put(attr,Long.valueOf((String)_val));
		}
		if("String".equals(type)){
			sql.append(" and " + tName + "." + attr + " " + operate + ":" + attr);
			if("like".equals(operate)){
				sqlAttr.put(attr,"%"+_val+"%");
			}else{
				sqlAttr.put(attr,_val);
			}
			
		}
		if("LinkedList".equals(type)){
			List list = (List)_val;
			// Binds the text after the first | of the second list element, e.g. "name|42" binds
			// 42; with no | the whole string is parsed.
			String str = (String)list.get(1);
			String createrId = str.substring(str.indexOf("|")+1);
			sql.append(" and " + tName + "." + attr + " " + operate + ":" + attr);
			sqlAttr.put(attr,Long.valueOf(createrId));
		}
		if("Date".equals(type)){
			List list = (List)_val;
			// Either bound may be blank and is then skipped; the start binds as attr0 with >= and
			// the end as attr1 with <= plus 23:59:59, so the whole end day is included.
			if(!"".equals(((String)list.get(0)).trim())){
				sql.append(" and " + tName + "." + attr + " >= " + ":" + attr+"0");
				sqlAttr.put(attr+"0",Datetimes.parse(((String)list.get(0)).trim()));
			}
			if(!"".equals(((String)list.get(1)).trim())){
				sql.append(" and " + tName + "." + attr + " <= " + ":" + attr+"1");
				sqlAttr.put(attr+"1",Datetimes.parse(((String)list.get(1)).trim() + " 23:59:59"));
			}
			
		}
		return sql;
	}
    
    /**
     * @Method getFirstTime 获得日期的0时0分0秒0秒的日期
     * @param dateTime
     *
     * @return Object
     * 
     * String 时默认以 yyyy-MM-dd 传值
     */
    public static Object getFirstTime(Object dateTime){
        // Dispatches on runtime type; null and any other type come back unchanged.
        if(dateTime instanceof Date){
            return getFirstTime((Date)dateTime);
        }
        if(dateTime instanceof String){
            return getFirstTime((String)dateTime);
        }
        return dateTime;
    }
    /**
     * @Method getLastTime 获得日期的23时59分59秒999 的日期
     * @param dateTime
     *
     * @return Object
     *
     * 
     * String 时默认以 yyyy-MM-dd 传值
     */
    public static Object getLastTime(Object dateTime){
        if(dateTime instanceof Date){
            return getLastTime((Date)dateTime);
        }
        if(dateTime instanceof String){
            return getLastTime((String)dateTime);
        }
        return dateTime;
    }
    /**
     * @Method getFirstTime 获得当前日期的0时0分0秒0毫秒
     *
     * @param dateTime
     * @return Date
     */
    public static Date getFirstTime(Date dateTime){
        if(dateTime == null){
            dateTime = new Date();
        }
        Calendar cal=Calendar.getInstance();
        cal.setTime(dateTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
    public static String getFirstTime(String dateTime){
        // Keeps only the first 10 characters, the yyyy-MM-dd part of a longer timestamp, then
        // appends midnight; a null string throws NullPointerException.
        if(dateTime.length() > 10 ){
            dateTime = dateTime.substring(0, 10);
        }
        return dateTime+" 00:00:00";
    }
    /**
     * @Method getLastTime 获得当前日期的23时59分59秒999
     * @param dateTime
     *
     * @return Date
     */
    public static Date getLastTime(Date dateTime){
        if(dateTime == null){
            dateTime = new Date();
        }
        Calendar cal=Calendar.getInstance();
        cal.setTime(dateTime);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }
    public static String getLastTime(String dateTime){
        // Same truncation as getFirstTime(String), but ends at 23:59:59 without the Date
        // overload's 999 milliseconds.
        if(dateTime.length() > 10 ){
            dateTime = dateTime.substring(0, 10);
        }
        return dateTime+" 23:59:59";
    }

    /**
     * @Method getAvgScoreClass 为图片抽取的获得平均评分等级
     * @param totalScore
     * @param scoreCount
     *
     * @return String
     */
    public static String getAvgScoreClass(Double totalScore,Integer scoreCount){
    	
    	StringBuilder cls = new StringBuilder("stars");
    	totalScore = totalScore == null ? 0d: totalScore;
    	scoreCount = scoreCount == null ? 0: scoreCount;
    	// No scores yields stars0 instead of dividing by zero.
    	if(Integer.valueOf(0).equals(scoreCount)){
    		return cls+"0";
    	}
    	DecimalFormat df = new DecimalFormat("0.00");  
    	String s = df.format(totalScore / scoreCount);
    	// xs is the two digits after the point, e.g. 17 over 5 gives 3.40 and xs 40.
    	Integer xs = Integer.parseInt(s.substring(s.indexOf(".")+1,s.indexOf(".")+3));
    	
    	// Rounds to the nearest half: below 25 keeps the whole part (3.20 gives stars3), 25 to 74
    	// adds _5 (3.40 gives stars3_5), 75 and up moves to the next whole (3.80 gives stars4).
    	if(xs < 25){
    		cls.append(s.substring(0,s.indexOf(".")));
    	}else if(xs >= 25 && xs < 75){
    		cls.append(s.substring(0,s.indexOf("."))+"_"+5);
    	}else if(xs >= 75){
    		cls.append(Integer.valueOf(s.substring(0,s.indexOf(".")))+1);
    	}
    	return cls.toString();
    }

    /**
     * @param totalScore
     * @param scoreCount
     *
     * @return String
     */
    public static String getAvgScoreDom4vPortal(Double totalScore,Integer scoreCount){
    	
    	StringBuilder cls = new StringBuilder("");
    	totalScore = totalScore == null ? 0d: totalScore;
    	scoreCount = scoreCount == null ? 0: scoreCount;
    	if(Integer.valueOf(0).equals(scoreCount)){
    		return "<span class='vportal vp-noStars'></span><span class='vportal vp-noStars'></span><span class='vportal vp-noStars'></span><span class='vportal vp-noStars'></span><span class='vportal vp-noStars'></span>";
    	}
    	DecimalFormat df = new DecimalFormat("0.00");  
    	String s = df.format(totalScore / scoreCount);
    	Integer xs = Integer.parseInt(s.substring(s.indexOf(".")+1,s.indexOf(".")+3));
    	
    	//获得标识
    	double mark = 0;
    	// mark is the average rounded to the nearest half by the same thresholds as
    	// getAvgScoreClass, e.g. 3.40 becomes 3.5.
    	if(xs < 25){
    		mark = Double.valueOf(s.substring(0,s.indexOf(".")));
    	}else if(xs >= 25 && xs < 75){
    		mark = Double.valueOf(s.substring(0,s.indexOf("."))+"."+5);
    	}else if(xs >= 75){
    		mark = Double.valueOf(s.substring(0,s.indexOf(".")))+1;
    	}
    	// Five positions i from 1 to 5: a half star where i - 0.5 equals mark, a full star where i
    	// <= mark, else empty; mark 3.5 gives three full, one half and one empty.
    	for(double i=1;i<6;i++){
    		if(i - 0.5 == mark){//半星
    			cls.append("<span class='vportal vp-Halfstar'></span>");
    		}else if( i <= mark ){
    			cls.append("<span class='vportal vp-Stars'></span>");
    		}else{
    			cls.append("<span class='vportal vp-noStars'></span>");//无星
    		}
    	}
    	return cls.toString();
    }
    /**
     * @Method getAvgScore 为图片抽取的获得平均评分
     * @param totalScore
     * @param scoreCount
     *
     * @return String 一位小数的字符串
     */
    public static String getAvgScore(Double totalScore,Integer scoreCount){
    	
    	totalScore = totalScore == null ? 0d: totalScore;
    	// A null or zero count becomes 1, so the total itself is shown; e.g. 7 over 2 gives 3.5.
    	scoreCount = scoreCount == null || scoreCount == 0 ? 1: scoreCount;
    	DecimalFormat df = new DecimalFormat("0.0");  
    	return df.format(totalScore / scoreCount);
    }
}
