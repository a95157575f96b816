/*
 * Implements the relation store with HQL run through DBAgent, matching rows by target (toId or
 * toDataId), source (sourceId or sourceDataId) or row id. The one paged query, getRefBySourceId,
 * joins relations to Plan rows, builds SimplePlanBO objects for the current page and writes a
 * deduplicated total into the caller's FlipInfo. String ids are parsed with Long.valueOf, so a
 * non-numeric id throws NumberFormatException before any query runs.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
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

public class PlanRefRelationDaoImpl implements PlanRefRelationDao {

	@Override
	public void insertPlanRefRelations(List<PlanRefRelation> relations) throws BusinessException {
		DBAgent.saveAll(relations);
	}

	@Override
	public PlanRefRelation getSourceBytoId(String toDataId) throws BusinessException {
		StringBuffer sql = new StringBuffer();
		Map<String, Object> p = new HashMap<String, Object>();
		sql.append(new StringBuilder("from ").append(PlanRefRelation.class.getName())
						.append(" prf where prf.toDataId =:toDataId").toString());
		// Matches toDataId, whereas deleteSourceBytoId and getRefBytoId match toId.
		p.put("toDataId", Long.valueOf(toDataId));
		List result = DBAgent.find(sql.toString(), p);
		// Only the first row is returned, and null when nothing matches.
		if ((result != null) & (result.size() > 0)) {
			return (PlanRefRelation) result.get(0);
		}
		return null;
	}

	@Override
	public void deleteSourceBytoId(String toId) throws BusinessException {
		DBAgent.bulkUpdate(new StringBuilder("delete from ").append(PlanRefRelation.class.getName())
						.append(" prf where prf.toId = ?").toString(), new Object[] { Long.valueOf(toId) });
	}

	@Override
	public void deleteSourceBysourceId(String sourceId) throws BusinessException {
		DBAgent.bulkUpdate(
				new StringBuilder("delete from ").append(PlanRefRelation.class.getName())
						.append(" prf where prf.sourceId =?").toString(),
				new Object[] { Long.valueOf(sourceId) });
	}

	@Override
	public void deleteSourceBysourceIds(List<Long> sourceIds) throws BusinessException {
		// The short entity name is used here instead of the class's full name, and the whole list
		// is bound to the named IN parameter.
		StringBuffer sql=new StringBuffer("delete from PlanRefRelation ");
		sql.append(" prf where prf.sourceId in (:sourceIds) ");
		Map<String,Object> parameter=new HashMap<String, Object>();
		parameter.put("sourceIds", sourceIds);
		DBAgent.bulkUpdate(sql.toString(),parameter);	
	}

	@Override
	public void deleteSourceBytoIds(List<Long> toIds) throws BusinessException {
		StringBuffer sql=new StringBuffer("delete from PlanRefRelation ");
		sql.append(" prf where prf.toId in (:toIds) ");
		Map<String,Object> parameter=new HashMap<String, Object>();
		parameter.put("toIds", toIds);
		DBAgent.bulkUpdate(sql.toString(),parameter);	
	}

	@Override
	public void deleteByIds(List<Long> ids) throws BusinessException {
		StringBuffer sql=new StringBuffer("delete from PlanRefRelation ");
		sql.append(" prf where prf.id in (:Ids) ");
		Map<String,Object> parameter=new HashMap<String, Object>();
		parameter.put("Ids", ids);
		DBAgent.bulkUpdate(sql.toString(),parameter);	
	}

	@Override
	public List<SimplePlanBO> getRefBySourceId(FlipInfo fi, String sourceDataId,
			Date startTimeS, Date startTimeE) throws BusinessException {
		StringBuffer sql = new StringBuffer();
		Map<String, Object> p = new HashMap<String, Object>();
		// 查询来源数据关联的已发布计划，可按开始时间范围过滤
		sql.append(new StringBuilder("select new com.rentedex.apps.plan.bo.SimplePlanBO(p,'',0) from ")
						.append(PlanRefRelation.class.getName())
						.append("  prf,")
						.append(Plan.class.getName())
						.append(" p where p.id = prf.toId")
						.append(" and prf.sourceDataId =:sourceDataId and p.publishStatus!='1' ")
						.toString());
		// Plans whose publishStatus is '1' are excluded by the fixed part of the query above.
		p.put("sourceDataId", Long.valueOf(sourceDataId));
		// Each start-time bound is optional and inclusive. With both null, every matching plan for
		// the source is returned.
		if (startTimeS != null){
			sql.append(" and p.startTime>=:startTimeS");
			p.put("startTimeS", startTimeS);
		}
		if (startTimeE != null ){
			sql.append(" and p.startTime<=:startTimeE");
			p.put("startTimeE", startTimeE);
		}
		sql.append(" order by p.createTime desc,p.startTime desc");
		// This first run is paged by fi, so tempResult holds only the current page.
		List tempResult = DBAgent.find(sql.toString(), p,fi);
		// 去重后返回当前页，总数按去重后的全部结果计算
		HashSet<SimplePlanBO> simplePlanBOs = new LinkedHashSet<SimplePlanBO>();
		simplePlanBOs.addAll(tempResult);
		List<SimplePlanBO> result = new ArrayList<SimplePlanBO>();
		// The same query runs again without paging so the total counts distinct results. For
		// example, seven rows in which one plan appears twice give a total of 6.
		List totalList = DBAgent.find(sql.toString(), p);
		HashSet<SimplePlanBO> totlePlanBOs = new HashSet<SimplePlanBO>();
		totlePlanBOs.addAll(totalList);
		fi.setTotal(totlePlanBOs.size());
		result.addAll(simplePlanBOs);
		return result;
	}

	@Override
	public List<PlanRefRelation> getRefBytoId(String toId)
			throws BusinessException {
		StringBuffer sql = new StringBuffer();
		Map<String, Object> p = new HashMap<String, Object>();
		sql.append(new StringBuilder("from ").append(PlanRefRelation.class.getName())
						.append("  prf where prf.toId =:toId").toString());
		p.put("toId", Long.valueOf(toId));
		List result = DBAgent.find(sql.toString(), p);
		return result;
	}

	@Override
	public List<PlanRefRelation> getAllRefById(String id)
			throws BusinessException {
		StringBuffer sql = new StringBuffer();
		Map<String, Object> p = new HashMap<String, Object>();
		sql.append(new StringBuilder("from ").append(PlanRefRelation.class.getName())
						.append("  prf where prf.toId =:id or prf.sourceId =:id").toString());
		// The same id is bound to both sides of the OR, so the result holds relations where the id
		// is either the target or the source.
		p.put("id", Long.valueOf(id));
		List result = DBAgent.find(sql.toString(), p);
		return result;
	}
}
