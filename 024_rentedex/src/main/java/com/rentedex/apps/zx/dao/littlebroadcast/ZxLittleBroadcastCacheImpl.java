/*
 * Keeps four cache maps indexing broadcast messages: messages by id, each member's receiver rows
 * keyed by message id, the member ids receiving each message, and per-member sets of sent (1) and
 * received (2) message ids. init must run first to obtain the maps; initData then fills them from
 * the two DAOs. The batch helpers read a map out with toMap, merge rows into it and write it back
 * with putAll. Single-item saves reuse these helpers. Read marking and receiver deletion change
 * stored values in place, then call notifyUpdate for the affected key.
 */
package com.rentedex.apps.zx.dao.littlebroadcast;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.zx.dao.dangmessage.ZxDangMessageCache;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

public class ZxLittleBroadcastCacheImpl implements ZxLittleBroadcastCache {

	/**
	 * Set by setters. Only initData reads through these two DAOs.
	 */
	private ZxLittleBroadcastDao zxLittleBroadcastDao;
	private ZxLittleBroadcastReceiverDao zxLittleBroadcastReceiverDao;

	private static final Log log = CtpLogFactory
			.getLog(ZxLittleBroadcastCacheImpl.class);

	public void setZxLittleBroadcastDao(
			ZxLittleBroadcastDao zxLittleBroadcastDao) {
		this.zxLittleBroadcastDao = zxLittleBroadcastDao;
	}

	public void setZxLittleBroadcastReceiverDao(
			ZxLittleBroadcastReceiverDao zxLittleBroadcastReceiverDao) {
		this.zxLittleBroadcastReceiverDao = zxLittleBroadcastReceiverDao;
	}

	// littleBroadcast的Cache。其的Key为littleBroadcast的messageId;
	// Value为littleBroadcast
	private CacheMap<Long, ZxDangMessage> littleBroadcastCache = null;

	// littleBroadcastReceiver的Cache。其key为messageReceiver的memberId。
	// Value是由littleBroadcast messageId与messageReceiver为实体构成
	// 即为应当以memberId为键值的map的格式存储。
	private CacheMap<Long, HashMap<Long, ZxDangMessageReceiver>> littleBroadcastReceiverCache = null;

	// littleBroadcast的receiver的Cache，其key为littleBroadcast的messageId；
	// value为收到该littleBroadcast的员工的id集合
	private CacheMap<Long, HashSet<Long>> toReceiverCache = null;

	// 发出和收到的littleBroadcast的Cache,其key为memberId;
	// value以1（发出）和2（收到）为键，值为对应littleBroadcast的messageId集合
	private CacheMap<Long, HashMap<Integer, HashSet<Long>>> toLittleBroadcastCache = null;

	/**
	 * Obtains each map from the factory registered for ZxDangMessageCache. A map is created when
	 * the factory has none under that name or this field is still null. A repeat call with both
	 * present keeps the existing map.
	 */
	@Override
	public void init() {
		CacheAccessable factory = CacheFactory
				.getInstance(ZxDangMessageCache.class);

		if (!factory.isExist("littleBroadcastCache") || null == littleBroadcastCache) {
			littleBroadcastCache = factory.<Long, ZxDangMessage> createMap(
					"littleBroadcastCache");
		}
		if (!factory.isExist("littleBroadcastReceiverCache") || null == littleBroadcastReceiverCache) {
			littleBroadcastReceiverCache = factory
					.<Long, HashMap<Long, ZxDangMessageReceiver>> createMap(
							"littleBroadcastReceiverCache");
		}
		if (!factory.isExist("toReceiverCache") || null == toReceiverCache) {
			toReceiverCache = factory.<Long, HashSet<Long>> createMap(
					"toReceiverCache");
		}
		if (!factory.isExist("toLittleBroadcastCache") || null == toLittleBroadcastCache) {
			toLittleBroadcastCache = factory
					.<Long, HashMap<Integer, HashSet<Long>>> createMap(
							"toLittleBroadcastCache");
		}
	}

	/**
	 * Loads only when the count is positive, so an empty table leaves the maps untouched. Messages
	 * go in first. Their ids then drive a single receiver query, and that one receiver list feeds
	 * all three receiver indexes.
	 */
	@Override
	public void initData() {
		if (zxLittleBroadcastDao.getCount() > 0) {
			List<ZxDangMessage> totalLittleBroadcasts = zxLittleBroadcastDao
					.listTotalLittleBroadcast();
			
			batchOperateLittleBroadcast(totalLittleBroadcasts);
			Set<Long> totalLittleBroadcastIds = Sets.newHashSet();
			for (ZxDangMessage msg : totalLittleBroadcasts) {
				totalLittleBroadcastIds.add(msg.getId());
			}
			List<ZxDangMessageReceiver> totalLittleBroadcastReceivers = zxLittleBroadcastReceiverDao
					.listLittleBroadcastReceiver(totalLittleBroadcastIds);
			batchOperateLittleBroadcastReceiver(totalLittleBroadcastReceivers);
			batchOperateToReceiver(totalLittleBroadcastReceivers);
			batchOperateToLittleBroadcast(totalLittleBroadcasts,
					totalLittleBroadcastReceivers);
		}
	}

	/**
	 * Puts each message into the map read from the cache, keyed by id; a later message with the
	 * same id replaces an earlier one. The whole map is then written back, so cached messages
	 * absent from the list remain.
	 */
	private void batchOperateLittleBroadcast(
			List<ZxDangMessage> totalLittleBroadcasts) {
		Map<Long, ZxDangMessage> messagesById = littleBroadcastCache.toMap();
		for (ZxDangMessage msg : totalLittleBroadcasts) {
			messagesById.put(msg.getId(), msg);
		}
		littleBroadcastCache.putAll(messagesById);
	}

	/**
	 * Groups receiver rows by member, then by message id inside that member, creating the inner
	 * map the first time a member appears. For example, rows (member 7, message 3) and (member 7,
	 * message 5) give 7 -> {3, 5}.
	 */
	private void batchOperateLittleBroadcastReceiver(
			List<ZxDangMessageReceiver> totalLittleBroadcastReceivers) {
		Map<Long, HashMap<Long, ZxDangMessageReceiver>> receiversByMember = littleBroadcastReceiverCache
				.toMap();
		HashMap<Long, ZxDangMessageReceiver> memberReceivers;
		for (ZxDangMessageReceiver msgReceiver : totalLittleBroadcastReceivers) {
			if (receiversByMember.containsKey(msgReceiver.getMemberId())) {
				memberReceivers = receiversByMember.get(msgReceiver.getMemberId());
			} else {
				memberReceivers = Maps.newHashMap();
				receiversByMember.put(msgReceiver.getMemberId(), memberReceivers);
			}
			memberReceivers.put(msgReceiver.getMessageId(), msgReceiver);
		}
		littleBroadcastReceiverCache.putAll(receiversByMember);
	}

	/**
	 * Builds the reverse index from message id to receiving member ids. Because the values are
	 * sets, a member listed twice for one message counts once.
	 */
	private void batchOperateToReceiver(
			List<ZxDangMessageReceiver> totalLittleBroadcastReceivers) {
		Map<Long, HashSet<Long>> receiverIdsByMessage = toReceiverCache.toMap();
		for (ZxDangMessageReceiver msgReceiver : totalLittleBroadcastReceivers) {
			if (receiverIdsByMessage.containsKey(msgReceiver.getMessageId())) {
				HashSet<Long> receiverIds = receiverIdsByMessage
						.get(msgReceiver.getMessageId());
				receiverIds.add(msgReceiver.getMemberId());
			} else {
				HashSet<Long> receiverIds = Sets.newHashSet();
				receiverIds.add(msgReceiver.getMemberId());
				receiverIdsByMessage.put(msgReceiver.getMessageId(), receiverIds);
			}
		}
		toReceiverCache.putAll(receiverIdsByMessage);
	}

	/**
	 * Files each message's id under its creator with key 1. Files each receiver row's message id
	 * under the receiving member with key 2. For example, message 9 from member 4 sent to member 6
	 * gives 4 -> {1: {9}} and 6 -> {2: {9}}. A null message list skips the sent side entirely.
	 */
	private void batchOperateToLittleBroadcast(
			List<ZxDangMessage> totalLittleBroadcasts,
			List<ZxDangMessageReceiver> totalLittleBroadcastReceivers) {
		Map<Long, HashMap<Integer, HashSet<Long>>> idsByMember = toLittleBroadcastCache
				.toMap();
		HashMap<Integer, HashSet<Long>> idsByType;
		HashSet<Long> messageIds;
		if (null != totalLittleBroadcasts) {
			for (ZxDangMessage msg : totalLittleBroadcasts) {
				if (idsByMember.containsKey(msg.getCreatorId())) {
					idsByType = idsByMember.get(msg.getCreatorId());
				} else {
					idsByType = Maps.newHashMap();
					idsByMember.put(msg.getCreatorId(), idsByType);
				}
				// 1为发出的littleBroadcast
				if (idsByType.containsKey(1)) {
					messageIds = idsByType.get(1);
				} else {
					messageIds = Sets.newHashSet();
					idsByType.put(1, messageIds);
				}
				messageIds.add(msg.getId());
			}
		}
		for (ZxDangMessageReceiver msgReceiver : totalLittleBroadcastReceivers) {
			if (idsByMember.containsKey(msgReceiver.getMemberId())) {
				idsByType = idsByMember.get(msgReceiver.getMemberId());
			} else {
				idsByType = Maps.newHashMap();
				idsByMember.put(msgReceiver.getMemberId(), idsByType);
			}
			// 2为收到的littleBroadcast
			if (idsByType.containsKey(2)) {
				messageIds = idsByType.get(2);
			} else {
				messageIds = Sets.newHashSet();
				idsByType.put(2, messageIds);
			}
			messageIds.add(msgReceiver.getMessageId());
		}
		toLittleBroadcastCache.putAll(idsByMember);
	}

	/**
	 * Receiver-only form that updates just the received (2) side.
	 */
	private void batchOperateToLittleBroadcast(
			List<ZxDangMessageReceiver> totalLittleBroadcastReceivers) {
		batchOperateToLittleBroadcast(null, totalLittleBroadcastReceivers);
	}

	/**
	 * Looks up the message ids for this member and type, where 1 means sent and 2 means received.
	 * Each id is then resolved through the message cache. The order follows set iteration, not
	 * creation time.
	 */
	@Override
	public List<ZxDangMessage> listLittleBroadcasts(Long currentMemberId,
			int dangMessageType) {
		List<ZxDangMessage> littleBroadcasts = Lists.newArrayList();
		Set<Long> littleBroadcastIds = listLittleBroadcastIds(currentMemberId,
				dangMessageType);
		for (Long littleBroadcastId : littleBroadcastIds) {
			littleBroadcasts.add(littleBroadcastCache.get(littleBroadcastId));
		}
		return littleBroadcasts;
	}

	/**
	 * Returns the stored set itself when present, otherwise a new empty set, so an unknown member
	 * or type yields an empty list. The type is boxed to Integer, matching the Integer keys 1 and
	 * 2.
	 */
	private Set<Long> listLittleBroadcastIds(Long currentMemberId,
			Integer dangMessageType) {
		ZxPreconditions.checkNotNull(currentMemberId, dangMessageType);
		HashMap<Integer, HashSet<Long>> idsByType = toLittleBroadcastCache
				.get(currentMemberId);
		HashSet<Long> messageIds;
		if (null != idsByType) {
			messageIds = idsByType.get(dangMessageType);
			if (null != messageIds) {
				return messageIds;
			}
		}
		return Sets.newHashSet();
	}

	/**
	 * Walks the message's receiving members and fetches each one's row for this message, counting
	 * rows whose read status is 1. Every member in the reverse index must have a row for the
	 * message in the receiver map.
	 */
	@Override
	public int getReadReceiverSize(Long littleBroadcastId) {
		int size = 0;

		HashSet<Long> memberIds = toReceiverCache.get(littleBroadcastId);
		ZxDangMessageReceiver littleBroadcastReceiver;
		HashMap<Long, ZxDangMessageReceiver> memberReceivers;

		for (Long memberId : memberIds) {
			memberReceivers = littleBroadcastReceiverCache.get(memberId);
			littleBroadcastReceiver = memberReceivers.get(littleBroadcastId);
			// 1为已读
			if (littleBroadcastReceiver.getReadStatus().intValue() == 1) {
				size++;
			}
		}
		return size;
	}

	@Override
	public int getReceiverSize(Long littleBroadcastId) {
		// The number of distinct members that received the message.
		return toReceiverCache.get(littleBroadcastId).size();
	}

	@Override
	public List<ZxDangMessageReceiver> listLittleBroadcastReceivers(
			Long littleBroadcastId) {
		// Collects one receiver row per member in the message's reverse-index set.
		HashSet<Long> memberIds = toReceiverCache.get(littleBroadcastId);
		List<ZxDangMessageReceiver> zxDangMessageReceivers = Lists
				.newArrayList();
		HashMap<Long, ZxDangMessageReceiver> memberReceivers;
		for (Long memberId : memberIds) {
			memberReceivers = littleBroadcastReceiverCache.get(memberId);
			zxDangMessageReceivers.add(memberReceivers.get(littleBroadcastId));
		}
		return zxDangMessageReceivers;
	}

	/**
	 * Takes the member's received message ids (key 2) and keeps the rows whose read status is 0.
	 * It returns an empty list when the member has no entry or no received messages.
	 */
	private List<ZxDangMessageReceiver> listUnreadLittleBroadcastReceivers(
			Long currentMemberId) {
		List<ZxDangMessageReceiver> zxDangMessageReceivers = Lists
				.newArrayList();
		HashMap<Integer, HashSet<Long>> tempDangMessage;
		HashSet<Long> littleBroadcasts;
		HashMap<Long, ZxDangMessageReceiver> memberReceivers;
		ZxDangMessageReceiver msgReceiver;
		tempDangMessage = toLittleBroadcastCache.get(currentMemberId);
		if (null == tempDangMessage) {
			return zxDangMessageReceivers;
		}
		littleBroadcasts = tempDangMessage.get(2);
		if(null == littleBroadcasts || littleBroadcasts.isEmpty()){
			return zxDangMessageReceivers;
		}
		for (Long littleBroadcastId : littleBroadcasts) {
			memberReceivers = littleBroadcastReceiverCache.get(currentMemberId);
			msgReceiver = memberReceivers.get(littleBroadcastId);
			// 0为未读
			if (msgReceiver.getReadStatus().intValue() == 0) {
				zxDangMessageReceivers.add(msgReceiver);
			}
		}
		return zxDangMessageReceivers;
	}

	@Override
	public void confirmLittleBroadcastStatus(Long currentMemberId) {
		// Sets read status 1 on every unread row of the member. The rows are changed inside the
		// cached inner map, then notifyUpdate is called once for the member key.
		List<ZxDangMessageReceiver> zxDangMessageReceivers = listUnreadLittleBroadcastReceivers(currentMemberId);
		if(null == zxDangMessageReceivers || zxDangMessageReceivers.isEmpty()){
			return;
		}
		HashMap<Long, ZxDangMessageReceiver> memberReceivers;
		for (ZxDangMessageReceiver msgReceiver : zxDangMessageReceivers) {
			msgReceiver.setReadStatus(1);
			memberReceivers = littleBroadcastReceiverCache.get(currentMemberId);
			memberReceivers.put(msgReceiver.getMessageId(), msgReceiver);
		}
		littleBroadcastReceiverCache.notifyUpdate(currentMemberId);
		return;
	}

	@Override
	public void saveLittleBroadcast(ZxDangMessage message) {
		ZxPreconditions.checkNotNull(message);
		littleBroadcastCache.put(message.getId(), message);
	}

	@Override
	public void saveLittleBroadcastReceiver(ZxDangMessage message,
			List<ZxDangMessageReceiver> littleBroadcastReceivers) {
		batchOperateLittleBroadcastReceiver(littleBroadcastReceivers);
		batchOperateToReceiver(littleBroadcastReceivers);
		batchOperateToLittleBroadcast(Lists.newArrayList(message), littleBroadcastReceivers);
		return;
	}

	@Override
	public void saveLittleBroadcastReceiver(
			ZxDangMessageReceiver littleBroadcastReceiver) {
		ZxPreconditions.checkNotNull(littleBroadcastReceiver);
		batchOperateLittleBroadcastReceiver(Lists.newArrayList(littleBroadcastReceiver));
		batchOperateToReceiver(Lists.newArrayList(littleBroadcastReceiver));
		batchOperateToLittleBroadcast(Lists.newArrayList(littleBroadcastReceiver));
		return;
	}

	@Override
	public ZxDangMessage getLittleBroadcast(Long id) {
		ZxPreconditions.checkNotNull(id);
		return littleBroadcastCache.get(id);
	}

	@Override
	public void updateLittleBroadcast(ZxDangMessage updateLittleBroadcast) {
		ZxPreconditions.checkNotNull(updateLittleBroadcast);
		littleBroadcastCache.put(updateLittleBroadcast.getId(), updateLittleBroadcast);
	}

	/**
	 * Unlinks a message from all receiver indexes. For each receiving member it drops the row and
	 * the received id, then calls notifyUpdate for that member key. After the loop it removes the
	 * reverse entry and the creator's sent id. The message stays in the message cache. The message
	 * needs entries in the reverse index and under its creator's sent set.
	 */
	@Override
	public void deleteLittleBroadcastReceiver(ZxDangMessage message) {
		HashSet<Long> memberIds = toReceiverCache.get(message.getId());
		HashMap<Long, ZxDangMessageReceiver> memberReceivers;
		HashSet<Long> messageIds;
		HashMap<Integer, HashSet<Long>> idsByType;
		for(Long memberId : memberIds){
			memberReceivers = littleBroadcastReceiverCache.get(memberId);
			memberReceivers.remove(message.getId());
			littleBroadcastReceiverCache.notifyUpdate(memberId);
			idsByType = toLittleBroadcastCache.get(memberId);
			messageIds = idsByType.get(2);
			messageIds.remove(message.getId());
			toLittleBroadcastCache.notifyUpdate(memberId);
		}
		toReceiverCache.remove(message.getId());
		idsByType = toLittleBroadcastCache.get(message.getCreatorId());
		messageIds = idsByType.get(1);
		messageIds.remove(message.getId());
		toLittleBroadcastCache.notifyUpdate(message.getCreatorId());
	}

	@Override
	public boolean containsReceiver(Long littleBroadcastId, Long memberId) {
		// Checks membership in the reverse index for that message.
		return toReceiverCache.get(littleBroadcastId).contains(memberId);
	}

	@Override
	public void deleteLittleBroadcast(Long id) {
		ZxPreconditions.checkNotNull(id);
		littleBroadcastCache.remove(id);
	}
	

}
