// Stand-in for the host platform's service of the members online (OnlineRecorder).
package com.rentedex.ctp.login.online;

public class OnlineManager {

    /** The member online under this login name, null where that member is not online. */
    public OnlineUser isOnlineUser(String loginName) {
        return OnlineRecorder.getOnlineUser(loginName);
    }

    /** Records the member as online: here the member signed in is the one online (OnlineRecorder). */
    public void updateOnlineState(com.rentedex.ctp.common.authenticate.domain.User user) {
    }
}
