// Stand-in for the host platform's short links: a link (its encoded target) is kept under a short id while the start
// runs; the same target for the same member gives the same id.
package com.rentedex.ctp.link.biz;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShortChainInterface {

    private final Map<String, String> chains = new ConcurrentHashMap<String, String>();

    public String generateChain(String target, String memberId) {
        String id = Integer.toHexString((memberId + "|" + target).hashCode());
        chains.put(id, target);
        return id;
    }

    /** The target of this short id, null for an unknown one. */
    public String getChain(String id) {
        return chains.get(id);
    }
}
