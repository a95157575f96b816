package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 办公设备统计Dao 实现类：按领出（type 0）与归还（type 1）记录统计
 */
public class AssetStcInfoDaoImpl extends BaseOfficeDao implements AssetStcInfoDao {

	private static final Log log = LogFactory.getLog(AssetStcInfoDaoImpl.class);

	@Override
	public List<LinkedHashMap<String, Object>> find(Map<String, Object> params) {
		boolean member = "member".equals(String.valueOf(params.get("queryType")));
		Map<String, Object> values = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("select ");
		sql.append(member ? "applys.apply_user as apply_user, applys.apply_dept as apply_dept" : "applys.apply_dept as apply_dept");
		int i = 0;
		for (String type : String.valueOf(params.get("assetTypes")).split(",")) {
			if (!type.matches("\\w+")) {
				continue;
			}
			sql.append(", sum(case when info.asset_type = :type").append(i).append(" and logs.type = 0 then logs.amount else 0 end) as x")
					.append(type).append("type");
			sql.append(", sum(case when info.asset_type = :type").append(i).append(" and logs.type = 1 then logs.amount else 0 end) as x")
					.append(type).append("type_1");
			values.put("type" + i++, type);
		}
		sql.append(" from zhbg_asset_apply applys join zhbg_asset_info info on applys.asset_info_id = info.id");
		sql.append(" join zhbg_asset_handle_log logs on logs.asset_apply_id = applys.id");
		where(sql, params, values, member);
		sql.append(member ? " group by applys.apply_user, applys.apply_dept" : " group by applys.apply_dept");
		return exeSql(sql, values);
	}

	@Override
	public List<LinkedHashMap<String, Object>> findByApply(Map<String, Object> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("select applys.id as apply_id, max(info.asset_num) as asset_num, max(info.asset_name) as asset_name,");
		sql.append(" max(info.asset_brand) as asset_brand, max(info.asset_model) as asset_model, max(info.asset_desc) as asset_desc,");
		sql.append(" sum(case when logs.type = 0 then logs.amount else 0 end) as amount0,");
		sql.append(" sum(case when logs.type = 1 then logs.amount else 0 end) as amount1,");
		sql.append(" max(applys.apply_date) as apply_date, max(applys.apply_dept) as apply_dept, max(applys.apply_user) as apply_user");
		sql.append(" from zhbg_asset_apply applys join zhbg_asset_info info on applys.asset_info_id = info.id");
		sql.append(" join zhbg_asset_handle_log logs on logs.asset_apply_id = applys.id");
		where(sql, params, values, "member".equals(String.valueOf(params.get("queryType"))));
		sql.append(" group by applys.id order by max(applys.apply_date) desc");
		return exeSql(sql, values);
	}

	/** 条件：本单位的申请、未删除，管理的设备（assetInfoIds），选定的人员或部门（entityIds），申请时间在 startTime 与 endTime 之间 */
	private void where(StringBuilder sql, Map<String, Object> params, Map<String, Object> values, boolean member) {
		sql.append(" where applys.start_account_id = :accountId and applys.state <> :deleteState");
		values.put("accountId", AppContext.currentAccountId());
		values.put("deleteState", AssetApplyState.delete.value);
		if (params.get("assetInfoIds") != null) {
			sql.append(" and info.id in (:assetInfoIds)");
			values.put("assetInfoIds", params.get("assetInfoIds"));
		}
		if (params.get("entityIds") != null) {
			sql.append(member ? " and applys.apply_user in (:entityIds)" : " and applys.apply_dept in (:entityIds)");
			values.put("entityIds", params.get("entityIds"));
		}
		if (params.get("startTime") != null && Strings.isNotBlank(params.get("startTime").toString())) {
			sql.append(" and applys.apply_date >= :startTime");
			values.put("startTime", Datetimes.parse(params.get("startTime").toString()));
		}
		if (params.get("endTime") != null && Strings.isNotBlank(params.get("endTime").toString())) {
			sql.append(" and applys.apply_date <= :endTime");
			values.put("endTime", Datetimes.parse(params.get("endTime").toString()));
		}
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
