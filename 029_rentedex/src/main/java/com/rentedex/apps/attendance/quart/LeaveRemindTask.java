/*
 * Schedules and runs the daily end-of-work sign-out reminder for each organization account. On
 * startup, initialize deletes the reminder jobs of every account, then passes each stored reminder
 * setting whose leave-remind flag is on to AttendanceRemindUtil to be rescheduled. When a job
 * fires, execute reads the account id and fixed time from the job's parameter map. On workdays it
 * sends one system message to the account's members, leaving out those with a leave or outer
 * record for today at that fixed time and those on the account's no-remind list. Static helpers
 * compute the run time from the afternoon end time plus a minute offset, build job names from
 * account id and punch type, and replace any job that already has the same name.
 */
package com.rentedex.apps.attendance.quart;

import com.google.common.collect.Lists;
import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceQueryParam;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceRemindEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceType;
import com.rentedex.apps.attendance.manager.AttendanceManager;
import com.rentedex.apps.attendance.manager.AttendanceNoRemindMemberManager;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.apps.attendance.po.AttendanceRemind;
import com.rentedex.apps.attendance.utils.AttendanceRemindUtil;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类描述：下班考勤签退提醒
 */
public class LeaveRemindTask  extends AbstractSystemInitializer implements QuartzJob{
	private static Log logger = LogFactory.getLog(LeaveRemindTask.class);
    /**
     * Quartz group for the daily jobs; job names are the prefix below plus "_accountId_punchType".
     */
    private static final String LEAVE_REMIND_QUARTZ_JOB_GROUP = "LeaveRemind_Quartz";
    private static final String JOB_NAME = "leaveRemindJob";
	/**
	 * Collaborators are assigned only through the setters at the end of the class, so they must be
	 * injected before initialize or execute runs.
	 */
	private AttendanceManager attendanceManager;
	private UserMessageManager userMessageManager;
	private OrgManager orgManager;
	private AttendanceSettingManager attendanceSettingManager;
	private AttendanceNoRemindMemberManager attendanceNoRemindMemberManager;

	@Override
	public void initialize() {
		try{
			// Every account's jobs are removed first, so a setting that has since been turned off
			// leaves no old job behind.
			List<V3xOrgAccount> orgAccounts  = orgManager.getAllAccounts();
			for(V3xOrgAccount account : orgAccounts){
	            deleteRemindJob(account.getId());
	        }
			//下面开始创建Quartz job
			Map<String, Object> params = new HashMap<String, Object>();
	        List<Integer> attend = new ArrayList<Integer>();
	        // Only settings whose leaveRemind value is the remind key are loaded for rescheduling.
	        attend.add(AttendanceRemindEnum.remind.getKey());
	        params.put(AttendanceQueryParam.leaveRemind.name(), attend);
			List<AttendanceRemind> reminds = attendanceManager.findAttendanceRemind(params);
			if (CollectionUtils.isNotEmpty(reminds)) {
				for (AttendanceRemind remind : reminds) {
	                AttendanceRemindUtil.leaveRemindJob(attendanceSettingManager,orgManager,remind);
				}
	        }
		}catch(BusinessException e){
			logger.error("初始化考勤签到异常....",e);
		}
	}

	/**
	 * 定时任务执行具体任务
	 */
	@SuppressWarnings("unchecked")
	public void execute(Map<String, String> parameters) {
		// Every exception is logged here and none is rethrown to the scheduler.
		try {
          sendLeaveMsg(parameters);
		} catch (Exception e) {
			logger.error("考勤下班签退提醒异常...",e);
		}
	}
	
	/**
	 * 发送下班签退提醒消息
	 * @param parameters
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    private void sendLeaveMsg(Map<String, String> parameters) throws Exception {
        List<Long> memberIds = new ArrayList<Long>();
		// These keys match the ones written by createQuartJob and createQuartJobPerDay; the
		// punchType entry they also write is not read here.
		Long accountId = ParamUtil.getLong(parameters, AttendanceConstants.AttendanceQueryParam.accountId.name());
		String fixTime = ParamUtil.getString(parameters, AttendanceConstants.AttendanceQueryParam.fixTime.name());
		List<Long> accountIds = new ArrayList<Long>();
		accountIds.add(accountId);
		// isWorkDay returns a map keyed by account id, and the entry for this account is unboxed;
		// on a non-workday nothing is sent.
		if((Boolean) AttendanceUtil.isWorkDay(attendanceSettingManager, DateUtil.currentDate(), accountIds).get(accountId)){
			List<V3xOrgMember> members=orgManager.getAllMembers(accountId, false);
			for(V3xOrgMember mem : members){
				// Only members whose own account id equals this account are kept as candidates.
				if(accountId.equals(mem.getOrgAccountId())){
					memberIds.add(mem.getId());
				}
			} 
			//已经申请签到登记人员
			Map<String, Object> params = new HashMap<String, Object>();
			List<Integer> type = new ArrayList<Integer>();
			type.add(AttendanceType.leave.getKey());
			type.add(AttendanceType.outer.getKey());
			params.put(AttendanceQueryParam.type.name(), type);
			// Start and end bounds are today's first and last time strings, so the query covers
			// the whole current day.
			params.put(AttendanceQueryParam.startTime.name(), Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(Datetimes.formatNoTimeZone(DateUtil.currentDate(), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss"));
			params.put(AttendanceQueryParam.endTime.name(), Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(Datetimes.formatNoTimeZone(DateUtil.currentDate(), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss"));
			params.put(AttendanceQueryParam.accountId.name(), accountId);//机构id
			// fixTime narrows the records to those tied to this reminder's configured end time.
			params.put(AttendanceQueryParam.fixTime.name(), fixTime);
	        List<AttendanceInfo> data = attendanceManager.findAttendanceInfo(params);
	        List<Long> delMembers = new ArrayList<Long>();
	        if (CollectionUtils.isNotEmpty(data)) {
	            for (int i=0;i<data.size();i++) {
	                // An owner with several records is added more than once, which is harmless
	                // because removeAll drops every match.
	                delMembers.add(data.get(i).getOwnerId());
	            }
	        }
	        //移除已申请人员
	        memberIds.removeAll(delMembers);
	        List<Long> noRemindIds = new ArrayList<Long>();
			List<AttendanceNoRemindMember> noRemindMembers = attendanceNoRemindMemberManager.getAccountNoRemindMember(accountId);
	        for (AttendanceNoRemindMember attendanceNoRemindMember : noRemindMembers) {
	        	noRemindIds.add(attendanceNoRemindMember.getMemberId());
	        }
	        //移除不提醒人员
	        memberIds.removeAll(noRemindIds);
			List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
			for (int i=0;i<memberIds.size();i++) {
				// Each receiver uses the member id for both ids, with the attendance view link
				// opened in open mode.
				MessageReceiver messageReceiver=new MessageReceiver(memberIds.get(i),memberIds.get(i),"message.link.attendance.view", Constants.LinkOpenType.open);
				receivers.add(messageReceiver);
	        }
			// The sender is the system admin, or else the account's administrator; if both are
			// null the message goes out with a null sender id.
			V3xOrgMember mem=orgManager.getSystemAdmin();
			if(null == mem){
				mem=orgManager.getAdministrator(accountId);
			}
			MessageContent messageContent = new MessageContent("attendance.message.ex8");
			userMessageManager.sendSystemMessage(messageContent,ApplicationCategoryEnum.attendance,null==mem?null:mem.getId(),receivers, AttendanceRemindRuntime.RemindType.AttendanceRemind.getValue());
			logger.info("考勤签退消息"+DateUtil.currentDateDefaultString()+"推送完毕");
		}		
	}
	
	/**
	 * 创建每天执行的下班签退提醒定时任务
	 * 
	 * @throws MutiQuartzJobNameException
	 * @throws NoSuchQuartzJobBeanException
	 * 
	 */
   public static Date createQuartJobPerDay(AttendanceRemindRuntime remindConfig) throws MutiQuartzJobNameException,NoSuchQuartzJobBeanException {
       Map<String, String> para = new HashMap<String, String>();
       // For example, account 100 with punch type 2 gives "leaveRemindJob_100_2".
       String jobName = JOB_NAME + "_" + remindConfig.getAccountId()+"_"+ remindConfig.getPunchType();
       // Deleting a job with the same name and group first lets a changed setting replace the
       // existing schedule instead of adding a second one.
       if (QuartzHolder.hasQuartzJob(LEAVE_REMIND_QUARTZ_JOB_GROUP,jobName)) {
           QuartzHolder.deleteQuartzJobByGroupAndJobName(LEAVE_REMIND_QUARTZ_JOB_GROUP,jobName);
       }
       Date runtime = remindConfig.getRuntime();
       para.put(AttendanceQueryParam.accountId.name(), remindConfig.getAccountId().toString());
       para.put(AttendanceQueryParam.punchType.name(), String.valueOf(remindConfig.getPunchType()));
       para.put(AttendanceQueryParam.fixTime.name(), remindConfig.getFixTime());
       // The job runs the "leaveRemindTask" bean every day at runtime with the parameters above.
       QuartzHolder.newQuartzJobPerDay(LEAVE_REMIND_QUARTZ_JOB_GROUP,jobName, runtime, "leaveRemindTask", para);
       return runtime;
   }   
   
   /**
    * 创建定时任务
    * @param remindConfig
    * @return
    * @throws MutiQuartzJobNameException
    * @throws NoSuchQuartzJobBeanException
    */
	public static Date createQuartJob(AttendanceRemindRuntime remindConfig) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException {
	    Map<String, String> para=new HashMap<String,String>();
	    String jobName = JOB_NAME + "_" + remindConfig.getAccountId()+ "_"+remindConfig.getPunchType();
	    // This variant uses the QuartzHolder calls that take no group, both to check for and
	    // delete the old job and to create the new one.
	    if (QuartzHolder.hasQuartzJob(jobName)) {
	        QuartzHolder.deleteQuartzJob(jobName);
	    }
	    Date runtime = remindConfig.getRuntime();
	    
	    para.put(AttendanceQueryParam.accountId.name(), remindConfig.getAccountId().toString());
	    para.put(AttendanceQueryParam.punchType.name(), String.valueOf(remindConfig.getPunchType()));
	    para.put(AttendanceQueryParam.fixTime.name(), remindConfig.getFixTime());
	    QuartzHolder.newQuartzJob(jobName, runtime, "leaveRemindTask", para);
	    return runtime;
	}

	
	
	/**
	 * 按下班时间加偏移分钟数计算提醒时刻，构造提醒运行配置
	 */
	public static AttendanceRemindRuntime initRemindTask(String pmWorkTimeEndTime, int time, Long accountId, int punchType) {
     	try{
    		// Today's date is joined with the end time, for example "18:00", before parsing.
    		String fixTime = DateUtil.format(DateUtil.currentDate(),"yyyy-MM-dd")+" "+pmWorkTimeEndTime;
    		Calendar cal = Calendar.getInstance();
    		cal.setTime(DateUtil.parse(fixTime));
    		// The offset is in minutes: 18:00 with time 30 gives 18:30, and with -15 gives 17:45.
    		// 23:50 with +20 rolls over to hour 0, minute 10, because only the hour and minute are
    		// kept.
    		Long timeMillis = cal.getTimeInMillis()+time*60*1000;
    		cal.setTimeInMillis(timeMillis);
    		AttendanceRemindRuntime task = new AttendanceRemindRuntime();
    		task.setHour(cal.get(Calendar.HOUR_OF_DAY));
    		task.setMinute(cal.get(Calendar.MINUTE));
    		task.setAccountId(accountId);
    		task.setPunchType(punchType);
    		// fixTime keeps the unshifted end time, which is the value sendLeaveMsg later uses to
    		// match attendance records.
    		task.setFixTime(pmWorkTimeEndTime);
    		return task;
    	}catch(ParseException e){
    		logger.error("创建RemindRunTime报错",e);
    	}
    	// A parse failure returns null, so callers must check for null before scheduling.
    	return null;
    	
	}
	/**
	 * 删除指定账户的定时任务
	 * @param accountId
	 */
  public static void deleteRemindJob(Long accountId) {
      List<String> jobNames = Lists.newArrayList();
      // The name without a punch type is included along with the names for punch types 0 to 3.
      jobNames.add(JOB_NAME + "_" + accountId);//之前的定时任务
      for (int i=0;i<4;i++) {
          jobNames.add(JOB_NAME + "_" + accountId+ "_"+i);
      }
      for (String jobName : jobNames) {
          // Each name is checked both in the leave-remind group and without a group, because the
          // two create methods register jobs in different ways.
          if (QuartzHolder.hasQuartzJob(LEAVE_REMIND_QUARTZ_JOB_GROUP,jobName)) {
              QuartzHolder.deleteQuartzJobByGroupAndJobName(LEAVE_REMIND_QUARTZ_JOB_GROUP,jobName);
          }
          if (QuartzHolder.hasQuartzJob(jobName)) {
              QuartzHolder.deleteQuartzJob(jobName);
          }
      }
  }

	/**
	 * Injection setters; each one only stores the collaborator it is given.
	 */
	public void setAttendanceManager(AttendanceManager attendanceManager) {
		this.attendanceManager = attendanceManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setAttendanceSettingManager(AttendanceSettingManager attendanceSettingManager) {
		this.attendanceSettingManager = attendanceSettingManager;
	}

	public void setAttendanceNoRemindMemberManager(AttendanceNoRemindMemberManager attendanceNoRemindMemberManager) {
		this.attendanceNoRemindMemberManager = attendanceNoRemindMemberManager;
	}

}
