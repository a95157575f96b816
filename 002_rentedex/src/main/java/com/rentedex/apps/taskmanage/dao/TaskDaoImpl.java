/*
 * Reads and writes task data using HQL that is built by string concatenation and bound through
 * named-parameter maps, mostly through the static DBAgent helpers. Each list view (inspector,
 * sent, personal, project, meeting, audit) has a private builder that returns the query text and
 * its parameters as a pair. The count method and the paged find method therefore share one WHERE
 * clause, and the find path then appends an ORDER BY and pages through findTaskInfoList. The
 * shared helpers processFilter, processCondition and processCombineCondition add further AND
 * clauses taken from the caller's parameter map. Role-based views test membership through TaskRole
 * subqueries on roleId and roleType, and the tree queries work on the dotted logicalPath and
 * logicalDepth columns. The last methods look up and write task type configurations.
 */
package com.rentedex.apps.taskmanage.dao;

import com.google.common.collect.Lists;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Extends the generic DAO for TaskInfo. Its inherited paged find and count are used by
 * findTaskInfoList and countTaskSource; the other queries run through the static DBAgent helpers.
 */
public class TaskDaoImpl extends BaseDao<TaskInfo> implements TaskDao {

    @Override
    public TaskInfo getTaskInfo(Long taskId) {
        // Looks up a single task by primary key; the result is cast to TaskInfo.
        return (TaskInfo) DBAgent.get(TaskInfo.class, taskId);
    }

    @Override
    public int countChildTaskInfo(Long taskId) {
        // Counts direct children only. It matches parentTaskId against the given id, so
        // grandchildren are not included.
        String hql = "from " + TaskInfo.class.getCanonicalName() + " t where t.parentTaskId = :parentTaskId";
        Map<String, Object> hqlParam = new HashMap<>();
        hqlParam.put("parentTaskId", taskId);
        return DBAgent.count(hql, hqlParam);
    }

    @Override
    public Map<Long, Integer> countChildTask(List<Long> taskIds) {
        Map<Long, Integer> map = new HashMap<>();
        // One grouped query replaces a count per task, and each returned row is [parentTaskId,
        // count]. Tasks without children produce no row; the second loop below fills those in.
        String hql = "SELECT t.parentTaskId, count(t.parentTaskId) FROM " + TaskInfo.class.getCanonicalName() + " t where t.parentTaskId IN (:parentTaskIds) group by t.parentTaskId";
        Map<String, Object> hqlParams = new HashMap<>();
        hqlParams.put("parentTaskIds", taskIds);
        List<Object[]> list = DBAgent.find(hql, hqlParams);
        Map<Long, Integer> m = new HashMap<>();
        for (Object[] objects : list) {
            // The count column goes through toString and parseInt, so the conversion does not
            // depend on which numeric type the aggregate comes back as.
            m.put((Long) objects[0], Integer.parseInt(objects[1].toString()));
        }
        // Example: ids [5, 7] with a single row [5, 3] give {5=3, 7=0}. Every requested id gets an
        // entry, and duplicate ids in the input collapse to one key.
        for (Long taskId : taskIds) {
            map.put(taskId, MapUtils.getInteger(m, taskId, 0));
        }
        return map;
    }

    @Override
    public TaskStatisticsPrompt getTaskStatisticsPromptByUserId(Long userId) {
        // If several prompt rows exist for the user, the first one the query returns is used. When
        // there are none the method returns null, so callers must handle a missing record.
        String hql = "from " + TaskStatisticsPrompt.class.getCanonicalName() + " where userId = :userId";
        Map<String, Object> hqlParams = new HashMap<>();
        hqlParams.put("userId", userId);
        List<TaskStatisticsPrompt> list = DBAgent.find(hql, hqlParams);
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void saveTaskStatisticsPrompt(TaskStatisticsPrompt prompt) {
        DBAgent.save(prompt);
    }

    @Override
    public Map<Long, List<Integer>> findTaskRoleTypes(List<Long> taskIds, long memberId) {
        // Restricted to rows where the given member holds a role. The map is keyed by task id, and
        // each list holds that member's role types on the task in the order the query returns
        // them; duplicate rows are kept.
        String hql = "from " + TaskRole.class.getCanonicalName() + " r where r.taskId in (:taskIds) and roleId = :userId";
        Map<String, Object> hqlParams = new HashMap<>();
        hqlParams.put("taskIds", taskIds);
        hqlParams.put("userId", memberId);
        List<TaskRole> taskRoles = DBAgent.find(hql, hqlParams);
        // A task on which the member has no role is absent from the map rather than mapped to an
        // empty list.
        Map<Long, List<Integer>> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(taskRoles)) {
            for (TaskRole taskRole : taskRoles) {
                Long taskId = taskRole.getTaskId();
                if (!map.containsKey(taskId)) {
                    map.put(taskId, new ArrayList<>());
                }
                map.get(taskId).add(taskRole.getRoleType());
            }
        }
        return map;
    }

    /**
     * Count and list both go through doTaskOfTellMe, so they see the same WHERE clause. Only the
     * list path appends an ORDER BY.
     */
    @Override
    public int countTaskOfTellMe(Map<String, Object> params, TaskStatusCondition status) {
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfTellMe(params, status);
        return DBAgent.count(entry.getKey().toString(), entry.getValue());
    }

    @Override
    public FlipInfo findTaskOfTellMe(FlipInfo fi, TaskStatusCondition status) {
        // The builder reads its filters from the FlipInfo's own parameter map, so paging state and
        // search criteria travel together.
        Map<String, Object> params = fi.getParams();
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfTellMe(params, status);
        StringBuilder hql = entry.getKey();
        Map<String, Object> hqlParams = entry.getValue();
        // Ordering is appended after the builder has finished, because the builder and its helpers
        // only add AND clauses and the ORDER BY has to close the statement.
        processTaskListOrder(hql, params);
        // Pages the results into fi: the total is counted only when fi asks for it, and then the
        // current page is loaded.
        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    /**
     * Builds the list of tasks on which the user holds the inspector role. It returns the HQL and
     * its named parameters as a pair so that count and find can both use it.
     */
    private Map.Entry<StringBuilder, Map<String, Object>> doTaskOfTellMe(Map<String, Object> params, TaskStatusCondition status) {

        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();
        hql.append("  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        // WHERE 1 = 1 lets every later clause, including those added by the shared helpers, begin
        // with AND without tracking whether it is the first condition.
        hql.append(" WHERE 1 = 1");
        hql.append("  AND t.id in (");
        hql.append("    SELECT r.taskId FROM ");
        hql.append(TaskRole.class.getCanonicalName()).append(" r ");
        hql.append("     WHERE r.roleId = :ttRoleId and r.roleType = :ttRoleType");
        hql.append("   ) ");
        // userId must be stored in params as a Long; the cast fails for other types.
        hqlParams.put("ttRoleId", (Long) params.get("userId"));
        hqlParams.put("ttRoleType", TaskConstants.TaskRoleType.inspector.key());

        // The status set comes from the TaskStatusCondition. For the overdue condition the query
        // also requires a planned end before the current date, so overdue means that status set
        // plus a deadline check. The placeholder can be appended before its value is put, because
        // binding happens only when the query runs.
        hql.append("  AND t.status IN (:ttStatus) ");
        if (TaskStatusCondition.overdue.equals(status)) {
            hql.append(" AND t.plannedEndTime < :ttNowDate");
            hqlParams.put("ttNowDate", DateUtil.currentDate());
        }
        hqlParams.put("ttStatus", status.getStatusEnumsKeys());

        // The helpers use their own parameter prefixes (filter, pcd, comq), so their bindings do
        // not overwrite one another. The one exception is the auditStatus name, which all three
        // bind; when more than one of them supplies a number, the last value put is used for every
        // occurrence.
        processFilter(hql, hqlParams, params);
        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);
        return Pair.of(hql, hqlParams);
    }

    @Override
    public int countTaskOfSent(Map<String, Object> params, TaskStatusCondition status) {
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfSent(params, status);
        return DBAgent.count(entry.getKey().toString(), entry.getValue());
    }

    @Override
    public FlipInfo findTaskOfSent(FlipInfo fi, TaskStatusCondition status) {
        Map<String, Object> params = fi.getParams();
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfSent(params, status);
        StringBuilder hql = entry.getKey();
        Map<String, Object> hqlParams = entry.getValue();
        processTaskListOrder(hql, params);
        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    /**
     * Builds the sent list: tasks the user created on which the user holds no role whose type lies
     * strictly between the Creator and auditor keys.
     */
    private Map.Entry<StringBuilder, Map<String, Object>> doTaskOfSent(Map<String, Object> params, TaskStatusCondition status) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();

        hql.append("SELECT t  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1=1 ");
        hql.append(" AND t.createUser = :meUserId ");
        hql.append(" AND t.id not in(");
        hql.append("    select r.taskId");
        hql.append("    from ").append(TaskRole.class.getCanonicalName()).append("  r ");
        // Both bounds are exclusive, so a role row of exactly the Creator or auditor type does not
        // remove the task. The single :meUserId parameter serves both the outer and the inner
        // comparison.
        hql.append("    where r.roleId = :meUserId AND roleType > :meRoleType and roleType < :meRoleType2 ");
        hql.append(" ) ");
        hqlParams.put("meUserId", (Long) params.get("userId"));
        hqlParams.put("meRoleType", TaskConstants.TaskRoleType.Creator.key());
        hqlParams.put("meRoleType2", TaskConstants.TaskRoleType.auditor.key());

        hql.append("  AND t.status IN (:ttStatus) ");
        if (TaskStatusCondition.overdue.equals(status)) {
            hql.append(" AND t.plannedEndTime < :ttNowDate");
            hqlParams.put("ttNowDate", DateUtil.currentDate());
        }
        hqlParams.put("ttStatus", status.getStatusEnumsKeys());

        processFilter(hql, hqlParams, params);
        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);

        return Pair.of(hql, hqlParams);
    }

    @Override
    public int countTaskOfPersonal(Map<String, Object> params, TaskStatusCondition status) {
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfPersonal(params, status);
        return DBAgent.count(entry.getKey().toString(), entry.getValue());
    }

    @Override
    public FlipInfo findTaskOfPersonal(FlipInfo fi, TaskStatusCondition status) {
        Map<String, Object> params = fi.getParams();
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfPersonal(params, status);
        StringBuilder hql = entry.getKey();
        Map<String, Object> hqlParams = entry.getValue();
        processTaskListOrder(hql, params);
        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    /**
     * Personal list: tasks on which the user is Manager or Participator, matched by the role
     * subquery with an IN over both role keys.
     */
    private Map.Entry<StringBuilder, Map<String, Object>> doTaskOfPersonal(Map<String, Object> params, TaskStatusCondition status) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();
        hql.append("  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1 = 1");
        hql.append("  AND t.id in (");
        hql.append("    SELECT r.taskId FROM ");
        hql.append(TaskRole.class.getCanonicalName()).append(" r ");
        hql.append("     WHERE r.roleId = :ttRoleId and r.roleType IN (:ttRoleType)");
        hql.append("   ) ");
        hqlParams.put("ttRoleId", (Long) params.get("userId"));
        hqlParams.put("ttRoleType", new Integer[]{TaskConstants.TaskRoleType.Manager.key(), TaskConstants.TaskRoleType.Participator.key()});

        hql.append("  AND t.status IN (:ttStatus) ");
        if (TaskStatusCondition.overdue.equals(status)) {
            hql.append(" AND t.plannedEndTime < :ttNowDate");
            hqlParams.put("ttNowDate", DateUtil.currentDate());
        }
        hqlParams.put("ttStatus", status.getStatusEnumsKeys());

        processFilter(hql, hqlParams, params);
        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);
        return Pair.of(hql, hqlParams);
    }

    @Override
    public int countTaskOfProjectTask(Map<String, Object> params, TaskStatusCondition status) {
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfProjectTask(params, status);
        return DBAgent.count(entry.getKey().toString(), entry.getValue());
    }

    @Override
    public FlipInfo findTaskOfProjectTask(FlipInfo fi, TaskStatusCondition status) {
        Map<String, Object> params = fi.getParams();
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfProjectTask(params, status);
        StringBuilder hql = entry.getKey();
        Map<String, Object> hqlParams = entry.getValue();
        processTaskListOrder(hql, params);
        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    /**
     * Project list: tasks of one project, optionally of one phase. The list is limited to the
     * user's own tasks unless the auth object grants viewing.
     */
    private Map.Entry<StringBuilder, Map<String, Object>> doTaskOfProjectTask(Map<String, Object> params, TaskStatusCondition status) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();
        hql.append("  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1 = 1 ");

        // projectTaskAuthVO must be present in params; a missing entry fails at the canView call.
        TaskAuthVO projectTaskAuthVO = (TaskAuthVO) params.get("projectTaskAuthVO");
        // Without view rights the list shrinks to tasks on which the user holds any role at all,
        // whatever its type.
        if (!projectTaskAuthVO.canView()) {
            hql.append("  AND t.id in (");
            hql.append("    SELECT r.taskId FROM ");
            hql.append(TaskRole.class.getCanonicalName()).append(" r ");
            hql.append("     WHERE r.roleId = :ttRoleId ");
            hql.append("   ) ");
            hqlParams.put("ttRoleId", (Long) params.get("userId"));
        }
        hql.append(" AND t.projectId = :ttProjectId ");
        hqlParams.put("ttProjectId", (Long) params.get("projectId"));
        // A phase id of 1 adds no phase condition, and 1 is also the default when the key is
        // missing. Any other value filters to that phase.
        long projectPhaseId = MapUtils.getLongValue(params, "projectPhaseId", 1L);
        if (projectPhaseId != 1L) {
            hql.append("AND t.projectPhaseId = :ttprojectPhaseId");
            hqlParams.put("ttprojectPhaseId", projectPhaseId);
        }

        hql.append("  AND t.status IN (:ttStatus) ");
        if (TaskStatusCondition.overdue.equals(status)) {
            hql.append(" AND t.plannedEndTime < :ttNowDate");
            hqlParams.put("ttNowDate", DateUtil.currentDate());
        }
        hqlParams.put("ttStatus", status.getStatusEnumsKeys());

        // Unlike the other list builders, this one applies the query-type and combined filters but
        // not the ft_ keys read by processFilter.
        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);
        return Pair.of(hql, hqlParams);
    }

    @Override
    public int countTaskOfMeetingTask(Map<String, Object> params, TaskStatusCondition status) {
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfMeetingTask(params, status);
        return DBAgent.count(entry.getKey().toString(), entry.getValue());
    }

    @Override
    public FlipInfo findTaskOfMeetingTask(FlipInfo fi, TaskStatusCondition status) {
        Map<String, Object> params = fi.getParams();
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfMeetingTask(params, status);
        StringBuilder hql = entry.getKey();
        Map<String, Object> hqlParams = entry.getValue();
        processTaskListOrder(hql, params);
        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    /**
     * Meeting list: tasks whose source is the given meeting. The meeting category key is
     * concatenated into the HQL as a literal, while the meeting id is bound as a parameter.
     */
    private Map.Entry<StringBuilder, Map<String, Object>> doTaskOfMeetingTask(Map<String, Object> params, TaskStatusCondition status) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();
        hql.append("  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1 = 1 ");
        hql.append("  AND t.status IN (:ttStatus) ");
        if (TaskStatusCondition.overdue.equals(status)) {
            hql.append(" AND t.plannedEndTime < :ttNowDate");
            hqlParams.put("ttNowDate", DateUtil.currentDate());
        }
        hqlParams.put("ttStatus", status.getStatusEnumsKeys());

        hql.append(" AND t.sourceId = :meetingId ");
        hql.append(" AND t.sourceType=").append(ApplicationCategoryEnum.meeting.getKey());
        hqlParams.put("meetingId", (Long) params.get("meetingId"));

        processFilter(hql, hqlParams, params);
        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);
        return Pair.of(hql, hqlParams);
    }

    /**
     * Counts every task of a project whatever its status or the user's role. Only the phase and
     * processCondition filters narrow the count.
     */
    @Override
    public int countTask(Map<String, Object> params, Long projectId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();

        hql.append("FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE t.projectId = :ttprojectId");
        // The containsKey check plus the default of 1 means that a missing key and a phase id of 1
        // both leave the phase unfiltered.
        if (params.containsKey("projectPhaseId")) {
            long projectPhaseId = MapUtils.getLongValue(params, "projectPhaseId", 1L);
            if (projectPhaseId != 1L) {
                hql.append(" AND t.projectPhaseId = :ttprojectPhaseId");
                hqlParams.put("ttprojectPhaseId", projectPhaseId);
            }
        }
        hqlParams.put("ttprojectId", projectId);
        processCondition(hql, hqlParams, params);

        return DBAgent.count(hql.toString(), hqlParams);
    }

    /**
     * Counts, for each member, the project tasks on which that member is Manager or Participator.
     * COUNT counts role rows, so a member holding both roles on one task adds two for that task.
     */
    @Override
    public Map<Long, Integer> countTask(Map<String, Object> params, List<Long> memberIds, Long projectId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();

        // The map constructor in the select returns each group as a map with keys roleId and cnt,
        // which the loop below reads back.
        hql.append(" SELECT new map(tr.roleId AS roleId, COUNT(tr.taskId) AS cnt) ");
        hql.append("   FROM ").append(TaskRole.class.getCanonicalName()).append(" tr ");
        hql.append("  Where tr.roleId IN (:ttRoleId) ");
        hql.append("    AND tr.roleType in (:ttRoleType)");
        hqlParams.put("ttRoleId", memberIds);
        hqlParams.put("ttRoleType", new Integer[]{TaskConstants.TaskRoleType.Manager.key(), TaskConstants.TaskRoleType.Participator.key()});

        hql.append(" AND tr.taskId IN ( ");
        hql.append("      SELECT t.id FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE t.projectId = :ttprojectId");
        if (params.containsKey("projectPhaseId")) {
            long projectPhaseId = MapUtils.getLongValue(params, "projectPhaseId", 1L);
            if (projectPhaseId != 1L) {
                hql.append(" AND t.projectPhaseId = :ttprojectPhaseId");
                hqlParams.put("ttprojectPhaseId", projectPhaseId);
            }
        }
        // processCondition runs inside the subquery, so its clauses refer to the task alias t
        // there. The closing parenthesis has to come after it.
        processCondition(hql, hqlParams, params);
        hql.append(" )");
        hqlParams.put("ttprojectId", projectId);

        hql.append(" GROUP BY tr.roleId ");

        List<Map> list = DBAgent.find(hql.toString(), hqlParams);
        Map<Long, Integer> result = new HashMap<>();
        for (Map map : list) {
            result.put(MapUtils.getLong(map, "roleId"), MapUtils.getInteger(map, "cnt"));
        }
        // Members without matching rows get an explicit zero. Example: members [4, 9], with a
        // group only for 4 counting 2, give {4=2, 9=0}.
        for (Long userId : memberIds) {
            if (!result.containsKey(userId)) {
                result.put(userId, 0);
            }
        }
        return result;
    }

    /**
     * A memberId of -1 lists every task of the project. Any other id limits the list to tasks on
     * which that member is Manager or Participator.
     */
    @Override
    public FlipInfo findProjectTaskList(FlipInfo fi, Long projectId, Long memberId) {
        Map<String, Object> params = fi.getParams();

        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();
        hql.append("  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1 = 1");

        if (memberId != -1L) {
            hql.append("  AND t.id in (");
            hql.append("    SELECT r.taskId FROM ");
            hql.append(TaskRole.class.getCanonicalName()).append(" r ");
            hql.append("     WHERE r.roleId = :ttRoleId and r.roleType IN (:ttRoleType)");
            hql.append("   ) ");
            hqlParams.put("ttRoleId", memberId);
            hqlParams.put("ttRoleType", new Integer[]{TaskConstants.TaskRoleType.Manager.key(), TaskConstants.TaskRoleType.Participator.key()});
        }

        hql.append(" AND t.projectId = :ttprojectId ");
        hqlParams.put("ttprojectId", projectId);

        if (params.containsKey("projectPhaseId")) {
            long projectPhaseId = MapUtils.getLongValue(params, "projectPhaseId", 1L);
            if (projectPhaseId != 1L) {
                hql.append(" AND t.projectPhaseId = :ttprojectPhaseId");
                hqlParams.put("ttprojectPhaseId", projectPhaseId);
            }
        }

        processFilter(hql, hqlParams, params);
        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);

        processTaskListOrder(hql, params);

        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    /**
     * Turns the comma-separated orders parameter, whose items have the form field_direction, into
     * an ORDER BY. Items whose field or direction fails validation are skipped, and createTime
     * desc is appended last as the final tie-breaker.
     */
    private void processTaskListOrder(StringBuilder hql, Map<String, Object> params) {
        String orders = ParamUtil.getString(params, "orders");
        if (StringUtils.isNotBlank(orders)) {
            hql.append(" order by ");
            // Example: 'subject_desc,status_asc' gives the chineseOrderBy subject expression with
            // desc, then 'status asc', then createTime desc. A plain 'status' has no underscore,
            // so its direction is empty and the database default direction applies.
            for (String pair : orders.split(",")) {
                int idx = pair.indexOf("_");
                String field = (idx > -1 ? pair.substring(0, idx) : pair).trim();
                String order = (idx > -1 ? pair.substring(idx + 1) : "").trim();
                // Only validated fields and directions reach the query text. This matters because
                // they are concatenated into it rather than bound as parameters.
                if (!isOrderField(field) || !isOrderDirection(order)) {
                    continue;
                }
                // Subject is sorted through the expression from SQLWildcardUtil.chineseOrderBy
                // instead of the raw column name.
                if ("subject".equalsIgnoreCase(field)) {
                    hql.append(SQLWildcardUtil.chineseOrderBy("subject")).append(" ").append(order).append(", ");
                } else {
                    hql.append(field).append(" ").append(order).append(", ");
                }
            }
            // If every item is skipped the clause reduces to 'order by createTime desc', so the
            // ORDER BY is never left empty.
            hql.append("createTime desc ");
        } else {
            hql.append(" order by ").append("status asc, plannedEndTime asc, createTime desc");
        }
    }

    /**
     * Accepts a name that starts with a letter and is followed by letters or digits, with optional
     * dotted segments, such as status or t.plannedEndTime. Spaces, quotes, parentheses and
     * underscores are rejected.
     */
    private boolean isOrderField(String field) {
        return field.matches("[A-Za-z][A-Za-z0-9]*(\\.[A-Za-z][A-Za-z0-9]*)*");
    }

    /**
     * An empty direction is allowed, and asc and desc match in any case. Anything else, such as
     * 'end_desc' left over from a field name that contained an underscore, causes the item to be
     * skipped.
     */
    private boolean isOrderDirection(String order) {
        return order.isEmpty() || "asc".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order);
    }

    /**
     * When auto is true, DBAgent fills fi directly. Every caller here passes false: the total is
     * counted only if fi asks for it, and then the inherited find loads size rows starting at
     * startAt.
     */
    private void findTaskInfoList(FlipInfo fi, String hql, Map<String, Object> hqlParams, boolean auto) {
        if (auto) {
            DBAgent.find(hql, hqlParams, fi);
        } else {
            if (fi.isNeedTotal()) {
                // The count runs over the full statement, including the ORDER BY appended earlier.
                fi.setTotal(DBAgent.count(hql, hqlParams));
            }
            fi.setData(super.find(hql, fi.getStartAt(), fi.getSize(), hqlParams));
        }
    }

    /**
     * Applies the optional ft_ filters; the presence of a key is enough to add its clause.
     * ft_status must be an Integer array and the four date keys must hold Date objects, or the
     * casts throw.
     */
    private void processFilter(StringBuilder hql, Map<String, Object> queryParams, Map<String, Object> params) {
        if (params.containsKey("ft_status")) {
            Integer[] status = (Integer[]) params.get("ft_status");
            // Narrows the status set already bound by the list builders further, since both IN
            // clauses must match.
            hql.append(" AND t.status in (:filterStatus)");
            queryParams.put("filterStatus", status);
        }

        if (params.containsKey("ft_auditStatus")) {
            String auditStatus = MapUtils.getString(params, "ft_auditStatus");
            if (StringUtils.isNotEmpty(auditStatus)) {
                // 'all' expands to the literal audit states 0, 1 and 2. Any other non-empty text
                // must parse as an integer, or parseInt throws NumberFormatException.
                if ("all".equals(auditStatus)) {
                    hql.append(" And t.auditStatus in(0,1,2) ");
                } else {
                    int value = Integer.parseInt(auditStatus);
                    hql.append(" And t.auditStatus = :auditStatus ");
                    queryParams.put("auditStatus", value);
                }
            }
        }

        // Planned start and planned end each get an inclusive range from their two keys, and
        // either bound can be given alone.
        if (params.containsKey("ft_psStartDate")) {
            Date psStartDate = (Date) params.get("ft_psStartDate");
            hql.append(" AND t.plannedStartTime >= :filterpsStartDate");
            queryParams.put("filterpsStartDate", psStartDate);
        }
        if (params.containsKey("ft_psEndDate")) {
            Date psEndDate = (Date) params.get("ft_psEndDate");
            hql.append(" AND t.plannedStartTime <= :filterpsEndDate");
            queryParams.put("filterpsEndDate", psEndDate);
        }
        if (params.containsKey("ft_peStartDate")) {
            Date peStartDate = (Date) params.get("ft_peStartDate");
            hql.append(" AND t.plannedEndTime >= :filterpeStartDate");
            queryParams.put("filterpeStartDate", peStartDate);
        }
        if (params.containsKey("ft_peEndDate")) {
            Date psEndDate = (Date) params.get("ft_peEndDate");
            hql.append(" AND t.plannedEndTime <= :filterpeEndDate");
            queryParams.put("filterpeEndDate", psEndDate);
        }
    }

    /**
     * Finds parent-task candidates in a project: tasks in status marching or notstarted of the
     * project and phase, optionally only those on which the user holds the given roles. The task
     * named by params taskId, and every task whose path contains it, are excluded.
     */
    @Override
    public List<TaskInfo> findParentTask4ProjectTask(Map<String, Object> params, Long projectId, Long projectPhaseId,
                                                     List<Integer> roleTypes, FlipInfo fi) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append("SELECT t FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE t.projectId = :projectId ");
        queryParams.put("projectId", projectId);
        // projectPhaseId is unboxed for this comparison, so it must not be null. A value of 1
        // means no phase filter.
        if (projectPhaseId != 1L) {
            hql.append(" AND t.projectPhaseId = :projectPhaseId ");
            queryParams.put("projectPhaseId", projectPhaseId);
        }
        if (CollectionUtils.isNotEmpty(roleTypes)) {
            hql.append(" AND t.id in( ");
            hql.append("   select r.taskId ");
            hql.append("   from ").append(TaskRole.class.getCanonicalName()).append(" r ");
            hql.append("   where r.roleId = :projectuserId AND roleType in(:projectroleTypes) ");
            hql.append(" ) ");
            queryParams.put("projectroleTypes", roleTypes);
            queryParams.put("projectuserId", ParamUtil.getLong(params, "userId"));
        }
        if (params.containsKey("taskId")) {
            // Wrapping the path in dots makes the match work on whole segments. Example: taskId 12
            // excludes path '3.12.40', because '.3.12.40.' matches '%.12.%', but keeps '3.112',
            // because '.3.112.' does not.
            hql.append(" AND concat('.', t.logicalPath, '.') not like :logicalPath ");
            queryParams.put("logicalPath", "%." + params.get("taskId") + ".%");
        }
        hql.append(" AND t.status in(:tttStatus) ");
        queryParams.put("tttStatus", new Integer[]{TaskStatus.marching.getKey(), TaskStatus.notstarted.getKey()});

        processCondition(hql, queryParams, params);

        // Admits tasks with no audit type, any audit type other than 0, or audit type 0 together
        // with audit status 1.
        hql.append(" AND (t.auditType is null OR t.auditType <> 0 OR ( t.auditType = 0 and t.auditStatus = 1 )) ");
        return DBAgent.find(hql.toString(), queryParams, fi);
    }

    /**
     * Parent-task candidates from the sent view: tasks created by the user on which the user has
     * no role strictly between Creator and auditor. The path exclusion, status set and audit rule
     * are the same as in the project variant.
     */
    @Override
    public List<TaskInfo> findParentTaskOfMyAssign(Map<String, Object> params, FlipInfo fi) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append("SELECT t  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1=1 ");
        hql.append(" AND t.createUser = :meUserId ");
        hql.append(" AND t.id not in(");
        hql.append("    select r.taskId");
        hql.append("    from ").append(TaskRole.class.getCanonicalName()).append("  r ");
        hql.append("    where r.roleId = :meUserId AND roleType > :meRoleType AND roleType < :meRoleType2 ");
        hql.append(" ) ");
        queryParams.put("meUserId", ParamUtil.getLong(params, "userId"));
        queryParams.put("meRoleType", TaskConstants.TaskRoleType.Creator.key());
        queryParams.put("meRoleType2", TaskConstants.TaskRoleType.auditor.key());

        if (params.containsKey("taskId")) {
            hql.append(" AND concat('.', t.logicalPath, '.') not like :logicalPath ");
            queryParams.put("logicalPath", "%." + params.get("taskId") + ".%");
        }
        hql.append(" AND t.status in(:tttStatus) ");
        queryParams.put("tttStatus", new Integer[]{TaskStatus.marching.getKey(), TaskStatus.notstarted.getKey()});

        processCondition(hql, queryParams, params);
        hql.append(" AND (t.auditType is null OR t.auditType <> 0 OR ( t.auditType = 0 and t.auditStatus = 1 )) ");
        return DBAgent.find(hql.toString(), queryParams, fi);
    }

    /**
     * roletypes selects tasks on which the user holds those roles, and myroletypes selects tasks
     * the user created and holds those roles on. Both arrays must be non-null because their
     * lengths are read.
     */
    @Override
    public List<TaskInfo> findParentTask4MyTask(Map<String, Object> params, Integer[] roletypes,
                                                Integer[] myroletypes, FlipInfo fi) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append("SELECT t FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1=1 ");

        // When only one array is non-empty, its clause is ANDed in alone. When both are empty no
        // role clause is added, so the query is not limited to the user.
        if (!(roletypes.length > 0 && myroletypes.length > 0)) {
            if (roletypes.length > 0) {
                hql.append(" AND t.id in(");
                hql.append("         select r.taskId ");
                hql.append("         from ").append(TaskRole.class.getCanonicalName()).append(" r ");
                hql.append("         where r.roleId = :myTaskUserId AND roleType in(:myTaskroletypes) ");
                hql.append("        )");
                queryParams.put("myTaskUserId", ParamUtil.getLong(params, "userId"));
                queryParams.put("myTaskroletypes", roletypes);
            }
            if (myroletypes.length > 0) {
                hql.append("  AND t.createUser = :myTaskUserId ");
                hql.append("  AND t.id in(");
                hql.append("       select r.taskId ");
                hql.append("       from ").append(TaskRole.class.getCanonicalName()).append(" r ");
                hql.append("       where r.roleId = :myTaskUserId AND roleType in(:myTaskmyroletypes) ");
                hql.append("     )");
                queryParams.put("myTaskUserId", ParamUtil.getLong(params, "userId"));
                queryParams.put("myTaskmyroletypes", myroletypes);
            }
        } else {
            // When both arrays are non-empty the two conditions are ORed, so a task qualifies
            // through either one. Both branches bind the same :myTaskUserId.
            hql.append("AND");
            hql.append("( ");
            hql.append(" t.id in(");
            hql.append("         select r.taskId ");
            hql.append("         from ").append(TaskRole.class.getCanonicalName()).append(" r ");
            hql.append("         where r.roleId = :myTaskUserId AND roleType in(:myTaskroletypes) ");
            hql.append("        )");
            hql.append("OR");
            hql.append(" ( ");
            hql.append("   t.createUser = :myTaskUserId AND ");
            hql.append("   t.id in(");
            hql.append("       select r.taskId ");
            hql.append("       from ").append(TaskRole.class.getCanonicalName()).append(" r ");
            hql.append("       where r.roleId = :myTaskUserId AND roleType in(:myTaskmyroletypes) ");
            hql.append("     )");
            hql.append(" ) ");
            hql.append(") ");
            queryParams.put("myTaskUserId", ParamUtil.getLong(params, "userId"));
            queryParams.put("myTaskroletypes", roletypes);
            queryParams.put("myTaskmyroletypes", myroletypes);
        }
        if (params.containsKey("taskId")) {
            hql.append(" AND concat('.', t.logicalPath, '.') not like :logicalPath ");
            queryParams.put("logicalPath", "%." + params.get("taskId") + ".%");
        }
        hql.append(" AND t.status in(:tttStatus) ");
        queryParams.put("tttStatus", new Integer[]{TaskStatus.marching.getKey(), TaskStatus.notstarted.getKey()});

        processCondition(hql, queryParams, params);

        hql.append(" AND (t.auditType is null OR t.auditType <> 0 OR ( t.auditType = 0 and t.auditStatus = 1 )) ");
        return DBAgent.find(hql.toString(), queryParams, fi);
    }

    /**
     * Adds the single filter named by queryType; an unknown or missing queryType adds nothing.
     * Dates arrive as 'yyyy-MM-dd' text and are widened to whole-day bounds by parseStartDate and
     * parseEndDate.
     */
    private void processCondition(StringBuilder hql, Map<String, Object> queryParams, Map<String, Object> params) {

        String queryType = ParamUtil.getString(params, "queryType");
        // timeParagraph is an overlap test: a task matches when its planned span intersects the
        // chosen days. A task running from before the start to after the end still matches.
        if ("timeParagraph".equalsIgnoreCase(queryType)) {
            String startDate = ParamUtil.getString(params, "startDate");
            String endDate = ParamUtil.getString(params, "endDate");
            if (StringUtils.isNotBlank(startDate)) {
                hql.append(" AND  t.plannedEndTime >= :pathstartDate ");
                queryParams.put("pathstartDate", parseStartDate(startDate));
            }
            if (StringUtils.isNotBlank(endDate)) {
                hql.append(" AND  t.plannedStartTime <= :pathendDate ");
                queryParams.put("pathendDate", parseEndDate(endDate));
            }
        } else if ("plannedStartTime".equalsIgnoreCase(queryType)) {
            String startDate = ParamUtil.getString(params, "startDate");
            String endDate = ParamUtil.getString(params, "endDate");
            if (StringUtils.isNotBlank(startDate)) {
                hql.append(" AND  t.plannedStartTime >= :pcdstartDate ");
                queryParams.put("pcdstartDate", parseStartDate(startDate));
            }
            if (StringUtils.isNotBlank(endDate)) {
                hql.append(" AND  t.plannedStartTime <= :pcdendDate ");
                queryParams.put("pcdendDate", parseEndDate(endDate));
            }
        } else if ("plannedEndTime".equalsIgnoreCase(queryType)) {
            String startDate = ParamUtil.getString(params, "startDate");
            String endDate = ParamUtil.getString(params, "endDate");
            if (StringUtils.isNotBlank(startDate)) {
                hql.append(" AND  t.plannedEndTime >= :pcdstartDate ");
                queryParams.put("pcdstartDate", parseStartDate(startDate));
            }
            if (StringUtils.isNotBlank(endDate)) {
                hql.append(" AND  t.plannedEndTime <= :pcdendDate ");
                queryParams.put("pcdendDate", parseEndDate(endDate));
            }
        } else if ("subject".equalsIgnoreCase(queryType)) {
            String value = ParamUtil.getString(params, "value");
            if (StringUtils.isNotBlank(value)) {
                hql.append(" AND  t.subject like :pcdsubject ");
                // The text is trimmed, passed through SQLWildcardUtil.escape and wrapped in % for
                // a contains match.
                queryParams.put("pcdsubject", "%" + SQLWildcardUtil.escape(value.trim()) + "%");
            }
        } else if ("importantLevel".equalsIgnoreCase(queryType)) {
            int value = ParamUtil.getInt(params, "value");
            hql.append(" AND t.importantLevel = :pcdimportantLevel ");
            queryParams.put("pcdimportantLevel", value);
        } else if ("riskLevel".equalsIgnoreCase(queryType)) {
            int value = ParamUtil.getInt(params, "value");
            hql.append(" AND  t.riskLevel = :pcdriskLevel ");
            queryParams.put("pcdriskLevel", value);
        } else if ("milestone".equalsIgnoreCase(queryType)) {
            int value = MapUtils.getIntValue(params, "value");
            hql.append(" And t.milestone = :pcdmilestone ");
            queryParams.put("pcdmilestone", value);
        } else if ("status".equalsIgnoreCase(queryType)) {
            int value = ParamUtil.getInt(params, "value");
            // The numeric value is mapped to a TaskStatusCondition. all and unfinished expand into
            // sets of TaskStatus keys, and overdue also requires a planned end before the moment
            // the query is built. Any condition not listed in the switch throws
            // IllegalArgumentException with a localized message.
            TaskStatusCondition status = TaskStatusCondition.findByKey(value);
            switch (status) {
                case all:
                    hql.append(" AND t.status in(:pcdstatus) ");
                    queryParams.put("pcdstatus", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey(), TaskStatus.finished.getKey(), TaskStatus.canceled.getKey()});
                    break;
                case unfinished:
                    hql.append(" AND t.status in(:pcdstatus) ");
                    queryParams.put("pcdstatus", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey()});
                    break;
                case marching:
                    hql.append(" AND  t.status = :pcdstatus ");
                    queryParams.put("pcdstatus", TaskStatus.marching.getKey());
                    break;
                case notstarted:
                    hql.append(" AND  t.status = :pcdstatus ");
                    queryParams.put("pcdstatus", TaskStatus.notstarted.getKey());
                    break;
                case overdue:
                    hql.append(" AND  t.status in(:pcdstatus) AND t.plannedEndTime < :pcdoverdueEndTime ");
                    queryParams.put("pcdstatus", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey()});
                    queryParams.put("pcdoverdueEndTime", new Date());
                    break;
                case finished:
                    hql.append(" AND  t.status = :pcdstatus ");
                    queryParams.put("pcdstatus", TaskStatus.finished.getKey());
                    break;
                case canceled:
                    hql.append(" AND t.status = :pcdstatus ");
                    queryParams.put("pcdstatus", TaskStatus.canceled.getKey());
                    break;
                default:
                    throw new IllegalArgumentException(ResourceUtil.getString("taskmanage.label.invalidParam"));
            }
        } else if ("roleType".equalsIgnoreCase(queryType)) {
            int roleType = ParamUtil.getInt(params, "roleType");
            String value = ParamUtil.getString(params, "value");
            if (StringUtils.isNotBlank(value)) {
                // Creator is matched through the task's createUser column, not through a role row.
                // Other role types join TaskRole to OrgMember and match on the member's name.
                if (roleType != TaskConstants.TaskRoleType.Creator.key()) {
                    hql.append(" AND t.id in ( ");
                    hql.append("    select r.taskId ");
                    hql.append("    from ").append(TaskRole.class.getCanonicalName()).append("  r,")
                            .append(OrgMember.class.getCanonicalName()).append(" o ");
                    hql.append("    where r.roleId = o.id and r.roleType = :pcdroleType and o.name like :pcduserName ");
                    hql.append(" ) ");
                    queryParams.put("pcdroleType", roleType);
                    queryParams.put("pcduserName", "%" + SQLWildcardUtil.escape(value.trim()) + "%");
                } else {
                    hql.append(" AND  t.createUser in (");
                    hql.append("    select o.id from ").append(OrgMember.class.getCanonicalName()).append(" o where o.name like :pcduserName ");
                    hql.append(" ) ");
                    queryParams.put("pcduserName", "%" + SQLWildcardUtil.escape(value.trim()) + "%");
                }
            }
        } else if ("auditStatus".equalsIgnoreCase(queryType)) {
            // Follows the same rule as the ft_auditStatus filter, 'all' or an integer, and binds
            // the same auditStatus parameter name.
            String auditStatus = MapUtils.getString(params, "value");
            if (StringUtils.isNotEmpty(auditStatus)) {
                if ("all".equals(auditStatus)) {
                    hql.append(" And t.auditStatus in(0,1,2) ");
                } else {
                    int value = Integer.parseInt(auditStatus);
                    hql.append(" And t.auditStatus = :auditStatus ");
                    queryParams.put("auditStatus", value);
                }
            }
        } else if ("auditApplicant".equalsIgnoreCase(queryType)) {
            // Unlike the other branches, this one adds its clause without a blank check. An empty
            // value gives the pattern '%%', which matches every member name, so the clause then
            // only requires an applicant id that exists among the members.
            String value = ParamUtil.getString(params, "value");
            hql.append(" AND  t.auditApplicant in (");
            hql.append("    select o.id from ").append(OrgMember.class.getCanonicalName()).append(" o where o.name like :pcduserName ");
            hql.append(" ) ");
            queryParams.put("pcduserName", "%" + SQLWildcardUtil.escape(value.trim()) + "%");
        }


    }

    /**
     * Applies the combined search form, stored as a nested map under combineQuery. Each non-empty
     * field adds one AND clause, so the filters combine by intersection. A missing or empty
     * combineQuery adds nothing.
     */
    private void processCombineCondition(StringBuilder hql, Map<String, Object> queryParams, Map<String, Object> params) {
        if (!params.containsKey("combineQuery")) {
            return;
        }
        // Unchecked cast: the nested value is assumed to be a map with String keys.
        Map<String, Object> combineQuery = (Map<String, Object>) MapUtils.getMap(params, "combineQuery");
        if (MapUtils.isEmpty(combineQuery)) {
            return;
        }

        String startDate = MapUtils.getString(combineQuery, "startDate");
        String endDate = MapUtils.getString(combineQuery, "endDate");
        // Uses the same overlap rule as timeParagraph: planned end on or after the start day, and
        // planned start on or before the end day.
        if (StringUtils.isNotBlank(startDate)) {
            hql.append(" AND  t.plannedEndTime >= :comqstartDate ");
            queryParams.put("comqstartDate", parseStartDate(startDate));
        }
        if (StringUtils.isNotBlank(endDate)) {
            hql.append(" AND  t.plannedStartTime <= :comqendDate ");
            queryParams.put("comqendDate", parseEndDate(endDate));
        }

        String manager = MapUtils.getString(combineQuery, "manager");
        if (StringUtils.isNotEmpty(manager)) {
            hql.append(" AND t.id in ( ");
            hql.append("    select r.taskId ");
            hql.append("    from ").append(TaskRole.class.getCanonicalName()).append("  r,")
                    .append(OrgMember.class.getCanonicalName()).append(" o ");
            hql.append("    where r.roleId = o.id and r.roleType = :comqmroleType and o.name like :comqmanager ");
            hql.append(" ) ");
            // The manager filter binds the role type as the literal 1, and the participator filter
            // below binds 2.
            queryParams.put("comqmroleType", 1);
            queryParams.put("comqmanager", "%" + SQLWildcardUtil.escape(manager.trim()) + "%");
        }

        String participator = MapUtils.getString(combineQuery, "participator");
        if (StringUtils.isNotEmpty(participator)) {
            hql.append(" AND t.id in ( ");
            hql.append("    select r.taskId ");
            hql.append("    from ").append(TaskRole.class.getCanonicalName()).append("  r,")
                    .append(OrgMember.class.getCanonicalName()).append(" o ");
            hql.append("    where r.roleId = o.id and r.roleType = :comqproleType and o.name like :comqparticipator ");
            hql.append(" ) ");
            queryParams.put("comqproleType", 2);
            queryParams.put("comqparticipator", "%" + SQLWildcardUtil.escape(participator.trim()) + "%");
        }

        String auditApplicant = MapUtils.getString(combineQuery, "auditApplicant");
        if (StringUtils.isNotEmpty(auditApplicant)) {
            hql.append(" AND  t.auditApplicant in (");
            hql.append("    select o.id from ").append(OrgMember.class.getCanonicalName()).append(" o where o.name like :comqauditApplicant ");
            hql.append(" ) ");
            queryParams.put("comqauditApplicant", "%" + SQLWildcardUtil.escape(auditApplicant.trim()) + "%");
        }

        String status = MapUtils.getString(combineQuery, "status");
        if (StringUtils.isNotEmpty(status)) {
            // The status text must parse as an integer. It then follows the same condition mapping
            // as processCondition, under comq-prefixed parameter names.
            TaskStatusCondition statusCondition = TaskStatusCondition.findByKey(Integer.parseInt(status));
            switch (statusCondition) {
                case all:
                    hql.append(" AND t.status in(:comqstatus) ");
                    queryParams.put("comqstatus", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey(), TaskStatus.finished.getKey(), TaskStatus.canceled.getKey()});
                    break;
                case unfinished:
                    hql.append(" AND t.status in(:comqstatus) ");
                    queryParams.put("comqstatus", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey()});
                    break;
                case marching:
                    hql.append(" AND  t.status = :comqstatus ");
                    queryParams.put("comqstatus", TaskStatus.marching.getKey());
                    break;
                case notstarted:
                    hql.append(" AND  t.status = :comqstatus ");
                    queryParams.put("comqstatus", TaskStatus.notstarted.getKey());
                    break;
                case overdue:
                    hql.append(" AND  t.status in(:comqstatus) AND t.plannedEndTime < :comqoverdueEndTime ");
                    queryParams.put("comqstatus", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey()});
                    queryParams.put("comqoverdueEndTime", new Date());
                    break;
                case finished:
                    hql.append(" AND  t.status = :comqstatus ");
                    queryParams.put("comqstatus", TaskStatus.finished.getKey());
                    break;
                case canceled:
                    hql.append(" AND t.status = :comqstatus ");
                    queryParams.put("comqstatus", TaskStatus.canceled.getKey());
                    break;
                default:
                    throw new IllegalArgumentException(ResourceUtil.getString("taskmanage.label.invalidParam"));
            }

        }

        // importantLevel, riskLevel and milestone throw NumberFormatException on non-numeric text.
        String importantLevel = MapUtils.getString(combineQuery, "importantLevel");
        if (StringUtils.isNotEmpty(importantLevel)) {
            int value = Integer.parseInt(importantLevel);
            hql.append(" AND t.importantLevel = :comqimportantLevel ");
            queryParams.put("comqimportantLevel", value);
        }

        String riskLevel = MapUtils.getString(combineQuery, "riskLevel");
        if (StringUtils.isNotEmpty(riskLevel)) {
            int value = Integer.parseInt(riskLevel);
            hql.append(" AND  t.riskLevel = :comqriskLevel ");
            queryParams.put("comqriskLevel", value);
        }

        String milestone = MapUtils.getString(combineQuery, "milestone");
        if (StringUtils.isNotEmpty(milestone)) {
            int value = Integer.parseInt(milestone);
            hql.append(" And t.milestone = :comqmilestone ");
            queryParams.put("comqmilestone", value);
        }

        String auditStatus = MapUtils.getString(combineQuery, "auditStatus");
        if (StringUtils.isNotEmpty(auditStatus)) {
            if ("all".equals(auditStatus)) {
                hql.append(" And t.auditStatus in(0,1,2) ");
            } else {
                int value = Integer.parseInt(auditStatus);
                hql.append(" And t.auditStatus = :auditStatus ");
                queryParams.put("auditStatus", value);
            }
        }
        String sourceType = MapUtils.getString(combineQuery, "sourceType");
        String sourceId = MapUtils.getString(combineQuery, "sourceId");
        // Source filtering needs both sourceType and sourceId. If only one of them is present,
        // neither clause is added.
        if (StringUtils.isNotEmpty(sourceType) && StringUtils.isNotEmpty(sourceId)) {
            hql.append(" and t.sourceId = :sourceId ");
            hql.append(" and t.sourceType = :sourceType ");
            queryParams.put("sourceType", Integer.parseInt(sourceType));
            queryParams.put("sourceId", Long.parseLong(sourceId));
        }

    }

    /**
     * A day string D becomes 'D 00:00:00', the first second of that day.
     */
    private Date parseStartDate(String startDate) {
        String sd = startDate + " 00:00:00";
        return parseDate(sd);
    }

    /**
     * A day string D becomes 'D 23:59:59', the last whole second of that day.
     */
    private Date parseEndDate(String endDate) {
        String ed = endDate + " 23:59:59";
        return parseDate(ed);
    }

    /**
     * The input must match the 'yyyy-MM-dd HH:mm:ss' pattern that Datetimes.parse is given.
     */
    private Date parseDate(String date) {
        return Datetimes.parse(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns a whole subtree: the task whose path equals parentPath plus every descendant whose
     * path starts with parentPath and a dot. Example: '3.12' matches '3.12' and '3.12.40' but not
     * '3.120'. Ordering by logical depth returns parents before their children.
     */
    @Override
    public List<TaskInfo> findTaskTree(String parentPath) {
        StringBuilder hql = new StringBuilder("");
        Map<String, Object> params = new HashMap<>();
        hql.append(" from ").append(TaskInfo.class.getCanonicalName());
        hql.append(" where (logicalPath = :parentPath or logicalPath like :logicalPath) ");
        hql.append("order by logicalDepth asc, plannedStartTime asc, createTime asc");
        params.put("parentPath", parentPath);
        params.put("logicalPath", parentPath + ".%");

        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public List<TaskInfo> findChildTask(TaskInfo currentTask) {
        // Ids are parsed from the task's dotted path. Combined with the subtree clause, the result
        // is the chain along that path plus descendants whose depth is at most two more than the
        // current task's depth.
        List<Long> parentTasks = CommonTools.parseStr2Ids(currentTask.getLogicalPath(), "\\.");
        // Example: a task at depth 2 with path '10.20' yields ids 10 and 20, plus tasks under
        // '10.20.' with depth up to 4.
        int grandsonDepth = currentTask.getLogicalDepth() + 2;

        StringBuilder hql = new StringBuilder();
        hql.append(" from  ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where t.id in(:parentTasks) ");
        hql.append(" OR ( t.logicalPath like :logicalPath AND t.logicalDepth <= :grandsonDepth) ");
        hql.append("  order by logicalDepth asc,plannedStartTime asc,createTime asc ");

        Map<String, Object> params = new HashMap<>();
        params.put("parentTasks", parentTasks);
        params.put("logicalPath", currentTask.getLogicalPath() + ".%");
        params.put("grandsonDepth", grandsonDepth);
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * Lists top-level tasks (logicalDepth 1) for a list view. Role-based views match through each
     * role row's rootTaskId, so a root is listed when the user holds a qualifying role anywhere in
     * its tree.
     */
    @Override
    public List<TaskInfo> findRootTask(FlipInfo flipInfo, Map<String, Object> params,
                                       TaskConstants.TaskListType listType, boolean viewAllProjectTask) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append(" from ");
        hql.append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where t.logicalDepth=1  ");

        Long userId = ParamUtil.getLong(params, "userId");
        if (TaskConstants.TaskListType.ProjectTask.equals(listType) && !viewAllProjectTask) {
            hql.append(" and t.id in( ");
            hql.append("  select tsr.rootTaskId from ");
            hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
            hql.append("  where tsr.roleId = :userId  ");
            hql.append(" )  ");
            // projectPhaseId is read as a String here, unlike the Long used by other methods. A
            // blank value means no phase filter, and so does a parsed value of 1.
            String ppId = (String) params.get("projectPhaseId");
            if (org.apache.commons.lang3.StringUtils.isNotBlank(ppId)) {
                Long projectPhaseId = Long.parseLong(ppId);
                if (projectPhaseId != 1L) {
                    hql.append(" AND t.projectPhaseId = :projectPhaseId ");
                    queryParams.put("projectPhaseId", projectPhaseId);
                }
            }
            hql.append("  AND t.projectId = :projectId ");
            queryParams.put("projectId", params.get("projectId"));
            queryParams.put("userId", userId);
        } else if (TaskConstants.TaskListType.ProjectTask.equals(listType) && viewAllProjectTask) {
            hql.append(" AND t.projectId = :projectId ");
            queryParams.put("projectId", params.get("projectId"));
            String ppId = (String) params.get("projectPhaseId");
            if (org.apache.commons.lang3.StringUtils.isNotBlank(ppId)) {
                Long projectPhaseId = Long.parseLong(ppId);
                if (projectPhaseId != 1L) {
                    hql.append(" AND t.projectPhaseId = :projectPhaseId ");
                    queryParams.put("projectPhaseId", projectPhaseId);
                }
            }
        } else if (TaskConstants.TaskListType.TellMe.equals(listType)) {
            hql.append(" and t.id in( ");
            hql.append("  select tsr.rootTaskId from ");
            hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
            hql.append(" where ");
            hql.append(" tsr.roleId = :userId ");
            hql.append(" AND tsr.roleType = :roleType  ");
            hql.append(" )  ");
            queryParams.put("userId", userId);
            queryParams.put("roleType", TaskConstants.TaskRoleType.inspector.key());
        } else if (TaskConstants.TaskListType.Sent.equals(listType)) {
            hql.append(" and t.id in( select tsr.rootTaskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
            // Sent roots: trees in which the user has a role row of type 0 on a task where the
            // user holds no role strictly between Creator and auditor.
            hql.append(" tsr.roleId = :userId AND tsr.roleType = 0 \tand tsr.taskId not in( select tsr1.taskId \tfrom ").append(TaskRole.class.getCanonicalName()).append(" tsr1  where tsr1.roleId = :userId  AND tsr1.roleType > :meRoleType_111 and tsr1.roleType < :meRoleType_222 ) )   ");
            queryParams.put("userId", userId);
            queryParams.put("meRoleType_111", TaskConstants.TaskRoleType.Creator.key());
            queryParams.put("meRoleType_222", TaskConstants.TaskRoleType.auditor.key());
        } else if (TaskConstants.TaskListType.Personal.equals(listType)) {
            hql.append(" and t.id in( ");
            hql.append(" select tsr.rootTaskId from ");
            hql.append(TaskRole.class.getCanonicalName()).append(" tsr  ");
            hql.append(" where ");
            hql.append(" tsr.roleId = :userId  ");
            hql.append(" AND tsr.roleType in (:roleTypes ) ");
            hql.append(" )  ");
            queryParams.put("userId", userId);
            queryParams.put("roleTypes", new Integer[]{TaskConstants.TaskRoleType.Manager.key(),
                    TaskConstants.TaskRoleType.Participator.key()});

        } else if (TaskConstants.TaskListType.Manage.equals(listType)) {
            hql.append(" and t.id in( ");
            hql.append(" select tsr.rootTaskId from ");
            hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
            hql.append(" where ");
            hql.append(" tsr.roleId = :userId ");
            hql.append(" AND tsr.roleType in (:roleTypes ) ");
            hql.append(" )  ");
            queryParams.put("userId", userId);
            queryParams.put("roleTypes", new Integer[]{TaskConstants.TaskRoleType.Manager.key(),
                    TaskConstants.TaskRoleType.Participator.key()});
        } else if (TaskConstants.TaskListType.MeetingTask.equals(listType)) {
            // Meeting roots: either the root itself came from the meeting, or some deeper task
            // from the meeting has this root as its rootTaskId.
            hql.append(" AND (  ");
            hql.append(" \t\t( t.sourceId = :meetingId ").append(" AND t.sourceType=").append(ApplicationCategoryEnum.meeting.getKey()).append(" ) ");
            hql.append("        OR t.id in (").append(" select tsr.rootTaskId from ").append(TaskInfo.class.getCanonicalName()).append(" tsr where tsr.sourceId = :meetingId ").append(" AND tsr.sourceType=").append(ApplicationCategoryEnum.meeting.getKey())
                    .append(" AND tsr.logicalDepth > 1").append(" )");
            hql.append("     ) ");
            queryParams.put("meetingId", (Long) params.get("meetingId"));

        }

        // orderItems are prefixed with 't.' and joined with commas, and the trailing comma is
        // deleted afterwards. The items are concatenated as given, without the checks used by
        // processTaskListOrder.
        if (params.containsKey("orderItems")) {
            String[] orderBys = (String[]) params.get("orderItems");
            hql.append(" order by ");
            for (String orderBy : orderBys) {
                hql.append("t.").append(orderBy).append(",");
            }
            hql.delete(hql.length() - 1, hql.length());
        } else {
            hql.append(" order by t.status asc,t.plannedStartTime asc ");
        }
        // Paged through flipInfo; the returned list is the page that was loaded.
        return DBAgent.find(hql.toString(), queryParams, flipInfo);
    }

    /**
     * Plan lists. Personal limits to tasks on which the user is Manager or Participator. Sent
     * limits to tasks the user created and holds none of the Manager, Participator or inspector
     * roles on. Any other listType adds no role restriction.
     */
    @Override
    public FlipInfo findTasksByPlan(FlipInfo fi, Map<String, Object> params) {
        Map<String, Object> paramHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("from ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where 1=1 ");
        String listType = ParamUtil.getString(params, "listType");
        if ("Personal".equalsIgnoreCase(listType)) {
            hql.append(" and t.id IN").append(getRoleSubQuery());
            paramHql.put("userId", ParamUtil.getLong(params, "userId"));
            paramHql.put("roleTypeList", new Integer[]{TaskConstants.TaskRoleType.Manager.key(),
                    TaskConstants.TaskRoleType.Participator.key()});
        } else if ("Sent".equalsIgnoreCase(listType)) {
            hql.append(" and t.id NOT IN").append(getRoleSubQuery());
            hql.append(" and t.createUser = :userId ");
            paramHql.put("userId", ParamUtil.getLong(params, "userId"));
            paramHql.put("roleTypeList", new Integer[]{TaskConstants.TaskRoleType.Manager.key(),
                    TaskConstants.TaskRoleType.Participator.key(), TaskConstants.TaskRoleType.inspector.key()});
        }
        this.processCondition(hql, paramHql, params);
        hql.append(" order by t.plannedStartTime desc,t.createTime desc ");
        DBAgent.find(hql.toString(), paramHql, fi);
        return fi;
    }

    /**
     * Shared role subquery. Callers must bind both userId and roleTypeList.
     */
    private String getRoleSubQuery() {
        StringBuilder hql = new StringBuilder();
        hql.append(" ( select r.taskId from ");
        hql.append(TaskRole.class.getCanonicalName());
        hql.append(" as r where r.roleId =:userId and r.roleType in (:roleTypeList) ");
        hql.append(") ");
        return hql.toString();
    }

    /**
     * Returns all tasks of one account, filtered by processCondition, with the latest planned
     * start first.
     */
    @Override
    public FlipInfo findAccountTasks(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        Map<String, Object> paramHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("from ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where t.accountId = :accountId ");
        paramHql.put("accountId", params.get("accountId"));
        this.processCondition(hql, paramHql, params);
        hql.append(" order by t.plannedStartTime desc ");
        DBAgent.find(hql.toString(), paramHql, fi);
        return fi;
    }

    /**
     * Section list. listType must be the exact name of a TaskListType, or valueOf throws. The
     * multi-value filters below are comma-separated strings, and each is skipped once its value
     * count reaches the threshold shown.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<TaskInfo> findTask4Section(Map<String, Object> params, FlipInfo flipInfo) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append(" from ");
        hql.append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where 1=1  ");

        TaskConstants.TaskListType listType = TaskConstants.TaskListType.valueOf((String) params.get("listType"));
        // Outside the project view, vo stays the empty auth object and is never consulted, because
        // only the project branch reads canView.
        TaskAuthVO vo = TaskAuthVO.empty();
        if (TaskConstants.TaskListType.ProjectTask.equals(listType)) {
            hql.append(" AND t.projectId = :projectId ");
            queryParams.put("projectId", params.get("projectId"));
            Long projectPhaseId = (Long) params.get("projectPhaseId");
            // projectPhaseId must be a non-null Long here, because the comparison unboxes it.
            if (projectPhaseId != 1L) {
                hql.append(" AND t.projectPhaseId = :projectPhaseId ");
                queryParams.put("projectPhaseId", projectPhaseId);
            }
            // The auth object is read from the taskAuthVO key, not from the projectTaskAuthVO key
            // used by the project list builder.
            vo = (TaskAuthVO) params.get("taskAuthVO");
        }
        // userId may be stored as any object whose toString parses as a long.
        Long userId = Long.valueOf(params.get("userId").toString());
        // In the project view without view rights, the list keeps tasks on which the user holds
        // any role. With view rights no role clause is added.
        if (TaskConstants.TaskListType.ProjectTask.equals(listType) && !vo.canView()) {
            hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
            hql.append(" tsr.roleId = :userId ) ");
            queryParams.put("userId", userId);
        } else if (TaskConstants.TaskListType.TellMe.equals(listType)) {
            hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
            hql.append(" tsr.roleId = :userId AND tsr.roleType = :roleType ) ");
            queryParams.put("userId", userId);
            queryParams.put("roleType", TaskConstants.TaskRoleType.inspector.key());
        } else if (TaskConstants.TaskListType.Sent.equals(listType)) {

            hql.append(" AND t.id not in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
            // This sent variant excludes any task on which the user has a role type above 0, a
            // broader exclusion than the Creator-to-auditor range used in doTaskOfSent.
            hql.append(" tsr.roleId = :userId AND tsr.roleType > 0 ) AND t.createUser = :userId ");
            queryParams.put("userId", userId);
        } else if (TaskConstants.TaskListType.Personal.equals(listType)) {
            hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
            hql.append(" tsr.roleId = :userId AND tsr.roleType in (:roleTypes ) )");
            queryParams.put("userId", userId);
            queryParams.put("roleTypes", new Integer[]{TaskConstants.TaskRoleType.Manager.key(),
                    TaskConstants.TaskRoleType.Participator.key()});
        }

        if (params.containsKey("important")) {
            String[] importants = ((String) params.get("important")).split(",");
            // Example: important '1,2' filters to levels 1 and 2. Three or more values leave
            // importance unfiltered.
            if (importants.length < 3) {
                hql.append(" AND t.importantLevel  in(:importantLevels) ");
                Integer[] importantLevels = new Integer[importants.length];
                for (int i = 0; i < importants.length; i++) {
                    importantLevels[i] = Integer.parseInt(importants[i]);
                }
                queryParams.put("importantLevels", importantLevels);
            }
        }

        if (params.containsKey("state")) {
            List<Integer> statuss = new ArrayList<>();
            String[] state = ((String) params.get("state")).split(",");
            // With fewer than four status values the filter always applies. With exactly four it
            // applies only when the raw text contains the character 3. The value 3 is dropped from
            // the bound list. Example: '0,1,3' binds [0, 1], while '0,1,2,4' adds no status
            // clause.
            if (state.length < 4 ||
                    (state.length == 4 && ((String) params.get("state")).indexOf('3') > -1)) {
                for (int i = 0; i < state.length; i++) {
                    int s = Integer.parseInt(state[i]);
                    if (s != 3) {
                        statuss.add(s);
                    }
                }
                hql.append(" AND t.status  in(:statuss) ");
                queryParams.put("statuss", statuss);
            }
        }

        if (params.containsKey("risk")) {
            String[] riskss = ((String) params.get("risk")).split(",");
            // Fewer than four risk values filter; four or more leave risk unfiltered.
            if (riskss.length < 4) {
                hql.append(" AND t.riskLevel  in(:riskLevels) ");
                Integer[] riskLevels = new Integer[riskss.length];
                for (int i = 0; i < riskss.length; i++) {
                    riskLevels[i] = Integer.parseInt(riskss[i]);
                }
                queryParams.put("riskLevels", riskLevels);
            }
        }

        if (params.containsKey("milestone")) {
            String[] milestones = ((String) params.get("milestone")).split(",");
            // Milestone filters only when exactly one value is given.
            if (milestones.length == 1) {
                hql.append(" AND t.milestone = :milestones ");
                queryParams.put("milestones", Integer.parseInt(milestones[0]));
            }
        }

        if (params.containsKey("overdue")) {
            String[] overdues = ((String) params.get("overdue")).split(",");
            // With exactly one overdue value, '1' keeps tasks planned to end by now that are still
            // notstarted or marching. Any other single value keeps tasks planned to end after now.
            if (overdues.length == 1) {
                if ("1".equals(overdues[0])) {
                    hql.append(" and t.plannedEndTime <= :pendTime ");
                    hql.append(" and t.status in(:overdueStatuss) ");
                    queryParams.put("pendTime", new Date());
                    queryParams.put("overdueStatuss", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey()});
                } else {
                    hql.append(" and t.plannedEndTime > :lessEndTime ");
                    queryParams.put("lessEndTime", new Date());
                }
            }
        }

        processTaskListOrder(hql, params);

        return DBAgent.find(hql.toString(), queryParams, flipInfo);
    }

    /**
     * Combines several list types into one ORed group. For example, Personal and Sent give '(
     * (personal clause) or (sent clause) )'. The same section filters as findTask4Section are then
     * applied. listType must be a List of TaskListType names.
     */
    @Override
    public List<TaskInfo> findMyTaskSection(Map<String, Object> params, FlipInfo flipInfo) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append(" from ");
        hql.append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where ");
        List<String> listType = (List<String>) params.get("listType");
        Long userId = Long.valueOf(params.get("userId").toString());
        hql.append(" (");
        for (int i = 0; i < listType.size(); i++) {
            TaskConstants.TaskListType taskListType = TaskConstants.TaskListType.valueOf(listType.get(i));
            if (TaskConstants.TaskListType.Personal.equals(taskListType)) {
                hql.append(" (t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                hql.append(" tsr.roleId = :userId AND tsr.roleType in (:roleTypes ) ))");
                // All branches share :userId, so repeated puts just bind the same value again.
                queryParams.put("userId", userId);
                queryParams.put("roleTypes", Lists.newArrayList(TaskConstants.TaskRoleType.Manager.key(),
                        TaskConstants.TaskRoleType.Participator.key()));
            }
            if (TaskConstants.TaskListType.TellMe.equals(taskListType)) {
                hql.append(" (t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                hql.append(" tsr.roleId = :userId AND tsr.roleType = :roleType )) ");
                queryParams.put("userId", userId);
                queryParams.put("roleType", TaskConstants.TaskRoleType.inspector.key());
            }
            if (TaskConstants.TaskListType.Sent.equals(taskListType)) {
                hql.append(" (t.id not in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                hql.append(" tsr.roleId = :userId AND tsr.roleType > 0 ) AND t.createUser = :userId) ");
                queryParams.put("userId", userId);
            }
            // ' or ' is placed between entries, never after the last one.
            if (listType.size() > 1 && i < listType.size() - 1) {
                hql.append(" or ");
            }
        }
        hql.append(" ) ");
        // The importance, status, risk, milestone and overdue thresholds below match those in
        // findTask4Section.
        if (params.containsKey("important")) {
            String[] importants = ((String) params.get("important")).split(",");
            if (importants.length < 3) {
                hql.append(" AND t.importantLevel  in(:importantLevels) ");
                Integer[] importantLevels = new Integer[importants.length];
                for (int i = 0; i < importants.length; i++) {
                    importantLevels[i] = Integer.parseInt(importants[i]);
                }
                queryParams.put("importantLevels", importantLevels);
            }
        }

        if (params.containsKey("state")) {
            List<Integer> statuss = new ArrayList<>();
            String[] state = ((String) params.get("state")).split(",");
            if (state.length < 4 ||
                    (state.length == 4 && ((String) params.get("state")).indexOf('3') > -1)) {
                for (int i = 0; i < state.length; i++) {
                    int s = Integer.parseInt(state[i]);
                    if (s != 3) {
                        statuss.add(s);
                    }
                }
                hql.append(" AND t.status  in(:statuss) ");
                queryParams.put("statuss", statuss);
            }
        }

        if (params.containsKey("risk")) {
            String[] riskss = ((String) params.get("risk")).split(",");
            if (riskss.length < 4) {
                hql.append(" AND t.riskLevel  in(:riskLevels) ");
                Integer[] riskLevels = new Integer[riskss.length];
                for (int i = 0; i < riskss.length; i++) {
                    riskLevels[i] = Integer.parseInt(riskss[i]);
                }
                queryParams.put("riskLevels", riskLevels);
            }
        }

        if (params.containsKey("milestone")) {
            String[] milestones = ((String) params.get("milestone")).split(",");
            if (milestones.length == 1) {
                hql.append(" AND t.milestone = :milestones ");
                queryParams.put("milestones", Integer.parseInt(milestones[0]));
            }
        }

        if (params.containsKey("overdue")) {
            String[] overdues = ((String) params.get("overdue")).split(",");
            if (overdues.length == 1) {
                if ("1".equals(overdues[0])) {
                    hql.append(" and t.plannedEndTime <= :pendTime ");
                    hql.append(" and t.status in(:overdueStatuss) ");
                    queryParams.put("pendTime", new Date());
                    queryParams.put("overdueStatuss", new Integer[]{TaskStatus.notstarted.getKey(), TaskStatus.marching.getKey()});
                } else {
                    hql.append(" and t.plannedEndTime > :lessEndTime ");
                    queryParams.put("lessEndTime", new Date());
                }
            }
        }

        processTaskListOrder(hql, params);

        return DBAgent.find(hql.toString(), queryParams, flipInfo);
    }

    /**
     * General task search. The ft_ filters come first, then one role restriction chosen in this
     * order: explicit roleTypes, then taskListType, otherwise any role from
     * TaskRoleType.findAll(). Without userId no role restriction is added.
     */
    @Override
    public List<TaskInfo> findTasks(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append(" from ");
        hql.append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where 1=1 ");

        processFilter(hql, queryParams, params);

        if (params.containsKey("userId")) {
            Long userId = (Long) params.get("userId");
            if (params.containsKey("roleTypes")) {
                Integer[] roles = (Integer[]) params.get("roleTypes");
                hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                hql.append(" tsr.roleId = :tuserId AND tsr.roleType in (:troleTypes) )");
                queryParams.put("tuserId", userId);
                queryParams.put("troleTypes", roles);
            } else {
                // A taskListType other than TellMe, Sent or Personal adds no role clause.
                if (params.containsKey("taskListType")) {
                    TaskConstants.TaskListType listType = TaskConstants.TaskListType.valueOf(params.get("taskListType").toString());
                    if (TaskConstants.TaskListType.TellMe.equals(listType)) {
                        hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                        hql.append(" tsr.roleId = :userId AND tsr.roleType = :roleType ) ");
                        queryParams.put("userId", userId);
                        queryParams.put("roleType", TaskConstants.TaskRoleType.inspector.key());
                    } else if (TaskConstants.TaskListType.Sent.equals(listType)) {
                        hql.append(" AND t.id not in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                        hql.append(" tsr.roleId = :userId AND tsr.roleType > 0 ) AND t.createUser = :userId ");
                        queryParams.put("userId", userId);
                    } else if (TaskConstants.TaskListType.Personal.equals(listType)) {
                        hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                        hql.append(" tsr.roleId = :userId AND tsr.roleType in (:roleTypes ) )");
                        queryParams.put("userId", userId);
                        queryParams.put("roleTypes", new Integer[]{TaskConstants.TaskRoleType.Manager.key(),
                                TaskConstants.TaskRoleType.Participator.key()});
                    }
                } else {
                    Integer[] roles = TaskConstants.TaskRoleType.findAll();
                    hql.append(" AND t.id in ( select tsr.taskId from ").append(TaskRole.class.getCanonicalName()).append(" tsr where ");
                    hql.append(" tsr.roleId = :tuserId AND tsr.roleType in (:troleTypes) )");
                    queryParams.put("tuserId", userId);
                    queryParams.put("troleTypes", roles);
                }
            }
        }

        // A FlipInfo stored under flipInfo in params switches to paged mode; otherwise every match
        // is returned.
        if (params.containsKey("flipInfo")) {
            FlipInfo flipInfo = (FlipInfo) params.get("flipInfo");
            return DBAgent.find(hql.toString(), queryParams, flipInfo);
        } else {
            return DBAgent.find(hql.toString(), queryParams);
        }
    }

    /**
     * Loads the body rows whose own id is among the given task ids.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<TaskInfoBody> findTaskBody(List<Long> taskIds) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<>();
        hql.append(" from ");
        hql.append(TaskInfoBody.class.getCanonicalName()).append(" t ");
        hql.append(" where id in(:taskIds) ");
        queryParams.put("taskIds", taskIds);
        return DBAgent.find(hql.toString(), queryParams);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TaskInfo> findTaskBySourceId(FlipInfo flipInfo, Long id) throws BusinessException {
        List<TaskInfo> result = new ArrayList<TaskInfo>();
        // A null id returns an empty list without running a query. Otherwise it returns tasks
        // whose sourceRecordId matches, newest first, paged by flipInfo.
        if (id != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            StringBuilder hql = new StringBuilder();
            hql.append("from ").append(TaskInfo.class.getCanonicalName()).append(" where sourceRecordId = :ids");
            hql.append(" order by createTime desc");
            params.put("ids", id);
            result = (List<TaskInfo>) DBAgent.find(hql.toString(), params, flipInfo);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int findIndexResumeCount(Date startTime, Date endTime,
                                    long currentUserId) {
        // Counts tasks whose planned span touches the window and on which the user holds any role.
        // With no select clause, the count runs over the task rows.
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        doIndexHql(startTime, endTime, currentUserId, params, hql);
        return DBAgent.count(hql.toString(), params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> findIndexResumeIDList(Date startTime, Date endTime, long currentUserId, FlipInfo flipInfo) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        // distinct removes repeated ids. The loop below accepts either a Long or a Map holding
        // taskId, and skips any other element.
        hql.append(" select distinct t.id as taskId ");
        doIndexHql(startTime, endTime, currentUserId, params, hql);
        List<Long> result = new ArrayList<Long>();
        DBAgent.find(hql.toString(), params, flipInfo);
        // If flipInfo is null or holds no data, an empty list is returned.
        if (flipInfo != null && flipInfo.getData() != null
                && flipInfo.getData().size() > 0) {
            for (Object obj : flipInfo.getData()) {
                if (obj != null && obj instanceof Long) {
                    result.add((Long) obj);
                } else if (obj != null && obj instanceof Map) {
                    result.add((Long) ((Map<String, Object>) obj).get("taskId"));
                }
            }
        }
        return result;
    }

    /**
     * The three OR clauses cover a span containing the window start, a span inside the window, and
     * a span containing the window end. Example: for a window from day 10 to day 20, a task from 5
     * to 12 matches the first, 12 to 15 the second, 18 to 25 the third, and 1 to 30 the first.
     */
    private void doIndexHql(Date startTime, Date endTime, long currentUserId, Map<String, Object> params, StringBuilder hql) {
        hql.append(" from ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" where ( ");
        hql.append("        (t.plannedStartTime <= :startTime and t.plannedEndTime >= :startTime) ");
        hql.append("        or (t.plannedStartTime >= :startTime and t.plannedEndTime <= :endTime) ");
        hql.append("        or (t.plannedStartTime <= :endTime and t.plannedEndTime >= :endTime)   ");
        hql.append("       ) ");
        hql.append(" AND t.id  in(");
        hql.append("       select r.taskId");
        hql.append("       from ").append(TaskRole.class.getCanonicalName()).append("  r ");
        hql.append("       where r.roleId = :currentUserId  ");
        hql.append("      ) ");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("currentUserId", currentUserId);
    }

    /**
     * sourceType is always required. sourceId and sourceRecordId narrow the count only when they
     * are non-null, and processCondition runs only for a non-empty params map.
     */
    @Override
    public int countTaskSource(int sourceType, Long sourceId, Long sourceRecordId, Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(100);
        hql.append("SELECT COUNT(t.id) FROM ").append(TaskInfo.class.getCanonicalName()).append(" as t ");
        hql.append(" WHERE ");
        Map<String, Object> param = new HashMap<String, Object>();
        hql.append(" sourceType = :sourceType ");
        param.put("sourceType", sourceType);
        if (sourceId != null) {
            hql.append(" AND sourceId = :sourceId ");
            param.put("sourceId", sourceId);
        }

        if (sourceRecordId != null) {
            hql.append(" AND sourceRecordId = :sourceRecordId ");
            param.put("sourceRecordId", sourceRecordId);
        }

        if (MapUtils.isNotEmpty(params)) {
            this.processCondition(hql, param, params);
        }
        return super.count(hql.toString(), param);
    }

    /**
     * Returns one row per sourceId, as a map with keys sourceId and countId. Sources without tasks
     * produce no row, and an empty sourceIds list groups every source of the type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Map<String, Object>> countTaskSources(int sourceType, List<Long> sourceIds, Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(100);
        hql.append("SELECT new Map(t.sourceId as sourceId,COUNT(t.id) as countId) FROM ").append(TaskInfo.class.getCanonicalName()).append(" as t ");
        hql.append(" WHERE ");
        Map<String, Object> param = new HashMap<String, Object>();
        hql.append(" sourceType = :sourceType ");
        param.put("sourceType", sourceType);
        if (CollectionUtils.isNotEmpty(sourceIds)) {
            hql.append(" AND sourceId in (:sourceIds) ");
            param.put("sourceIds", sourceIds);
        }

        if (MapUtils.isNotEmpty(params)) {
            this.processCondition(hql, param, params);
        }
        hql.append(" GROUP BY t.sourceId");
        return DBAgent.find(hql.toString(), param);
    }

    @Override
    public FlipInfo findTaskOfTaskAudit(FlipInfo fi, TaskStatusCondition status) {
        Map<String, Object> params = fi.getParams();
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfTaskAudit(params, status);
        StringBuilder hql = entry.getKey();
        Map<String, Object> hqlParams = entry.getValue();
        // Ordered by the orders parameter when given, otherwise by the newest audit application
        // date first.
        if (StringUtils.isNotBlank(ParamUtil.getString(params, "orders"))) {
            processTaskListOrder(hql, params);
        } else {
            hql.append(" order by  auditApplyDate desc ");
        }
        this.findTaskInfoList(fi, hql.toString(), hqlParams, false);
        return fi;
    }

    @Override
    public int countTaskOfTaskAudit(Map<String, Object> params, TaskStatusCondition status) {
        Map.Entry<StringBuilder, Map<String, Object>> entry = doTaskOfTaskAudit(params, status);
        return DBAgent.count(entry.getKey().toString(), entry.getValue());
    }

    /**
     * Audit tasks, optionally limited to one auditor. Unlike the other builders it binds no status
     * set, so every status appears unless a filter narrows it. processFilter runs after the other
     * two helpers here.
     */
    private Map.Entry<StringBuilder, Map<String, Object>> doTaskOfTaskAudit(Map<String, Object> params, TaskStatusCondition status) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<>();
        hql.append("  FROM ").append(TaskInfo.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE 1 = 1 ");
        if (params.containsKey("auditor")) {
            hql.append(" AND t.auditor = :auditor ");
            hqlParams.put("auditor", params.get("auditor"));
        }

        processCondition(hql, hqlParams, params);
        processCombineCondition(hql, hqlParams, params);
        processFilter(hql, hqlParams, params);

        return Pair.of(hql, hqlParams);
    }

    /**
     * Task type configs of one account, optionally limited to the given ids and an exact type
     * name, ordered by name. A null fi returns all rows unpaged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<TaskTypeConfig> findTaskTypeList(FlipInfo fi, Map<String, Object> params) {
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append(" FROM  ").append(TaskTypeConfig.class.getCanonicalName()).append(" t ");
        hql.append(" WHERE t.accountId = :accountId ");
        hqlParams.put("accountId", params.get("accountId"));
        if (params.containsKey("ids")) {
            hql.append(" AND t.id in (:ids) ");
            hqlParams.put("ids", params.get("ids"));
        }

        if (params.containsKey("typeName")) {
            hql.append(" AND t.typeName = :typeName ");
            hqlParams.put("typeName", params.get("typeName"));
        }
        hql.append(" order by t.typeName");

        if (fi != null) {
            return (List<TaskTypeConfig>) DBAgent.find(hql.toString(), hqlParams, fi);
        } else {
            return (List<TaskTypeConfig>) DBAgent.find(hql.toString(), hqlParams);
        }
    }

    @Override
    public void saveTaskType(TaskTypeConfig taskTypeConfig)
            throws BusinessException {
        DBAgent.save(taskTypeConfig);
    }

    @Override
    public void updateTaskType(TaskTypeConfig taskTypeConfig)
            throws BusinessException {
        DBAgent.merge(taskTypeConfig);
    }

    @Override
    public void deleteTaskType(List<TaskTypeConfig> taskTypeConfigs)
            throws BusinessException {
        DBAgent.deleteAll(taskTypeConfigs);
    }

    @Override
    public void saveTaskTypes(List<TaskTypeConfig> taskTypes)
            throws BusinessException {
        DBAgent.savePatchAll(taskTypes);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> findTaskTypeUsedAccount(List<Long> accountIds)
            throws BusinessException {
        // Returns each account id from the list that owns at least one task type, once each
        // because of distinct. The query names the entity by its short name.
        String hql = "SELECT distinct accountId FROM TaskTypeConfig WHERE accountId in (:accountids)";
        Map params = new HashMap();
        params.put("accountids", accountIds);
        return (List<Long>) DBAgent.find(hql, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TaskTypeConfig> findTaskTypeUsed(Map<String, Object> params) throws BusinessException {
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        // Keeps only the configs of the account, among the given ids, that some TaskInfo
        // references through taskTypeId. Both accountId and ids must be present in params.
        hql.append(" FROM TaskTypeConfig cfg WHERE 1=1");
        hql.append(" AND EXISTS (select 1 from TaskInfo t where t.taskTypeId = cfg.id)");
        hql.append(" AND cfg.accountId = :accountId ");
        hql.append(" AND cfg.id in (:ids) ");
        hqlParams.put("accountId", params.get("accountId"));
        hqlParams.put("ids", params.get("ids"));
        return (List<TaskTypeConfig>) DBAgent.find(hql.toString(), hqlParams);
    }
}
