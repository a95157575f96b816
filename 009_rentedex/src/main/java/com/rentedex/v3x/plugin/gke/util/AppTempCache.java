/*
 * Keeps static state for two sync plugins: an in-memory map of values keyed by plugin key plus
 * entry key, one text file per plugin holding its last sync time, and separate auto, manual and
 * stop flags for each plugin. set and get share the map. save writes a plugin's file, and read
 * returns the text after the last "=" in that file, so read only gives a value once the file
 * exists. All members are static and the class cannot be instantiated.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 短期缓存
 */
public class AppTempCache {
    
    private AppTempCache() {
    }

    // 同步插件key
    public static final String PLUGINKEY_RTX = "rtx";
    
    public static final String PLUGINKEY_GKE = "gke";
    
    // 缓存同步数据存放路径
	private static final String FILEPATH_GKE = SystemEnvironment.getApplicationFolder()
    + "/apps_res/gke/synTimer.txt";

    /**
     * Holds the time for key "rtx"; FILEPATH_GKE holds it for key "gke".
     */
    private static final String FILEPATH = SystemEnvironment.getApplicationFolder()
            + "/apps_res/rtx/synTimer.txt";

    // 是否正在自动同步(全部同步)
    private static boolean isNowSynAuto = false;
    // 是否正在手动同步(部分同步)
    private static boolean isNowSynHand = false;
    // 手动停止同步
    private static boolean isStopRTXSyn = false;
    
    /**
     * GKE counterparts of the three RTX flags above; their getters and setters below only read and
     * write them.
     */
    private static boolean isNowSynAutoGKE = false;

    private static boolean isNowSynHandGKE = false;

    private static boolean isStopGKESyn = false;
    
	/**
	 * Shared by set and get. Entries are stored under pluginKey+key, so key "user1" under plugin
	 * "gke" becomes "gkeuser1", and nothing is ever removed.
	 */
	private static HashMap CacheHash = new HashMap();
    
    private static final Log log = LogFactory.getLog(AppTempCache.class);
    
    /**
     * 短期缓存
     * 将数据存入缓存中
     * @param key 键名
     * @param value 内容
     * @param pluginKey 插件key
     * @return 存储成功返回true,失败返回false
     */
    public static boolean set(String key,Object value,String pluginKey){
    	boolean isSuccess = false;
    	try{
    		// A null key, value or plugin key stores nothing and leaves the result false.
    		if(key==null||value==null||pluginKey==null){
    		}else{
    			CacheHash.put(pluginKey+key, value);
    			isSuccess = true;
    		}
    	}catch(Exception e){
    		log.error(e);
    	}
    	return isSuccess;
    }
    
    
    /**
     * 短期缓存
     * 将缓存中取出数据
     * @param key 键名
     * @param pluginKey 插件key
     * @return 返回结果
     */
    public static Object get(String key,String pluginKey){
    	Object obj = null;
    	try{
    		if(key==null||pluginKey==null){
    			
    		}else{
    			// Returns null both for a null argument and for a key never set.
    			obj = CacheHash.get(pluginKey+key);
    		}
    	}catch(Exception e){
    		log.error(e);
    	}
    	return obj;
    }
       
    
    /**
     * Only the keys "rtx" and "gke" are written; any other key writes nothing and returns
     * normally. Each save replaces the whole file with the single line "key=time".
     */
    public static void save(String key,String time)throws Exception{ 
    	try {
			if(key.equals(PLUGINKEY_RTX)){
				FileUtils.writeStringToFile(new File(FILEPATH), key+"="+time); 
			}else if(key.equals(PLUGINKEY_GKE)){
				FileUtils.writeStringToFile(new File(FILEPATH_GKE), key+"="+time);
			}
		} catch (Exception e) {
		       // Any write failure reaches the caller as the cause of a plain Exception.
		       throw new Exception(e);
		}    	
    }
    
    /*
     * 读取缓存
     */
    public static String read(String key)throws Exception{
    	String value="";
    	try{
    		if(key.equals(PLUGINKEY_RTX)){
    			// A missing file makes FileUtils throw, which is rewrapped below; there is no
    			// default value.
    			value=	FileUtils.readFileToString(new File(FILEPATH));
    			//取得缓存中的字符
    			value=	value.substring(value.lastIndexOf("=")+1);
    		}else if(key.equals(PLUGINKEY_GKE)){
    			value=FileUtils.readFileToString(new File(FILEPATH_GKE));
    			value=	value.substring(value.lastIndexOf("=")+1);
    		}else{
    			value="";
    		}
    	 }catch(Exception e){
		 	  throw new Exception(e);
    	}
      return value;
     }

	public static boolean isNowSynAuto() {
		return isNowSynAuto;
	}

	public static void setNowSynAuto(boolean isNowSynAuto) {
		AppTempCache.isNowSynAuto = isNowSynAuto;
	}

	public static boolean isNowSynHand() {
		return isNowSynHand;
	}

	public static void setNowSynHand(boolean isNowSynHand) {
		AppTempCache.isNowSynHand = isNowSynHand;
	}
    
   public static boolean isStopRTXSyn() {
		return isStopRTXSyn;
	}

	public static void setStopRTXSyn(boolean isStopRTXSyn) {
		AppTempCache.isStopRTXSyn = isStopRTXSyn;
	}

	public static boolean isNowSynAutoGKE() {
		return isNowSynAutoGKE;
	}

	public static void setNowSynAutoGKE(boolean isNowSynAutoGKE) {
		AppTempCache.isNowSynAutoGKE = isNowSynAutoGKE;
	}

	public static boolean isNowSynHandGKE() {
		return isNowSynHandGKE;
	}

	public static void setNowSynHandGKE(boolean isNowSynHandGKE) {
		AppTempCache.isNowSynHandGKE = isNowSynHandGKE;
	}

	public static boolean isStopGKESyn() {
		return isStopGKESyn;
	}

	public static void setStopGKESyn(boolean isStopGKESyn) {
		AppTempCache.isStopGKESyn = isStopGKESyn;
	}
	
}
