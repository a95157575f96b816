// Stand-in for the host platform's members' choices of the apps whose messages a channel brings them: kept while the
// start runs; a member who chose nothing has none (null).
package com.rentedex.ctp.common.usermessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserMessageFilterConfigManager {

    private final Map<String, Map<Integer, Set<String>>> configs = new ConcurrentHashMap<String, Map<Integer, Set<String>>>();

    /** App (category key) -> the keys chosen ("ALL"), of this member and channel. */
    public Map<Integer, Set<String>> getUserMessageConfig(Long memberId, String messageType) {
        return configs.get(memberId + "." + messageType);
    }

    public void saveUserMessageConfig(Long memberId, String messageType, Map<Integer, Set<String>> config) {
        configs.put(memberId + "." + messageType, config);
    }
}
