package com.rentedex.apps.lbs.dao.impl;

import com.rentedex.apps.lbs.dao.MLbsSupplierDao;
import com.rentedex.apps.lbs.po.MLbsSupplierBase;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

/**
 * The one stored map supplier: saving writes it under its id, loading takes the first stored.
 */
public class MLbsSupplierDaoImpl implements MLbsSupplierDao {

	@Override
	public void saveInfo(MLbsSupplierBase info) {
		DBAgent.saveOrUpdate(info);
	}

	@Override
	public MLbsSupplierBase getSupplier() {
		List<MLbsSupplierBase> list = DBAgent.find("from MLbsSupplierBase order by id");
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
