package com.rentedex.apps.nc.check.tool.util;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * Helpers of the check tool: reading the V5 settings files, checking addresses and ports, and
 * setting up its log.
 */
public final class NCCheckTool {

	private NCCheckTool() {
	}

	/**
	 * The settings file at path, read as UTF-8; null where it does not exist or cannot be read.
	 */
	public static Properties getProperties(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			Properties p = new Properties();
			p.load(new InputStreamReader(in, "UTF-8"));
			return p;
		} catch (Exception e) {
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Both URLs must be non-blank. URLs that are equal ignoring case match; otherwise they match
	 * when they name the same address and one has no port where the other names port 80.
	 */
	public static boolean checkURL(String url, String accoutURL) {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(accoutURL)) {
			return false;
		}
		if (url.equalsIgnoreCase(accoutURL)) {
			return true;
		}
		return StringUtils.removeEnd(url, ":80").equalsIgnoreCase(StringUtils.removeEnd(accoutURL, ":80"));
	}

	/**
	 * True when the port after the last ':' of the address lies in 0..65535; an address without a port
	 * has the default port 80. A blank address, or one whose port is not a number, gives false.
	 */
	public static boolean checkPortRight(String accoutURL) {
		if (StringUtils.isBlank(accoutURL)) {
			return false;
		}
		String ipport = StringUtils.substringAfterLast(accoutURL, ":");
		int intPort = ipport.startsWith("//") ? 80 : NumberUtils.toInt(StringUtils.substringBefore(ipport, "/"), -1);
		return intPort >= 0 && intPort <= 65535;
	}

	/** Configures log4j from the tool's conf/log4j.properties, else logs to the console. */
	public static void initLog4j() {
		URL conf = Thread.currentThread().getContextClassLoader().getResource(CheckToolConstants.LOG_4J);
		if (conf != null) {
			PropertyConfigurator.configure(conf);
		} else {
			BasicConfigurator.configure();
		}
	}
}
