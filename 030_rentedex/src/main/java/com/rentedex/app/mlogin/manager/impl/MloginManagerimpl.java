/*
 * Passes each lookup straight to the MloginDao injected through setMloginDao, which must be set
 * before getDataByLoginname is called, and returns its string unchanged.
 */
package com.rentedex.app.mlogin.manager.impl;

import com.rentedex.app.mlogin.dao.MloginDao;
import com.rentedex.app.mlogin.manager.MloginManager;

public class MloginManagerimpl implements MloginManager{

	private MloginDao mloginDao;

	public MloginDao getMloginDao() {
		return mloginDao;
	}

	public void setMloginDao(MloginDao mloginDao) {
		this.mloginDao = mloginDao;
	}
	
	public String getDataByLoginname(String loginname)throws Exception{
		return mloginDao.getDataByLoginname(loginname);
	}
}
