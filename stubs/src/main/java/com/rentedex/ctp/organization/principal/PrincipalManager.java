// Stand-in for the host platform's sign-in principals: a member's password is the setting password.<login name> (none by
// default); a member's login name is the organisation's.
package com.rentedex.ctp.organization.principal;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

public class PrincipalManager {

    /** The member's password: the setting password.<login name>; a member without one has no principal. */
    public String getPassword(Long memberId) throws NoSuchPrincipalException {
        String known = com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("password." + getLoginNameByMemberId(memberId));
        if (known == null) {
            throw new NoSuchPrincipalException("no principal of member " + memberId);
        }
        return known;
    }

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** The login name of the member (the organisation's), for a member that is not there a NoSuchPrincipalException. */
    public String getLoginNameByMemberId(Long memberId) throws NoSuchPrincipalException {
        V3xOrgMember member = null;
        try {
            member = orgManager.getMemberById(memberId);
        } catch (BusinessException e) {
            throw new NoSuchPrincipalException(e.getMessage());
        }
        if (member == null) {
            throw new NoSuchPrincipalException("no principal of member " + memberId);
        }
        return member.getLoginName();
    }

    /** When the member's password expires: none is recorded here (the passwords are settings), so null. */
    public java.util.Date getPwdExpirationDate(String loginName) {
        return null;
    }

    /** Whether the password is the member's: a member's password is the setting password.<login name>, none by default. */
    public boolean authenticate(String loginName, String password) {
        String known = com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("password." + loginName);
        return known != null && known.equals(password);
    }

    /** Gives the member the principal's password: the setting password.<login name> takes it for this run. */
    public com.rentedex.ctp.organization.bo.OrganizationMessage update(com.rentedex.ctp.organization.bo.V3xOrgPrincipal principal) {
        System.setProperty("password." + principal.getLoginName(), principal.getPassword());
        return new com.rentedex.ctp.organization.bo.OrganizationMessage();
    }

    /** The id of the member who signs in with this login name, for a name that no member has a NoSuchPrincipalException. */
    public long getMemberIdByLoginName(String loginName) throws NoSuchPrincipalException {
        V3xOrgMember member = null;
        try {
            member = orgManager.getMemberByLoginName(loginName);
        } catch (BusinessException e) {
            throw new NoSuchPrincipalException(e.getMessage());
        }
        if (member == null) {
            throw new NoSuchPrincipalException("no principal signs in as " + loginName);
        }
        return member.getId();
    }

    /** Whether a member signs in with this login name. */
    public boolean isExist(String loginName) {
        try {
            return orgManager.getMemberByLoginName(loginName) != null;
        } catch (com.rentedex.ctp.common.exceptions.BusinessException e) {
            return false;
        }
    }
}
