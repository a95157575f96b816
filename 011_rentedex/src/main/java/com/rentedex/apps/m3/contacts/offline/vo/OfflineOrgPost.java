/*
 * Post record that adds a boxed aId to OfflineBaseEntity; unlike OfflineOrgUnit, its setter keeps
 * null as null.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineOrgPost extends OfflineBaseEntity{

	private static final long serialVersionUID = -6527988033561691069L;

	private Long aId;

	

	public Long getaId() {
		return aId;
	}



	public void setaId(Long aId) {
		this.aId = aId;
	}
	
}
