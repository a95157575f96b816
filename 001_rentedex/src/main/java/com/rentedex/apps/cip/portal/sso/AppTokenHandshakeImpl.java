/*
 * Turns an SSO ticket into a user name by looking it up in the SSOTicketManager singleton.
 */
package com.rentedex.apps.cip.portal.sso;

import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;

/**
 * 鉴权实现
 */
public class AppTokenHandshakeImpl extends SSOLoginHandshakeAbstract {
	
	/**
	 * 在此继承接口实现登录的登录名截取规则处理
	 */
	public String handshake(String tiket) {
		String userName = null;
		SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance()
				.getTicketInfo(tiket);
		// An unknown ticket gives no ticket info, so handshake returns null rather than a name.
		if(ticketInfo != null){
			userName = ticketInfo.getUsername();
		}
		return userName;
	}
	
	/**
	 * 在此拓展登出操作，如需登出某一服务等
	 */
	public void logoutNotify(String ticket) {
	}
	
	
}
