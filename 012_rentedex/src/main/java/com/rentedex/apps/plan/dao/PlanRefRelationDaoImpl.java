/*
 * Implements the reference-link DAO with HQL through DBAgent. Single-id methods take the id as a
 * String and convert it with Long.valueOf, so a non-numeric id throws NumberFormatException; list
 * methods bind Long lists to an in() parameter. getRefBySourceId is the only query that joins to
 * Plan: it fetches a page of linked plans, then reruns the same query unpaged to count distinct
 * plans into the FlipInfo.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.plan.util.ConvertPlanBOUtil;
import com.rentedex.apps.plan.vo.PlanVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PlanRefRelationDaoImpl
  implements PlanRefRelationDao
{
  public void insertPlanRefRelations(List<PlanRefRelation> planRefRelations)
    throws BusinessException
  {
    DBAgent.saveAll(planRefRelations);
  }
  
  public PlanRefRelation getSourceBytoId(String toDataId)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder();
    Map<String, Object> p = new HashMap();
    sql.append("from " + PlanRefRelation.class.getName() + " prf where prf.toDataId =:toDataId");
    // Matches on toDataId and returns the first link found, or null when there is none.
    p.put("toDataId", Long.valueOf(toDataId));
    List result = DBAgent.find(sql.toString(), p);
    if ((result != null) & (result.size() > 0)) {
      return (PlanRefRelation)result.get(0);
    }
    return null;
  }
  
  public void deleteSourceBytoId(String toId)
    throws BusinessException
  {
    // This delete matches the toId column, not the toDataId column that getSourceBytoId uses.
    DBAgent.bulkUpdate("delete from " + PlanRefRelation.class.getName() + " prf where prf.toId = ?", new Object[] { Long.valueOf(toId) });
  }
  
  public void deleteSourceBysourceId(String sourceId)
    throws BusinessException
  {
    DBAgent.bulkUpdate("delete from " + PlanRefRelation.class.getName() + " prf where prf.sourceId =?", new Object[] { Long.valueOf(sourceId) });
  }
  
  public void deleteSourceBysourceIds(List<Long> sourceIds)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder("delete from PlanRefRelation ");
    // Deletes every link whose sourceId is in the list; here the entity is named by its short name
    // rather than by class name.
    sql.append(" prf where prf.sourceId in (:sourceIds) ");
    Map<String, Object> parameter = new HashMap();
    parameter.put("sourceIds", sourceIds);
    DBAgent.bulkUpdate(sql.toString(), parameter);
  }
  
  public void deleteSourceBytoIds(List<Long> toIds)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder("delete from PlanRefRelation ");
    sql.append(" prf where prf.toId in (:toIds) ");
    Map<String, Object> parameter = new HashMap();
    parameter.put("toIds", toIds);
    DBAgent.bulkUpdate(sql.toString(), parameter);
  }
  
  public void deleteByIds(List<Long> ids)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder("delete from PlanRefRelation ");
    sql.append(" prf where prf.id in (:Ids) ");
    Map<String, Object> parameter = new HashMap();
    parameter.put("Ids", ids);
    DBAgent.bulkUpdate(sql.toString(), parameter);
  }
  
  public List<PlanBO> getRefBySourceId(FlipInfo fi, String sourceDataId, Date startTimeS, Date startTimeE)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder();
    Map<String, Object> p = new HashMap();
    // Each link row yields a PlanVO built from the joined plan with an empty string and 0; plans
    // with publishStatus '1' are left out, and links are matched on sourceDataId, not sourceId.
    sql.append("select new " + PlanVO.class.getCanonicalName() + "(p,'',0) from " + PlanRefRelation.class.getName() + "  prf," + Plan.class.getName() + " p where p.id = prf.toId and prf.sourceDataId =:sourceDataId and p.publishStatus!='1' ");
    
    p.put("sourceDataId", Long.valueOf(sourceDataId));
    // Each time bound is added only when non-null; with both null, every linked plan is returned.
    if (startTimeS != null)
    {
      sql.append(" and p.startTime>=:startTimeS");
      p.put("startTimeS", startTimeS);
    }
    if (startTimeE != null)
    {
      sql.append(" and p.startTime<=:startTimeE");
      p.put("startTimeE", startTimeE);
    }
    sql.append(" order by p.createTime desc,p.startTime desc");
    List<PlanVO> tempResult = DBAgent.find(sql.toString(), p, fi);
    // The LinkedHashSet drops PlanBOs that PlanBO equality treats as duplicates while keeping the
    // page's createTime-then-startTime order, so a page can hold fewer items than the page size.
    HashSet<PlanBO> simplePlanBOs = new LinkedHashSet();
    simplePlanBOs.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(tempResult));
    ArrayList<PlanBO> result = new ArrayList();
    // the total is the number of distinct plans over the unpaged query
    List<PlanVO> totalList = DBAgent.find(sql.toString(), p);
    HashSet<PlanBO> totlePlanBOs = new HashSet();
    totlePlanBOs.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(totalList));
    // For example, four link rows where two point at the same plan, and PlanBO treats those two
    // results as equal, give a total of 3.
    fi.setTotal(totlePlanBOs.size());
    result.addAll(simplePlanBOs);
    return result;
  }
  
  public List<PlanRefRelation> getRefBytoId(String toId)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder();
    Map<String, Object> p = new HashMap();
    sql.append("from " + PlanRefRelation.class.getName() + "  prf where prf.toId =:toId");
    p.put("toId", Long.valueOf(toId));
    List result = DBAgent.find(sql.toString(), p);
    return result;
  }
  
  public List<PlanRefRelation> getAllRefById(String id)
    throws BusinessException
  {
    StringBuilder sql = new StringBuilder();
    Map<String, Object> p = new HashMap();
    // Returns links on both sides: those where the id is the target and those where it is the
    // source.
    sql.append("from " + PlanRefRelation.class.getName() + "  prf where prf.toId =:id or prf.sourceId =:id");
    p.put("id", Long.valueOf(id));
    List result = DBAgent.find(sql.toString(), p);
    return result;
  }
}
