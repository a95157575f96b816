/*
 * Serves the online-usage reports. Most methods fetch a SQL text stored under a fixed key with
 * PerformanceReportUtils.getSqlByKey, run it through ReportUtils.queryJDBCByParams with the
 * caller's parameter map, and return one map per row. Department average online time has its own
 * write path: saveDepAvgRptOnlineTime batch-inserts rows built from the keys department_id,
 * query_time and avg into RPT_ONLINE_TIME, and getLastDepAvgOnlineTime reads the greatest
 * QUERY_TIME stored there. The only shared state is the static logger.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportDBUtils;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.UUIDLong;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统使用统计--系统在线情况统计报表DaoImpl
 *
 */
public class SystemReportDaoImpl implements SystemReportDao {
    /**
     * Receives the errors swallowed by getDepartmentAvgOnlineTime4Quartz and
     * saveDepAvgRptOnlineTime, so failures in those methods show only in the log.
     */
    private static Log log = LogFactory.getLog(SystemReportDaoImpl.class);

	@Override
	public List<Map<String,Object>> getPersonalOnlineAnalysis(Map<String,Object> params) throws BusinessException {
		String sql = PerformanceReportUtils.getSqlByKey("report.OnlineTimeStatistics.main");
		return ReportUtils.queryJDBCByParams(params, sql);
	}

	@Override
	public List<Map<String, Object>> getLogOnTimes(Map<String, Object> params) throws BusinessException {
		String sql = PerformanceReportUtils.getSqlByKey("report.LogOnTimes.main.subjectReport");
		return ReportUtils.queryJDBCByParams(params, sql);
	}

	@Override
	public List<Map<String, Object>> getLogOutTimes(Map<String, Object> params) throws BusinessException {
		String sql = PerformanceReportUtils.getSqlByKey("report.LogOutTimes.main.subjectReport");
		return ReportUtils.queryJDBCByParams(params, sql);
	}

	@Override
	public List<Map<String, Object>> getOnlinePeakByDay(Map<String, Object> params) throws BusinessException {
		String sql = PerformanceReportUtils.getSqlByKey("report.OnlineStatistics.main.subjectReport");
		return ReportUtils.queryJDBCByParams(params, sql);
	}

	@Override
	public List<Map<String, Object>> getLogOnPersonNum(Map<String, Object> params) throws BusinessException {
		String sql = PerformanceReportUtils.getSqlByKey("report.LogOnPersonNum.main.subjectReport");
		return ReportUtils.queryJDBCByParams(params, sql);
	}

	@Override
	public List<Map<String, Object>> getOnlinePeakByMonth(Map<String, Object> params) throws BusinessException {
		String sql = PerformanceReportUtils.getSqlByKey("report.OnlinePeakByMonth.main");
		return ReportUtils.queryJDBCByParams(params, sql);
	}

    @Override
    public List<Map<String, Object>> getOnlineTimeByDepartment(Map<String, Object> params) throws BusinessException {
	    String sql = PerformanceReportUtils.getSqlByKey("report.OnlineTimeStatistics.rptOnlineTime");
        return ReportUtils.queryJDBCByParams(params, sql);
    }

    @Override
    public List<Map<String, Object>> getDepartmentAvgOnlineTime4Quartz(Map<String, Object> params) throws BusinessException {
        String sql = PerformanceReportUtils.getSqlByKey("report.OnlineTimeStatistics.depAverage");
        // Only the query is guarded. A failing key lookup on the line above still propagates,
        // while any exception from running the query is logged without its stack trace and becomes
        // an empty list.
        try{
            return ReportUtils.queryJDBCByParams(params, sql);
        }catch (Exception e){
            log.error("读取report.OnlineTimeStatistics.depAverage对应的sql报错，如果现在是启动可忽略，否则请检查。");
        }
        return new ArrayList<>();
    }

    @Override
    public int saveDepAvgRptOnlineTime(List<Map<String, Object>> onlineTimes) throws BusinessException {
        // res stays 0 unless the batch executes, so 0 means no rows were inserted.
        int res = 0;
        if(CollectionUtils.isNotEmpty(onlineTimes)){
            String preSql = "INSERT INTO RPT_ONLINE_TIME (ID,DEPARTMENT_ID,QUERY_TIME,AVERAGE) VALUES (?,?,?,?)";
            JDBCAgent jdbc = new JDBCAgent();

            try {
                // The batch follows a fixed order: prepare the statement once, add one parameter
                // list per input map, then execute. The agent is closed in the finally block
                // whether or not a step failed.
                jdbc.batch1Prepare(preSql);//预执行sql

                for(Map<String, Object> item: onlineTimes){
                    List dataList = new ArrayList<>();
                    Object qTime = item.get("query_time");

                    // A Date value is formatted to yyyy-MM-dd and any other value is taken through
                    // toString, so both reach the parse below as text. A Date carrying a time of
                    // day loses it.
                    String queryTime = qTime instanceof Date?DateUtil.format((Date) item.get("query_time"),"yyyy-MM-dd")
                            :qTime.toString();

                    // Parameter order matches the four placeholders: a fresh long id, the
                    // department id, the day as java.sql.Date, and the rounded average.
                    dataList.add(UUIDLong.longUUID());
                    dataList.add(object2Long(item.get("department_id")));
                    dataList.add(new java.sql.Date(PerformanceReportUtils.stringToDate(queryTime, "yyyy-MM-dd").getTime()));
                    dataList.add(ReportUtils.rounding(object2Double(item.get("avg"))));
                    jdbc.batch2Add(dataList);//添加一组批量参数
                }

                jdbc.batch3Execute();//执行批量操作
                // The returned count is the number of input maps, not a count reported by the
                // database.
                res = onlineTimes.size();
            } catch (BusinessException e) {
		        log.error("#report#工作管理执行批量新增异常，中间表: rpt_online_time", e);
	        } catch (SQLException e) {
	            log.error("#report#工作管理执行批量新增异常，中间表: rpt_online_time", e);
            } finally {
                if(jdbc!=null) jdbc.close();
            }
        }
        return res;
    }

    private String sql4QueryTime(String queryTime) {
        String res = new StringBuilder("'").append(queryTime).append("'").toString();
        if (ReportDBUtils.isOracleRuntime()){
            res = new StringBuilder("to_date('").append(queryTime).append("','yyyy-MM-dd')").toString();
        }
        return res;
    }

    /**
     * Returns 0 for null or for text that Long.parseLong rejects, so a department id of "12.5" or
     * "abc" is stored as 0.
     */
    private Long object2Long(Object obj){
        Long res = 0L;
	    try {
		    if (obj != null) {
			    res = Long.parseLong(obj.toString());
		    }
	    }catch (NumberFormatException e){
			res = 0L;
	    }

        return res;
    }

    /**
     * Uses the same fallback as object2Long: null or unparsable text such as "n/a" becomes 0.0
     * before rounding.
     */
    private Double object2Double(Object obj){
        Double res = 0.0d;
        try {
            if (obj != null) {
                res = Double.parseDouble(obj.toString());
            }
        }catch (NumberFormatException e){
            res = 0.0d;
        }

        return res;
    }

    @Override
    public List<Map<String, Object>> getLastDepAvgOnlineTime(Map<String, Object> params) throws BusinessException {
    	// MAX without GROUP BY yields one row even when the table is empty, with a null querytime
    	// in that case. This query runs through reportJdbcQuery rather than queryJDBCByParams.
    	String sql = "select MAX(line.query_time) as querytime from RPT_ONLINE_TIME line ";
    	return ReportUtils.reportJdbcQuery(params, sql);
    }
    
}
