/*
 * Holds one logged group operation: group type, operation type, group id, operator id, operation
 * data text, creation timestamp, numeric status and client type, on top of the BasePO base.
 * Instances come either from the public no-arg constructor plus setters, or from the nested
 * Builder, whose build() hands itself to the private constructor. ZxGroupMemberLog rows refer to
 * such a record through their groupLogId field.
 */
package com.rentedex.apps.zx.po.log;

import com.rentedex.ctp.common.po.BasePO;

import java.sql.Timestamp;

/**
 * 群组日志(含群)
 * 
 */
public class ZxGroupLog extends BasePO {

	/** 群类型 */
	private String groupType;
	/** 操作类型 */
	private String operationType;
	/** 群组ID */
	private Long groupId;
	/** 操作人ID */
	private Long operatorId;
	/** 操作数据 */
	private String operationData;
	/** 创建日期 */
	private Timestamp createDate;
	/** 操作状态 */
	private Integer operationStatus;
	/**客户端类型**/
    private String clientType;
	/**
	 * Unlike the Builder path, this constructor does not call setIdIfNew, and all fields start
	 * null until the setters fill them.
	 */
	public ZxGroupLog() {
	}

	private ZxGroupLog(Builder builder) {
		// setIdIfNew runs before any field is copied, so every instance made by build() passes
		// through it; Builder fields that were never set stay null here.
		setIdIfNew();
		groupType = builder.groupType;
		operationType = builder.operationType;
		groupId = builder.groupId;
		operatorId = builder.operatorId;
		operationData = builder.operationData;
		createDate = builder.createDate;
		operationStatus = builder.operationStatus;
		clientType = builder.clientType;
	}

	/**
	 * Each setter stores one value and returns the same Builder for chaining; build() can be
	 * called again and again, each time creating a new ZxGroupLog from the values current at that
	 * moment.
	 */
	public static final class Builder {
		private String groupType;
		private String operationType;
		private Long groupId;
		private Long operatorId;
		private String operationData;
		private Timestamp createDate;
		private Integer operationStatus;
		private String clientType;

		public Builder() {
		}

		public Builder groupType(String val) {
			groupType = val;
			return this;
		}

		public Builder operationType(String val) {
			operationType = val;
			return this;
		}

		public Builder groupId(Long val) {
			groupId = val;
			return this;
		}

		public Builder operatorId(Long val) {
			operatorId = val;
			return this;
		}

		public Builder operationData(String val) {
			operationData = val;
			return this;
		}

		public Builder createDate(Timestamp val) {
			createDate = val;
			return this;
		}

		public Builder operationStatus(Integer val) {
			operationStatus = val;
			return this;
		}

		public ZxGroupLog build() {
			return new ZxGroupLog(this);
		}
		
		/**
		 * Declared after build() but chains the same way, so clientType can be set at any point
		 * before build() is called.
		 */
		public Builder clientType(String val) {
            clientType = val;
            return this;
        }
	}

	public String getGroupType() {
		return this.groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getOperationType() {
		return this.operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public Long getGroupId() {
		return this.groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getOperatorId() {
		return this.operatorId;
	}

	public void setOperatorId(Long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperationData() {
		return this.operationData;
	}

	public void setOperationData(String operationData) {
		this.operationData = operationData;
	}

	public Timestamp getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Integer getOperationStatus() {
		return this.operationStatus;
	}

	public void setOperationStatus(Integer operationStatus) {
		this.operationStatus = operationStatus;
	}

	public String getClientType() {
	    return clientType;
	}

	public void setClientType(String clientType) {
	    this.clientType = clientType;
	}
}
