package com.rentedex.apps.collaboration.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Col4WFAnalysisDaoImpl implements Col4WFAnalysisDao {

	private static final String FROM = " from ctp_affair a join org_member m on a.member_id = m.id left join ctp_template t on t.id = a.templete_id"
			+ " where a.app in (:app) and a.state in (:state) and (a.is_delete is null or a.is_delete = false)"
			+ " and a.create_date >= :beginDate and a.create_date <= :endDate";

	@Override
	public List<Object[]> getAccountStat(int appType, List<Long> templateIds, boolean onlySelfFlow, List<Long> entityIds,
			String entityType, Date beginDate, Date endDate, Map<String, Object> map) {
		boolean member = "Member".equals(entityType);
		String columns = "a.templete_id c0, m.org_department_id c1, count(a.id) c2, a.state c3, "
				+ (member ? "a.member_id c4, t.subject c5" : "t.subject c4");
		String sql = "select " + columns + FROM + entity(entityType) + templates(templateIds, onlySelfFlow, map)
				+ " group by a.templete_id, m.org_department_id, a.state, t.subject" + (member ? ", a.member_id" : "");
		return rows(sql, params(entityIds, beginDate, endDate, map), member ? 6 : 5);
	}

	@Override
	public List<Object[]> getAccountDeadline(int appType, List<Long> templateIds, boolean onlySelfFlow, List<Long> entityIds,
			String entityType, Date beginDate, Date endDate, Map<String, Object> map) {
		String sql = "select a.templete_id c0, " + ("Member".equals(entityType) ? "a.member_id" : "m.org_department_id")
				+ " c1, a.receive_time c2, a.complete_time c3, a.id c4, a.over_worktime c5, m.org_account_id c6,"
				+ " coalesce(a.is_cover_time, false) c7, a.deadline_date c8" + FROM + entity(entityType)
				+ templates(templateIds, onlySelfFlow, map);
		return rows(sql, params(entityIds, beginDate, endDate, map), 9);
	}

	@Override
	public List<Object[]> getGroupStat(int appType, List<Long> entityIds, String entityType, Date beginDate, Date endDate,
			Map<String, Object> map) {
		String unit = "Department".equals(entityType) ? "m.org_department_id" : "m.org_account_id";
		boolean member = "Member".equals(entityType);
		String sql = "select " + unit + " c0, count(a.id) c1, a.state c2, " + (member ? "a.member_id" : "null") + " c3" + FROM
				+ entity(entityType) + " group by " + unit + ", a.state" + (member ? ", a.member_id" : "");
		return rows(sql, params(entityIds, beginDate, endDate, map), 4);
	}

	@Override
	public List<Object[]> getGroupDeadline(int appType, List<Long> entityIds, String entityType, Date beginDate, Date endDate,
			Map<String, Object> map) {
		String entity = "Member".equals(entityType) ? "a.member_id" : "Department".equals(entityType) ? "m.org_department_id" : "m.org_account_id";
		String sql = "select " + entity + " c0, a.receive_time c1, a.complete_time c2, a.id c3, a.over_worktime c4, m.org_account_id c5,"
				+ " a.deadline_date c6" + FROM + entity(entityType);
		return rows(sql, params(entityIds, beginDate, endDate, map), 7);
	}

	/** The condition on the members of the entities: the account's or department's members, else the members themselves. */
	private static String entity(String entityType) {
		if ("Account".equals(entityType)) {
			return " and m.org_account_id in (:entityIds)";
		}
		if ("Department".equals(entityType)) {
			return " and m.org_department_id in (:entityIds)";
		}
		return " and a.member_id in (:entityIds)";
	}

	/** The condition on the templates: self-built flows (no template) for -1, else the templates named. */
	private static String templates(List<Long> templateIds, boolean onlySelfFlow, Map<String, Object> map) {
		if (onlySelfFlow) {
			return " and a.templete_id is null";
		}
		List<Long> ids = new ArrayList<Long>(templateIds);
		boolean selfFlow = ids.remove(Long.valueOf(-1L));
		if (ids.isEmpty()) {
			return selfFlow ? " and a.templete_id is null" : " and 1 = 0";
		}
		map.put("templateIds", ids);
		return " and (a.templete_id in (:templateIds)" + (selfFlow ? " or a.templete_id is null)" : ")");
	}

	private static Map<String, Object> params(List<Long> entityIds, Date beginDate, Date endDate, Map<String, Object> map) {
		Map<String, Object> params = new HashMap<String, Object>(map);
		params.put("entityIds", entityIds);
		params.put("beginDate", new java.sql.Timestamp(beginDate == null ? 0L : beginDate.getTime()));
		params.put("endDate", new java.sql.Timestamp(endDate == null ? System.currentTimeMillis() : endDate.getTime()));
		return params;
	}

	private static List<Object[]> rows(String sql, Map<String, Object> params, int columns) {
		JDBCAgent jdbc = new JDBCAgent();
		try {
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Map<String, Object> values : jdbc.findNamedSql(sql, params)) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = values.get("c" + i);
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException | BusinessException e) {
			throw new IllegalStateException(e);
		} finally {
			jdbc.close();
		}
	}
}
