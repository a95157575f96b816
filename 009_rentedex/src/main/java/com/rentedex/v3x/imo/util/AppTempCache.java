package com.rentedex.v3x.imo.util;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 内存缓存对象，同时保存同步状态标识和定时信息。
 */
public class AppTempCache {
	
	public static final String PLUGINKEY_IMO="imo";
	public static final String PLUGINKEY_RTX="rtx";
	
	/**
	 * Both files live under the application folder. save and read pick one of them by type; any
	 * type other than rtx or imo touches no file.
	 */
	private static final String FILEPATH_IMO = SystemEnvironment.getApplicationFolder() + "/apps_res/imo/synTimer.txt";
	private static final String FILEPATH = SystemEnvironment.getApplicationFolder() + "/apps_res/rtx/synTimer.txt";
	
	//定时器是否正在执行
	private static boolean isNowSynAuto=false;
	
	/**
	 * Each flag without the IMO suffix has an IMO-suffixed twin below, and the two sets are set
	 * and read independently.
	 */
	private static boolean isNowSynHand=false;
	
	private static boolean isStopRTXSyn=false;
	
	private static boolean isNowSynAutoIMO=false;
	
	private static boolean isNowSynHandIMO=false;
	
	private static boolean isStopIMOSyn=false;

	/**
	 * Entries are keyed by type followed by key, so set("a", v, "imo") stores under "imoa". A type
	 * and key that join to the same text share one entry.
	 */
	private static HashMap CacheHash = new HashMap();

	private static final Log log = LogFactory.getLog(AppTempCache.class);

	private AppTempCache() {
	}

	/**
	 * Returns false and stores nothing if any argument is null. Otherwise a later call with the
	 * same type and key replaces the earlier value.
	 */
	public static boolean set(String key, Object value,String type) {
		boolean flag = false;
		try {
			if (key == null || value == null || type==null) {
				return flag;
			} else {
				AppTempCache.CacheHash.put(type+key, value);
				flag = true;
			}
		} catch (Exception e) {
			log.error(e);
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns null when key or type is null, or when nothing was stored under type+key.
	 */
	public static Object get(String key,String type) {
		Object obj = null;
		try {
			if (key == null || type == null) {
				return obj;
			} else {
				obj = AppTempCache.CacheHash.get(type+key);
			}
		} catch (Exception e) {
			log.error(e);
		}
		return obj;
	}
	
	/**
	 * 根据type保存定时信息到对应的文件中
	 * @param type
	 * @param time
	 * @throws Exception
	 */
	public static void save(String type,String time) throws Exception {
		try {
			// 获取要写人的文件
			if (type.equals(PLUGINKEY_RTX)) {
				// The file holds "type=time", for example "rtx=10", which read() splits at the
				// last '='. Any write failure is rethrown as a new Exception around its cause.
				FileUtils.writeStringToFile(new File(FILEPATH), type+"="+time);
			}else if(type.equals(PLUGINKEY_IMO)){
				FileUtils.writeStringToFile(new File(FILEPATH_IMO), type+"="+time);
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * For a file holding "imo=10" this returns "10". If the file has no '=', lastIndexOf gives -1
	 * and the whole content is returned. An unknown type returns "". A missing file ends in an
	 * Exception around its cause.
	 */
	public static String read(String type) throws Exception {
		try {
			String content = "";
			 if (type.equals(PLUGINKEY_RTX)) {
				content = FileUtils.readFileToString(new File(FILEPATH));
			    return content.substring(content.lastIndexOf("=")+1);
			}else if(type.equals(PLUGINKEY_IMO)){
				content = FileUtils.readFileToString(new File(FILEPATH_IMO));
			    return content.substring(content.lastIndexOf("=")+1);
			}
		} catch (Exception ex) {
			throw new Exception(ex);
		}
		return "";
	}

	/********************** 以下是自动同步相关功能的添加 *************************************************************************************/	
	/**
	 * @return the isNowSynAuto
	 */
	public static boolean isNowSynAuto() {
		return isNowSynAuto;
	}

	/**
	 * @param isNowSynAuto the isNowSynAuto to set
	 */
	public static void setNowSynAuto(boolean isNowSynAuto) {
		AppTempCache.isNowSynAuto = isNowSynAuto;
	}

	/**
	 * @return the isNowSynHand
	 */
	public static boolean isNowSynHand() {
		return isNowSynHand;
	}

	/**
	 * @param isNowSynHand the isNowSynHand to set
	 */
	public static void setNowSynHand(boolean isNowSynHand) {
		AppTempCache.isNowSynHand = isNowSynHand;
	}

	/**
	 * @return the isStopRTXSyn
	 */
	public static boolean isStopRTXSyn() {
		return isStopRTXSyn;
	}

	/**
	 * @param isStopRTXSyn the isStopRTXSyn to set
	 */
	public static void setStopRTXSyn(boolean isStopRTXSyn) {
		AppTempCache.isStopRTXSyn = isStopRTXSyn;
	}

	/**
	 * @return the isNowSynAutoIMO
	 */
	public static boolean isNowSynAutoIMO() {
		return isNowSynAutoIMO;
	}

	/**
	 * @param isNowSynAutoIMO the isNowSynAutoIMO to set
	 */
	public static void setNowSynAutoIMO(boolean isNowSynAutoIMO) {
		AppTempCache.isNowSynAutoIMO = isNowSynAutoIMO;
	}

	/**
	 * @return the isNowSynHandIMO
	 */
	public static boolean isNowSynHandIMO() {
		return isNowSynHandIMO;
	}

	/**
	 * @param isNowSynHandIMO the isNowSynHandIMO to set
	 */
	public static void setNowSynHandIMO(boolean isNowSynHandIMO) {
		AppTempCache.isNowSynHandIMO = isNowSynHandIMO;
	}

	/**
	 * @return the isStopIMOSyn
	 */
	public static boolean isStopIMOSyn() {
		return isStopIMOSyn;
	}

	/**
	 * @param isStopIMOSyn the isStopIMOSyn to set
	 */
	public static void setStopIMOSyn(boolean isStopIMOSyn) {
		AppTempCache.isStopIMOSyn = isStopIMOSyn;
	}
	
	
	
}
