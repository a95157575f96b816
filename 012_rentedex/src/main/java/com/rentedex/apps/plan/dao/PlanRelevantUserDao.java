/*
 * Contract for a plan's relevant-user rows: lookup by id, filtered and paged lists, a list by plan
 * id and an int process value, single and batch insert, deletes by one plan id or by a String of
 * plans, and the update methods for process, view and reply. getMyPlans and getOthersPlans take a
 * String-keyed filter map and return their results inside the FlipInfo.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract interface PlanRelevantUserDao
{
  public abstract PlanRelevantUser selectById(Long paramLong);
  
  public abstract List<PlanRelevantUser> selectList(PlanRelevantUser paramPlanRelevantUser, FlipInfo paramFlipInfo);
  
  public abstract List<PlanRelevantUser> selectPlanRelevantUserListByProcess(Long paramLong, int paramInt)
    throws BusinessException;
  
  public abstract Long insertPlanRelevantUser(PlanRelevantUser paramPlanRelevantUser)
    throws BusinessException;
  
  public abstract void insertPlanRelevantUsers(List<PlanRelevantUser> paramList)
    throws BusinessException;
  
  public abstract void deleteReleUsersByPlanId(Long paramLong)
    throws BusinessException;
  
  /**
   * Unlike deleteReleUsersByPlanId, this takes the plans as a single String, so callers must pass
   * the format the implementation parses.
   */
  public abstract void deleteReleUsersByPlans(String paramString)
    throws BusinessException;
  
  public abstract void updateRelUserProc(Long paramLong1, Long paramLong2);
  
  public abstract void updateViewedUserProc(Long paramLong1, Long paramLong2)
    throws BusinessException;
  
  public abstract int getProcesse(Long paramLong1, Long paramLong2);
  
  public abstract FlipInfo getMyPlans(FlipInfo paramFlipInfo, Map<String, Object> paramMap)
    throws BusinessException;
  
  public abstract FlipInfo getOthersPlans(FlipInfo paramFlipInfo, Map<String, Object> paramMap)
    throws BusinessException;
  
  public abstract void updatePlanRelUsersReply(Long paramLong);
  
  public abstract void updatePlanRelUsersView(List<PlanRelevantUser> paramList)
    throws BusinessException;
}
