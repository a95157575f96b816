/*
 * Declares two meeting statistics queries, for attendance and for roles, each taking a
 * String-keyed parameter map and returning rows as maps.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MeetingReportManager {
	/**
	 * 会议参加情况统计
	 */
	public List<Map<String, Object>> getMeetingAttendStatics(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 会议角色统计
	 */
	public List<Map<String, Object>> getMeetingRoleStatics(Map<String, Object> params) throws BusinessException ;


}
