// Stand-in for the host platform's helper on members' posts.
package com.rentedex.ctp.organization.bo;

import java.util.Set;

public final class MemberHelper {

    private MemberHelper() {
    }

    /** Whether one of the member's second posts is in one of the departments. */
    public static boolean isSndPostContainDept(V3xOrgMember member, Set<Long> departmentIds) {
        if (member == null || member.getSecond_post() == null || departmentIds == null) {
            return false;
        }
        for (MemberPost post : member.getSecond_post()) {
            if (departmentIds.contains(post.getDepId())) {
                return true;
            }
        }
        return false;
    }
}
