// Stand-in for the host platform's page functions: names of the organisation's entities (from the orgManager bean) and
// edition flags (SysFlag).
package com.rentedex.ctp.common.taglibs.functions;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;

public final class Functions {

    private Functions() {
    }

    private static OrgManager orgManager() {
        return (OrgManager) AppContext.getBean("orgManager");
    }

    /** The member's name, "" where there is no such member. */
    public static String showMemberName(Long memberId) {
        try {
            V3xOrgMember member = memberId == null ? null : orgManager().getMemberById(memberId);
            return member == null ? "" : member.getName();
        } catch (BusinessException e) {
            return "";
        }
    }

    /** The post's name, "" where there is no such post. */
    public static String showOrgPostName(Long postId) {
        V3xOrgPost post = postId == null ? null : orgManager().getPostById(postId);
        return post == null ? "" : post.getName();
    }

    public static V3xOrgDepartment getDepartment(Long departmentId) {
        try {
            return departmentId == null ? null : orgManager().getDepartmentById(departmentId);
        } catch (BusinessException e) {
            return null;
        }
    }

    /** The edition flag of this name (SysFlag), false where there is no such flag. */
    public static Object getSysFlag(String name) {
        for (SysFlag flag : SysFlag.values()) {
            if (flag.name().equals(name)) {
                return flag.getFlag();
            }
        }
        return Boolean.FALSE;
    }
}
