/*
 * Keeps the video-conference settings in static fields and in a shared string map. `init` fills
 * both from a `Properties` object, and `getProperty`, `getVideoParams` and `useDriver` read them.
 * Until `init` runs, the fields keep their defaults and the map is empty.
 */
package com.rentedex.apps.videoconference.util;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VideoConferenceConfig {

	private static Log log = LogFactory
			.getLog(VideoConferenceConfig.class);

	public static String WEBBASEURL = "";

	public static int VIDEO_TIMEOUT = 6000;

	public static boolean MULTIPLE_MASTER_SERVER_ENABLE = false;

	public static final long period = 60 * 1000;

	public static String VIDEO_CONF_POINT = "";
	
	public static String VIDEO_CONF_STATUS = "";
	
	public static String VIDEO_FILE = "";
	
	private static Map<String, String> videoParams = new HashMap<String, String>();
	
	public static String api_key="YOUR_API_KEY";
	public static String api_secret="YOUR_API_SECRET";
	public static String zcode="";
	public static int password = 0;
	public static String topic = "";
	public static String type = "2";
	public static String start_time = "2";
	public static String duration = "2";
	public static String option_jbh = "true";

	public static String getProperty(String key) {
		// A key that is absent gives null.
		if(!videoParams.containsKey(key)){
			return null;
		}
		return videoParams.get(key);
	}
	
	public static Map<String, Object> getVideoParams(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Copies the entries into a new map so that callers can change the result without touching
		// `videoParams`. This read does not take the lock that `init` holds.
		for(Iterator<String> keys = videoParams.keySet().iterator();keys.hasNext();){
			String key= keys.next();
			String value = videoParams.get(key);
			params.put(key, value);
		}
		return params;
	}
	
	/**
	 * 当前是否使用该对接类
	 * @param driverName
	 * @return
	 */
	public static boolean useDriver(String driverName){
		// A blank name returns false before any lookup.
		if(StringUtils.isBlank(driverName)){
			return false;
		}
		// The match is exact and case-sensitive, and is made against the driver class entry that
		// `init` copied in.
		String driver = getProperty(VideoContants.VIDEO_DRIVER_CLASS_NAME);
		if(driverName.equals(driver)){
			return true;
		}else{
			return false;
		}
	}

	private VideoConferenceConfig() {
	}

	public static void init(Properties prop) {
		// Rebuilt on every call, under the application folder.
		VIDEO_FILE = SystemEnvironment.getApplicationFolder() + File.separator + "WEB-INF" +
				File.separator + "cfgHome" + File.separator + "plugin" + File.separator + "videoconference" ;
		String url = prop.getProperty("url");
		String timeOut = prop.getProperty("timeOut");
		String multiple = prop.getProperty("multipleMasterServerEnable");
		if (Strings.isNotBlank(url)) {
			WEBBASEURL = url;
		}
		if (Strings.isNotBlank(timeOut)) {
			// A non-numeric value such as "6s" throws `NumberFormatException`, and the rest of
			// `init` does not run.
			VIDEO_TIMEOUT = Integer.parseInt(timeOut);
		}
		// Only the exact text "true" sets the flag. A later call with another value never clears
		// it.
		if ("true".equals(multiple)) {
			MULTIPLE_MASTER_SERVER_ENABLE = true;
		}
		
		synchronized (videoParams) {
			// Built from the raw url property only when url is not blank; otherwise any earlier
			// value is kept. A "SYN_URL" key in prop is copied afterwards and
			// replaces it.
			if (Strings.isNotBlank(url)) {
				String SYN_URL = url + "/integration/xml";
				videoParams.put("SYN_URL", SYN_URL);
			}
			for (Iterator<Object> keys = prop.keySet().iterator(); keys.hasNext();) {
				String key= keys.next().toString();
				String value = prop.getProperty(key);
				// A blank timeout is stored in the map as "6000", while `VIDEO_TIMEOUT` keeps its
				// earlier value.
				if("timeOut".equals(key) && StringUtils.isBlank(value)) {
					value = "6000";
				}
				videoParams.put(key, value);
			}
		}
		log.info("视频会议启动参数初始化……" + url);
	}
}
