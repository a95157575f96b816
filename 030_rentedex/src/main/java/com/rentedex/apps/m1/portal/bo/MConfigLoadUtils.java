/*
 * Loads a main XML configuration and an extended one into static fields, once, when the lazily
 * created singleton is constructed. getInstance uses double-checked locking, and the constructor
 * reads both files. readConfig logs any failure and returns null, so either getter can return
 * null.
 */
package com.rentedex.apps.m1.portal.bo;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用来加载本APP的属性配置信息
 *
 */
public class MConfigLoadUtils {

	private static final Log log = LogFactory.getLog(MConfigLoadUtils.class);

	private static Configuration config;
	private static Configuration extendConfig;
	/**
	 * The field is volatile so that a thread taking the unlocked fast path in getInstance never
	 * sees a half-built instance.
	 */
	private static volatile MConfigLoadUtils instance;

	private MConfigLoadUtils() {
		loadConfig();
		loadExtendConfig();
	}

	public static MConfigLoadUtils getInstance() {
		if (instance == null) {
			synchronized (MConfigLoadUtils.class) {
				if (instance == null) {
					instance = new MConfigLoadUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 加载APP配置信息
	 */
	public void loadConfig() {
		// The config is held in a static field, so calling this again replaces it for every
		// caller.
		config = readConfig("xxxx.xml");
	}

	/**
	 * 加载APP可扩展配置信息
	 */
	public void loadExtendConfig() {
		extendConfig = readConfig("xxxx.xml");
	}

	public void loadConfig(String configFileName, Configuration configuration) {
		configuration = readConfig(configFileName);
	}

	private static Configuration readConfig(String configFileName) {
		Configuration configuration = null;
		try {
			configuration = new XMLConfiguration(configFileName);
			log.info("ConfigLoaded: " + configFileName);
		} catch (Exception ex) {
			log.error(ex.getLocalizedMessage(), ex);
		}
		return configuration;
	}


	public Configuration getConfig() {
		return config;
	}

	public Configuration getExtendConfig() {
		return extendConfig;
	}
}
