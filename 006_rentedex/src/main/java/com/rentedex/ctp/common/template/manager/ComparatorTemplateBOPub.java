/*
 * Orders TemplateCategory objects by their sort number, treating a null category or a null sort
 * value as 0.
 */
package com.rentedex.ctp.common.template.manager;

import com.rentedex.apps.template.vo.TemplateCategory;

import java.util.Comparator;

public class ComparatorTemplateBOPub implements Comparator<TemplateCategory> {

	public String sortType = "asc"; //dsc

	@Override
	public int compare(TemplateCategory template0, TemplateCategory template1) {
		Integer sort1 =0, sort2 = 0;

		if(template0!=null){
			sort1= template0.getSort()==null?0:template0.getSort();
		}

		if(template1!=null){
			sort2 = template1.getSort()==null?0:template1.getSort();
		}

		int flag =sort1.compareTo( sort2);
		// Any sortType other than exactly "asc" reverses the order; for sorts 3 and 5 this returns
		// -1 for "asc" and 1 otherwise.
		return "asc".equals(this.sortType) ? flag : (-1) * flag;
	}

}
