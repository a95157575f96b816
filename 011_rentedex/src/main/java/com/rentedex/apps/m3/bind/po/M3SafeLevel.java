/*
 * Records a security level entry for a unit: which entity it applies to, by type and ID, and when
 * it was last changed.
 */
package com.rentedex.apps.m3.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 安全级别实体
 * 
 */
public class M3SafeLevel extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;
	private long org_id;
	/**
	 * entityType and entity_id together name the entity the level covers; the type is a free
	 * string with no check here.
	 */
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
