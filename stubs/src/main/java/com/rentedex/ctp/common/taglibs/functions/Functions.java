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
        try {
            V3xOrgPost post = postId == null ? null : orgManager().getPostById(postId);
            return post == null ? "" : post.getName();
        } catch (BusinessException e) {
            return "";
        }
    }

    public static V3xOrgPost getPost(Long postId) {
        try {
            return postId == null ? null : orgManager().getPostById(postId);
        } catch (BusinessException e) {
            return null;
        }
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

    /** The avatar address under the given context path. */
    public static String getAvatarImageUrl(Long memberId, String contextPath) {
        return contextPath + "/individualManager.do?method=showAvatar&memberId=" + memberId;
    }

    /** Whether the first member's level lets him reach the second: the stand-in sets no level limits, so always. */
    public static boolean checkLevelScope(Long fromMemberId, Long toMemberId) {
        return true;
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

    /** The text with its HTML characters escaped, its blanks kept as they are. */
    public static String toHTMLWithoutSpace(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The text with its quotes escaped for an HTML attribute. */
    public static String escapeQuot(String text) {
        return text == null ? "" : text.replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The text as it may stand in a JavaScript string. */
    public static String escapeJavascript(String text) {
        return text == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(text);
    }

    /** The member's name alone (without the account's name), "" where there is no such member. */
    public static String showMemberNameOnly(Long memberId) {
        return showMemberName(memberId);
    }

    /** The selector's value of these entities (type|id, comma separated): the same entries. */
    public static String parseElements(String elements) {
        return elements;
    }

    /** The selector's value (type|id, comma separated) of the objects, their id and type read from these properties. */
    public static String parseElements(java.util.List<?> objects, String idProperty, String typeProperty) {
        StringBuilder elements = new StringBuilder();
        for (Object o : objects == null ? new java.util.ArrayList<Object>() : objects) {
            try {
                elements.append(elements.length() == 0 ? "" : ",")
                        .append(org.apache.commons.beanutils.PropertyUtils.getProperty(o, typeProperty)).append("|")
                        .append(org.apache.commons.beanutils.PropertyUtils.getProperty(o, idProperty));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return elements.toString();
    }

    /** The names of the entities that the objects name (their id and type read from these properties), by a comma. */
    public static String showOrgEntities(java.util.List<?> objects, String idProperty, String typeProperty,
            javax.servlet.jsp.PageContext pageContext) {
        return showOrgEntities(parseElements(objects, idProperty, typeProperty), pageContext);
    }

    /** The names of these entities (type|id, comma separated: Member, Department, Account, Post), joined by a comma; an
     *  entity that is not there is left out. */
    public static String showOrgEntities(String elements, javax.servlet.jsp.PageContext pageContext) {
        StringBuilder names = new StringBuilder();
        for (String element : Strings.isBlank(elements) ? new String[0] : elements.split(",")) {
            String[] typeAndId = element.split("\\|");
            Long id = Long.valueOf(typeAndId[1]);
            String name = null;
            try {
                if ("Member".equals(typeAndId[0])) {
                    name = showMemberName(id);
                } else if ("Department".equals(typeAndId[0])) {
                    V3xOrgDepartment department = getDepartment(id);
                    name = department == null ? null : department.getName();
                } else if ("Account".equals(typeAndId[0])) {
                    com.rentedex.ctp.organization.bo.V3xOrgAccount account = orgManager().getAccountById(id);
                    name = account == null ? null : account.getName();
                } else if ("Post".equals(typeAndId[0])) {
                    name = showOrgPostName(id);
                }
            } catch (BusinessException e) {
                name = null;
            }
            if (Strings.isNotBlank(name)) {
                names.append(names.length() == 0 ? "" : ",").append(name);
            }
        }
        return names.toString();
    }

    /** The organisation's entity of this type (Member, Department, ...) and id; null where there is none. */
    public static com.rentedex.ctp.organization.bo.V3xOrgEntity getEntity(String type, Long id) {
        try {
            return id == null ? null : orgManager().getEntity(type, id);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static V3xOrgMember getMember(Long memberId) {
        try {
            return memberId == null ? null : orgManager().getMemberById(memberId);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the member holds the role of this name in his login account. */
    public static boolean isRole(String roleName, com.rentedex.ctp.common.authenticate.domain.User user) {
        try {
            return orgManager().isRole(user.getId(), user.getLoginAccount(), roleName);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's short name, "" where there is none. */
    public static String showOrgAccountName(Long accountId) {
        try {
            com.rentedex.ctp.organization.bo.V3xOrgAccount account = accountId == null ? null : orgManager().getAccountById(accountId);
            return account == null ? "" : account.getShortName();
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account of this id, null where there is none. */
    public static com.rentedex.ctp.organization.bo.V3xOrgAccount getAccount(Long accountId) {
        try {
            return accountId == null ? null : orgManager().getAccountById(accountId);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's short name (as showOrgAccountName). */
    public static String getAccountShortName(Long accountId) {
        return showOrgAccountName(accountId);
    }

    /** The department's name, "" where there is no such department. */
    public static String showDepartmentName(Long departmentId) {
        V3xOrgDepartment department = getDepartment(departmentId);
        return department == null ? "" : department.getName();
    }

    /** The short name of the member's account. */
    public static String showOrgAccountNameByMemberid(long memberId) {
        V3xOrgMember member = getMember(memberId);
        return member == null ? "" : showOrgAccountName(member.getOrgAccountId());
    }

    /** Whether the signed-in member holds the role of this name in his login account. */
    public static boolean hasRoleName(String roleName) {
        return AppContext.getCurrentUser() != null && isRole(roleName, AppContext.getCurrentUser());
    }

    /** The department's name after those of the departments above it, separated by "/"; "" where there is none. */
    public static String showDepartmentFullPath(Long departmentId) {
        StringBuilder path = new StringBuilder();
        for (V3xOrgDepartment department = getDepartment(departmentId); department != null; department = getDepartment(department.getSuperior())) {
            path.insert(0, path.length() == 0 ? department.getName() : department.getName() + "/");
        }
        return path.toString();
    }

    /** The text URL-encoded (UTF-8). */
    public static String urlEncoder(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the office editing control may be used: the host's setting; here it is off. */
    public static boolean isOfficeOcxEnable() {
        return false;
    }

    /** The names of the entities ("Member|1001,Department|102"), joined by the separator. */
    public static String showOrgEntities(String elements, String separator) {
        return showOrgEntities(elements, (javax.servlet.jsp.PageContext) null).replace(",", separator);
    }

    /** The names of the entities of one kind, their ids given alone ("101,102"), joined by a comma. */
    public static String showOrgEntities(String ids, String type, javax.servlet.jsp.PageContext pageContext) {
        return showOrgEntities(ids, type, ",");
    }

    /** The names of the entities of one kind, their ids given alone ("101,102"), joined by the separator. */
    public static String showOrgEntities(String ids, String type, String separator) {
        StringBuilder elements = new StringBuilder();
        for (String id : Strings.isBlank(ids) ? new String[0] : ids.split(",")) {
            elements.append(elements.length() == 0 ? "" : ",").append(type).append("|").append(id.trim());
        }
        return showOrgEntities(elements.toString(), separator);
    }

    /** The member's name, "" where there is none. */
    public static String showMemberName(V3xOrgMember member) {
        return member == null ? "" : member.getName();
    }

    /** A duration in minutes as days, hours and minutes ("1d 2h 30m"), a day being the work time of one work day. */
    public static String showDateByWork(int minutes) {
        int day;
        try {
            day = new com.rentedex.v3x.worktimeset.manager.WorkTimeManager().getEachDayWorkTime(0, null);
        } catch (com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption e) {
            throw new IllegalStateException(e);
        }
        return showDuration(minutes, day);
    }

    /** A duration in minutes as days, hours and minutes ("1d 2h 30m"), a day being 24 hours. */
    public static String showDateByNature(int minutes) {
        return showDuration(minutes, 24 * 60);
    }

    private static String showDuration(int minutes, int minutesOfDay) {
        StringBuilder text = new StringBuilder(minutes < 0 ? "-" : "");
        int rest = Math.abs(minutes);
        if (rest >= minutesOfDay) {
            text.append(rest / minutesOfDay).append("d ");
            rest %= minutesOfDay;
        }
        if (rest >= 60) {
            text.append(rest / 60).append("h ");
            rest %= 60;
        }
        if (rest > 0 || text.length() <= 1) {
            text.append(rest).append("m");
        }
        return text.toString().trim();
    }

    /** The member who acts for the signed-in member in the application, null where none does. */
    public static Long getMyAgentId(int app) {
        return com.rentedex.apps.agent.bo.MemberAgentBean.getInstance().getAgentMemberId(app, AppContext.currentUserId());
    }

    /** The product's version (the setting product.release.version). */
    public static String getVersion() {
        return com.rentedex.ctp.common.SystemEnvironment.getProductVersion();
    }

    /** The label of the application category with this key (i18n key application.KEY.label). */
    public static String getApplicationCategoryName(Integer key, Object pageContext) {
        return key == null ? "" : com.rentedex.ctp.common.i18n.ResourceUtil.getString("application." + key + ".label");
    }
}
