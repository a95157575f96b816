/*
 * Holds the IMO connection settings as public static fields with built-in defaults, which init()
 * overwrites from system properties at startup.
 */
package com.rentedex.v3x.imo.util;

import com.rentedex.ctp.common.constants.SystemProperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 描述:
 * <pre>
 *      IMO配置信息
 * </pre>
 */
public class IMOConfig {
	private static Log log = LogFactory.getLog(IMOConfig.class);

	private static SystemProperties sys = SystemProperties.getInstance();

	// IMO服务器域名、IP
	public static String SERVER = "";

	// IMO 函数调用超时时间（毫秒）
	public static int imoTimeOut = 6000;

	// 同步时间配置
	public static int synTime = 10;

	// appKey
	public static String SYNC_KEY = "YOUR_SYNC_APP_KEY";

	// appKey
	public static String MSG_KEY = "YOUR_MSG_APP_KEY";

	// cid
	public static String CID = "1000";

	// uid
	public static String UID = "1000";

	/**
	 * 系统启动时初始化配置参数
	 */
	public static void init() {
		SERVER = sys.getProperty("imo.host");
		// A missing or non-numeric imo.timeOut or imo.synTime makes Integer.parseInt throw, and
		// any field set before that keeps its new value.
		imoTimeOut = Integer.parseInt(sys.getProperty("imo.timeOut"));
		synTime = Integer.parseInt(sys.getProperty("imo.synTime"));
		log.info("\u52a0\u8f7dIMO\u914d\u7f6e\u6210\u529f...   " + SERVER);
	}

}
