// Stand-in for the host platform's encoding of stored settings: settings here are kept as plain text, so a value
// is given back as it is.
package com.rentedex.ctp.util;

public final class TextEncoder {

    private TextEncoder() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String encode(String text) {
        return text;
    }
}
