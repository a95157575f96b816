// Stand-in for the host platform's payload of a cluster notice about a cached item: the item's id and a value (a
// click count or the clicking member's id).
package com.rentedex.v3x.bbs.util;

import java.io.Serializable;

public class CacheInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final long value;

    public CacheInfo(long id, long value) {
        this.id = id;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public long getValue() {
        return value;
    }
}
