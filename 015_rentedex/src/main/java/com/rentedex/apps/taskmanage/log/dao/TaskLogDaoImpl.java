/*
 * Runs the task log reads as HQL through DBAgent with named parameters, and hands a whole batch to
 * DBAgent.saveAll in one call.
 */
package com.rentedex.apps.taskmanage.log.dao;

import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskLogDaoImpl implements TaskLogDao {


    @Override
    public List<TaskLog> findTaskLogByTaskMemberId(Long taskId, Long taskMemberId) {
        StringBuilder hql = new StringBuilder(50);
        hql.append("from TaskLog where taskId=:taskId and operMember=:memberId ");
        // Newest first. Records with the same operation time are ordered by sortId, highest first.
        hql.append("order by operDate desc,sortId desc");

        Map<String, Long> param = new HashMap<String, Long>();
        param.put("taskId", taskId);
        param.put("memberId", taskMemberId);
        return DBAgent.find(hql.toString(), param);

    }
	
	@Override
    public void saveTaskLogBath(List<TaskLog> taskLogList){
		DBAgent.saveAll(taskLogList);
	}


    @Override
    public List<TaskLog> findTaskLogByTaskId(Long taskId) {
        StringBuilder hql = new StringBuilder();
        // Here ties on operDate sort by sortId ascending and then by operMember descending, which
        // differs from the per-member query. The manager's display grouping walks the records in
        // exactly this order.
        hql.append("from TaskLog where taskId=:taskId ").append(" order by operDate desc,sortId,operMember desc");
        Map<String, Long> param = new HashMap<>();
        param.put("taskId", taskId);
        return DBAgent.find(hql.toString(), param);
    }
}
