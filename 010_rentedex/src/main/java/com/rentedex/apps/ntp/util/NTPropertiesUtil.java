/*
 * Loads Properties either from a file read as UTF-8 or from a shared cache entry named
 * masterProperties.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheObject;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class NTPropertiesUtil {

	 /**
	  * 读取配置文件信息
	  */
	public  static  Properties readPropertiesFile(File file,Logger logger){
	  	// A missing file gives null. A read failure is only logged, and it returns whatever was
	  	// loaded before the failure, which may be nothing.
	  	if(!file.exists()){
	  		return null;
	  	}
	  	Properties props= new Properties();
	  	InputStream in = null;
	  	try{
	  		in= new FileInputStream(file);
	  		props.load(new InputStreamReader(in, "UTF-8"));
	  	}catch(Exception e){
	  		logger.error(e.getMessage(), e);
	  	}finally{
	  		// Errors while closing are ignored, so they cannot replace the result.
	  		if(in!=null)try{in.close();}catch(Exception ee){}
	  	}
	  	return props;
	}
	private static final String CACHENAME="masterProperties";
	public  static Properties readClusterProperties(){
	   CacheAccessable factory = CacheFactory.getInstance(SystemProperties.class);
	   if(factory.isExist(CACHENAME)) {
	      CacheObject<Properties> cache = factory.getObject(CACHENAME);
	      return cache.get();
	    }
	   // With no cache entry, the caller gets an empty Properties object instead of null.
	   return new Properties();
	}
}
