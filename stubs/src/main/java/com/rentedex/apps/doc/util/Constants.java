// Stand-in for the document app's helpers: the organisation entities a member's rights come through.
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

public final class Constants {

    private Constants() {
    }

    /** The member, his department and his account, as ids joined by commas. */
    public static String getOrgIdsOfUser(Long memberId) throws BusinessException {
        V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
        if (member == null) {
            return String.valueOf(memberId);
        }
        return memberId + "," + member.getOrgDepartmentId() + "," + member.getOrgAccountId();
    }
}
