/*
 * Implements TaskStatisticsDao with static DBAgent calls and HQL built from the entity's canonical
 * class name, and uses the entityClass inherited from AbstractHibernateDao for the lookup by id.
 * Every method skips the database on null input; those with a result then return a default such as
 * an empty list, 0, null, -1 or false.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskStatisticsDaoImpl
  extends AbstractHibernateDao<TaskStatistics>
  implements TaskStatisticsDao
{
  public List<TaskStatistics> selectTaskStatisticsListByUserId(Long userId)
    throws BusinessException
  {
    List<TaskStatistics> result = new ArrayList();
    Map<String, Object> params = new HashMap();
    StringBuffer hqlStr = new StringBuffer(new StringBuilder().append("from ").append(TaskStatistics.class.getCanonicalName()).append(" where userId = :userId").toString());
    if (userId != null)
    {
      params.put("userId", userId);
      result = DBAgent.find(hqlStr.toString(), params);
    }
    return result;
  }
  
  public int selectTaskStatisticsCount(Map<String, Object> paramMap)
    throws BusinessException
  {
    int count = 0;
    Map SqlParams = new HashMap();
    // "1 = 1" lets the name and id filters be appended with " and" whether or not either one
    // applies.
    StringBuffer hqlStr = new StringBuffer(new StringBuilder().append("from ").append(TaskStatistics.class.getCanonicalName()).append(" where 1 = 1").toString());
    if (paramMap != null)
    {
      // The name filter is added only when StringUtil.checkNull reports the filtered value as not
      // null.
      if (!StringUtil.checkNull(StringUtil.filterNullObject(paramMap.get("name"))))
      {
        hqlStr.append(" and name = :name");
        SqlParams.put("name", StringUtil.filterNullObject(paramMap.get("name")));
      }
      if (!StringUtil.checkNull(StringUtil.filterNullObject(paramMap.get("id"))))
      {
        hqlStr.append(" and id = :id");
        // Long.parseLong throws NumberFormatException for a non-numeric id.
        SqlParams.put("id", Long.parseLong(StringUtil.filterNullObject(paramMap.get("id"))));
      }
      count = DBAgent.count(hqlStr.toString(), SqlParams);
    }
    return count;
  }
  
  public TaskStatistics selectTaskStatisticsById(Long id)
    throws BusinessException
  {
    TaskStatistics taskStatistics = null;
    if (id != null) {
      // entityClass comes from AbstractHibernateDao; a null id returns null without a query.
      taskStatistics = (TaskStatistics)DBAgent.get(this.entityClass, id);
    }
    return taskStatistics;
  }
  
  public Long insertTaskStatistics(TaskStatistics taskStatistics)
    throws BusinessException
  {
    Long id = Long.valueOf(-1L);
    // The Long cast assumes DBAgent.save returns a Long identifier; -1 remains for null input.
    if (taskStatistics != null) {id = (Long) DBAgent.save(taskStatistics);
    }
    return id;
  }
  
  public void updateTaskInfo(TaskStatistics taskStatistics)
    throws BusinessException
  {
    if (taskStatistics != null) {DBAgent.update(taskStatistics);
    }
  }
  
  public boolean deleteTaskStatisticsById(Long id)
    throws BusinessException
  {
    boolean bool = false;
    if (id != null)
    {
      int count = 0;
      Map<String, Object> SqlParams = new HashMap();
      // A single Long is bound to the IN parameter.
      String hql = new StringBuilder().append("delete from ").append(TaskStatistics.class.getCanonicalName()).append(" where id in (:id)").toString();
      
      SqlParams.put("id", id);
      count = DBAgent.bulkUpdate(hql, SqlParams);
      // Returns true only when the delete matched at least one row; 0 rows leaves false.
      if (count > 0) {bool = true;
      }
    }
    return bool;
  }
}
