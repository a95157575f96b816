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

    private static final String SEED = "security.seed";

    /** The seed that the session's sign-in page encrypts the password with: a random value, one a session. */
    public static String getSessionContextSeed() {
        Object seed = com.rentedex.ctp.common.AppContext.getSessionContext(SEED);
        if (seed == null) {
            seed = java.util.UUID.randomUUID().toString();
            com.rentedex.ctp.common.AppContext.putSessionContext(SEED, seed);
        }
        return (String) seed;
    }

    /** The password as the sign-in page sent it: here pages send it as it is. */
    public static String decrypt(String text) {
        return text;
    }

    /** The signature of one value that a page address carries (see digest). */
    public static String func_digest(Object value) {
        return digest(value);
    }
}
