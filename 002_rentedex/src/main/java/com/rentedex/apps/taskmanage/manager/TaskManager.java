/*
 * Declares the task service behind task lists, trees and sections, permission checks and task type
 * upkeep. Queries come in two forms: paged ones that take and return a FlipInfo, and unpaged ones
 * that return lists of TaskInfo, TaskInfoBO, TaskInfoVO, TaskListBO or maps, with filters mostly
 * passed as a Map of query parameters. Permission results are TaskAuthVO values per user and task,
 * per project, or in bulk keyed by task id. It also counts tasks by status and list type or by
 * source, saves audits and status changes from parameter maps, and creates, updates, deletes and
 * sets up per-account task types.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskListBO;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface TaskManager {

    TaskInfo getTaskInfo(Long taskId) throws BusinessException;

    boolean hasChildTaskInfo(final TaskInfo taskInfo) throws BusinessException;

    TaskAuthVO getProjectTaskAuthVO(long projectId, long userId) throws BusinessException;

    TaskAuthVO getTaskOwnAuthVO(final long userId, final TaskInfo task);

    FlipInfo findParentTasks(FlipInfo flipInfo, Map<String, Object> queryParam) throws BusinessException;

    Map<Long, Map<String, Object>> findProjectRoleType(List<Long> taskIds, long memberId) throws BusinessException;

    TaskAuthVO getTaskAuth(final long currentUserId, final TaskInfo taskInfo) throws BusinessException;

    FlipInfo findTaskInfoStatusListByListype(final FlipInfo fi, final TaskStatusCondition status, final TaskConstants.TaskListType listType) throws BusinessException;

    List<TaskListBO> findTaskListBOs(Map<String, Object> queryParam) throws BusinessException;

    int countTaskInfoByStatusAndListype(Map<String, Object> queryParam, TaskConstants.TaskListType feedBack, TaskStatusCondition status, final long currUserId) throws BusinessException;

    FlipInfo findTasksByMemberInProject(final FlipInfo fi, Long memberId, Long accountId)throws BusinessException;

    List<Map<String, Object>> findTaskTree(Long projectId, String loginName)throws BusinessException;

    FlipInfo findRootTask(final FlipInfo fi, Map<String, Object> queryParam, final Long currentUserId) throws BusinessException;

    /**
     * findChildTask, findTasksByPlan, findTask4Section, findMyTaskSection and getTaskOwnAuthVO
     * declare no checked exception, unlike most methods here.
     */
    List<TaskInfoVO> findChildTask(final String taskId, final long currentUserId);

    FlipInfo findTasksByPlan(FlipInfo fi, Map<String, Object> queryPam);

    FlipInfo findAccountTasks(FlipInfo flipInfo, Map<String, Object> queryParam) throws BusinessException;

    Map<String, Object> updateTaskById (Map<String, Object> param) throws BusinessException;

    List<TaskInfoVO> findTask4Section(final Map<String, Object> query);

    List<TaskInfoVO> findMyTaskSection(Map<String, Object> query);

    List<TaskInfoBO> findTasks(Map<String, Object> p) throws BusinessException;

    /**
     * The FlipInfo overload returns TaskInfoBO values for one page; the other returns TaskInfo
     * rows for the source with no paging.
     */
    List<TaskInfoBO> findTaskBySourceId(final FlipInfo fi, Long sourceId)throws BusinessException;

    List<TaskInfo> findTaskBySourceId(Long sourceId) throws BusinessException;

    TaskStatisticsPrompt getTaskStatisticsPromptByUserId(Long currentUserId) throws BusinessException;

    void saveTaskStatisticsPrompt(TaskStatisticsPrompt prompt) throws BusinessException;

    /**
     * Takes the tasks and the current user together and returns one TaskAuthVO per task, keyed by
     * a Long.
     */
    Map<Long, TaskAuthVO> findTaskAuthVOList(List<TaskInfo> tasks, long currUserId) throws BusinessException;

    int countTaskSource(int sourceType, Long sourceId, Long memberId, Map<String, Object> param) throws BusinessException;

    Map<Long, Long> countTaskSources(int sourceType, List<Long> taskIds, Map<String, Object> param) throws BusinessException;

    void saveAudit(Map<String, Object> param) throws BusinessException;

    @AjaxAccess
    boolean updateTaskStatus(Map<String, Object> params) throws BusinessException;

    TaskTypeConfig saveTaskType(String name, String code, Long accountId) throws BusinessException;

    TaskTypeConfig updateTaskType(Map<String, Object> params) throws BusinessException;

    void deleteTaskType(List<Long> typeIds) throws BusinessException;

    void initTaskType(List<V3xOrgAccount> accounts) throws BusinessException;
}
