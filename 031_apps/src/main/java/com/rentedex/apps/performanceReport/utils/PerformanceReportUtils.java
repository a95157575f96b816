/*
 * Static helpers for the performance reports: they work out report date ranges, build chart and
 * HTML table data for online-time statistics, and read a few system settings. reportTimeChange
 * rewrites a caller's params map in place, turning a period code or month choice into start/end
 * date strings. drawChart4Online and drawGridForOnline both take the same row layout, grouping
 * rows by the day at the front of column 2, or of column 3 for the grid. Every date helper reads
 * the clock through Calendar.getInstance(). The only shared state is the logger.
 */
package com.rentedex.apps.performanceReport.utils;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.chart.enums.ChartCatgoryEnum;
import com.rentedex.ctp.report.chart.enums.ChartTypeEnum;
import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.ExtraYaxisNode;
import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.LabelsNode;
import com.rentedex.ctp.reportengine.chart.RentedexChartUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.dee.common.base.util.DateUtils;
import com.rentedex.v3x.util.Datetimes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PerformanceReportUtils {
	/**
	 * Used by stringToDate and getSqlByKey, which log failures and return a fallback value instead
	 * of throwing.
	 */
	private static final Log log = LogFactory.getLog(PerformanceReportUtils.class);
	/**
	 * 判断时间段选择是年月份还是日期，如果是年月份则要选择当前月份的1号到30号或者31号
	 * 
	 * @param params
	 */
	public static void reportTimeChange(Map params){
		// 首先判断是否有时间段查询
		if (params.get("time") != null){
			String start_time = "";
			String end_time = "";
			// params "time" must be a numeric String, or the cast or parse throws. Code 3 and
			// unknown codes fall to default, so start_time and end_time are overwritten with empty
			// strings.
			switch (Integer.parseInt((String) params.get("time"))) {
			case 0: // 今日
				start_time = DateUtil.currentDateDefaultString();
				end_time = DateUtils.getDayAfterToday();
				break;
			case 1: // 本周
				// The same Calendar is set to Sunday and then to Saturday of the current week, as
				// the default-locale Calendar defines that week.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				start_time = DateUtil.format(cal.getTime(),"yyyy-MM-dd");
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
				end_time = DateUtil.format(cal.getTime(),"yyyy-MM-dd");
				break;
			case 2: // 本月
				start_time = DateUtil.getDate(DateUtils.getMonthStartDate(),"yyyy-MM-dd");
				end_time = DateUtil.getDate(DateUtils.getMonthEndDate(),"yyyy-MM-dd");
				break;
			case 4: // 自定义时间
				// Copies the caller's own values back unchanged, so these may be null.
				start_time = (String) params.get("start_time");
				end_time = (String) params.get("end_time");
				break;
			case 5:
				start_time=DateUtil.getYear()+"-01-01";
				end_time=DateUtil.getYear()+"-12-31";
				break;
			default:
				break;
			}
			
			params.put("start_time", start_time);
			params.put("end_time", end_time);
		}else{
			// The month branch runs only when radio12 is 1, start_time has a '-' after its first
			// character and reportId is the online month statistics key. Example: start_time
			// year-02 gives start_day year-02-01 and end_day the last day of February, with a
			// trailing space.
			if(params.get("radio12")!=null && !"".equals(params.get("radio12").toString()) && !"null".equals(params.get("radio12").toString())){
				if(Integer.parseInt((String) params.get("radio12"))==1){
					String start_time = (String) params.get("start_time");
					if(start_time.indexOf("-")>0 && Long.parseLong((String) params.get("reportId")) == ReportsEnum.OnlineMonthStatistics.getKey()){
						params.put("start_day", start_time+"-01");
						params.put("end_day", getLastDayOfMonth(Integer.parseInt(start_time.split("-")[0]), Integer.parseInt(start_time.split("-")[1])));
					}
				}
			}
		}
	}

	/**
	 * 取得月的第一天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static String getFirstDayOfMonth(int year, int month) {
		// month goes straight into Calendar.MONTH, so it is zero-based here: 0 gives January. The
		// pattern ends in a space, so the result does too.
		Calendar cal = Calendar.getInstance();
		// 设置年份
		cal.set(Calendar.YEAR, year);
		// 设置月份
		cal.set(Calendar.MONTH, month);
		// 获取某月最小天数
		int firstDay = cal.getMinimum(Calendar.DATE);
		// 设置日历中月份的最小天数
		cal.set(Calendar.DAY_OF_MONTH, firstDay);
		// 格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		return sdf.format(cal.getTime());
	}
	
	/**
	 * 取得当前月或上个月的第一天，若早于升级日期则返回升级日期
	 * 
	 * @param upgrageDateStr 升级日期
	 * @param isLastMonth 是否取上个月
	 * @return
	 * @throws ParseException
	 */
	public static String getFirstDayOfMonth(String upgrageDateStr,boolean isLastMonth) throws ParseException {
		// A null upgrade date returns an empty string.
		String reutrnValue="";
		if (upgrageDateStr != null) {
			// 取得系统当前时间  
	        Calendar calendar = Calendar.getInstance();  
	  
			String year = String.valueOf(calendar.get(Calendar.YEAR));
	        // Calendar.MONTH is zero-based, so without the +1 it already equals last month's
	        // 1-based number. Example: in January with isLastMonth true, month is 0, becomes "00"
	        // and then rolls back to December of the previous year.
	        int month = calendar.get(Calendar.MONTH);
	        String monthStr = String.valueOf(calendar.get(Calendar.MONTH));
	        if(!isLastMonth){
	        	month = month+1;
	        	monthStr = String.valueOf(month);
	        }
	        //格式化时间
			if (month < 10) 
				monthStr = "0" + month;
			// 0月表示上一年的12月
			if("00".equals(monthStr)){
				year = String.valueOf(Integer.parseInt(year)-1);
				monthStr = "12";
			}
			
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			Date upgrageDate = null;
			// A blank upgrade date skips the comparison, so the month's first day is always
			// returned.
			if(StringUtils.isNotBlank(upgrageDateStr))
				upgrageDate = formatDate.parse(upgrageDateStr);
			Date firstDayOfMonth = formatDate.parse(year+"-"+monthStr+"-"+"01");
			if(upgrageDate != null && firstDayOfMonth.before(upgrageDate)){
				reutrnValue = upgrageDateStr;
			}else{
				reutrnValue = year+"-"+monthStr+"-"+"01";
			}
		}
		return reutrnValue;
	}
	
	/**
	 * 取得月的最后一天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static String getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Day 1 is set before the month so that when today's day is beyond the target month's
		// length (31 against February), the date does not roll into the next month before
		// getActualMaximum reads it.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month - 1);
		// 设置日历中月份的最大天数
		cal.set(Calendar.DAY_OF_MONTH, cal
				.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		return sdf.format(cal.getTime());
	}
	
	/**
	 * 去除指定的内容
	 * @param sourceStr 内容
	 * @param replaceContent 要去除的字符
	 * @return
	 */
	public static String replaceAllPattern(String sourceStr,String replaceContent){
		try {
			// replaceContent becomes a regex character class, so each of its characters is removed
			// wherever it occurs, not the whole string.
			String regEx = "[" + replaceContent + "]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(sourceStr);
			return m.replaceAll("").trim();
		} catch (Exception e) {
			// Any failure, for example a character class that does not compile, returns the
			// current user's id instead of the cleaned text.
			return AppContext.getCurrentUser().getId()+"";
		}
		
	}
	
	
	/**
	 * 拼接不在baseStr中的人员id，以逗号分隔
	 * @param membersList 用户集合
	 * @param baseStr 已有的人员id
	 * @return
	 */
	public static String changeUsers(List<V3xOrgMember> membersList,String baseStr){
		if(!CollectionUtils.isEmpty(membersList)){
			StringBuilder sb = new StringBuilder();
    		for(V3xOrgMember om : membersList){
    			// Membership is a search for the whole id in baseStr. The result keeps a trailing comma
    			// after every appended id.
    			if(!Pattern.compile("(?<![\\d-])" + Pattern.quote(om.getId().toString()) + "(?!\\d)").matcher(baseStr).find()){
    				sb.append(om.getId()+",");
    			}
    		}
    		return sb.toString();
    	}
		return "";
	}
	
	/**
	 * 把String转换为成date
	 * @param paramString
	 * @return
	 */
	public static Date stringToDate(String paramString,String format) {
		Date localDate = null;
		try {
			if (StringUtils.isNotEmpty(paramString)) {
				// Returns null for empty input or on any parse error, which is logged. A blank
				// format falls back to yyyy-MM-dd.
				SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(StringUtils.isNotEmpty(format)?format:"yyyy-MM-dd");
				localDate = localSimpleDateFormat.parse(paramString);
			}
		} catch (Exception localException) {
			log.error(localException.getMessage(), localException);
		}
		return localDate;
	}
	
	/**
	 * 画图，返回的是图  在线时长统计(月份画图使用)
	 * @param list
	 * @param title
	 * @return
	 */
	public static List<Chart> drawChart4Online(List<List<String>> list, String title){
		
		Map<String,String[]> dayCountMap = new LinkedHashMap<String,String[]>();
		List<String> existValue = new ArrayList<String>();
		if(!CollectionUtils.isEmpty(list)){
			for(int i=0;i<list.size();i++){
				// Row columns used: 2 is a date-time whose first space-separated token is the day,
				// 4 is online time, 5 is average time ("-" becomes "0") and 6 is the login type.
				String compareValue = list.get(i).get(2);
				int pcCount = 0; //pc数量
				int m1Count = 0; //手机登录数量
				
				//在线时长
				String onlineTime = null;
				String avgTime = null;
				if(CollectionUtils.isEmpty(existValue) || !existValue.contains(compareValue.split(" ")[0])){
					for(int j=0;j<list.size();j++){
						// Matching uses contains, not equals. For each day the whole list is
						// rescanned, and the first matching row supplies online and average time.
						// Example: rows A/PC, A/M1, B/PC give A as [1,1,..] and B as [1,0,..].
						if(list.get(j).get(2).indexOf(compareValue.split(" ")[0])!=-1){
							if("PC".equalsIgnoreCase(list.get(j).get(6))){
								pcCount++;
							}else if("M1".equalsIgnoreCase(list.get(j).get(6))){
								m1Count++;
							}
							
							if(onlineTime==null){
								onlineTime = list.get(j).get(4);
							}
							if(avgTime==null){
								avgTime = "-".equals(list.get(j).get(5))?"0":list.get(j).get(5);
							}
							
						}
					}
					// The array order is pcCount, m1Count, onlineTime, avgTime. The LinkedHashMap
					// keeps days in first-seen order for the x axis.
					dayCountMap.put(compareValue.split(" ")[0], new String[]{String.valueOf(pcCount),String.valueOf(m1Count),onlineTime,avgTime});
					existValue.add(compareValue.split(" ")[0]);
				}
			}
		}
		
		List<Chart> chartList = new ArrayList<Chart>();
		Chart chart = null;
		if(!MapUtils.isEmpty(dayCountMap)){
			List<String> seriesNames = new ArrayList<String>();
			seriesNames.add("在线时长");
			seriesNames.add("部门平均时长");
			seriesNames.add("PC登录次数");
			seriesNames.add("M1登录次数");
			List<Integer> seriesTypes = new ArrayList<Integer>();
			seriesTypes.add(ChartTypeEnum.line_vertical.getKey());
			seriesTypes.add(ChartTypeEnum.line_vertical.getKey());
			seriesTypes.add(ChartTypeEnum.marker_vertical.getKey());
			seriesTypes.add(ChartTypeEnum.marker_vertical.getKey());
			
			List<String> indexNames = new ArrayList<String>();
			List<List<String>> dataList = new ArrayList<List<String>>();
			List<String> pcList = new ArrayList<String>();
			List<String> m1List = new ArrayList<String>();
			List<String> onlineList = new ArrayList<String>();
			List<String> avgOnlineList = new ArrayList<String>();
			// dataList must line up index by index with seriesNames, seriesTypes and
			// extraYaxisNameList: two time lines on the default axis, then two count markers on
			// the "right" axis.
			dataList.add(onlineList);
			dataList.add(avgOnlineList);
			dataList.add(pcList);
			dataList.add(m1List);
			
			Set<Map.Entry<String, String[]>> entrySet = dayCountMap.entrySet();
			Iterator<Map.Entry<String, String[]>> entryIt = entrySet.iterator();
			while(entryIt.hasNext()){
				Map.Entry<String, String[]> entry = entryIt.next();
				// A day token of "-" is kept in the map but left off the chart.
				if(!"-".equals(entry.getKey())){
					indexNames.add(entry.getKey());
					String[] values = entry.getValue();
					onlineList.add(values[2]);
					avgOnlineList.add(values[3]);
					pcList.add(values[0]);
					m1List.add(values[1]);
				}
			}
			
			List<String> extraYaxisNameList = new ArrayList<String>();
			extraYaxisNameList.add("");
			extraYaxisNameList.add("");
			extraYaxisNameList.add("right");
			extraYaxisNameList.add("right");

			List<ExtraYaxisNode> extraYaxisNodeList = new ArrayList<ExtraYaxisNode>();
			ExtraYaxisNode extraYaxisNode = new ExtraYaxisNode();
			extraYaxisNode.setName("right");
			LabelsNode yLabels = new LabelsNode();
			// The right axis labels its values as whole counts followed by 次.
			yLabels.setFormat("{%Value}{numDecimals:0}次");
			extraYaxisNode.setyLabels(yLabels);
			extraYaxisNodeList.add(extraYaxisNode);
			
			AnyChart anyChart = new AnyChart();
			anyChart.setSeriesTypes(seriesTypes);
			anyChart.setSeriesNames(seriesNames);
			anyChart.setIndexNames(indexNames);
			anyChart.setDataList(dataList);
			anyChart.setExtraYaxisNameList(extraYaxisNameList);
			anyChart.setExtraYaxisNodeList(extraYaxisNodeList);
			anyChart.setChartCatgory(ChartCatgoryEnum.performanceReport.getKey());
			chart = anyChart;

		}else{
			// With no rows the list still holds exactly one chart, a plain Chart with no data.
			chart = new Chart();
		}
		chartList.add(chart);
		return chartList;
	}
	
	/**
	 * 由于在线时长统计存在开始时间和结束时间，因此在拼接在线时长时，需要进行合并单元格，所以需要找到最大合并单元格合并的行数
	 * @param list
	 * @return
	 * @throws ParseException 
	 */
	public static String drawGridForOnline(List<List<String>> list) throws ParseException{
		Map<String,Integer> map = new LinkedHashMap<String,Integer>();
		List<String> existValue = new ArrayList<String>();
		if(!CollectionUtils.isEmpty(list)){
			for(int i=0;i<list.size();i++){
				String compareStartValue = list.get(i).get(2);
				String compareEndValue = list.get(i).get(3);
				String compareValue;
				// A row's date comes from column 2, or from column 3 when column 2 is "-". The
				// same rule is used below for the current and previous rows.
				if("-".equals(compareStartValue)){
					compareValue = compareEndValue;
				}else{
					compareValue = compareStartValue;
				}
					
				int t = 0;	
				if(CollectionUtils.isEmpty(existValue) || !existValue.contains(compareValue.split(" ")[0])){
					for(int j=0;j<list.size();j++){
						if(!"-".equals(list.get(j).get(2))){
							if(list.get(j).get(2).indexOf(compareValue.split(" ")[0])!=-1){
								++t;
							}
						}else{
							if(!"-".equals(list.get(j).get(3))){
								if(list.get(j).get(3).indexOf(compareValue.split(" ")[0])!=-1){
									++t;
								}
							}
						}
	
					}
					// The count is keyed by the full value of the first row seen for that day,
					// while existValue holds only the day. So only a row whose full value equals
					// that key finds a rowspan below.
					map.put(compareValue, t);
					existValue.add(compareValue.split(" ")[0]);
				}
			}
			
			StringBuilder hHtml = new StringBuilder("");
			//往html中写入数据
			for(int i=0;i<list.size();i++){
				List<String> dataList = list.get(i);
				if(!CollectionUtils.isEmpty(dataList)){
					hHtml.append("<tr>");
					for(int k=0;k<dataList.size();k++){
						//其实单元格合并
						if(k==4 || k==5){
							String startion;
							if("-".equals(dataList.get(2))){
								startion = dataList.get(3);
							}else{
								startion = dataList.get(2);
							}
							if(i>0){
								List<String> forwardDataList = list.get(i-1);
								
								String forwardStartion;
								if("-".equals(forwardDataList.get(2))){
									forwardStartion = forwardDataList.get(3);
								}else{
									forwardStartion = forwardDataList.get(2);
								}
								
								String forwordTime = DateUtil.format(DateUtil.parse(forwardStartion,"yyyy-MM-dd"), "yyyy-MM-dd");
								String startionTime = DateUtil.format(DateUtil.parse(startion, "yyyy-MM-dd"), "yyyy-MM-dd");
								if(startionTime.equals(forwordTime))
									continue;
							}

							if(map.get(startion) != null){
								int rowsNum = map.get(startion);
								hHtml.append("<td align='center' rowspan=" + rowsNum + ">" + dataList.get(k) + "</td>");
							}
							
						}else{
							hHtml.append("<td align='center'>" + dataList.get(k) + "</td>");
						}
						
					}
					hHtml.append("</tr>");
				}
			}
			
			return hHtml.toString();
		}
		return "";
	}
	
	/**
	 * WF4 获取产品的安装时间：存在产品构建日期时返回下一个月(yyyy-MM)，
	 * 否则返回产品安装日期，安装日期为空或早于2012-04-30时取2012-04-30
	 * @return
	 */
	public static String getProductInstallDate4WF(){
		String returnValue  = "";
		Date date = SystemEnvironment.getProductInstallDate();
		Calendar cal = Calendar.getInstance();
		//设置某个起始时间  2012-04-30
		cal.set(Calendar.YEAR, 2012);
		// MONTH is zero-based, so 3 is April. The time-of-day stays at the current time.
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DATE, 30);
		Date staderdDate = cal.getTime(); 
		
		// When a build date exists, the install date is ignored and next month's yyyy-MM is
		// returned.
		if(SystemEnvironment.getProductBuildDate() != null){
			return getBeforeMonth(1);
		}
		
		if(date == null || date.before(staderdDate)){
			date = staderdDate;
		}
		
		returnValue = Datetimes.formatDate(date);
		return returnValue;
	}
	
	/**
	 * 根据key获取对应sql
	 * @param key
	 * @return
	 * @throws BusinessException
	 */
	public static String getSqlByKey(String key) throws BusinessException {
		String str = "";
		try {
			// Any error is logged and an empty string returned, so callers get "" rather than the
			// declared BusinessException.
			str = JDBCAgent.getSqlInFile(key);
		} catch (Exception e) {
			log.error("读取" + key
					+ "对应的sql报错，如果现在是启动可忽略，否则请检查。");
		}
		return str;
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getDateNow(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// +1 turns the zero-based month into 1-based. Example: index 8 gives "-09".
		int month = calendar.get(Calendar.MONTH) + 1;
		return year + (month<10?"-0":"-") + month;
	}
	
	/**
	 * 得到过去或者将来时间
	 * @param num 等于-1表示获取当前月份的前一个月，如果是1表示下一月份
	 * @return
	 */
	public static String getBeforeMonth(int num) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries into the year: num -1 in January gives December of the previous
		// year.
		calendar.add(Calendar.MONTH, num);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		return year + (month<10?"-0":"-") + month;
	}
	
	/**
	 * 获取指定月份的最后一天
	 * @return
	 */
	public static String getMouthLastDay(int num){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, num);

		// Returns only the day count, such as "30", for the month num months away.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return String.valueOf(maxDay);
	}
	/**
	 * 获取当前星期
	 * @return
	 */
	public static String getBeforeWeek(int num) {
		Calendar calendar = Calendar.getInstance();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		if(num == -1){
			// min is Sunday (1), so the shift is 2 − DAY_OF_WEEK and lands on Monday. Example:
			// Wednesday (4) moves back 2 days, and Sunday (1) moves forward to the next day.
			int min = calendar.getActualMinimum(Calendar.DAY_OF_WEEK);
			int current = calendar.get(Calendar.DAY_OF_WEEK)-1;
			calendar.add(Calendar.DAY_OF_WEEK, min - current);
			date = calendar.getTime();
		}else{
			// Any num other than -1 means today plus five days.
			calendar.add(Calendar.DAY_OF_WEEK, 5);
			date = calendar.getTime();
		}
		return format.format(date);
	}
	
	/**
	 * 判断系统产品标识(system.ProductId)是否为0或7
	 */
	public static boolean checkSystemProperty(){
		String productId =  AppContext.getSystemProperty("system.ProductId");
		boolean flag = false;
		// A non-numeric property throws NumberFormatException. Cases 0 and 7 share one branch
		// through fall-through.
		if(!StringUtil.checkNull(productId)){
			int id = Integer.parseInt(productId);
			switch(id){
				case 0:
				case 7:
					 flag = true;
			}
		}	
		return flag;
	}
	
	/**
	 * 取得上个月的年月(yyyy-MM)，若上个月第一天晚于升级日期则返回升级日期的年月
	 * 
	 * @param upgrageDateStr 升级日期
	 * @return
	 * @throws ParseException
	 */
	public static String getLastYearMonth(String upgrageDateStr) throws ParseException {
		if (upgrageDateStr != null) {
			// 取得系统当前时间  
	        Calendar calendar = Calendar.getInstance();  
	  
			String year = String.valueOf(calendar.get(Calendar.YEAR));
	        // The zero-based month read directly is last month's 1-based number, with "00" handled
	        // as in getFirstDayOfMonth.
	        String month = String.valueOf(calendar.get(Calendar.MONTH));
	        //格式化时间
			if (month.length() == 1) 
				month = "0" + month;
			// 0月表示上一年的12月
			if("00".equals(month)){
				year = String.valueOf(Integer.parseInt(year)-1);
				month = "12";
			}
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			Date upgrageDate = null;
			if(StringUtils.isNotBlank(upgrageDateStr))
				upgrageDate = formatDate.parse(upgrageDateStr);
			// month is already padded, so this call only resets the day to 01.
			String returnDateFormat = returnDateFormat(year+"-"+month+"-"+"01");
			Date firstDayOfMonth = formatDate.parse(returnDateFormat);
			// The upgrade date's year-month is returned only when last month's first day is after
			// the upgrade date. A blank upgrade date always returns last month.
			if(upgrageDate != null && firstDayOfMonth.compareTo(upgrageDate) > 0){
				String[] arr = upgrageDateStr.split("-");
				return arr[0]+"-"+(arr[1]);
			}
			return year+"-"+month;
		}
		return "";
	}
	
	/**
	 * 格式化日期字符串，月份补齐两位
	 * @param originalDate 原日期字符串
	 * @return
	 */
	public static String returnDateFormat(String originalDate){
		if(originalDate != null){
			// The input needs at least one '-', since arr[1] is read. The day part is always
			// replaced by 01. Example: year-7-15 gives year-07-01, and a "0" month gives 12 of the
			// previous year.
			String[] arr = originalDate.split("-");
			if(arr.length>0){
				String year = arr[0];
				String month = arr[1];
				String day = "01";
				if(month != null){
					if(month.length()<2)
						month="0"+month;
					if("00".equals(month)){
						year = String.valueOf(Integer.parseInt(year)-1);
						month = "12";
					}
				}
				return year+"-"+month+"-"+day;
			}
		}
		return null;
	}
	
	/**
	 * Base64解码
	 * 
	 * @param base64String
	 * @return
	 */
	public static byte[] decodeBase64(String base64String) {
		return RentedexChartUtils.decodeBase64(base64String);

	}
}
