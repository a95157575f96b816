/*
 * Saves and reads the location service supplier record through MLbsSupplierDao, which is injected
 * by a setter.
 */
package com.rentedex.apps.lbs.manager.impl;

import com.rentedex.apps.lbs.dao.MLbsSupplierDao;
import com.rentedex.apps.lbs.manager.MLbsSupplierManager;
import com.rentedex.apps.lbs.po.MLbsSupplierBase;

import java.util.Map;

public class MLbsSupplierManagerImpl implements MLbsSupplierManager{
	
	private MLbsSupplierDao mLbsSupplierDao;
	
	/**
	 * id and type must arrive as strings in params. A missing or non-numeric value makes parsing
	 * throw NumberFormatException, which is rethrown as IllegalArgumentException with the cause
	 * kept.
	 */
	@Override
	public void saveInfo(Map<String, Object> params) {
		MLbsSupplierBase base=new MLbsSupplierBase();
		try{
			base.setId(Long.parseLong((String)params.get("id")));
			base.setType(Integer.parseInt((String)params.get("type")));
			mLbsSupplierDao.saveInfo(base);
		}catch(NumberFormatException e){
			throw new IllegalArgumentException("Invalid supplier id or type", e);
		}
	}
	
	@Override
	public MLbsSupplierBase getSupplier(){
		return mLbsSupplierDao.getSupplier();
	}

	public MLbsSupplierDao getmLbsSupplierDao() {
		return mLbsSupplierDao;
	}

	public void setmLbsSupplierDao(MLbsSupplierDao mLbsSupplierDao) {
		this.mLbsSupplierDao = mLbsSupplierDao;
	}

}
