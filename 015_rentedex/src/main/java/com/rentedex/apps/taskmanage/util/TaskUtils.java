package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskAclEnum;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskRoleType;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * The task app's helpers: the members of a task in each role, its rights and state, the task
 * reminders, the full-text index, member lists in the select-people form ("Member|id"), number
 * texts, and the cells of the Excel import.
 */
public final class TaskUtils {

    private static final Log LOG = CtpLogFactory.getLog(TaskUtils.class);

    /** The scheduler group and job names of a task's reminders. */
    private static final String REMIND_GROUP = ApplicationCategoryEnum.taskManage.name();
    private static final String REMIND_START = "taskRemindStart_";
    private static final String REMIND_END = "taskRemindEnd_";

    /** How a task changed, as a feedback handed up to the parent task tells it (the key). */
    public enum OperaType {
        add(0), updateWeight(1), delete(2), update(3), deleteTask(4), addTaskFeedback(5);

        private final int key;

        OperaType(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /** A task's state as the WeChat to-do list knows it. */
    public enum WechatTaskStatus {
        todo(0), done(1), canceled(2);

        private final int key;

        WechatTaskStatus(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    private TaskUtils() {
    }

    // ---- roles and rights

    /** The members of the task in this role (the creator, or the ids the role's field holds). */
    public static List<Long> getRoleIds(TaskInfo task, TaskRole.RoleType type) {
        return getRoleIds(task, type.key());
    }

    public static List<Long> getRoleIds(TaskInfo task, TaskRoleType type) {
        return getRoleIds(task, type.key());
    }

    public static Set<Long> getRoleIds(TaskInfo task, TaskRole.RoleType[] types) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (TaskRole.RoleType type : types) {
            ids.addAll(getRoleIds(task, type));
        }
        return ids;
    }

    public static Set<Long> getRoleIds(TaskInfo task, TaskRoleType[] types) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (TaskRoleType type : types) {
            ids.addAll(getRoleIds(task, type));
        }
        return ids;
    }

    private static List<Long> getRoleIds(TaskInfo task, int roleKey) {
        List<Long> ids = new ArrayList<Long>();
        if (roleKey == TaskRoleType.Creator.key()) {
            if (task.getCreateUser() != null) {
                ids.add(task.getCreateUser());
            }
        } else if (roleKey == TaskRoleType.Manager.key()) {
            ids.addAll(CommonTools.parseStr2Ids(task.getManagers()));
        } else if (roleKey == TaskRoleType.Participator.key()) {
            ids.addAll(CommonTools.parseStr2Ids(task.getParticipators()));
        } else if (roleKey == TaskRoleType.inspector.key()) {
            ids.addAll(CommonTools.parseStr2Ids(task.getInspectors()));
        } else if (roleKey == TaskRoleType.auditor.key() && needAudit(task)) {
            ids.add(task.getAuditor());
        }
        return ids;
    }

    /** The roles the member holds in the task. */
    public static TaskUserRoles getTaskAcl(TaskInfo task, Long userId) {
        return TaskPurviewUtil.getTaskRoles(task, userId);
    }

    /**
     * Whether the member may do this with the task: its creator and managers edit, decompose and
     * delete it, its managers and inspectors feed back, each of its members views and replies;
     * anyone may add a task.
     */
    public static boolean authCheck(TaskInfo task, Long userId, TaskAclEnum acl) {
        TaskUserRoles roles = getTaskAcl(task, userId);
        if (roles == null) {
            return false;
        }
        switch (acl) {
        case Add:
            return true;
        case Decompose:
        case Edit:
        case Delete:
            return roles.canEdit();
        case Feedback:
            return roles.isFeedback();
        default:
            return roles.isTaskView();
        }
    }

    /** Whether the member holds a role in one of the task's parent tasks, and so sees its details in the tree. */
    public static boolean checkTreeChildTaskDetails(TaskInfo task, TaskInfoDao taskInfoDao, User user) throws BusinessException {
        for (Long parentId : getParentTaskIds(task)) {
            TaskInfo parent = taskInfoDao.getById(parentId);
            if (parent != null && getTaskAcl(parent, user.getId()).isTaskView()) {
                return true;
            }
        }
        return false;
    }

    /** The ids of the task's parent tasks, from the root down (its logical path less itself). */
    public static List<Long> getParentTaskIds(TaskInfo task) {
        List<Long> ids = new ArrayList<Long>();
        if (StringUtils.isNotBlank(task.getLogicalPath())) {
            for (String id : task.getLogicalPath().split("[.]")) {
                if (StringUtils.isNotBlank(id) && !Long.valueOf(id).equals(task.getId())) {
                    ids.add(Long.valueOf(id));
                }
            }
        }
        return ids;
    }

    public static boolean hasParentTaskInfo(TaskInfo task) {
        return task.getParentTaskId() != null && task.getParentTaskId().longValue() != -1L;
    }

    public static Long getRootIdByLogicalPath(String logicalPath) {
        return Long.valueOf(StringUtils.substringBefore(logicalPath, "."));
    }

    public static boolean isProjectTask(TaskInfo task) {
        return task.getProjectId() != null && task.getProjectId().longValue() != -1L;
    }

    /** Whether the member sees all tasks of the project (its manager, leader or assistant). */
    public static boolean showAll(List<Byte> projectRoles) {
        return hasProjectRole(projectRoles, ProjectRoleEnums.manager) || hasProjectRole(projectRoles, ProjectRoleEnums.charge)
                || hasProjectRole(projectRoles, ProjectRoleEnums.assistant);
    }

    public static boolean isProjectCharge(List<Byte> projectRoles) {
        return hasProjectRole(projectRoles, ProjectRoleEnums.charge);
    }

    private static boolean hasProjectRole(List<Byte> projectRoles, ProjectRoleEnums role) {
        for (Byte r : projectRoles) {
            if (r != null && r.intValue() == role.getKey()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the task has an auditor, so that its new state waits for his decision. */
    public static boolean needAudit(TaskInfo task) {
        return task.getAuditor() != null && task.getAuditor().longValue() != -1L;
    }

    /**
     * Narrows the rights on a task by its state: while it waits for its auditor it is not
     * changed, fed back or decomposed; a task that another app made (a form, a meeting) is not
     * deleted here.
     */
    public static void processTaskSourceAndAudit(TaskInfo task, TaskAuthVO auth) {
        if (task.getAuditStatus() != null && task.getAuditStatus().intValue() == TaskAuditStatus.Auditing.getKey()) {
            auth.setCanUpdate(false);
            auth.setCanFeedback(false);
            auth.setCanDecompose(false);
        }
        if (task.getSourceType() != null && task.getSourceType().intValue() > 0) {
            auth.setCanDelete(false);
        }
    }

    public static boolean isHaveNewTask(User user) {
        return MenuPurviewUtil.isHaveNewTask(user);
    }

    /** Whether the member sees the tasks of others: he manages or leads a department. */
    public static boolean canViewOterTaskTab(User user) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return !getWorkSpaceMember(user.getId(), null, orgManager).isEmpty();
    }

    /**
     * The members whose tasks the member may look at: those of the departments he manages or
     * leads (ids as text), without himself.
     */
    public static List<String> getWorkSpaceMember(Long userId, ReportAuthManager reportAuthManager, OrgManager orgManager)
            throws BusinessException {
        Set<String> ids = new LinkedHashSet<String>();
        Long accountId = AppContext.currentAccountId();
        List<V3xOrgDepartment> depts = new ArrayList<V3xOrgDepartment>(orgManager.getDeptsByManager(userId, accountId));
        depts.addAll(orgManager.getDeptsByDeptLeader(userId, accountId));
        for (V3xOrgDepartment dept : depts) {
            for (V3xOrgMember member : orgManager.getAllMembersByDepartmentId(dept.getId(), true, null, true, true, null, null, null)) {
                if (!member.getId().equals(userId)) {
                    ids.add(String.valueOf(member.getId()));
                }
            }
        }
        return new ArrayList<String>(ids);
    }

    public static Boolean checkWorkSpaceMember(Long userId, ReportAuthManager reportAuthManager, OrgManager orgManager)
            throws BusinessException {
        return !getWorkSpaceMember(userId, reportAuthManager, orgManager).isEmpty();
    }

    // ---- state and dates

    /** Whether the task is still open after its planned end. */
    public static boolean isOverdue(TaskInfo task) {
        return isOpen(task.getStatus()) && task.getPlannedEndTime() != null && task.getPlannedEndTime().before(new Date());
    }

    /** Whether the feedback was given after the task's planned end while the task was still open. */
    public static boolean isTaskFeedbackOverdue(TaskInfo task, TaskFeedback feedback) {
        return isOpen(feedback.getTaskStatus()) && task.getPlannedEndTime() != null && feedback.getCreateTime() != null
                && feedback.getCreateTime().after(task.getPlannedEndTime());
    }

    private static boolean isOpen(Integer status) {
        return status != null && (status.intValue() == TaskStatus.notstarted.getKey() || status.intValue() == TaskStatus.marching.getKey());
    }

    /** The state keys of the list that are among these states. */
    public static List<Integer> filterTaskStatus(List<Integer> statusList, StatusEnums... statuses) {
        List<Integer> found = new ArrayList<Integer>();
        for (StatusEnums status : statuses) {
            if (statusList.contains(status.getKey())) {
                found.add(status.getKey());
            }
        }
        return found;
    }

    public static WechatTaskStatus convertStatus4Wechat(Integer status) {
        if (status != null && status.intValue() == StatusEnums.finished.getKey()) {
            return WechatTaskStatus.done;
        }
        if (status != null && status.intValue() == StatusEnums.canceled.getKey()) {
            return WechatTaskStatus.canceled;
        }
        return WechatTaskStatus.todo;
    }

    /** Whether the first date is not after the second. */
    public static boolean compareDate(Date first, Date second) {
        return !first.after(second);
    }

    /** Whether the text is a date, with or without a time ("2024-05-01", "2024-05-01 09:30"). */
    public static boolean validateDateTimeFormat(String text) {
        return text != null && text.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}( \\d{1,2}:\\d{1,2})?");
    }

    /** The start of the day of the text (an all-day task's planned start). */
    public static Date getStartTimeDate(String day) {
        return Datetimes.getTodayFirstTime(day);
    }

    /** The end of the day of the text (an all-day task's planned end). */
    public static Date getEndTimeDate(String day) {
        return Datetimes.getTodayLastTime(day);
    }

    /** A copy of the task with the state, progress, risk and time spent that the parameters set. */
    public static TaskInfo wrapTaskInfo(TaskInfo task, Map params) {
        TaskInfo copy = task.cloneOf();
        if (params.get("status") != null) {
            copy.setStatus(Integer.valueOf(params.get("status").toString()));
        }
        if (params.get("finishRate") != null) {
            copy.setFinishRate(Float.valueOf(params.get("finishRate").toString()));
        }
        if (params.get("riskLevel") != null) {
            copy.setRiskLevel(Integer.valueOf(params.get("riskLevel").toString()));
        }
        if (params.get("actualTaskTime") != null) {
            copy.setActualTaskTime(Float.valueOf(params.get("actualTaskTime").toString()));
        }
        return copy;
    }

    // ---- reminders and the index

    /** Schedules the reminders the task asks for: the minutes before its planned start and end. */
    public static void remind4Create(TaskInfo task) {
        remind(REMIND_START, task, task.getRemindStartTime(), task.getPlannedStartTime());
        remind(REMIND_END, task, task.getRemindEndTime(), task.getPlannedEndTime());
    }

    public static void remind4Update(TaskInfo task) {
        cancelRemind(task.getId());
        remind4Create(task);
    }

    public static void cancelRemind(Long taskId) {
        QuartzHolder.deleteQuartzJobByGroupAndJobName(REMIND_GROUP, REMIND_START + taskId);
        QuartzHolder.deleteQuartzJobByGroupAndJobName(REMIND_GROUP, REMIND_END + taskId);
    }

    private static void remind(String prefix, TaskInfo task, Integer minutes, Date time) {
        if (minutes == null || minutes.intValue() < 0 || time == null) {
            return;
        }
        Date at = new Date(time.getTime() - minutes.intValue() * 60000L);
        if (at.before(new Date())) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId", String.valueOf(task.getId()));
        params.put("remindType", REMIND_START.equals(prefix) ? "start" : "end");
        QuartzHolder.newQuartzJob(REMIND_GROUP, prefix + task.getId(), at, "taskRemindJob", params);
    }

    public static void updateIndex(Long taskId, IndexManager indexManager) {
        try {
            indexManager.update(taskId, ApplicationCategoryEnum.taskManage.key());
        } catch (BusinessException e) {
            LOG.error("task " + taskId + ": index not updated", e);
        }
    }

    public static void deleteIndex(Long taskId, IndexManager indexManager) {
        try {
            indexManager.delete(taskId, ApplicationCategoryEnum.taskManage.key());
        } catch (BusinessException e) {
            LOG.error("task " + taskId + ": index not deleted", e);
        }
    }

    // ---- members and texts

    /** "1,2" as the select-people form writes it: "Member|1,Member|2". */
    public static String toMemberIds(String ids) {
        return ConvertUtil.getPeopleIdToStr(ids);
    }

    /** The ids of a select-people value ("Member|1,Member|2", or plain ids): "1,2". */
    public static String convertUserId(String members) {
        List<String> ids = new ArrayList<String>();
        for (String member : members.split(",")) {
            if (StringUtils.isNotBlank(member)) {
                ids.add(StringUtils.substringAfterLast("|" + member.trim(), "|"));
            }
        }
        return StringUtils.join(ids, ",");
    }

    public static String convertLongListToString(List<Long> ids) {
        return StringUtils.join(ids, ",");
    }

    /** "1,2,4" as numbers. */
    public static List<Integer> convertStringToList(String text) {
        List<Integer> values = new ArrayList<Integer>();
        if (StringUtils.isNotBlank(text)) {
            for (String value : text.split(",")) {
                if (StringUtils.isNotBlank(value)) {
                    values.add(Integer.valueOf(value.trim()));
                }
            }
        }
        return values;
    }

    /** The ids of the members whose name holds the text, comma separated. */
    public static String findMemberIdByName(String name, OrgManager orgManager) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        if (StringUtils.isNotBlank(name)) {
            for (V3xOrgMember member : orgManager.getMemberByIndistinctName(name.trim())) {
                ids.add(member.getId());
            }
        }
        return StringUtils.join(ids, ",");
    }

    /** Whether the name holds the text (any name does where the text is empty). */
    public static boolean hasCharacter(String name, String text) {
        return StringUtils.isBlank(text) || (name != null && name.contains(text));
    }

    /** Removes the spaces that a name holds for display (non-breaking ones too). */
    public static String convertEscapeSpace(String text) {
        return text == null ? "" : text.replace('\u00a0', ' ').trim();
    }

    /** The author of a feedback; a feedback that the app gave itself (author -1) is "automatic". */
    public static String getTaskFeedbackUserName(TaskFeedback feedback) {
        if (feedback.getCreateUser() == null || feedback.getCreateUser().longValue() == -1L) {
            return ResourceUtil.getString("taskmanage.feedback.auto");
        }
        return OrgHelper.showMemberName(feedback.getCreateUser());
    }

    public static String getTaskName(TaskInfo task) {
        return task.getSubject();
    }

    /** What a log entry adds to its author's name: the app that the change came from. */
    public static String getSuffix(Integer sourceType, int operType) {
        ApplicationCategoryEnum app = ApplicationCategoryEnum.valueOf(sourceType.intValue());
        return app == null ? "" : "(" + ResourceUtil.getString("application." + app.getKey() + ".label") + ")";
    }

    /** A sum of weights, exact to the last digit. */
    public static float addOperation(float sum, float value) {
        return new BigDecimal(Float.toString(sum)).add(new BigDecimal(Float.toString(value))).floatValue();
    }

    /** A progress as a whole percent (0 where none). */
    public static int getFinishRate(Float finishRate) {
        return finishRate == null ? 0 : Math.round(finishRate.floatValue());
    }

    public static String convertInt4Float(Float value) {
        return ConvertUtil.convertInt4Float(value == null ? 0f : value.floatValue());
    }

    public static String convertInt4Double(Number value) {
        return ConvertUtil.convertInt4Double(value == null ? 0d : value.doubleValue());
    }

    /** A number without the zeros after its point ("12.50" gives "12.5", "3.0" gives "3"). */
    public static String covertIntegerString(Float value) {
        return ConvertUtil.subZeroAndDot(String.valueOf(value == null ? 0f : value.floatValue()));
    }

    public static String getWeighStr(Float weight) {
        return covertIntegerString(weight);
    }

    /** Hours spent, as text. */
    public static String getElapsedTime(Float hours) {
        return covertIntegerString(hours);
    }

    /** The task's values into the business object (times as text, members in select-people form). */
    public static void covertTaskPO2BO(TaskInfo task, TaskInfoBO bo) {
        bo.setId(task.getId());
        bo.setSubject(task.getSubject());
        bo.setStatus(task.getStatus() == null ? TaskStatus.notstarted.getKey() : task.getStatus().intValue());
        bo.setImportantLevel(task.getImportantLevel() == null ? 0 : task.getImportantLevel().intValue());
        bo.setRiskLevel(task.getRiskLevel() == null ? 0 : task.getRiskLevel().intValue());
        bo.setMilestone(task.getMilestone() == null ? 0 : task.getMilestone().intValue());
        bo.setFinishRate(covertIntegerString(task.getFinishRate()));
        bo.setWeight(covertIntegerString(task.getWeight()));
        bo.setFulltime(task.isFullTime() ? 1 : 0);
        String pattern = task.isFullTime() ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
        bo.setPlannedStartTime(task.getPlannedStartTime() == null ? "" : DateUtil.format(task.getPlannedStartTime(), pattern));
        bo.setPlannedEndTime(task.getPlannedEndTime() == null ? "" : DateUtil.format(task.getPlannedEndTime(), pattern));
        bo.setActualStartTime(task.getActualStartTime() == null ? "" : DateUtil.format(task.getActualStartTime(), "yyyy-MM-dd HH:mm"));
        bo.setActualEndTime(task.getActualEndTime() == null ? "" : DateUtil.format(task.getActualEndTime(), "yyyy-MM-dd HH:mm"));
        bo.setActualTaskTime(getElapsedTime(task.getActualTaskTime()));
        bo.setRemindStartTime(task.getRemindStartTime() == null ? -1 : task.getRemindStartTime().intValue());
        bo.setRemindEndTime(task.getRemindEndTime() == null ? -1 : task.getRemindEndTime().intValue());
        bo.setCreateUser(task.getCreateUser() == null ? -1L : task.getCreateUser().longValue());
        bo.setCreateUserName(task.getCreateUser() == null ? "" : OrgHelper.showMemberName(task.getCreateUser()));
        bo.setManagers(task.getManagers());
        bo.setManagerNames(memberNames(task.getManagers()));
        bo.setParticipators(task.getParticipators());
        bo.setParticipatorsName(memberNames(task.getParticipators()));
        bo.setInspectors(task.getInspectors());
        bo.setInspectorsName(memberNames(task.getInspectors()));
        bo.setHas_attachments(task.isHasAttachments());
        bo.setContent(task.getContent());
        bo.setParentId(task.getParentTaskId());
        bo.setParentTaskSubject(task.getParentTaskSubject());
        bo.setLogicalPath(task.getLogicalPath());
        bo.setLogicalDepth(task.getLogicalDepth() == null ? 0 : task.getLogicalDepth().intValue());
        bo.setProjectId(task.getProjectId());
        bo.setProjectPhaseId(task.getProjectPhaseId());
        bo.setSourceId(task.getSourceId());
        bo.setSourceType(task.getSourceType());
        bo.setIsOverdue(isOverdue(task) ? 1 : 0);
        bo.setAuditor(task.getAuditor());
        bo.setSourceRecordId(task.getSourceRecordId());
        bo.setTaskTypeId(task.getTaskTypeId());
        bo.setUpdateUser(task.getUpdateUser());
        bo.setUpdateTime(task.getUpdateTime());
        bo.setCreateTime(task.getCreateTime());
        bo.setAccountId(task.getAccountId());
    }

    /** The task as a task list shows it: its members' names, its times in milliseconds, whether it is overdue. */
    public static void covertTaskPO2VO(TaskInfo task, TaskInfoVO vo) {
        vo.setId(task.getId());
        vo.setIdstr(String.valueOf(task.getId()));
        vo.setSubject(task.getSubject());
        vo.setManagers(task.getManagers());
        vo.setManagerNames(memberNames(task.getManagers()));
        vo.setInspectors(task.getInspectors());
        vo.setInspectorNames(memberNames(task.getInspectors()));
        vo.setFullTime(task.isFullTime());
        vo.setPlannedStartTime(task.getPlannedStartTime() == null ? 0L : task.getPlannedStartTime().getTime());
        vo.setPlannedEndTime(task.getPlannedEndTime() == null ? 0L : task.getPlannedEndTime().getTime());
        vo.setStatus(task.getStatus() == null ? TaskStatus.notstarted.getKey() : task.getStatus().intValue());
        vo.setOverdue(isOverdue(task));
        vo.setImportantLevel(task.getImportantLevel() == null ? 0 : task.getImportantLevel().intValue());
        vo.setMilestone(task.getMilestone() != null && task.getMilestone().intValue() == 1);
        vo.setRiskLevel(task.getRiskLevel() == null ? 0 : task.getRiskLevel().intValue());
        vo.setHasAttachments(task.isHasAttachments());
        vo.setFinishRate(getFinishRate(task.getFinishRate()));
        vo.setWeight(task.getWeight() == null ? 0f : task.getWeight().floatValue());
        vo.setAuditor(task.getAuditor());
        vo.setAuditorName(needAudit(task) ? OrgHelper.showMemberName(task.getAuditor()) : "");
        vo.setAuditStatus(task.getAuditStatus());
        vo.setAuditApplicant(task.getAuditApplicant());
        vo.setAuditApplicantName(task.getAuditApplicant() == null ? "" : OrgHelper.showMemberName(task.getAuditApplicant()));
        vo.setAuditType(task.getAuditType());
        vo.setAuditApplyDate(task.getAuditApplyDate());
    }

    private static String memberNames(String ids) {
        List<String> names = new ArrayList<String>();
        for (Long id : CommonTools.parseStr2Ids(ids)) {
            names.add(OrgHelper.showMemberName(id));
        }
        return StringUtils.join(names, ",");
    }

    // ---- Excel import

    public static Workbook openExcelFile(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return null;
        }
        return WorkbookFactory.create(file, null, true);
    }

    public static void close(Workbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (IOException e) {
                LOG.warn("workbook not closed", e);
            }
        }
    }

    /** Whether the row holds no value. */
    public static boolean isEmptyLine(Row row) {
        if (row == null) {
            return true;
        }
        for (Cell cell : row) {
            if (StringUtils.isNotBlank(text(cell))) {
                return false;
            }
        }
        return true;
    }

    /** The text of the cell in this column ("" where the column or the cell is none). */
    public static String getString(Row row, Integer column) {
        if (row == null || column == null) {
            return "";
        }
        return text(row.getCell(column)).trim();
    }

    /** The date in this column: a date cell, or a text "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". */
    public static Date getDate(Row row, Integer column) {
        Cell cell = row == null || column == null ? null : row.getCell(column);
        if (cell == null) {
            return null;
        }
        if (cell.getCellType() == CellType.NUMERIC && org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell)) {
            return cell.getDateCellValue();
        }
        String text = text(cell).trim();
        if (text.isEmpty()) {
            return null;
        }
        if (!validateDateTimeFormat(text)) {
            throw new RuntimeException(ResourceUtil.getString("taskmanage.import.dateformat") + ": " + text);
        }
        try {
            return DateUtil.parse(text, text.contains(":") ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new RuntimeException(ResourceUtil.getString("taskmanage.import.dateformat") + ": " + text, e);
        }
    }

    private static String text(Cell cell) {
        if (cell == null) {
            return "";
        }
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
        case NUMERIC:
            if (org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell)) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cell.getDateCellValue());
            }
            return ConvertUtil.subZeroAndDot(BigDecimal.valueOf(cell.getNumericCellValue()).toPlainString());
        case BOOLEAN:
            return String.valueOf(cell.getBooleanCellValue());
        case FORMULA:
            return cell.getCellFormula();
        case STRING:
            return cell.getStringCellValue();
        default:
            return "";
        }
    }

    /** The value must be given. */
    public static void assertNull(String label, Object value) {
        if (value == null || (value instanceof String && StringUtils.isBlank((String) value))) {
            throw new RuntimeException(ResourceUtil.getString("taskmanage.import.empty", label));
        }
    }

    /** The text must not be longer than this. */
    public static void assertLength(String label, String value, int max) {
        if (value != null && value.length() > max) {
            throw new RuntimeException(ResourceUtil.getString("taskmanage.import.toolong", label, max));
        }
    }

    /**
     * The members a cell names ("Name" or "Name(login name)", separated by commas): id and name.
     * A name that no member of the account has, or that two members have, is an error.
     */
    public static Map<Long, String> covert2Member(String label) throws BusinessException {
        Map<Long, String> members = new LinkedHashMap<Long, String>();
        if (StringUtils.isBlank(label)) {
            return members;
        }
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        for (String item : label.split("[,，、]")) {
            String name = item.trim();
            if (name.isEmpty()) {
                continue;
            }
            V3xOrgMember found = null;
            if (name.endsWith(")") && name.contains("(")) {
                found = orgManager.getMemberByLoginName(StringUtils.substringBetween(name, "(", ")").trim());
            } else {
                List<V3xOrgMember> same = new ArrayList<V3xOrgMember>();
                for (V3xOrgMember m : orgManager.getMemberByIndistinctName(name)) {
                    if (name.equals(m.getName())) {
                        same.add(m);
                    }
                }
                if (same.size() > 1) {
                    throw new RuntimeException(ResourceUtil.getString("taskmanage.import.member.same", name));
                }
                found = same.isEmpty() ? null : same.get(0);
            }
            if (found == null) {
                throw new RuntimeException(ResourceUtil.getString("taskmanage.import.member.none", name));
            }
            members.put(found.getId(), found.getName());
        }
        return members;
    }

    /** Shows the error of a cell of the import: red text and a note with the message. */
    public static void markCell(Cell cell, String tips, Workbook workbook, Font font, Map<String, CellStyle> redStyles,
            Drawing draw) {
        if (cell == null) {
            return;
        }
        String key = String.valueOf(cell.getCellStyle().getIndex());
        CellStyle style = redStyles.get(key);
        if (style == null) {
            style = workbook.createCellStyle();
            style.cloneStyleFrom(cell.getCellStyle());
            style.setFont(font);
            redStyles.put(key, style);
        }
        cell.setCellStyle(style);
        if (StringUtils.isNotBlank(tips)) {
            ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
            anchor.setCol1(cell.getColumnIndex());
            anchor.setCol2(cell.getColumnIndex() + 3);
            anchor.setRow1(cell.getRowIndex());
            anchor.setRow2(cell.getRowIndex() + 3);
            Comment comment = draw.createCellComment(anchor);
            comment.setString(workbook.getCreationHelper().createRichTextString(tips));
            cell.setCellComment(comment);
        }
    }
}
