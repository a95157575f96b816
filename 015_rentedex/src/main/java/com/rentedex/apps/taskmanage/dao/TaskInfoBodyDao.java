package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Task body persistence. Insert returns the saved id, bulk delete returns the removed row count.
 */
public interface TaskInfoBodyDao {
    TaskInfoBody selectTaskInfoBodyByTaskId(Long taskId) throws BusinessException;
    int deleteTaskInfoBodyes(List<Long> idList) throws BusinessException;

    Long insertTaskInfoBody(TaskInfoBody taskInfoBody) throws BusinessException;
    void updateTaskInfoBody(TaskInfoBody taskInfoBody) throws BusinessException;



	/**
	 * 根据任务ID批量删除任务正文
	 * 
	 * @Title          : deleteByTaskIds 
	 * @param taskIds  : List<Long>
	 * @return         : int 
	 * @throws BusinessException
	 */
	public int deleteByTaskIds(List<Long> taskIds) throws BusinessException;



	/**
	 * 更新任务正文和回复内容
	 * 
	 * @Title                  : update
	 * @param taskInfoBody     : TaskInfoBody
	 * @return                 : void
	 * @throws BusinessException
	 */
	public void update(TaskInfoBody taskInfoBody)throws BusinessException;



	/**
	 * 根据任务ID查找任务正文内容
	 * 
	 * @Title 	      : getByTaskId 
	 * @param taskId  : Long
	 * @return        : TaskInfoBody 
	 * @throws BusinessException
	 */
	public TaskInfoBody getByTaskId(Long taskId) throws BusinessException;



	/**
	 * 新增任务正文
	 * 
	 * @Title              : saveTaskInfoBody 
	 * @param taskInfoBody : TaskInfoBody
	 * @return             : void
	 */
	void saveTaskInfoBody(TaskInfoBody taskInfoBody);



	/**
	 * 查询任务正文
	 * 
	 * @param taskIds : List<Long>
	 * @return : List<TaskInfoBody>
	 */
	List<TaskInfoBody> findTaskInfoBodys(List<Long> taskIds);

}
