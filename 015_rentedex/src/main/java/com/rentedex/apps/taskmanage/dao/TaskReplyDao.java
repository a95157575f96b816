/*
 * Declares bulk deletion of task replies for a list of task ids, returning an int.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract interface TaskReplyDao {
	public int deleteTaskReplyeByTaskId(List<Long> list) throws BusinessException;
}
