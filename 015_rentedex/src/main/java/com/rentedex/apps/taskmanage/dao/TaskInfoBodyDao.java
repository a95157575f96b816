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
}
