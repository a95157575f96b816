/*
 * Loads datasourceCtp.properties from the directory named by the dataSourceFile system property
 * when the class initialises, and serves keys from that single Properties.
 */
package com.rentedex.apps.nc.check.tool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DataSourcePropertiyUtil {
	/**
	 * If the system property is not set, string concatenation makes the path start with "null".
	 */
	private static String path = System.getProperty("dataSourceFile") + "/datasourceCtp.properties";

	private static Properties properties = null;

	static {
		loadFile();
	}

	private static void loadFile() {
		File file = new File(path);
		if (!file.exists()) {
			System.out.println("V5数据源文件没找到，请检查！");
		}
		if (properties == null) {
			properties = new Properties();
		}

		// When the file is missing, opening it throws FileNotFoundException, which is an
		// IOException, so the error is printed and properties stays empty, making every lookup
		// return null.
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			System.out.println("读取数据源文件异常:" + e.getMessage());
		}
	}

	/**
	 * 取得属性值
	 * 
	 * @param key 属性名
	 * @return 属性值
	 */
	public static String getProperty(String key) {
		if (properties == null) {
			loadFile();
		}
		return properties.getProperty(key);
	}

}
