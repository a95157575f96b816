/*
 * Maps org entity kinds to integer type keys. keyByEntityType turns a local entity class into its
 * key.
 */
package com.rentedex.apps.orgsync.util;

import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;

public enum OrgEntityEnum {
	department(2),
	post(3),
	level(1),
	people(4),
	duty(5),
	rank(6),
	account(0);
	
	private int key ;

	OrgEntityEnum(int key){
		this.key = key;
	}
	
	public int getKey() {
		return this.key;
	}
	
	public int key() {
		return this.key;
	}
	
	/**
	 * Exact class equality, so subclasses get -1; duty and rank are never returned here.
	 */
	public static int keyByEntityType(Class t){
		if (V3xOrgAccount.class.equals(t)) {
			return account.key;
		}
		if (V3xOrgDepartment.class.equals(t)) {
			return department.key;
		}
		if (V3xOrgPost.class.equals(t)) {
			return post.key;
		}
		if (V3xOrgLevel.class.equals(t)) {
			return level.key;
		}
		if (V3xOrgMember.class.equals(t)) {
			return people.key;
		}
		
		return -1;
	}
}
