/*
 * Sends daily overdue-task reminders for each organization account and keeps a Quartz schedule
 * that renews itself. At startup, initialize registers one job per non-group account for 08:30 of
 * the current day. Each run of execute proceeds only if it fired within 30 minutes of its planned
 * time on a work day for the account. It then loads the account's overdue tasks, settles one role
 * per person per task and sends each person one grouped system message per side. Once the account
 * id is parsed, every run replaces the account's job with one for 08:30 of the next day. The
 * "accountId" and "excuteDate" parameters written by newQuartzJob are what execute reads back.
 */
package com.rentedex.apps.taskmanage.util;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.dao.TaskRoleDao;
import com.rentedex.apps.taskmanage.enums.TaskMessageFilterKey;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.domain.WorkTimeSpecial;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * Serves as both the scheduled job (execute) and the startup hook (initialize); the four
 * collaborator fields are filled through their setters and must be set before either path runs.
 */
public class TaskOverdueJob implements QuartzJob, SystemInitializer {

    private static final Log LOG = CtpLogFactory.getLog(TaskOverdueJob.class);

    /**
     * Prefix of the per-account job name; appending "_" and the account id gives each account its
     * own job inside the taskManage group.
     */
    private static final String          TASK_OVERDUE_TIMING_JOB = "TASK_OVERDUE_TIMING_JOB";

    private TaskRoleDao taskRoleDao;

    private UserMessageManager userMessageManager;

    private WorkTimeSetManager workTimeSetManager;

    private OrgManager orgManager;

    public void setTaskRoleDao(TaskRoleDao taskRoleDao) {
        this.taskRoleDao = taskRoleDao;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setWorkTimeSetManager(WorkTimeSetManager workTimeSetManager) {
        this.workTimeSetManager = workTimeSetManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public void execute(Map<String, String> parameters) {
        // Declared outside the try so the catch can still reschedule after a later failure; it
        // stays null only when parsing the id throws, and then no new job is created.
        Long accountId = null;
        try {
            accountId = Long.parseLong(parameters.get("accountId"));
            // Holds the planned 08:30 run time that newQuartzJob stored, not the moment the
            // trigger actually fired; the key spelling must match the one written there.
            Date executeDate = DateUtil.parse(parameters.get("excuteDate"), "yyyy-MM-dd HH:mm");
            Calendar c = Calendar.getInstance();
            c.setTime(executeDate);
            c.add(Calendar.MINUTE, 30);
            // Example: planned 08:30 and fired at 08:50 gives a limit of 09:00, which is still
            // ahead, so reminders go out; fired at 09:10, the day is skipped and only logged.
            if (c.getTime().after(new Date())) {
                // The work-day test uses the planned date, not the current clock.
                if (isWorkDay(executeDate, accountId)) {
                    String hql = "from TaskInfo where plannedEndTime < :now AND status in (:status) AND accountId=:accountId";
                    Map<String, Object> hqlParams = Maps.newHashMap();
                    hqlParams.put("now", new Date());
                    hqlParams.put("status", TaskStatusCondition.overdue.getStatusEnumsKeys());
                    hqlParams.put("accountId", accountId);
                    List<TaskInfo> tasks = DBAgent.find(hql, hqlParams);
                    if (CollectionUtils.isNotEmpty(tasks)) {
                        // Keying by id removes duplicate rows, and the map later supplies the
                        // subject for single-task messages.
                        Map<Long, TaskInfo> taskMap = new HashMap<Long, TaskInfo>(tasks.size());
                        for (TaskInfo taskInfo : tasks) {
                            taskMap.put(taskInfo.getId(), taskInfo);
                        }
                        List<Long> taskIds = Lists.newArrayList(taskMap.keySet());
                        List<TaskRole> taskRoles = Lists.newArrayList();
                        // Lists.partition yields slices of at most 900 ids, so 2000 overdue tasks
                        // need three role queries of 900, 900 and 200 ids.
                        for (List<Long> ids : Lists.partition(taskIds, 900)) {// query roles in batches
                            taskRoles.addAll(taskRoleDao.findTaskRole(ids, getRoleTypes()));
                        }
                        // Keyed by "roleId_taskId", so each person keeps exactly one role per
                        // task.
                        Map<String, TaskRole> roleMap = Maps.newHashMap();
                        for (TaskRole role : taskRoles) {
                            Long roleId = role.getRoleId();
                            Long taskId = role.getTaskId();
                            String key = roleId + "_" + taskId;
                            TaskRole existed = roleMap.get(key);
                            if (existed != null) {
                                // A stored Creator entry gives way to any non-Creator role;
                                // between two non-Creator roles the first one seen stays. Example:
                                // a person who created task 7 and also participates in it is
                                // counted on the personal side, not the sent side.
                                if (existed.getRoleType().intValue() == TaskConstants.TaskRoleType.Creator.key() && role.getRoleType().intValue() != TaskConstants.TaskRoleType.Creator.key()) {
                                    roleMap.put(key, role);
                                }
                            } else {
                                roleMap.put(key, role);
                            }
                        }
                        // Splits the kept roles by side. Non-Creator roles drive the personal-list
                        // messages and Creator roles drive the sent-list messages, each grouped
                        // per person.
                        ArrayListMultimap<Long, Long> multimap = ArrayListMultimap.create();// roleId -> taskIds - 普通角色
                        ArrayListMultimap<Long, Long> multimap2 = ArrayListMultimap.create();// roleId -> taskIds - 创建人
                        for (TaskRole role : roleMap.values()) {
                            if (role.getRoleType().intValue() != TaskConstants.TaskRoleType.Creator.key()) {
                                multimap.put(role.getRoleId(), role.getTaskId());
                            } else {
                                multimap2.put(role.getRoleId(), role.getTaskId());
                            }
                        }
                        for (Long roleId : multimap.keySet()) { // send to non-creator roles
                            List<Long> list = multimap.get(roleId);
                            // With one task, the message names its subject and links to that
                            // task's view, with receivers keyed by the task id.
                            if (list.size() == 1) {
                                Long taskId = list.get(0);
                                MessageContent messageContent = MessageContent.get("taskmanage.sys.overdue.person.single", new Object[] { taskMap.get(taskId).getSubject() });
                                Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(taskId, Lists.newArrayList(roleId), "message.link.taskmanage.view", new Object[] { taskId });
                                userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.taskManage, 2l, receivers, new Object[] { TaskMessageFilterKey.OverdueTask.getKeyString() });
                            } else {
                                // With several tasks, only the count is sent (3 tasks give 3), and
                                // the link opens the personal list filtered to the overdue status,
                                // with receivers keyed by the person's id.
                                MessageContent messageContent = MessageContent.get("taskmanage.sys.overdue.person.multi", new Object[] { list.size() });
                                Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(roleId, Lists.newArrayList(roleId), "message.link.taskmanage.status", new Object[] {
                                        TaskConstants.TaskListType.Personal.name(), TaskStatusCondition.overdue.getKey() });
                                userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.taskManage, 2l, receivers, new Object[] { TaskMessageFilterKey.OverdueTask.getKeyString() });
                            }
                        }
                        // Same grouping as above, with the sent-side message keys and the Sent
                        // task list.
                        for (Long roleId : multimap2.keySet()) { // send to creators
                            List<Long> list = multimap2.get(roleId);
                            if (list.size() == 1) {
                                Long taskId = list.get(0);
                                MessageContent messageContent = MessageContent.get("taskmanage.sys.overdue.sent.single", new Object[] { taskMap.get(taskId).getSubject() });
                                Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(taskId, Lists.newArrayList(roleId), "message.link.taskmanage.view", new Object[] { taskId });
                                userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.taskManage, 2l, receivers, new Object[] { TaskMessageFilterKey.OverdueTask.getKeyString() });
                            } else {
                                MessageContent messageContent = MessageContent.get("taskmanage.sys.overdue.sent.multi", new Object[] { list.size() });
                                Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(roleId, Lists.newArrayList(roleId), "message.link.taskmanage.status", new Object[] {
                                        TaskConstants.TaskListType.Sent.name(), TaskStatusCondition.overdue.getKey() });
                                userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.taskManage, 2l, receivers, new Object[] { TaskMessageFilterKey.OverdueTask.getKeyString() });
                            }
                        }

                    }
                } else {
                    LOG.info("单位=" + accountId + "," + DateUtil.format(executeDate) + "不是工作日, 不做任务超期提醒,啦啦啦..");
                }
            } else {
                LOG.info("单位=" + accountId + "," + DateUtil.format(executeDate) + "的调度时间超过规定时间30分钟，本天不再超期提醒!");
            }
            // Always aims at tomorrow's 08:30, skipped or not. If anything above throws, the catch
            // below reschedules instead.
            newQuartzJob(accountId, DateUtil.addDay(new Date(), 1));
        } catch (Exception e) {
            // Any failure in parsing, the queries or sending lands here. The reschedule at the end
            // of the try is then skipped, so it is repeated here.
            LOG.error("", e);
            if (accountId != null) {
                newQuartzJob(accountId, DateUtil.addDay(new Date(), 1));
            }
        }
    }

    /**
     * Only Creator, Manager and Participator roles are queried; holders of any other role type get
     * no reminder.
     */
    private List<Integer> getRoleTypes() {
        return Lists.newArrayList(TaskConstants.TaskRoleType.Creator.key(), TaskConstants.TaskRoleType.Manager.key(), TaskConstants.TaskRoleType.Participator.key());
    }

    @Override
    public void initialize() {
        try {
            // If getAllAccounts throws, no account gets a job until some later call to
            // newQuartzJob.
            List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
            for (V3xOrgAccount account : allAccounts) {
                if (!account.isGroup()) {
                    // Passing the current time plans the first run for today's 08:30.
                    newQuartzJob(account.getId(), new Date());
                }
            }
        } catch (BusinessException e) {
            LOG.error("", e);
        }
    }

    private void newQuartzJob(Long accountId, Date d) {
        Map<String, String> params = Maps.newHashMap();
        params.put("accountId", String.valueOf(accountId));
        // Stored at minute precision in the same pattern execute parses, so the round trip loses
        // nothing that matters.
        params.put("excuteDate", DateUtil.format(getRuntime(d), "yyyy-MM-dd HH:mm"));
        try {
            String jobName = TASK_OVERDUE_TIMING_JOB + "_" + accountId;
            // Removing any job of the same name first keeps exactly one pending job per account
            // across restarts and daily reschedules.
            deleteJobQuiet(jobName);
            QuartzHolder.newQuartzJob(ApplicationCategoryEnum.taskManage.name(), TASK_OVERDUE_TIMING_JOB + "_" + accountId, getRuntime(d), null, 0, 0l, "taskOverdueJob", params);
        } catch (Exception e) {
            LOG.error("任务超期提醒定时初始化失败：", e);
        }
    }

    private void deleteJobQuiet(String jobName) {
        // Deletes only an existing job; a failed delete is logged and creation is still attempted.
        if (QuartzHolder.hasQuartzJob(ApplicationCategoryEnum.taskManage.name(), jobName)) {
            try {
                QuartzHolder.deleteQuartzJobByGroupAndJobName(ApplicationCategoryEnum.taskManage.name(), jobName);
            } catch (Exception e) {
                LOG.error("删除定时任务失败：", e);
            }
        }
    }

    /**
     * Nothing is torn down here, so already scheduled jobs are left in place.
     */
    @Override
    public void destroy() {
    }

    private Date getRuntime(Date d) {
        try {
            // Keeps only the calendar day of d and fixes the time at 08:30, so any moment of a day
            // maps to that day's 08:30; on a ParseException the current time is returned instead.
            return DateUtil.parse(DateUtil.format(d, "yyyy-MM-dd") + " " + "08:30");
        } catch (ParseException e) {
            LOG.error("", e);
            return new Date();
        }
    }

    /**
     * true 工作日
     */
    private boolean isWorkDay(Date d, Long accountId) throws BusinessException {
        Calendar time = Calendar.getInstance();
        time.setTime(d);
        int year = time.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get 1 to 12 for the lookups and the
        // key.
        Integer month = time.get(Calendar.MONTH) + 1;
        Integer day = time.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one gives Sunday 0
        // through Saturday 6; a Wednesday becomes "3".
        int dayWeek = time.get(Calendar.DAY_OF_WEEK) - 1;

        String newMonth = month.toString();
        String newDay = day.toString();

        // Zero-padding builds the "year/MM/dd" key the special-day map is read with; month 3 and
        // day 7 become "03" and "07".
        if (month < 10) {
            newMonth = "0" + month.toString();
        }
        if (day < 10) {
            newDay = "0" + day.toString();
        }

        String dateNum = year + "/" + newMonth + "/" + newDay;
        // Both maps are fetched for the year and month of d; the regular set is keyed by the
        // weekday number as a string.
        Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(year, accountId, false, month);

        // Special days are looked up first, so a special-day entry overrides the regular set.
        Map<String, WorkTimeSpecial> workTimeSpecial = workTimeSetManager.findSpicalWorkDayMap(year, accountId, false, month);
        if ((workTimeSpecial).containsKey(dateNum)) {
            // A special-day entry counts as a work day when isRest is zero or negative. Dates
            // with no entry follow the regular weekday set.
            return Integer.valueOf(workTimeSpecial.get(dateNum).getIsRest()) <= 0;
        }
        // Having the weekday key is enough to count as a work day; the stored value is not read.
        if ((workTimeCurrency).containsKey(String.valueOf(dayWeek))) {
            // 常规工作日
            return true;
        }
        return false;
    }

}
