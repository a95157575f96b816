// Stand-in for the host platform's making of the signed-in user from a member of the organisation.
package com.rentedex.ctp.login;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import javax.servlet.http.HttpServletRequest;

public final class UserUtil {

    private UserUtil() {
    }

    /** The user of the member of this login name, signing in from there; a member that is not there is a BusinessException. */
    public static User build(String loginName, String from, HttpServletRequest request) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
        if (member == null) {
            throw new BusinessException("no member signs in as " + loginName);
        }
        User user = new User();
        user.setId(member.getId());
        user.setLoginName(member.getLoginName());
        user.setName(member.getName());
        user.setLoginAccount(member.getOrgAccountId());
        user.setDepartmentId(member.getOrgDepartmentId());
        user.setUserAgentFrom(from);
        user.setRemoteAddr(request == null ? null : request.getRemoteAddr());
        return user;
    }

    public static void setCurrentUser(User user) {
        AppContext.setCurrentUser(user);
    }
}
