/*
 * Serializable record for one message category: its id, unread count, classification and latest
 * unread message. It is filled either through the four-argument constructor or through the
 * setters.
 */
package com.rentedex.apps.m3.message.vo;

import java.io.Serializable;

public class MessageClassificationStatistical implements Serializable{
	
	private static final long serialVersionUID = 8054112962520190106L;

	/**	消息分类未读数对象类	 **/
	
	/**	分类ID */
	private String appId ;
	
	/**	未读数 */
	private int unreadCount ;
	
	/**	该分类中最新一条未读消息 */
	private MessageItem latestMessage ;
	
	/**	 消息分类  */
	private String messageClassify ;
	
	/**
	 * Leaves unreadCount at 0 and the three reference fields null.
	 */
	public MessageClassificationStatistical() {
		
	}

	/**
	 * Argument order differs from field order: messageClassify comes before latestMessage.
	 */
	public MessageClassificationStatistical(String appId, int unreadCount, String messageClassify,
			MessageItem latestMessage) {
		this.appId = appId ;
		this.unreadCount = unreadCount ;
		this.messageClassify = messageClassify ;
		this.latestMessage = latestMessage ;
	}




	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public MessageItem getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(MessageItem latestMessage) {
		this.latestMessage = latestMessage;
	}

	public String getMessageClassify() {
		return messageClassify;
	}

	public void setMessageClassify(String messageClassify) {
		this.messageClassify = messageClassify;
	}

	
}
