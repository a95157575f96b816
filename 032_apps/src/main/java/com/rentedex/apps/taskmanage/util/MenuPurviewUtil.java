/*
 * Answers whether a user may reach task, project, collaboration, meeting and discussion screens.
 * Each check passes one fixed resource code to isHavePurview, which asks the user whether it holds
 * that code. A null user fails every check, since all of them end in isHavePurview. Codes for task
 * and project screens share the F02_ prefix, collaboration F01_, meetings F09_ and discussion
 * F05_.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.authenticate.domain.User;

public class MenuPurviewUtil {

    /**
     * 是否具有项目与任务权限
     * @param currentUser
     * @return true表示有权限
     */
    public static boolean isHaveProjectAndTask(User currentUser) {
        // Each wrapper differs only in the code string, so adding a menu check means one new
        // method with its code.
        return isHavePurview(currentUser, "F02_projecttask");
    }

    /**
     * 验证是否有新建项目权限
     * @return true表示有权限
     */
    public static boolean isHaveNewProject(User currentUser) {
        return isHavePurview(currentUser, "F02_projectPersonPage");
    }
    /**
     * 是否具备新建任务权限
     * @param currentUser
     * @return true表示有权限
     */
    public static boolean isHaveNewTask(User currentUser) {
        return isHavePurview(currentUser, "F02_taskPage");
    }

    /**
     * 当前用户是否有查看计划的权限
     * @param currentUser
     */
    public static boolean isHavePlan(User currentUser){
        return isHavePurview(currentUser,"F02_planListHome");
    }
    /**
     * 当前用户是否有查看事件的权限
     * @param currentUser
     */
    public static boolean isHaveEvent(User currentUser){
        return isHavePurview(currentUser,"F02_eventlist");
    }
    /**
     * 当前用户是否有查看时间视图的权限
     * @param currentUser
     */
    public static boolean isHaveTimeView(User currentUser){
        return isHavePurview(currentUser,"F02_timeArrangelist");
    }
    /**
     * 当前用户是否有新建协同权限
     * @param currentUser
     */
    public static boolean isHaveNewColl(User currentUser){
        // The collaboration checks below follow the same pattern with F01_ codes.
        return isHavePurview(currentUser,"F01_newColl");
    }
    /**
     * 当前用户是否有已发权限
     * @param currentUser
     */
    public static boolean isHaveColSent(User currentUser){
        return isHavePurview(currentUser,"F01_listSent");
    }
    /**
     * 当前用户是否有已办权限
     * @param currentUser
     */
    public static boolean isHaveColDone(User currentUser){
        return isHavePurview(currentUser,"F01_listDone");
    }
    /**
     * 当前用户是否有待办权限
     * @param currentUser
     */
    public static boolean isHaveColPending(User currentUser){
        return isHavePurview(currentUser,"F01_listPending");
    }
    /**
     * 当前用户是否有会议待办权限
     * @param currentUser
     */
    public static boolean isHaveMeetingPending(User currentUser){
        // Meeting checks use F09_ codes, one code per screen.
        return isHavePurview(currentUser,"F09_meetingPending");
    }
    /**
     * 当前用户是否有会议安排权限
     * @param currentUser
     */
    public static boolean isHaveMeetingArrange(User currentUser){
        return isHavePurview(currentUser,"F09_meetingArrange");
    }
    /**
     * 当前用户是否有会议室申请权限
     * @param currentUser
     */
    public static boolean isHaveMeetingRoomApp(User currentUser){
        return isHavePurview(currentUser,"F09_meetingRoomApp");
    }
    /**
     * 当前用户是否有会议室授权权限
     * @param currentUser
     */
    public static boolean isHaveMeetingRoomPerm(User currentUser){
        return isHavePurview(currentUser,"F09_meetingRoomPerm");
    }
    /**
     * 当前用户是否有会议已办权限
     * @param currentUser
     */
    public static boolean isHaveMeetingDone(User currentUser){
        return isHavePurview(currentUser,"F09_meetingDone");
    }
    /**
     * 当前用户是否有讨论权限
     * @param currentUser
     */
    public static boolean isHaveBbs(User currentUser){
        // The only check accepting either of two codes; the second lookup runs only when the first
        // returns false.
        return isHavePurview(currentUser,"F05_bbsIndexGroup")||isHavePurview(currentUser,"F05_bbsIndexAccount");
    }

    /**
     * Public, so callers can test any resource code directly, beyond the wrappers above.
     */
    public static boolean isHavePurview(User currentUser,String resourceCode){
        boolean isHave = false;
        // The null test comes first, so hasResourceCode is never called on a missing user and the
        // result stays false.
        if (currentUser != null && currentUser.hasResourceCode(resourceCode)) {
            isHave = true;
        }

        return isHave;
    }

}
