/*
 * Implements department saving by passing each call straight to the injected WechatDepartmentDao,
 * which must be set through its setter before saveOrUpdate runs; no checks or caching are added.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.WechatDepartmentDao;
import com.rentedex.apps.weixin.po.WechatDepartment;

public class WechatDepartmentManagerImpl implements WechatDepartmentManager {

	private WechatDepartmentDao wechatDepartmentDao;

	public void setWechatDepartmentDao(WechatDepartmentDao wechatDepartmentDao) {
		this.wechatDepartmentDao = wechatDepartmentDao;
	}
	
	@Override
	public void saveOrUpdate(WechatDepartment wechatDepartment) {
		wechatDepartmentDao.saveOrUpdate(wechatDepartment);
	}

}
