package com.rentedex.apps.m1.product.bo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * AES-128 encryption of the update server's settings with the product's transfer key (the key's MD5 is the
 * 128-bit AES key); the result is hex text.
 */
public class EncryptionUtil {

    /** The text encrypted with the key, as hex; null where the key or the text is missing or it fails. */
    public static String encryptWithAES128(String key, String text) {
        if (key == null || text == null) {
            return null;
        }
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return Hex.encodeHexString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
