/*
 * Sets up app types for each newly added account: on an AddAccountEvent, delivered asynchronously,
 * it passes the account's org account id to the injected AppTypeDao, doing nothing for a null
 * event or account.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.m3.app.dao.AppTypeDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

public class M3AppAccountEventListener {
	
	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void onEvent(AddAccountEvent accountEvent) throws BusinessException {
		
		
		if(accountEvent != null){
			V3xOrgAccount account = accountEvent.getAccount();
			if(account != null){
				appTypeDao.initAppType(account.getOrgAccountId());
			}
		}
	}
	

	/**
	 * Injected through the setter; it must be set before any event arrives.
	 */
	private AppTypeDao appTypeDao;
	
	public AppTypeDao getAppTypeDao() {
		return appTypeDao;
	}

	public void setAppTypeDao(AppTypeDao appTypeDao) {
		this.appTypeDao = appTypeDao;
	}

}
