/*
 * NC post rank held as a job record, carrying its NC main-table key.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOrgOmJob;

public class NCOrgPostRank extends ERPOrgOmJob {

	private static final long serialVersionUID = 6258081671911447157L;

	/**
	 * NC主表
	 */
	private String pkDefdoclist;
	
	public String getPkDefdoclist() {
		return pkDefdoclist;
	}

	public void setPkDefdoclist(String pkDefdoclist) {
		this.pkDefdoclist = pkDefdoclist;
	}


	@Override
	public boolean isEnable() {
		// Enabled only for an exact "N"; null disables.
		return "N".equals(this.isabort);
	}
}
