// Stand-in for the host platform's issue of REST tokens: a REST account (RestUserManager) whose password matches gets a
// token for the member of this id or login name; a member that is not there, or a wrong account, an exception.
package com.rentedex.ctp.rest.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.services.UserToken;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class TokenUtil {

    private TokenUtil() {
    }

    public static UserToken _getToken(String userName, String password, Long memberId, String loginName, String deviceCode, String from,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        RestUser account = ((RestUserManager) AppContext.getBean("restUserManager")).getRestUserByLoginName(userName);
        if (account == null || !password.equals(account.getPassWord()) || account.getEnabled() != 1) {
            throw new SecurityException("Authentication failed: REST user " + userName);
        }
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        V3xOrgMember member = memberId != null ? orgManager.getMemberById(memberId) : orgManager.getMemberByLoginName(loginName);
        if (member == null) {
            throw new IllegalArgumentException("User not found: " + (memberId != null ? memberId : loginName));
        }
        return new UserToken(UUID.randomUUID().toString(), userName, member.getLoginName());
    }
}
