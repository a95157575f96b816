package com.rentedex.v3x.plugin.gke.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用于同步修改后的密码
 */
public final class MessageEncoderMD5 {

    private MessageEncoderMD5() {
    }

    /**
     * The MD5 digest of the bytes as 32 lower-case hex digits; null where the platform has no MD5.
     */
    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
