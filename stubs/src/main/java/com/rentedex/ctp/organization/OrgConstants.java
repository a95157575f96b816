// Stand-in for the host platform's organisation constants.
package com.rentedex.ctp.organization;

public final class OrgConstants {

    /** The group's account id; the host's organisation file (host/org.properties) holds that account. */
    public static final Long GROUPID = 1L;

    /** The account of the enterprise edition, which has one account (host/org.properties' account 100). */
    public static final Long ACCOUNTID = 100L;

    /** The id of the group administrator. */
    public static final Long GROUP_ADMIN_ID = -5316530424931467218L;

    /** The id of the system administrator, the sender of system messages. */
    public static final Long SYSTEM_ADMIN_ID = -7273032013234748168L;

    /** The kinds of team: a project's team is PROJECT. */
    public enum TEAM_TYPE {
        SYSTEM, PERSONAL, PROJECT, DISCUSS
    }

    /** The places of a member in a team. */
    public enum TeamMemberType {
        Leader, Member, SuperVisor, Relative
    }

    /** What a role is bound to. */
    public enum ROLE_BOND {
        ACCOUNT,
        DEPARTMENT,
        REPORTSPACE,
        NULL2
    }

    /** The administrators' roles. */
    public enum Role_NAME {
        GroupAdmin,
        AccountLeader,
        SealsAdmin,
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
        DepAdmin,
        VjoinUnitManager,
        VjoinAccountManager,
        VjoinStaff,
        AssetsAdmin,
        BooksAdmin,
        CarsAdmin,
        CarsDriver,
        StocksAdmin,
        GeneralStaff,
        EdocManagement,
        WfanalysisAuth,
        ShowAdmin,
        MeetingRoomAdmin
    }

    /** Whether an account's members may see the other accounts (the objective5Id of its Account_AccessScope relationship). */
    public enum Account_AccessScope_Type {
        CAN_ACCESS,
        NOT_ACCESS
    }

    /** The kinds of a relationship between organisation entities. */
    public enum RelationshipType {
        Account_AccessScope,
        Banchmark_Role,
        Banchmark_Post,
        Member_Post,
        Member_Role,
        Department_Post,
        Team_Member
    }

    /** The objectives of a relationship (V3xOrgRelationship's objective0Id ... objective5Id), to narrow a search by. */
    public enum RelationshipObjectiveName {
        objective0Id,
        objective1Id,
        objective2Id,
        objective3Id,
        objective4Id,
        objective5Id
    }

    /** Whether an entity is in use (1) or not (0); a stored status is the ordinal. */
    public enum ORGENT_STATUS {
        DISABLED,
        NORMAL,
        DELETED
    }

    /** The kinds of a unit of the organisation (V3xOrgUnit.getType()). */
    public enum UnitType {
        Account,
        Department
    }

    /** The kinds of a member's post. */
    public enum MemberPostType {
        Main,
        Second,
        Concurrent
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
        BusinessDepartment,
        Department_Post,
        Role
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

    /** Whether an entity is of the organisation itself (Inner) or of a joined outside one: Interconnect1 an outside unit
     *  or its member, Interconnect2 an outside organisation, Interconnect3 the joined platform's account, Interconnect4 a
     *  business organisation's unit. */
    public enum ExternalType {
        Inner,
        Interconnect1,
        Interconnect2,
        Interconnect3,
        Interconnect4
    }

    /** The kinds of access between outside members and the organisation. */
    public enum ExternalAccessType {
        Access,
        BeAccessed,
        VjoinAccess
    }

    /** The menus that the joined platform offers ("menu_<id>"), by the name shown. */
    public static final java.util.Map<String, String> defaultVjoinMenu;

    static {
        java.util.Map<String, String> menus = new java.util.LinkedHashMap<String, String>();
        menus.put("menu_-4751259066364441679", "协同事项");
        menus.put("menu_-4140425781984149261", "新建事项");
        menus.put("menu_-8306075607604378311", "待发事项");
        menus.put("menu_3908880089061278395", "已发事项");
        menus.put("menu_-74745459456393211", "待办事项");
        menus.put("menu_-1170093474986179706", "已办事项");
        menus.put("menu_-2480427965080909155", "查询统计");
        menus.put("menu_-7080776067937645441", "表单查询");
        menus.put("menu_-1760548293269241145", "表单统计");
        menus.put("menu_2345991731884477998", "数据信息");
        menus.put("menu_-4325582076455204361", "基础数据");
        menus.put("menu_-5548038733928905841", "信息管理");
        menus.put("menu_-339788257495134854", "知识分享");
        menus.put("menu_-8395666445450196178", "我的收藏");
        menus.put("menu_-5739332168962522608", "文档中心");
        menus.put("menu_9027674737881466566", "文化建设");
        menus.put("menu_-124936515553112307", "新闻");
        menus.put("menu_-4161126842094894391", "公告");
        menus.put("menu_-1089588988266921304", "讨论");
        defaultVjoinMenu = java.util.Collections.unmodifiableMap(menus);
    }
}
