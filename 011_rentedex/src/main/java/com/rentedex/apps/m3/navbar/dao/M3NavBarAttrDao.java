/*
 * Persistence contract for navigation-bar attribute records. Records can be fetched by account or
 * by one or several portal IDs, deleted by account or as a given list, and have their sort number
 * changed on its own.
 */
package com.rentedex.apps.m3.navbar.dao;

import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface M3NavBarAttrDao {
	M3NavBarAttrPo saveNavBarAttr(M3NavBarAttrPo m3NavBarAttrPo);
	
	List<M3NavBarAttrPo> getNavBarAttrByAccountId(long accountId);
	
	List<M3NavBarAttrPo>  getNavBarAttrByPortalSetID(long portalSetID) throws BusinessException ;
	
	List<M3NavBarAttrPo>  getNavBarAttrByPortalSetIdS(List<Long> itemIDS) throws BusinessException ;
	
	void deleteNavBarAttrDataByAccountId(final long accountId);
	
	void deleteNavBarAttr(List<M3NavBarAttrPo> m3NavBarAttrPoList);
	
	List<Long> getAllAccountId4GroupAdmin();
	
	void deleteAllNavBarAttrData4Debug();
	
	/**
	 * The sort number is passed as a string, not as a numeric value.
	 */
	void updateSortNum(long attrID,String sortNum);
}
