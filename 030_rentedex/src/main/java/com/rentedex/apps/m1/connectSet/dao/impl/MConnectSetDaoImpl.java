package com.rentedex.apps.m1.connectSet.dao.impl;

import com.rentedex.apps.m1.connectSet.dao.MConnectSetDao;
import com.rentedex.apps.m1.connectSet.po.MConnectSet;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

/**
 * The one stored connection setting: an update replaces the stored row, a null row leaves none (setting 0).
 */
public class MConnectSetDaoImpl implements MConnectSetDao {

	@Override
	public MConnectSet getSet() {
		List<MConnectSet> list = DBAgent.find("from MConnectSet order by updatedate desc");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void update(MConnectSet po) {
		DBAgent.bulkUpdate("delete from MConnectSet");
		if (po != null) {
			DBAgent.save(po);
		}
	}
}
