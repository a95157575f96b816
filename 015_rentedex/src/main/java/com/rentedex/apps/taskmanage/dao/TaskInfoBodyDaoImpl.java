/*
 * Stores task bodies keyed by the task ID itself: lookups and deletes by task ID match those IDs
 * against the body's primary key id. Single bodies are read with DBAgent.get, lists are removed
 * with an HQL bulk delete, and several bodies are read at once with an HQL IN query.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections.CollectionUtils;

public class TaskInfoBodyDaoImpl extends AbstractHibernateDao<TaskInfoBody> implements TaskInfoBodyDao {
	
	/**
	 * Same primary-key lookup as getByTaskId.
	 */
	@Override
    public TaskInfoBody selectTaskInfoBodyByTaskId(Long taskId) throws BusinessException {
    	TaskInfoBody result = (TaskInfoBody)DBAgent.get(entityClass, taskId);
        return result;
    }

	@Override
    public int deleteTaskInfoBodyes(List<Long> idList) throws BusinessException {
        // -1 means the list was null or empty and nothing ran; otherwise the result is the deleted
        // row count, the same as deleteByTaskIds returns.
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
		// -1 stands for a null argument; otherwise the result is the identifier from DBAgent.save.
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


	
	/**
	 * 根据任务ID批量删除任务正文内容
	 * 
	 * @Title          : deleteByTaskIds 
	 * @param taskIds  : List<Long> 
	 * @return         : int 
	 * @throws BusinessException
	 */
	@Override
	public int deleteByTaskIds(List<Long> taskIds) throws BusinessException {
		if(CollectionUtils.isNotEmpty(taskIds)) {
			Map<String,Object> params = new HashMap<>();
			StringBuilder hql = new StringBuilder("delete from ").append(TaskInfoBody.class.getCanonicalName());
			hql.append(" where id in (:ids)");
			params.put("ids", taskIds);
			return DBAgent.bulkUpdate(hql.toString(), params);
		}
		return -1;
	}



	/**
	 * 更新任务正文和回复内容
	 *
	 * @Title                   : update
	 * @param taskInfoBody      : TaskInfoBody
	 * @throws BusinessException
	 */
	@Override
	public void update(TaskInfoBody taskInfoBody) {
		// Unlike updateTaskInfoBody, this has no null guard before DBAgent.update.
		DBAgent.update(taskInfoBody);
	}



	/**
	 * 根据任务ID查找任务正文内容
	 * 
	 * @Title 	     : getByTaskId 
	 * @param taskId : Long
	 * @return       : TaskInfoBody 
	 * @throws BusinessException
	 */
	@Override
	public TaskInfoBody getByTaskId(Long taskId) throws BusinessException {
		return (TaskInfoBody) DBAgent.get(entityClass, taskId);
	}



	/**
	 * 新增任务正文
	 * 
	 * @Title              : saveTaskInfoBody
	 * @param taskInfoBody : TaskInfoBody 
	 * @return             : void
	 */
	@Override
	public void saveTaskInfoBody(TaskInfoBody taskInfoBody){
		// Unlike insertTaskInfoBody, this has no null guard and discards the identifier that save
		// returns.
		DBAgent.save(taskInfoBody);
	}



	/**
	 * 查询任务正文集合
	 * 
	 * @param taskIds : List<Long>
	 * @return : List<TaskInfoBody>
	 */
	@Override
	public List<TaskInfoBody> findTaskInfoBodys(List<Long> taskIds) {
		// A null or empty taskIds returns a new mutable list without querying. The HQL names the
		// entity by its short name, not by the canonical name used elsewhere.
		if(CollectionUtils.isEmpty(taskIds)) {
			return new ArrayList<TaskInfoBody>();
		}
		String hql = "FROM TaskInfoBody WHERE id in (:taskids)";
		java.util.Map<String,Object> params = new HashMap<String, Object>();
		params.put("taskids", taskIds);
		return DBAgent.find(hql, params);
	}

}
