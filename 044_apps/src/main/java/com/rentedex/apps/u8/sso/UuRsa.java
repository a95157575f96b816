package com.rentedex.apps.u8.sso;

import com.rentedex.ctp.common.AppContext;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UU单点登录票据的解密：票据是用UU的RSA公钥加密后BASE64编码的登录名，用配置项 u8.uu.sso.privateKey
 * （BASE64编码的PKCS#8私钥）解开。
 */
public final class UuRsa {

	private static final Log log = LogFactory.getLog(UuRsa.class);

	private UuRsa() {
	}

	/**
	 * 票据中的登录名；未配置私钥或票据解不开时为 null。
	 */
	public static String decryptUU(String ticket) {
		String key = AppContext.getSystemProperty("u8.uu.sso.privateKey");
		if (StringUtils.isBlank(key)) {
			log.warn("未配置UU单点登录的私钥");
			return null;
		}
		try {
			PrivateKey privateKey = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key.trim())));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(ticket)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.warn("UU单点登录票据无效：" + e.getMessage());
			return null;
		}
	}
}
