/*
 * Declares TaskStatistics data access: a list for a user id, a count by condition map, a lookup by
 * id, an insert returning a Long, an update, and a delete by id.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public abstract interface TaskStatisticsDao
{
  public abstract List<TaskStatistics> selectTaskStatisticsListByUserId(Long userId)
    throws BusinessException;
  
  public abstract int selectTaskStatisticsCount(Map<String, Object> SqlParams)
    throws BusinessException;
  
  public abstract TaskStatistics selectTaskStatisticsById(Long id)
    throws BusinessException;
  
  public abstract Long insertTaskStatistics(TaskStatistics taskStatistics)
    throws BusinessException;
  
  public abstract void updateTaskInfo(TaskStatistics TaskStatistics)
    throws BusinessException;
  
  /**
   * Reports the outcome of deleting one id as a boolean.
   */
  public abstract boolean deleteTaskStatisticsById(Long id)
    throws BusinessException;
}
