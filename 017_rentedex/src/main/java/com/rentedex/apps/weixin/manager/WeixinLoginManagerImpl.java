/*
 * Answers login polls by looking up the client's random token in a cache obtained from WeixinUtil.
 * It also sends a GET request to a path built on the address WeixinUtil returns.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WeixinLoginManagerImpl implements WeixinLoginManager{
	
	private static Log log = LogFactory.getLog(WeixinLoginManagerImpl.class);

	@Override
	@AjaxAccess
	@NeedlessCheckLogin
	public String isLogin(String loginRandom) {
		// A token found in the cache yields its stored login name, and any other token yields the
		// literal loginError, so callers must compare the result against that string.
		CacheMap<String, String> cacheMap = WeixinUtil.getCacheMap();
		if(cacheMap.contains(loginRandom)){
			String	loginName = cacheMap.get(loginRandom);
			return loginName;
		}else{
			return "loginError";
		}
	}

	@Override
	public String getQrcode() {
		String ip=WeixinUtil.getIp();
		String url=ip+"/user/ssoLogout?loginName=";
		// The client is built with 30000 and closed in finally, whether send succeeds or throws
		// IOException.
		HttpClientUtil httpClient = new HttpClientUtil(30000);
		try {
			httpClient.open(url, "get");
			httpClient.send();
			return null;
		} catch (IOException e) {
			log.error("",e);
		}finally{
			httpClient.close();
		}
		return null;
	}

}
