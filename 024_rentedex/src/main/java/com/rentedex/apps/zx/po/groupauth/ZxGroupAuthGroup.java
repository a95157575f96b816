package com.rentedex.apps.zx.po.groupauth;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

/**
 * 群组权限组: the group rights set of a unit
 */
public class ZxGroupAuthGroup extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;
	private Timestamp createDate;
	private Timestamp updateDate;

	public ZxGroupAuthGroup() {
	}

	private ZxGroupAuthGroup(Builder builder) {
		setNewId();
		this.accountId = builder.accountId;
		this.createDate = builder.createDate;
		this.updateDate = builder.updateDate;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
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

	public static final class Builder {
		private Long accountId;
		private Timestamp createDate;
		private Timestamp updateDate;

		public Builder accountId(Long val) {
			accountId = val;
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

		public ZxGroupAuthGroup build() {
			return new ZxGroupAuthGroup(this);
		}
	}
}
