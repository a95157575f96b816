/*
 * Implements manager-group persistence entirely through inherited BaseHibernateDao methods.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;

public class ZxBroadcastManagerGroupDaoImpl extends BaseHibernateDao<ZxBroadcastManagerGroup> implements ZxBroadcastManagerGroupDao {

	@Override
	public List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup(String key, Object value) {
		return findBy(key, value);
	}

	@Override
	public void saveAllUcBroadcastManagerGroup(List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups) {
		// Batch save uses the inherited saveAll, where the issue-scope DAO uses DBAgent.mergeAll.
		saveAll(zxBroadcastManagerGroups);

	}

	@Override
	public void deleteUcBroadcastManagerGroup(String key, Object value) {
		// Deletes every row whose property named by key equals value, passed as a single condition
		// pair.
		delete(new Object[][] { { key, value } });

	}

	@Override
	public List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup() {
		return getAll();
	}

}
