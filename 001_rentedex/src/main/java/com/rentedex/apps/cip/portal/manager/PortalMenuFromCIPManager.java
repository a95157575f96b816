/*
 * Contract for loading a member's menus within an account, clearing the menu cache and asking
 * whether a member's menus must be reloaded.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.bo.MenuBO;

import java.util.List;

public interface PortalMenuFromCIPManager {
	/**
	 * 该人员在此单位能够看到的全部Menu
	 * 
	 * @return List<MenuBO> 返回人员能看到的全部Menu
	 */
	public List<MenuBO> getMenusOfMember(Long memberId, Long accountId,
			boolean isAdmin) throws BusinessException;
	
	public void cleanMenu();
	
	public boolean isNeedUpdate(Long memberId, Long accountId,
            boolean isAdmin);

}
