// Stand-in for the host platform's register of when cached pages last changed: a time (ms) per group and key, kept
// while the start runs.
package com.rentedex.ctp.common.cache.etag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ETagCacheManager {

    private final Map<String, Long> dates = new ConcurrentHashMap<String, Long>();

    /** When the content of this group and key last changed; null before any change. */
    public Long getETagDate(String group, String key) {
        return dates.get(group + "/" + key);
    }

    /** Marks the content of this group and key as changed now. */
    public void updateETagDate(String group, String key) {
        dates.put(group + "/" + key, System.currentTimeMillis());
    }
}
