package com.rentedex.apps.cloudapp.util;

import com.rentedex.ctp.common.AppContext;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.springframework.util.DigestUtils;

/**
 * 与云应用中心及服务通知服务约定的令牌编码：以共享密钥（UC_KEY）加密，可带有效期（秒）。
 * 令牌为4位随机串加上Base64（URL安全、无补位）的密文；密文是10位到期时间（0为不过期）、8位校验串与原文，
 * 以密钥与随机串派生的密钥流逐字节异或。解码时校验串不符或已过期则为空串。
 */
public final class UCAuthcode {

    // 与用户中心共享的密钥
    public static final String UC_KEY = AppContext.getSystemProperty("cloudapp.ucKey");

    private static final SecureRandom RANDOM = new SecureRandom();

    private UCAuthcode() {
    }

    public static String authcode(String text, String operation, String key) {
        return authcode(text, operation, key, 0);
    }

    /**
     * @param operation "ENCODE" 编码，其他为解码
     * @param expiry 编码时的有效期，秒；0 不过期
     */
    public static String authcode(String text, String operation, String key, int expiry) {
        if ("ENCODE".equals(operation)) {
            String salt = md5(Long.toString(RANDOM.nextLong())).substring(0, 4);
            long until = expiry > 0 ? System.currentTimeMillis() / 1000 + expiry : 0;
            String plain = String.format("%010d", until) + md5(text + key).substring(0, 8) + text;
            byte[] cipher = crypt(plain.getBytes(StandardCharsets.UTF_8), key, salt);
            return salt + Base64.getUrlEncoder().withoutPadding().encodeToString(cipher);
        }
        if (text == null || text.length() < 4) {
            return "";
        }
        String plain;
        try {
            plain = new String(crypt(Base64.getUrlDecoder().decode(text.substring(4)), key, text.substring(0, 4)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (plain.length() < 18 || !plain.substring(0, 10).matches("\\d{10}")) {
            return "";
        }
        long until = Long.parseLong(plain.substring(0, 10));
        String decoded = plain.substring(18);
        if ((until != 0 && until < System.currentTimeMillis() / 1000) || !plain.substring(10, 18).equals(md5(decoded + key).substring(0, 8))) {
            return "";
        }
        return decoded;
    }

    private static byte[] crypt(byte[] data, String key, String salt) {
        byte[] out = Arrays.copyOf(data, data.length);
        byte[] stream = new byte[0];
        for (int i = 0, block = 0; i < out.length; i++) {
            if (i % 16 == 0) {
                stream = DigestUtils.md5Digest((key + ":" + salt + ":" + block++).getBytes(StandardCharsets.UTF_8));
            }
            out[i] ^= stream[i % 16];
        }
        return out;
    }

    private static String md5(String text) {
        return DigestUtils.md5DigestAsHex(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }
}
