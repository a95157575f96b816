/*
 * Loads m3server.properties from the cluster public m3Config folder, or from the partition public
 * folder when that lookup fails, and exposes reads and writes of its keys through a lazily created
 * singleton. The private constructor sets the static file path, then init creates the file if
 * absent and loads it; getInstance runs them in that order under a class lock. Reads come from the
 * in-memory copy, and setProperty updates that copy and rewrites the whole file.
 */
package com.rentedex.apps.m3.common.utils;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3PropertyUtils {
	private static Log       logger = LogFactory.getLog(M3PropertyUtils.class);
	private static String filePath;
	/**
	 * Static state shared by all callers, set while the singleton is first built.
	 */
	private static Properties properties;
	/**
	 * Volatile so the unlocked null check in getInstance sees an instance only after init has
	 * finished.
	 */
	private static volatile M3PropertyUtils property;

	private M3PropertyUtils() {
		File file = null;
		try {
			file = SystemEnvironment.getClusterPublicFolder("m3Config");
		} catch (BusinessException e) {
			logger.error(e);
		}
		if(file!=null){
			filePath = file.getPath()+File.separator+"m3server.properties";
		}else{
			// fall back to the partition public folder
			try {
				filePath = SystemEnvironment.getPartitionPublicFolder() + File.separator+"m3Config" + File.separator + "m3server.properties";
				logger.error("M3读取分区目录不存在时，获取分区目录地址是："+filePath);
			} catch (BusinessException e) {
				logger.error("获取m3server.properties路径报错",e);
			}
		}

	}



	/**
	 * The instance is published only after init() has loaded the file.
	 */
	public final static M3PropertyUtils getInstance() {
		if (property == null) {
			synchronized (M3PropertyUtils.class) {
				if (property == null) {
					// The constructor must run before init, because init reads the filePath it
					// sets.
					M3PropertyUtils instance = new M3PropertyUtils();
					init();
					property = instance;
				}
			}
		}
		return property;
	}

	private static void init() {
		File file = new File(filePath);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		properties = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}
	}

	public final String getProperty(String key) {
		if (properties != null) {
			return properties.getProperty(key);
		} else {
			return null;
		}
	}

	public void setProperty(String key, String value){
		File file = new File(filePath);
		// Nothing is changed, not even in memory, when the file no longer exists.
		if (file.exists()) {
			OutputStream out = null;
			try {
				// Opening the stream truncates the file, and store then writes every loaded
				// property back, so the file ends up holding the full in-memory set.
				out = new FileOutputStream(file);
				properties.setProperty(key, value);
				properties.store(out, "");
			} catch (FileNotFoundException e) {
				logger.error(e);
			} catch (IOException e) {
				logger.error(e);
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						logger.error(e);
					}
				}
			}
		}
	}
}
