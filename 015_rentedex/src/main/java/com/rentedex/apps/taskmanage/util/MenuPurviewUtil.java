package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.authenticate.domain.User;

/**
 *
 * 底部菜单关联资源工具类
 *
 */
public class MenuPurviewUtil {

    /**
     * 是否有项目和任务管理权限 F02_projecttask
     *
     * @param user User
     * @return bool
     */
    public static boolean isHaveProjectAndTask(User user) {
        // Every check here goes through isHavePurview, so a null user gives false and no
        // exception.
        return isHavePurview(user, "F02_projecttask");
    }

    /**
     * 是否有新建项目权限 F02_projectPersonPage
     *
     * @param user User
     * @return bool
     */
    public static boolean isHaveNewProject(User user) {
        return isHavePurview(user, "F02_projectPersonPage");
    }

    /**
     * 是否有新建任务权限 F02_taskPage
     *
     * @param user User
     * @return bool
     */
    public static boolean isHaveNewTask(User user) {
        return isHavePurview(user, "F02_taskPage");
    }

    /**
     * 是否有计划管理权限 F02_planListHome
     *
     * @param user User
     * @return bool
     */
    public static boolean isHavePlan(User user) {
        return isHavePurview(user, "F02_planListHome");
    }

    /**
     * 是否有事件管理权限 F02_eventlist
     *
     * @param user User
     * @return bool
     */
    public static boolean isHaveEvent(User user) {
        return isHavePurview(user, "F02_eventlist");
    }

    /**
     * 是否有时间管理权限 F02_timeArrangelist
     *
     * @param user User
     * @return bool
     */
    public static boolean isHaveTimeView(User user) {
        return isHavePurview(user, "F02_timeArrangelist");
    }

    /**
     * 是否有新建文档权限 F01_newColl
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveNewColl(User user) {
        return isHavePurview(user, "F01_newColl");
    }

    /**
     * 是否有已发文档权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveColSent(User user) {
        return isHavePurview(user, "F01_listSent");
    }

    /**
     * 是否有已办文档权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveColDone(User user) {
        return isHavePurview(user, "F01_listDone");
    }

    /**
     * 是否有待办文档权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveColPending(User user) {
        return isHavePurview(user, "F01_listPending");
    }

    /**
     * 是否有待办会议权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveMeetingPending(User user) {
        return isHavePurview(user, "F09_meetingPending");
    }

    /**
     * 是否有会议安排权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveMeetingArrange(User user) {
        return isHavePurview(user, "F09_meetingArrange");
    }

    /**
     * 是否有已办会议权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveMeetingDone(User user) {
        return isHavePurview(user, "F09_meetingDone");
    }

    /**
     * 是否有讨论权限
     *
     * @param user user
     * @return bool
     */
    public static boolean isHaveBbs(User user) {
        // Either resource code is enough. The account code is checked only when the group code is
        // absent.
        if (isHavePurview(user, "F05_bbsIndexGroup")
                || isHavePurview(user, "F05_bbsIndexAccount")
                ) {
            return true;
        }
        return false;
    }

    /**
     * 用户是否有指定资源权限
     *
     * @param user         user
     * @param resourceCode String "F07_yuanyueBianzhi"
     * @return bool
     */
    public static boolean isHavePurview(User user, String resourceCode) {
        boolean isHave = false;
        // A null user is treated as having no resources, so hasResourceCode is never called on it.
        if (user != null && user.hasResourceCode(resourceCode)) {
            isHave = true;
        }
        return isHave;
    }

}
