/*
 * Builds the OA profile and update-server descriptors. Version strings come from
 * version.properties at the classpath root and are read lazily into two static fields that every
 * instance shares; a blank entry defaults to 5.1.3. getOAProfile combines those versions with the
 * server identifier, a tag derived from the current edition key and the injected connection
 * setting. getUpdateServerInfo pairs the server version with the update key and URL that
 * MProductUtils derives. The connection manager must be set before either method runs.
 */
package com.rentedex.apps.m1.product.manager.impl;

import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.connectSet.manager.MConnectSetManager;
import com.rentedex.apps.m1.product.bo.MProductUtils;
import com.rentedex.apps.m1.product.manager.MMOneProfileManager;
import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MMOneProfileManagerImpl implements MMOneProfileManager {
    private static final Log log = LogFactory.getLog(MMOneProfileManagerImpl.class);
    
    private MConnectSetManager mConnectSetManager;
    
    /**
     * Stays null until initVersionConfig succeeds; both version fields are filled in the same
     * pass.
     */
    private static String m1ServerVersion;
    
    private static String productVersion;

    /**
     * Loads only while the value is null, so after a failed read each call tries the file again.
     */
    public static String getM1ServerVersion() {
        if(m1ServerVersion == null) {
            initVersionConfig();
        }
        return m1ServerVersion;
    }
    
    public static String getProductVersion() {
        if(productVersion == null) {
            initVersionConfig();
        }
        return productVersion;
    }
    
    private static void initVersionConfig() {
        InputStream input = null;
        try {
            // The class loader resolves this name from the classpath root. A missing file yields
            // null, load then throws, and the catch below logs it, which leaves both fields null.
            input = MMOneProfileManagerImpl.class.getClassLoader().getResourceAsStream("version.properties");
            Properties config = new Properties();
            config.load(input);
            m1ServerVersion = StringUtils.trim((String)config.get("m1ServerVersion"));
            // StringUtils.trim turns an absent key into null and a whitespace-only value into an
            // empty string before the Strings.isBlank test chooses the 5.1.3 default.
            m1ServerVersion = Strings.isBlank(m1ServerVersion) ? "5.1.3"
                    : m1ServerVersion;
            productVersion = StringUtils.trim((String)config.get("productVersion"));
            productVersion = Strings.isBlank(productVersion) ? "5.1.3"
                    : productVersion;
        } catch (Exception e) {
            log.error("******************读取版本配置文件错误:", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    log.warn("close version.properties failed", e);
                }
            }
        } 
    }

    @Override
    public MMOneProfile getOAProfile() throws BusinessException {
        // Created before the try, so a partly filled profile is still returned if a later step
        // throws. For example, a missing connection manager leaves the connect type unset while
        // the version and tag fields are already set.
        MMOneProfile mmOneProfile = new MMOneProfile();
        try {
            // Company name, concurrent number and the verify-code flag are fixed here at empty,
            // zero and false, not read from any source.
            String companyName = "";
            String productVersion = MMOneProfileManagerImpl.getProductVersion();
            long concurrentNumber = 0l;
            boolean hasVerifyCode = false;
            
            String serverIdentifier = MAppContextUtils.getServerIdentifier();
            // Read from ProductEditionEnum on each call, so the tag follows whatever edition is
            // current at that moment.
            int profileType = ProductEditionEnum.getCurrentProductEditionEnum().getKey();
            String productTags = getProductTag(profileType);
            String serverVersion = MMOneProfileManagerImpl.getM1ServerVersion();
            mmOneProfile.setCompanyName(companyName);
            mmOneProfile.setProductTags(productTags);
            mmOneProfile.setProductVersion(productVersion);
            mmOneProfile.setConcurrentNumber(concurrentNumber);
            mmOneProfile.setHasVerifyCode(hasVerifyCode);
            mmOneProfile.setServerIdentifier(serverIdentifier);
            mmOneProfile.setProFileType(profileType);
            mmOneProfile.setServerVersion(serverVersion);
            
            int connectType = this.mConnectSetManager.getSet();
            // 3-表示任何网络方式，在这里应该是代表第一次使用M1没有设置网络方式，设置为对内显示。
            if(connectType==3){
            	connectType=0;
            }
            mmOneProfile.setConnectType(connectType);
            
        } catch (Exception e) {
            log.error("**************************************************", e);
        }
        return mmOneProfile;
    }

    /**
     * Case 0 falls through to case 6, so both give A6, and 7 gives A6-S. Every other key, for
     * example 3, keeps the A8 default.
     */
    private String getProductTag(int profileType){
        String tag = "A8";
        switch(profileType){
	        case 0:
	        case 6:
	        	tag = "A6";
	        	break;
	        case 7:
	        	tag = "A6-S";
        }
        return tag;
    }

    @Override
    public MUpdateServerInfo getUpdateServerInfo() throws BusinessException {
        MUpdateServerInfo mUpdateServerInfo = new MUpdateServerInfo();
        mUpdateServerInfo.setServerVersion(getM1ServerVersion());
        // The first access to MProductUtils runs its static initialiser. The key and URL are the
        // values derived then, not recomputed on each call.
        mUpdateServerInfo.setEncryptKey(MProductUtils.C_sUpdateKey);
        mUpdateServerInfo.setUpdateUrl(MProductUtils.C_sUpdateUrl);
        // There is no try block here, so a failure from the connection manager reaches the caller
        // instead of being logged as in getOAProfile.
        int set = this.mConnectSetManager.getSet();
        // 未设置网络方式时按对内处理
        if(set==3){
        	set=0;
        }
        mUpdateServerInfo.setConnectType(set);
        return mUpdateServerInfo;
    }

    public MConnectSetManager getmConnectSetManager() {
        return mConnectSetManager;
    }

    /**
     * This setter is the injection point; both instance methods dereference the field, so it must
     * be set first.
     */
    public void setmConnectSetManager(MConnectSetManager mConnectSetManager) {
        this.mConnectSetManager = mConnectSetManager;
    }

    
    
}
