package com.rentedex.apps.qunje.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * AESUtil
 * 群杰接口应答解密：Base64编码的AES/ECB/PKCS5Padding密文，密钥取口令SHA-256摘要的前16字节
 */
public class AESUtil {
	private static final Log log = LogFactory.getLog(AESUtil.class);

	/**
	 * The plain text of the answer, or null when it can't be decrypted with this key.
	 */
	public static String decrypt(String content, String password) {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error("群杰印章设备集成:解密失败", e);
			return null;
		}
	}
}
