/*
 * Contract for an in-memory store of instant-messaging state. It holds the latest message per
 * conversation partner for each member, per-member system messages, group info and one
 * last-modified timestamp. The implementation creates its caches in init, so init must run before
 * the other calls.
 */
package com.rentedex.apps.uc.dao;

import com.rentedex.apps.uc.model.UcSystemMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IMLocalCache {
	void init();
	void addMessage(String toId,String fromId,String message,String type);
	void addMessage(String toId,String fromId,String message,String type,String unread);
	void setUcGroupMembers(String groupId,String members,String lastUpdateTime);
	ConcurrentHashMap<String, String>  getUcGroupInfo(String groupId);
	
	Long getLastTime();
	void setLastTime(Long lastTime);
	public Map getUcMessageByMemberId(String memberId);
	void removeUcMessageByMemberId(String memberId);
	
	public void addUcOaMessage(String memberId,UcSystemMessage um);
	public List<UcSystemMessage> getUcOaMessage(String memberId);
	
}
