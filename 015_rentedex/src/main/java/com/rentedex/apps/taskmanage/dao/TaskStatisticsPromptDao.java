/*
 * Declares TaskStatisticsPrompt data access: a count of prompts for a user id and an insert
 * returning a Long.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.ctp.common.exceptions.BusinessException;

public abstract interface TaskStatisticsPromptDao
{
  public abstract int selectTaskStatisticsPromptCountByUserId(Long paramLong)
    throws BusinessException;
  
  public abstract Long insertTaskStatisticsPrompt(TaskStatisticsPrompt paramTaskStatisticsPrompt)
    throws BusinessException;
}
