/*
 * Persists broadcast messages on the Hibernate base DAO. Listing and counting use the same HQL
 * filter, which leaves out messages whose status is 0. Save and update reject null before handing
 * off to the inherited methods.
 */
package com.rentedex.apps.zx.dao.littlebroadcast;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class ZxLittleBroadcastDaoImpl extends BaseHibernateDao<ZxDangMessage>
		implements ZxLittleBroadcastDao {

	@Override
	public List<ZxDangMessage> listTotalLittleBroadcast() {
		// This condition must match the one in getCount. initData checks the count before loading
		// this list.
		String hql = "from " + ZxDangMessage.class.getSimpleName()
				+ " where messageStatus != 0";
		return DBAgent.find(hql);
	}

	@Override
	public int getCount() {
		String hql = "from " + ZxDangMessage.class.getSimpleName()
				+ " where messageStatus != 0";
		// Counts with the same filter as the listing, so a positive count means the listing is not
		// empty.
		return DBAgent.count(hql);
	}

	@Override
	public void saveLittleBroadcast(ZxDangMessage littleBroadcast) {
		ZxPreconditions.checkNotNull(littleBroadcast);
		save(littleBroadcast);
	}

	@Override
	public void updateLittleBroadcast(ZxDangMessage littleBroadcast) {
		ZxPreconditions.checkNotNull(littleBroadcast);
		update(littleBroadcast);
	}
}
