/*
 * Every query lists log entries of one task, newest operDate first, with ties broken differently
 * depending on the method; saving goes straight to DBAgent.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskLogDaoImpl implements TaskLogDao {

	@Override
	public List<TaskLog> findByTaskMemberId(Long taskId,Long memberId) {
		StringBuilder hql = new StringBuilder(50);
		hql.append(" from TaskLog  ");
		hql.append(" where taskId=:taskId and operMember=:memberId  ");
		// When two entries share an operDate, the higher sortId comes first.
		hql.append(" order by operDate desc,sortId desc");
		Map<String,Long> param = new HashMap<String,Long>();
		param.put("taskId", taskId);
		param.put("memberId",memberId);
		return DBAgent.find(hql.toString(), param);
	}

	@Override
	public void saveAll(List<TaskLog> taskLogList) {
		DBAgent.saveAll(taskLogList);
	}

	@Override
	public List<TaskLog> findTaskLogs(Long taskId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" from TaskLog  ");
		hql.append(" where taskId=:taskId  ");
		// Here sortId ties sort ascending and operMember descending, which differs from the order
		// in findByTaskMemberId.
		hql.append(" order by operDate desc,sortId,operMember desc");
		Map<String,Long> param = new HashMap<String,Long>();
		param.put("taskId", taskId);
		return DBAgent.find(hql.toString(), param);
	}

	@Override
	public List<TaskLog> findTaskLogs(FlipInfo flipInfo, Long taskId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" from TaskLog  ");
		hql.append(" where taskId=:taskId  ");
		hql.append(" order by operDate desc,sortId,operMember desc");
		Map<String,Long> param = new HashMap<String,Long>();
		param.put("taskId", taskId);
		// Runs the same query and order as findTaskLogs(Long); flipInfo is passed through so
		// DBAgent can return a single page.
		return DBAgent.find(hql.toString(), param,flipInfo);
	}

}
