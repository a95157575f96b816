// Stand-in for the host platform's signature of the values that a page address carries (so that the address can't be
// changed on the way): the MD5 digest of the values, in hex.
package com.rentedex.ctp.common.security;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public final class SecurityHelper {

    private SecurityHelper() {
    }

    public static String digest(Object... values) {
        return DigestUtils.md5Hex(StringUtils.join(values, ','));
    }
}
