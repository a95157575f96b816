/*
 * Reads and writes receiver rows of little broadcasts through HQL built from the entity's simple
 * class name. It lists receivers for a set of message ids, marks one member's unread rows as read
 * in a single bulk update, and saves receivers singly or in batch through the Hibernate base DAO.
 * Each method checks its argument first, so null or empty input fails before any database work.
 */
package com.rentedex.apps.zx.dao.littlebroadcast;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 〈小广播引擎接口数据解析〉
 *
 */
public class ZxLittleBroadcastReceiverDaoImpl extends BaseHibernateDao<ZxDangMessageReceiver>
		implements ZxLittleBroadcastReceiverDao {

	@Override
	public List<ZxDangMessageReceiver> listLittleBroadcastReceiver(Set<Long> messageIds) {
		ZxPreconditions.checkNotNull(messageIds);
		// An empty set is rejected here, before it can reach the in(...) clause; rows whose
		// memberStatus is 0 are left out of the result.
		Preconditions.checkState(!messageIds.isEmpty());
		String hql = "from " + ZxDangMessageReceiver.class.getSimpleName()
					 + " where messageId in(:messageIds) and memberStatus != 0";
		return DBAgent.find(hql, new HashMap<String, Object>(){{
			put("messageIds", messageIds);
		}});
	}

	@Override
	public void confirmLittleBroadcastStatus(Long currentMemberId) {
		ZxPreconditions.checkNotNull(currentMemberId);
		String hql = "update " + ZxDangMessageReceiver.class.getSimpleName()
					 + " set readStatus = 1 where readStatus = 0 and memberId = :memberId";
		DBAgent.bulkUpdate(hql, new HashMap<String, Object>(){{
			put("memberId", currentMemberId);
		}});
	}

	@Override
	public void saveLittleBroadcastReceivers(
			List<ZxDangMessageReceiver> zxDangMessageReceivers) {
		ZxPreconditions.checkNotNull(zxDangMessageReceivers);
		Preconditions.checkState(!zxDangMessageReceivers.isEmpty());
		this.savePatchAll(zxDangMessageReceivers);
	}

	@Override
	public void saveLittleBroadcastReceiver(
			ZxDangMessageReceiver zxDangMessageReceiver) {
		ZxPreconditions.checkNotNull(zxDangMessageReceiver);
		this.save(zxDangMessageReceiver);
	}

}
