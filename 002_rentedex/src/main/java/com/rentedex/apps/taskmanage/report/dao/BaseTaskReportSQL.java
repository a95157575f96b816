/*
 * Builds the SQL fragments shared by the task report queries and runs the finished statement.
 * Per-status count columns come from the selectSql template and a combined total from the countSql
 * template, both filled by MessageFormat with a status-key list, an extra condition and an alias.
 * Date conditions go through a DBHandle picked at run time from the cached database name, so
 * initHander must run before any builder that calls buildDateCommon. Subclasses put the select,
 * from and where parts together and pass the text with its named parameters to doQuery.
 */
package com.rentedex.apps.taskmanage.report.dao;

import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.report.enums.TaskReportStatusEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.formreport.data.bo.sql.select.db.DBHandle;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public abstract class BaseTaskReportSQL{

	private static final Log logger = CtpLogFactory.getLog(BaseTaskReportSQL.class);

	/**
	 * Placeholders: {0} status keys, {1} extra condition starting with " and ", {2} column alias;
	 * each matching row adds 1, so the sum counts matching tasks.
	 */
	public String selectSql = "sum(case when t.status in({0}) {1} then 1 else 0 end) {2}";
	/**
	 * The same test as selectSql without the sum, wrapped in parentheses so several can be joined
	 * by OR.
	 */
	private String countSql = "(t.status in ({0}) {1})";
	private DBHandle dbHandle;

	public void initHander() throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Spaces are stripped from the cached name, which is then used as the simple class name of
		// a DBHandle in the db.sub package; a name with no matching class throws
		// ClassNotFoundException.
		String db = AppContext.getCache("DATABASE_NAME").toString().replace(" ", "").trim();
		String className = "com.rentedex.ctp.form.formreport.data.bo.sql.select.db.sub.";
		className = className + db;
		Class myClass = Class.forName(className);
		dbHandle = (DBHandle) myClass.newInstance();
	}
	/**
	 * 构建统计项
	 * @param params
	 * @return
	 */
	public String buildCommonSelectSql(Map params){

		StringBuilder sql = new StringBuilder();
		String taskStatus = ParamUtil.getString(params, "taskStatus");
		// taskStatus is a comma-separated list of status names, each mapped to one count column.
		String[] statusList = taskStatus.split(",");
		if(ArrayUtils.isNotEmpty(statusList)) {
			for(String status : statusList){
				TaskReportStatusEnums taskReportEnum = TaskReportStatusEnums.findByName(status);
				switch (taskReportEnum) {
				case unfinished://未完成
					// Every column is followed by " ,", so the list reads "colA ,colB ,".
					sql.append(buildTaskUnfinished(params)).append(" ,");
					break;
				case overdue://逾期
					sql.append(buildTaskOverTime(params)).append(" ,");
					break;
				case finished://已完成
					sql.append(buildTaskFinished(params)).append(" ,");
					break;
				case canceled://已取消
					sql.append(buildTaskCancle(params)).append(" ,");
					break;
				case todayunfinished://今日必须完成
					sql.append(buildTaskTodayUnfinished(params)).append(" ,");
					break;
				case unstarted://未开始
					sql.append(buildTaskUnStarted(params)).append(" ,");
					break;
				case marching://进行中
					sql.append(buildTaskMarching(params)).append(" ,");
					break;
				default:
					break;
				}
			}
		}
		// Cuts only the final comma and leaves a trailing space; e.g. "finished,canceled" gives
		// "<finished sum> ,<canceled sum> ".
		String str = sql.substring(0, sql.length()-1);

		return str;
	}

	/**
     * 构建合计统计项：满足任一所选状态的任务计入 sum
     *
     * @param params
     * @return
     */
	public String buildCommonTaskSum(Map params){
		StringBuilder sumColumnData = new StringBuilder(50);
		// sumColumn lists the statuses whose tasks count toward the single total column named sum.
		String[] sumColumn = ParamUtil.getString(params,"sumColumn").split(",");
		sumColumnData.append("sum(case when ");
		if(ArrayUtils.isNotEmpty(sumColumn)){
			for(String status : sumColumn){
				TaskReportStatusEnums taskReportEnum = TaskReportStatusEnums.findByName(status);
				switch (taskReportEnum) {
				case unfinished://未完成
					// Each chosen status adds one parenthesised condition plus " or ", so a task
					// matching several chosen statuses is still counted once.
					sumColumnData.append(MessageFormat.format(countSql,getUnfinishedStatus(),"")).append(" or ");
					break;
				case overdue://逾期
					sumColumnData.append(MessageFormat.format(countSql,getUnfinishedStatus(),buildDateCommon("t.planned_end_time","<",":endTime"))).append(" or ");
					break;
				case finished://已完成
					sumColumnData.append(MessageFormat.format(countSql,TaskStatus.finished.getKey(),"")).append(" or ");
					break;
				case canceled://已取消
					sumColumnData.append(MessageFormat.format(countSql,TaskStatus.canceled.getKey(),"")).append(" or ");
					break;
				case todayunfinished://今日必须完成
					StringBuilder date = new StringBuilder(20);
			 	    date.append(buildDateCommon("t.planned_end_time",">=",":todayStartTime"));
				    date.append(buildDateCommon("t.planned_end_time","<=",":todayEndTime"));
					sumColumnData.append(MessageFormat.format(countSql,getUnfinishedStatus(),date.toString())).append(" or ");
					break;
				case unstarted://未开始
					sumColumnData.append(MessageFormat.format(countSql,TaskStatus.notstarted.getKey(),"")).append(" or ");
					break;
				case marching://进行中
					sumColumnData.append(MessageFormat.format(countSql,TaskStatus.marching.getKey(),"")).append(" or ");
					break;
				default:
					break;
				}
			}

		}
		//去掉末尾的or
		sumColumnData = new StringBuilder(sumColumnData.substring(0, sumColumnData.lastIndexOf("or")));
		// Cutting at the last "or" keeps the space before it, giving e.g. "sum(case when (finished
		// test) or (canceled test) then 1 else 0 end) as sum ".
		sumColumnData.append("then 1 else 0 end) as sum ");
		return sumColumnData.toString();
	}
	/**
	 * 构建查询人员信息
	 * @return
	 */
	public String buildCommonSelectMemberSql(){
		// Uses alias m, so the caller's FROM part must include the member table as m.
		return  " m.id as memberId,m.name as name";
	}

	/**
	 * 未完成任务=未开始+进行中
	 * @param params
	 * @return
	 */
	private  String buildTaskUnfinished(Map params){
		// Unfinished covers both statuses from getUnfinishedStatus, with no date limit.
		return MessageFormat.format(selectSql,this.getUnfinishedStatus(),"","as "+TaskReportStatusEnums.unfinished.name());
	}
	/**
	 * 已逾期任务
	 * @param params
	 * @return
	 */
	private  String buildTaskOverTime(Map params){
		// Overdue means still unfinished with the formatted planned end time before the :endTime
		// parameter.
		return MessageFormat.format(selectSql,getUnfinishedStatus(),buildDateCommon("t.planned_end_time","<",":endTime"),
				" as "+TaskReportStatusEnums.overdue.name());
	}
	/**
	 * 已完成任务
	 * @param params
	 * @return
	 */
	private  String buildTaskFinished(Map params){
		return MessageFormat.format(selectSql,TaskStatus.finished.getKey(),"", " as "+TaskReportStatusEnums.finished.name());
	}
	/**
	 * 已取消任务
	 * @param params
	 * @return
	 */
	private  String buildTaskCancle(Map params){
		return MessageFormat.format(selectSql,TaskStatus.canceled.getKey(),"", " as "+TaskReportStatusEnums.canceled.name());
	}
	/**
	 * 今日必须完成
	 * @param params
	 * @return
	 */
	private  String buildTaskTodayUnfinished(Map params){
		StringBuilder date = new StringBuilder(20);
	    // Two conditions bound the planned end time between :todayStartTime and :todayEndTime,
	    // both inclusive, on top of the unfinished statuses.
	    date.append(buildDateCommon("t.planned_end_time",">=",":todayStartTime"));
	    date.append(buildDateCommon("t.planned_end_time","<=",":todayEndTime"));
		return MessageFormat.format(selectSql,getUnfinishedStatus(),date.toString(), " as "+TaskReportStatusEnums.todayunfinished.name());
	}
	/**
	 * 未开始任务
	 * @param params
	 * @return
	 */
	private  String buildTaskUnStarted(Map params){
		return MessageFormat.format(selectSql,TaskStatus.notstarted.getKey(),"", " as "+TaskReportStatusEnums.unstarted.name());
	}
	/**
	 * 进行中
	 * @param params
	 * @return
	 */
	private  String buildTaskMarching(Map params){
		return MessageFormat.format(selectSql,TaskStatus.marching.getKey(),"", " as "+TaskReportStatusEnums.marching.name());
	}

	/**
	 * 构建未完成的状态
	 * @return
	 */
	public String getUnfinishedStatus(){
		//未完成=未开始+进行中
		StringBuilder status = new StringBuilder(5);
		// Gives "<notstarted key>,<marching key>" for use inside an IN list.
		status.append(TaskStatus.notstarted.getKey()).append(",");
		status.append(TaskStatus.marching.getKey());
		return status.toString();
	}

	/**
	 * 构建含日期的条件
	 * @param field
	 * @param oper
	 * @param time
	 * @return
	 */
	public String buildDateCommon(String field,String oper,String time){
		StringBuilder date = new StringBuilder(20);
		date.append(" and ");
		// The field is wrapped by the database-specific handle, which stays null until initHander
		// has run; e.g. ("t.planned_end_time", "<", ":endTime") gives " and <wrapped
		// field><:endTime".
		date.append(dbHandle.getFullFormatSql(field));
		date.append(oper).append(time);
		return date.toString();
	}

	/**
	 * 构建通用where条件
	 * @param params
	 * @return
	 */
	public String buildCommonWhereSql(Map params) {

		StringBuilder sql = new StringBuilder(50);
		// :projectId is always required; the other filters are added only when their parameter
		// asks for them.
		sql.append("where t.project_Id=:projectId");
		// A phaseId of 1 leaves out the phase filter; any other value limits rows to that phase.
		if(ParamUtil.getLong(params, "phaseId")!=1L){
			sql.append(" and t.project_phase_id=:phaseId");
		}
		// These joins need task_role as r and the member table as m in the caller's FROM part.
		if(Boolean.parseBoolean(ParamUtil.getString(params, "isMember").toString())){
			sql.append(" and r.task_Id = t.id ");
			sql.append(" and m.id=r.role_Id ");
		}
		if(StringUtils.isNotBlank(ParamUtil.getString(params, "roleType"))){
			sql.append(" and r.role_Type in(:roleType) ");
		}
		// Joins project member p to the member and to the task's project; the caller's FROM part
		// must contain p.
		if(Boolean.parseBoolean(ParamUtil.getString(params, "isOrderByPerson"))){
			sql.append(" and m.id=p.memberid");
			sql.append(" and p.project_id=t.project_id");
		}
		if(StringUtils.isNotBlank(ParamUtil.getString(params, "memberType"))){
			// Excludes project members whose type equals :memberType.
			sql.append(" and p.member_type!=:memberType");
		}


		return sql.toString();
	}

	/**
	 * 查询
	 * @param sql
	 * @return
	 */
	public List<Map> doQuery(String sql,Map params)throws Exception{
		List<Map> resultList =null;
		JDBCAgent agent = new JDBCAgent();
		try{
		// Named parameters in the SQL, such as :projectId, are bound from the params map.
		agent.executeNamedSql(sql.toString(),params);
    	resultList = agent.resultSetToList();
		}catch(Exception e){
			logger.info("异常sql="+sql.toString());
			logger.info("参数="+params.toString());
			logger.error("任务统计异常",e);
			throw e;
		}finally{
			// The agent is closed on success and failure alike.
			agent.close();
		}
		return resultList;
	}
}
