/*
 * Resolves a login name from a single sign-on ticket. The ticket is Base64-decoded into text of
 * the form memberId::other, and the member id is looked up through the principal manager. A
 * decode, format or lookup failure gives null.
 */
package com.rentedex.apps.voucher.sso;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;
import com.rentedex.ctp.util.Base64;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @DESC : 　　nc集成单点登录　　
 */
public class VoucherSSOLogin extends SSOLoginHandshakeAbstract{

	private static final Log LOGGER = LogFactory.getLog(VoucherSSOLogin.class);
	
	/**
	 * Fetched from the application context on construction. The setter can replace it, and
	 * handshake fetches it again if it is null.
	 */
	private PrincipalManager principalManager = (PrincipalManager)AppContext.getBean("principalManager");
	
	/**
	 * NC单点
	 */
    @Override
    public String handshake(String ticket) {
    	
    	String usernameAndAffairid = null;
		
		try {
			Base64 base64 = new Base64();
			
			// '@' replaces the Base64 padding '=' in the ticket, so it is restored before
			// decoding. The first three decoded characters are then dropped.
			final String token2 = ticket.replace("@", "=");
			usernameAndAffairid = Base64.decode2String(token2).substring(3);// 解密
        
		} catch (UnsupportedEncodingException e1) {
			LOGGER.error(e1.getLocalizedMessage(),
					e1);
		} catch (RuntimeException e2) {
			LOGGER.error(e2.getLocalizedMessage(),
					e2);
		}
		if (usernameAndAffairid == null) {
			return null;
		}

		final String[] u = usernameAndAffairid.split("::");
		
		// Exactly two parts are required. For example, "42::7" yields member id 42, while "42::"
		// splits to one part and is rejected. NumberUtils.toLong gives 0 for a non-numeric id.
		if(u.length == 2){
			if (this.principalManager == null) {
				this.principalManager = (PrincipalManager)AppContext.getBean("principalManager");
			}

			try {
				return this.principalManager.getLoginNameByMemberId(NumberUtils.toLong(u[0]));
			} catch (NoSuchPrincipalException e) {
				LOGGER.error("NC业务集成穿透: " + e.getMessage(), e);
			}
		}
		return null;
    }

    public void logoutNotify(String token) {
    }

    public void setPrincipalManager(final PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }
}
