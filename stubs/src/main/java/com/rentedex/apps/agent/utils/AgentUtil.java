// Stand-in for the host platform's agent helpers: no member has agents in this host.
package com.rentedex.apps.agent.utils;

import com.rentedex.apps.agent.bo.AgentModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AgentUtil {

    private AgentUtil() {
    }

    /** Whether the member acts for others, and their agent settings by application: none. */
    public static Object[] getUserAgentToMap(Long memberId) {
        return new Object[] {Boolean.FALSE, new HashMap<Integer, List<AgentModel>>()};
    }
}
