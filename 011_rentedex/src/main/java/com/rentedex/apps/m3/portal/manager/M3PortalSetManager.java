/*
 * Declares the service operations on portal settings that sit above the DAOs. It covers saving in
 * three forms, listing the current account's settings whole or by page, lookups by member, user or
 * ID, checks on authorization values, and deletion. The account-creation listener uses
 * saveM3PortalSetToUpgrade.
 */
package com.rentedex.apps.m3.portal.manager;

import com.rentedex.apps.m3.portal.vo.M3CustomPortalSet2SaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetSaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract interface M3PortalSetManager{
	
	public abstract void customPortalSet(M3CustomPortalSet2SaveVo customPortalSet2SaveVo) throws BusinessException;

	/**
	 * Takes an untyped map, so its keys and value types are set by the implementation, not by this
	 * signature.
	 */
	public abstract boolean saveM3PortalSet(Map<String, Object> m3PortalSetMap)  throws BusinessException;

	public abstract boolean saveM3PortalSetToServer(M3PortalSetSaveVo saveSetVo)	throws BusinessException;

	/**
	 * Unlike saveM3PortalSetToServer, the account is passed in explicitly; the account-creation
	 * listener supplies the ID of the newly added account here.
	 */
	public abstract boolean saveM3PortalSetToUpgrade(M3PortalSetSaveVo saveSetVo, long accountID)	throws BusinessException;

	public abstract List<M3PortalSetVo> getCurrentAccountM3PortalSet()	throws BusinessException;
	
	/**
	 * Uses a raw Map for filters and returns page data inside the given FlipInfo, matching the
	 * paged DAO query.
	 */
	public abstract FlipInfo getCurrentAccountM3PortalSetToFlip(FlipInfo flipInfo,Map params) throws BusinessException;

	public abstract List<M3PortalSetVo> getM3PortalSetByMemberID(long memberID)	throws BusinessException;

	
	public abstract M3PortalSetVo getUserCustom3PortalSet(long userId) throws BusinessException;
	
	public abstract M3PortalSetVo getDefStandardM3PortalSetToClient()	throws BusinessException;

	public abstract M3PortalSetVo getNewDefM3PortalSet()	throws BusinessException;

	public abstract M3PortalSetVo getM3PortalSetByID(Long portalID) throws BusinessException;
	
	public abstract String checkPortalAuths(Map<String, Object> params) throws BusinessException;
	
	public abstract List<V3xOrgMember> checkPortalAuthsToMembers(String portalAuths) throws BusinessException;
	
	/**
	 * IDs arrive as strings, while the DAO deletes take List<Long>.
	 */
	public  abstract void deleteByIDs(List<String> ids) throws BusinessException;
}
