/*
 * Represents one party-building message: its text, its author, its create, update and delete
 * timestamps, and a status of 0 for normal or 1 for deleted. Objects are made either through the
 * empty constructor and setters or through the nested Builder. The Builder collects values in its
 * own fields, and build() passes itself to a private constructor. That constructor first calls
 * setIdIfNew and then copies each value through the public setters, so any logic in a setter also
 * runs on built objects.
 */
package com.rentedex.apps.zx.po.dangmessage;

import com.rentedex.ctp.common.po.BasePO;

import java.sql.Timestamp;

/**
 * 党建消息（信息内容）
 */
public class ZxDangMessage extends BasePO {

	// 消息内容
	private String content;

	// 创建人id
	private Long creatorId;

	// 创建日期
	private Timestamp createDate;

	// 最后一次更新时间
	private Timestamp updateDate;
	
	// 删除时间
	private Timestamp deleteDate;
	
	// 消息状态   0：正常  1：已删除
	private Integer messageStatus;
	
	/**
	 * This constructor leaves every field null and does not call setIdIfNew, unlike the Builder
	 * path.
	 */
	public ZxDangMessage() {
	}
	
	private ZxDangMessage(Builder builder) {
		setIdIfNew();
		setContent(builder.content);
		setCreatorId(builder.creatorId);
		setCreateDate(builder.createDate);
		setUpdateDate(builder.updateDate);
		setDeleteDate(builder.deleteDate);
		setMessageStatus(builder.messageStatus);
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

	public Timestamp getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Timestamp deleteDate) {
		this.deleteDate = deleteDate;
	}

	public Integer getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(Integer messageStatus) {
		this.messageStatus = messageStatus;
	}



	/**
	 * Each setter returns the builder so calls can be chained. Any value that is not given stays
	 * null in the built message, and that includes messageStatus.
	 */
	public static final class Builder{
		private String content;
		private Long creatorId;
		private Timestamp createDate;
		private Timestamp updateDate;
		private Timestamp deleteDate;
		private Integer messageStatus;
		
		public Builder content(String val) {
			content = val;
			return this;
		}
		public Builder creatorId(Long val) {
			creatorId = val;
			return this;
		}
		public Builder createDate(Timestamp val) {
			createDate = val;
			return this;
		}
		
		public Builder updateDate(Timestamp val) {
			updateDate = val;
			return this;
		}

		public Builder deleteDate(Timestamp val) {
			deleteDate = val;
			return this;
		}
		
		public Builder messageStatus(Integer val) {
			messageStatus = val;
			return this;
		}
		
		/**
		 * Each call makes a new message, so one builder can produce several objects with the same
		 * values. Each of those objects passes through setIdIfNew separately.
		 */
		public ZxDangMessage build() {
			return new ZxDangMessage(this);
		}

	}

}
