/*
 * Fills reporting tables with one day's work statistics. save picks the day to count, asks
 * checkDataExitByCurrentDate whether any of the four rpt tables already reaches that day, and only
 * then runs three loads in order: the per-table count queries through batchSql, the to-do report
 * through matterRerportBatchSql, and the rows for items that started before the day through
 * saveBeforeData. Query text comes from PerformanceReportUtils.getSqlByKey or from HQL built here.
 * Every JDBCAgent is opened per use and closed in a finally block. Each row is written by its own
 * prepared INSERT, with a newly generated long id as its first value.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.report.utils.ReportDBUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工作量统计DaoImpl
 * 将工作量统计插入到相应的中间表。使用JDBC的批量插入功能
 */
public class WorkDailyDaoImpl implements WorkDailyDao{

	/**
	 * Runs the whole daily load; failures of the date check, the to-do load and the before-day
	 * step propagate to the caller, while batchSql only logs its own failures.
	 */
	@Override
	public void save() throws Exception{

		/* 在凌晨0点执行时统计前一天的数据 */
		Date currentDay = DateUtil.currentDate();
		// A run during hour 0 counts the previous day, e.g. a run at 00:05 on day 10 reads day 9
		// from 00:00:00 to 23:59:59; a run at any other hour reads the current day.
		if(DateUtil.getHour(currentDay) == 0){
			currentDay = DateUtils.addDays(DateUtil.currentDate(), -1);
		}
		String beforeDay = DateUtil.format(currentDay, "yyyy-MM-dd");
		String startTime = beforeDay + " 00:00:00";
		String endTime = beforeDay + " 23:59:59";
		// The load runs only when no table already holds a query_time on or after this day, so a
		// second run for the same day inserts nothing.
		if(this.checkDataExitByCurrentDate(startTime)){
			// These named parameters are bound into every statement in batchSql, then handed to
			// saveBeforeData, which parses them back into Dates.
			Map params = new HashMap();
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			//查询协同
			String sql_11 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.collaboration1");
			String sql_12 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.collaboration2");
			String sql_13 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.collaboration3");
			String sql_14 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.collaboration4");
			String sql_15 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.collaboration5");

			//查询会议
			String sql_21 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.meeting1");
			String sql_22 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.meeting2");
			String sql_23 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.meeting3");
			String sql_24 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.meeting4");

			//查询计划
			String sql_31 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.plan1");
			String sql_32 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.plan2");
			String sql_33 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.plan3");
			String sql_34 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.plan4");

			//查询任务
			String sql_41 = null;
			String sql_42 = null;
			String sql_43 = null;
			// PostgreSQL数据库不导入任务统计数据
			if (!ReportDBUtils.isPostgreSQLRuntime()) {
				sql_41 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.task");
				sql_42 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.task2");
				sql_43 = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.rpt.task3");
			}

			//查询待办事项
			String matterReportSql = PerformanceReportUtils.getSqlByKey("report.EventStatistics.main.rpt2");

			/**协同的SQL语句**/
			List<String> rpt_collaborative = new ArrayList<String>();
			rpt_collaborative.add(sql_11);
			rpt_collaborative.add(sql_12);
			rpt_collaborative.add(sql_13);
			rpt_collaborative.add(sql_14);
			rpt_collaborative.add(sql_15);
			/**会议的SQL语句**/
			List<String> rpt_meeting = new ArrayList<String>();
			rpt_meeting.add(sql_21);
			rpt_meeting.add(sql_22);
			rpt_meeting.add(sql_23);
			rpt_meeting.add(sql_24);
			/**计划的SQL语句**/
			List<String> rpt_plan = new ArrayList<String>();
			rpt_plan.add(sql_31);
			rpt_plan.add(sql_32);
			rpt_plan.add(sql_33);
			rpt_plan.add(sql_34);
			/**任务的SQL语句**/
			List<String> rpt_task = new ArrayList<String>();
			// PostgreSQL数据库不导入任务统计数据
			if (!ReportDBUtils.isPostgreSQLRuntime()) {
				rpt_task.add(sql_41);
				rpt_task.add(sql_42);
				rpt_task.add(sql_43);
			}
			/**收集所有List的SQL语句**/
			Map<String,List<String>> sqlMap = new HashMap<String,List<String>>();
			sqlMap.put("rpt_collaborative", rpt_collaborative);
			sqlMap.put("rpt_meeting", rpt_meeting);
			sqlMap.put("rpt_plan", rpt_plan);
			// PostgreSQL数据库不导入任务统计数据
			if (!ReportDBUtils.isPostgreSQLRuntime()) {
				// Without this entry batchSql writes nothing to rpt_task, though
				// checkDataExitByCurrentDate still reads that table's max date.
				sqlMap.put("rpt_task", rpt_task);
			}
			//执行查询插入等操作
			this.batchSql(sqlMap, params);
			//待办事项插入
			this.matterRerportBatchSql(matterReportSql,currentDay);
			//保存昨天之前的数据
			this.saveBeforeData(params);
		}

	}
	/**
	 * 查询各中间表的最大日期，如果不小于当前日期就不查询
	 */
	private boolean checkDataExitByCurrentDate(String currentDate) throws BusinessException, IOException, SQLException, ParseException{

		// Returns true only while the day is still unloaded. Each of the four tables is asked for
		// its max(query_time), and any result on or after the given day makes the answer false. An
		// empty table yields a null lasttime and is skipped, so four empty tables give true.
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(buildSearchSql("rpt_collaborative"));
		sqlList.add(buildSearchSql("rpt_meeting"));
		sqlList.add(buildSearchSql("rpt_plan"));
		sqlList.add(buildSearchSql("rpt_task"));

		List<Date> resultList = new ArrayList<Date>();

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("currentDate", currentDate);
		for(String sql : sqlList){

			JDBCAgent agent = new JDBCAgent();
			try {
				agent.executeNamedSql(sql.toString(), params);
				Map resultMap = agent.resultSetToMap();
				Object date = resultMap.get("lasttime");
				// Only the date part is kept, so a stored max at any time on the counted day
				// compares equal to that day.
				if (MapUtils.isNotEmpty(resultMap) && date != null){
					resultList.add(DateUtil.parse(date.toString(), "yyyy-MM-dd"));
				}
			} finally {
				agent.close();
			}
		}
		boolean currentDateExit = true ;
		Date currDate = DateUtil.parse(currentDate, "yyyy-MM-dd");
		if(CollectionUtils.isNotEmpty(resultList)){

			for(Date maxDate : resultList){

				// compareTo >= 0 means this table already reaches the counted day or a later one;
				// one such table is enough to stop, so the loop breaks.
				if(maxDate.compareTo(currDate) >= 0){
					currentDateExit = false;
					break;
				}
			}
		}
		return currentDateExit;
	}
	/**
	 * Builds the max(query_time) probe for one table by concatenating its name, so it is fed only
	 * the four fixed names above.
	 */
	private String buildSearchSql(String tableName){

		StringBuilder sql = new StringBuilder(50);
		sql.append("select max(query_time) as lasttime from ").append(tableName);
		return sql.toString();
	}
	/**
	 * Shared by every method here; most load failures end up in this log instead of reaching the
	 * caller.
	 */
	private Log log = LogFactory.getLog(WorkDailyDaoImpl.class);

	/**
	 * 将查询结果通过批量JDBC插入到相应的表中
	 * @param sqlMap 查询语句的Map
	 * @param params 参数
	 */
	private void batchSql(Map<String,List<String>> sqlMap,Map<String,Object> params){
		if(!MapUtils.isEmpty(sqlMap)){
			Set<Map.Entry<String, List<String>>> entrySet = sqlMap.entrySet();
			for(Map.Entry<String,List<String>> entry : entrySet){
				log.info("#report#开始执行工作管理中间表数据入库：" + entry.getKey());
				List<String> sqlList = entry.getValue();
				if (!CollectionUtils.isEmpty(sqlList)) {
					List resultList = new ArrayList();
					for (String selectSql : sqlList) {
						JDBCAgent jdbc = new JDBCAgent();
						try {
							jdbc.executeNamedSql(selectSql, params);
							List resultSetList = jdbc.resultSetToList();
							if (!CollectionUtils.isEmpty(resultSetList)) {
								resultList.addAll(resultSetList);
							}
						} catch (BusinessException e) {
							log.error("#report#执行sql查询异常，中间表:" + entry.getKey() + " 执行sql:" + selectSql, e);
						} catch (SQLException e) {
							log.error("#report#执行sql查询异常，中间表:" + entry.getKey() + " 执行sql:" + selectSql, e);
						} catch (Exception e) {
							log.error("#report#执行sql查询异常，中间表:" + entry.getKey() + "。如果是启动，可忽略。", e);
						} finally {
							if (jdbc != null) {
								jdbc
										.close();
							}
						}
					}
					List<String> insertList = new ArrayList<String>();
					if (!CollectionUtils.isEmpty(resultList)) {
						insertList.clear();
						JDBCAgent jdbc = new JDBCAgent();
						try {
							for (Object object : resultList) {
								// Every value is bound as a Long except querytime, which is parsed
								// as yyyy-MM-dd into a java.sql.Date; a null or non-numeric value
								// throws and ends this table's inserts.
								Map resultMap = (Map) object;
								Set<String> columnKey = resultMap.keySet();
								List dataList = new ArrayList();
								// The placeholder count comes from the row itself, e.g. a row with
								// three keys gives VALUES(?,?,?,?), the first being the id, so the
								// map's key order must match the target table's column order.
								StringBuilder insertSql = new StringBuilder(
										"INSERT INTO " + entry.getKey() + " VALUES(?");
								dataList.add(Long.valueOf(UUIDLong.longUUID()));
								for (String colums : columnKey) {
									insertSql.append(",?");
									if ("querytime".equals(colums)) {
										dataList.add(new java.sql.Date(PerformanceReportUtils.stringToDate(resultMap.get(colums).toString(), "yyyy-MM-dd").getTime()));
									} else {
										dataList.add(Long.valueOf(Long.parseLong(resultMap.get(colums).toString())));
									}
								}
								insertSql.append(")");
								// Each row is prepared, added and executed on its own, so every
								// batch holds one row.
								jdbc.batch1Prepare(insertSql.toString());
								jdbc.batch2Add(dataList);
								jdbc.batch3Execute();
							}
						} catch (BusinessException e) {
							log.error("#report#工作管理执行批量新增异常，中间表:" + entry.getKey(), e);
						} catch (SQLException e) {
							log.error("#report#工作管理执行批量新增异常，中间表:" + entry.getKey(), e);
						} catch (Exception e) {
							log.error("#report#工作管理执行批量新增异常，中间表:" + entry.getKey(), e);
						} finally {
							if (jdbc != null) {
								jdbc
										.close();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads to-do rows into RPT_MATTER_REPORT. While the table has no query_time at all, it
	 * backfills every day from the fixed start date in the code up to currentDay; otherwise it
	 * reads only currentDay. Rows from all days read are pooled, then inserted one by one as in
	 * batchSql.
	 */
	private void matterRerportBatchSql(String selectSql,Date currentDay) throws BusinessException{
		String maxSaveTime = getMatterReportMaxMonth();
		Date quertTime = null ;
		List resultList = new ArrayList();
		try {
			// maxSaveTime is null only when RPT_MATTER_REPORT has no query_time value; apart from
			// this null test, its value does not choose the day that is read.
			if(maxSaveTime == null){
				quertTime = DateUtil.parse("2013-03-01", "yyyy-MM-dd");
				// The day is advanced before each query, e.g. with the start on day D and
				// currentDay on D+3 at 10:00, days D+1, D+2 and D+3 are read, and the loop stops
				// once both fall on the same day.
				while(currentDay.after(quertTime) && !DateUtils.isSameDay(currentDay, quertTime)){
					quertTime = DateUtil.addDay(quertTime, 1);
					String beforeDay = DateUtil.format(quertTime, "yyyy-MM-dd");
					Map params = new HashMap();
					params.put("startTime", beforeDay + " 00:00:00");
					params.put("endTime", beforeDay + " 23:59:59");

					JDBCAgent jdbc = new JDBCAgent();
					try {
						jdbc.executeNamedSql(selectSql, params);
						List resultSetList = jdbc.resultSetToList();
						if (!CollectionUtils.isEmpty(resultSetList)) {
							resultList.addAll(resultSetList);
						}
					} catch (BusinessException e) {
						log.error("#report#执行sql查询异常，中间表:rpt_matter_report 执行sql:" + selectSql, e);
					} catch (SQLException e) {
						log.error("#report#执行sql查询异常，中间表:rpt_matter_report 执行sql:" + selectSql, e);
					} catch (Exception e) {
						log.error("#report#执行sql查询异常，中间表:rpt_matter_report。如果是启动，可忽略。", e);
					} finally {
						if (jdbc != null) {
							jdbc
									.close();
						}
					}
				}
			}else{
				String beforeDay = DateUtil.format(currentDay, "yyyy-MM-dd");
				Map params = new HashMap();
				params.put("startTime", beforeDay + " 00:00:00");
				params.put("endTime", beforeDay + " 23:59:59");
				JDBCAgent jdbc = new JDBCAgent();
				try {
					jdbc.executeNamedSql(selectSql, params);
					List resultSetList = jdbc.resultSetToList();
					if (!CollectionUtils.isEmpty(resultSetList)) {
						resultList.addAll(resultSetList);
					}
				} catch (BusinessException e) {
					log.error("#report#执行sql查询异常，中间表:rpt_matter_report 执行sql:" + selectSql, e);
				} catch (SQLException e) {
					log.error("#report#执行sql查询异常，中间表:rpt_matter_report 执行sql:" + selectSql, e);
				} catch (Exception e) {
					log.error("#report#执行sql查询异常，中间表:rpt_matter_report。如果是启动，可忽略。", e);
				} finally {
					if (jdbc != null) {
						jdbc
								.close();
					}
				}
			}
		} catch (ParseException e) {
			// Only the date parsing in this block throws ParseException; query failures inside it
			// are logged per day and do not stop the backfill.
			throw new BusinessException(e);
		}
		List<String> insertList = new ArrayList<String>();
		if (!CollectionUtils.isEmpty(resultList)) {
			insertList.clear();
			JDBCAgent jdbc = new JDBCAgent();
			try {
				for (Object object : resultList) {
					Map resultMap = (Map) object;
					Set<String> columnKey = resultMap.keySet();
					List dataList = new ArrayList();
					StringBuilder insertSql = new StringBuilder(
							"INSERT INTO RPT_MATTER_REPORT VALUES(?");
					dataList.add(Long.valueOf(UUIDLong.longUUID()));
					// Keys containing name are bound as strings, querytime as a date and all
					// others as Long, so any new text column needs name in its alias.
					for (String colums : columnKey) {
						insertSql.append(",?");
						if ("querytime".equals(colums)) {
							dataList.add(new java.sql.Date(PerformanceReportUtils.stringToDate(resultMap.get(colums).toString(),"yyyy-MM-dd").getTime()));
						} else if(colums.indexOf("name") >= 0){
							dataList.add(resultMap.get(colums).toString());
						}else{
							dataList.add(Long.valueOf(Long.parseLong(resultMap.get(colums).toString())));
						}
					}
					insertSql.append(")");
					jdbc.batch1Prepare(insertSql.toString());
					jdbc.batch2Add(dataList);
					jdbc.batch3Execute();
				}
			} catch (BusinessException e) {
				log.error("#report#工作管理执行批量新增异常，中间表:rpt_matter_report", e);
			} catch (SQLException e) {
				log.error("#report#工作管理执行批量新增异常，中间表:rpt_matter_report", e);
			} catch (Exception e) {
				log.error("#report#工作管理执行批量新增异常，中间表:rpt_matter_report", e);
			} finally {
				if (jdbc != null) {
					jdbc.close();
				}
			}
		}

	}
	/**
	 * 对事件、会议、计划、任务的开始时间在昨天之前的数据的保存
	 */
	private void saveBeforeData(Map<String,String> params) throws Exception{

		// Writes one RPT_MATTER_REPORT row per member per day for events, meetings, plans and
		// tasks created in the counted window but starting before it. The eleven values are the
		// id, two empty strings, the member id, the department id, four 0/1 values whose single 1
		// sits in a different position for each source (plans first, tasks second, events third,
		// meetings fourth), a constant 1 and the day at midnight.
		Map<String,Date> beforeMap = new HashMap<String,Date>();

		// startDate also serves as the counted day in the event, meeting and task loop tests.
		Date startDate = DateUtil.toDate(params.get("startTime").toString());
		beforeMap.put("startTime",startDate);
		beforeMap.put("endTime", DateUtil.toDate(params.get("endTime").toString()));

		List<Map> events = this.getBeforeStartEvent(beforeMap);
		List<Map> meetings = this.getBeforeStartMeeting(beforeMap);
		List<Map> plans = this.getBeforeStartPlan(beforeMap);
		List<Map> tasks = this.getBeforeStartTask(beforeMap);

		// One agent serves every insert below and is closed once, at the end.
		JDBCAgent jdbc = new JDBCAgent();
		try {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sth = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d = "";
		for(Map<String,Object> map : events){
			Date beginDate = (Date)map.get("starttime");
			Date endDate = (Date)map.get("endtime");
			// Loops while the day is the counted day or before the item's end. For example, with
			// an event from day 3 at 14:00 to day 6 at 09:00 and counted day 10, rows are written
			// for days 3, 4, 5 and 6, and day 7 at 00:00 stops the loop.
			while(DateUtils.isSameDay(beginDate,startDate) || beginDate.before(endDate)){

				List dataList = new ArrayList();
				StringBuilder insertSql = new StringBuilder("INSERT INTO RPT_MATTER_REPORT VALUES(?,?,?,?,?,?,?,?,?,?,?)");
				dataList.add(Long.valueOf(UUIDLong.longUUID()));
				dataList.add("");
				dataList.add("");
				dataList.add(Long.valueOf(map.get("id").toString()));
				dataList.add(Long.valueOf(map.get("orgdepartmentid").toString()));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(1));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(1));
				// Truncating to midnight through a format and a parse keeps the time out of the
				// stored day, and later passes then step by whole days.
				d = sdf.format(beginDate) + " 00:00:00";
				beginDate = sth.parse(d);
				dataList.add(beginDate);
				try {
					jdbc.batch1Prepare(insertSql.toString());
					jdbc.batch2Add(dataList);
					jdbc.batch3Execute();
				} catch (SQLException e) {
					// Only event inserts rethrow, which ends saveBeforeData; insert failures for
					// meetings, plans and tasks are logged and their loops go on.
					throw new Exception(e);
				}

				beginDate = DateUtil.addDay(beginDate, 1);
			}
		}
		for(Map<String,Object> map : meetings){
			Date beginDate = (Date)map.get("starttime");
			Date endDate = (Date)map.get("endtime");
			while(DateUtils.isSameDay(beginDate,startDate) || beginDate.before(endDate)){

				List dataList = new ArrayList();
				StringBuilder insertSql = new StringBuilder("INSERT INTO RPT_MATTER_REPORT VALUES(?,?,?,?,?,?,?,?,?,?,?)");

				dataList.add(Long.valueOf(UUIDLong.longUUID()));
				dataList.add("");
				dataList.add("");
				dataList.add(Long.valueOf(map.get("id").toString()));
				dataList.add(Long.valueOf(map.get("orgdepartmentid").toString()));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(1));
				dataList.add(Long.valueOf(1));
				d = sdf.format(beginDate) + " 00:00:00";
				beginDate = sth.parse(d);
				dataList.add(beginDate);
				try {
					jdbc.batch1Prepare(insertSql.toString());
					jdbc.batch2Add(dataList);
					jdbc.batch3Execute();
				} catch (SQLException e) {
					log.error("sql执行异常",e);
				}
				beginDate = DateUtil.addDay(beginDate, 1);
			}
		}
		for(Map<String,Object> map : plans){
			Date beginDate = (Date)map.get("starttime");
			Date endDate = (Date)map.get("endtime");
			// Unlike the other loops, this test compares against the plan's own end day, e.g. a
			// plan from day 3 to day 5 writes rows for days 3, 4 and 5.
			while(DateUtils.isSameDay(beginDate,endDate) || beginDate.before(endDate)){

				List dataList = new ArrayList();
				StringBuilder insertSql = new StringBuilder("INSERT INTO RPT_MATTER_REPORT VALUES(?,?,?,?,?,?,?,?,?,?,?)");

				dataList.add(Long.valueOf(UUIDLong.longUUID()));
				dataList.add("");
				dataList.add("");
				dataList.add(Long.valueOf(map.get("id").toString()));
				dataList.add(Long.valueOf(map.get("orgdepartmentid").toString()));
				dataList.add(Long.valueOf(1));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(1));
				d = sdf.format(beginDate) + " 00:00:00";
				beginDate = sth.parse(d);
				dataList.add(beginDate);
				try {
					jdbc.batch1Prepare(insertSql.toString());
					jdbc.batch2Add(dataList);
					jdbc.batch3Execute();
				} catch (SQLException e) {
					log.error("sql执行异常",e);
				}
				beginDate = DateUtil.addDay(beginDate, 1);
			}
		}
		for(Map<String,Object> map : tasks){
			Date beginDate = (Date)map.get("starttime");
			Date endDate = (Date)map.get("endtime");
			while(DateUtils.isSameDay(beginDate,startDate) || beginDate.before(endDate)){

				List dataList = new ArrayList();
				StringBuilder insertSql = new StringBuilder("INSERT INTO RPT_MATTER_REPORT VALUES(?,?,?,?,?,?,?,?,?,?,?)");
				dataList.add(Long.valueOf(UUIDLong.longUUID()));
				dataList.add("");
				dataList.add("");
				dataList.add(Long.valueOf(map.get("id").toString()));
				dataList.add(Long.valueOf(map.get("orgdepartmentid").toString()));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(1));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(0));
				dataList.add(Long.valueOf(1));
				d = sdf.format(beginDate) + " 00:00:00";
				beginDate = sth.parse(d);
				dataList.add(beginDate);
				try {
					jdbc.batch1Prepare(insertSql.toString());
					jdbc.batch2Add(dataList);
					jdbc.batch3Execute();
				} catch (SQLException e) {
					log.error("sql执行异常",e);
				}
				beginDate = DateUtil.addDay(beginDate, 1);
			}
		}
		} finally {
			jdbc.close();
		}
	}
	/**
	 * Returns the latest RPT_MATTER_REPORT query_time as yyyy-MM-dd, or null while the table is
	 * empty; MAX without GROUP BY gives one row even then, which get(0) relies on. Any failure is
	 * wrapped in a BusinessException.
	 */
	private String getMatterReportMaxMonth() throws BusinessException{
		String sql = "SELECT MAX(r.QUERY_TIME) as queryTime from RPT_Matter_Report r" ;
		Map params = new HashMap();
		JDBCAgent agent = new JDBCAgent();
		try{
			agent.executeNamedSql(sql, params);
			List<Map> list = agent.resultSetToList();
			Map<String,Date> map = list.get(0);
			return map.get("querytime")== null ? null : DateUtil.format(map.get("querytime"), "yyyy-MM-dd");
		}catch(Exception e){
			throw new BusinessException(e);
		}finally{
			if(agent != null){
				agent.close();
			}
		}
	}
	/**
	 * Selects plans that a member created in the window but that start before it, excluding
	 * publishStatus 1 and planStatus 4; the map keys are the ones that saveBeforeData reads.
	 */
	private List<Map> getBeforeStartPlan(Map params) throws BusinessException{
		StringBuilder	hql =  new StringBuilder("SELECT new map(m.id as id,m.orgDepartmentId as orgdepartmentid,p.startTime as starttime,p.endTime as endtime) ");
				hql.append(new StringBuilder("FROM ").append(Plan.class.getCanonicalName()).append(" as p,").append(OrgMember.class.getCanonicalName()).append(" as m ").toString());
				hql.append("WHERE  m.id=p.createUserId AND p.publishStatus!=1 AND p.planStatus!=4 ");
				hql.append("AND p.createTime >= :startTime ");
				hql.append("AND p.createTime <= :endTime ");
				hql.append("AND p.startTime < :startTime");
		return DBAgent.find(hql.toString(), params);
	}
	/**
	 * Selects the meeting affairs of each member for meetings created in the window but beginning
	 * before it; AND binds tighter than OR, so the subState test applies only to state 4.
	 */
	private List<Map> getBeforeStartMeeting(Map params) throws BusinessException{
		StringBuilder hql =   new StringBuilder();
		hql.append("SELECT new map(m.id as id,m.orgDepartmentId as orgdepartmentid,mt.beginDate as starttime,mt.endDate as endtime) ");
				hql.append(new StringBuilder("FROM ").append(CtpAffair.class.getCanonicalName()).append(" as affair, ")
				.append(MtMeeting.class.getCanonicalName()).append(" as mt, ")
				.append(OrgMember.class.getCanonicalName()).append(" as m ").toString());
				hql.append("WHERE m.id=affair.memberId AND mt.id=affair.objectId ");
				hql.append("AND affair.app = 6 AND affair.subApp = 5 AND affair.delete=0 ");
				hql.append("AND (affair.state = 3 OR affair.state = 2 OR affair.state=4 AND affair.subState!=32) ");
				hql.append("AND mt.createDate >= :startTime AND mt.createDate <= :endTime ");
				hql.append("AND mt.beginDate < :startTime ");
		return DBAgent.find(hql.toString(), params);
	}
	/**
	 * Keys each row by the role member, not the creator, so one task yields a row per role with
	 * roleType above 0; the planned start and end feed the day loop.
	 */
	private List<Map> getBeforeStartTask(Map params)throws BusinessException{
		StringBuilder  hql = new StringBuilder();
		hql.append("SELECT new map(tr.roleId as id,m.orgDepartmentId as orgdepartmentid,ti.plannedStartTime as starttime,ti.plannedEndTime as endtime) ");
				   hql.append(new StringBuilder("FROM ").append(TaskInfo.class.getCanonicalName()).append(" as ti, ")
				.append(TaskRole.class.getCanonicalName()).append(" as tr, ")
				.append(OrgMember.class.getCanonicalName()).append(" as m ").toString());
				   hql.append("WHERE ti.id = tr.taskId AND tr.roleId=m.id ");
				   hql.append("AND ti.status in (1,2,3,4) AND tr.roleType > 0 ");
				   hql.append("AND ti.createTime <=:endTime AND ti.createTime >= :startTime ");
				   hql.append("AND ti.plannedStartTime < :startTime ");
		return DBAgent.find(hql.toString(), params);
	}
	/**
	 * On Oracle, events come from HQL that matches the creator, or a member found in
	 * receiveMemberId through a LIKE test. Any other database uses the configured SQL, which must
	 * return the same four keys.
	 */
	private List<Map> getBeforeStartEvent(Map params) throws BusinessException{

		if("Oracle".equals(AppContext.getCache("DATABASE_NAME"))){
			StringBuilder  hql = new StringBuilder();
			hql.append("SELECT new map(m.id as id,m.orgDepartmentId as orgdepartmentid,calEvent.beginDate as starttime,calEvent.endDate as endtime) ");
					hql.append(new StringBuilder("FROM ").append(CalEvent.class.getCanonicalName()).append(" as calEvent, ")
					.append(OrgMember.class.getCanonicalName()).append(" as m ").toString());
					hql.append("WHERE (calEvent.createUserId = m.id ");
					hql.append("or calEvent.receiveMemberId like '%'+m.id+'%') ");
					hql.append("AND calEvent.beginDate<:startTime ");
					hql.append("AND calEvent.createDate >= :startTime AND calEvent.createDate <= :endTime ");
			return DBAgent.find(hql.toString(), params);
		}else{
			String sql = PerformanceReportUtils.getSqlByKey("report.EventStatistics.main.matterReport3");
			// Runs the configured SQL with the Date parameters from saveBeforeData and wraps any
			// failure in a BusinessException.
			JDBCAgent agent = new JDBCAgent();
			try{
				agent.executeNamedSql(sql, params);
				return agent.resultSetToList();
			}catch(Exception e){
				throw new BusinessException(e);
			}finally{
				if(agent != null){
					agent.close();
				}
			}
		}
	}
}
