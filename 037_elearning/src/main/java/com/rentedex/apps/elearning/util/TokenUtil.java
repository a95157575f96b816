/*
 * Caches one access token and its expiry in a named cache map, and fetches a new token over HTTP
 * when it is missing, expired or unreadable. getInstence must run first, because it creates the
 * cache that getToken and setToken use.
 */
package com.rentedex.apps.elearning.util;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Token获取工具<br>
 *
 */
public class TokenUtil {

	// 重试次数
	private static int retryCount = 0;

	private static TokenUtil token = null;

	private static CacheAccessable factory = null;

	private static CacheMap<String, String> cache = null;

	private TokenUtil() {

	}

	/**
	 * 获取Token实例
	 *
	 * @return
	 */
	public static synchronized TokenUtil getInstence() {
		if (null == token) {
			token = new TokenUtil();
			factory = CacheFactory.getInstance(TokenUtil.class);
			cache = factory.createMap("elearning_token");
		}
		return token;
	}

	/**
	 * 获取Token
	 *
	 * @return
	 */
	public String getToken() {

	    /**** 如果TOKEN不存在,重新获取Token并返回 ****/
		if (cache.isEmpty()) {
			setToken();
		}
		/**** 如果TOKEN存在,检查是否过期,如果过期重新设置TOKEN ****/
		else {
			// The expiry is stored as a formatted string, so an unparsable value is treated like
			// an expired one.
			String expiry = (String) cache.get("expiry");
			try {
				Date expiryDate = DateUtil.parse(expiry, "yyyy-MM-dd HH:mm:ss");
				if (DateUtil.currentDate().after(expiryDate)) {
					setToken();
				}
			} catch (ParseException e) {
				setToken();
			}
		}
 		// If every fetch failed, the cache keeps what it held before, so an empty cache yields
 		// null and an old token is still returned.
 		if (StringUtil.checkNull((String) cache.get("token"))) {
			return null;
		}
		return ((String) cache.get("token")).toString();
	}

	/**
	 * 设置Token
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private synchronized void setToken() {
		// 如果重试次数达到最大重试次数,退出不再获取
		if (retryCount >= 10) {
			// Each failed fetch below recurses into setToken, so one chain makes at most 10 HTTP
			// requests before the counter is reset here and the method returns without fetching.
			retryCount = 0;
			return;
		}

		// 重试次数加1
		retryCount++;

		// 创建HttpClient请求参数
		Map param = new HashMap();
		param.put("corpid", Constants.CORP_ID);
		param.put("corpsecret", Constants.CORP_SECRET);

		// 调用HttpClient获取Token信息

		String result = HttpUtil.get(Constants.URL_ACCESS_TOKEN, param);

		// 调用失败,重新获取Token
		if (StringUtil.checkNull(result)) {
			setToken();
		}
		// 调用正常,转换并刷新有效期
		else {
			Map resMap = (Map) JSONUtil.parseJSONString(result, Map.class);
			if (!"0".equals(resMap.get("errcode").toString())) {
				setToken();
			} else {
				// 处理返回结果
				resMap = (Map) JSONUtil.parseJSONString(resMap.get("results").toString(), Map.class);
				int expires = Integer.valueOf(resMap.get("expires_in").toString());
				Calendar calender = Calendar.getInstance();
				// The expiry is set 60 seconds early, so expires_in 7200 stores now plus 7140
				// seconds.
				calender.add(Calendar.SECOND, expires - 60);
				String expiry = DateUtil.format(calender.getTime(), "yyyy-MM-dd HH:mm:ss");

				// 设置缓存信息
				cache.put("token", resMap.get("access_token").toString());
				cache.put("expiry", expiry);
				retryCount = 0;
			}
		}
	}

}
