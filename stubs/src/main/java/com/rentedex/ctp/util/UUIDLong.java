// Stand-in for the host platform's generator of unique long ids.
package com.rentedex.ctp.util;

import java.util.UUID;

public final class UUIDLong {

    private UUIDLong() {
    }

    public static long absLongUUID() {
        return longUUID();
    }

    public static long longUUID() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }
}
