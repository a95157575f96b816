package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskInfoBodyDaoImpl extends AbstractHibernateDao<TaskInfoBody> implements TaskInfoBodyDao {
	
	@Override
    public TaskInfoBody selectTaskInfoBodyByTaskId(Long taskId) throws BusinessException {
    	// The argument is passed to DBAgent.get as the primary key, so the match is against the
    	// body's id. Returns whatever DBAgent.get gives for that key.
    	TaskInfoBody result = (TaskInfoBody)DBAgent.get(entityClass, taskId);
        return result;
    }

	@Override
    public int deleteTaskInfoBodyes(List<Long> idList) throws BusinessException {
        // -1 means no delete ran because the list was null or empty. It is distinct from 0 rows
        // deleted.
        int count = -1;
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(new StringBuilder("delete from ").append(TaskInfoBody.class.getCanonicalName()).append(" where id in (:ids)").toString());
        if (idList != null && idList.size() > 0) {
            params.put("ids", idList);
            count = DBAgent.bulkUpdate(hql.toString(), params);
        }
        return count;
    }

	@Override
	public Long insertTaskInfoBody(TaskInfoBody taskInfoBody) throws BusinessException {
		// -1 when the input is null; otherwise the id produced by save.
		Long id = -1L;
		if(taskInfoBody != null){
			id = (Long) DBAgent.save(taskInfoBody);
		}
		return id;
	}

	@Override
	public void updateTaskInfoBody(TaskInfoBody taskInfoBody) throws BusinessException {
		if(taskInfoBody != null){
			DBAgent.update(taskInfoBody);
		}
	}

}
