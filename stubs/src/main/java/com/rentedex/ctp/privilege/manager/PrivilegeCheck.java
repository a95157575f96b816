// Stand-in for the host platform's menu-right check: the host's roles are not here, so a member holds a resource code
// only where the setting resourceCodes.<login name> lists it, as the signed-in user's hasResourceCode answers.
package com.rentedex.ctp.privilege.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class PrivilegeCheck {

    /** Whether the member of this id (the signed-in user; no other member's rights are here) holds the resource code. */
    public boolean checkByReourceCode(String resourceCode, Long memberId, Long accountId) throws BusinessException {
        User user = AppContext.getCurrentUser();
        return user != null && user.getId() != null && user.getId().equals(memberId) && user.hasResourceCode(resourceCode);
    }

    /** Whether the signed-in user holds the resource code. */
    public boolean checkByReourceCode(String resourceCode) throws BusinessException {
        User user = AppContext.getCurrentUser();
        return user != null && user.hasResourceCode(resourceCode);
    }

    /** The unit's members who hold the resource code (those whose login name the setting resourceCodes.<login name> gives it). */
    public java.util.List<com.rentedex.ctp.organization.bo.V3xOrgMember> getMembersByResource(String resourceCode, long accountId)
            throws BusinessException {
        java.util.List<com.rentedex.ctp.organization.bo.V3xOrgMember> found = new java.util.ArrayList<com.rentedex.ctp.organization.bo.V3xOrgMember>();
        for (com.rentedex.ctp.organization.bo.V3xOrgMember member : ((com.rentedex.ctp.organization.manager.OrgManager) AppContext
                .getBean("orgManager")).getAllMembers(accountId)) {
            String codes = com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("resourceCodes." + member.getLoginName(), "");
            if (java.util.Arrays.asList(codes.split("\\s*,\\s*")).contains(resourceCode)) {
                found.add(member);
            }
        }
        return found;
    }
}
