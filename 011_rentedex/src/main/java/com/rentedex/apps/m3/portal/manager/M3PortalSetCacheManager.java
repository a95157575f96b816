/*
 * Declares portal-set lookups meant to be served from a cache, along with init to fill it and
 * cleanCache to empty it. The current-portal lookups take no argument, so which user or account
 * they answer for lies with the implementation.
 */
package com.rentedex.apps.m3.portal.manager;

import com.rentedex.apps.m3.portal.vo.M3PortalSet2ClientVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract interface M3PortalSetCacheManager {

	public abstract void init();
	
	/**
	 * Returns client-facing vo objects, while the other lookups return M3PortalSetVo.
	 */
	public abstract List<M3PortalSet2ClientVo> getCurrentPortalSet()
			throws BusinessException;

	public abstract M3PortalSetVo getCurrentPortalSetFromCache()
			throws BusinessException;

	public abstract List<M3PortalSetVo> getPortalSetByMemberID(Long memberID)
			throws BusinessException;

	public abstract M3PortalSetVo getM3PortalSetByID(Long portalID) throws BusinessException;

	public abstract M3PortalSetVo getNewDefM3PortalSet()
			throws BusinessException;
	/**
	 * 清空缓存
	 */
	public abstract void cleanCache() throws BusinessException;
}
