/*
 * Declares task persistence: single-task and child-count lookups, list views, task trees and root
 * tasks, source-based counts, home-page paging and task type configuration. Each list view
 * (tell-me, sent, personal, project, meeting, audit) comes as a pair. The count method takes a
 * query map and returns an int. The find method takes a FlipInfo and returns a FlipInfo. Many
 * other finders combine a query-parameter Map with a FlipInfo.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TaskDao {

    public TaskInfo getTaskInfo(Long taskId);

    public int countChildTaskInfo(Long parentTaskId);

    /**
     * This is the batch form of countChildTaskInfo: one call takes many task ids and returns a
     * Long-to-Integer map instead of a single int.
     */
    public abstract Map<Long, Integer> countChildTask(List<Long> taskIds);

    /**
     * Read and written as a pair with saveTaskStatisticsPrompt, with one record looked up by user
     * id.
     */
    public TaskStatisticsPrompt getTaskStatisticsPromptByUserId(Long userId);

    public void saveTaskStatisticsPrompt(TaskStatisticsPrompt prompt);

    /**
     * For the given user, maps each Long key to a list of Integer role values. The user id is a
     * primitive long, so it cannot be null.
     */
    public abstract Map<Long, List<Integer>> findTaskRoleTypes(List<Long> taskIds, long userid);

    /**
     * Both the count and the find method of each pair below take a TaskStatusCondition, with the
     * query map on the count side and the FlipInfo on the find side.
     */
    public abstract int countTaskOfTellMe(Map<String, Object> queryParams, TaskStatusCondition status);

    public abstract FlipInfo findTaskOfTellMe(FlipInfo fi, TaskStatusCondition status);

    public abstract int countTaskOfSent(Map<String, Object> queryParams, TaskStatusCondition status);

    public abstract FlipInfo findTaskOfSent(FlipInfo fi, TaskStatusCondition status);

    public abstract int countTaskOfPersonal(Map<String, Object> queryParams, TaskStatusCondition status);

    public abstract FlipInfo findTaskOfPersonal(FlipInfo fi, TaskStatusCondition status);

    public abstract int countTaskOfProjectTask(Map<String, Object> queryParams, TaskStatusCondition status);

    public abstract FlipInfo findTaskOfProjectTask(FlipInfo fi, TaskStatusCondition status);

    public abstract int countTaskOfMeetingTask(Map<String, Object> queryParams, TaskStatusCondition status);

    public abstract FlipInfo findTaskOfMeetingTask(FlipInfo fi, TaskStatusCondition status);

    /**
     * This form is overloaded. It counts under one parent id and returns an int, while the next
     * form takes a list of parent ids plus a member and returns a map.
     */
    public abstract int countTask(Map<String, Object> queryParams, Long parentTaskId);

    public abstract Map<Long, Integer> countTask(Map<String, Object> queryParams, List<Long> parentIds, Long memberId);

    public abstract FlipInfo findProjectTaskList(FlipInfo fi, Long projectId, Long memberId);

    /**
     * Role types come as a List<Integer> here but as an Integer[] in findParentTask4MyTask, which
     * also takes an Integer[] of status values.
     */
    public abstract List<TaskInfo> findParentTask4ProjectTask(Map<String, Object> queryParams, Long parentTaskId, Long memberId, List<Integer> roleTypes, FlipInfo fi);

    public abstract List<TaskInfo> findParentTaskOfMyAssign(Map<String, Object> queryParams, FlipInfo fi);

    public abstract List<TaskInfo> findParentTask4MyTask(Map<String, Object> queryParams, Integer[] roleTypes, Integer[] status, FlipInfo fi);

    /**
     * Takes the parent ids as one String rather than a list.
     */
    public abstract List<TaskInfo> findTaskTree(String parentIds);

    public abstract List<TaskInfo> findChildTask(TaskInfo parentTask);

    /**
     * The isHideChildren flag and the TaskConstants.TaskListType are passed together with
     * queryParams and the paging info.
     */
    public abstract List<TaskInfo> findRootTask(FlipInfo fi, Map<String, Object> queryParams, TaskConstants.TaskListType listType, boolean isHideChildren);

    public abstract FlipInfo findTasksByPlan(FlipInfo paramFlipInfo, Map<String, Object> queryMap);

    public abstract FlipInfo findAccountTasks(FlipInfo fi, final Map<String, Object> queryParams) throws BusinessException;

    public abstract List<TaskInfo> findTask4Section(Map<String, Object> queryParams, FlipInfo fi);

    public abstract List<TaskInfo> findTasks(Map<String, Object> queryParams);

    public List<TaskInfoBody> findTaskBody(List<Long> taskIds);

    /**
     * TaskmanageApiImpl hands a FlipInfo with page and size set to -1 to TaskManager's method of
     * the same shape.
     */
    public abstract List<TaskInfo> findTaskBySourceId(final FlipInfo flipInfo,final Long sourceId) throws BusinessException;
    /**
     * 检索主页的任务
     * **/
    public abstract int findIndexResumeCount(Date startDate, Date endDate, final long memberId);
    /**
     * 分页查询主页的任务ID
     * **/
    public abstract List<Long> findIndexResumeIDList(Date startDate, Date endDate, final long memberId,FlipInfo fpInfo);

    /**
     * TaskmanageApiImpl builds the params for TaskManager's countTaskSource with queryType
     * "status" and a value holding a status key.
     */
    public  abstract int countTaskSource( int sourceType, Long sourceId,Long sourceRecordId,Map<String,Object> params);

    /**
     * Unlike the single-source count, which returns one int, this returns a list of maps.
     */
    public  abstract List<Map<String,Object>> countTaskSources(int sourceType, List<Long> sourceIds, Map<String,Object> params);

    /**
     *获取审核任务
     * @param queryParams
     * @param type
     * @return
     */
    public abstract int countTaskOfTaskAudit(Map<String, Object> queryParams, TaskStatusCondition type);

    /**
     *获取审核任务
     * @param fi
     * @param type
     * @return
     */
    public abstract FlipInfo findTaskOfTaskAudit(FlipInfo fi, TaskStatusCondition type);

    /**
     * 查询任务类别
     */
    public abstract List<TaskTypeConfig> findTaskTypeList(FlipInfo fi, Map<String, Object> params);

    /**
     * 保存单个任务类别
     * @param typeConfig
     * @throws BusinessException
     */
    public abstract void saveTaskType(TaskTypeConfig typeConfig) throws BusinessException;

    /**
     * 更新单个任务类别
     * @param typeConfig
     * @throws BusinessException
     */
    public abstract void updateTaskType(TaskTypeConfig typeConfig) throws BusinessException;

    /**
     * 删除任务类别
     * @param updatePos 待删除的任务类别po
     * @throws BusinessException
     */
    public abstract void deleteTaskType(List<TaskTypeConfig> updatePos) throws BusinessException;

    /**
     * 保存任务类别
     * @param updatePos
     * @throws BusinessException
     */
    public abstract void saveTaskTypes(List<TaskTypeConfig> updatePos) throws BusinessException;

    /**
     * 在多个单位中查询哪些被使用了自定义任务类别
     * @param accountIdList 单位ID列表
     * @return 有关联关系的单位列表
     * @throws BusinessException
     */
    public abstract List<Long> findTaskTypeUsedAccount(List<Long> accountIdList) throws BusinessException;

    /**
     * 在多个单位中查询所有正在使用自定义类别的数据
     * @param params 查询参数
     * @return 正在使用的任务类别列表
     * @throws BusinessException
     */
    public abstract List<TaskTypeConfig> findTaskTypeUsed(Map<String, Object> params) throws BusinessException;

    /**
     * 查找我的任务的任务区时使用的方法
     * @param params 参数
     * @return
     */
    public abstract List<TaskInfo> findMyTaskSection(Map<String, Object> params,FlipInfo fi);

}
