/*
 * Declares the persistence contract for Plan records: lookup by id, filtered and paged lists,
 * insert, update and delete, plus further queries keyed by member, sender and project ids, date
 * ranges, id lists or a search ConditionModel. Paging travels in a FlipInfo, and several queries
 * take a Map of filter values, so callers and the implementation must agree on the key names.
 * Insert and update return a Long and the delete methods return a boolean. Those methods, along
 * with the project, repeat-check, last-plan and calendar queries, may throw BusinessException.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.vo.PlanVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.isearch.model.ConditionModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract interface PlanDao
{
  public abstract Plan selectById(Long paramLong);
  
  public abstract List<Plan> selectList(Plan paramPlan, FlipInfo paramFlipInfo);
  
  public abstract Long insertPlan(Plan paramPlan)
    throws BusinessException;
  
  public abstract boolean deletePlan(Long paramLong)
    throws BusinessException;
  
  public abstract boolean deletePlans(List<Plan> paramList)
    throws BusinessException;
  
  public abstract Long updatePlan(Plan paramPlan)
    throws BusinessException;
  
  public abstract List<Plan> getMyPlanList(FlipInfo paramFlipInfo, Map paramMap);
  
  public abstract List<Plan> findByMemberIdAndSenderId(Long paramLong1, Long paramLong2);
  
  /**
   * Overload of the two-id lookup that adds an int argument; any implementation has to provide
   * both versions.
   */
  public abstract List<Plan> findByMemberIdAndSenderId(Long paramLong1, Long paramLong2, int paramInt);
  
  public abstract List<Plan> selectProjectPlanByProject(Long paramLong1, Long paramLong2, Long paramLong3)
    throws BusinessException;
  
  /**
   * Same three ids as the overload above, with a FlipInfo added for paging; the condition queries
   * below likewise come in paged and unpaged pairs.
   */
  public abstract List<Plan> selectProjectPlanByProject(Long paramLong1, Long paramLong2, Long paramLong3, FlipInfo paramFlipInfo)
    throws BusinessException;
  
  public abstract List<Plan> selectProjectPlanByCondition(Long paramLong1, Long paramLong2, Long paramLong3, String paramString1, String paramString2, FlipInfo paramFlipInfo)
    throws BusinessException;
  
  public abstract List<Plan> selectProjectPlanByCondition(Long paramLong1, Long paramLong2, Long paramLong3, String paramString1, String paramString2)
    throws BusinessException;
  
  public abstract int getRefType(long paramLong1, long paramLong2);
  
  public abstract Plan getLastPlan(Long paramLong, String paramString)
    throws BusinessException;
  
  /**
   * Returns a FlipInfo rather than a list, so results come back inside the paging object;
   * getPlanListByConditions follows the same pattern.
   */
  public abstract FlipInfo getDepartmentPlan(FlipInfo paramFlipInfo, Map<String, Object> paramMap);
  
  public abstract void deleteRelDep(Map<String, Object> paramMap);
  
  public abstract List<Plan> isPlanRepeated(Plan paramPlan)
    throws BusinessException;
  
  public abstract List<Plan> getPlanForCalendar(Long paramLong, Date paramDate1, Date paramDate2, List<String> paramList)
    throws BusinessException;
  
  /**
   * Takes the type enum, an int and a list of ids, and returns PlanVO view objects rather than
   * Plan entities; the ForMentionMe variant adds a second id list.
   */
  public abstract List<PlanVO> getPlanListByTypeAndCount(PlanTypeEnum paramPlanTypeEnum, int paramInt, List<Long> paramList);
  
  public abstract FlipInfo getPlanListByConditions(FlipInfo paramFlipInfo, Map<String, Object> paramMap);
  
  public abstract Integer findIndexResumeCount(Date paramDate1, Date paramDate2);
  
  public abstract List<Long> findIndexResumeIDList(Date paramDate1, Date paramDate2, FlipInfo paramFlipInfo);
  
  public abstract List<Plan> iSearch(ConditionModel paramConditionModel);
  
  public abstract List<Plan> getAllplansForMe(FlipInfo paramFlipInfo, Map<String, Object> paramMap);
  
  public abstract List getMySendPlanList(Long paramLong, int paramInt, String paramString);
  
  public abstract int getProcess(long paramLong1, long paramLong2);
  
  public abstract List<Plan> getAllplansForMeForReferMe(Map<String, Object> paramMap);
  
  public abstract List<PlanVO> getPlanListByTypeAndCountForMentionMe(PlanTypeEnum paramPlanTypeEnum, int paramInt, List<Long> paramList1, List<Long> paramList2);
  
  /**
   * Both member queries return generic rows as String-keyed maps instead of entities, so callers
   * read the columns by key name.
   */
  public abstract List<Map<String, Object>> findPartPlanByMembers(Map<String, Object> paramMap);
  
  public abstract List<Map<String, Object>> findOtherPlanByMembers(Map<String, Object> paramMap);
}
