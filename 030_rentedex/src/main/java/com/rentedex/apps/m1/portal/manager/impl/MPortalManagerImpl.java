/*
 * Implements the portal contract by filling in any missing member or account ID from AppContext
 * and passing both to MPortalUtils, which builds the returned lists.
 */
package com.rentedex.apps.m1.portal.manager.impl;

import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.apps.m1.portal.manager.MPortalManager;
import com.rentedex.apps.m1.portal.vo.MPortalAddedColumn;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public class MPortalManagerImpl implements MPortalManager {
	@Override
	public List<MPortalColumnItem> getPortalColumns(Long memberID,
													Long accountID) throws BusinessException {
		
		// A null ID stands for the current user and their account, so callers may pass null for
		// either ID on its own and the other is kept as given.
		if(memberID == null) {
			memberID = AppContext.currentUserId();
		}
		
		if(accountID == null) {
			accountID = AppContext.currentAccountId();
		}
		
		return MPortalUtils.getPortalColumns(memberID, accountID);
	}

	@Override
	public List<MPortalAddedColumn> getInitPortals(Long memberID, Long accountID) throws BusinessException {
		if(memberID == null) {
			memberID = AppContext.currentUserId();
		}
		
		if(accountID == null) {
			accountID = AppContext.currentAccountId();
		}
		
		return MPortalUtils.getInitPortals(memberID, accountID);
	}
	@Override
	public String getColumnData(Map<String, String> argu)
			throws BusinessException {
		return null;
	}
	
}
