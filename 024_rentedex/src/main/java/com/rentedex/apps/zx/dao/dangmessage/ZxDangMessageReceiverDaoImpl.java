/*
 * Maps the receiver contract onto the Hibernate base DAO. Batch save and update helpers handle
 * lists, while DBAgent runs the in-list query and the bulk HQL update.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 接受人dao

 */
public class ZxDangMessageReceiverDaoImpl extends BaseHibernateDao<ZxDangMessageReceiver> implements ZxDangMessageReceiverDao {

	@Override
	public List<ZxDangMessageReceiver> listZxDangMessageReceiver() {
		return getAll();
	}

	@Override
	public List<ZxDangMessageReceiver> listNewestZxDangMessageReceiver(
			Set<Long> messageIds) {
		// A null set is rejected before the in-list query is built.
		ZxPreconditions.checkNotNull(messageIds);
		String sql = "from ZxDangMessageReceiver where messageId in(:messageIds)";
		Map<String, Object> param = Maps.newHashMap();
		param.put("messageIds", messageIds);
		return DBAgent.find(sql, param);
	}

	@Override
	public void savezxDangMessageReceivers(
			List<ZxDangMessageReceiver> zxMessageReceivers) {
		ZxPreconditions.checkNotNull(zxMessageReceivers);
		// Both list methods reject a null list through ZxPreconditions and an empty list through
		// Guava's checkState, which throws IllegalStateException. Callers must therefore skip the
		// call when there is nothing to write.
		Preconditions.checkState(!zxMessageReceivers.isEmpty());
		savePatchAll(zxMessageReceivers);
	}

	@Override
	public void updateZxDangMessageReceiver(Map<String, Object> param) {
		ZxPreconditions.checkNotNull(param);
		// Moves every receiver of oldMessageId to newMessageId in a single statement, and the map
		// must hold both keys. For example, old 10 and new 25 move all receivers of message 10 to
		// message 25.
		String sql = "update ZxDangMessageReceiver set messageId = :newMessageId where messageId = :oldMessageId";
		DBAgent.bulkUpdate(sql, param);
	}

	@Override
	public void updateZxDangMessageReceiver(ZxDangMessageReceiver zxMessageReceiver) {
		ZxPreconditions.checkNotNull(zxMessageReceiver);
		// Single-entity update, alongside the list and bulk overloads.
		update(zxMessageReceiver);
	}
	
	@Override
	public void updateZxDangMessageReceiver(List<ZxDangMessageReceiver> zxMessageReceivers) {
		ZxPreconditions.checkNotNull(zxMessageReceivers);
		Preconditions.checkState(!zxMessageReceivers.isEmpty());
		// Unlike the bulk update above, this writes each given entity, so only the listed
		// receivers change.
		updatePatchAll(zxMessageReceivers);
	}

	@Override
	public void savezxDangMessageReceivers(ZxDangMessageReceiver zxMessageReceiver) {
		ZxPreconditions.checkNotNull(zxMessageReceiver);
		// Single-receiver insert; there is no emptiness check here, only the null check.
		save(zxMessageReceiver);
	}

}
