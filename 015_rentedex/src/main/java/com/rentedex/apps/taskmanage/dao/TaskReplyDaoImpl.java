/*
 * Deletes TaskReply rows for a list of task ids with one HQL bulk statement bound to the taskIds
 * parameter.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskReply;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskReplyDaoImpl implements TaskReplyDao{
	public int deleteTaskReplyeByTaskId(List<Long> taskIdList) throws BusinessException {
		// Stays -1 when the list is null or empty and no statement runs, which callers can tell
		// apart from 0 rows deleted.
		int count = -1;
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("delete from ").append(TaskReply.class.getCanonicalName()).append(" where taskId in (:taskIds)");
		if (taskIdList != null && taskIdList.size()>0) {
			params.put("taskIds", taskIdList);
            count = DBAgent.bulkUpdate(hql.toString(), params);
		}
		return count;
	}
}
