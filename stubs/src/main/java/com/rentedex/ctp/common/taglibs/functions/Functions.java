// Stand-in for the host platform's page functions: names of the organisation's entities (from the orgManager bean) and
// edition flags (SysFlag).
package com.rentedex.ctp.common.taglibs.functions;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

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

    /** The address of the member's picture. */
    public static String getAvatarImageUrl(Long memberId) {
        return SystemEnvironment.getContextPath() + "/individualManager.do?method=showAvatar&memberId=" + memberId;
    }

    /** What a page address gets to pass the host's check of forged requests: the stand-in makes no such check. */
    public static String csrfSuffix() {
        return "";
    }

    /** The address with its characters outside ASCII and its spaces escaped (as a browser's encodeURI). */
    public static String encodeURI(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ' || b == '"' || b == '<' || b == '>') {
                encoded.append('%').append(String.format("%02X", b & 0xff));
            } else {
                encoded.append((char) b);
            }
        }
        return encoded.toString();
    }

    /** The %-escaped text decoded (UTF-8). */
    public static String urlDecoder(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text with its HTML characters escaped. */
    public static String toHTML(String text) {
        return Strings.toHTML(text);
    }
}
