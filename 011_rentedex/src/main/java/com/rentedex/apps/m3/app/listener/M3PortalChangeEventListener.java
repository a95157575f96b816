/*
 * Keeps M3 navigation bar entries in step with portal changes. A deleted portal, or one modified
 * to state 0, has its nav bar sets removed by portal id; any other modified portal has its nav
 * bars renamed to the portal name, scoped to the portal's own account.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.portal.event.DeletePortalEvent;
import com.rentedex.ctp.portal.event.ModifyPortalEvent;
import com.rentedex.ctp.portal.po.PortalSet;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3PortalChangeEventListener {

	private static final Log logger = LogFactory.getLog(M3PortalChangeEventListener.class);
	
	private M3NavBarManager m3NavBarManager;
	
	/**
	 * 删除该门户对应的导航元素
	 * @param deleteEvent
	 */
	@ListenEvent(event = DeletePortalEvent.class, async = true)
	public void deleteEvent(DeletePortalEvent deleteEvent){
		long portalId = deleteEvent.getPortalId();
		// A BusinessException is logged here and not rethrown, unlike updateEvent, which lets it
		// propagate.
		try {
			m3NavBarManager.deletePortalNavBarSetByPortalId(portalId);
		} catch (BusinessException e) {
			logger.error("M3删除门户出错",e);
		}
	}
	
	/**
	 * 启用禁用  则对应修改导航元素
	 * @param updateEvent
	 * @throws BusinessException
	 */
	@ListenEvent(event = ModifyPortalEvent.class, async = true)
	public void updateEvent(ModifyPortalEvent updateEvent) throws BusinessException{
		PortalSet portalSet = updateEvent.getPortalSet();
		// Any state other than 0 takes the rename branch, so name and link name both become the
		// portal name.
		if(portalSet.getState() == 0){//禁用状态
			m3NavBarManager.deletePortalNavBarSetByPortalId(portalSet.getId());
			
		}else{
			String portalName = portalSet.getPortalName();
			long accountId = portalSet.getAccountId();
			// The map's single key is the portal's account id; its value is a new, empty
			// V3xOrgAccount.
			Map<Long, V3xOrgAccount> authAccountMap= new HashMap<Long, V3xOrgAccount>();
			authAccountMap.put(accountId, new V3xOrgAccount());
			Map<String, Object> updatePortalNavBarParams =  new HashMap<String, Object>();
			updatePortalNavBarParams.put("name", portalName);
			updatePortalNavBarParams.put("linkAddressName", portalName);
			m3NavBarManager.updatePortalSetNavBarByPortalId(portalSet.getId(), updatePortalNavBarParams, authAccountMap);
		}
		
	}
	
	
	public M3NavBarManager getM3NavBarManager() {
		return m3NavBarManager;
	}

	public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
		this.m3NavBarManager = m3NavBarManager;
	}

}
