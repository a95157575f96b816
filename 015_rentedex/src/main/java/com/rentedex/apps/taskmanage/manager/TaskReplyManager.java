package com.rentedex.apps.taskmanage.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 处理任务回复的管理类
 */
public interface TaskReplyManager {
	/**
     * 根据TaskId删除该任务的所有回复
     * @param taskIds
     * @return
     * @throws BusinessException
     */
	public boolean deleteTaskReplyeByTaskId(String taskIds) throws BusinessException ;
}
