/*
 * Declares a TaskInfo data-access contract built on CTPBaseHibernateDao<TaskInfo>. It adds
 * child-task lookups, task lists chosen by a statistic condition or by list type, and statistics
 * keyed by Long ids over a pair of Date bounds. Its project statistics take explicit Long, int,
 * id-list and Date arguments, where the TaskInfoDao versions take a Map.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.StatisticCondition;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract interface TaskInfoDaoOld
  extends CTPBaseHibernateDao<TaskInfo>
{
	
  public abstract List<Long> getChildTaskIds(Long paramLong);
  
  /**
   * getTasks is overloaded: a StatisticCondition selects this form, while a ListType, a Long and a
   * TaskQueryModel select the next.
   */
  public abstract List<TaskInfo> getTasks(StatisticCondition paramStatisticCondition);
  
  public abstract List<TaskInfo> getTasks(TaskConstants.ListType paramListType, Long paramLong, TaskQueryModel paramTaskQueryModel);
  
  public abstract List<TaskInfo> selectTask(FlipInfo paramFlipInfo, Map paramMap)
    throws BusinessException;
  
  public abstract List<TaskInfo> getTasksForTiming(TaskConstants.ListType paramListType, Long paramLong, Date paramDate1, Date paramDate2);
  
  public abstract int getCountPendingTask(TaskConstants.ListType paramListType, Long paramLong, TaskQueryModel paramTaskQueryModel);
  
  public abstract boolean checkIfChildExist(List<Long> paramList);
  
  public abstract List<TaskInfo> getTaskTree(TaskInfo paramTaskInfo);
  
  /**
   * Both statistic methods return an int array for each Long key; getStatisticResult also takes a
   * TaskConstants.StatisticPeriod.
   */
  public abstract Map<Long, int[]> getStatisticInfo(List<Long> paramList, Date paramDate1, Date paramDate2);
  
  public abstract Map<Long, int[]> getStatisticResult(TaskConstants.StatisticPeriod paramStatisticPeriod, List<Long> paramList, Date paramDate1, Date paramDate2);
  
  public abstract Object[] getProjectSumStatisticResult(Long paramLong1, Long paramLong2, int paramInt, List<Long> paramList, Date paramDate1, Date paramDate2);
  
  public abstract Map<Long, Object[]> getProjectStatisticResult(Long paramLong1, Long paramLong2, int paramInt, List<Long> paramList, Date paramDate1, Date paramDate2);
}
