/*
 * Contract for per-user reference configuration: lookup by user id in two variants, load by id,
 * and save, update and delete, where saveReferenceConfig returns the stored record.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanReferenceConfig;

public abstract interface PlanReferenceConfigDao
{
  public abstract PlanReferenceConfig getReferenceConfigByUserId(long paramLong);
  
  public abstract PlanReferenceConfig load(long paramLong);
  
  public abstract PlanReferenceConfig saveReferenceConfig(PlanReferenceConfig paramPlanReferenceConfig);
  
  public abstract void updateReferenceConfig(PlanReferenceConfig paramPlanReferenceConfig);
  
  public abstract void deleteReferenceConfig(PlanReferenceConfig paramPlanReferenceConfig);
  
  public abstract PlanReferenceConfig getReferenceConfigByUserIdForReferMe(long paramLong);
}
