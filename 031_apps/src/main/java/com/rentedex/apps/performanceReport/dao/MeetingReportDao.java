/*
 * Declares online-meeting report queries for check-in and participant roles. Each takes a
 * parameter map and returns rows as maps or throws BusinessException.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MeetingReportDao {
	/**
	 * 在线会议签到情况 
	 * @param parameters
	 * @return
	 */
    public List<Map<String,Object>> getMeetingAttendStatics(Map<String,Object> parameters)throws BusinessException;  
    /** 
     * 在线会议参会角色
     * @param parameters
     * @return
     * @throws BusinessException
     */
    public List<Map<String,Object>> getMeetingRoleStatics(Map<String,Object> parameters)throws BusinessException; 
}
