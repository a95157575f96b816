/*
 * Orders accounts by the length of their path string, shortest first, with equal lengths comparing
 * as equal.
 */
package com.rentedex.apps.elearning.util;

import com.rentedex.ctp.organization.bo.V3xOrgAccount;

import java.util.Comparator;

public class AccountSort implements Comparator<V3xOrgAccount>{
	
	@Override
	public int compare(V3xOrgAccount o1, V3xOrgAccount o2) {
		return o1.getPath().length()-o2.getPath().length();
	}
}
