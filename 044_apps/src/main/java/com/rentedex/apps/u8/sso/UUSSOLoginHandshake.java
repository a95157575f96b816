/*
 * Handles an SSO handshake by passing a non-empty ticket to UuRsa.decryptUU, and ignores logout
 * notifications.
 */
package com.rentedex.apps.u8.sso;

import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;

public class UUSSOLoginHandshake extends SSOLoginHandshakeAbstract {
	public String handshake(String ticket) {
		// Null or empty tickets yield null without calling UuRsa.
		if (ticket != null && !ticket.equals("")) {
			return UuRsa.decryptUU(ticket);
		} else {
			return null;
		}
	}

	public void logoutNotify(String arg0) {
	}
}
