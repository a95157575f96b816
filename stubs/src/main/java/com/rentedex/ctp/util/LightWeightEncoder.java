// Stand-in for the host platform's light encoding of values that travel in page addresses: Base64 of their UTF-8 text.
package com.rentedex.ctp.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LightWeightEncoder {

    private LightWeightEncoder() {
    }

    public static String encodeString(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeString(String encoded) {
        return encoded == null ? null : new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
