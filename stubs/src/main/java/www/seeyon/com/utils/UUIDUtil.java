// Stand-in for the host platform's generator of unique long ids.
package www.seeyon.com.utils;

import java.util.UUID;

public final class UUIDUtil {

    private UUIDUtil() {
    }

    public static long getUUIDLong() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }
}
