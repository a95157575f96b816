/*
 * Keeps key/value settings for cloud app binding in a properties file under the web application's
 * root directory. The file is loaded once into a static Properties when the class initializes.
 * Reads go to that in-memory copy, while saveValue and removeObj change it and then rewrite the
 * whole file. I/O errors are logged and never thrown, so a failed load leaves the map empty and a
 * failed write leaves memory and file out of step.
 */
package com.rentedex.apps.cloudapp.util;

import com.rentedex.ctp.common.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 绑定参数配置工具类
 *
 */
public final class CloudAppBindProperties {

	private static final Log logger = LogFactory.getLog(CloudAppBindProperties.class);

	private static final String FILE_PATH = "cloudappbind.properties";

	private static File file = null;

	private static Properties prop = new Properties();

	static {
		try {
			// The root path is reached through the current request's session, so the first use of
			// the class depends on a request being available; a missing file is created empty so
			// the load below can proceed.
			String filePath = AppContext.getRawRequest().getSession().getServletContext().getRealPath("/") + FILE_PATH;
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}

			InputStream in = new FileInputStream(file);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e1) {
			logger.error(e1);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	private CloudAppBindProperties() {

	}

	/**
	 * 获取参数配置的值
	 * @param key 配置文件的key
	 * @return
	 */
	public static Object getValue(String key) {
		Object object = prop.get(key);

		return object;
	}

	/**
	 * 移除key
	 * @param key
	 */
	public static void removeObj(String key) {
		FileOutputStream output = null;
		try {
			// The file is rewritten only when the key was present, so removing an absent key
			// touches nothing.
			if (prop.containsKey(key)) {
				prop.remove(key);
				output = new FileOutputStream(file);
				prop.store(output, "");
			}
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}

	}
	
	/**
	 * 保存key和value
	 * @param key
	 * @param value
	 */
	public static void saveValue(String key, String value) {
		FileOutputStream output = null;
		try {
			// Replaces any earlier value for the key and always rewrites the file, with an empty
			// header comment.
			prop.setProperty(key, value);
			output = new FileOutputStream(file);
			prop.store(output, "");
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}

	}
}
