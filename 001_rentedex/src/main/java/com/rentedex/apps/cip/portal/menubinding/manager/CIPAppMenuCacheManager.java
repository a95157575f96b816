/*
 * Exposes cached menus, either all of them or only those a given member may see.
 */
package com.rentedex.apps.cip.portal.menubinding.manager;

import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * cip菜单配置
 */
public interface CIPAppMenuCacheManager {
	
	List<CIPMenuPO> getAllMenu() throws BusinessException;
	
	List<CIPMenuPO> getMenusOfMember(Long memberId, Long accountId) throws BusinessException;

}
