/*
 * Contract for task queries and changes: fetch by task or source id, list by member within a date
 * window and status filter, count child tasks and task sources, page by list type through
 * FlipInfo, check view rights and delete by source. Every method except the arrange and other
 * member queries declares BusinessException.
 */
package com.rentedex.apps.taskmanage.api;

import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TaskmanageApi {

    TaskInfoBO getTaskInfo(Long taskId) throws BusinessException;

    List<TaskInfo4SourceBO> findTaskInfosBySourceId(Long sourceId) throws BusinessException;

    List<TaskInfoBO> findTaskBoBySourceId(Long sourceId) throws BusinessException;

    List<TaskInfoBO> findTaskInfos(Long userId, Date startTime, Date endTime, List<TaskStatus> status) throws BusinessException;

    List<Map<String, Object>> findTaskByMembers(List<Long> memberIds, Date startTime, Date endTime, List<TaskStatus> status) throws BusinessException;

    int getChildTaskCount(List<Long> taskIds) throws BusinessException;

    public FlipInfo getTaskListByListType(Map<String, Object> params, String listType) throws BusinessException;

    int countTaskSource(int sourceType, Long memberId, Long sourceId, Integer delStatus) throws BusinessException;

    /**
     * Batch form of countTaskSource, returning a count per source id.
     */
    Map<Long, Long> countTaskSources(int sourceType, List<Long> sourceIds, Integer delStatus) throws BusinessException;

    /**
     * Returns a boxed Boolean, so a caller unboxing it into a boolean must rule out null first.
     */
    Boolean canViewTask(Long taskId) throws BusinessException;

    boolean deleteTaskInfoBySourceRecordId(Long sourceId) throws BusinessException;

    /**
     * Unlike the other member queries, the date range comes before memberIds here, so check
     * argument order when switching between them.
     */
    List<Map<String, Object>> findArrangeTaskByMembers(Date startTime, Date endTime, List<Long> memberIds, List<TaskStatus> status);

    List<Map<String, Object>> findOtherTaskByMembers(List<Long> memberIds, Date startTime, Date endTime, List<TaskStatus> status);
}
