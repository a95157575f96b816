package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆统计Dao 实现类：用车按出车时间，维修、保险、年检、违章按各自的日期分时段统计；只统计已出车的申请
 */
public class AutoStcInfoDaoImpl extends BaseOfficeDao implements AutoStcInfoDao {

	private static final Log log = LogFactory.getLog(AutoStcInfoDaoImpl.class);

	/** 用车的统计列 */
	private static final List<String> APPLY_COLUMNS = Arrays.asList("apply.id-count", "apply.other_fee-sum", "apply.travel_mileage-sum",
			"apply.parking_fee-sum", "apply.cash_fee-sum", "apply.card_fee-sum", "apply.road_price-sum", "apply.washes_fee-sum",
			"apply.fuel_price-sum");

	/** 各表的统计日期 */
	private static final Map<String, String> DATE_COLUMNS = new LinkedHashMap<String, String>();

	static {
		DATE_COLUMNS.put("apply", "apply.apply_outtime");
		DATE_COLUMNS.put("rep", "rep.repair_time");
		DATE_COLUMNS.put("safety", "safety.insured_date");
		DATE_COLUMNS.put("inspection", "inspection.inspection_date");
		DATE_COLUMNS.put("illegal", "illegal.illegal_date");
	}

	/** 已出车的申请的状态 */
	private static final String OUT_STATES = "(" + AutoApplyState.outing.value + "," + AutoApplyState.remand.value + ","
			+ AutoApplyState.remanded.value + ")";

	@Override
	public List<LinkedHashMap<String, Object>> findAutoApplyNum(Map<String, Object> params, FlipInfo fi) {
		return byAuto(params, APPLY_COLUMNS, "zhbg_auto_apply apply on apply.apply_auto_id = auto.id and apply.state in " + OUT_STATES);
	}

	@Override
	public List<LinkedHashMap<String, Object>> findAutoRepNum(Map<String, Object> params, FlipInfo fi) {
		return byAuto(params, Arrays.asList("rep.id-count", "rep.repair_fee-sum"), "zhbg_auto_repair rep on rep.auto_info_id = auto.id");
	}

	@Override
	public List<LinkedHashMap<String, Object>> findAutosafety(Map<String, Object> params, FlipInfo fi) {
		return byAuto(params, Collections.singletonList("safety.insure_amount-sum"), "zhbg_auto_safety safety on safety.auto_info_id = auto.id");
	}

	@Override
	public List<LinkedHashMap<String, Object>> findAutoApplyByCondition(Map<String, Object> params, FlipInfo fi) {
		return byAuto(params, Collections.singletonList("inspection.inspection_fee-sum"),
				"zhbg_auto_inspection inspection on inspection.auto_info_id = auto.id");
	}

	@Override
	public List<LinkedHashMap<String, Object>> findApplyByDept(Map<String, Object> params, FlipInfo fi) {
		Map<String, Object> values = AutoStcSqlUtil.generateColumns(params, DATE_COLUMNS, APPLY_COLUMNS);
		StringBuilder sql = new StringBuilder("select apply.apply_dept as unit_id, ").append(values.remove("sql"));
		sql.append(" from zhbg_auto_apply apply where apply.state in ").append(OUT_STATES).append(" and apply.apply_auto_id in (:autoIds)");
		sql.append(" group by apply.apply_dept");
		values.put("autoIds", params.get("autoIds"));
		return exeSql(sql, values);
	}

	@Override
	public List<LinkedHashMap<String, Object>> findApplyByMember(Map<String, Object> params, FlipInfo fi) {
		Map<String, Object> values = AutoStcSqlUtil.generateColumns(params, DATE_COLUMNS, APPLY_COLUMNS);
		StringBuilder sql = new StringBuilder("select apply.apply_user as user_id, apply.apply_dept as dept_id, ").append(values.remove("sql"));
		sql.append(" from zhbg_auto_apply apply where apply.state in ").append(OUT_STATES).append(" and apply.apply_auto_id in (:autoIds)");
		sql.append(" and apply.apply_user in (:memberIds) group by apply.apply_user, apply.apply_dept");
		values.put("autoIds", params.get("autoIds"));
		values.put("memberIds", params.get("memberIds"));
		return exeSql(sql, values);
	}

	@Override
	public List<LinkedHashMap<String, Object>> findApplyByDriver(Map<String, Object> params, FlipInfo fi) {
		Map<String, Object> values = AutoStcSqlUtil.generateColumns(params, DATE_COLUMNS,
				Arrays.asList("apply.id-count", "apply.travel_mileage-sum"));
		StringBuilder sql = new StringBuilder("select apply.apply_driver as driver_id, max(driver.member_name) as driver_name, ")
				.append(values.remove("sql"));
		sql.append(" from zhbg_auto_apply apply left join zhbg_auto_driver driver on driver.id = apply.apply_driver");
		sql.append(" where apply.state in ").append(OUT_STATES).append(" and apply.apply_driver is not null and apply.apply_auto_id in (:autoInfoIds)");
		values.put("autoInfoIds", params.get("autoInfoIds"));
		if (params.get("driverId") != null) {
			sql.append(" and apply.apply_driver in (:driverId)");
			values.put("driverId", params.get("driverId"));
		}
		sql.append(" group by apply.apply_driver");
		return exeSql(sql, values);
	}

	@Override
	public List<LinkedHashMap<String, Object>> findApplyByDriverIllegal(Map<String, Object> params, FlipInfo fi) {
		Map<String, Object> values = AutoStcSqlUtil.generateColumns(params, DATE_COLUMNS, Collections.singletonList("illegal.id-count"));
		StringBuilder sql = new StringBuilder("select illegal.auto_driver_id as driver_id, ").append(values.remove("sql"));
		sql.append(" from zhbg_auto_illegal illegal where illegal.auto_driver_id is not null and illegal.auto_info_id in (:autoInfoIds)");
		values.put("autoInfoIds", params.get("autoInfoIds"));
		if (params.get("driverId") != null) {
			sql.append(" and illegal.auto_driver_id in (:driverId)");
			values.put("driverId", params.get("driverId"));
		}
		if (Boolean.TRUE.equals(params.get("isIlleagal"))) {
			sql.append(" and illegal.illegal_flag = 1");
		}
		sql.append(" group by illegal.auto_driver_id");
		return exeSql(sql, values);
	}

	/** 每辆车（autoInfoId）一行：auto_id、auto_num 与所连表的统计列 */
	private List<LinkedHashMap<String, Object>> byAuto(Map<String, Object> params, List<String> columns, String join) {
		Map<String, Object> values = AutoStcSqlUtil.generateColumns(params, DATE_COLUMNS, columns);
		StringBuilder sql = new StringBuilder("select auto.id as auto_id, max(auto.auto_num) as auto_num, ").append(values.remove("sql"));
		sql.append(" from zhbg_auto_info auto left join ").append(join);
		if (params.get("autoInfoId") != null) {
			sql.append(" where auto.id in (:autoInfoId)");
			values.put("autoInfoId", params.get("autoInfoId"));
		}
		sql.append(" group by auto.id");
		return exeSql(sql, values);
	}

	private List<LinkedHashMap<String, Object>> exeSql(StringBuilder sql, Map<String, Object> values) {
		JDBCAgent agent = new JDBCAgent(true);
		try {
			agent.executeNamedSql(sql.toString(), values);
			return agent.resultSetToList();
		} catch (Exception e) {
			log.error("", e);
			throw new RuntimeException(e);
		} finally {
			agent.close();
		}
	}
}
