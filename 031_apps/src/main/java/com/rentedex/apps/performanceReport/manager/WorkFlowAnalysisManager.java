package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.po.WorkFlowAnalysis;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 流程和效率分析: the monthly figures of each template's flows, and the comprehensive analysis read from them.
 */
public interface WorkFlowAnalysisManager {

	/**
	 * Counts the template flows of every month anew from the flows' summaries (started, finished, overdue, work
	 * minutes) and replaces the stored figures. A failed read is logged and leaves the stored figures.
	 */
	public void doWorkFlowAnalysis();

	/**
	 * The figures of the account's templates of this kind of flow over the months from beginDate to endDate
	 * (yyyy-MM-dd), one for each template, with the ratios filled.
	 * @param appType the kind of flow (ApplicationCategoryEnum's key, e.g. 1 collaboration, 2 form)
	 * @param templeteIds the templates, or WorkFlowAnalysis.AllTemplete for all
	 */
	public List<WorkFlowAnalysis> getWorkFlowList(String appType, List<Long> templeteIds, String beginDate,
			String endDate, Long userId, Long accountId) throws BusinessException;
}
