/*
 * Service contract for task change logs: recording a task's creation and its field-by-field edits,
 * saving a batch, and reading logs either raw for one operator or shaped into display rows for a
 * task.
 */
package com.rentedex.apps.taskmanage.log.manager;

import com.rentedex.apps.taskmanage.log.bo.LogBean;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskLog;

import java.util.List;

public interface TaskLogManager {
    List<TaskLog> findTaskLogByTaskMemberId(Long taskId, Long taskMemberId);

    void saveTaskLogBath(List<TaskLog> taskLogList);

    void addModifyTaskLog(TaskInfo oldTaskInfo, TaskInfo newTaskInfo, Long operUserId);

    void addNewTaskLog(TaskInfo newTask, Long operUserId);

    List<LogBean> findTaskLogByTaskId(Long taskId);
}
