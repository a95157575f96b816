package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.po.WorkFlowAnalysis;
import com.rentedex.apps.performanceReport.vo.CompareModel;
import com.rentedex.apps.performanceReport.vo.NodeAnalysis;
import com.rentedex.apps.performanceReport.vo.SimpleSummaryModel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.Date;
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

	/**
	 * 效率分析：单位内该模板在时间段内发起的、已结束的流程，各自的运行时长和运行效率（模板基准时长/运行时长）
	 */
	public List<SimpleSummaryModel> getEfficiencyAnalysis(Long accountId, long templeteId, Date beginDate, Date endDate)
			throws BusinessException;

	/**
	 * 超时分析：单位内该模板在时间段内发起的、这些状态的超期流程，各自的运行和超期时长
	 */
	public List<SimpleSummaryModel> getOverTimeAnalysis(Long accountId, long templeteId, Date beginDate, Date endDate,
			List<Integer> states) throws BusinessException;

	/**
	 * 改进分析：该模板在时间段内发起的、已结束的流程的平均、最长、最短运行时长和运行效率
	 */
	public CompareModel getCompareAnalysis(long templeteId, Date beginDate, Date endDate) throws BusinessException;

	/**
	 * 节点分析：该模板的流程中、在时间段内完成的这些状态的事项，按节点（和处理人）的超时率和平均处理时间
	 * @param isCol 协同或表单的模板（其事项是协同的）
	 */
	public List<NodeAnalysis> getNodeAnalysisiList(CtpTemplate template, Long accountId, boolean isCol, List<Integer> states,
			Date beginDate, Date endDate) throws BusinessException;
}
