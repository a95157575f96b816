// Stand-in for the host platform's log of unusual sign-ins (failed ones): kept while the start runs.
package com.rentedex.ctp.common.safetyprotection.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafetyProtectionLogManager {

    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    public void saveAbnormalLoginLog(String loginName, int result, int sign) {
        logs.add(loginName + "," + result + "," + sign);
    }

    /** The lines logged: login name, result, kind of sign-in. */
    public List<String> getLogs() {
        return new ArrayList<String>(logs);
    }
}
