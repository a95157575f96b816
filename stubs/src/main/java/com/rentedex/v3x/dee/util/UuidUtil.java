// Stand-in for the data exchange engine (DEE) that the host platform embeds: its id helper.
package com.rentedex.v3x.dee.util;

import java.util.UUID;

public final class UuidUtil {

    private UuidUtil() {
    }

    /** A new random id: 32 hex digits. */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
