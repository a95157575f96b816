// Stand-in for the host platform's data magic engine (the form engine's service broker): its digest helper.
package com.rentedex.datamagic.engine.utils;

import org.apache.commons.codec.digest.DigestUtils;

public final class PrivateUtils {

    private PrivateUtils() {
    }

    /** The MD5 digest of the text, in hex. */
    public static String generateMD5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
