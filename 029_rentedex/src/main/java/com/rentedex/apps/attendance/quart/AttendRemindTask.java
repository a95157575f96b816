/*
 * Schedules and runs per-account Quartz jobs that send a clock-in reminder to members who have no
 * attendance record for today. At startup, initialize removes every account's reminder jobs and
 * rebuilds them from the stored remind settings. The static helpers turn a work-start time plus a
 * minute offset into an AttendanceRemindRuntime, then register a daily or name-only job whose
 * parameters carry the account id, punch type and fixed time. When a job fires, execute passes
 * those parameters to sendAttendMsg, which filters the account's members and sends one system
 * message. The managers are injected through setters and shared by every run.
 */
package com.rentedex.apps.attendance.quart;

import com.google.common.collect.Lists;
import com.rentedex.apps.attendance.AttendanceConstants;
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

public class AttendRemindTask extends AbstractSystemInitializer implements QuartzJob {
    private static Log logger = LogFactory.getLog(AttendRemindTask.class);
    /**
     * Group used by the daily jobs and checked by deleteRemindJob; createQuartJob registers its
     * jobs by name alone.
     */
    private final static String ATTEND_REMIND_QUARTZ_JOB_GROUP = "AttendRemind_Quartz";
    /**
     * Prefix of each job name; the create methods append _accountId_punchType, so account 100 with
     * punch type 1 gives attendRemindJob_100_1.
     */
    private final static String JOB_NAME = "attendRemindJob";
    private AttendanceManager attendanceManager;
    private UserMessageManager userMessageManager;
    private OrgManager orgManager;
    private AttendanceSettingManager attendanceSettingManager;
    private AttendanceNoRemindMemberManager attendanceNoRemindMemberManager;

    @Override
    public void initialize() {
        //删除原有的任务
        try {
            // Jobs for every account are cleared first, so the rescheduling below starts from an
            // empty set of reminder jobs.
            List<V3xOrgAccount> orgAccounts = orgManager.getAllAccounts();
            for (V3xOrgAccount account : orgAccounts) {
                deleteRemindJob(account.getId());
            }
            Map<String, Object> params = new HashMap<String, Object>();
            List<Integer> attend = new ArrayList<Integer>();
            // Only remind records whose attendRemind value equals the remind key are reloaded and
            // rescheduled.
            attend.add(AttendanceConstants.AttendanceRemindEnum.remind.getKey());
            params.put(AttendanceConstants.AttendanceQueryParam.attendRemind.name(), attend);
            List<AttendanceRemind> reminds = attendanceManager.findAttendanceRemind(params);
            if (CollectionUtils.isNotEmpty(reminds)) {
                for (AttendanceRemind remind : reminds) {
                    AttendanceRemindUtil.attendRemindJob(attendanceSettingManager, orgManager, remind);
                }
            }
        } catch (BusinessException e) {
            // A BusinessException ends initialization at that point and is only logged, so startup
            // itself continues.
            logger.error("初始化考勤签到异常....", e);
        }
    }

    @Override
    public void execute(Map<String, String> parameters) {
        try {
            // Every exception is caught and logged, so a failed run does not propagate into the
            // scheduler.
            sendAttendMsg(parameters);
        } catch (Exception e) {
            logger.error("考勤上班签到提醒异常...", e);
        }


    }

    @SuppressWarnings("unused")
    private void sendAttendMsg(Map<String, String> parameters) throws Exception {
        List<Long> memberIds = new ArrayList<Long>();
        // Both values come from the parameter map built by createQuartJob or createQuartJobPerDay.
        Long accountId = ParamUtil.getLong(parameters, AttendanceConstants.AttendanceQueryParam.accountId.name());
        String fixTime = ParamUtil.getString(parameters, AttendanceConstants.AttendanceQueryParam.fixTime.name());
        List<Long> accountIds = new ArrayList<Long>();
        accountIds.add(accountId);
        // Nothing is sent unless the attendance settings mark today as a workday for this account;
        // the returned map is keyed by account id.
        if (AttendanceUtil.isWorkDay(attendanceSettingManager, DateUtil.currentDate(), accountIds).get(accountId)) {
            Map<String, Object> params = new HashMap<String, Object>();
            List<Integer> type = new ArrayList<Integer>();
            // A record of type attend or of type outer both count as having clocked in.
            type.add(AttendanceConstants.AttendanceType.attend.getKey());
            type.add(AttendanceConstants.AttendanceType.outer.getKey());
            params.put(AttendanceConstants.AttendanceQueryParam.type.name(), type);
            // The lower bound is built by formatting now, taking Datetimes' first-time string and
            // parsing it back; the upper bound uses the last-time string the same way, so the
            // query covers only the current day.
            params.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(Datetimes.formatNoTimeZone(DateUtil.currentDate(), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss"));
            params.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(Datetimes.formatNoTimeZone(DateUtil.currentDate(), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss"));
            params.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), accountId);
            params.put(AttendanceConstants.AttendanceQueryParam.fixTime.name(), fixTime);
            List<V3xOrgMember> members = orgManager.getAllMembers(accountId, false);
            List<AttendanceInfo> data = attendanceManager.findAttendanceInfo(params);
            // Keeps only members whose own account id matches and drops any others that
            // getAllMembers returns.
            for (V3xOrgMember mem : members) {
                if (accountId.equals(mem.getOrgAccountId())) {
                    memberIds.add(mem.getId());
                }
            }
            
            // Anyone who owns a matching record today is removed; removeAll drops every
            // occurrence, so several records per person are fine. Example: members 1,2,3,4 with
            // records owned by 2 leaves 1,3,4.
            List<Long> delMembers=new ArrayList<Long>();
            if(CollectionUtils.isNotEmpty(data)){
                for(int i=0;i<data.size();i++){
                    delMembers.add(data.get(i).getOwnerId());
                }
            }
            memberIds.removeAll(delMembers);
            //去除不需要发送提醒消息的人员
            List<Long> noRemindIds = new ArrayList<Long>();
            List<AttendanceNoRemindMember> noRemindMembers = attendanceNoRemindMemberManager.getAccountNoRemindMember(accountId);
            for (AttendanceNoRemindMember attendanceNoRemindMember : noRemindMembers) {
                noRemindIds.add(attendanceNoRemindMember.getMemberId());
            }
            // Continuing the example, a no-remind entry for member 4 leaves receivers 1 and 3.
            memberIds.removeAll(noRemindIds);
            List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
            for (int i=0;i<memberIds.size();i++) {
                // Each receiver uses the member id as both member and reference id, with a link
                // key that opens the attendance view.
                MessageReceiver messageReceiver = new MessageReceiver(memberIds.get(i), memberIds.get(i), "message.link.attendance.view", Constants.LinkOpenType.open);
                receivers.add(messageReceiver);
            }
            // 系统管理员给人员发消息
            V3xOrgMember mem = orgManager.getSystemAdmin();

            if (mem == null) {
                // 单位管理员给人员发消息
                mem = orgManager.getAdministrator(accountId);
            }
            MessageContent messageContent = new MessageContent("attendance.message.ex2");
            // RemindType.AttendanceRemind, value 1, tags the message as an attendance reminder.
            userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.attendance, mem == null ? null : mem.getId(), receivers, AttendanceRemindRuntime.RemindType.AttendanceRemind.getValue());
            logger.info("考勤签到消息" + DateUtil.currentDateDefaultString() + "推送完毕");
        }

    }
    /**
     * 每天的任务
     * @param remindConfig
     */
    public static Date createQuartJobPerDay(AttendanceRemindRuntime remindConfig) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException {
        Map<String, String> parameters = new HashMap<String, String>();
        Long accountId = remindConfig.getAccountId();
        // The name is unique per account and punch type, so scheduling the same pair again
        // replaces the old job instead of adding a second one.
        String jobName = JOB_NAME + "_" + accountId + "_" + remindConfig.getPunchType();
        /* 清除之前的任务 */
        if (QuartzHolder.hasQuartzJob(ATTEND_REMIND_QUARTZ_JOB_GROUP, jobName)) {
            QuartzHolder.deleteQuartzJobByGroupAndJobName(ATTEND_REMIND_QUARTZ_JOB_GROUP, jobName);
        }
        /* 创建任务 */
        Date runtime = remindConfig.getRuntime();
        parameters.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), accountId.toString());
        parameters.put(AttendanceConstants.AttendanceQueryParam.punchType.name(), String.valueOf(remindConfig.getPunchType()));
        parameters.put(AttendanceConstants.AttendanceQueryParam.fixTime.name(), remindConfig.getFixTime());
        // The job targets the bean registered as attendRemindTask and carries these parameters.
        QuartzHolder.newQuartzJobPerDay(ATTEND_REMIND_QUARTZ_JOB_GROUP, jobName, runtime, "attendRemindTask", parameters);
        return runtime;

    }
    /**
     * 创建任务
     * @param remindConfig 任务提醒配置
     */
    public static Date createQuartJob(AttendanceRemindRuntime remindConfig) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException {
        Map<String, String> parameters = new HashMap<String, String>();
        Long accountId = remindConfig.getAccountId();
        String jobName = JOB_NAME + "_" + accountId + "_" + remindConfig.getPunchType();
        /* 清除之前的任务 */
        if (QuartzHolder.hasQuartzJob(jobName)) {
            QuartzHolder.deleteQuartzJob(jobName);
        }
        /* 创建任务 */
        Date runtime = remindConfig.getRuntime();
        parameters.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), accountId.toString());
        parameters.put(AttendanceConstants.AttendanceQueryParam.punchType.name(), String.valueOf(remindConfig.getPunchType()));
        parameters.put(AttendanceConstants.AttendanceQueryParam.fixTime.name(), remindConfig.getFixTime());
        QuartzHolder.newQuartzJob(jobName, runtime, "attendRemindTask", parameters);
        return runtime;
    }

    /**
     * 初始化执行任务的时间
     * @param amWorkTimeBeginTime 上班时间
     * @param time 相对上班时间偏移的分钟数
     */
    public static AttendanceRemindRuntime initRemindTask(String amWorkTimeBeginTime, int time, Long accountId, int punchType) {
        try {
            // Joins today's date with the work-start string, so that string must be something
            // DateUtil.parse accepts after a date.
            String fixTime = DateUtil.format(DateUtil.currentDate(), "yyyy-MM-dd") + " " + amWorkTimeBeginTime;
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.parse(fixTime));
            // The offset in minutes may be negative. Example: 08:30 with -10 gives hour 8, minute
            // 20; 00:05 with -10 moves to the previous day and gives hour 23, minute 55.
            Long timeMillis = cal.getTimeInMillis() + time * 60 * 1000;
            cal.setTimeInMillis(timeMillis);
            // beginDate is not set here; callers must set it before getRuntime is used.
            AttendanceRemindRuntime task = new AttendanceRemindRuntime();
            task.setHour(cal.get(Calendar.HOUR_OF_DAY));
            task.setMinute(cal.get(Calendar.MINUTE));
            task.setAccountId(accountId);
            task.setPunchType(punchType);
            // fixTime keeps only the raw start-time string, not today's date.
            task.setFixTime(amWorkTimeBeginTime);
            return task;
        } catch (ParseException e) {
            // On a parse failure the error is logged and null is returned, so callers must check
            // for null before scheduling.
            logger.error("创建RemindRunTime报错", e);
        }
        return null;

    }
    /**
     * 删除定时任务
     * @param accountId 单位id
     */
    public static void deleteRemindJob(Long accountId) {
        // Covers the plain per-account name plus punch-type suffixes 0 through 3; jobs with any
        // other punch type are not matched.
        List<String> jobNames = Lists.newArrayList();
        jobNames.add(JOB_NAME + "_" + accountId);
        for (int i = 0; i < 4; i++) {
            jobNames.add(JOB_NAME + "_" + accountId + "_" + i);
        }
        // Each name is checked both inside the group and by name alone, which covers jobs made by
        // either create method.
        for (String jobName : jobNames) {
            if (QuartzHolder.hasQuartzJob(ATTEND_REMIND_QUARTZ_JOB_GROUP, jobName)) {
                QuartzHolder.deleteQuartzJobByGroupAndJobName(ATTEND_REMIND_QUARTZ_JOB_GROUP, jobName);
            }
            if (QuartzHolder.hasQuartzJob(jobName)) {
                QuartzHolder.deleteQuartzJob(jobName);
            }
        }
    }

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
