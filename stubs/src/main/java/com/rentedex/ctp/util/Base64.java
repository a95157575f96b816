// Stand-in for the host platform's Base64 helper (the JDK's encoder).
package com.rentedex.ctp.util;

public final class Base64 {

    public static String encodeString(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static String encodeString(String text) {
        return encodeString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static String decode2String(String text) throws java.io.UnsupportedEncodingException {
        return new String(java.util.Base64.getMimeDecoder().decode(text), "UTF-8");
    }
}
