/*
 * Represents a post rank as a post entity with a defined-archive key. It is enabled only when the
 * abort flag is exactly "N", and a null flag counts as disabled.
 */
package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOrgOmJob;

/**
 * 职级
 */
public class NCOrgPostRank extends ERPOrgOmJob {

	private static final long serialVersionUID = 6258081671911447157L;

	private String pkDefdoclist;//对标定义档案
	
	public String getPkDefdoclist() {
		return pkDefdoclist;
	}

	public void setPkDefdoclist(String pkDefdoclist) {
		this.pkDefdoclist = pkDefdoclist;
	}

	@Override
	public boolean isEnable() {
		return "N".equals(this.isabort);
	}

}
