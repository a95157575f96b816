/*
 * Declares the reads of task log records, either by task or by task and operator, and a batch
 * save.
 */
package com.rentedex.apps.taskmanage.log.dao;

import com.rentedex.apps.taskmanage.po.TaskLog;

import java.util.List;

public interface TaskLogDao {
    List<TaskLog> findTaskLogByTaskMemberId(Long taskId, Long taskMemberId);

    void saveTaskLogBath(List<TaskLog> taskLogList);

    List<TaskLog> findTaskLogByTaskId(Long taskId);
}
