// Stand-in for the host platform's page functions.
package com.rentedex.v3x.common.taglibs.functions;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

public final class Functions {

    private Functions() {
    }

    /** The suffix of the edition's message keys: none in this edition. */
    public static String suffix() {
        return "";
    }

    private static OrgManager orgManager() {
        return (OrgManager) AppContext.getBean("orgManager");
    }

    /** The member's name alone, "" where there is no such member. */
    public static String showMemberNameOnly(Long memberId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(memberId);
    }

    /** The post's name, "" where there is no such post. */
    public static String showOrgPostName(Long postId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showOrgPostName(postId);
    }

    /** The names of the department and of the departments above it, from the top, joined by "/"; "" where there is none. */
    public static String showDepartmentFullPath(Long departmentId) {
        try {
            V3xOrgDepartment department = departmentId == null ? null : orgManager().getDepartmentById(departmentId);
            if (department == null) {
                return "";
            }
            StringBuilder path = new StringBuilder(department.getName());
            for (V3xOrgDepartment above = orgManager().getParentDepartment(departmentId); above != null;
                    above = orgManager().getParentDepartment(above.getId())) {
                path.insert(0, above.getName() + "/");
            }
            return path.toString();
        } catch (BusinessException e) {
            return "";
        }
    }

    /** The name of the member's level, "" where the member has none. */
    public static String showOrgLeaveName(V3xOrgMember member) {
        try {
            V3xOrgLevel level = member == null || member.getOrgLevelId() == null ? null : orgManager().getLevelById(member.getOrgLevelId());
            return level == null ? "" : level.getName();
        } catch (BusinessException e) {
            return "";
        }
    }

    /** What a page address gets to pass the host's check of forged requests: the stand-in makes no such check. */
    public static String csrfSuffix() {
        return com.rentedex.ctp.common.taglibs.functions.Functions.csrfSuffix();
    }

    /** The member's name, "" where there is no such member. */
    public static String showMemberName(Long memberId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(memberId);
    }

    /** The department's name, "" where there is no such department. */
    public static String showDepartmentName(Long departmentId) {
        V3xOrgDepartment department = com.rentedex.ctp.common.taglibs.functions.Functions.getDepartment(departmentId);
        return department == null ? "" : department.getName();
    }

    /** The member of this id, null if there is none. */
    public static V3xOrgMember getMember(Long memberId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.getMember(memberId);
    }

    /** A duration in minutes as days (of one work day's work time), hours and minutes. */
    public static String showDateByWork(int minutes) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showDateByWork(minutes);
    }

    /** A duration in minutes as days (of 24 hours), hours and minutes. */
    public static String showDateByNature(int minutes) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showDateByNature(minutes);
    }

    /** The work time in minutes from start to end, by the account's work-time calendar. */
    public static Long getMinutesBetweenDatesByWorkTime(java.util.Date start, java.util.Date end, Long accountId) {
        try {
            return ((com.rentedex.v3x.worktimeset.manager.WorkTimeManager) AppContext.getBean("workTimeManager"))
                    .getDealWithTimeValue(start, end, accountId) / 60000L;
        } catch (com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's short name, "" where there is none. */
    public static String getAccountShortName(Long accountId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showOrgAccountName(accountId);
    }

    /** The names of the entities of one kind, their ids given alone ("101,102"), joined by the separator. */
    public static String showOrgEntities(String ids, String type, String separator) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showOrgEntities(ids, type, separator);
    }

    /** The entity of this kind ("Member", "Department", ...) and id, null if there is none. */
    public static com.rentedex.ctp.organization.bo.V3xOrgEntity getEntity(String type, Long id) {
        try {
            return orgManager().getEntity(type, id);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHTML(String text) {
        return com.rentedex.ctp.util.Strings.toHTML(text);
    }

    /** Whether the official documents app (plug-in edoc) is started. */
    public static boolean isEnableEdoc() {
        return com.rentedex.ctp.common.AppContext.hasPlugin("edoc");
    }

    /** A ratio as a percentage with two decimals (0.256 as 25.60%). */
    public static String showNumber2Percent(double value) {
        return new java.math.BigDecimal(value * 100).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /** The text cut to length (a CJK character counting two), the cut marked by symbol. */
    public static String getLimitLengthString(String text, int length, String symbol) {
        return com.rentedex.ctp.util.Strings.getLimitLengthString(text, length, symbol);
    }
}
