/*
 * Serves the Yunlian contract from one static configuration map, which is loaded once at class
 * initialisation from a JSON file plus two URLs built from the Mplus domain. getTicket asks Mplus
 * for a ticket by service code, and sendXiazVersion posts a ticket with the configured version to
 * the sync URL, only logging failures. getBaiduAppKey either returns keys from the config's debug
 * section, or makes sure a scheduled job exists and reads keys from GetBaiduAppKeyTimer's cache.
 */
package com.rentedex.apps.xiaoz.yunlian.manager.impl;

import com.rentedex.apps.mplus.api.MplusApi;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.http.HttpClient;
import com.rentedex.apps.xiaoz.yunlian.bo.GetBaiduAppKeyTimer;
import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.apps.xiaoz.yunlian.exceptions.TicketException;
import com.rentedex.apps.xiaoz.yunlian.manager.XiaozYunlianManager;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XiaozYunlianManagerImpl implements XiaozYunlianManager {

	private static Log log = LogFactory.getLog(XiaozYunlianManagerImpl.class);

	/**
	 * Filled only by setYunlianConfig at class load, and returned as-is by getYunlianConfig, so
	 * every caller shares and can change the same map.
	 */
	private static Map<String, Object> configCache;
	
	/**
	 * Declared before the static block so it is already looked up when setYunlianConfig calls
	 * getDomain, because static initialisers run in source order.
	 */
	private static MplusApi mplusApi = (MplusApi) AppContext.getBean("mplusApi");
	
	static {
		setYunlianConfig();
	}
	
	@Override
	public BaiduAppKeyVo getBaiduAppKey() throws BaiduAppException {
		BaiduAppKeyVo ticketVo = new BaiduAppKeyVo();
		String robotCheckUrl = (String) configCache.get("robotCheckUrl");
		String debug = (String) configCache.get("debug");
		// Debug is matched against the string "true". In that mode no job is scheduled and only
		// the unit app is filled, so the other members of the result stay null.
		if ("true".equals(debug)) {
			Map<String, Object> debugConfig = (Map<String, Object>) configCache.get("debugConfig");
			String unitApiKey = ParamUtil.getString(debugConfig, "unitApiKey");
			String unitSecretKey = ParamUtil.getString(debugConfig, "unitSecretKey");
			String unitSceneID = ParamUtil.getString(debugConfig, "unitSceneID");
			BaiduUnitApp baiduUnitApp = new BaiduUnitApp();
			baiduUnitApp.setUnitAPIKey(unitApiKey);
			baiduUnitApp.setUnitSecretKey(unitSecretKey);
			baiduUnitApp.setUnitSceneID(unitSceneID);
			ticketVo.setBaiduUnitApp(baiduUnitApp);
			return ticketVo;
		}
		try {
			// Schedule the periodic key refresh once, starting a minute from now, and fill the cache immediately
			if (!QuartzHolder.hasQuartzJob("GetBaiduAppKeyGroup", "GetBaiduAppKey")) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("robotCheckUrl", robotCheckUrl);
				String checkRateTime = (String) configCache.get("checkRateTime");
				// Adding 60000 ms puts the first run one minute after this call.
				long beginTimeStamp = new Date().getTime() + 60000;
				// The interval comes from checkRateTime. If that key is missing or not a number,
				// parseLong throws, and the catch below wraps the error in a BaiduAppException.
				QuartzHolder.newQuartzJob("GetBaiduAppKeyGroup", "GetBaiduAppKey", new Date(beginTimeStamp), -1,
						Long.parseLong(checkRateTime), "getBaiduAppKeyTimer", params);
				// Filling the cache now lets this same call return keys instead of waiting for the
				// first scheduled run.
				GetBaiduAppKeyTimer.setBaiduAppKeyCache(robotCheckUrl);
			}
		} catch (Exception e) {
			log.error("", e);
			throw new BaiduAppException(e);
		}
		CacheMap<String, BaiduAppKeyVo> baiduAppKeyCache = GetBaiduAppKeyTimer.getBaiduAppKeyCache();
		// The object built at the start is discarded; the result is whatever the cache holds under
		// "baiduAppKey".
		ticketVo = baiduAppKeyCache.get("baiduAppKey");
		return ticketVo;
	}
	
	@Override
	public String getTicket() throws TicketException {
		String serviceCode = (String) configCache.get("serviceCode");
		String debug = (String) configCache.get("debug");
		// In debug mode the empty string is returned and Mplus is never called.
		String ticket = "";
		if (!"true".equals(debug)) {
			try {
				ticket = mplusApi.getTicket(serviceCode);
			} catch (BusinessException e) {
				throw new TicketException(e);
			}
		}
		return ticket;
	}

	@Override
	public Map<String, Object> getYunlianConfig() {
		return configCache;
	}
	
	@Override
	public void sendXiazVersion(String ticket) {
		String robotVersionSyncUrl = (String) configCache.get("robotVersionSyncUrl");
		String xiaozVersion = (String) configCache.get("xiaozVersion");
		HttpClient httpClient = new HttpClient(30 * 1000);
		httpClient.setRequestUrl(robotVersionSyncUrl, "POST");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ticket", ticket);
		params.put("version", xiaozVersion);
		httpClient.addParameter(params, "UTF-8");
		httpClient.open();
		httpClient.setRequestHeader("Accept-Charset", "UTF-8");
		httpClient.setRequestHeader("Content-Type", "application/json");
		try {
			int code = httpClient.send();
			// Any status other than 200 only logs the URL, and IOException is only logged too, so
			// this method never throws them.
			if (code == 200) {
				String responseText = httpClient.getResponseBodyAsString("UTF-8");
				// Only a body shaped like a JSON object is parsed; a blank body, or one such as
				// "ok", is skipped without logging.
				if (Strings.isNotBlank(responseText) && responseText.startsWith("{") && responseText.endsWith("}")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> responseData = (Map<String, Object>) JSONUtil.parseJSONString(responseText,
							Map.class);
					Integer responseCode = (Integer) responseData.get("code");
					// 1000 is the success code; a missing code or any other value is logged as a
					// failed send.
					if (responseCode == null || 1000 != responseCode) {
						log.error("发送小致版本号失败,失败code：" + responseCode);
					}
				}
			} else {
				log.error("调用云联接口失败，失败接口为：" + robotVersionSyncUrl);
			}
		} catch (IOException e) {
			log.error("", e);
		}
	}
	
	private static void setYunlianConfig() {
		// A fresh map is assigned before reading, so configCache is not null even when the file
		// cannot be read.
		configCache = new HashMap<String, Object>();
		try {
			File f = new File(Constants.CONFIG_FILE_PATH.YUNLIAN);
			String configResult = FileUtils.readFile(f);
			@SuppressWarnings("unchecked")
			Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(configResult, Map.class);
			if (jsonObj != null && !jsonObj.isEmpty()) {
				for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					configCache.put(key, value);
				}
			}
			String mplusDomain = mplusApi.getDomain();
			String robotCheckUrl = mplusDomain + "/svr/robot/check";
			String robotVersionSyncUrl = mplusDomain + "/svr/robot/syncversion";
			configCache.put("robotCheckUrl", robotCheckUrl);
			configCache.put("robotVersionSyncUrl", robotVersionSyncUrl);
		} catch (Exception e) {
			// A failure while reading, parsing or getting the domain leaves the URL keys unset,
			// and the map may be empty.
			log.error("解析云联配置文件" + Constants.CONFIG_FILE_PATH.YUNLIAN + "失败", e);
		}
	}
	
}
