/*
 * Keeps recent chat state in caches from CacheFactory. ucMessageCache maps a member id to a map
 * from partner id to a JSON summary of the last message, ucOaMessageCache maps a member id to a
 * UcQueue of system messages, and ucModifyTime holds one timestamp. All three fields start null
 * and only init creates them, so init must run first. addMessage sends each message through
 * addchat, which formats it with formatMessage and stores it under the recipient and, for
 * non-group messages, also under the sender. For groupchat, addMessage repeats this for each
 * member id from getUcGroupMembers.
 */
package com.rentedex.apps.uc.dao.impl;

import com.rentedex.apps.uc.dao.IMLocalCache;
import com.rentedex.apps.uc.model.UcSystemMessage;
import com.rentedex.apps.uc.util.UcQueue;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.cache.CacheObject;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMLocalCacheImpl implements IMLocalCache {
	private static final  Log log=LogFactory.getLog(IMLocalCacheImpl.class);
	/**
	 * Key is a member id; the value maps each conversation partner's id to the formatted JSON of
	 * the latest message between them.
	 */
	public CacheMap<String,ConcurrentHashMap<String, String>> ucMessageCache = null;
	/**
	 * Key is a member id; the value queues that member's system messages.
	 */
	public CacheMap<String,UcQueue<UcSystemMessage>> ucOaMessageCache = null;
	private CacheObject<Long> ucModifyTime = null;
	@Override
	public void init() {
		CacheAccessable factory = CacheFactory.getInstance(IMLocalCacheImpl.class);
		// A cache is created only when it does not exist yet or when this instance's field is
		// still null, so calling init again on the same instance keeps the caches it already
		// holds.
		if (factory.isExist("UcMessageCache") == true && ucMessageCache != null) {
		} else {
			ucMessageCache =  factory.createMap("UcMessageCache");
		}
		if (factory.isExist("ucModifyTime") && ucModifyTime != null) {
		} else {
			ucModifyTime =  factory.createObject("ucModifyTime");
		}
		if (factory.isExist("ucOaMessageCache") && ucOaMessageCache != null) {
		} else {
			ucOaMessageCache =  factory.createMap("ucOaMessageCache");
		}
	}
	@Override
	public synchronized void addUcOaMessage(String memberId, UcSystemMessage um) {
		// If init has not run, the message is dropped.
		if(ucOaMessageCache!=null){
			UcQueue<UcSystemMessage> uq = null;
			// An existing queue gets the message pushed onto it, while a member's first message
			// starts a new queue seeded with it.
			if (ucOaMessageCache.contains(memberId)) {
				uq =(UcQueue<UcSystemMessage>) ucOaMessageCache.get(memberId);
				uq.push(um);
			}else{
				uq =new UcQueue<UcSystemMessage>(um);
			}
			// The queue is put back in both branches so the cache entry is the queue that now
			// holds the message.
			ucOaMessageCache.put(memberId, uq);
		}
	}
	@Override
	public List<UcSystemMessage> getUcOaMessage(String memberId) {
		// Requires init, because there is no null check on the cache here.
		if (ucOaMessageCache.contains(memberId)) {
			UcQueue<UcSystemMessage> uq =(UcQueue<UcSystemMessage>) ucOaMessageCache.get(memberId);
			return uq.toList();
		}
		// An unknown member gets a new empty list rather than null.
		return new ArrayList<UcSystemMessage>();

	}
	/**
	 * 更新本地cache
	 */
	@Override
	public void addMessage(String toId,String fromId,String message,String type){
		// Delegates with unread set to "", which formatMessage stores as is.
		addMessage(toId, fromId, message, type, "");
	}
	/**
	 * 增加单人chat聊天
	 * @param toId
	 * @param fromId
	 * @param message
	 * @param type
	 * @param unread
	 */
	private synchronized void addchat(String toId,String fromId,String message,String type,String unread){
		//更新消息到人
		try{
			ConcurrentHashMap<String, String> messageMap = null;
			if (ucMessageCache.contains(toId)) {
				messageMap = ucMessageCache.get(toId);
			} else {
				messageMap = new ConcurrentHashMap<String, String>();
			}
			// The entry is keyed by sender, so a newer message from the same partner replaces the
			// older one and only the latest is kept.
			messageMap.put(fromId, formatMessage(message,unread));
			ucMessageCache.put(toId, messageMap);
			//更新消息从人
			if(!"groupchat".equals(type)){
				if (ucMessageCache.contains(fromId)) {
					messageMap = ucMessageCache.get(fromId);
				} else {
					messageMap = new ConcurrentHashMap<String, String>();
				}
				// The sender's own copy is marked unread "0".
				messageMap.put(toId, formatMessage(message,"0"));
				ucMessageCache.put(fromId, messageMap);
			}
		}catch(Exception e){
			// Errors such as unparsable message JSON are logged and swallowed, so the recipient's
			// entry may already be written when the sender's entry fails.
			this.log.error("单人聊天添加失败"+e.getMessage());
		}
	}
	/**
	 * 结构化xmpp协议发送的json格式
	 * @param jsonMessage
	 * @return
	 */
	private String formatMessage(String jsonMessage,String unread){
		// Input keys follow an XML-to-JSON layout: attributes carry a "-" prefix and element text
		// sits under "#text". Only the recognised keys are copied into a new flat map.
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap messageMap = (ConcurrentHashMap) JSONUtil.parseJSONString(jsonMessage,ConcurrentHashMap.class);
		if (messageMap.containsKey("-to")) {
			String toId = messageMap.get("-to").toString();
			// For example, a "-to" value containing "group" gives type "group", and any other
			// value gives "single".
			if (toId.indexOf("group") != -1) {
				map.put("type", "group");
			} else {
				map.put("type", "single");
			}
			// Keeps the part before '@'. A value without '@' makes substring throw, which addchat
			// catches.
			map.put("toId", toId.substring(0, toId.indexOf("@")));
		}
		if (messageMap.containsKey("toname")) {
			Map obj = (Map)messageMap.get("toname");
			map.put("toname", obj.get("#text").toString());
		}
		if (messageMap.containsKey("-from")) {
			String fromId = messageMap.get("-from").toString();
			map.put("fromId", fromId.substring(0, fromId.indexOf("@")));
		}
		if (messageMap.containsKey("name")) {
			Map obj = (Map)messageMap.get("name");
			map.put("fromname", obj.get("#text").toString());
		}
		if (messageMap.containsKey("groupname")) {
			Map obj = (Map)messageMap.get("groupname");
			map.put("groupname", obj.get("#text").toString());
		}
		if (messageMap.containsKey("-type")) {
			String type = messageMap.get("-type").toString();
			// chat and groupchat become msgtype "text". Other types keep their own name, and four
			// of them get a placeholder body.
			if ("chat".equals(type) || "groupchat".equals(type)) {
				map.put("msgtype", "text");
			} else {
				if ("filetrans".equals(type)) {
					map.put("body", "[文件]");
				} 
				else if ("image".equals(type)) {
					map.put("body", "[图片]");
				}
				else if ("microtalk".equals(type)) {
					map.put("body", "[语音]");
				}
				else if ("vcard".equals(type)) {
					map.put("body", "[名片]");
				}
				map.put("msgtype", type);
			}
		}
		// This runs after the type mapping, so a real body text replaces any placeholder.
		if (messageMap.containsKey("body")) {
			Map obj = (Map)messageMap.get("body");
			map.put("body", obj.get("#text").toString());
		}
		if (messageMap.containsKey("-timestamp")) {
			String timestamp = messageMap.get("-timestamp").toString();
			// The 'T' separator becomes a space and everything from the first '.' is cut. The
			// index taken on the original string still fits because the replacement keeps the
			// length. A timestamp without '.' throws.
			timestamp = timestamp.replaceAll("T", " ").substring(0,
					timestamp.indexOf("."));
			map.put("timestamp", timestamp);
		}
		// Always written, so every summary has an unread field.
		map.put("unread", unread);
		return JSONUtil.toJSONString(map);
	}
	/**
	 * 获取单个组
	 * 
	 * @param groupId
	 * @return
	 */
	private String getUcGroupMembers(String groupId) {
		return null;
	}
	@Override
	public void setUcGroupMembers(String groupId, String members,
			String lastUpdateTime) {
		ConcurrentHashMap<String, String> groupInfo = new ConcurrentHashMap<String, String>();
		groupInfo.put("memberIds", members);
		groupInfo.put("lastUpdateTime", lastUpdateTime);

	}
	@Override
	public ConcurrentHashMap<String, String> getUcGroupInfo(String groupId) {
		return null;
	}
	@Override
	public Long getLastTime() {
		// A missing timestamp is reported as 0, so callers never receive null.
		return ucModifyTime.get() == null ? 0 : ucModifyTime.get();
	}
	@Override
	public void setLastTime(Long lastTime) {
		this.ucModifyTime.set(lastTime);
	}
	@Override
	public Map getUcMessageByMemberId(String memberId) {
		ConcurrentHashMap<String, String> messageMap =null;
		if(ucMessageCache.contains(memberId)){
			messageMap = ucMessageCache.get(memberId);
		}
		return messageMap;
	}
	@Override
	public void removeUcMessageByMemberId(String memberId) {
		if(ucMessageCache.contains(memberId)){
			ucMessageCache.remove(memberId);
		}
	}

	@Override
	public void addMessage(String toId, String fromId, String message,
			String type, String unread) {
		// For a group, each member gets an entry keyed by the group id, because toId is passed as
		// the partner. With members "a,b,c" and fromId "b", a and c get the given unread value and
		// b gets "0".
		if ("groupchat".equals(type)){
			String members = this.getUcGroupMembers(toId);
			if (members!=null && !members.isEmpty()){
				String[] ids = members.split(",");
				if (ids != null) {
					for (String mId : ids) {
						if(!mId.equals(fromId))
						{
							this.addchat(mId,toId,message,type,unread);
						}
						else{
							this.addchat(mId,toId,message,type,"0");
						}
					}
					
				}
			}
		}else{
			this.addchat(toId,fromId,message,type,unread);
		}
		
	}
	
	
	
}
