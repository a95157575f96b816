/*
 * Reads a task's log entries, either filtered by member or paged, and saves log entries in bulk.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface TaskLogDao {

	List<TaskLog> findByTaskMemberId(Long taskId, Long memberId);

	void saveAll(List<TaskLog> taskLogList);

	List<TaskLog> findTaskLogs(Long taskId);

	List<TaskLog> findTaskLogs(FlipInfo flipInfo, Long taskId);

}
