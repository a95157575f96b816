/*
 * Implements ZxBroadcastManager persistence by delegating to BaseHibernateDao; unlike the issue
 * DAOs, it uses the inherited save and update rather than DBAgent.merge.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastManager;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;

public class ZxBroadcastManagerDaoImpl extends BaseHibernateDao<ZxBroadcastManager> implements ZxBroadcastManagerDao {

	@Override
	public void saveUcBroadcastManager(ZxBroadcastManager zxbroadcastmanager) {
		save(zxbroadcastmanager);
	}

	@Override
	public ZxBroadcastManager getUcBroadcastManager(String key, Object value) {
		// Returns one entity whose property named by key equals value; getucBroadcastManager runs
		// the same match but returns every matching row.
		return findUniqueBy(key, value);
	}

	@Override
	public void UpdateUcBroadcastManager(ZxBroadcastManager zxbroadcastmanager) {
		update(zxbroadcastmanager);

	}

	@Override
	public List<ZxBroadcastManager> getucBroadcastManager(String key, Object value) {
		return findBy(key, value);
	}

	@Override
	public List<ZxBroadcastManager> listUcBroadcastManager() {
		return getAll();
	}

}
