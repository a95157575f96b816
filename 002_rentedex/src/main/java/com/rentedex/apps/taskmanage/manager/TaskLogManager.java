/*
 * Declares the task log service: recording entries for new and modified tasks by comparing an old
 * and a new TaskInfo, saving one TaskLog or a batch, and reading a task's logs as raw TaskLog
 * rows, TaskLogVO views (all or one FlipInfo page) or LogBean views.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.log.bo.LogBean;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.apps.taskmanage.vo.TaskLogVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface TaskLogManager {

    List<TaskLog> findTaskLogByTaskMemberId(Long id, Long userId);

    void addModifyTaskLog(final TaskInfo taskInfo, final TaskInfo taskInfoObj, final Long currentUserId, boolean body);

    void save(OperLogTypeEnum oper, final TaskInfo taskInfoObj, final Long currentUserId);

    List<TaskLogVO> findAll(Long taskId);

    List<TaskLogVO> findTaskLogs(FlipInfo flipInfo, Long taskId);

    void save(TaskLog taskLog);



    void saveTaskLogBath(List<TaskLog> taskLogList);



    void addModifyTaskLog(TaskInfo oldTaskInfo, TaskInfo newTaskInfo, Long operUserId);



    void addNewTaskLog(TaskInfo newTask, Long operUserId);



    List<LogBean> findTaskLogByTaskId(Long taskId);

}
