/*
 * Records one member's receipt of a party-building message: a read flag and read time, a delete
 * time and a member-level status. Objects made by the Builder get setIdIfNew followed by direct
 * field assignment. clone() does not rely on Object.clone; it makes a fresh instance by reflection
 * and copies properties with CglibCopier.
 */
package com.rentedex.apps.zx.po.dangmessage;

import com.rentedex.ctp.common.cglib.CglibCopier;
import com.rentedex.ctp.common.po.BasePO;

import java.sql.Timestamp;

/**
 * 消息接收人
 */
public class ZxDangMessageReceiver extends BasePO {
	// 接收人id
	private Long memberId;

	// 消息id
	private Long messageId;

	// 是否已读 0(未读) 1(已读)
	private Integer readStatus;

	// 读取时间（用于接收时间）
	private Timestamp readDate;

	// 删除时间
	private Timestamp deleteDate;

	// 接收人状态 0(正常) 1(删除)
	private Integer memberStatus;

	/**
	 * clone() creates its copy through this no-argument constructor via newInstance, so the
	 * constructor must stay public and take no arguments.
	 */
	public ZxDangMessageReceiver() {
	}

	private ZxDangMessageReceiver(Builder builder) {
		setIdIfNew();
		// Fields are assigned directly here rather than through the setters, which differs from
		// the other message classes. Setter logic therefore does not run for objects made by the
		// Builder.
		memberId = builder.memberId;
		messageId = builder.messageId;
		readStatus = builder.readStatus;
		readDate = builder.readDate;
		deleteDate = builder.deleteDate;
		memberStatus = builder.memberStatus;
	}

	public static final class Builder {
		private Long memberId;
		private Long messageId;
		private Integer readStatus;
		private Timestamp readDate;
		private Timestamp deleteDate;
		private Integer memberStatus;

		public Builder memberId(Long val) {
			memberId = val;
			return this;
		}

		public Builder messageId(Long val) {
			messageId = val;
			return this;
		}

		public Builder readStatus(Integer val) {
			readStatus = val;
			return this;
		}

		public Builder readDate(Timestamp val) {
			readDate = val;
			return this;
		}

		public Builder deleteDate(Timestamp val) {
			deleteDate = val;
			return this;
		}
		
		public Builder memberStatus(Integer val) {
			memberStatus = val;
			return this;
		}

		public ZxDangMessageReceiver build() {
			return new ZxDangMessageReceiver(this);
		}

	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	public Timestamp getReadDate() {
		return readDate;
	}

	public void setReadDate(Timestamp readDate) {
		this.readDate = readDate;
	}

	public Timestamp getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Timestamp deleteDate) {
		this.deleteDate = deleteDate;
	}
	
	public Integer getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(Integer memberStatus) {
		this.memberStatus = memberStatus;
	}

	/**
	 * Builds the copy with getClass().newInstance(), so a subclass clones to its own type, and
	 * then copies properties from this object with CglibCopier. Any failure, such as an
	 * inaccessible constructor or a copy error, is rethrown as CloneNotSupportedException. The new
	 * exception carries only the original exception's localized message.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		BasePO m = null;
		try {
			m = this.getClass().newInstance();
			CglibCopier.copy(this, m);
		} catch (Exception e) {
			throw new CloneNotSupportedException(e.getLocalizedMessage());
		}
		return m;
	}
}
