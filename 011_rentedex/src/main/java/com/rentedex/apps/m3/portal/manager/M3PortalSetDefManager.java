/*
 * Declares how default portal settings are produced: the standard default for lists, users and
 * clients, its ID per account, and a save object for a newly added account. The listener in this
 * document calls the add-account method with the new account's ID.
 */
package com.rentedex.apps.m3.portal.manager;

import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetSaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public abstract interface M3PortalSetDefManager {
	//列表-返回默认标准门户信息
	public abstract M3PortalSetVo getDefStandardPortalSetToList() throws BusinessException;
	
	/**
	 * Takes a primitive long, so callers must unbox a Long ID and cannot pass null.
	 */
	public abstract long getDefStandardPortalSetID(long accountID) throws BusinessException;

	public abstract NewNavbarViewVo getLowVersionNavbarToClient() throws BusinessException;

	public abstract M3PortalSetVo getNewDefM3PortalSet()	throws BusinessException;
	//是增加单位时使用的
	public abstract M3PortalSetSaveVo getDefM3PortalSetToAddAccount(long accountID) throws BusinessException;

	public abstract M3PortalSetVo getDefM3PortalSetToUser() throws BusinessException;
	
}
