package com.rentedex.apps.zx.vo.littlebroadcast;

import java.sql.Timestamp;

/**
 * 小广播查询结果: a found little broadcast
 */
public class ZxLittleBroadcastSearchVo {

	private String id;
	private String content;
	private Timestamp createDate;
	private String creatorId;
	private String creatorName;

	public ZxLittleBroadcastSearchVo() {
	}

	private ZxLittleBroadcastSearchVo(Builder builder) {
		this.id = builder.id;
		this.content = builder.content;
		this.createDate = builder.createDate;
		this.creatorId = builder.creatorId;
		this.creatorName = builder.creatorName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public static final class Builder {
		private String id;
		private String content;
		private Timestamp createDate;
		private String creatorId;
		private String creatorName;

		public Builder id(String val) {
			id = val;
			return this;
		}

		public Builder content(String val) {
			content = val;
			return this;
		}

		public Builder createDate(Timestamp val) {
			createDate = val;
			return this;
		}

		public Builder creatorId(String val) {
			creatorId = val;
			return this;
		}

		public Builder creatorName(String val) {
			creatorName = val;
			return this;
		}

		public ZxLittleBroadcastSearchVo build() {
			return new ZxLittleBroadcastSearchVo(this);
		}
	}
}
