// Stand-in for the host platform's service of the members online (OnlineRecorder).
package com.rentedex.ctp.login.online;

public class OnlineManager {

    /** The member online under this login name, null where that member is not online. */
    public OnlineUser isOnlineUser(String loginName) {
        return OnlineRecorder.getOnlineUser(loginName);
    }
}
