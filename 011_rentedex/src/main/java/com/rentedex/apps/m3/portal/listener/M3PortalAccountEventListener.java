/*
 * When a new account is created, builds a default portal setting for it and saves it through the
 * portal set manager. The def manager produces a save object for the account ID, and that object
 * goes with the same ID to saveM3PortalSetToUpgrade. The def manager getter looks its bean up from
 * AppContext on first use if none was set; the set manager getter uses only what the setter
 * stored.
 */
package com.rentedex.apps.m3.portal.listener;

import com.rentedex.apps.m3.portal.manager.M3PortalSetDefManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetManager;
import com.rentedex.apps.m3.portal.vo.M3PortalSetSaveVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

//创建单位.
public class M3PortalAccountEventListener {
	
	private M3PortalSetDefManager m3PortalSetDefManager;
	private M3PortalSetManager m3PortalSetManager;

	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void onEvent(AddAccountEvent accountEvent) throws BusinessException {
		// A null event or an event carrying no account is ignored quietly, with no save attempted.
		if (accountEvent == null) {
			return;
		}
		V3xOrgAccount account = accountEvent.getAccount();
		if (account == null) {
			return;
		}
		long accountID = account.getId();
		
		M3PortalSetSaveVo m3PortalSetSaveVo = this.getM3PortalSetDefManager().getDefM3PortalSetToAddAccount(accountID);
		
		// The same accountID goes to both calls, so the default setting is built for and saved
		// under the new account rather than the current user's.
		this.getM3PortalSetManager().saveM3PortalSetToUpgrade(m3PortalSetSaveVo, accountID);
	}

	public M3PortalSetDefManager getM3PortalSetDefManager() {
		// The bean named "m3PortalSetDefManager" is fetched once and kept in the field, so later
		// calls skip the lookup.
		if(m3PortalSetDefManager==null){
			m3PortalSetDefManager = (M3PortalSetDefManager) AppContext.getBean("m3PortalSetDefManager");
		}
		return m3PortalSetDefManager;
	}
	public void setM3PortalSetDefManager(M3PortalSetDefManager m3PortalSetDefManager) {
		this.m3PortalSetDefManager = m3PortalSetDefManager;
	}
	public M3PortalSetManager getM3PortalSetManager() {
		// No AppContext fallback here; the value is whatever the setter stored, which onEvent
		// depends on.
		return m3PortalSetManager;
	}
	public void setM3PortalSetManager(M3PortalSetManager m3PortalSetManager) {
		this.m3PortalSetManager = m3PortalSetManager;
	}
	
}
