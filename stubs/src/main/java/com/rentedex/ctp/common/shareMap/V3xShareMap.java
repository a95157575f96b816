// Stand-in for the host platform's map shared by the cluster's nodes: here the one node's memory.
package com.rentedex.ctp.common.shareMap;

import java.util.concurrent.ConcurrentHashMap;

public final class V3xShareMap {

    private static final ConcurrentHashMap<String, Object> MAP = new ConcurrentHashMap<String, Object>();

    private V3xShareMap() {
    }

    public static Object get(String key) {
        return MAP.get(key);
    }

    /** The value kept under the key, which stays there. */
    public static Object getReserved(String key) {
        return MAP.get(key);
    }

    public static void put(String key, Object value) {
        MAP.put(key, value);
    }

    public static void put(Long key, Object value) {
        put(String.valueOf(key), value);
    }

    /** The value kept under the key, which stays there. */
    public static Object getReserved(Long key) {
        return getReserved(String.valueOf(key));
    }
}
