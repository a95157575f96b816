/*
 * Keeps four cache maps of messages and their receivers in step: messages by id, receiver records
 * per member and message, member-id sets per message and read status, and message-id sets per
 * member, type bucket and status. init creates the maps through CacheFactory and, when the message
 * DAO reports a positive count, fills them from the DAOs. The public save, confirm and delete
 * methods then change the maps together, and the list and count methods only read them. The three
 * private operate methods are the shared write path: they create any missing nested map or set on
 * demand, apply the operation and call notifyUpdate on the outer key.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.zx.config.CacheStrategy;
import com.rentedex.apps.zx.enums.OperationEnum;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Implements ZxDangMessageCache over CacheMap instances; the DAO setters have to run before init,
 * because init reads the message count and the message and receiver lists through those DAOs.
 */
public class ZxDangMessageCacheImpl implements ZxDangMessageCache {

	private static final Log log = CtpLogFactory.getLog(ZxDangMessageCacheImpl.class);
	
	private ZxDangMessageDao zxDangMessageDao;
	private ZxDangMessageReceiverDao zxDangMessageReceiverDao;
	@SuppressWarnings("unused")
	private ZxDangMessageCommentDao zxDangMessageCommentDao;
	
	public void setZxDangMessageDao(ZxDangMessageDao zxDangMessageDao) {
		this.zxDangMessageDao = zxDangMessageDao;
	}
	public void setZxDangMessageReceiverDao(ZxDangMessageReceiverDao zxDangMessageReceiverDao) {
		this.zxDangMessageReceiverDao = zxDangMessageReceiverDao;
	}
	public void setZxDangMessageCommentDao(ZxDangMessageCommentDao zxDangMessageCommentDao) {
		this.zxDangMessageCommentDao = zxDangMessageCommentDao;
	}
	
	//<dangMessageId, ZxDangMessage>
	private CacheMap<Long,ZxDangMessage> zxDangMessageCache = null;
	//<dangMessageReceiverId(用户Id),<dangMessageId, ZxDangMessageReceiver>>
	private CacheMap<Long,HashMap<Long,ZxDangMessageReceiver>> zxDangMessageReceiverCache = null;
	
	//<消息Id,<状态,Set<memberId>>>
	private CacheMap<Long,HashMap<Integer,HashSet<Long>>> zxDangMessageToReceiverCache = null;
	//<用户Id,<消息类型,<消息状态,Set<消息Id>>>>
	private CacheMap<Long,HashMap<Integer,HashMap<Integer,HashSet<Long>>>> zxReceiverToDangMessageCache = null;
	
	/**
	 * Each map is created when the factory has no cache under that name or this instance's field
	 * is still null, so a second init on an instance whose caches exist keeps the current maps and
	 * then loads the DAO rows into them again.
	 */
	@Override
	public void init() {
		CacheAccessable factory = CacheFactory.getInstance(ZxDangMessageCache.class);
		
		if (!factory.isExist("zxDangMessageCache") || zxDangMessageCache == null)
			zxDangMessageCache = factory.createMap("zxDangMessageCache");
		
		if (!factory.isExist("zxReceiverToDangMessageCache") || zxReceiverToDangMessageCache == null)
			zxReceiverToDangMessageCache = factory.createMap("zxReceiverToDangMessageCache");
		
		if (!factory.isExist("zxDangMessageToReceiverCache") || zxDangMessageToReceiverCache == null)
			zxDangMessageToReceiverCache = factory.createMap("zxDangMessageToReceiverCache");
		
		if (!factory.isExist("zxDangMessageReceiverCache") || zxDangMessageReceiverCache == null)
			zxDangMessageReceiverCache = factory.createMap("zxDangMessageReceiverCache");
		
		initCache();
	}
	
	private void initCache() {
		// The order matters: initSingleCache fills the message map and the receiver records, then
		// initcomplexCache builds both indexes, and its creator pass reads the per-message sets
		// built earlier in the same method.
		if(isNeedInit()) {
			
			initSingleCache();
			
			initcomplexCache();
		}
	}

	/**
	 * Any positive count triggers a full load; a count of zero leaves all four maps as they are.
	 */
	private boolean isNeedInit() {
		return zxDangMessageDao.getCount() > 0;
	}
	
	private List<ZxDangMessage> listNewestZxDangMessage() {
		List<ZxDangMessage> zxDangMessages = null;
		// A null cutoff date from CacheStrategy loads every message; otherwise the date is passed
		// to listNewestZxDangMessage, so the message map may hold fewer messages than the indexes,
		// which initcomplexCache builds from the full DAO lists.
		Date dangMessageStrategy = CacheStrategy.getDangMessageCacheDate();
		if (dangMessageStrategy == null) {
			zxDangMessages = zxDangMessageDao.listZxDangMessage();
		} else {
			zxDangMessages = zxDangMessageDao.listNewestZxDangMessage(dangMessageStrategy);
		}
		return zxDangMessages;
	}
	
	@SuppressWarnings("unused")
	private void initZxDangMessageComment() {
		
	}
	
	/**
	 * Messages with messageStatus 0 are kept out of zxDangMessageCache, and only the ids of the
	 * kept messages are handed to the receiver DAO. For example, with message 5 at status 0 and
	 * message 6 at status 1, only 6 is cached and the id set {6} is passed on.
	 */
	private void initSingleCache() {
		
		List<ZxDangMessage> newestZxDangMessages = listNewestZxDangMessage();
		
		if(!newestZxDangMessages.isEmpty()) {
			//放入满足策略的消息
			Map<Long,ZxDangMessage> zxDangMessageTemp = Maps.newHashMap();
			for(ZxDangMessage zxDangMessage:newestZxDangMessages) {
				if(zxDangMessage.getMessageStatus().intValue()!=0) zxDangMessageTemp.put(zxDangMessage.getId(), zxDangMessage);
			}
			// The filtered messages are written with one putAll rather than one put per message.
			zxDangMessageCache.putAll(zxDangMessageTemp);
			
			List<ZxDangMessageReceiver> newestZxDangMessageReceivers = zxDangMessageReceiverDao.listNewestZxDangMessageReceiver(zxDangMessageTemp.keySet());
			if(!newestZxDangMessageReceivers.isEmpty()) {
				
				@SuppressWarnings("unused")
				Map<Long,Map<Long,ZxDangMessageReceiver>> zxDangMessageReceiverTemp = Maps.newHashMap();
				
				// Each returned receiver is stored under its member id and then its message id,
				// through the same helper the save methods use.
				for(ZxDangMessageReceiver zxDangMessageReceiver:newestZxDangMessageReceivers) {
					
					//拼接ZxDangMessageReceiverCache
					operateZxDangMessageReceiverCache(zxDangMessageReceiver,OperationEnum.ADD,null);
					
				}
					
			}
			
		}
		
	}
	
	/**
	 * Runs three passes over every receiver and message the DAOs return, regardless of the cutoff
	 * date. Receivers go into the per-message sets first, then into each member's type-2 bucket,
	 * and creator entries come last because the status-1 branch reads the per-message sets.
	 */
	private void initcomplexCache() {

		/**
		 * Map<MessageId,Map<Status,Set<MemberId>>> zxDangMessageToReceiverCache
		 */
		
		List<ZxDangMessageReceiver> totalZxDangMessageReceivers = zxDangMessageReceiverDao.listZxDangMessageReceiver();
		//***先按阅读状态放入消息接收人***
		if(!totalZxDangMessageReceivers.isEmpty()) {
			for(ZxDangMessageReceiver zxDangMessageReceiver : totalZxDangMessageReceivers) {
				
					// Receivers with memberStatus 0 are left out of the per-message sets, so they
					// count toward neither the read nor the unread size, but the next loop still
					// files the message under them.
					if(zxDangMessageReceiver.getMemberStatus().intValue() != 0){
						// The receiver's readStatus is the key of the set, so 0 and 1 put the
						// member into the sets that the unread and read methods read.
						operateZxDangMessageToReceiverCache(zxDangMessageReceiver.getMessageId(),zxDangMessageReceiver.getReadStatus(),zxDangMessageReceiver.getMemberId(),OperationEnum.ADD);
					}
				}
			
				//***然后放入接收人收到的消息***
				//<用户Id,<消息类型,<消息状态,Set<消息Id>>>>
				for(ZxDangMessageReceiver zxDangMessageReceiver : totalZxDangMessageReceivers) {
					zxDangMessageReceiver.getMemberId();
					// Type 2 is the bucket that the send, confirm and join methods also use for
					// receivers, with the receiver's readStatus as the status key.
					operateZxReceiverToDangMessageCache(zxDangMessageReceiver.getMemberId(),2,zxDangMessageReceiver.getReadStatus(), zxDangMessageReceiver.getMessageId(),OperationEnum.ADD);
				}
				
				//***最后放入消息作者的消息***
				//<用户Id,<消息类型,<消息状态,Set<消息Id>>>>
				//消息作者id
				List<ZxDangMessage> totalZxDangMessages = zxDangMessageDao.listZxDangMessage();
				if(!totalZxDangMessages.isEmpty()) {
					for(ZxDangMessage zxDangMessage : totalZxDangMessages) {
						// The message status picks the creator's type bucket: status 3 goes to
						// type 0, status 2 to type 3, and status 1 to type 1. Status 0 and any
						// other value add nothing.
						if(zxDangMessage.getMessageStatus().intValue() != 0) {
							Integer messageStatus = zxDangMessage.getMessageStatus();
							
							if(messageStatus.intValue()==3) {
								operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),0,0, zxDangMessage.getId(),OperationEnum.ADD);
							}
							
							else if(messageStatus.intValue()==2) {
								operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),3,0, zxDangMessage.getId(),OperationEnum.ADD);
							}
							
							//发送中消息
							else if(messageStatus.intValue()==1) {
								//获取该消息发送中人的信息
								HashMap<Integer,HashSet<Long>> receiverStatusMap = zxDangMessageToReceiverCache.get(zxDangMessage.getId());
								// The creator's type-1 entry gets status 1 only when the message's
								// read-status-0 set is missing or empty, which matches what
								// saveConfirmMessageReceiver does after the last confirmation. For
								// example, unread {7} gives status 0, and {} or no entry gives
								// status 1.
								HashSet<Long> memberIds = receiverStatusMap==null?null:receiverStatusMap.get(0);
								
								//若memberIds = null 或 isEmpty 标记空，否则为未空
								int status = memberIds==null||memberIds.isEmpty()?1:0;
								
								operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),1,status, zxDangMessage.getId(),OperationEnum.ADD);
							}

							
						}

					}

				}
		}
	}
	
	@Override
	public Set<Long> listZxDangMessageId(Long receiverId, Integer type, Integer status) {
		ZxPreconditions.checkNotNull(receiverId,type,status);
		HashMap<Integer,HashMap<Integer,HashSet<Long>>> messageMapsByType = zxReceiverToDangMessageCache.get(receiverId);
		if(messageMapsByType!=null) {
			HashMap<Integer,HashSet<Long>> statusMap = messageMapsByType.get(type);
			if (statusMap!=null) {
				HashSet<Long> messageIds = statusMap.get(status);
				if (messageIds!=null)
					return messageIds;
			}
		}
		return Sets.newHashSet();
	}
	
	@Override
	public List<ZxDangMessage> listZxDangMessage(Long receiverId, Integer type, Integer status) {
		ZxPreconditions.checkNotNull(receiverId,type,status);
		
		// The ids are resolved one by one through getZxDangMessage. An id with no cached message
		// is logged as a cache miss and skipped, so the list can be shorter than the id set, and
		// its order follows the set's iteration.
		Set<Long> zxDangMessageIds = listZxDangMessageId(receiverId, type, status);
		List<ZxDangMessage> zxDangMessages = Lists.newArrayList();
		
		if(zxDangMessageIds != null && !zxDangMessageIds.isEmpty()) {
			for(Long zxDangMessageId: zxDangMessageIds) {
				ZxDangMessage zxDangMessage = getZxDangMessage(zxDangMessageId);
				if(zxDangMessage!=null) {
					zxDangMessages.add(zxDangMessage);
				}
				else {
					log.error("缓存未命中"+"-type:"+ZxDangMessage.class.getName()+"-id："+zxDangMessageId);
				}
			}
		}
		
		
		return zxDangMessages;
	}

	@Override
	public ZxDangMessage getZxDangMessage(Long zxDangMessageId) {
		ZxPreconditions.checkNotNull(zxDangMessageId);
		return zxDangMessageCache.get(zxDangMessageId);
	}
	
	/**
	 * Counts the members in the message's read-status-1 set; a message entry without such a set
	 * counts as 0.
	 */
	@Override
	public int getZxDangReceiverReadSize(Long messageId) {
		
		ZxPreconditions.checkNotNull(messageId);
		HashSet<Long> memberIds = zxDangMessageToReceiverCache.get(messageId).get(1);
		return memberIds==null?0:memberIds.size(); 
		
	}

	/**
	 * Total is the size of the status-0 set plus the status-1 set, so 3 unread and 2 read give 5.
	 * Members filed under any other read status are not counted.
	 */
	@Override
	public int getZxDangReceiverSize(Long messageId) {
		ZxPreconditions.checkNotNull(messageId);
		
		HashSet<Long> memberIds = zxDangMessageToReceiverCache.get(messageId).get(0);
		int unreadSize = memberIds==null?0:memberIds.size(); 
		
		return unreadSize + getZxDangReceiverReadSize(messageId);
	}

	
	//***infoReceiver
	@Override
	public Set<Long> listZxDangMessageReceiverId(Long messageId) throws CloneNotSupportedException {
		
		// The result is the union of the unread and read member sets. Both helpers return clones,
		// so changing the result leaves the cached sets untouched.
		ZxPreconditions.checkNotNull(messageId);
		
		Set<Long> zxDangMessageReceiverIds = Sets.newHashSet();
		
		//获取未读memberIds
		zxDangMessageReceiverIds.addAll(listUnreadZxDangMessageReceiverId(messageId));
		
		//获取已读zxDangMessageReceiverIds
		zxDangMessageReceiverIds.addAll(listReadZxDangMessageReceiverId(messageId));
		
		return zxDangMessageReceiverIds;
	}

	@SuppressWarnings("unchecked")
	@Override
	public HashSet<Long> listReadZxDangMessageReceiverId(Long messageId) throws CloneNotSupportedException {
		
		ZxPreconditions.checkNotNull(messageId);
		
		HashSet<Long> zxDangMessageReceiverIds = zxDangMessageToReceiverCache.get(messageId).get(1);
		
		if(zxDangMessageReceiverIds==null) return Sets.newHashSet();
		
		// The unchecked cast is needed because HashSet.clone returns Object, and the copy keeps
		// callers from editing the cached set.
		return (HashSet<Long>)zxDangMessageReceiverIds.clone();
		
	}
	
	/**
	 * Works like the read variant but over read status 0. It declares no
	 * CloneNotSupportedException because HashSet.clone does not throw it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Long> listUnreadZxDangMessageReceiverId(Long messageId) {
		
		ZxPreconditions.checkNotNull(messageId);
		
		HashSet<Long> zxDangMessageReceiverIds = zxDangMessageToReceiverCache.get(messageId).get(0);
		
		if(zxDangMessageReceiverIds==null) return Sets.newHashSet();
		
		return (HashSet<Long>)zxDangMessageReceiverIds.clone();
		
	}

	/**
	 * Resolves the read and unread members of the message to their receiver records through
	 * listZxDangMessageReceiver_.
	 */
	@Override
	public List<ZxDangMessageReceiver> listZxDangMessageReceiver(Long messageId) throws CloneNotSupportedException {
		
		ZxPreconditions.checkNotNull(messageId);

		return listZxDangMessageReceiver_(messageId,listZxDangMessageReceiverId(messageId));
	}
	
	@Override
	public List<ZxDangMessageReceiver> listReadZxDangMessageReceiver(Long messageId
			) throws CloneNotSupportedException{
		
		ZxPreconditions.checkNotNull(messageId);
		
		return listZxDangMessageReceiver_(messageId,listReadZxDangMessageReceiverId(messageId));
	}


	@Override
	public List<ZxDangMessageReceiver> listUnreadZxDangMessageReceiver(Long messageId) {
		
		ZxPreconditions.checkNotNull(messageId);
		
		return listZxDangMessageReceiver_(messageId,listUnreadZxDangMessageReceiverId(messageId));
	}
	
	/**
	 * 获取制定消息Id下的指定接收人的消息接收人
	 * @param messageId
	 * @param memberIds
	 * @return
	 */
	private List<ZxDangMessageReceiver> listZxDangMessageReceiver_(Long messageId, Set<Long> memberIds) {
		ZxPreconditions.checkNotNull(messageId,memberIds);
		
		List<ZxDangMessageReceiver> zxDangMessageReceivers = Lists.newArrayList();
			
			for(Long memberId:memberIds) {
				
				// Records are stored per member, so the member's map is fetched first and then
				// indexed by messageId. A missing map or record is logged and skipped, so the
				// returned list can be shorter than memberIds.
				HashMap<Long,ZxDangMessageReceiver> receiverMap = zxDangMessageReceiverCache.get(memberId);
				ZxDangMessageReceiver zxDangMessageReceiver = receiverMap==null?null:receiverMap.get(messageId);
				
				if(zxDangMessageReceiver==null) log.error("缓存未命中"+"-type:"+ZxDangMessageReceiver.class.getName()+"-memberId："+memberId+"-messageid："+messageId);
				
				else zxDangMessageReceivers.add(zxDangMessageReceiver);
			}
		
		return zxDangMessageReceivers;
	}
	//***infoReceiver***

	
	@Override
	public void saveZxDangMessage(ZxDangMessage zxDangMessage) {
		// Only the message map is written, replacing any entry with the same id; the indexes are
		// changed only by the receiver save methods.
		ZxPreconditions.checkNotNull(zxDangMessage);
		
		//zxDangMessageCache
		zxDangMessageCache.put(zxDangMessage.getId(),zxDangMessage);	
		
	}

	/**
	 * 保存接收人，注意提供的 zxDangMessageReceivers 集合大小不能为0
	 * @param zxDangMessage
	 * @param zxDangMessageReceivers
	 * @param isSend
	 */
	@Override
	public void saveSendZxDangMessageReceiver(ZxDangMessage zxDangMessage, List<ZxDangMessageReceiver> zxDangMessageReceivers,
			boolean isSend) {
		ZxPreconditions.checkNotNull(zxDangMessageReceivers);
		// An empty receiver list fails Guava's checkState with an IllegalStateException before any
		// map is written, as the doc comment requires.
		Preconditions.checkState(!zxDangMessageReceivers.isEmpty());
		
		@SuppressWarnings("unused")
		Map<Long,ZxDangMessageReceiver> zxDangMessageReceiverTemp = Maps.newHashMap();
		
		//集成ZxDangMessageReceiver并放入zxDangMessageReceiverCache
		for(ZxDangMessageReceiver zxDangMessageReceiver : zxDangMessageReceivers) {
			// The records are stored first, so later lookups by member and message find them;
			// every receiver then goes into the message's unread set, whatever isSend is.
			operateZxDangMessageReceiverCache(zxDangMessageReceiver, OperationEnum.ADD,null);
		}
		
		//****zxDangMessageToReceiverCache****
		/* <消息Id,<--------------------状态，接收人Id-------------------->> */
		//Map<Long,HashMap<Integer,HashSet<Long>>>
		for(ZxDangMessageReceiver zxDangMessageReceiver : zxDangMessageReceivers) {
			//定义消息未读
			operateZxDangMessageToReceiverCache(zxDangMessageReceiver.getMessageId(),0,zxDangMessageReceiver.getMemberId(),OperationEnum.ADD);
		}
		
		
		
		//****zxReceiverToDangMessageCache****
		//Map<Long,HashMap<Integer,HashMap<Integer,HashSet<Long>>>>
		if(isSend) {
			//消息未读接收人
			for(ZxDangMessageReceiver zxDangMessageReceiver : zxDangMessageReceivers) {
				// When isSend is true, each receiver gets the message in its type-2 status-0
				// bucket and the creator gets it under type 1 status 0. When it is false, only the
				// creator's type-0 bucket is written.
				operateZxReceiverToDangMessageCache(zxDangMessageReceiver.getMemberId(),2,0, zxDangMessageReceiver.getMessageId(),OperationEnum.ADD);
			}
			//声明消息已发送
			operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),1,0, zxDangMessage.getId(),OperationEnum.ADD);
		} 
		//添加草稿箱消息
		else {
			//声明未发送消息
			operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),0,0, zxDangMessage.getId(),OperationEnum.ADD);
		}	
	}
	
	

	@Override
	public void saveRevocateZxDangMessageReceiver(ZxDangMessage zxDangMessage) {
		
		// Both sets are read before any change. When readers exist, their records are reset to
		// readStatus 0 and stored again, the read members are merged into the unread set and the
		// read set is emptied.
		HashSet<Long> unreadReceivers = zxDangMessageToReceiverCache.get(zxDangMessage.getId()).get(0);
		HashSet<Long> readReceivers = zxDangMessageToReceiverCache.get(zxDangMessage.getId()).get(1);
		
		//操作ZxDangMessageReceiverCache
		if(readReceivers!=null&&!readReceivers.isEmpty()) {
			for(Long memberId:readReceivers) {
				ZxDangMessageReceiver zxDangMessageReceiver = zxDangMessageReceiverCache.get(memberId).get(zxDangMessage.getId());
				zxDangMessageReceiver.setReadStatus(0);
				// The record is changed in place and then re-added, so that the helper calls
				// notifyUpdate for that member.
				operateZxDangMessageReceiverCache(zxDangMessageReceiver, OperationEnum.ADD,null);
			}
			
			//操作ZxDangMessageToReceiverCache
			if(unreadReceivers==null) {
				// If the message had no unread set, a new one is put into its status map before
				// the merge. For example, read {4,9} with no unread set ends as unread {4,9} and
				// read {}.
				unreadReceivers = Sets.newHashSet();
				zxDangMessageToReceiverCache.get(zxDangMessage.getId()).put(0, unreadReceivers);
			}
			unreadReceivers.addAll(readReceivers);
			readReceivers.clear();
			// This notifyUpdate is needed because the sets were edited directly rather than
			// through the operate helpers.
			zxDangMessageToReceiverCache.notifyUpdate(zxDangMessage.getId());
		}
		
		//操作zxReceiverToDangMessageCache
		//修改人消息
		operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),1,0, zxDangMessage.getId(),OperationEnum.DELETE);
		operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),1,1, zxDangMessage.getId(),OperationEnum.DELETE);
		// The creator loses both type-1 entries and gains the message under type 3 status 0, the
		// bucket initcomplexCache uses for message status 2.
		operateZxReceiverToDangMessageCache(zxDangMessage.getCreatorId(),3,0,zxDangMessage.getId(),OperationEnum.ADD);
		
				//修改消息接收人
				Set<Long> zxDangMessageReceiverIds = zxDangMessageToReceiverCache.get(zxDangMessage.getId()).get(0);
				
				// Every member now in the unread set, including those just moved from read, has
				// the message dropped from both type-2 statuses. Their records and the per-message
				// sets stay in place.
				for(Long zxDangMessageReceiverId : zxDangMessageReceiverIds) {
					operateZxReceiverToDangMessageCache(zxDangMessageReceiverId,2,0,zxDangMessage.getId(),OperationEnum.DELETE);
					operateZxReceiverToDangMessageCache(zxDangMessageReceiverId,2,1,zxDangMessage.getId(),OperationEnum.DELETE);
				}
	}

	
	/**
	 * 删除消息，提供要删除的消息Id
	 * @param messageId
	 */
	@Override
	public void removeDangMessage(Long messageId) {
		// saveDeleteMessageReceiver reads this entry to find the creator id, so it has to run
		// before this removal.
		ZxPreconditions.checkNotNull(messageId);

		zxDangMessageCache.remove(messageId);	
	}

	/**
	 * Moves a draft's receivers from oldMessageId to newMessageId. Each record is re-keyed in its
	 * member map, and the helper's setMessageId changes the record itself; it is then added as
	 * unread under the new id and to the member's type-2 status-0 bucket. The creator id comes
	 * from the cached new message, so newMessageId must be saved first. The old id leaves the
	 * creator's types 0 and 3, the new id enters type 1 status 0, and the old per-message entry is
	 * removed last because listZxDangMessageReceiver reads it.
	 */
	@Override
	public void savesendDraftReceiver(Long oldMessageId, Long newMessageId) throws CloneNotSupportedException {
		
		//操作zxDangMessageReceiverCache
		List<ZxDangMessageReceiver> receivers = listZxDangMessageReceiver(oldMessageId);
		
		//操作ZxDangMessageReceiverCache和zxDangMessageToReceiverCache
		for(ZxDangMessageReceiver zxDangMessageReceiver : receivers) {
			
			//操作ZxDangMessageReceiverCache
			operateZxDangMessageReceiverCache(zxDangMessageReceiver, OperationEnum.UPDATE, newMessageId);
			
			//操作ZxDangMessageToReceiverCache
			operateZxDangMessageToReceiverCache(newMessageId,0,zxDangMessageReceiver.getMemberId(),OperationEnum.ADD);
			
			//操作zxReceiverToDangMessageCache
			operateZxReceiverToDangMessageCache(zxDangMessageReceiver.getMemberId(),2,0, newMessageId,OperationEnum.ADD);
			
		}

		//操作zxReceiverToDangMessageCache
		operateZxReceiverToDangMessageCache(getZxDangMessage(newMessageId).getCreatorId(),0,0, oldMessageId,OperationEnum.DELETE);
		operateZxReceiverToDangMessageCache(getZxDangMessage(newMessageId).getCreatorId(),3,0, oldMessageId,OperationEnum.DELETE);
		
		operateZxReceiverToDangMessageCache(getZxDangMessage(newMessageId).getCreatorId(),1,0, newMessageId,OperationEnum.ADD);
		
		//操作ZxDangMessageToReceiverCache
		zxDangMessageToReceiverCache.remove(oldMessageId);
		
	}
	
	//***ZxDangReceiver***
	
	@Override
	public ZxDangMessageReceiver getZxDangReceiver(Long currentMemberId, Long messageId) {
		// Expects the member to have an entry in zxDangMessageReceiverCache, since the message
		// lookup is applied directly to the result.
		ZxPreconditions.checkNotNull(currentMemberId,messageId);
		
		return zxDangMessageReceiverCache.get(currentMemberId).get(messageId);
	}
	
	//***ZxDangReceiver***
	
	@Override
	public void saveConfirmMessageReceiver(Long currentMemberId, Long messageId) {

		//操作zxDangMessageToReceiverCache
		//移出未读用户集，添加已读用户集
		operateZxDangMessageToReceiverCache(messageId,0,currentMemberId,OperationEnum.DELETE);
		// With the delete just above, this moves the member from the status-0 set to the status-1
		// set; an ADD for a member already in the read set changes nothing.
		operateZxDangMessageToReceiverCache(messageId,1,currentMemberId,OperationEnum.ADD);
		
		//操作zxReceiverToDangMessageCache
		//移出未读，添加已读
		operateZxReceiverToDangMessageCache(currentMemberId,2,0, messageId,OperationEnum.DELETE);
		// The same move in the member's own type-2 bucket keeps the two indexes in agreement.
		operateZxReceiverToDangMessageCache(currentMemberId,2,1, messageId,OperationEnum.ADD);
		
		// The unread check runs after the move, so confirming the last unread member moves the
		// creator's entry from type 1 status 0 to type 1 status 1; for example, unread {3}
		// confirmed by 3 leaves {}. The message must still be in zxDangMessageCache for its
		// creator id.
		Set<Long> unreadMemberIds = listUnreadZxDangMessageReceiverId(messageId);
		if(unreadMemberIds.isEmpty()) {
			operateZxReceiverToDangMessageCache(getZxDangMessage(messageId).getCreatorId(),1,0, messageId,OperationEnum.DELETE);
			operateZxReceiverToDangMessageCache(getZxDangMessage(messageId).getCreatorId(),1,1, messageId,OperationEnum.ADD);
		}
	}
	
	/**
	 * The creator entries under types 0 and 3 are dropped first, using the cached message. Each
	 * receiver record is then removed from its member map and from both type-2 statuses, and the
	 * per-message entry is removed only after that loop, since listZxDangMessageReceiver reads it.
	 * The creator's type-1 entries are not changed here.
	 */
	@Override
	public void saveDeleteMessageReceiver(Long messageId) throws CloneNotSupportedException {
		
		//操作zxReceiverToDangMessageCache
		operateZxReceiverToDangMessageCache(getZxDangMessage(messageId).getCreatorId(),0,0,messageId,OperationEnum.DELETE);
		operateZxReceiverToDangMessageCache(getZxDangMessage(messageId).getCreatorId(),3,0,messageId,OperationEnum.DELETE);
		
		/**
		 * 操作ZxDangMessageReceiverCache和zxDangMessageToReceiverCache
		 * 从messageId移除时，通报相关memberCache
		 */
		List<ZxDangMessageReceiver> zxDangMessageReceivers = listZxDangMessageReceiver(messageId);
		for(ZxDangMessageReceiver zxDangMessageReceiver : zxDangMessageReceivers) {
			
			//操作ZxDangMessageReceiverCache
			operateZxDangMessageReceiverCache(zxDangMessageReceiver, OperationEnum.DELETE, null);
			
			//操作zxReceiverToDangMessageCache
			operateZxReceiverToDangMessageCache(zxDangMessageReceiver.getMemberId(),2,0,messageId,OperationEnum.DELETE);
			operateZxReceiverToDangMessageCache(zxDangMessageReceiver.getMemberId(),2,1,messageId,OperationEnum.DELETE);
			
		}
		
		zxDangMessageToReceiverCache.remove(messageId);
	}

	/**
	 * Adds one late receiver the way saveSendZxDangMessageReceiver does with isSend true, without
	 * touching the creator's buckets. The record map keys on the record's own messageId, while
	 * both indexes use the messageId argument.
	 */
	@Override
	public void saveJoinMemberReceiver(Long messageId, ZxDangMessageReceiver zxDangMessageReceiver) {
		//操作ZxDangMessageReceiverCache
		operateZxDangMessageReceiverCache(zxDangMessageReceiver, OperationEnum.ADD, null);
		//操作zxDangMessageToReceiverCache
		operateZxDangMessageToReceiverCache(messageId, 0, zxDangMessageReceiver.getMemberId(), OperationEnum.ADD);
		//操作zxReceiverToDangMessageCache
		operateZxReceiverToDangMessageCache(zxDangMessageReceiver.getMemberId(), 2, 0, messageId, OperationEnum.ADD);
	}

	
	/**
	 * The member index's write path creates any missing type map, status map or id set before
	 * applying the operation, so a DELETE on an absent entry leaves an empty set behind instead of
	 * failing. Any other enum value, such as UPDATE, changes nothing but still notifies.
	 */
	private void operateZxReceiverToDangMessageCache(Long receiverId, Integer type, Integer status, Long messageId,
			OperationEnum operationEnum) {
		
		ZxPreconditions.checkNotNull(receiverId,type,status,messageId,operationEnum);
		
		//Map<Long,HashMap<Integer,HashMap<Integer,HashSet<Long>>>>
		HashMap<Integer,HashMap<Integer,HashSet<Long>>> typeMap = zxReceiverToDangMessageCache.get(receiverId);
		if(typeMap==null) {
			typeMap=Maps.newHashMap();
			zxReceiverToDangMessageCache.put(receiverId,typeMap);
		}
		
		HashMap<Integer,HashSet<Long>> statusMap = typeMap.get(type);
		if(statusMap==null) {
			statusMap = Maps.newHashMap();
			typeMap.put(type, statusMap);
		}
		
		HashSet<Long> messageIds = statusMap.get(status);
		if(messageIds==null) {
			messageIds = Sets.newHashSet();
			statusMap.put(status,messageIds);
		}
		
		switch(operationEnum) {
			case ADD:{
				messageIds.add(messageId);
				break;
			}
			case DELETE:{
				messageIds.remove(messageId);
				break;
			}
			default:
				break;
		}	
		// notifyUpdate runs after every operation, including no-op ones, because the nested maps
		// are changed in place rather than put back into the cache map.
		zxReceiverToDangMessageCache.notifyUpdate(receiverId);
	}
	
	/**
	 * Uses the same create-on-demand pattern for the per-message index, keyed by readStatus and
	 * then member id. For example, ADD(10, 0, 7) on an empty cache yields {10: {0: {7}}}.
	 */
	private void operateZxDangMessageToReceiverCache(Long messageId, Integer readStatus,
			Long memberId, OperationEnum operationEnum) {
		
		ZxPreconditions.checkNotNull(messageId,readStatus,memberId,operationEnum);
		
		//Map<Long,HashMap<Integer,HashSet<Long>>>
		HashMap<Integer,HashSet<Long>> statusMap = zxDangMessageToReceiverCache.get(messageId);
		if(statusMap==null) {
			statusMap=Maps.newHashMap();
			zxDangMessageToReceiverCache.put(messageId, statusMap);
		}
		
		HashSet<Long> memberIds = statusMap.get(readStatus);
		if(memberIds==null) {
			memberIds = Sets.newHashSet();
			statusMap.put(readStatus, memberIds);
		}
		
		switch(operationEnum) {
			case ADD:{
				memberIds.add(memberId);
				break;
			}
			case DELETE:{
				memberIds.remove(memberId);
				break;
			}
			default:
				break;
		}	
		zxDangMessageToReceiverCache.notifyUpdate(messageId);
	}
	
	/**
	 * Keyed by the record's memberId. ADD replaces any record for the same message, and DELETE
	 * removes the record by its messageId. UPDATE uses newMessageId to re-key the record; ADD and
	 * DELETE ignore it, so callers pass null there.
	 */
	private void operateZxDangMessageReceiverCache(ZxDangMessageReceiver zxDangMessageReceiver, OperationEnum operationEnum, Long newMessageId) {
		
		ZxPreconditions.checkNotNull(zxDangMessageReceiver,operationEnum);
		
		//Map<Long, Map<Long, ZxDangMessageReceiver>>
		HashMap<Long, ZxDangMessageReceiver> receiverMap = zxDangMessageReceiverCache.get(zxDangMessageReceiver.getMemberId());
		if(receiverMap==null) {
			receiverMap = Maps.newHashMap();
			zxDangMessageReceiverCache.put(zxDangMessageReceiver.getMemberId(), receiverMap);
		}
		
		switch(operationEnum) {
			case ADD:{
				receiverMap.put(zxDangMessageReceiver.getMessageId(), zxDangMessageReceiver);
				break;
			}
			case DELETE:{
				receiverMap.remove(zxDangMessageReceiver.getMessageId());
				break;
			}
			case UPDATE:{
				receiverMap.remove(zxDangMessageReceiver.getMessageId());
				// The record object itself is changed, so any other holder of this instance sees
				// the new message id.
				zxDangMessageReceiver.setMessageId(newMessageId);
				receiverMap.put(newMessageId, zxDangMessageReceiver);
				break;
			}
			default:
				break;
		}	
		zxDangMessageReceiverCache.notifyUpdate(zxDangMessageReceiver.getMemberId());
	}
}
