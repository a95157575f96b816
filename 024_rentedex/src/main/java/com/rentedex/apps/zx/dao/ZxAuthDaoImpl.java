/*
 * Implements ZxAuthUser persistence with DBAgent merge, find and bulk-update calls, and uses the
 * inherited delete to clear all rows.
 */
package com.rentedex.apps.zx.dao;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.po.ZxAuthUser;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;

public class ZxAuthDaoImpl extends BaseHibernateDao<ZxAuthUser> implements ZxAuthDao {

	@Override
	public void save(List<ZxAuthUser> zxAuthUsers) {
		// A null or empty list is ignored, so no merge call is made.
		if (zxAuthUsers!=null&&!zxAuthUsers.isEmpty()) {
			DBAgent.mergeAll(zxAuthUsers);
		}
	}

	@Override
	public void save(ZxAuthUser zxAuthUser) {
		// Unlike the list overload, a null single user fails here instead of being skipped.
		Preconditions.checkNotNull(zxAuthUser);
		DBAgent.merge(zxAuthUser);
	}

	@Override
	public List<ZxAuthUser> getAllZxAuthUser() {
		StringBuilder hqlBuilder = new StringBuilder();
		hqlBuilder.append("from ");
		hqlBuilder.append(ZxAuthUser.class.getSimpleName());
		// The query has no where clause and an empty parameter map, so every stored row is
		// returned.
		return DBAgent.find(hqlBuilder.toString(),new HashMap());
	}

	@Override
	public void deleteAuthedUser(Long userId) {
		StringBuilder sb = new StringBuilder();
        sb.append("delete from ");
        // The entity is named by its fully qualified class name here, and the single positional
        // parameter binds userId.
        sb.append(ZxAuthUser.class.getName());
        sb.append(" where USER_ID = ?");
        DBAgent.bulkUpdate(sb.toString(), new Object[]{userId});
	}

	@Override
	public void resetAuthUser() {
		this.delete(ZxAuthUser.class, (Object[][]) null);
	}

}
