/*
 * Loads update-service settings from a properties file that sits beside this class and builds
 * three static values from them when the class initialises. These are the raw transfer key, plus
 * the update key and update URL, each passed with that transfer key through
 * EncryptionUtil.encryptWithAES128. Static fields initialise in textual order, so C_sTransKey is
 * already read when the other two are derived.
 */
package com.rentedex.apps.m1.product.bo;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MProductUtils {
    private static final Log C_mpdu_log = LogFactory.getLog(MProductUtils.class);

    private static final String C_sConstant_UpdateKey = "key";

    private static final String C_sConstant_UpdateUrl = "url";

    private static final String C_sConstant_TransKey = "transKey";

    // OA 版本检测更新用的加密秘钥
    public static String C_sTransKey = getTransKey();
    // OA 版本检测更新时用的调用秘钥
    public static String C_sUpdateKey = getUpdateKey();

    public static String C_sUpdateUrl = getUpdateUrl();

    private static String getUpdateKey() {
        // The null guard reads the property again when the transfer key came back absent. It stays
        // null if the file still lacks it.
        if (C_sTransKey == null) {
            C_sTransKey = getTransKey();
        }
        return EncryptionUtil.encryptWithAES128(C_sTransKey, getUpdateProperty(C_sConstant_UpdateKey) );
    }

    private static String getUpdateUrl() {
        if (C_sTransKey == null) {
            C_sTransKey = getTransKey();
        }
        return EncryptionUtil.encryptWithAES128(C_sTransKey,	getUpdateProperty(C_sConstant_UpdateUrl));
    }

    private static String getTransKey() {
        return getUpdateProperty(C_sConstant_TransKey);
    }

    /**
     * Opens and parses the file again on every call, so class initialisation reads it three times.
     * A missing file gives a null stream, load then fails, the failure is logged, and the empty
     * Properties returns null for the key.
     */
    private static String getUpdateProperty(String sKey) {
        InputStream is = MProductUtils.class.getResourceAsStream("updateServices.properties");
        Properties props = new Properties();
        try {
            props.load(is);
        } catch (Exception e) {
            C_mpdu_log.info("Initialize update server failed that can't find configuration file");
        } finally {
            IOUtils.closeQuietly(is);
        }
        return props.getProperty(sKey);
    }
}
