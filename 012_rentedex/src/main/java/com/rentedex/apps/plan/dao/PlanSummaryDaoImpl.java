/*
 * Saves plan summaries through DBAgent and reads back all summaries of one plan by its planId,
 * newest first.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanSummaryDaoImpl extends AbstractHibernateDao<PlanSummary> implements PlanSummaryDao {

	@Override
	public void savePlanSummary(PlanSummary ps) {
		DBAgent.save(ps);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<PlanSummary> getSummarys(long planId){
		
		StringBuilder hql = new StringBuilder();
		hql.append("from ");
		hql.append(PlanSummary.class.getName());
		// planId is a plain property of the summary, not a plan association, and createTime DESC
		// puts the latest summary first.
		hql.append(" ps where ps.planId=:planId ");
		hql.append(" order by ps.createTime DESC");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("planId", planId);
		
		List<PlanSummary> result = DBAgent.find(hql.toString(), params);
		
		return result;
	}

}
