/*
 * Stores group authorization records on the Hibernate base DAO. Operations for one group are keyed
 * on the groupId property. The batch insert and update reject a null list and do nothing for an
 * empty one.
 */
package com.rentedex.apps.zx.dao.groupauth;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuth;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;

public class ZxGroupAuthDaoImpl extends BaseHibernateDao<ZxGroupAuth> implements ZxGroupAuthDao {

	@Override
	public void insert(List<ZxGroupAuth> zxGroupAuths) {
		Preconditions.checkNotNull(zxGroupAuths);
		// An empty list returns without touching the database, but a null list has already thrown
		// above.
		if (!zxGroupAuths.isEmpty()) {
			savePatchAll(zxGroupAuths);
		}
	}

	@Override
	public List<ZxGroupAuth> listGroupAuth(Long groupId) {
		Preconditions.checkNotNull(groupId);
		return findBy("groupId", groupId);
	}

	@Override
	public void delete(Long groupId) {
		Preconditions.checkNotNull(groupId);
		// Deletes by the groupId property rather than by primary key, so one call can match
		// several records.
		delete(new String[] { "groupId" }, new Long[] { groupId });
	}

	@Override
	public List<ZxGroupAuth> listTotalGroupAuth() {
		// Returns every record of the entity, with no filter.
		return getAll();
	}

	@Override
	public void update(List<ZxGroupAuth> zxGroupAuths) {
		Preconditions.checkNotNull(zxGroupAuths);
		if (!zxGroupAuths.isEmpty()) {
			updatePatchAll(zxGroupAuths);
		}
	}
}
