/*
 * Web model that wraps a single organization member, set and read through its plain accessors.
 */
package com.rentedex.v3x.project.webmodel;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

/**
 * 事件督办对象
 * 
 *
 */
public class EvolutionUserCompose {

	private V3xOrgMember member;

	public V3xOrgMember getMember() {
		return member;
	}

	public void setMember(V3xOrgMember member) {
		this.member = member;
	}
	
	
}
