/*
 * Message payload extending BaseAffairs with a read state, message id, app type, attachment list,
 * increment marker and pop type. When serialized by Jackson, the annotated fields are left out
 * while null. The copy constructor and newObj both build a new item by copying the same twenty-one
 * properties, from this class and from BaseAffairs, through getters and setters.
 */
package com.rentedex.apps.m3.message.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.rentedex.apps.m3.common.BaseAffairs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * M3 消息对象，这个类是用来存储消息内容的。
 * 
 * 
 */
public class MessageItem extends BaseAffairs implements Serializable {

	private static final long serialVersionUID = -1090569588913611871L;

	/**
	 * 是否已读
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String readonly = MessageEums.ReadOnlyStatus.readonly.getStatus() ;

	/**
	 * 消息的id
	 */
	private String messageId;

	/**	应用类型	 */
	private String appType ;


	/**	附件类型，图片、视频、语音	*/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private List<MessageAttachment> attachments = new ArrayList<MessageAttachment>(0) ;
	
	/**
	 * Starts null like popType, so it appears in JSON only once set.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String increment ;
	
	/**	消息类型 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Integer popType ;
	
	/**
	 * A new item starts with the readonly status and an empty attachment list.
	 */
	public MessageItem() {
		
	}
	
	/**
	 * Copies field by field from the given item, which must not be null. The attachment list is
	 * the same object as the source's, so adding to it on one item also changes the other.
	 */
	public MessageItem(MessageItem messageItem) {
		this.setAppName(messageItem.getAppName());
		this.setAppId(messageItem.getAppId());
		this.setIncrement(messageItem.getIncrement());
		this.setReadonly(messageItem.getReadonly());
		this.setAppType(messageItem.getAppType());
		this.setAttachments(messageItem.getAttachments());
		this.setMessageId(messageItem.getMessageId());
		this.setPopType(messageItem.getPopType());
		this.setContent(messageItem.getContent());
		this.setCreateTime(messageItem.getCreateTime());
		this.setGotoParams(messageItem.getGotoParams());
		this.setGrade(messageItem.getGrade());
		this.setIconUrl(messageItem.getIconUrl());
		this.setSenderFaceUrl(messageItem.getSenderFaceUrl());
		this.setSenderMark(messageItem.getSenderMark());
		this.setSenderName(messageItem.getSenderName());
		this.setServerIdentifier(messageItem.getServerIdentifier());
		this.setStatus(messageItem.getStatus());
		this.setSubAppId(messageItem.getSubAppId());
		this.setThirdAppId(messageItem.getThirdAppId());
		this.setTitle(messageItem.getTitle());
	}
	
	/**
	 * Only title and content are set; every other field keeps its default.
	 */
	public MessageItem(String title,String content) {
		this.setTitle(title) ;
		this.setContent(content) ;
	}

	public String getReadonly() {
		return readonly;
	}
	
	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	/**
	 * Accepts any string; MessageEums.ReadOnlyStatus.isReadOnly treats only a case-insensitive
	 * "readonly" as read.
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public List<MessageAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<MessageAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}
	
	
	public Integer getPopType() {
		return popType;
	}

	public void setPopType(Integer popType) {
		this.popType = popType;
	}

	/**
	 * Performs the same copy as the copy constructor, but from this item. The returned item shares
	 * this item's attachment list.
	 */
	public MessageItem newObj() {
		MessageItem messageItem = new MessageItem();
		messageItem.setAppName(this.getAppName());
		messageItem.setAppId(this.getAppId());
		messageItem.setIncrement(this.getIncrement());
		messageItem.setReadonly(this.getReadonly());
		messageItem.setAppType(this.getAppType());
		messageItem.setAttachments(this.getAttachments());
		messageItem.setMessageId(this.getMessageId());
		messageItem.setPopType(this.getPopType());
		messageItem.setContent(this.getContent());
		messageItem.setCreateTime(this.getCreateTime());
		messageItem.setGotoParams(this.getGotoParams());
		messageItem.setGrade(this.getGrade());
		messageItem.setIconUrl(this.getIconUrl());
		messageItem.setSenderFaceUrl(this.getSenderFaceUrl());
		messageItem.setSenderMark(this.getSenderMark());
		messageItem.setSenderName(this.getSenderName());
		messageItem.setServerIdentifier(this.getServerIdentifier());
		messageItem.setStatus(this.getStatus());
		messageItem.setSubAppId(this.getSubAppId());
		messageItem.setThirdAppId(this.getThirdAppId());
		messageItem.setTitle(this.getTitle());
		return messageItem;
	}
}
