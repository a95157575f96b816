/*
 * Returns online-meeting check-in and participant-role statistics by running SQL fetched by key.
 * Before each query it rewrites the parameter map in place: time becomes an Integer, and a
 * comma-separated user_id string becomes a List of Long so it can be bound as a list.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.utils.ReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class MeetingReportDaoImpl implements MeetingReportDao {
	
	//换行符
  	private static final String split=System.getProperty("line.separator");
  	private OrgManager orgManager;
  	
	
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
    
	@Override
	public List<Map<String, Object>> getMeetingAttendStatics(Map<String, Object> parameters)throws BusinessException{
		String sql = PerformanceReportUtils.getSqlByKey("report.MeetingAttendStatics.main.subjectReport");
		// time must be present and numeric. A missing key throws NullPointerException, and text
		// such as "abc" throws NumberFormatException.
		parameters.put("time", Integer.valueOf(parameters.get("time").toString()));
		// Example: "12,34" becomes the list [12, 34]. Because the map is changed in place, reuse a
		// fresh map per call: on a second pass user_id reads "[12, 34]" and cannot be parsed. An
		// empty string splits into one empty element, which Long.valueOf rejects.
		if (parameters.containsKey("user_id")) {
			String user_id = parameters.get("user_id").toString();
			//过滤人员串字符串拆分成list集合
			String userIds[] = user_id.split(",");
			if(ArrayUtils.isNotEmpty(userIds)){
				List<Long> userIdList = new ArrayList<Long>();
				for (String string : userIds) {
					userIdList.add(Long.valueOf(string));
				}
				parameters.put("user_id", userIdList);
			}
			
		}
		return ReportUtils.queryJDBCByParams(parameters, sql);
	}

  //在线会议参会角色
    @Override
    public List<Map<String,Object>> getMeetingRoleStatics(Map<String,Object> parameters)throws BusinessException{	
    	String sql = PerformanceReportUtils.getSqlByKey("report.MeetingJoinRoleStatistics.main.subjectReport");
		// Repeats the normalization of getMeetingAttendStatics, with the same in-place changes to
		// parameters.
		parameters.put("time", Integer.valueOf(parameters.get("time").toString()));
		if (parameters.containsKey("user_id")) {
			String user_id = parameters.get("user_id").toString();
			//过滤人员串字符串拆分成list集合
			String userIds[] = user_id.split(",");
			if(ArrayUtils.isNotEmpty(userIds)){
				List<Long> userIdList = new ArrayList<Long>();
				for (String string : userIds) {
					userIdList.add(Long.valueOf(string));
				}
				parameters.put("user_id", userIdList);
			}
			
		}
		return ReportUtils.queryJDBCByParams(parameters, sql);
	}

}
