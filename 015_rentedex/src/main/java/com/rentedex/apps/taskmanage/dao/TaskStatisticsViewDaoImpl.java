/*
 * Lists, counts, saves and deletes TaskStatisticsView rows keyed by user id through DBAgent, with
 * HQL built from the entity's canonical class name. Null or empty arguments short-circuit to an
 * empty list, 0, -1 or false without running a query.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskStatisticsView;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskStatisticsViewDaoImpl
  extends AbstractHibernateDao<TaskStatisticsView>
  implements TaskStatisticsViewDao
{
  public List<TaskStatisticsView> selectTaskStatisticsViewListByUserId(Long userId)
    throws BusinessException
  {
    // Starts empty so that a null userId returns an empty list rather than null.
    List<TaskStatisticsView> result = new ArrayList();
    Map<String, Object> params = new HashMap();
    StringBuffer hqlStr = new StringBuffer(new StringBuilder().append("from ").append(TaskStatisticsView.class.getCanonicalName()).append(" where userId = :userId").toString());
    if (userId != null)
    {
      params.put("userId", userId);
      result = DBAgent.find(hqlStr.toString(), params);
    }
    return result;
  }
  
  public int selectTaskStatisticsViewCountByUserId(Long userId)
    throws BusinessException
  {
    // Stays 0 for a null userId because no count runs.
    int count = 0;
    Map<String, Object> params = new HashMap();
    StringBuffer hqlStr = new StringBuffer(new StringBuilder().append("from ").append(TaskStatisticsView.class.getCanonicalName()).append(" where userId = :userId").toString());
    if (userId != null)
    {
      params.put("userId", userId);
      count = DBAgent.count(hqlStr.toString(), params);
    }
    return count;
  }
  
  public Long insertTaskStatisticsView(TaskStatisticsView taskStatisticsView)
    throws BusinessException
  {
    // -1 marks that nothing was saved because the argument was null.
    Long id = Long.valueOf(-1L);
    if (taskStatisticsView != null) {
    	id = (Long) DBAgent.save(taskStatisticsView);
    }
    return id;
  }
  
  public boolean deleteTaskStatisticsView(Map<String, Object> paramMap)
    throws BusinessException
  {
    boolean bool = false;
    int count = 0;
    // A null or empty map returns false without building a query.
    if ((paramMap != null) && (paramMap.size() > 0))
    {
      Map SqlParams = new HashMap();
      StringBuffer hqlStr = new StringBuffer(new StringBuilder().append("delete from ").append(TaskStatisticsView.class.getCanonicalName()).append(" where userId = :userId").toString());
      if (!StringUtil.checkNull(StringUtil.filterNullObject(paramMap.get("userId")))) {
        // A non-numeric userId makes Long.parseLong throw NumberFormatException.
        SqlParams.put("userId", Long.parseLong(StringUtil.filterNullObject(paramMap.get("userId"))));
      }
      count = DBAgent.bulkUpdate(hqlStr.toString(), SqlParams);
      // Returns true only when at least one row was deleted; for example, a user with two views
      // yields a count of 2 and true.
      if (count > 0) {bool = true;
      }
    }
    return bool;
  }
}
