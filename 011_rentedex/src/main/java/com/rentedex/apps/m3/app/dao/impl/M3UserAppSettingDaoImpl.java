/*
 * Stores one app-settings record per member, looked up by memberId. Reads return the first match
 * or null. Writes report success as a boolean: a non-null result from save, or at least one
 * affected row from update. deleteAll clears the whole table.
 */
package com.rentedex.apps.m3.app.dao.impl;

import com.rentedex.apps.m3.app.dao.M3UserAppSettingDao;
import com.rentedex.apps.m3.app.po.M3UserAppSettingPO;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3UserAppSettingDaoImpl extends BaseDao implements M3UserAppSettingDao
{

	@Override
	public boolean save(M3UserAppSettingPO m3UserAppSettingPO)
	{

		Object obj = DBAgent.save(m3UserAppSettingPO);
		return obj != null;
	}

	/**
	 * If several records share the memberId, the first one the query returns is used.
	 */
	@Override
	public M3UserAppSettingPO queryByMemberId(Long memberId) {
		Map<String,Object> params = new HashMap<String, Object>(1);
		params.put("memberId", memberId);
		List list = DBAgent.find("from M3UserAppSettingPO where memberId=:memberId", params);
		if(list != null && !list.isEmpty()) {
			return (M3UserAppSettingPO) list.get(0);
		}
		return null;
	}

	/**
	 * A null argument returns false without touching the database; otherwise the row must match
	 * both id and memberId for the result to be true.
	 */
	@Override
	public boolean update(M3UserAppSettingPO m3UserAppSettingPO)
	{
		if(m3UserAppSettingPO != null) {
			Map<String,Object> params = new HashMap<String, Object>(0);
			// Only settings and updateDate of the member's own record are written; memberId and other fields stay as stored.
			String hql = "update M3UserAppSettingPO set settings=:settings, updateDate=:updateDate where id=:id and memberId=:memberId";
			params.put("id", m3UserAppSettingPO.getId());
			params.put("memberId", m3UserAppSettingPO.getMemberId());
			params.put("settings", m3UserAppSettingPO.getSettings());
			params.put("updateDate", m3UserAppSettingPO.getUpdateDate());
			int row = DBAgent.bulkUpdate(hql, params);
			return row > 0;
		}
		return false;
	}

	/**
	 * There is no filter, so every member's settings record is removed.
	 */
	@Override
	public void deleteAll() {
		DBAgent.bulkUpdate("delete from M3UserAppSettingPO", new Object[]{});
	}
}
