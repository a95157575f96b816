/*
 * Builds and runs the performance-report queries: SQL fragments are loaded by key, either through
 * JDBCAgent.getSqlInFile or PerformanceReportUtils.getSqlByKey, joined in an order chosen from
 * status, time, flow-type and checkbox values in the caller's params map, and run as
 * named-parameter SQL through doQuery. Most public methods and the generate helpers also write
 * derived bind values (users, user, startTime, endTime, state, statusValue, avgStatus, apptype)
 * back into that same map, so the caller's map is changed, and helper calls must come before
 * doQuery. The generate helpers return arrays of fragments that the public builders splice around
 * the period clause from generateTime. saveSendAndPending is a separate batch step: it reads the
 * latest month stored in RPT_SEND_PENDING, decides whether a new period is due, reruns two
 * aggregate queries and inserts each row they return.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AchievementsReportDaoImpl implements AchievementsReportDao {
	private static final Log logger = LogFactory
			.getLog(AchievementsReportDaoImpl.class);
	/**
	 * 执行命名参数查询并返回结果行
	 * @param sql
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	private List<Map> doQuery(String sql, Map params) throws BusinessException {
		// Each call gets its own agent, and the finally block closes it whether the query succeeds
		// or throws; any failure during execution or row conversion reaches the caller wrapped in
		// a BusinessException.
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.executeNamedSql(sql, params);
			return agent.resultSetToList();
		} catch (Exception e) {
			throw new BusinessException(e);
		} finally {
			if (agent != null) {
				agent.close();
			}
		}
	}
	/**
	 * Runs the plan submit/reply statistic as one stored statement, after copying the caller's
	 * user_id and planType into the users and TYPE keys of the same map for binding.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getPlanSubmitReply(Map<String,Object> params) throws BusinessException {
		String str;
		try {
            str = JDBCAgent
                    .getSqlInFile("report.PlanReturnStatistics.main.subjectReport");
        }
		catch (Exception e) {
            throw new BusinessException("读取计划提交回复SQL错误，key=report.PlanReturnStatistics.main.subjectReport", e);
        }
		// The copies are made in the caller's map, so after this call the map carries both the
		// original keys and the aliases.
		params.put("users",params.get("user_id"));
		params.put("TYPE",params.get("planType"));
		return doQuery(str, params);
	}
	/**
	 * Runs the matter statistic from one stored statement, aliasing user_id as users; if the key
	 * cannot be read, a BusinessException is thrown without the underlying cause.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getMatterReport(Map<String,Object> params) throws BusinessException {
		String sqlStr = "";
		try {
			sqlStr = JDBCAgent.getSqlInFile("report.EventStatistics.main.matterReport");
		} catch (Exception e) {
			throw new BusinessException();
		}
		params.put("users",params.get("user_id"));
		return doQuery(sqlStr, params);
	}
	/**
	 * Same pattern as getMatterReport with the group variant of the statement, but the params map
	 * is passed through unchanged, so any users value must already be present.
	 */
	@Override
	public List<Map> getMatterGroupReport(Map<String, Object> params) throws BusinessException {
		String sqlStr = "";
		try {
			sqlStr = JDBCAgent.getSqlInFile("report.EventStatistics.main.matterReport-group");
		} catch (Exception e) {
			throw new BusinessException();
		}
		return doQuery(sqlStr, params);
	}
	/**
	 * Runs the matterReport2 statement with user_id aliased as users, mirroring getMatterReport
	 * apart from the key.
	 */
	@Override
	public List<Map> getAfterCurrentDateMatterReport(Map<String, Object> params) throws BusinessException {
		String sqlStr = "";
		try {
			sqlStr = JDBCAgent.getSqlInFile("report.EventStatistics.main.matterReport2");
		} catch (Exception e) {
			throw new BusinessException();
		}
		params.put("users",params.get("user_id"));
		return doQuery(sqlStr, params);
	}
	/**
	 * Assembles the collaboration statistic from fragments in this order: sql1, an app-type filter
	 * (sql2 or sql3), the status head from generateStatus, the period clause from generateTime,
	 * then either sql4 with its placeholder filled, the status tail and sql5, or sql6 alone for
	 * status 4.
	 */
	@Override
	public List<Map> getCollaborativeStatistics(Map<String,Object> params) throws BusinessException {
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		String sql4 = null;
		String sql5 = null;
		String sql6 = null;
		// The catch below is empty, so a failure here does not stop the method; the variables not
		// yet assigned stay null and the assembly continues with them.
		try {
			sql1 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql5");
			sql6 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql6");
			JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql7");
			JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql8");
			JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getCollaborativeStatistics.sql9");
		}catch (Exception e) {
		}
		StringBuilder sql = new StringBuilder();
		sql.append(sql1);
		// The literal "1" selects sql2 and binds apptype as that string; any other value is split
		// on commas into Longs and selects sql3. For example "1,2,19" is not equal to "1", so it
		// becomes the list [1, 2, 19]; a token that is not a number throws NumberFormatException,
		// which is not wrapped.
		if(!("1".equals(params.get("appTypes").toString()))) {
			sql.append(sql3);
			List<Long> list = new ArrayList<Long>();
			String[] apptype = params.get("appTypes").toString().split(",");
			for(int i=0;i<apptype.length;i++) {
				list.add(Long.valueOf(apptype[i].toString()));
			}
			params.put("apptype",list);
		}else {
			sql.append(sql2);
			params.put("apptype",params.get("appTypes"));
		}
		// Both codes arrive as objects and are parsed from their string form, so a missing key
		// throws NullPointerException and a non-numeric one NumberFormatException.
		int status = Integer.parseInt(params.get("status").toString());
		int time = Integer.parseInt(params.get("time").toString());
		// generateStatus also stores statusValue in params, which is copied into state further
		// down, so this call has to run before that copy.
		String[] timeStr = generateStatus(status, time, params);
		sql.append(timeStr[0]);
		sql.append(generateTime(time));
		// For status 4 generateStatus fills only element 0, leaving elements 1 and 2 null, which
		// is why that case skips sql4 and the status tail and uses sql6 on its own.
		if (4 != status) {
			// The literal text :timeStr2 inside sql4 is replaced by the third status fragment
			// before binding, so it is spliced in as SQL rather than bound as a parameter.
			sql.append(sql4.replaceAll(":timeStr2", timeStr[2]));
			sql.append(timeStr[1]);
			sql.append(sql5);
		}else {
			sql.append(sql6);
		}
		// For status 4 no statusValue is written by generateStatus, so state takes whatever
		// statusValue the map already held, possibly null.
		params.put("state", params.get("statusValue"));
		params.put("mime_type_id", params.get("mimeTypeId"));
		return doQuery(sql.toString(), params);
	}

	/**
	 * Builds the plan statistic as sql1, the status head, the period clause, sql2, the status tail
	 * and sql3; a status outside 0 to 3 or a time outside 0 to 4 ends in a BusinessException from
	 * the helper.
	 */
	@Override
	public List<Map> getPlanStatistics(Map<String,Object> params) throws BusinessException {
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getPlanStatistics.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getPlanStatistics.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getPlanStatistics.sql3");
		}catch (Exception e) {
			throw new BusinessException(e);
		}
		StringBuilder sql = new StringBuilder();
		sql.append(sql1);
		int status = Integer.parseInt(params.get("status").toString());
		int time = Integer.parseInt(params.get("time").toString());
		String[] timeStr = generatePlanStatus(status);
		sql.append(timeStr[0]);
		sql.append(generateTime(time));
		sql.append(sql2);
		sql.append(timeStr[1]);
		sql.append(sql3);
		return doQuery(sql.toString(), params);
	}

	/**
	 * Same assembly as getPlanStatistics, but with the meeting status fragments, which accept
	 * statuses 0 to 5.
	 */
	@Override
	public List<Map> getMeetingStatistics(Map<String,Object> params) throws BusinessException {
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getMeetingStatistics.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getMeetingStatistics.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.getMeetingStatistics.sql3");
		}catch (Exception e) {
			throw new BusinessException(e);
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append(sql1);
		int status = Integer.parseInt(params.get("status").toString());
		int time = Integer.parseInt(params.get("time").toString());
		String[] timeStr = generateMeetingStatus(status);
		sql.append(timeStr[0]);
		sql.append(generateTime(time));
		sql.append(sql2);
		sql.append(timeStr[1]);
		sql.append(sql3);
		return doQuery(sql.toString(), params);
	}

	/**
	 * Builds the task statistic in two dialect branches. Outside SQL Server, status 5 with time 3
	 * gives task.sql1, type.sql6, time1.sql4, task.sql2, time2.sql1, task.sql3, sql4.type6,
	 * task.sql10 and task.sql5; the SQL Server branch uses the categore fragments in place of
	 * time2 and task.sql3.
	 */
	@Override
	public List<Map> getTaskStatistics(Map<String, Object> params) throws BusinessException {
		String sqlStr = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql1");
		
		int status = Integer.parseInt(params.get("status").toString());
		int time = Integer.parseInt(params.get("time").toString());
		// generateTaskStatus also puts avgStatus into params, so it must run before doQuery; an
		// unknown status throws here, before any fragment beyond the first is appended.
		String[] timeStr = generateTaskStatus(status, params);
		
		//状态和时间
		sqlStr += timeStr[0];
		sqlStr += generateTime(time);
		sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql2");
		
		// Only the exact cached name "Microsoft SQL Server" selects the second branch; any other
		// value, including null, takes this one.
		if(!"Microsoft SQL Server".equals(AppContext.getCache("DATABASE_NAME"))){
			//时间2，如日,周,月，年
			if(3 == time){
				sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time2.sql1");
			}else{
				sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time2.sql2");
			}
			sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql3");
			
			//状态
			sqlStr += timeStr[1];
			//增加查询时间
			if(3 != time){
				if(5 == status){
					sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql8");
				}else{
					sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql6");
				}
			}
			// Status 5 selects sql10 here and sql8 above, while the SQL Server branch pairs it
			// with categore4 and sql7; task.sql6 appears in both branches but at different points
			// in the statement.
			if(5 != status){
				sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql9");
			}else {
				sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql10");
			}
			sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql5");
		}else {
			//时间2，如日,周,月，年，Microsoft SQL Server
			sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.categore1");
			//状态
			sqlStr += timeStr[1];
			
			
			//增加查询时间
			if(3 != time){
				if(5 == status){
					sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.categore4");
				}else{
					sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.categore2");
				}
			}
			if(5 == status){
				sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql7");
			}else {
				sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql6");
			}
			sqlStr += PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql5");
		}
		
		return doQuery(sqlStr, params);
	}
	
	
	/**
	 * Maps a plan status 0 to 3 to a head and tail fragment pair, generatePlanStatus.sqlN and
	 * sqlN+1 with N = 2 × status + 1. All eight keys are read before the switch, so a missing key
	 * fails even for a status that would not use it; any other status throws a BusinessException
	 * with no message.
	 */
	protected String[] generatePlanStatus(int status) throws BusinessException {
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		String sql4 = null;
		String sql5 = null;
		String sql6 = null;
		String sql7 = null;
		String sql8 = null;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql5");
			sql6 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql6");
			sql7 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql7");
			sql8 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generatePlanStatus.sql8");
		}catch (Exception e) {
			throw new BusinessException(e);
		}
		String[] arrayStr = new String[2];
		switch (status) {
		case 0:// 待启动
			arrayStr[0] = sql1;
			arrayStr[1] = sql2;
			break;
		case 1:// 已启动
			arrayStr[0] = sql3;
			arrayStr[1] = sql4;
			break;
		case 2:// 已作废
			arrayStr[0] = sql5;
			arrayStr[1] = sql6;
			break;
		case 3:// 已完成
			arrayStr[0] = sql7;
			arrayStr[1] = sql8;
			break;
		default:
			throw new BusinessException();
		}

		return arrayStr;
	}
	
	/**
	 * Returns three collaboration fragments: element 0 goes before the period clause, element 1
	 * after the filled sql4, and element 2 replaces the placeholder in sql4. It also stores
	 * statusValue in params: 4 for status 0, 2 for status 1, and 3 for statuses 2 and 3; status 4
	 * sets nothing and fills only element 0.
	 */
	protected String[] generateStatus(int status, int time, Map params)
			throws BusinessException {
		
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		
		String sql9 = null;
		String sql10 = null;
		String sql11 = null;
		
		String sql14 = null;
		String sql15 = null;
		String sql16 = null;
		
		String sql20 = null;
		String sql21 = null;
		String sql22 = null;
		
		String sql25 = null;
		String sql26 = null;
		String sql27 = null;
		String sql28 = null;
		String sql29 = null;
		
		
		// Unlike the other helpers, this load swallows exceptions, so a missing key leaves its
		// variable null instead of failing the call.
		try {
			sql1 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql3");
			JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql6");
			sql9 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql9");
			sql10 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql10");
			sql11 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql11");
			sql14 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql14");
			sql15 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql15");
			sql16 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql16");
			sql20 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql20");
			sql21 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql21");
			sql22 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql22");
			sql25 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql25");
			sql26 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql26");
			sql27 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql27");
			sql28 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql28");
			sql29 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateStatus.sql29");
		} catch (Exception e) {
		}
		String[] arrayStr = new String[3];
		String timeStr = null;
		// For the year option, sql1 replaces the usual middle fragment for statuses 1 to 3, while
		// status 0 switches to sql29 instead.
		if (3 == time) {
			timeStr = sql1;
		}
		switch (status) {
		case 0:// 待处理
			params.put("statusValue", 4);
			arrayStr[0] = sql2;
			arrayStr[1] = (timeStr == null) ? sql3 : (sql29);
			arrayStr[2] = sql9;
			break;
		case 1:// 处理中
			params.put("statusValue", 2);
			arrayStr[0] = sql10;
			arrayStr[1] = (timeStr == null) ? (sql11 + "") : timeStr;
			arrayStr[2] = sql14;
			break;
		case 2:// 暂停
			params.put("statusValue", 3);
			arrayStr[0] = sql15;
			arrayStr[1] = ((timeStr == null) ? new StringBuilder(sql16).toString() : timeStr) + sql28;
			arrayStr[2] = sql20;
			break;
		case 3:// 已处理
			params.put("statusValue", 3);
			arrayStr[0] = sql21;
			// Worked case: status 3 with time 3 yields [sql21, sql1 + sql25 + sql28, sql26]; with
			// any other time the middle element becomes sql22 + sql25 + sql28.
			arrayStr[1] = (((timeStr == null) ? new StringBuilder(sql22).toString() : timeStr) + sql25) + sql28;
			arrayStr[2] = sql26;
			break;
		case 4:// 已办结
			arrayStr[0] = sql27;
			break;
		default:
			throw new BusinessException();
		}
		return arrayStr;
	}

	/**
	 * Turns a period code into its filter fragment, task.time1.sql1 to sql5 for codes 0 to 4.
	 * Every status-based builder appends this result right after its status head; any other code
	 * throws a BusinessException.
	 */
	protected String generateTime(int time) throws BusinessException {
		String returnStr = "";
		switch (time) {
		case 0:// 日
			returnStr = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time1.sql1");
			break;
		case 1:// 周
			returnStr = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time1.sql2");
			break;
		case 2:// 月
			returnStr = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time1.sql3");
			break;
		case 3:// 年
			returnStr = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time1.sql4");
			break;
		case 4:// 全部
			returnStr = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.time1.sql5");
			break;
		default:
			throw new BusinessException();
		}

		return returnStr;
	}

	/**
	 * Maps a meeting status 0 to 5 to the pair generateMeetingStatus.sqlN and sqlN+1 with N = 2 ×
	 * status + 1; for example status 4 gives sql9 and sql10. All twelve keys must load first, and
	 * an unknown status throws.
	 */
	protected String[] generateMeetingStatus(int status)
			throws BusinessException {
		String sql1 = null;
		String sql2 = null;
		String sql3 = null;
		String sql4 = null;
		String sql5 = null;
		String sql6 = null;
		String sql7 = null;
		String sql8 = null;
		String sql9 = null;
		String sql10 = null;
		String sql11 = null;
		String sql12 = null;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql5");
			sql6 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql6");
			sql7 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql7");
			sql8 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql8");
			sql9 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql9");
			sql10 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql10");
			sql11 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql11");
			sql12 = JDBCAgent.getSqlInFile("report.WorkDailyStatistics.generateMeetingStatus.sql12");
		}catch (Exception e) {
			throw new BusinessException(e);
		}
		String[] arrayStr = new String[2];
		switch (status) {
		case 0:// 待召集
			arrayStr[0] = sql1;
			arrayStr[1] = sql2;
			break;
		case 1:// 待开始
			arrayStr[0] = sql3;
			arrayStr[1] = sql4;
			break;
		case 2:// 任务中
			arrayStr[0] = sql5;
			arrayStr[1] = sql6;
			break;
		case 3:// 待总结
			arrayStr[0] = sql7;
			arrayStr[1] = sql8;
			break;
		case 4:// 已总结
			arrayStr[0] = sql9;
			arrayStr[1] = sql10;
			break;
		case 5:// 已取消
			arrayStr[0] = sql11;
			arrayStr[1] = sql12;
			break;
		default:
			throw new BusinessException();
		}

		return arrayStr;
	}
	
	/**
	 * Maps a task status 0 to 6 to type.sqlN and sql4.typeN with N = status + 1, and stores
	 * avgStatus as a Long that does not equal the input code: 0→4, 1→2, 2→3, 3→1, 4→5, 5→6, 6→7.
	 * Any other status throws before params is changed.
	 */
	protected String[] generateTaskStatus(int status, Map params) throws BusinessException {
		String[] arrayStr = new String[2];
		switch (status) {
		case 0:// 未启动
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql1");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type1");
			params.put("avgStatus", 4L);
			break;
		case 1:// 已启动
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql2");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type2");
			params.put("avgStatus", 2L);
			break;
		case 2:// 已暂停
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql3");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type3");
			params.put("avgStatus", 3L);
			break;
		case 3:// 已回退
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql4");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type4");
			params.put("avgStatus", 1L);
			break;
		case 4:// 已完成
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql5");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type5");
			params.put("avgStatus", 5L);
			break;
		case 5:// 已归档
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql6");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type6");
			params.put("avgStatus", 6L);
			break;
		case 6:// 已终止
			arrayStr[0] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.type.sql7");
			arrayStr[1] = PerformanceReportUtils.getSqlByKey("report.WorkDailyStatistics.main.task.sql4.type7");
			params.put("avgStatus", 7L);
			break;
		default:
			throw new BusinessException();
		}
		
		return arrayStr;
	}
	
	/**
	 * Runs the single average statement for matters with params passed through unchanged, so no
	 * users alias is added here.
	 */
	@Override
	public List<Map> getMatterReportAVG(Map<String, Object> params)
			throws BusinessException {
		String sqlStr = PerformanceReportUtils.getSqlByKey("report.EventStatistics.main.avg");
		return doQuery(sqlStr, params);
	}
	/**
	 * Builds the sent and handled flow statistic in two builders that are joined only at the end:
	 * the head is sql1 or sql5, an optional filter and sql4; the tail is sql6, sql8 or sql9, an
	 * optional filter and sql7. For example flowType 1 with only Checkbox2 set gives sql5 sql3
	 * sql4 sql6 sql9 sql10 sql7.
	 */
	@Override
	public List<Map> getCollaborativeSendPending(Map params)
			throws BusinessException {
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlEnd = new StringBuilder();
		String sql1,sql2,sql3,sql4,sql5,sql6,sql7,sql8,sql9,sql10,sql11;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql5");
			sql6 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql6");
			sql7 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql7");
			sql8 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql8");
			sql9 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql9");
			sql10 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql10");
			sql11 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.main.sql11");
		}
		catch (Exception e) {
            throw new BusinessException("读取协同已发已办统计SQL配置出错！",e);
        }
		sqlEnd.append(sql6);
		// Only the string "0" selects the first flow variant; every other value, not just "1",
		// takes the else branch.
		if("0".equals(params.get("flowType").toString())){
			sql.append(sql1);
			sqlEnd.append(sql8);
			
		}else{
			sql.append(sql5);
			sqlEnd.append(sql9);
		}
		// A filter is added only when exactly one checkbox key is present; with both or neither,
		// no extra fragment goes into the head or the tail. The spaces around sql2 and sql3 keep
		// them from running into the neighbouring fragments.
		if((params.get("Checkbox1")!=null)&&(params.get("Checkbox2")==null)){
			sql.append(" ").append(sql2).append(" ");
			sqlEnd.append(sql11);
		}else if((params.get("Checkbox2")!=null)&&(params.get("Checkbox1")==null)){
			sql.append(" ").append(sql3).append(" ");
			sqlEnd.append(sql10);
		}
		sql.append(sql4);
		sqlEnd.append(sql7);
		
		// On SQL Server "-01" is appended to both bounds, so a yyyy-MM month string becomes the
		// first day of that month; other databases receive the value as given.
		StringBuilder start_time = new StringBuilder(params.get("start_time").toString());
		StringBuilder end_time = new StringBuilder(params.get("end_time").toString());
		if("Microsoft SQL Server".equals(AppContext.getCache("DATABASE_NAME"))){
			start_time = start_time.append("-01");
			end_time = end_time.append("-01");
		}
		// The bounds are bound under startTime and endTime, not the incoming start_time and
		// end_time keys, and user_id is aliased as user; all of these are written into the
		// caller's map.
		params.put("user", params.get("user_id"));
		params.put("startTime", start_time.toString());
		params.put("endTime", end_time.toString());
		
		return doQuery(sql.append(sqlEnd).toString(), params);
	}
	/**
	 * Runs the average variant with the same flow and checkbox head logic but no tail, and uses
	 * avgStartTime and avgEndTime as bounds. Each result row is then copied into a new HashMap to
	 * fit the declared return type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<HashMap> getCollaborativeSendPendingAvg(
			Map<String,Object> params) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		String sql1,sql2,sql3,sql4,sql5;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql5");
		}catch (Exception e) {
            throw new BusinessException("读取协同已发已办统计SQL配置出错！",e);
        }
		if("0".equals(params.get("flowType").toString())){
			sql.append(sql1);
		}else{
			sql.append(sql5);
		}
		if((params.get("Checkbox1")!=null)&&(params.get("Checkbox2")==null)){
			sql.append(" ").append(sql2).append(" ");
		}else if((params.get("Checkbox2")!=null)&&(params.get("Checkbox1")==null)){
			sql.append(" ").append(sql3).append(" ");
		}
		sql.append(sql4);
		
		StringBuilder start_time = new StringBuilder(params.get("avgStartTime").toString());
		StringBuilder end_time = new StringBuilder(params.get("avgEndTime").toString());
		if("Microsoft SQL Server".equals(AppContext.getCache("DATABASE_NAME"))){
			start_time = start_time.append("-01");
			end_time = end_time.append("-01");
		}
		params.put("user", params.get("user_id"));
		params.put("startTime", start_time.toString());
		params.put("endTime", end_time.toString());
		List<Map> list = doQuery(sql.toString(), params);
		ArrayList<HashMap> list_ = new ArrayList<HashMap>();
		HashMap hm = null;
		// putAll copies only the entries, so the new maps share the value objects with the query
		// rows.
		for(int i=0;i<list.size();i++){
			hm = new HashMap();
			hm.putAll(list.get(i));
			list_.add(hm);
		}
		return list_;
	}
	/**
	 * Runs the top-template form statement, with the same SQL Server month normalisation and user,
	 * startTime and endTime aliases as the flow statistics.
	 */
	@SuppressWarnings("unused")
	@Override
	public List<Map> getTopTemplete(Map params) throws BusinessException {
		String queryString;
		try {
			queryString = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatisticsForm.getTopTemplete.sql1");
		} catch (Exception e) {
			throw new BusinessException("解析SQL错误，找不到KEY:report.FlowSentAndCompletedStatisticsForm.getTopTemplete.sql1",e);
		}
		StringBuilder start_time = new StringBuilder(params.get("start_time").toString());
		StringBuilder end_time = new StringBuilder(params.get("end_time").toString());
		if("Microsoft SQL Server".equals(AppContext.getCache("DATABASE_NAME"))){
			start_time = start_time.append("-01");
			end_time = end_time.append("-01");
		}
		params.put("user", params.get("user_id"));
		params.put("startTime", start_time.toString());
		params.put("endTime", end_time.toString());
		return doQuery(queryString, params);
	}
	/**
	 * Same single-statement pattern as getTopTemplete, with the form statement for sent and
	 * handled flows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getTempleteSendPending(Map params) throws BusinessException {
		String queryString;
		try{
			queryString = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatisticsForm.main.sql1");
		}
		catch (Exception e){
			throw new BusinessException("读取流程已办已发统计(表单)SQL出错", e);
		}
		StringBuilder start_time = new StringBuilder(params.get("start_time").toString());
		StringBuilder end_time = new StringBuilder(params.get("end_time").toString());
		if("Microsoft SQL Server".equals(AppContext.getCache("DATABASE_NAME"))){
			start_time = start_time.append("-01");
			end_time = end_time.append("-01");
		}
		params.put("user", params.get("user_id"));
		params.put("startTime", start_time.toString());
		params.put("endTime", end_time.toString());

		return doQuery(queryString, params);
	}
	
	/**
	 * Builds the overdue flow statistic as "SELECT " plus the select list from
	 * generateOverdueFlow, then sql1, state-dependent joins, type-dependent fragments and sql7.
	 * For example flowType 0 with flowOverTimeStatus 2 gives SELECT select.sql3 select.sql4 sql1
	 * sql3 sql4 sql5 sql7, with state bound to 4.
	 */
	@Override
	public List<Map> getOverdueFlowStatistics(Map params)
			throws BusinessException {
		
		String sql1;
		String sql2;
		String sql3;
		String sql4;
		String sql5;
		String sql6;
		String sql7;
		String sql8;
		
		try {
			sql1 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql5");
			sql6 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql6");
			sql7 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql7");
			sql8 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.main.sql8");
		} catch (Exception e) {
			throw new BusinessException("读取流程超期统计Main查询项SQL出错", e);
		}
		
		int flowType = Integer.parseInt(params.get("flowType").toString());
		int flowState = Integer.parseInt(params.get("flowOverTimeStatus").toString());
		
		StringBuilder sql = new StringBuilder();
		// generateOverdueFlow runs before the rest of the statement is appended and writes state
		// into params, so state is always set before doQuery when flowState is 0, 1 or 2.
		sql.append("SELECT ").append(generateOverdueFlow(flowType, flowState, params)).append(sql1);
		// State 0 combines both cases: it takes sql2 (shared with state 1), sql3 (shared with
		// state 2) and also sql7 below.
		if(flowState == 0||1==flowState){
			sql.append(sql2);
		}
		if(flowState == 0||2==flowState){
			sql.append(sql3);
		}
		
		//org_member主表连接后,分情况区别对待
		if(2 == flowType){//预设
			sql.append(sql8);
		}else {
			// A flowType other than 0, 1 or 2 gets sql4 alone, with no type-specific fragment.
			sql.append(sql4);
			if(flowType == 0){
				sql.append(sql5);
			}else if(1 == flowType){
				sql.append(sql6);
			}
		}
		if(flowState == 0||2==flowState){
			sql.append(sql7);
		}
		
		StringBuilder start_time = new StringBuilder(params.get(
				"start_time").toString());
		StringBuilder end_time = new StringBuilder(params.get("end_time")
				.toString());
		if ("Microsoft SQL Server"
				.equals(AppContext.getCache("DATABASE_NAME"))) {
			start_time = start_time.append("-01");
			end_time = end_time.append("-01");
		}
		params.put("user", params.get("user_id"));
		params.put("startTime", start_time.toString());
		params.put("endTime", end_time.toString());
		
		return doQuery(sql.toString(), params);
	}
	
	
	
	/**
	 * 流程超期统计生成select项
	 * 
	 * @param flowType
	 * @param flowState
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	private String generateOverdueFlow(int flowType, int flowState, Map params) throws BusinessException {
		String sql1;
		String sql2;
		String sql3;
		String sql4;
		String sql5;
		String sql6;
		try {
			sql1 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.select.sql1");
			sql2 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.select.sql2");
			sql3 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.select.sql3");
			sql4 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.select.sql4");
			sql5 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.select.sql5");
			sql6 = JDBCAgent.getSqlInFile("report.FlowOverTimeStatistics.select.sql6");
		} catch (Exception e) {
			throw new BusinessException("读取流程超期统计Select查询项SQL出错", e);
		}
		
		StringBuilder sql = new StringBuilder();
		
		// State 0 binds state as the list [3, 4], while states 1 and 2 bind a single Long 3 or 4;
		// any other state appends nothing and leaves state unchanged, and the same applies to the
		// type fragments below.
		if (flowState == 0) {
			sql.append(sql1);
			List<Long> stateList = new ArrayList<Long>();
			stateList.add(3L);
			stateList.add(4L);
			params.put("state", stateList);
		}else if(1 == flowState){
			sql.append(sql2);
			params.put("state",3L);
		}else if(2 == flowState){
			sql.append(sql3);
			params.put("state",4L);
		}
		
		if(flowType == 0){
			sql.append(sql4);
		}else if(1 == flowType){
			sql.append(sql5);
		}else if(2 == flowType){
			sql.append(sql6);
		}
		
		return sql.toString();
	}
	
	
	/**
	 * Recomputes monthly sent and handled counts into RPT_SEND_PENDING. It uses yesterday as the
	 * end, starts from the month after the latest stored month, and runs only once that month is
	 * complete. The first run, with an empty table, starts a hundred years back so that all
	 * history is included.
	 */
	@Override
	public void saveSendAndPending() throws Exception {
		String sql1 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql6");
		String sql2 = JDBCAgent.getSqlInFile("report.FlowSentAndCompletedStatistics.avg.sql7");
		Date currentDay = DateUtil.currentDate();
		// 减去一天
		currentDay = DateUtils.addDays(currentDay, -1);
		String maxQuery = getRptMaxMonth();// 取得最大的一条
		Date maxQueryTime = null;
		if (maxQuery == null) {
			Calendar cal1 = Calendar.getInstance();
			cal1.add(Calendar.YEAR, -100);
			maxQueryTime = cal1.getTime();
		} else {
			// The stored value is expected to be a month string; "-01 00:00:00" turns it into
			// midnight on the first day of that month.
			maxQueryTime = DateUtil.toDate(maxQuery + "-01 00:00:00");
			boolean isyes = false;// 是否可更新
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(maxQueryTime);
			// Two months forward and then one day back lands on the last day of the month after
			// the stored month. For example, with the third month stored, the threshold is the
			// last day of the fourth month; once yesterday reaches it, the start moves to the
			// first day of the fourth month and the run goes ahead.
			cal1.add(Calendar.MONTH, 2);
			cal1.add(Calendar.DAY_OF_YEAR, -1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(currentDay);
			if (DateUtils.isSameDay(cal1, cal2)) {
				cal1.set(Calendar.DAY_OF_MONTH, 1);
				maxQueryTime = cal1.getTime();
				isyes = true;
			} else if (cal1.before(cal2)) {
				cal1.set(Calendar.DAY_OF_MONTH, 1);
				maxQueryTime = cal1.getTime();
				isyes = true;
			}

			// If yesterday is still before the threshold, the next month is not complete, so the
			// method returns without querying or inserting.
			if (!isyes) {
				return;
			}
		}
		String startTime = null;
		String endTime = null;
		// SQL Server is given full day strings, while other databases are given month strings,
		// matching the "-01" padding the readers apply.
		if ("Microsoft SQL Server"
				.equals(AppContext.getCache("DATABASE_NAME"))) {
			startTime = DateUtil.format(maxQueryTime, "yyyy-MM-dd");
			endTime = DateUtil.format(currentDay, "yyyy-MM-dd");
		} else {
			startTime = DateUtil.format(maxQueryTime, "yyyy-MM");
			endTime = DateUtil.format(currentDay, "yyyy-MM");
		}
		Map params = new HashMap();
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		JDBCAgent jdbc = new JDBCAgent();
		List resultList = new ArrayList();
		try {
			jdbc.executeNamedSql(sql1, params);
			List resultSetList = jdbc.resultSetToList();
			if (!CollectionUtils.isEmpty(resultSetList)) {
				resultList.addAll(resultSetList);
			}
			// The first agent is closed before a second one is created for sql2; both queries use
			// the same bounds, and their rows are collected into one list.
			jdbc.close();
			jdbc = new JDBCAgent();
			jdbc.executeNamedSql(sql2, params);
			resultSetList = jdbc.resultSetToList();
			if (!CollectionUtils.isEmpty(resultSetList)) {
				resultList.addAll(resultSetList);
			}
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			jdbc.close();
		}
		List<String> insertList = new ArrayList();
		if (!CollectionUtils.isEmpty(resultList)) {
			insertList.clear();
			try {
				jdbc = new JDBCAgent();
				for (Object object : resultList) {
					Map resultMap = (Map) object;
					Set<String> columnKey = resultMap.keySet();
					List dataList = new ArrayList();
					// Each row becomes a positional insert with a fresh UUIDLong id first and then
					// one placeholder per column, so the row map's key iteration order has to line
					// up with the table's column order.
					StringBuilder insertSql = new StringBuilder("INSERT INTO RPT_SEND_PENDING VALUES(?");
					dataList.add(UUIDLong.longUUID());
					for (String colums : columnKey) {
						insertSql.append(",?");
						// querytime is bound as text and every other column is parsed as a Long,
						// so a null or non-integer value in any other column throws and stops the
						// remaining inserts.
						if ("querytime".equals(colums)) {
							dataList.add(resultMap.get(colums).toString());
						} else {
							dataList.add(Long.parseLong(resultMap.get(colums)
									.toString()));
						}
					}
					insertSql.append(")");
					// Each row is prepared, added and executed as its own one-row batch on a
					// single agent that the finally block closes.
					jdbc.batch1Prepare(insertSql.toString());
					jdbc.batch2Add(dataList);
					jdbc.batch3Execute();
				}
			} catch (Exception e) {
				throw e;
			} finally {
				jdbc.close();
			}
		}
	}

	/**
	 * An aggregate with no GROUP BY returns exactly one row even on an empty table, so get(0)
	 * exists and the value is null when nothing is stored, which saveSendAndPending treats as no
	 * history.
	 */
	private String getRptMaxMonth() throws BusinessException {
		String sql = "SELECT MAX(r.QUERY_TIME) as queryTime from RPT_SEND_PENDING r";
		Map params = new HashMap();
		List<Map> list = doQuery(sql, params);
		Map<String, String> map = (Map) list.get(0);
		return (String) map.get("querytime");
	}
}
