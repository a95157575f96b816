package com.rentedex.apps.index.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 建立或删除索引失败的文档，等待重试（表 INDEX_ID_FAIL_INFO）
 */
public class IndexIdFailInfo extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 重试超过这个次数的记录不再重试 */
	public static final Integer DEFAULT_RETRY_COUNT = 3;

	private Long entityId;
	private Integer type;
	private Integer operation;
	private Date createDate;
	private Integer retryCount = 1;

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getOperation() {
		return operation;
	}

	public void setOperation(Integer operation) {
		this.operation = operation;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * 转成重新排队的索引操作
	 */
	public IndexIdInfo transferToInfo() {
		IndexIdInfo info = new IndexIdInfo(entityId, type, operation);
		info.setId(getId());
		info.setCreateDate(createDate);
		return info;
	}

	public String toString() {
		return "[" + entityId + "," + type + "," + operation + ",retry " + retryCount + "]";
	}
}
