/*
 * Manages the index settings file for a remote index server and resolves its location lazily
 * rather than at class load. getBaseFile chooses the folder, creates it and writes built-in
 * defaults when the file is missing. readProperties loads that file into a static cache on first
 * use. writeProperties saves the caller's values merged over the defaults.
 */
package com.rentedex.apps.index.util;

import com.rentedex.ctp.util.PropertiesUtil;
import com.rentedex.ctp.util.Strings;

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
public class IndexRemotePropertiesUtil extends PropertiesUtil{
	private static Log log = LogFactory.getLog(IndexRemotePropertiesUtil.class);
	/**
	 * Stays empty until readProperties or writeProperties fills it, so calling getProperties
	 * before either returns null for every key.
	 */
	private static Properties properties = new Properties();
	private static String baseFile  = null;
	private static String baseFolder  = null;
	
	/**
	 *  获得配置文件。
	 * @return
	 */
	public  static  Properties readProperties(){
	        // Going through getBaseFile here also creates the folder and the default file on first
	        // use.
	        if(properties.isEmpty()){
	        	properties =  getFromAbsolutepath(getBaseFile());
	        }
	        return properties;
	}
	
	/**
	 * 从绝对路径获得配置文件。
	 * @param filepath 路径。
	 * @return
	 */
	public static  Properties getFromAbsolutepath(String filepath){
		// Failures are logged and give an empty Properties, which makes readProperties try again
		// on its next call.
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
		// Caller keys override the defaults key by key. For example, a prop holding only
		// indexPort=2000 saves all nine defaults with just the port changed.
		Properties merged = addProperties();
		if(prop != null){
			merged.putAll(prop);
		}
		saveToAbsolutePath(merged, getBaseFile(), new Date().toString());	
		// The cache holds the caller's object (or the defaults when it is null), not the merged copy,
		// so keys that only the defaults supply are not returned by getProperties.
		properties = (prop != null) ? prop : merged;
		// baseFile is set by this point because getBaseFile ran during the save.
		log.info("index配置文件保存完毕。Path:"+baseFile);
	}
	
	
	/**
	 * 获得配置参数的值。
	 * @param key 配置参数Key。
	 * @return
	 */
	public static String getProperties(String key){
		return (String)properties.get(key);
	}
	
	/**
	 * Builds a new object on each call, so merging caller values into it never alters later
	 * defaults.
	 */
	private static Properties addProperties(){
		Properties defaults = new Properties();
		defaults.setProperty("modelName", "remote");
		defaults.setProperty("indexIp", "127.0.0.1");
		defaults.setProperty("indexServiceName", "indexService");
		defaults.setProperty("indexPort", "1099");
		defaults.setProperty("indexFlush.daystart", "23:15");
		defaults.setProperty("indexFlush.interval","24");
		defaults.setProperty("a8Ip", "127.0.0.1");
		defaults.setProperty("indexParseTimeSlice", "6000");
		defaults.setProperty("indexUpdateTimeSlice", "3");
		return defaults;
	}
	/**
	 * Synchronized so that concurrent first calls resolve the path and create the default file
	 * only once. Later calls return the cached path.
	 */
	private static synchronized String getBaseFile(){
		if(baseFile==null){
			// index.folder.path wins when set. Otherwise the folder is ../base/index relative to
			// the working directory, made canonical.
			baseFolder = System
					.getProperty("index.folder.path") != null ? System
					.getProperty("index.folder.path") : Strings.getCanonicalPath(System
					.getProperty("user.dir") + "/../base/index");

			File indexFolder = new File(baseFolder);
			if(!indexFolder.exists()){
				indexFolder.mkdirs();
			}
			
			baseFile = indexFolder+File.separator+"indexConfig.properties";
			File file = new File(baseFile);
			if(!file.exists()){//不存在
				saveToAbsolutePath(addProperties(), baseFile, new Date().toString());	
			}
		}
		
		return baseFile;
	}
	private static String getBaseFolder(){
		// baseFolder is assigned only inside getBaseFile, so that method is forced to run first.
		if(baseFile==null){
			getBaseFile();
		}
		return baseFolder;
	}
	
}
