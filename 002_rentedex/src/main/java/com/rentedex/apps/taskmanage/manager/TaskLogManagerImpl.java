/*
 * Records task change history and turns stored log rows into display entries. The modify methods
 * compare an old and a new TaskInfo aspect by aspect, build one TaskLog per change through
 * TaskLog.valueOf and save them in one batch; single entries for a new task or a given operation
 * go straight through DBAgent. On the reading side, covertPOs2VOs (for findAll and findTaskLogs)
 * and findTaskLogByTaskId walk the rows from taskLogDao in the order returned and fold rows that
 * share an operation time and operator, with sortId 1 to 6, into sub-lines of the earlier head
 * view, with getViewContent producing each line's text.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.dao.TaskLogDao;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.log.bo.LogBean;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.apps.taskmanage.util.LogUtils;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskLogVO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class TaskLogManagerImpl implements TaskLogManager {

    /**
     * SORT_START and SORT_END bound the sortId values that may be folded under a head view as
     * sub-lines.
     */
    private static final int SORT_START = 1;

    private static final int SORT_END = 6;

    /**
     * Assigned only through setTaskLogDao; every method that reads it throws NullPointerException
     * if it was never set.
     */
    private TaskLogDao taskLogDao;

    public void setTaskLogDao(TaskLogDao taskLogDao) {
        this.taskLogDao = taskLogDao;
    }

    @Override
    public List<TaskLog> findTaskLogByTaskMemberId (Long id, Long userId) {
        return taskLogDao.findByTaskMemberId(id, userId);
    }

    /**
     * Both tasks must be non-null or nothing is logged. Planned dates are shown in each task's own
     * format, actual dates are shown date-only when both ends sit at 00:00, hasUpdateAtt can force
     * a title entry, and the auditor is compared for tasks that need audit.
     */
    @Override
    public void addModifyTaskLog(final TaskInfo taskInfo, final TaskInfo modifyedTask, final Long operUserId, boolean hasUpdateAtt) {
        if (modifyedTask == null || taskInfo == null) {
            return;
        }
        List<TaskLog> logs = new ArrayList<>();
        // Logged when the full-time flag changes even with the same instant, or when the start
        // moved by more than a minute; a full-time task shows yyyy-MM-dd, a timed one yyyy-MM-dd
        // HH:mm.
        if (taskInfo.isFullTime() != modifyedTask.isFullTime() || !isDateEqual(modifyedTask.getPlannedStartTime(), taskInfo.getPlannedStartTime())) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updatePlanBeginDate, modifyedTask, operUserId);
            Date d = taskInfo.getPlannedStartTime();
            String pt = taskInfo.isFullTime() ? DateUtil.getDate(d, "yyyy-MM-dd") : DateUtil.getDate(d, "yyyy-MM-dd HH:mm");
            log.setModifyBefore(pt);
            Date d2 = modifyedTask.getPlannedStartTime();
            String pt2 = modifyedTask.isFullTime() ? DateUtil.getDate(d2, "yyyy-MM-dd") : DateUtil.getDate(d2, "yyyy-MM-dd HH:mm");
            log.setModifyBefore(pt);
            log.setModifyAfter(pt2);
            logs.add(log);
        }
        // Same rule for the planned end, so a full-time flag change alone yields both a start and
        // an end entry.
        if (taskInfo.isFullTime() != modifyedTask.isFullTime() || !isDateEqual(modifyedTask.getPlannedEndTime(), taskInfo.getPlannedEndTime())) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updatePlanEndDate, modifyedTask, operUserId);
            Date d = taskInfo.getPlannedEndTime();
            String pt = taskInfo.isFullTime() ? DateUtil.getDate(d, "yyyy-MM-dd") : DateUtil.getDate(d, "yyyy-MM-dd HH:mm");
            log.setModifyBefore(pt);
            Date d2 = modifyedTask.getPlannedEndTime();
            String pt2 = modifyedTask.isFullTime() ? DateUtil.getDate(d2, "yyyy-MM-dd") : DateUtil.getDate(d2, "yyyy-MM-dd HH:mm");
            log.setModifyBefore(pt);
            log.setModifyAfter(pt2);
            logs.add(log);
        }
        // Actual times carry no full-time flag, so one is derived per task: when both actual start
        // and end are set and the text from character 11 on is "00:00" for each, the task counts
        // as full-day and both texts are cut to their first 10 characters.
        boolean actualFullTime = false;
        boolean actualFullTime2 = false;
        // An unset actual time becomes an empty string of length 0, so a task with either actual
        // time unset is not treated as full-day.
        String actualStartTime = taskInfo.getActualStartTime() != null ? DateUtil.formatDateTime(taskInfo.getActualStartTime()) : "";
        String actualEndTime = taskInfo.getActualEndTime() != null ? DateUtil.formatDateTime(taskInfo.getActualEndTime()) : "";
        if (actualStartTime.length() > 10 && actualEndTime.length() > 10
                && "00:00".equals(actualStartTime.substring(11, actualStartTime.length())) && "00:00".equals(actualEndTime.substring(11, actualEndTime.length()))) {
            actualFullTime = true;
            actualStartTime = actualStartTime.substring(0, 10);
            actualEndTime = actualEndTime.substring(0, 10);
        }
        String actualStartTime2 = modifyedTask.getActualStartTime() != null ? DateUtil.formatDateTime(modifyedTask.getActualStartTime()) : "";
        String actualEndTime2 = modifyedTask.getActualEndTime() != null ? DateUtil.formatDateTime(modifyedTask.getActualEndTime()) : "";
        if (actualStartTime2.length() > 10 && actualEndTime2.length() > 10
                && "00:00".equals(actualStartTime2.substring(11, actualStartTime2.length())) && "00:00".equals(actualEndTime2.substring(11, actualEndTime2.length()))) {
            actualFullTime2 = true;
            actualStartTime2 = actualStartTime2.substring(0, 10);
            actualEndTime2 = actualEndTime2.substring(0, 10);
        }
        // The derived full-day flags are compared as well, so switching between whole-day and
        // timed display logs both actual entries even within the one-minute tolerance.
        if (actualFullTime != actualFullTime2 || !isDateEqual(modifyedTask.getActualStartTime(), taskInfo.getActualStartTime())) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateRealBeginDate, modifyedTask, operUserId);
            log.setModifyBefore(actualStartTime);
            log.setModifyAfter(actualStartTime2);
            logs.add(log);
        }
        if (actualFullTime != actualFullTime2 || !isDateEqual(modifyedTask.getActualEndTime(), taskInfo.getActualEndTime())) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateRealEndDate, modifyedTask, operUserId);
            log.setModifyBefore(actualEndTime);
            log.setModifyAfter(actualEndTime2);
            logs.add(log);
        }

        // Reminder, content and tasker comparisons are left to TaskInfo; these entries get no
        // before or after text.
        if (!modifyedTask.isRemindStartTimeEqual(taskInfo)) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateBeginRemind, modifyedTask, operUserId);
            logs.add(log);
        }
        if (!modifyedTask.isRemindEndTimeEqual(taskInfo)) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateEndRemind, modifyedTask, operUserId);
            logs.add(log);
        }

        // hasUpdateAtt forces an updateTitle entry even when the content compares equal.
        if (hasUpdateAtt || !modifyedTask.isContentEqual(taskInfo)) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateTitle, modifyedTask, operUserId);
            logs.add(log);
        }

        if (!modifyedTask.isTaskerEquals(taskInfo)) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateManager, modifyedTask, operUserId);
            logs.add(log);
        }

        // The auditor is compared only when TaskUtils.needAudit accepts the old task.
        if (TaskUtils.needAudit(taskInfo) && !modifyedTask.getAuditor().equals(taskInfo.getAuditor())) {
            TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateAuditor, modifyedTask, operUserId);
            logs.add(log);
        }
        // All entries go out in one saveAll call; an unchanged task writes nothing.
        if (!logs.isEmpty()) {
            taskLogDao.saveAll(logs);
        }
    }

    /**
     * Two dates are equal when both are null or they differ by at most 60,000 ms; exactly one null
     * is unequal. Example: 09:00:00 and 09:00:59 are equal, 09:00:00 and 09:01:01 are not.
     */
    private boolean isDateEqual(final Date date1, final Date date2) {
        if(date1 == null && date2 == null) {
            return true;
        }
        if(date1 != null && date2 == null) {
            return false;
        }
        if(date1 == null && date2 != null) {
            return false;
        }
        // A gap of exactly 60,000 ms still counts as equal, since only a larger gap returns false.
        if(Math.abs(date1.getTime()-date2.getTime()) > (1000 * 60L)) {
            return false;
        }
        return true;
    }

    /**
     * Writes one entry through DBAgent instead of taskLogDao, with no before or after text.
     */
    @Override
    public void save(OperLogTypeEnum enums, TaskInfo modifyedTask, final Long operUserId) {
        DBAgent.save(TaskLog.valueOf(enums, modifyedTask, operUserId));
    }

    /**
     * Converts and groups every log row of the task through covertPOs2VOs.
     */
    @Override
    public List<TaskLogVO> findAll (Long taskId) {
        List<TaskLog> taskLogList = taskLogDao.findTaskLogs(taskId);

        return covertPOs2VOs(taskLogList);
    }

    //服务于findAll和findTaskLogs方法
    private List<TaskLogVO> covertPOs2VOs (List<TaskLog> taskLogList) {
        // Null or empty input yields the immutable Collections.emptyList(), so callers must not
        // add to the result.
        if(CollectionUtils.isEmpty(taskLogList)) {
            return Collections.emptyList();
        }
        List<TaskLogVO> logViewList = new ArrayList<TaskLogVO>(taskLogList.size());
        List<String> logNodeLsit = new ArrayList<String>();

        // merberIdFlag and timeFlag hold the operator and time of the latest head view, sortFlag
        // the sortId of the last row handled, flag the number of views created, and logNodeLsit
        // the sub-lines waiting for the view at index flag - 1.
        Long merberIdFlag = null;
        Date date = null;
        Date timeFlag = null;
        boolean nodeFlag = false;
        String nodeContent = null;
        int sortFlag = -1;
        int flag = 0;
        for (TaskLog taskLog : taskLogList) {
            // Audit rows get their own view, with text built from ext3, ext4 and ext1, and are
            // never folded; they leave timeFlag and merberIdFlag unchanged.
            if (taskLog.getOperType() == OperLogTypeEnum.auditTask.getKey()) {
                if (!CollectionUtils.isEmpty(logNodeLsit)) {
                    // flag is not yet incremented, so flag - 1 is the last view, which receives a
                    // copy of its pending sub-lines before the list is cleared.
                    logViewList.get(flag - 1).setLogContentNode(new ArrayList<String>(logNodeLsit));
                    logNodeLsit.clear();
                    nodeFlag = false;
                }
                flag++;

                TaskLogVO log = new TaskLogVO();
                log.setMemberName(OrgHelper.showMemberName(taskLog.getOperMember()));
                log.setMYDate(LogUtils.getLogDate(taskLog.getOperDate(), date));
                log.setHMDate(LogUtils.getHourMin(taskLog.getOperDate()));
                // ext3 - 审批类型
                // ext4 - 审核状态
                // ext1 - 审批意见
                String content = ResourceUtil.getString("taskmanage.auditlogformat", TaskConstants.TaskAuditType.valueOf(taskLog.getExt3()).getText(), TaskAuditStatus.valueOf(taskLog.getExt4()).getAuditText(), taskLog.getExt1() == null ? "" : Functions.escapeQuot(taskLog.getExt1()));
                log.setContent(content);
                logViewList.add(log);
            } else {
                // Example: rows A(t, m, 1), B(t, m, 2), C(t, m, 5), D(t, m, 6), E(t2, m, 3) give
                // two views: A with sub-lines for B and C, D dropped, then E. The time must match
                // exactly, and the head itself may have any sortId.
                if (flag > 0
                        && taskLog.getOperDate().equals(timeFlag)
                        && taskLog.getOperMember().equals(merberIdFlag)
                        && taskLog.getSortId() >= SORT_START && taskLog.getSortId() <= SORT_END) {
                    // An end-reminder row that directly follows a start-reminder row in the same
                    // group is dropped, but sortFlag still advances.
                    if (sortFlag == 5 && taskLog.getSortId() == 6) {
                        sortFlag = taskLog.getSortId();
                        continue;
                    } else {
                        nodeContent = getViewContent(taskLog);
                        nodeFlag = true;
                        // A grouped row whose text is blank, such as a date update with both sides
                        // empty, falls through and becomes its own head view.
                        if (StringUtils.isNotBlank(nodeContent)) {
                            logNodeLsit.add(nodeContent);
                            sortFlag = taskLog.getSortId();
                            continue;
                        }
                    }
                }

                // The row starts a new head; its time, operator and sortId become the markers for
                // the rows after it.
                sortFlag = taskLog.getSortId();
                timeFlag = taskLog.getOperDate();
                merberIdFlag = taskLog.getOperMember();

                TaskLogVO logView = new TaskLogVO();
                logView.setMYDate(LogUtils.getLogDate(taskLog.getOperDate(), date));
                logView.setHMDate(LogUtils.getHourMin(taskLog.getOperDate()));

                String showMemberName = OrgHelper.showMemberName(taskLog.getOperMember());

                if (StringUtils.isNotEmpty(taskLog.getExt2())) {
                    // A non-empty ext2 must be integer text, or Integer.valueOf throws
                    // NumberFormatException; the suffix depends on it and the operation type.
                    showMemberName = showMemberName + TaskUtils.getSuffix(Integer.valueOf(taskLog.getExt2()), taskLog.getOperType());
                }

                logView.setMemberName(showMemberName);
                logView.setContent(getViewContent(taskLog));
                logViewList.add(logView);

                if (!CollectionUtils.isEmpty(logNodeLsit)) {
                    // The new view is already added while flag is not yet incremented, so flag - 1
                    // is the previous head, which owns the pending sub-lines.
                    logViewList.get(flag - 1).setLogContentNode(new ArrayList<String>(logNodeLsit));
                    logNodeLsit.clear();
                    nodeFlag = false;
                }

                flag++;
            }

            // While grouping, the live list is attached to the current view each pass. The last
            // group is also attached after the loop; the flushes above hand over copies before
            // clearing.
            if (nodeFlag) {
                logViewList.get(flag - 1).setLogContentNode(logNodeLsit);
            }
        }
        if (nodeFlag) {
            logViewList.get(flag - 1).setLogContentNode(logNodeLsit);
        }
        return logViewList;
    }

    //服务于covertPOs2VOs方法
    private String getViewContent(TaskLog taskLog) {
        // For date updates, the before and after values fill the resource text. A missing side is
        // shown with the "empty" label in its own placeholder, and the present value goes in
        // wrapped in an inline-block div. If both sides are blank the result is empty.
        StringBuilder logContent = new StringBuilder();
        //固定属性用资源文件设置值
        String content = OperLogTypeEnum.findLogEnumByKey(taskLog.getOperType()).getContent();
        //非固定值取对应的值，放入资源文件中拼接完整
        if (LogUtils.isUpdateDate(taskLog.getSortId())) {
            // A before value of only whitespace is not empty but is blank, so with a present after
            // none of the branches match and the text stays empty.
            String before = taskLog.getModifyBefore();
            String after = taskLog.getModifyAfter();
            if (StringUtils.isEmpty(before) && StringUtils.isNotBlank(after)) {
                after = "<div class=\"display_inline-block\">" + after + "</div>";
                logContent.append(ResourceUtil.getString(content, ResourceUtil.getString("taskmanage.log.record.label.empty"), after));
            } else if (StringUtils.isEmpty(after) && StringUtils.isNotBlank(before)) {
                before = "<div class=\"display_inline-block\">" + before + "</div>";
                logContent.append(ResourceUtil.getString(content, before, ResourceUtil.getString("taskmanage.log.record.label.empty")));
            } else if (StringUtils.isNotBlank(before) && StringUtils.isNotBlank(after)) {
                // With both sides present, neither value is wrapped in the div.
                logContent.append(ResourceUtil.getString(content, before, after));
            }
        } else {
            // Other operations use the resource text for the type's key with no arguments.
            logContent.append(ResourceUtil.getString(content));
        }
        return logContent.toString();
    }

    /**
     * Same conversion as findAll on the page the DAO returns for flipInfo, so grouping only sees
     * rows inside that page.
     */
    @Override
    public List<TaskLogVO> findTaskLogs (FlipInfo flipInfo, Long taskId) {
        List<TaskLog> taskLogList = taskLogDao.findTaskLogs(flipInfo, taskId);

        return covertPOs2VOs(taskLogList);
    }

    /**
     * Wraps the entry in a one-element list so it takes the same saveAll path as batches.
     */
    @Override
    public void save (TaskLog log) {
        taskLogDao.saveAll(Arrays.asList(log));
    }



	/**
	 * Hands the list to saveAll as given, with no empty check here.
	 */
	@Override
	public void saveTaskLogBath(List<TaskLog> taskLogList) {
		taskLogDao.saveAll(taskLogList);
    }



    /**
     * Plainer than the four-argument variant: every date is shown as yyyy-MM-dd HH:mm through
     * toString, full-time flags and the auditor are not compared, and no title entry is forced. A
     * null old or new task logs nothing.
     */
    @Override
    public void addModifyTaskLog(TaskInfo oldTask, TaskInfo newTaskInfo,Long operUserId) {
        if(newTaskInfo != null && oldTask != null){
        	List<TaskLog> logs = new ArrayList<TaskLog>();

        	// Each date pair uses the one-minute tolerance of isDateEqual.
        	if(!isDateEqual(newTaskInfo.getPlannedStartTime(),oldTask.getPlannedStartTime())){//修改计划开始时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updatePlanBeginDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getPlannedStartTime()));
        		log.setModifyAfter(toString(newTaskInfo.getPlannedStartTime()));
        		logs.add(log);
        	}

        	if(!isDateEqual(newTaskInfo.getPlannedEndTime(),oldTask.getPlannedEndTime())){//修改计划结束时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updatePlanEndDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getPlannedEndTime()));
        		log.setModifyAfter(toString(newTaskInfo.getPlannedEndTime()));
        		logs.add(log);
        	}

        	if(!isDateEqual(newTaskInfo.getActualStartTime(),oldTask.getActualStartTime())){//修改实际开始时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateRealBeginDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getActualStartTime()));
        		log.setModifyAfter(toString(newTaskInfo.getActualStartTime()));
        		logs.add(log);
        	}

        	if(!isDateEqual(newTaskInfo.getActualEndTime(),oldTask.getActualEndTime())){//修改实际结束时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateRealEndDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getActualEndTime()));
        		log.setModifyAfter(toString(newTaskInfo.getActualEndTime()));
        		logs.add(log);
        	}

        	if(!newTaskInfo.isRemindStartTimeEqual(oldTask)){//修改开始前提醒
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateBeginRemind, newTaskInfo, operUserId);
        		logs.add(log);
        	}

        	if(!newTaskInfo.isRemindEndTimeEqual(oldTask)){//修改结束前提醒
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateEndRemind, newTaskInfo, operUserId);
        		logs.add(log);
        	}
        	
        	if(!newTaskInfo.isContentEqual(oldTask)){//修改标题
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateTitle, newTaskInfo, operUserId);
        		logs.add(log);
        	}
        	
        	if(!newTaskInfo.isTaskerEquals(oldTask)){//修改负责人
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateManager, newTaskInfo, operUserId);
        		logs.add(log);
        	}
        	
        	// Saved as one batch through saveTaskLogBath, only when something changed.
        	if(!logs.isEmpty()){
        		saveTaskLogBath(logs);
        	}
        }

    }



    /**
     * Writes one newOper entry through DBAgent.
     */
    @Override
    public void addNewTaskLog(TaskInfo newTask, Long operUserId) {
        TaskLog log = TaskLog.valueOf(OperLogTypeEnum.newOper, newTask, operUserId);
        DBAgent.save(log);
    }


    
    //日期格式化为字符串
    private String toString(Date o) {
        // A null date becomes an empty string, which getViewContent treats as a missing side.
        if(o == null){
        	return "";
        }
        return DateUtil.getDate(o, "yyyy-MM-dd HH:mm");
    }




    /**
     * 获取任务日志数据，用于展示
     * @param taskId  任务id
     * @return 日志展示列表
     */
    @Override
    public List<LogBean> findTaskLogByTaskId(Long taskId) {
        // Same grouping as covertPOs2VOs but with no audit case: every row, whatever its operation
        // type, is either folded into the previous head or becomes a LogBean of its own.
        List<TaskLog> taskLogList = taskLogDao.findTaskLogs(taskId);
        List<LogBean> logViewList = new ArrayList<>();
        // With no rows the result is a new empty ArrayList, unlike the immutable empty list
        // covertPOs2VOs returns.
        if (CollectionUtils.isNotEmpty(taskLogList)) {
        	List<String> logNodeLsit = new ArrayList<String>();
        	boolean nodeFlag = false;//判断是否存在多个内容
        	String nodeContent = null;//内容
        	int sortFlag = -1;//内容的层级
        	Long merberIdFlag = null;//标记id
        	Date timeFlag = null;//标记时间
            int flag = 0;   
            for (TaskLog taskLog : taskLogList) {               
            	//判断是否存在多层级		
            	if(flag > 0 && taskLog.getOperDate().equals(timeFlag) && taskLog.getOperMember().equals(merberIdFlag)){
            		if(taskLog.getSortId() >= SORT_START && taskLog.getSortId() <= SORT_END){  
                		if(sortFlag == 5 && taskLog.getSortId() == 6){//紧跟开始前提醒的结束前提醒日志不再展示
                				sortFlag = taskLog.getSortId();
                				continue;
                		}else{
                			nodeContent = getViewContent(taskLog);
                			nodeFlag = true;
                			// When StringUtil.checkNull flags the text, the row falls through and
                			// gets its own LogBean.
                			if(!StringUtil.checkNull(nodeContent)){
                				logNodeLsit.add(nodeContent);
                				sortFlag = taskLog.getSortId();
                				continue;
                			}
                		}
                	}
            	}

            	sortFlag = taskLog.getSortId();
            	timeFlag = taskLog.getOperDate();
            	merberIdFlag = taskLog.getOperMember();
            	//创建内容
                LogBean logView = new LogBean();
                // The date text comes from the log-package LogUtils with the running view index
                // flag, while the hour and minute come from the util LogUtils.
                String YMDdate = com.rentedex.apps.taskmanage.log.utils.LogUtils.formatLogDate(taskLog.getOperDate(),flag);
                String hmTime = LogUtils.getHourMin(taskLog.getOperDate());
                logView.setMYDate(YMDdate);
                logView.setHMDate(hmTime);
                PageContext pageContext = null;//无页面上下文
                // The operator id is passed as text with entity type Member.
                logView.setMemberName(Functions.showOrgEntities(taskLog.getOperMember().toString(), "Member", pageContext));
                logView.setContent(getViewContent(taskLog));
    
                logViewList.add(logView);
                // As in covertPOs2VOs, flag - 1 here is the previous head; unlike there, sub-lines
                // are attached only at these flushes and after the loop.
                if(!CollectionUtils.isEmpty(logNodeLsit)){
                	//将多个内容放入view中
                	logViewList.get(flag - 1).setLogContentNode(new ArrayList<String>(logNodeLsit));
                	//清除内容
                	logNodeLsit.clear();
                	nodeFlag = false;
                }
                flag ++;
            }
            if(nodeFlag){//存储最后一个多层级
            	logViewList.get(flag - 1).setLogContentNode(logNodeLsit);     
            }
        }
        return logViewList;
    }

}
