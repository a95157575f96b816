/*
 * Counts TaskStatisticsPrompt rows for one user id and saves new prompts through DBAgent,
 * returning 0 or -1 instead of querying when the argument is null.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.Map;

public class TaskStatisticsPromptDaoImpl
  extends AbstractHibernateDao<TaskStatisticsPrompt>
  implements TaskStatisticsPromptDao
{
  public int selectTaskStatisticsPromptCountByUserId(Long userId)
    throws BusinessException
  {
    int count = 0;
    Map<String, Object> params = new HashMap();
    StringBuffer hqlStr = new StringBuffer(new StringBuilder().append("from ").append(TaskStatisticsPrompt.class.getCanonicalName()).append(" where userId = :userId").toString());
    if (userId != null)
    {
      params.put("userId", userId);
      // DBAgent.count takes the "from ... where userId" query and returns the matching count.
      count = DBAgent.count(hqlStr.toString(), params);
    }
    return count;
  }
  
  public Long insertTaskStatisticsPrompt(TaskStatisticsPrompt taskStatisticsPrompt)
    throws BusinessException
  {
    Long id = Long.valueOf(-1L);
    // The cast to Long relies on DBAgent.save returning a Long identifier.
    if (taskStatisticsPrompt != null) {id = (Long) DBAgent.save(taskStatisticsPrompt);
    }
    return id;
  }
}
