/*
 * Reads the mobile-office settings file from WEB-INF/cfgHome/plugin/moffice under the application
 * folder and returns it as Properties, with no caching.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.utils;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 公文移动授权帮助类
 * @ClassName: MobileOfficeAuthUtils
 * 
 */
public class MobileOfficeAuthUtils {
    private static Logger log = Logger.getLogger(MobileOfficeAuthUtils.class);
    
    private static Properties init() {
        String applicationFolder = SystemEnvironment.getApplicationFolder();
        String confFilePath = ("WEB-INF" + File.separator) + "cfgHome" + File.separator + "plugin" + File.separator
                + "moffice" + File.separator + "mobileOfficeConfig.properties";
        
        Properties p = new Properties();
        // A missing or unreadable file is only logged, so callers get an empty or partly loaded
        // Properties object instead of an exception.
        try (InputStream in = new FileInputStream(applicationFolder + File.separator + confFilePath)) {
            p.load(in);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }   
        return p;
    }
    
    public static Properties getOfficeProperties() {
        // Each call opens and parses the file again.
        Properties p = init();
        return p;
    }
}
