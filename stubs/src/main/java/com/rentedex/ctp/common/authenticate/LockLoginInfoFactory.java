// Stand-in for the host platform's count of failed sign-ins per login name and sign-in slot (the host locks a name
// after too many).
package com.rentedex.ctp.common.authenticate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.rentedex.ctp.common.constants.Constants;

public final class LockLoginInfoFactory {

    private static final LockLoginInfoFactory INSTANCE = new LockLoginInfoFactory();

    private final Map<String, LockLoginInfo> infos = new ConcurrentHashMap<String, LockLoginInfo>();

    private LockLoginInfoFactory() {
    }

    public static LockLoginInfoFactory getInstance() {
        return INSTANCE;
    }

    /** The failed sign-ins of the name from that slot, or null when there were none. */
    public LockLoginInfo get(String loginName, Constants.login_sign sign) {
        return infos.get(loginName + "." + sign);
    }

    /** Counts one more failed sign-in of the name from that slot. */
    public void add(String loginName, Constants.login_sign sign) {
        String key = loginName + "." + sign;
        LockLoginInfo info = infos.get(key);
        if (info == null) {
            info = new LockLoginInfo();
            infos.put(key, info);
        }
        info.count++;
    }

    public static class LockLoginInfo {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
