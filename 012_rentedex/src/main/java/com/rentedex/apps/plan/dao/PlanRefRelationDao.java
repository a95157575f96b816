/*
 * Contract for plan reference links, each relating a source to a target by id: batch insert,
 * lookups by target or by either side, a paged query of linked plans returned as PlanBO, and
 * deletes either by a single id given as a String or by lists of Long ids.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;

public abstract interface PlanRefRelationDao
{
  public abstract void insertPlanRefRelations(List<PlanRefRelation> paramList)
    throws BusinessException;
  
  public abstract PlanRefRelation getSourceBytoId(String paramString)
    throws BusinessException;
  
  /**
   * In the implementation the two Dates are optional, inclusive bounds on plan start time, and the
   * FlipInfo carries both the page and the returned total.
   */
  public abstract List<PlanBO> getRefBySourceId(FlipInfo paramFlipInfo, String paramString, Date paramDate1, Date paramDate2)
    throws BusinessException;
  
  public abstract void deleteSourceBytoId(String paramString)
    throws BusinessException;
  
  public abstract void deleteSourceBysourceId(String paramString)
    throws BusinessException;
  
  public abstract void deleteSourceBytoIds(List<Long> paramList)
    throws BusinessException;
  
  public abstract void deleteSourceBysourceIds(List<Long> paramList)
    throws BusinessException;
  
  public abstract void deleteByIds(List<Long> paramList)
    throws BusinessException;
  
  public abstract List<PlanRefRelation> getRefBytoId(String paramString)
    throws BusinessException;
  
  public abstract List<PlanRefRelation> getAllRefById(String paramString)
    throws BusinessException;
}
