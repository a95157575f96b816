/*
 * Serves the left-hand navigation list of the information module from the shared category tree.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.apps.info.manager.InfoLeftManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public class InfoLeftManagerImpl implements InfoLeftManager {

	private CategoryManager categoryManager;
	
	public List<CategoryVO> getLeftList(String listType, Integer appType, Long parentId) throws BusinessException {
		// This returns the full tree that showCategoryTree(null) builds, with no filtering.
		List<CategoryVO> list = this.categoryManager.showCategoryTree(null);
		
		return list;
	}


	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

}
