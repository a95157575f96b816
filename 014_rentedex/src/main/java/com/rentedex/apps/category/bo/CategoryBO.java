/*
 * Holds one GovCategory persistence object for business-layer use, next to two nested enums that
 * name the deletion states and the system or user origin.
 */
package com.rentedex.apps.category.bo;

import com.rentedex.apps.category.po.GovCategory;

/**
 * 分类的business object
 */
public class CategoryBO
{
	public enum ColumnIsDeleteEnum
	{
		delete_no, delete_yes;
	}
	
	public enum ColumnStateEnum
	{
		system, user;
	}
	
	private GovCategory categoryPO;

	public GovCategory getCategoryPO() 
	{
		return categoryPO;
	}

	public void setCategoryPO(GovCategory categoryPO)
	{
		this.categoryPO = categoryPO;
	}
}
