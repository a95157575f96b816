/*
 * Contract for saving plan summaries and listing one plan's summaries.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.ctp.common.dao.CTPBaseDao;

import java.util.List;

public interface PlanSummaryDao extends CTPBaseDao<PlanSummary>{

	public void savePlanSummary(PlanSummary ps);
	public List<PlanSummary> getSummarys(long planId);
}
