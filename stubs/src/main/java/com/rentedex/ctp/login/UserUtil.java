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

    /** The user of the member of this id, signing in from there. */
    public static User build(Long memberId, String from, HttpServletRequest request) throws BusinessException {
        V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
        if (member == null) {
            throw new BusinessException("no member of id " + memberId);
        }
        return build(member.getLoginName(), from, request);
    }

    /** Makes the system's own user of an outside service (no member) the current user; the user it was before. */
    public static User setVirtualUser(User.VirtualUser virtualUser) {
        User before = AppContext.getCurrentUser();
        User user = new User();
        user.setId(-1L);
        user.setLoginName(virtualUser.name());
        user.setName(virtualUser.name());
        AppContext.setCurrentUser(user);
        return before;
    }
}
