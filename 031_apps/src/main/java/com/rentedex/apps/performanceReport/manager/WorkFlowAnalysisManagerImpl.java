package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.performanceReport.po.WorkFlowAnalysis;
import com.rentedex.apps.performanceReport.vo.CompareModel;
import com.rentedex.apps.performanceReport.vo.NodeAnalysis;
import com.rentedex.apps.performanceReport.vo.SimpleSummaryModel;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkFlowAnalysisManagerImpl implements WorkFlowAnalysisManager {

	private static final Log log = LogFactory.getLog(WorkFlowAnalysisManagerImpl.class);

	private static final String FLOW_SQL = "select org_account_id, templete_id, body_type, start_date, state, run_worktime, over_worktime"
			+ " from col_summary where templete_id is not null and start_date is not null and state in (:states)";

	private TemplateManager templateManager;

	private WorkTimeManager workTimeManager;

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	@Override
	public void doWorkFlowAnalysis() {
		Map<String, Object> params = new HashMap<String, Object>();
		// cancelled and deleted flows are no cases
		params.put("states", Arrays.asList(ColConstant.flowState.run.ordinal(), ColConstant.flowState.terminate.ordinal(),
				ColConstant.flowState.finish.ordinal()));
		List<Map<String, Object>> flows;
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.executeNamedSql(FLOW_SQL, params);
			flows = agent.resultSetToList();
		} catch (Exception e) {
			log.error("#report#流程和效率分析: 读取流程出错", e);
			return;
		} finally {
			agent.close();
		}
		Map<String, WorkFlowAnalysis> months = new LinkedHashMap<String, WorkFlowAnalysis>();
		Calendar c = Calendar.getInstance();
		for (Map<String, Object> flow : flows) {
			Long accountId = toLong(flow.get("org_account_id"));
			Long templeteId = toLong(flow.get("templete_id"));
			int appType = MainbodyType.FORM.getValue().equals(flow.get("body_type")) ? ApplicationCategoryEnum.form.key()
					: ApplicationCategoryEnum.collaboration.key();
			c.setTime((Date) flow.get("start_date"));
			int month = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
			String key = accountId + "_" + templeteId + "_" + appType + "_" + month;
			WorkFlowAnalysis w = months.get(key);
			if (w == null) {
				w = new WorkFlowAnalysis();
				w.setNewId();
				w.setOrgAccountId(accountId);
				w.setTempleteId(templeteId);
				w.setAppType(appType);
				w.setStatMonth(month);
				w.setCaseCount(0);
				w.setFinishCount(0);
				w.setRunWorkTime(0L);
				w.setOverCaseCount(0);
				w.setOverWorkTime(0L);
				months.put(key, w);
			}
			w.setCaseCount(w.getCaseCount() + 1);
			if (Integer.valueOf(ColConstant.flowState.finish.ordinal()).equals(toInt(flow.get("state")))) {
				w.setFinishCount(w.getFinishCount() + 1);
				w.setRunWorkTime(w.getRunWorkTime() + toLong(flow.get("run_worktime"), 0L));
			}
			long over = toLong(flow.get("over_worktime"), 0L);
			if (over > 0) {
				w.setOverCaseCount(w.getOverCaseCount() + 1);
				w.setOverWorkTime(w.getOverWorkTime() + over);
			}
		}
		DBAgent.bulkUpdate("delete from WorkFlowAnalysis", new HashMap<String, Object>());
		DBAgent.saveAll(new ArrayList<WorkFlowAnalysis>(months.values()));
		log.info("#report#流程和效率分析: " + flows.size() + " flows, " + months.size() + " template months");
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<WorkFlowAnalysis> getWorkFlowList(String appType, List<Long> templeteIds, String beginDate, String endDate,
			Long userId, Long accountId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appType", Integer.valueOf(appType));
		params.put("accountId", accountId);
		params.put("beginMonth", month(beginDate));
		params.put("endMonth", month(endDate));
		List<WorkFlowAnalysis> rows = DBAgent.find("from WorkFlowAnalysis w where w.appType = :appType and w.orgAccountId = :accountId"
				+ " and w.statMonth between :beginMonth and :endMonth order by w.statMonth", params);
		boolean all = templeteIds == null || templeteIds.isEmpty() || templeteIds.contains(WorkFlowAnalysis.AllTemplete);
		int allCaseCount = 0;
		Map<Long, WorkFlowAnalysis> byTemplete = new LinkedHashMap<Long, WorkFlowAnalysis>();
		for (WorkFlowAnalysis row : rows) {
			// 使用率的分母：这类流程在这段时间内的全部调用次数
			allCaseCount += row.getCaseCount();
			if (!all && !templeteIds.contains(row.getTempleteId())) {
				continue;
			}
			// the sums are new objects: the stored months stay as they are
			WorkFlowAnalysis sum = byTemplete.get(row.getTempleteId());
			if (sum == null) {
				sum = new WorkFlowAnalysis();
				sum.setTempleteId(row.getTempleteId());
				sum.setAppType(row.getAppType());
				sum.setOrgAccountId(row.getOrgAccountId());
				sum.setCaseCount(0);
				sum.setFinishCount(0);
				sum.setRunWorkTime(0L);
				sum.setOverCaseCount(0);
				sum.setOverWorkTime(0L);
				byTemplete.put(row.getTempleteId(), sum);
			}
			sum.setCaseCount(sum.getCaseCount() + row.getCaseCount());
			sum.setFinishCount(sum.getFinishCount() + row.getFinishCount());
			sum.setRunWorkTime(sum.getRunWorkTime() + row.getRunWorkTime());
			sum.setOverCaseCount(sum.getOverCaseCount() + row.getOverCaseCount());
			sum.setOverWorkTime(sum.getOverWorkTime() + row.getOverWorkTime());
		}
		List<WorkFlowAnalysis> result = new ArrayList<WorkFlowAnalysis>(byTemplete.values());
		for (WorkFlowAnalysis w : result) {
			w.setAllCaseCount(allCaseCount);
			w.setUseRadio(allCaseCount == 0 ? 0.0 : w.getCaseCount() / (allCaseCount * 1.0));
			w.setOverTimeRatio(w.getCaseCount() == 0 ? 0.0 : w.getOverCaseCount() / (w.getCaseCount() * 1.0));
			w.setAvgRunTime(w.getFinishCount() == 0 ? 0 : (int) (w.getRunWorkTime() / w.getFinishCount()));
			w.setAvgOverTime(w.getOverCaseCount() == 0 ? 0 : (int) (w.getOverWorkTime() / w.getOverCaseCount()));
		}
		return result;
	}

	private static final String SUMMARY_SQL = "select id, subject, body_type, run_worktime, over_worktime, deadline from col_summary"
			+ " where org_account_id = :accountId and templete_id = :templeteId and state in (:states)"
			+ " and start_date >= :beginDate and start_date <= :endDate";

	@Override
	public List<SimpleSummaryModel> getEfficiencyAnalysis(Long accountId, long templeteId, Date beginDate, Date endDate)
			throws BusinessException {
		Long standard = workStandardDuration(templeteId, accountId);
		List<SimpleSummaryModel> flows = new ArrayList<SimpleSummaryModel>();
		for (Map<String, Object> row : query(SUMMARY_SQL, flows(accountId, templeteId,
				Arrays.asList(ColConstant.flowState.finish.ordinal()), beginDate, endDate))) {
			SimpleSummaryModel flow = summary(row);
			long run = toLong(row.get("run_worktime"), 0L);
			flow.setEfficiency(standard == null || run == 0 ? "" : String.valueOf(standard / (run * 1.0)));
			flows.add(flow);
		}
		return flows;
	}

	@Override
	public List<SimpleSummaryModel> getOverTimeAnalysis(Long accountId, long templeteId, Date beginDate, Date endDate,
			List<Integer> states) throws BusinessException {
		List<SimpleSummaryModel> flows = new ArrayList<SimpleSummaryModel>();
		for (Map<String, Object> row : query(SUMMARY_SQL + " and over_worktime > 0 order by over_worktime desc",
				flows(accountId, templeteId, states, beginDate, endDate))) {
			flows.add(summary(row));
		}
		return flows;
	}

	@Override
	public CompareModel getCompareAnalysis(long templeteId, Date beginDate, Date endDate) throws BusinessException {
		Map<String, Object> params = flows(null, templeteId, Arrays.asList(ColConstant.flowState.finish.ordinal()), beginDate, endDate);
		Map<String, Object> row = query("select avg(run_worktime) avg_run, max(run_worktime) max_run, min(run_worktime) min_run"
				+ " from col_summary where templete_id = :templeteId and state in (:states) and start_date >= :beginDate"
				+ " and start_date <= :endDate", params).get(0);
		CompareModel compare = new CompareModel();
		compare.setAvgRunTime(toLong(row.get("avg_run")));
		compare.setMaxRunTime(toLong(row.get("max_run")));
		compare.setMinRunTime(toLong(row.get("min_run")));
		CtpTemplate template = templateManager.getCtpTemplate(templeteId);
		compare.setStandarduaration(template == null ? null : template.getStandardDuration());
		Long standard = template == null ? null : workStandardDuration(templeteId, template.getOrgAccountId());
		compare.setEfficiency(standard == null || compare.getAvgRunTime() == null || compare.getAvgRunTime() == 0 ? null
				: standard / (compare.getAvgRunTime() * 1.0));
		return compare;
	}

	@Override
	public List<NodeAnalysis> getNodeAnalysisiList(CtpTemplate template, Long accountId, boolean isCol, List<Integer> states,
			Date beginDate, Date endDate) throws BusinessException {
		List<NodeAnalysis> nodes = new ArrayList<NodeAnalysis>();
		if (template == null || !isCol) {
			return nodes; // 公文的节点不在协同的事项中
		}
		Map<String, Object> params = flows(accountId, template.getId(), states, beginDate, endDate);
		params.put("app", ApplicationCategoryEnum.collaboration.key());
		for (Map<String, Object> row : query("select a.activity_id, a.node_policy, m.name, count(a.id) cases,"
				+ " sum(case when a.is_cover_time = true then 1 else 0 end) overs, avg(coalesce(a.run_worktime, 0)) avg_run"
				+ " from ctp_affair a join org_member m on a.member_id = m.id where a.app = :app and a.templete_id = :templeteId"
				+ " and m.org_account_id = :accountId and a.state in (:states) and a.complete_time >= :beginDate"
				+ " and a.complete_time <= :endDate group by a.activity_id, a.node_policy, m.name order by a.activity_id", params)) {
			NodeAnalysis node = new NodeAnalysis();
			node.setId(String.valueOf(row.get("activity_id")));
			node.setPolicyName((String) row.get("node_policy"));
			node.setName((String) row.get("name"));
			node.setOverRadio(toLong(row.get("overs"), 0L) / (toLong(row.get("cases"), 1L) * 1.0));
			node.setAvgRunWorkTime(toLong(row.get("avg_run")));
			nodes.add(node);
		}
		return nodes;
	}

	/** 模板的基准时长换算成单位的工作时长（分钟），模板没有基准时长时为null */
	private Long workStandardDuration(long templeteId, Long accountId) throws BusinessException {
		CtpTemplate template = templateManager.getCtpTemplate(templeteId);
		if (template == null || template.getStandardDuration() == null || template.getStandardDuration() == 0) {
			return null;
		}
		try {
			return workTimeManager.convert2WorkTime(template.getStandardDuration(), accountId);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	private static SimpleSummaryModel summary(Map<String, Object> row) {
		SimpleSummaryModel flow = new SimpleSummaryModel();
		flow.setId(toLong(row.get("id")));
		flow.setSubject((String) row.get("subject"));
		flow.setAppTypeName(MainbodyType.FORM.getValue().equals(row.get("body_type")) ? ApplicationCategoryEnum.form.name()
				: ApplicationCategoryEnum.collaboration.name());
		flow.setRunWorkTime(String.valueOf(row.get("run_worktime")));
		flow.setOverWorkTime(String.valueOf(row.get("over_worktime")));
		flow.setDeadline(String.valueOf(row.get("deadline")));
		return flow;
	}

	private static Map<String, Object> flows(Long accountId, long templeteId, List<Integer> states, Date beginDate, Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("templeteId", templeteId);
		params.put("states", states == null || states.isEmpty() ? Arrays.asList(-1) : states);
		params.put("beginDate", new java.sql.Timestamp(beginDate.getTime()));
		params.put("endDate", new java.sql.Timestamp(endDate.getTime()));
		return params;
	}

	private static List<Map<String, Object>> query(String sql, Map<String, Object> params) throws BusinessException {
		JDBCAgent agent = new JDBCAgent();
		try {
			return agent.findNamedSql(sql, params);
		} catch (java.sql.SQLException e) {
			throw new BusinessException(e);
		} finally {
			agent.close();
		}
	}

	private static Integer month(String day) throws BusinessException {
		try {
			// yyyy-MM-dd or yyyy-MM: the month is what counts
			Date d = DateUtil.parse(day.substring(0, 7), "yyyy-MM");
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
		} catch (Exception e) {
			throw new BusinessException("日期格式错误: " + day);
		}
	}

	private static Long toLong(Object value) {
		return value == null ? null : Long.valueOf(((Number) value).longValue());
	}

	private static long toLong(Object value, long ifNull) {
		return value == null ? ifNull : ((Number) value).longValue();
	}

	private static Integer toInt(Object value) {
		return value == null ? null : Integer.valueOf(((Number) value).intValue());
	}
}
