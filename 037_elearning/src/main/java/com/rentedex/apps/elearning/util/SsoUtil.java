/*
 * Lazily creates one shared instance that wraps a DingTalkEncryptor built from fixed constants.
 * The instance builds sign-on URLs and encrypts or decrypts payloads. The instance methods are
 * reachable only after getInstence succeeds, since only a successful construction assigns the
 * instance.
 */
package com.rentedex.apps.elearning.util;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dingding.util.DingTalkEncryptor;
import com.rentedex.apps.qunje.util.RandomNumUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SsoUtil {

	private static final Log log = LogFactory.getLog(SsoUtil.class);
	// 维护当前类的实例
	public static SsoUtil encryptor = null;
	// 钉钉加解密工具类
	private static DingTalkEncryptor dingTalkEncryptor = null;

	private SsoUtil() {
	}

	/**
	 * 获取钉钉免登实例
	 * 
	 * @return
	 */
	public static SsoUtil getInstence() {
		// If the encryptor cannot be built, the error is logged and the still-null instance is
		// returned, so a later call tries again.
		if (null == encryptor) {
			try {
				dingTalkEncryptor = new DingTalkEncryptor(Constants.TOKEN, Constants.AES_KEY, Constants.CORP_ID);
			} catch (Exception e) {
				log.error("##Elearning集成:", e);
				return encryptor;
			}

			encryptor = new SsoUtil();
		}
		return encryptor;
	}

	/**
	 * 获取钉钉免登链接
	 * 
	 * @param tel（电话号码）、userId(用户id)、url(跳转地址)
	 * @return
	 * @throws Exception
	 */
	public String getSsoUrl(String tel, String userId, String url) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		// A null or empty phone is sent as an empty mobile value.
		if (StringUtils.isEmpty(tel)) {
			map.put("mobile", "");
		} else {
			map.put("mobile", tel);
		}

		String data = JSONUtil.toJSONString(map);

		Map<String, String> jsonMap = getEncryptedMap(data);

		// The same map is reused for the query parameters once its JSON has been encrypted.
		map.clear();
		map.put("scope", "base");
		map.put("corpid", Constants.CORP_ID);
		map.put("timestamp", ParamUtil.getString(jsonMap, "timeStamp"));
		map.put("nonce", ParamUtil.getString(jsonMap, "nonce"));
		map.put("sign", ParamUtil.getString(jsonMap, "msg_signature"));
		// Only the ticket and redirect_uri values are URL-encoded; the others are appended as
		// returned.
		map.put("ticket", URLEncoder.encode(ParamUtil.getString(jsonMap, "encrypt")));
		map.put("redirect_uri", URLEncoder.encode(url));

		StringBuilder uri = new StringBuilder(Constants.URL_SSO_LOGIN + "?");
		// Parameters follow HashMap iteration order, and the trailing & is cut off, so entries a=1
		// and b=2 give a=1&b=2.
		for (String key : map.keySet()) {
			uri.append(key).append("=").append(map.get(key)).append("&");
		}

		return uri.substring(0, uri.length() - 1);
	}

	/**
	 * 根据明文信息得到加密后的map
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public Map<String, String> getEncryptedMap(String data) throws Exception {
		// Pairs the current time with a fresh random nonce and returns the encryptor's result map,
		// which getSsoUrl reads as timeStamp, nonce, msg_signature and encrypt.
		try {
			// Current epoch second, independent of the JVM default zone.
			long timeStampLong = System.currentTimeMillis() / 1000;
			String nonce = RandomNumUtil.getRandom();
			return dingTalkEncryptor.getEncryptedMap(data, timeStampLong, nonce);
		} catch (Exception e) {
			log.error("##Elearning集成:", e);
			throw new Exception(e);
		}
	}

	/**
	 * 密文还原
	 * 
	 * @param msgSignature
	 * @param timeStamp
	 * @param nonce
	 * @param encryptMsg
	 * @throws Exception
	 * @return String 明文
	 */
	public String getDecryptMsg(String msgSignature, String timeStamp, String nonce, String encryptMsg) throws Exception {

		try {
			return dingTalkEncryptor.getDecryptMsg(msgSignature, timeStamp, nonce, encryptMsg);
		} catch (Exception e) {
			log.error("##Elearning集成:", e);
			throw new Exception(e);
		}
	}

}
