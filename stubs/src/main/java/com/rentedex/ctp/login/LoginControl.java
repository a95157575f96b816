// Stand-in for the host platform's sign-in of a session: the request's login_username and login_password must pass
// the principal manager's check, and that member becomes the current user; sign-out ends it.
package com.rentedex.ctp.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;

public class LoginControl {

    private OrgManager orgManager;
    private PrincipalManager principalManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }

    public void transDoLogin(HttpServletRequest request, HttpSession session, HttpServletResponse response) throws BusinessException {
        String loginName = request.getParameter("login_username");
        V3xOrgMember member = loginName == null ? null : orgManager.getMemberByLoginName(loginName);
        if (member == null || !principalManager.authenticate(loginName, request.getParameter("login_password"))) {
            com.rentedex.ctp.common.authenticate.LockLoginInfoFactory.getInstance().add(loginName,
                    com.rentedex.ctp.common.authenticate.domain.LoginUtil.getLoginSign(request.getParameter("UserAgentFrom")));
            BusinessException e = new BusinessException("login.label.ErrorCode." + LoginResult.ERROR_UNKNOWN_USER);
            e.setCode(LoginResult.ERROR_UNKNOWN_USER.toString());
            throw e;
        }
        User user = new User();
        user.setId(member.getId());
        user.setLoginName(member.getLoginName());
        user.setName(member.getName());
        user.setDepartmentId(member.getOrgDepartmentId());
        user.setUserAgentFrom(request.getParameter("UserAgentFrom"));
        AppContext.setCurrentUser(user);
        transChangeLoginAccount(member.getOrgAccountId());
    }

    public void transDoLogout(HttpServletRequest request, HttpSession session, HttpServletResponse response) {
        AppContext.setCurrentUser(null);
    }

    /** Moves the current user's sign-in to another account of theirs. */
    public void transChangeLoginAccount(long accountId) throws BusinessException {
        V3xOrgAccount account = orgManager.getAccountById(accountId);
        if (account == null) {
            throw new BusinessException("no account " + accountId);
        }
        AppContext.getCurrentUser().setLoginAccount(accountId);
        AppContext.getCurrentUser().setLoginAccountName(account.getName());
    }
}
