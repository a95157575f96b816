/*
 * Loads the mobile office properties file from WEB-INF/cfgHome/plugin/moffice under the
 * application folder. Each getOfficeProperties call rereads the file; on any failure the error is
 * logged and an empty or partly filled Properties is returned instead of throwing.
 */
package com.rentedex.apps.m3.mobileOffice.authorization.utils;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MobileOfficeAuthUtils {
	private static Logger log = Logger.getLogger(MobileOfficeAuthUtils.class);
	
	private static Properties init() {
		String applicationFolder = SystemEnvironment.getApplicationFolder();
		String confFilePath = "WEB-INF" + File.separator + "cfgHome"+ File.separator + "plugin"+ File.separator + "moffice"+ File.separator +"mobileOfficeConfig.properties";
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(applicationFolder+ File.separator + confFilePath)) {
			p.load(in);
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}
		return p;
	}
	 
	public static Properties getOfficeProperties(){
		Properties p = init();
		return p;
	}
	
}
