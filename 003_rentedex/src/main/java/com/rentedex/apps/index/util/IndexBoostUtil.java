/*
 * Loads the /conf/indexBoost.properties classpath resource once, when the class is first used, and
 * hands out the resulting Properties. A missing resource leaves the set empty.
 */
package com.rentedex.apps.index.util;

import com.rentedex.ctp.util.PropertiesUtil;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexBoostUtil   extends PropertiesUtil{
	private static Log log = LogFactory.getLog(IndexBoostUtil.class);
	private static Properties properties = new Properties();
	private static InputStream is = null;
	static{
		is = IndexBoostUtil.class.getResourceAsStream("/conf/indexBoost.properties");
		if(is==null){
			log.info("index配置文件/conf/indexBoost.properties读取失败，文件不存在。");
		}else{
			properties=getFromAbsolutepath(is);
		}
		log.info("index配置文件/conf/indexBoost.properties读取完毕。");
	}
	
	/**
	 * An empty set triggers a load from a newly opened stream on the same resource.
	 */
	public static Properties readProperties() {
		// A missing file also leaves the set empty, so every call retries until the resource
		// yields at least one entry.
		if(properties.isEmpty()){
			is = IndexBoostUtil.class.getResourceAsStream("/conf/indexBoost.properties");
			properties=getFromAbsolutepath(is);
		}
		return properties;
	}
	/**
	 * Always closes the stream it is given, and returns an empty Properties when the stream is
	 * null or loading fails.
	 */
	public static Properties getFromAbsolutepath(InputStream in) {
		Properties props = new Properties();
		try {
			if(in!=null){
				props.load(in);
			}
		} catch (Exception e) {
			log.error("加载配置文件", e);			
		} finally {
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return props;
	}
}
