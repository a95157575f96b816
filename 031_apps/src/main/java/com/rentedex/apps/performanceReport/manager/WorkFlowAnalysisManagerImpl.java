package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.performanceReport.po.WorkFlowAnalysis;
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
