/*
 * Turns an incoming single sign-on string into a login name by decoding it, splitting it into
 * URL-encoded user and password parts, and checking them first with LdapUtils when the ldap plugin
 * exists, then with PrincipalManager.
 */
package com.rentedex.apps.nc.sso;

import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NCSSOLoginHandshakeImpl extends SSOLoginHandshakeAbstract {

    /**
     * Separator passed to String.split, so it is read as a regular expression.
     */
    private String upSplit = "::";

    public void setUpSplit(String upSplit) {
        this.upSplit = upSplit;
    }

    private PrincipalManager principalManager;

    @Override
    public void logoutNotify(String ticket) {

    }

    @Override
    public String handshake(String ticket) {
        // Fetched on first use and kept for later handshakes.
        if (principalManager == null) {
            principalManager = (PrincipalManager) AppContext.getBean("principalManager");
        }
        String usernamePassowrd = DecodePassWordUtil.decode(ticket);

        if (usernamePassowrd == null) {
            return null;
        }
        String[] usernamePassowrdStrings = usernamePassowrd.split(upSplit);
        // A decoded string without the separator gives one part and so null; parts past the second
        // are ignored.
        if (usernamePassowrdStrings.length < 2) {
            return null;
        }

        String username = null;
        String password = null;
        try {
            username = URLDecoder.decode(usernamePassowrdStrings[0], "UTF-8");
            password = URLDecoder.decode(usernamePassowrdStrings[1], "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            if (SystemEnvironment.hasPlugin("ldap")) {
                // A non-null LDAP result yields its first element; a null result falls through to
                // PrincipalManager, and a LoginAuthenticationException gives null.
                String[] result = LdapUtils.authenticate(username, password);
                if (result != null)
                    return result[0];
            }
        } catch (LoginAuthenticationException e) {
            return null;
        }
        boolean isSystemAdmin = false;
        isSystemAdmin = principalManager.authenticate(username, password);

        if (isSystemAdmin) {
            return username;
        }

        return null;
    }
}
