/*
 * Reacts to a password change by putting a modify-password flag for the member's login name into
 * the application cache. Unless the change came from one of the listed mobile user-agent kinds, it
 * also deletes the login tokens stored on the server under that login name. The token manager is
 * fetched from the application context on first use unless one was injected through the setter.
 */
package com.rentedex.apps.m3.login.listener;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginTokenManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;

public class M3ChangePwdEventListener {
    private LoginTokenManager loginTokenManager;

    @ListenEvent(event = ChangePwdEvent.class, async = false)
    public void onEvent(ChangePwdEvent event) throws BusinessException {
        V3xOrgMember member = event.getMember();
        if(member != null) {
            V3xOrgPrincipal principal = member.getV3xOrgPrincipal();
            // Without a principal there is no login name, so neither the cache flag nor the token
            // deletion can take place.
            if(principal == null){
                return;
            }
            String loginName = principal.getLoginName();
            if(loginName != null && !"".equals(loginName)){
                // The cache key is the login name plus the suffix _modifypwd, so login name alice
                // sets alice_modifypwd to true.
                AppContext.putCache(loginName+"_modifypwd",true);
            }
            // Tokens are kept only for mobile, iphone, ipad, androidphone and androidpad. Any
            // other value, including a null enum, passes all five inequality checks and reaches
            // the deletion.
            if(event.getUserAgentFromEnum() != Constants.login_useragent_from.mobile && event.getUserAgentFromEnum() != Constants.login_useragent_from.iphone
                    && event.getUserAgentFromEnum() != Constants.login_useragent_from.ipad && event.getUserAgentFromEnum() != Constants.login_useragent_from.androidphone
                    && event.getUserAgentFromEnum() != Constants.login_useragent_from.androidpad) {
                //修改登录用户密码后，删除之前在服务器上生成的Token
                if (this.getLoginTokenManager() != null && Strings.isNotBlank(loginName)) {

                    this.getLoginTokenManager().deleteByLoginName(loginName);
                }
            }
        }
    }

    public LoginTokenManager getLoginTokenManager() {
        if (this.loginTokenManager == null) {
            // The bean is looked up by name only once and then kept in the field; a later setter
            // call replaces it.
            this.loginTokenManager = (LoginTokenManager) AppContext.getBean("loginTokenManger");
        }

        return this.loginTokenManager;
    }

    public void setLoginTokenManager(LoginTokenManager loginTokenManager) {
        this.loginTokenManager = loginTokenManager;
    }
}
