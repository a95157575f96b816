package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Col4WFAnalysisManagerImpl implements Col4WFAnalysisManager {

	private static final String FLOWS = " from col_summary s where s.org_account_id = :accountId and s.templete_id = :templeteId"
			+ " and s.state in (:states) and s.start_date >= :beginDate and s.start_date <= :endDate";

	@Override
	public Integer getAvgRunWorkTimeByTempleteId(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate) {
		Number avg = (Number) value("select avg(coalesce(s.run_worktime, 0))" + FLOWS, flows(accountId, templeteId, states, beginDate, endDate));
		return avg == null ? 0 : avg.intValue();
	}

	@Override
	public Integer getCaseCountByTempleteId(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate) {
		return ((Number) value("select count(s.id)" + FLOWS, flows(accountId, templeteId, states, beginDate, endDate))).intValue();
	}

	@Override
	public Integer getCaseCountGTSD(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate,
			int standardDuration) {
		Map<String, Object> params = flows(accountId, templeteId, states, beginDate, endDate);
		params.put("standardDuration", standardDuration);
		return ((Number) value("select count(s.id)" + FLOWS + " and s.run_worktime > :standardDuration", params)).intValue();
	}

	@Override
	public Double getOverCaseRatioByTempleteId(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate) {
		Map<String, Object> params = flows(accountId, templeteId, states, beginDate, endDate);
		int all = ((Number) value("select count(s.id)" + FLOWS, params)).intValue();
		int over = ((Number) value("select count(s.id)" + FLOWS + " and s.over_worktime > 0", params)).intValue();
		return all == 0 ? 0.0 : over / (all * 1.0);
	}

	@Override
	public List<Object[]> transStatList(FlipInfo flipInfo, Map<String, Object> params) {
		String entityType = (String) params.get("entityType");
		String entity = "Account".equals(entityType) ? "m.org_account_id" : "Department".equals(entityType) ? "m.org_department_id" : "a.member_id";
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("entityId", params.get("entityId"));
		values.put("state", params.get("state"));
		values.put("beginDate", timestamp((Date) params.get("beginDate"), 0L));
		values.put("endDate", timestamp((Date) params.get("endDate"), System.currentTimeMillis()));
		String sql = "select a.id c0, a.subject c1, a.object_id c2, a.templete_id c3, a.create_date c4, a.deadline_date c5,"
				+ " a.receive_time c6, a.complete_time c7, a.member_id c8, a.over_worktime c9"
				+ " from ctp_affair a join org_member m on a.member_id = m.id where " + entity + " = :entityId and a.state = :state"
				+ " and (a.is_delete is null or a.is_delete = false) and a.create_date >= :beginDate and a.create_date <= :endDate";
		if (params.get("templateId") != null) {
			values.put("templateId", params.get("templateId"));
			sql += " and a.templete_id = :templateId";
		}
		JDBCAgent jdbc = new JDBCAgent();
		try {
			jdbc.findNameByPaging(sql + " order by a.create_date desc", values, flipInfo);
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Object data : flipInfo.getData()) {
				Map<?, ?> row = (Map<?, ?>) data;
				Object[] columns = new Object[10];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = row.get("c" + i);
				}
				rows.add(columns);
			}
			return rows;
		} catch (SQLException | BusinessException e) {
			throw new IllegalStateException(e);
		} finally {
			jdbc.close();
		}
	}

	private static Map<String, Object> flows(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("templeteId", templeteId);
		params.put("states", states);
		params.put("beginDate", timestamp(beginDate, 0L));
		params.put("endDate", timestamp(endDate, System.currentTimeMillis()));
		return params;
	}

	private static Timestamp timestamp(Date date, long otherwise) {
		return new Timestamp(date == null ? otherwise : date.getTime());
	}

	private static Object value(String sql, Map<String, Object> params) {
		if (params.get("states") == null || ((List<?>) params.get("states")).isEmpty()) {
			sql = sql.replace(" and s.state in (:states)", ""); // no states chosen: flows of any state
		}
		JDBCAgent jdbc = new JDBCAgent();
		try {
			return jdbc.findNamedSql(sql, params).get(0).values().iterator().next();
		} catch (SQLException | BusinessException e) {
			throw new IllegalStateException(e);
		} finally {
			jdbc.close();
		}
	}
}
