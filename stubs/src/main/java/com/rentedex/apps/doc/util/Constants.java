// Stand-in for the document app's helpers: the organisation entities a member's rights come through.
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

public final class Constants {

    /** Library types: the video library and a video library that an administrator made. */
    public static final Byte VIDEO_LIB_TYPE = 8;
    public static final Byte VIDEO_CUSTOM_LIB_TYPE = 9;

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
