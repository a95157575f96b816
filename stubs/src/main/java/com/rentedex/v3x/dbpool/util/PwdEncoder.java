// Stand-in for the host platform's encoding of stored passwords and keys: values here are kept as plain text, so a
// value is given back as it is.
package com.rentedex.v3x.dbpool.util;

public final class PwdEncoder {

    private PwdEncoder() {
    }

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
