package com.rentedex.apps.index.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 待建索引的文档：实体ID、应用类型和索引操作（表 INDEX_IDINFO）
 */
public class IndexIdInfo extends BasePO {

	private static final long serialVersionUID = 1L;

	public static final Integer INDEX_TYPE_INSERT = 1;
	public static final Integer INDEX_TYPE_UPDATE = 2;
	public static final Integer INDEX_TYPE_DELETE = 3;

	private Long entityId;
	private Integer type; // 应用类型（ApplicationCategoryEnum.key）
	private Integer operation; // INDEX_TYPE_*
	private Date createDate;

	public IndexIdInfo() {
	}

	public IndexIdInfo(Long entityId, Integer type, Integer operation) {
		this.entityId = entityId;
		this.type = type;
		this.operation = operation;
	}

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

	/**
	 * 同一文档、同一应用的同一操作只排队一次
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IndexIdInfo)) {
			return false;
		}
		IndexIdInfo other = (IndexIdInfo) o;
		return eq(entityId, other.entityId) && eq(type, other.type) && eq(operation, other.operation);
	}

	@Override
	public int hashCode() {
		return (entityId == null ? 0 : entityId.hashCode()) * 31 + (type == null ? 0 : type) * 7 + (operation == null ? 0 : operation);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return "[" + entityId + "," + type + "," + operation + "]";
	}
}
