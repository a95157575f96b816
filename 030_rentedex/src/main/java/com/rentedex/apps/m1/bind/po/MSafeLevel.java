/*
 * Holds one security-policy row. It ties an organisation to an entity, identified by its type
 * string and id, and records when the row was last modified.
 */
package com.rentedex.apps.m1.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 安全策略 
 */
public class MSafeLevel extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The organisation id and entity id are primitive longs and default to 0 when not set.
	 */
	private long org_id;
	private String entityType;
	private long entity_id;
	private Date modifyDate;
	
	public long getOrg_id() {
		return org_id;
	}
	public void setOrg_id(long org_id) {
		this.org_id = org_id;
	}
	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	public long getEntity_id() {
		return entity_id;
	}
	public void setEntity_id(long entity_id) {
		this.entity_id = entity_id;
	}
	
	
}
