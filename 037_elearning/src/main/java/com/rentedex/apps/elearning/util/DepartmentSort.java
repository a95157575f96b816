/*
 * Orders departments by the length of their path string, shortest first, with equal lengths
 * comparing as equal.
 */
package com.rentedex.apps.elearning.util;

import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

import java.util.Comparator;

public class DepartmentSort implements Comparator<V3xOrgDepartment>{
	
	@Override
	public int compare(V3xOrgDepartment o1, V3xOrgDepartment o2) {
		return o1.getPath().length()-o2.getPath().length();
	}
}
