// Stand-in for the host platform's cache of read items (bulletins, news): the items by id and their click counts,
// kept in memory.
package com.rentedex.ctp.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache<T> {

    private final Map<Long, T> items = new ConcurrentHashMap<Long, T>();
    private final Map<Long, Integer> clicks = new ConcurrentHashMap<Long, Integer>();

    /** @param source the manager the host reloads items from; this stand-in keeps only what is saved */
    public DataCache(Object source) {
    }

    /** Keeps the item with its click count, replacing an earlier one. */
    public void save(Long id, T data, long time, int clickCount) {
        items.put(id, data);
        clicks.put(id, clickCount);
    }

    /** The item saved under this id, or null. */
    public T get(Long id) {
        return items.get(id);
    }

    /** Counts one more click on the item. */
    public synchronized void click(Long id, ClickDetail detail) {
        Integer n = clicks.get(id);
        clicks.put(id, n == null ? 1 : n + 1);
    }

    /** The clicks counted for the item, 0 for an unknown one. */
    public int getClickTotal(Long id) {
        Integer n = clicks.get(id);
        return n == null ? 0 : n;
    }
}
