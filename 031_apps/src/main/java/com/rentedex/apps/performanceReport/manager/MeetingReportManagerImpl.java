/*
 * Builds meeting statistics from rows fetched by MeetingReportDao. For attendance, it adds ratios
 * against working time computed by WorkTimeManager for the current account. Both collaborators are
 * set through setters and must be present before a query runs. Attendance rows are rewritten in
 * place, so the returned list holds display strings, not raw numbers. Role statistics return the
 * DAO rows unchanged.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.dao.MeetingReportDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.dee.common.base.util.DateUtils;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingReportManagerImpl implements MeetingReportManager {
	private static final Log logger = LogFactory.getLog(MeetingReportManagerImpl.class);
	private MeetingReportDao meetingReportDao;
	private WorkTimeManager workTimeManager;
	
	public MeetingReportDao getMeetingReportDao() {
		return meetingReportDao;
	}
	public void setMeetingReportDao(MeetingReportDao meetingReportDao) {
		this.meetingReportDao = meetingReportDao;
	}	
	
	public WorkTimeManager getWorkTimeManager() {
		return workTimeManager;
	}
	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	/**
	 * 会议参加情况统计
	 */
	public List<Map<String, Object>> getMeetingAttendStatics(Map<String, Object> params)
			throws BusinessException {
		List<Map<String, Object>> res = this.meetingReportDao.getMeetingAttendStatics(params);
		
		// params must hold start_time, end_time and time; a missing key makes toString throw
		// NullPointerException before the try block. The times padded onto the dates make the
		// range cover whole days.
		String startStr = params.get("start_time").toString();
		String endStr = params.get("end_time").toString();
		Date start = DateUtils.StringToDate(startStr+" 00:00:00");
		Date end = DateUtils.StringToDate(endStr+" 23:59:59");
		// When time is "0", the range becomes one day from start and end_time is ignored.
		if("0".equals(params.get("time").toString())){
			end = DateUtil.addDay(start, 1);//结束时间取开始时间的后一天
		}
		// Working minutes in the range, the denominator for the meeting time ratio below.
		Long workTime = ReportUtils.formatMillisecond2Minute(this.workTimeManager.getDealWithTimeValue(start, end, AppContext.currentAccountId()));//当前时间段内的工作时间，单位：分钟。
		float days = workTimeManager.differDateTime(start, end, AppContext.currentAccountId());//当前时间段内工作时间为几天
		// An exception on any row is logged and ends the loop, so later rows are returned
		// unformatted.
		try {
			for (Map<String, Object> map : res) {
				int meetingTime = Integer.valueOf(map.get("参会时长").toString()).intValue();//单位：分钟
				int attend = Integer.valueOf(map.get("参加数").toString()).intValue();
				
				// The DAO supplies this ratio as text; it is parsed to a float and replaced by its
				// rate form.
				map.put("参加比", ReportUtils.toRate(Float.valueOf(map.get("参加比").toString()).floatValue()));
				map.put("参会时长", ReportUtils.formatMinutes2HourMinute(meetingTime));
				map.put("工作时间", ReportUtils.formatMinutes2HourMinute(workTime.longValue()));
				// Example: 90 meeting minutes over 480 working minutes gives 0.1875 before toRate;
				// zero working time yields "0" instead of dividing.
				map.put("会议参加时间比", workTime.longValue() == 0L ? "0" : ReportUtils.toRate(meetingTime * 1.0D / workTime.longValue()));
				// Example: 6 meetings attended over 3 working days gives 2.0 per day; zero days
				// yields "0".
				map.put("参会频率(个/天)", days == 0.0F ? "0" : String.valueOf(ReportUtils.rounding(attend * 1.0D / days)));
			}
		}catch (Exception e) {
			logger.error("会议参加情况统计出现异常!", e);
		}
		return res;
	}

	/**
	 * 会议角色统计
	 */
	public List<Map<String, Object>> getMeetingRoleStatics(
			Map<String, Object> params) throws BusinessException {
		return this.meetingReportDao.getMeetingRoleStatics(params);
	}

}
