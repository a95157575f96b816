// Stand-in for the maker's utility library's id maker: a new random positive long id.
package www.rentedex.com.utils;

import com.rentedex.ctp.util.UUIDLong;

public final class UUIDUtil {

    private UUIDUtil() {
    }

    public static long getUUIDLong() {
        return UUIDLong.absLongUUID();
    }
}
