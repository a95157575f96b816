package com.rentedex.apps.cip.organization.dao.impl;

import com.rentedex.apps.cip.organization.dao.CipSynRecordDao;
import com.rentedex.apps.cip.organization.po.CipSynRecord;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CipSynRecordDaoImpl implements CipSynRecordDao {

	@Override
	public int findRecord(Long directoryId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", directoryId);
		return DBAgent.count("from CipSynRecord where id=:id", params);
	}

	@Override
	public void updateRecord(CipSynRecord cipSynRecord) {
		DBAgent.update(cipSynRecord);
	}

	/**
	 * The latest record of this sync type, null where there is none.
	 */
	@Override
	public CipSynRecord getTimeStampInfo(int schemeId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("syntype", schemeId);
		List<CipSynRecord> list = DBAgent.find("from CipSynRecord where syntype=:syntype order by dt desc", params);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void saveRecord(CipSynRecord cipSynRecord) {
		DBAgent.save(cipSynRecord);
	}

}
