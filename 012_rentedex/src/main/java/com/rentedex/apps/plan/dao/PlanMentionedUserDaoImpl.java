/*
 * Implements the mention-link DAO with HQL run through DBAgent against the PlanMentionedUser
 * entity, querying only its refPlanId, refUserId, refRecordId, refFormId and refFieldId columns.
 * Each method builds its own query and parameter map, so the class keeps no state between calls.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PlanMentionedUserDaoImpl
  implements PlanMentionedUserDao
{
  public void insertPlanRelevantUser(List<PlanMentionedUser> planRelevantUsers)
  {
    // Persists the whole list in one DBAgent call; no id or duplicate checks are made here.
    DBAgent.saveAll(planRelevantUsers);
  }
  
  public void deletePlanRelevantUser(Long refPlanId)
  {
    String hql = "delete from " + PlanMentionedUser.class.getName() + " rpf where rpf.refPlanId = ?";
    
    DBAgent.bulkUpdate(hql.toString(), new Object[] { refPlanId });
  }
  
  public void deletePlansRelevantUser(String refPlanIds)
  {
    if (StringUtils.isNotBlank(refPlanIds))
    {
      String hql = "delete from " + PlanMentionedUser.class.getName() + " rpf where rpf.refPlanId in(:planIds)";
      // Entries must be plain numbers with no spaces: "3,7" becomes [3, 7], while "3, 7" makes
      // Long.valueOf throw NumberFormatException before anything is deleted.
      String[] planIds = refPlanIds.split(",");
      List<Long> planIdList = new ArrayList();
      for (String id : planIds) {
        planIdList.add(Long.valueOf(id));
      }
      Map param = new HashMap();
      param.put("planIds", planIdList);
      DBAgent.bulkUpdate(hql.toString(), param);
    }
  }
  
  // returns 1 when the user is mentioned in the plan, otherwise 0
  public int getMentioned(Long planId, Long userId)
  {
    int mentionedResult = 0;
    String hql = "select p.id from " + PlanMentionedUser.class.getName() + " p where p.refPlanId =:planid and p.refUserId =:userid";
    
    Map<String, Object> params = new HashMap();
    params.put("planid", planId);
    params.put("userid", userId);
    // Any count above zero, including duplicate rows for the same pair, collapses to 1.
    int Mentiones = DBAgent.count(hql, params);
    if (Mentiones > 0) {
      mentionedResult = 1;
    }
    return mentionedResult;
  }
  
  public String getPlanField(Long refFormId, String fieldId)
    throws BusinessException
  {
    String hql = "select p.refFieldId from " + PlanMentionedUser.class.getName() + " p where p.refFormId =:refFormId and p.refFieldId like :refFieldId";
    
    Map<String, Object> params = new HashMap();
    
    params.put("refFormId", refFormId);
    // The field id is wrapped in % so it matches as a substring; the first row found is returned,
    // or an empty string when none match.
    params.put("refFieldId", "%" + fieldId + "%");
    
    List<String> list = DBAgent.find(hql, params);
    
    if (list.size() != 0) {
      return list.get(0);
    }
    return "";
  }
  
  public Long[] getRecordid(Long userId, List<Long> planIds)
    throws BusinessException
  {
    // An empty plan list returns an empty array without running the query, so no empty in() list
    // is sent.
    if (planIds.isEmpty())
    {
      Long[] ids = new Long[0];
      return ids;
    }
    String hql = "select p.refRecordId from " + PlanMentionedUser.class.getName() + " p where p.refUserId =:userid and p.refPlanId in (:planids)";
    
    Map<String, Object> params = new HashMap();
    
    params.put("userid", userId);
    params.put("planids", planIds);
    
    List<Long> list = DBAgent.find(hql, params);
    
    Long[] ids = new Long[list.size()];
    list.toArray(ids);
    return ids;
  }
  
  public Long getPlanIdByRecordId(String recordId)
    throws BusinessException
  {
    String hql = "select p.refPlanId from " + PlanMentionedUser.class.getName() + " p where p.refRecordId =:recordId";
    
    Map<String, Object> params = new HashMap();
    
    Long rd = Long.valueOf(Long.parseLong(recordId));
    params.put("recordId", rd);
    
    List list = DBAgent.find(hql, params);
    
    // Only the first row is used; a record with no row makes get(0) throw
    // IndexOutOfBoundsException, and a non-numeric recordId fails earlier, in parseLong.
    return Long.valueOf(Long.parseLong(list.get(0).toString()));
  }
  
  public List<Long> getPlanIdByUserId(Long userId)
    throws BusinessException
  {
    // distinct keeps each plan once, even when the user has several mention rows in it.
    String hql = "select distinct p.refPlanId from " + PlanMentionedUser.class.getName() + " p where p.refUserId =:userid";
    
    Map<String, Object> params = new HashMap();
    
    params.put("userid", userId);
    
    List<Long> list = DBAgent.find(hql, params);
    
    return list;
  }
}
