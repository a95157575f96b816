/*
 * Logs a member in through the injected S2SManager, calling its synchronous user login with the
 * fixed channel "web" and returning its result map unchanged.
 */
package com.rentedex.apps.uc.manager;

import java.util.Map;

public class UcSSOManagerImpl implements UcSSOManager {
    
	private S2SManager s2sManager;
	
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	
	@Override
	public Map<String, String> loginUC(String memberId) throws Exception {
		Map<String,String> map = s2sManager.synchronousUserLogin(memberId, "web");

		return map;
	}
	
	
}
