/*
 * Reads the allowed client transmission modes from m3ConfigProperties.properties in the cluster
 * public m3Config folder, and checks a mode sent by a client against that comma-separated list.
 * The file is read again on every call, so checkTransModeForMoblie sees its current contents,
 * falling back to "http,https" when the file or key is missing or blank.
 */
package com.rentedex.apps.m3.transmissionmode.manager.impl;

import com.rentedex.apps.m3.transmissionmode.manager.M3TransModeManager;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3TransModeManagerImpl implements M3TransModeManager {
	private static Log log = LogFactory.getLog(M3TransModeManagerImpl.class);
	@SuppressWarnings("resource")
	@Override
	public String getTransModeForMobile() {
		File cfg = null;
		try {
			cfg = SystemEnvironment.getClusterPublicFolder("m3Config");
		} catch (BusinessException e1) {
			log.error(e1);
		}
		File sf = new File(cfg, "m3ConfigProperties.properties");
		FileInputStream in = null;
        Properties properties = new Properties();
        // Returned when the file is missing or unreadable, or its m3.client.transmission.mode is
        // blank.
        String result = "http,https";
        try {
            if(sf.exists()) {
                in = new FileInputStream(sf);
                properties.load(in);
            }
        } catch(Exception e) {
            log.error("load M3Config error:"+e.getLocalizedMessage());
 
        } finally {
            try {
                if(in != null)
                    in.close();
            } catch(Exception e2) {
                log.error(e2.getLocalizedMessage());
            }
        }
        String mode = (String)properties.get("m3.client.transmission.mode");
		if (StringUtils.isNotBlank(mode)){
			result = mode;
		}
		return result;
	}

	@Override
	public boolean checkTransModeForMoblie(String mode) {
		// Entries are not trimmed, so a space after a comma stays part of the entry; with a value
		// of "http","https" the quote-stripped entry https matches a client mode of HTTPS.
		String[] types = getTransModeForMobile().split(",");
		for (String type : types) {
			//去掉配置值中的引号后比较
			if (mode.equalsIgnoreCase(type.replace("\"", ""))){
				return true;
			}
			if (mode.equalsIgnoreCase(type)){
				return true;
			}
		}
		return false;
	}

}
