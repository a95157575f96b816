/*
 * Passes both mapping operations straight to the injected DAO, which does the lookup and the
 * insert-or-update, and lets its exceptions reach the caller unchanged.
 */
package com.rentedex.apps.allinone.manager;

import com.rentedex.apps.allinone.dao.IU8AioUserMappingDao;
import com.rentedex.apps.u8.po.U8AioUserMappingBean;

public class U8AioUserMappingManagerImpl implements IU8AioUserMappingManager {
	/**
	 * Must be set through setU8AioUserMappingDao before either operation runs; while it is null,
	 * both operations throw NullPointerException.
	 */
	private IU8AioUserMappingDao u8AioUserMappingDao;

	public U8AioUserMappingBean getU8AioMappingByUserId(Long userId)
			throws Exception {
		try {
			return this.u8AioUserMappingDao.getU8AioMappingByUserId(userId);
		} catch (Exception e) {
			throw e;
		}
	}

	public void saveU8AioMapping(U8AioUserMappingBean bean) throws Exception {
		try {
			this.u8AioUserMappingDao.saveU8AioMapping(bean);
		} catch (Exception e) {
			throw e;
		}
	}
	public IU8AioUserMappingDao getU8AioUserMappingDao() {
		return u8AioUserMappingDao;
	}

	public void setU8AioUserMappingDao(IU8AioUserMappingDao userMappingDao) {
		u8AioUserMappingDao = userMappingDao;
	}
}
