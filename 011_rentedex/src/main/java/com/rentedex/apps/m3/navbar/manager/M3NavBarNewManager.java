/*
 * Service contract for the newer navigation-bar feature. It works with typed save and view
 * objects, keyed by portal, navbar, company or account IDs.
 */
package com.rentedex.apps.m3.navbar.manager;

import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface M3NavBarNewManager {
	/**
	 * Takes both a company ID and an account ID alongside the bar data.
	 */
	public void saveOrUpdateCustomNavBar(M3NavBar2SaveVo m3NavBarVo,
			long companyID, long accountID) throws BusinessException;
	
	public void saveOrUpdateNavBar(M3NavBar2SaveVo m3NavBar2SaveVo ,long navbarId)
			throws BusinessException;
	
	/**
	 * Removes bars for several portal sets in one call.
	 */
	public void deleteNavBarByPortalID(List<Long> portalSetIds) throws BusinessException ;
	
	public NewNavbarViewVo getNavBarAttrByPortalID(long portalID) throws BusinessException ;
	
	/**
	 * Returns the default attribute view; the next method gives the default for one account.
	 */
	public NewNavbarViewVo getDefNavbarAttr() throws BusinessException ;
	
	public NewNavbarViewVo getDefNavbarAttrToAccount(long accountID) throws BusinessException ;
}
