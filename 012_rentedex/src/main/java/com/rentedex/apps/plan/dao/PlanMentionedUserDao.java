/*
 * Contract for the rows linking a plan to a mentioned user, as PlanMentionedUserDaoImpl implements
 * it: batch insert, delete by one plan id or by a comma-separated id string, a 0-or-1 mention
 * check, and lookups between plan, record, form field and user ids.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract interface PlanMentionedUserDao
{
  public abstract void insertPlanRelevantUser(List<PlanMentionedUser> paramList);
  
  public abstract void deletePlanRelevantUser(Long paramLong);
  
  public abstract int getMentioned(Long paramLong1, Long paramLong2);
  
  public abstract String getPlanField(Long paramLong, String paramString)
    throws BusinessException;
  
  public abstract Long[] getRecordid(Long paramLong, List<Long> paramList)
    throws BusinessException;
  
  public abstract Long getPlanIdByRecordId(String paramString)
    throws BusinessException;
  
  public abstract List<Long> getPlanIdByUserId(Long paramLong)
    throws BusinessException;
  
  public abstract void deletePlansRelevantUser(String paramString);
}
