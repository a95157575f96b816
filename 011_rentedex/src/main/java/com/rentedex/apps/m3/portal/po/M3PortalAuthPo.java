package com.rentedex.apps.m3.portal.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * Who may open a mobile portal (table m3_portal_auth): an account, department, member ... (entityType, entityID).
 */
public class M3PortalAuthPo extends BasePO {

	private static final long serialVersionUID = 1L;

	private long portalID;
	private String entityType;
	private Long entityID;
	private int type;

	public long getPortalID() {
		return portalID;
	}

	public void setPortalID(long portalID) {
		this.portalID = portalID;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getEntityID() {
		return entityID;
	}

	public void setEntityID(Long entityID) {
		this.entityID = entityID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
