// Stand-in for the host platform's record of who is online on this server: the start signs one member in, who is
// online since the start began.
package com.rentedex.ctp.login.online;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.lang.management.ManagementFactory;
import java.util.Date;

public final class OnlineRecorder {

    private OnlineRecorder() {
    }

    /** The number of members online on this server: the one signed in, if any. */
    public static int getOnlineUserNumber4Server() {
        return AppContext.getCurrentUser() == null ? 0 : 1;
    }

    /** The number of the joined platform's (V-Join) outside members online: the one signed in, if he is one. */
    public static int getOnlineUserNumber4VJoin() {
        User user = AppContext.getCurrentUser();
        return user == null || user.isV5Member() ? 0 : 1;
    }

    /** The member with this login name where that member is online, else null. */
    public static OnlineUser getOnlineUser(String loginName) {
        User user = AppContext.getCurrentUser();
        if (user == null || loginName == null || !loginName.equals(user.getLoginName())) {
            return null;
        }
        Date since = new Date(ManagementFactory.getRuntimeMXBean().getStartTime());
        OnlineUser online = new OnlineUser(loginName, since);
        String type = user.getUserAgentFrom();
        Constants.login_sign sign = "pc".equals(type) ? Constants.login_sign.pc : Constants.login_sign.mobile;
        online.getLoginInfoMap().put(sign, new OnlineUser.LoginInfo(sign.ordinal(), type, user.getLoginLogId(), since, user.getRemoteAddr()));
        return online;
    }

    /** The user where that user is online, else null. */
    public static OnlineUser getOnlineUser(User user) {
        return user == null ? null : getOnlineUser(user.getLoginName());
    }

    /** Ends that sign-in of the member; the start's one member stays signed in for the run, so nothing is ended here. */
    public static void moveToOffline(String loginName, int loginSign, Constants.LoginOfflineOperation operation) {
    }

    /** Ends every sign-in of the member; as above, the start's one member stays signed in for the run. */
    public static void moveToOffline(String loginName, Constants.LoginOfflineOperation operation) {
    }

    /** Whether this server has no room for one more member online: the licence grants no seats here, so once one is online. */
    public static boolean isExceedMaxLoginNumberServer() {
        return getOnlineUserNumber4Server() > 0;
    }
}
