/*
 * Saves and removes detail rows tied to one record id. Saving gives each detail a new generated id
 * and the given record id, then writes the whole list in one saveAll call. Deletion removes every
 * detail row whose recordid equals the argument.
 */
package com.rentedex.apps.cip.organization.dao.impl;

import com.rentedex.apps.cip.organization.dao.CipSynRecordDetailDao;
import com.rentedex.apps.cip.organization.po.CipSynRecordDetail;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;

import java.util.List;

public class CipSynRecordDetailDaoImpl extends BaseHibernateDao<Object> implements CipSynRecordDetailDao{

	@Override
	public void saveRecordDetails(List<CipSynRecordDetail> recordDetails,Long recordid) {
		// A null list saves nothing. An empty list still reaches saveAll.
		if(recordDetails == null) return;
		// 初始化id
		for (CipSynRecordDetail d : recordDetails) {
			if(d == null) continue;
			// Any id already on the detail is overwritten, so saving the same objects again gives
			// them new ids.
			d.setId(UUIDLong.longUUID());
			d.setRecordid(recordid);
		}
		DBAgent.saveAll(recordDetails);
	}

	@Override
	public void deleteSynRecordDetail(Long schemeId) {
		String sql ="delete from CipSynRecordDetail where recordid = ?";
		DBAgent.bulkUpdate(sql, new Object[]{schemeId});
	}

}
