/*
 * Reschedules the timed attendance and leave reminders of accounts after a work time change.
 * updateAttendancdRemind selects the accounts and loads their reminder records; each record goes
 * to the attendance and leave update methods, which, when the matching flag is on, delete the
 * account's existing jobs and call the builders. The builders pick trigger times from the
 * account's work time and the class type of its history and new attendance settings, and pass each
 * runtime to initAttendQuartJob or initLeaveQuartJob, which create a one-off job for today and/or
 * a daily job from tomorrow. All methods are static and share only the logger.
 */
package com.rentedex.apps.attendance.utils;

import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.dao.AttendanceDao;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.apps.attendance.po.AttendanceRemind;
import com.rentedex.apps.attendance.quart.AttendRemindTask;
import com.rentedex.apps.attendance.quart.AttendanceRemindRuntime;
import com.rentedex.apps.attendance.quart.LeaveRemindTask;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.event.WorkTimeSetEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttendanceRemindUtil {
	private static Log logger = LogFactory.getLog(AttendanceRemindUtil.class);

	/**
	 * Entry point for a work time change event. A group admin event rebuilds reminders for every
	 * account the OrgManager returns, using one query over all their ids; any other event handles
	 * only the event's own account and uses just the first reminder record found. When there are
	 * no accounts or no reminder records, nothing is rescheduled.
	 */
	public static void updateAttendancdRemind(WorkTimeSetEvent event,
			AttendanceSettingManager attendanceSettingManager, OrgManager orgManager, AttendanceDao attendanceDao) throws BusinessException {
		if (event.isGroupAdmin()) {
			List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
			if(CollectionUtils.isNotEmpty(accounts)){
				List<Long> ids = new ArrayList<Long>();
				for (V3xOrgAccount account : accounts) {
					ids.add(account.getId());
				}
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), ids);
				List<AttendanceRemind> rm = attendanceDao.findAttendanceRemind(params);
				if(CollectionUtils.isNotEmpty(rm)){
					for (int i = 0; i < rm.size(); i++) {
						AttendanceRemind remind = rm.get(i);
						// For each record the attendance jobs are rebuilt first, then the leave
						// jobs; a BusinessException from either stops the loop for the remaining
						// records.
						updateAttendRemindJob(attendanceSettingManager, orgManager, remind);
						
						updateLeaveRemindJob(attendanceSettingManager, orgManager, remind);
					}
				}
			}
		}else{
			Long accountId = event.getOrgAcconutID();
			Map<String, Object> params = new HashMap<String, Object>();
			List<Long> ids = new ArrayList<Long>();
			ids.add(accountId);
			params.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), ids);
			
			List<AttendanceRemind> rm = attendanceDao.findAttendanceRemind(params);
			if(CollectionUtils.isNotEmpty(rm)){
				// Only the first record is used; if the query returns more for this account, the
				// rest are ignored.
				AttendanceRemind remind = rm.get(0);
				updateAttendRemindJob(attendanceSettingManager, orgManager, remind);
				
				updateLeaveRemindJob(attendanceSettingManager, orgManager, remind);
			}
		}
	}

	/**
	 * Does nothing when the leave reminder flag differs from the remind key, so any existing leave
	 * jobs stay in place. Otherwise the account's old leave jobs are deleted before the new set is
	 * built, so that only the rebuilt set remains.
	 */
	public static void updateLeaveRemindJob(
			AttendanceSettingManager attendanceSettingManager,
			OrgManager orgManager, AttendanceRemind remind)
			throws BusinessException {
		//请假提醒
		if(AttendanceConstants.AttendanceRemindEnum.remind.getKey() == remind.getLeaveRemind()){
			LeaveRemindTask.deleteRemindJob(remind.getAccountId());
			leaveRemindJob(attendanceSettingManager, orgManager, remind);
		}
	}
	
	/**
	 * Builds leave reminders from the account's work time end times: one at the afternoon end for
	 * a single-shift class, and one at the morning end plus one at the afternoon end for a
	 * two-shift class. The current setting is only checked for null; the class type comes from the
	 * first attendance class of the history and new settings.
	 */
	public static void leaveRemindJob(
			AttendanceSettingManager attendanceSettingManager,
			OrgManager orgManager, AttendanceRemind remind)
			throws BusinessException {
		Long accountId = remind.getAccountId();
		AttendanceSettingInfo setting = attendanceSettingManager.getCurrentAttendanceSettingByAccountId(accountId);
		
		int time = remind.getLeaveRemindTime();
		
		// i is passed to each initRemindTask call as a running index, so the runtimes built in one
		// call get 0, 1, 2 and so on; for example, a two-shift history setting followed by a
		// one-shift new setting yields indices 0, 1 and 2.
		int i = 0;
		//单位下所有部门按照默认上下班时间设置
		WorkTimeCurrency worktime = AttendanceUtil.getWorkTime(accountId);
		
		try {
			if(setting == null){
				// With no current setting, one reminder at the afternoon end time is scheduled for
				// today if that time has not yet passed, and daily from tomorrow.
				AttendanceRemindRuntime runTime = LeaveRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i); 
				initLeaveQuartJob(runTime, true, true);
			}else{
				//单位下所有部门设置当前考勤班次默认时间
				setting = attendanceSettingManager.getHistoryAttendanceSettingByAccountId(accountId);
				if(setting != null){
					//单次制
					if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
						AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i);
						// The history setting only gets today's one-off job (today true, perDay
						// false); the daily jobs from tomorrow come from the new setting below, if
						// there is one.
						initLeaveQuartJob(runTime, true, false);
						i++;
					}
					//两次制
					if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
						AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeEndTime(), time, accountId, i);
						initLeaveQuartJob(runTime, true, false);
						i++;
						runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i);
						initLeaveQuartJob(runTime, true, false);
						i++;
					}
					//单位下所有部门设置新考勤班次默认时间
					setting = attendanceSettingManager.getNewAttendanceSettingByAccountId(accountId);
					if(setting != null){
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i);
							initLeaveQuartJob(runTime, false, true);
							i++;
						}
						
						//两次制
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeEndTime(), time, accountId, i);
							initLeaveQuartJob(runTime, false, true);
							i++;
							runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i);
							initLeaveQuartJob(runTime, false, true);
						}
					}
				}else{
					//单位下所有部门设置新考勤班次默认时间
					setting = attendanceSettingManager.getNewAttendanceSettingByAccountId(accountId);
					if(setting != null){
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i);
							initLeaveQuartJob(runTime, true, true);
							i++;
						}
						
						//两次制
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeEndTime(), time, accountId, i);
							initLeaveQuartJob(runTime, true, true);
							i++;
							runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeEndTime(), time, accountId, i);
							initLeaveQuartJob(runTime, true, true);
						}
					}
				}
			}
		} catch (MutiQuartzJobNameException e) {
			logger.error("设置消息提醒创建定时任务异常...", e);
		} catch (NoSuchQuartzJobBeanException e) {
			logger.error("设置消息提醒创建定时任务异常...", e);
		}
	}

	/**
	 * Mirrors updateLeaveRemindJob for the attendance flag: the jobs are deleted and rebuilt only
	 * when the flag equals the remind key.
	 */
	public static void updateAttendRemindJob(
			AttendanceSettingManager attendanceSettingManager,
			OrgManager orgManager, AttendanceRemind remind)
			throws BusinessException {
		//考勤提醒
		if(AttendanceConstants.AttendanceRemindEnum.remind.getKey() == remind.getAttendRemind()){
			AttendRemindTask.deleteRemindJob(remind.getAccountId());
			attendRemindJob(attendanceSettingManager, orgManager, remind);
		}
	}

	/**
	 * Same branching as leaveRemindJob but using start times: the morning start for a single-shift
	 * class, and the morning and afternoon starts for a two-shift class, with AttendRemindTask
	 * creating the jobs.
	 */
	public static void attendRemindJob(
			AttendanceSettingManager attendanceSettingManager,
			OrgManager orgManager, AttendanceRemind remind)
			throws BusinessException {
		Long accountId = remind.getAccountId();
		AttendanceSettingInfo setting = attendanceSettingManager.getCurrentAttendanceSettingByAccountId(accountId);
		// 提醒时间
		int time = remind.getAttendRemindTime();
		
		int i = 0;
		//单位下所有部门按照默认上下班时间设置
		WorkTimeCurrency worktime = AttendanceUtil.getWorkTime(accountId);
		try {
			if(setting == null){
				AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i); 
				initAttendQuartJob(runTime, true, true);
			}else{
				//单位下所有部门设置当前考勤班次默认时间
				setting = attendanceSettingManager.getHistoryAttendanceSettingByAccountId(accountId);
				if(setting != null){
					//单次制
					if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
						AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i);
						initAttendQuartJob(runTime, true, false);
						i++;
					}
					//两次制
					if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
						AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i);
						initAttendQuartJob(runTime, true, false);
						i++;
						runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeBeginTime(), time, accountId, i);
						initAttendQuartJob(runTime, true, false);
						i++;
					}
					//单位下所有部门设置新考勤班次默认时间
					setting = attendanceSettingManager.getNewAttendanceSettingByAccountId(accountId);
					if(setting != null){
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i);
							initAttendQuartJob(runTime, false, true);
							i++;
						}
						
						//两次制
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i);
							initAttendQuartJob(runTime, false, true);
							i++;
							runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeBeginTime(), time, accountId, i);
							initAttendQuartJob(runTime, false, true);
						}
					}
				}else{
					//单位下所有部门设置新考勤班次默认时间
					setting = attendanceSettingManager.getNewAttendanceSettingByAccountId(accountId);
					if(setting != null){
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i);
							initAttendQuartJob(runTime, true, true);
							i++;
						}
						
						//两次制
						if(setting.getAttendanceClass().get(0).getClassType() == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
							AttendanceRemindRuntime runTime = AttendRemindTask.initRemindTask(worktime.getAmWorkTimeBeginTime(), time, accountId, i);
							initAttendQuartJob(runTime, true, true);
							i++;
							runTime = AttendRemindTask.initRemindTask(worktime.getPmWorkTimeBeginTime(), time, accountId, i);
							initAttendQuartJob(runTime, true, true);
						}
					}
				}
			}
		} catch (MutiQuartzJobNameException e) {
			logger.error("设置消息提醒创建定时任务异常...", e);
		} catch (NoSuchQuartzJobBeanException e) {
			logger.error("设置消息提醒创建定时任务异常...", e);
		}
	}
	
	/**
	 * today schedules a one-off job only if today's run time has not yet passed, and perDay
	 * schedules a daily job starting at the first moment of tomorrow. Both branches use the same
	 * runtime object, so the daily branch resets its begin date after the one-off job has already
	 * been created.
	 */
	private static void initAttendQuartJob (AttendanceRemindRuntime runTime, boolean today, boolean perDay) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException{
		if(today){
			//判断当前时间是否大于此时
			Calendar cal = Calendar.getInstance();
			// The run time is rebuilt on today's date with the runtime's hour and minute and zero
			// seconds. At 09:10, a runtime of 08:50 is already past, so no one-off job is made,
			// while 17:30 is still ahead and gets a job starting now.
			Calendar time = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), runTime.getHour(), runTime.getMinute());
			Date runDate = time.getTime();
			
			// compareTo <= 0 also accepts the exact run minute, so a call at 08:50:00.000 still
			// schedules the job.
			if(new Date().compareTo(runDate) <= 0){
				runTime.setBeginDate(new Date());
				AttendRemindTask.createQuartJob(runTime);
			}
		}
		
		if(perDay){
			//第二天创建每日任务
			runTime.setBeginDate(DateUtil.addDay(Datetimes.getTodayFirstTime(), 1));
			AttendRemindTask.createQuartJobPerDay(runTime);
		}
	}
	
	/**
	 * Same rules as initAttendQuartJob, but the jobs are created through LeaveRemindTask.
	 */
	private static void initLeaveQuartJob (AttendanceRemindRuntime runTime, boolean today, boolean perDay) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException{
		if(today){
			//判断当前时间是否大于此时
			Calendar cal = Calendar.getInstance();
			Calendar time = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), runTime.getHour(), runTime.getMinute());
			Date runDate = time.getTime();
			
			if(new Date().compareTo(runDate) <= 0){
				runTime.setBeginDate(new Date());
				LeaveRemindTask.createQuartJob(runTime);
			}
		}
		
		if(perDay){
			//第二天创建每日任务
			runTime.setBeginDate(DateUtil.addDay(Datetimes.getTodayFirstTime(), 1));
			LeaveRemindTask.createQuartJobPerDay(runTime);
		}
	}
}
