/*
 * Orders GovCategory objects by ascending sort value and breaks ties by creation time; an argument
 * that is not a GovCategory fails the cast with ClassCastException.
 */
package com.rentedex.apps.category.bo;

import com.rentedex.apps.category.po.GovCategory;

import java.util.Comparator;

public class ComparatorCategory implements Comparator<Object>{
	@Override
	public int compare(Object o1, Object o2) {
		GovCategory category1 = (GovCategory)o1; 
		GovCategory category2 = (GovCategory)o2;
		
		int flag = category1.getSort().compareTo(category2.getSort());
		if (flag == 0) {
			flag = category1.getCreateTime().compareTo(category2.getCreateTime());
		}
		return flag;
	}
}
