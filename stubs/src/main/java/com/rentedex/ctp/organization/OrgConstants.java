// Stand-in for the host platform's organisation constants.
package com.rentedex.ctp.organization;

public final class OrgConstants {

    /** The group's account id; the host's organisation file (host/org.properties) holds that account. */
    public static final Long GROUPID = 1L;

    /** What a role is bound to. */
    public enum ROLE_BOND {
        ACCOUNT,
        DEPARTMENT,
        REPORTSPACE
    }

    /** The administrators' roles. */
    public enum Role_NAME {
        GroupAdmin,
        AccountAdministrator,
        SystemAdmin,
        FormAdmin,
        GroupSpecialTrainAdmin,
        AccountSpecialTrainAdmin,
        DepartmentSpecialTrainAdmin,
        PerformanceAdmin,
        DepManager,
        DepLeader,
        HrAdmin,
        ReportAdmin,
        VReportAdmin,
        BusinessDesigner,
        AttendanceAdmin,
        DepAdmin
    }

    /** The kinds of a relationship between organisation entities. */
    public enum RelationshipType {
        Banchmark_Role
    }

    /** The kinds of a unit of the organisation (V3xOrgUnit.getType()). */
    public enum UnitType {
        Account,
        Department
    }

    /** The kinds of a member's post. */
    public enum MemberPostType {
        Main
    }

    /** The kinds of organisation entity; a stored kind is the ordinal. */
    public enum ORGENT_TYPE {
        Account,
        Department,
        Team,
        Member,
        Post,
        Level,
        Unit,
        BusinessAccount,
        BusinessDepartment
    }

    /** The kinds of a member (formal staff or not); a stored kind is the ordinal. */
    public enum MEMBER_TYPE {
        FORMAL,
        INFORMAL
    }

    private OrgConstants() {
    }

    /** The states of a member (V3xOrgMember.getState(): 1 at work, 2 gone); a stored state is the ordinal. */
    public enum MEMBER_STATE {
        NEW,
        ONBOARD,
        RESIGN
    }
}
