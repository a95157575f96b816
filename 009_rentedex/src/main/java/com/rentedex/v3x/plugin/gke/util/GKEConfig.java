/*
 * Holds the GKE host, port, socket read timeout in milliseconds and synTime as static fields that
 * GKESocketClient reads; init overwrites the defaults from system properties.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.ctp.common.constants.SystemProperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * GKE配置信息 
 */
public class GKEConfig {
	  //日志相关
	private static Log log = LogFactory.getLog(GKEConfig.class);
	private static SystemProperties sys = SystemProperties.getInstance();
	public static String SERVER = "";
	public static int PORT = 8900;
	public static int gkeTimeOut = 5000;
	public static int synTime=10;
	public static void init() {
		SERVER = sys.getProperty("gke.host");
		// A missing or non-numeric property throws NumberFormatException and stops init part way,
		// leaving later fields at their defaults.
		PORT = Integer.parseInt(sys.getProperty("gke.post"));
		gkeTimeOut = Integer.parseInt(sys.getProperty("gke.timeOut"));
		synTime = Integer.parseInt(sys.getProperty("gke.synTime"));
		log.info("加载GKE配置成功..."+"   "+SERVER+":"+PORT);
	}

	
}
