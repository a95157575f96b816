/*
 * Contract for the portal layer: for a member and account it yields column items or added columns,
 * and from a string-keyed argument map it yields column data as text; each call may throw
 * BusinessException.
 */
package com.rentedex.apps.m1.portal.manager;

import com.rentedex.apps.m1.portal.vo.MPortalAddedColumn;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MPortalManager {
	
	public List<MPortalColumnItem> getPortalColumns(Long memberID, Long accountID) throws BusinessException;
	
	public List<MPortalAddedColumn> getInitPortals(Long memberID, Long accountID) throws BusinessException;
	
	public String getColumnData(Map<String, String> argu) throws BusinessException;
}
