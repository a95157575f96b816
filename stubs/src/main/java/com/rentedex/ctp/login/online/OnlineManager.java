// Stand-in for the host platform's service of the members online (OnlineRecorder).
package com.rentedex.ctp.login.online;

public class OnlineManager {

    /** The member online under this login name, null where that member is not online. */
    public OnlineUser isOnlineUser(String loginName) {
        return OnlineRecorder.getOnlineUser(loginName);
    }

    private final java.util.Map<Long, java.util.HashMap<String, Object>> locations = java.util.Collections.synchronizedMap(new java.util.HashMap<Long, java.util.HashMap<String, Object>>());

    /** Where the member's mobile client last was (province, city, rectangle), null where it told none. */
    public java.util.HashMap<String, Object> getMemberLastLocation(Long memberId) {
        return locations.get(memberId);
    }

    /** Records where the current member is (kept as the mobile client's place is). */
    public void setOnlineUserLngLat(String province, String city, String rectangle) {
        setOnlineUserLngLatMobile(province, city, rectangle);
    }

    /** Records where the current member's mobile client is. */
    public void setOnlineUserLngLatMobile(String province, String city, String rectangle) {
        java.util.HashMap<String, Object> location = new java.util.HashMap<String, Object>();
        location.put("province", province);
        location.put("city", city);
        location.put("rectangle", rectangle);
        locations.put(com.rentedex.ctp.common.AppContext.currentUserId(), location);
    }

    /** Records the member as online: here the member signed in is the one online (OnlineRecorder). */
    public void updateOnlineState(com.rentedex.ctp.common.authenticate.domain.User user) {
    }
}
