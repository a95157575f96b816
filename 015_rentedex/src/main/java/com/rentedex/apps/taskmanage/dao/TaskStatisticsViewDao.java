/*
 * Declares TaskStatisticsView data access for a user id: a list and a count of views, an insert
 * returning a Long, and a delete driven by a parameter map that reports a boolean.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskStatisticsView;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public abstract interface TaskStatisticsViewDao
{
  public abstract List<TaskStatisticsView> selectTaskStatisticsViewListByUserId(Long paramLong)
    throws BusinessException;
  
  public abstract int selectTaskStatisticsViewCountByUserId(Long paramLong)
    throws BusinessException;
  
  public abstract Long insertTaskStatisticsView(TaskStatisticsView paramTaskStatisticsView)
    throws BusinessException;
  
  public abstract boolean deleteTaskStatisticsView(Map<String, Object> paramMap)
    throws BusinessException;
}
