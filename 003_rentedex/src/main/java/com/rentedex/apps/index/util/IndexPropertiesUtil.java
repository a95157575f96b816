/*
 * Keeps a static, in-memory cache of the index server settings stored in indexConfig.properties
 * under the index base folder. When the class loads, it creates that file from index.* system
 * properties if the file is absent, and otherwise loads it. Callers read single values through
 * getProperties. writeProperties saves new values, reloads the cache from disk, normalises the
 * model name and sends the caller's values to other nodes.
 */
package com.rentedex.apps.index.util;

import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.PropertiesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 索引服务器配置文件类。
 *
 */
public class IndexPropertiesUtil extends PropertiesUtil{
	private static Log log = LogFactory.getLog(IndexPropertiesUtil.class);
	/**
	 * Shared cache that getProperties reads. It is replaced as a whole after each load or save;
	 * the only in-place edit is the modelName override in writeProperties.
	 */
	private static Properties properties = new Properties();
	private static String baseFile = null;
	
	static{
		baseFile = IndexContext.getBaseFolder()+File.separator+"indexConfig.properties";
		File file = new File(baseFile);
		// On first run, each setting is copied from the index.* system properties, with
		// index.daystart and index.interval stored under indexFlush.* keys. The file is then
		// written, so later starts take the load branch.
		if(!file.exists()){//不存在	
			properties.setProperty("modelName", AppContext.getSystemProperty("index.modelName"));
			properties.setProperty("indexIp", AppContext.getSystemProperty("index.indexIp"));
			properties.setProperty("a8Ip", AppContext.getSystemProperty("index.a8Ip"));
			properties.setProperty("indexServiceName", AppContext.getSystemProperty("index.indexServiceName"));
			properties.setProperty("indexPort", AppContext.getSystemProperty("index.indexPort"));
			properties.setProperty("indexParseTimeSlice", AppContext.getSystemProperty("index.indexParseTimeSlice"));
			properties.setProperty("indexUpdateTimeSlice", AppContext.getSystemProperty("index.indexUpdateTimeSlice"));
			properties.setProperty("indexFlush.daystart", AppContext.getSystemProperty("index.daystart"));
			properties.setProperty("indexFlush.interval",AppContext.getSystemProperty("index.interval"));
			saveToAbsolutePath(properties, baseFile, new Date().toString());	
		}else{
			properties = getFromAbsolutepath(baseFile);
		}
		log.info("index配置文件读取完毕。Path:"+baseFile);
	}
	
	/**
	 *  获得配置文件。
	 * @return
	 */
	public  static  Properties readProperties(){
	        // An empty cache, for example after a failed load, makes each call read the file again
	        // until at least one key comes back.
	        if(properties.isEmpty()){
	        	properties =  getFromAbsolutepath(baseFile);
	        }
	        return properties;
	}
	
	/**
	 * 从绝对路径获得配置文件。
	 * @param filepath 路径。
	 * @return
	 */
	public static  Properties getFromAbsolutepath(String filepath){
		// A read failure such as a missing file is only logged, so callers get an empty Properties
		// rather than an exception.
		Properties props = new Properties();
        InputStream in = null;
        try{
            in = new FileInputStream(filepath);
            if(in != null) props.load(in);
	    }catch(Exception e){
	    	log.error("加载配置文件",e);
	    }finally{
	        if(in != null) try{in.close();}catch(Exception ex){}
     	}
	    log.info( "全文检索加载配置参数：  "+props);
		return props;	
	}
	
	/**
	 * 写入配置文件。
	 * @param prop 配置文件。
	 */
	public static void writeProperties(Properties prop){
		Date nowTime = new Date();
		saveToAbsolutePath(prop, baseFile,nowTime.toString());	
		// The cache is rebuilt from the saved file rather than taken from prop, so it holds what
		// was actually persisted.
		properties =  getFromAbsolutepath(baseFile);
		// Any model name other than remote, ignoring case, becomes local in the cache only. For
		// example, a missing value or "cluster" gives local, while "REMOTE" is kept. The file
		// keeps the value as saved.
		if(!"remote".equalsIgnoreCase(getProperties("modelName"))){
			properties.setProperty("modelName", "local");
		}
		IndexContext.setModelName(getProperties("modelName"));
		log.info("index配置文件保存完毕。Path:"+baseFile);
		// Other nodes receive the caller's object, not the normalised cache.
		NotificationManager.getInstance().send(NotificationType.IndexWriteProperties, prop);
	}
	
	/**
	 * 获得配置参数的值。
	 * @param key 配置参数Key。
	 * @return
	 */
	public static String getProperties(String key){
		// Returns null when the key is absent.
		return (String)properties.get(key);
	}
}
