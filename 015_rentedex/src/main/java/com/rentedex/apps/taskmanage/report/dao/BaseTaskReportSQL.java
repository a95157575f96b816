/*
 * Builds pieces of a report query over task rows aliased t, then runs the finished query.
 * initHander must run first, because buildDateCommon uses the DBHandle it loads, and the overdue
 * and today-unfinished cases depend on those date filters. buildCommonSelectSql turns the
 * comma-separated taskStatus parameter into one summed column per status. buildCommonTaskSum turns
 * sumColumn into a single total column whose condition ORs the chosen statuses.
 * buildCommonWhereSql adds filters chosen by flags in the parameter map. Subclasses join these
 * with their own from clause and pass the same named parameters to doQuery.
 */
package com.rentedex.apps.taskmanage.report.dao;

import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.report.enums.TaskReportStatusEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.formreport.data.bo.sql.select.db.DBHandle;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.ctp.common.log.CtpLogFactory;
import org.apache.commons.lang.StringUtils;

public abstract class BaseTaskReportSQL {

	private static final Log logger = LogFactory.getLog(BaseTaskReportSQL.class);
	
	/**
	 * Placeholders: {0} is a status list for the in clause, {1} is extra conditions that each
	 * start with " and ", and {2} is the column alias. For example, finished becomes "sum(case
	 * when t.status in(key) then 1 else 0 end)  as finished".
	 */
	public  String selectSql = "sum(case when t.status in({0}) {1} then 1 else 0 end) {2}";
	
	/**
	 * One parenthesised condition per status, which buildCommonTaskSum joins with " or " so that a
	 * task matching several chosen statuses is still counted once.
	 */
	private String countSql = "(t.status in ({0}) {1})";
	
	/**
	 * Null until initHander runs; buildDateCommon dereferences it.
	 */
	private DBHandle dbHandle;
	
	public void initHander()throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		// Spaces are removed so that the cached database name can serve as a simple class name in
		// the sub package. The cache entry must be non-null for toString to succeed.
		String db = AppContext.getCache("DATABASE_NAME").toString().replace(" ", "").trim();
		String className = "com.rentedex.ctp.form.formreport.data.bo.sql.select.db.sub.";
		className = className + db;
		// If no class matches, or it cannot be instantiated, the declared checked exceptions are
		// thrown; a class that does not implement DBHandle fails at the cast.
		Class myClass = Class.forName(className);
		dbHandle = (DBHandle)myClass.newInstance();
	}
	
	/**
	 * Each recognised status appends one column followed by " ,". With taskStatus
	 * "finished,canceled" the result is the finished column, then " ,", then the canceled column
	 * plus a trailing space. At least one status must match a case, or the builder stays empty and
	 * substring(0, -1) throws.
	 */
	public String buildCommonSelectSql(Map params){
		StringBuilder sql = new StringBuilder();
		String taskStatus = ParamUtil.getString(params, "taskStatus");
		String[] statusList = taskStatus.split(",");
		if(ArrayUtils.isNotEmpty(statusList)){
			
			for(String status : statusList){
				TaskReportStatusEnums taskReportEnum = TaskReportStatusEnums.findByName(status);
				
				switch (taskReportEnum) {
				case unfinished:
					sql.append(buildTaskUnfinished(params)).append(" ,");//1、未完任务数
					break;
				case overdue:
					sql.append(buildTaskOverTime(params)).append(" ,");//2、超期任务数
					break;		
				case finished:
					sql.append(buildTaskFinished(params)).append(" ,");//3、已完成任务数
					break;
				case canceled:
					sql.append(buildTaskCancle(params)).append(" ,");//4、已取消任务数
					break;	
				case todayunfinished:
					sql.append(buildTaskTodayUnfinished(params)).append(" ,");//5、今日未完成
					break;
				case unstarted:
					sql.append(buildTaskUnStarted(params)).append(" ,");//6、未开始
					break;	
				case marching:
					sql.append(buildTaskMarching(params)).append(" ,");//7、进行中
					break;	
				default:
					break;
				}
			}
		}
		
		// Drops only the last comma and leaves the space before it.
		String result = sql.substring(0, sql.length() - 1);
		
		return result;
	}
	
	/**
	 * Produces one column, "sum(case when (c1) or (c2) then 1 else 0 end) as sum", where each
	 * chosen status adds one countSql condition. For sumColumn "finished,canceled" the column
	 * counts rows in either status. At least one name must match a case, or lastIndexOf returns -1
	 * and substring throws.
	 */
	public String buildCommonTaskSum(Map params){
		StringBuilder sumColumnData = new StringBuilder(50);
		String[] sumColumn = ParamUtil.getString(params, "sumColumn").split(",");
		
		sumColumnData.append("sum(case when ");
		if(ArrayUtils.isNotEmpty(sumColumn)){
			for(String status : sumColumn){
				TaskReportStatusEnums taskReportEnum = TaskReportStatusEnums.findByName(status);
				
				switch (taskReportEnum) {
				case unfinished:
					sumColumnData.append(MessageFormat.format(countSql, getUnfinishedStatus(),"")).append(" or ");
					break;
				case overdue:
					sumColumnData.append(MessageFormat.format(countSql, getUnfinishedStatus(),
							buildDateCommon("t.planned_end_time", "<", ":endTime"))).append(" or ");
					break;		
				case finished:
					sumColumnData.append(MessageFormat.format(countSql, StatusEnums.finished.getKey(),"")).append(" or ");
					break;
				case canceled:
					sumColumnData.append(MessageFormat.format(countSql, StatusEnums.canceled.getKey(),"")).append(" or ");
					break;	
				case todayunfinished:
					// Both conditions start with " and ", so inside the parenthesis they chain
					// after the status test and give an inclusive window from :todayStartTime to
					// :todayEndTime.
					StringBuilder date = new StringBuilder(20);
					date.append(buildDateCommon("t.planned_end_time", ">=", ":todayStartTime"));
					date.append(buildDateCommon("t.planned_end_time", "<=", ":todayEndTime"));
					
					sumColumnData.append(MessageFormat.format(countSql, getUnfinishedStatus(),date.toString())).append(" or ");
					break;
				case unstarted:
					sumColumnData.append(MessageFormat.format(countSql, StatusEnums.notstarted.getKey(),"")).append(" or ");
					break;
				case marching:
					sumColumnData.append(MessageFormat.format(countSql, StatusEnums.marching.getKey(),"")).append(" or ");
					break;
				default:
					break;
				}
			}
		}
		
		// Every match appends " or " last, so cutting at the last "or" removes only that trailing
		// connector.
		sumColumnData = new StringBuilder(sumColumnData.substring(0, sumColumnData.lastIndexOf("or")));
		sumColumnData.append("then 1 else 0 end) as sum ");
		
		return sumColumnData.toString();
	}

	/**
	 * Columns from alias m, which buildCommonWhereSql joins only when isMember or isOrderByPerson
	 * is set.
	 */
	public String buildCommonSelectMemberSql(){
		return " m.id as memberId,m.name as name";
	}
	
	/**
	 * 任务未完成
	 * @param params
	 * @return
	 */
	private String buildTaskUnfinished(Map params){
		return MessageFormat.format(selectSql, 
				getUnfinishedStatus(),
				"","as "+TaskReportStatusEnums.unfinished.name());
	}
	
	/**
	 * Overdue means unfinished with a planned end, as formatted by dbHandle, earlier than
	 * :endTime.
	 */
	private String buildTaskOverTime(Map params){
		return MessageFormat.format(selectSql, 
				getUnfinishedStatus(),
				buildDateCommon("t.planned_end_time", "<", ":endTime"), 
				" as "+TaskReportStatusEnums.overdue.name());
	}
	
	private String buildTaskFinished(Map params){
		return MessageFormat.format(selectSql, StatusEnums.finished.getKey(),"", " as "+TaskReportStatusEnums.finished.name());
	}
	
	private String buildTaskCancle(Map params){
		return MessageFormat.format(selectSql, StatusEnums.canceled.getKey(),"", " as "+TaskReportStatusEnums.canceled.name());
	}
	
	private String buildTaskTodayUnfinished(Map params){
		StringBuilder date = new StringBuilder(20);
		date.append(buildDateCommon("t.planned_end_time", ">=", ":todayStartTime"));
		date.append(buildDateCommon("t.planned_end_time", "<=", ":todayEndTime"));
		return MessageFormat.format(selectSql, getUnfinishedStatus(),date.toString(), " as "+TaskReportStatusEnums.todayunfinished.name());
	}
	
	private String buildTaskUnStarted(Map params){
		return MessageFormat.format(selectSql, StatusEnums.notstarted.getKey(), "", " as "+TaskReportStatusEnums.unstarted.name());
	}
	
	private String buildTaskMarching(Map params){
		return MessageFormat.format(selectSql, StatusEnums.marching.getKey(), "", " as "+TaskReportStatusEnums.marching.name());
	}
	
	/**
	 * Unfinished covers both not started and in progress; the two keys are joined with a comma for
	 * use in an in list.
	 */
	public String getUnfinishedStatus(){
		StringBuilder status = new StringBuilder(5);
		status.append(StatusEnums.notstarted.getKey()).append(",");
		status.append(StatusEnums.marching.getKey());
		return status.toString();
	}
	
	/**
	 * Returns " and " followed by the database-specific expression for field, then oper and time
	 * with no spaces between them, for example " and <formatted t.planned_end_time><:endTime".
	 */
	public String buildDateCommon(String field, String oper, String time){
		StringBuilder date = new StringBuilder(20);
		date.append(" and ");
		date.append(dbHandle.getFullFormatSql(field));
		date.append(oper).append(time);
		return date.toString();
	}
	
	/**
	 * 构造where语句
	 * @param params
	 * @return
	 */
	public String buildCommonWhereSql(Map params){
		StringBuilder sql = new StringBuilder(50);
		// :projectId is always bound, so params must supply it.
		sql.append("where t.project_Id=:projectId");
		
		//所有阶段段项目阶段传1
		if(ParamUtil.getLong(params,"phaseId").longValue() != 1L){
			sql.append(" and t.project_phase_id=:phaseId");
		}
	
		// These conditions reference aliases r and m, so the caller's from clause must include
		// both tables whenever isMember is true.
		if(Boolean.parseBoolean(ParamUtil.getString(params,"isMember").toString())){
			sql.append(" and r.task_Id = t.id ");
			sql.append(" and m.id=r.role_Id ");
		}
		
		if(!StringUtil.checkNull(ParamUtil.getString(params, "roleType"))){
			sql.append(" and r.role_Type in(:roleType) ");
		}
		
		// Ties each member m to its project membership row p for the task's project; p must then
		// appear in the from clause.
		if(Boolean.parseBoolean(ParamUtil.getString(params, "isOrderByPerson"))){
			sql.append(" and m.id=p.memberid");
			sql.append(" and p.project_id=t.project_id");
		}
		
		// Excludes members of the given type and, like the previous block, needs alias p.
		if(!StringUtil.checkNull(ParamUtil.getString(params, "memberType"))){
			sql.append(" and p.member_type!=:memberType");
		}
		
		
		return sql.toString();
	}
	
	/**
	 * Any exception is logged and thrown on to the caller. The agent is closed either way.
	 */
	public List<Map> doQuery(String sql,Map params) throws Exception{
		List<Map> resultList = null;
		JDBCAgent agent = new JDBCAgent();
		try {
			// Named placeholders such as :projectId and :phaseId are bound by name from params.
			agent.executeNamedSql(sql.toString(), params);
			resultList = agent.resultSetToList();
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}finally{
			agent.close();
		}
		
		return resultList;
	}

}
