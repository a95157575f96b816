/*
 * Loads the thirdApplicationsConfig.properties resource into a Properties object through a lazily
 * created singleton and hands that object out to callers.
 */
package com.rentedex.apps.m1.privilege.bo;

import com.rentedex.apps.m1.product.manager.impl.MMOneProfileManagerImpl;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MMenuConfigLoadUtils {
	private static final Log log = LogFactory.getLog(MMenuConfigLoadUtils.class);
	private static Properties config;
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile MMenuConfigLoadUtils instance;
	
	/**
	 * The constructor fills the static config, so config stays null until getInstance has run
	 * once.
	 */
	private MMenuConfigLoadUtils(){
		config = initServiceConfig();
	}
	
	public static MMenuConfigLoadUtils getInstance(){
		 if (instance == null) {
			 synchronized (MMenuConfigLoadUtils.class){
				 if (instance == null) {
					 instance = new MMenuConfigLoadUtils();
				 }
			 }
	     }
       return instance;
	}
	/**
	 * 初始化配置文件
	 */
	 private static Properties initServiceConfig() {
		// Any failure, including a missing resource (getResourceAsStream then returns null and
		// load throws), is logged, and an empty Properties is returned rather than an exception.
		Properties config = new Properties();
		InputStream input = null;
		try {
			// Resolved through a class loader, so the name is a path from the classpath root.
			input = MMOneProfileManagerImpl.class.getClassLoader().getResourceAsStream("thirdApplicationsConfig.properties");
			config.load(input);
	    } catch (Exception e) {
	    	log.error(e.getLocalizedMessage(), e);
	    } finally {
	    	if (input != null) {
	    		try {
	    			input.close();
	    		} catch (Exception e) {
	    			log.error(e.getLocalizedMessage(), e);
	    		}
	    	}
	    }

	       return config;
    }

	
	/**
	 * @return the config
	 */
	public Properties getConfig() {
		return config;
	}
	 
	 
	
}
