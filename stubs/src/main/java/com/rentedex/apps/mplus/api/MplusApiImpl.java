// Stand-in for the M+ mobile platform's API (the app is not in the files): the enterprise's configuration is the
// setting mplus.corpid (blank: none installed); signing and the service console are not here.
package com.rentedex.apps.mplus.api;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MplusApiImpl implements MplusApi {

    public Map<String, String> getCorpInfo() throws BusinessException {
        String corpId = SystemProperties.getInstance().getProperty("mplus.corpid", "");
        if (corpId.trim().isEmpty()) {
            throw new BusinessException("no M+ configuration is installed");
        }
        Map<String, String> info = new HashMap<String, String>();
        info.put("corpid", corpId);
        return info;
    }

    public String getCorpId() throws BusinessException {
        return getCorpInfo().get("corpid");
    }

    public File signPackage(File zipFile, String appId, String secureCode, long expireTime, String expireType) throws BusinessException {
        throw unavailable();
    }

    public Map<String, String> verifyPackage(File localFile) throws BusinessException {
        throw unavailable();
    }

    public String getTicket(String saltCode) throws BusinessException {
        throw unavailable();
    }

    public String getDomain() throws BusinessException {
        throw unavailable();
    }

    public Map<String, String> getLocalConfig(String saltCode) throws BusinessException {
        throw unavailable();
    }

    public int updateConfig(String saltCode) throws BusinessException {
        throw unavailable();
    }

    public int updateConfigFile(String saltCode, File corpZipFile) throws BusinessException {
        throw unavailable();
    }

    public int updateConfigContent(String saltCode, String corpZipContent) throws BusinessException {
        throw unavailable();
    }

    private static BusinessException unavailable() {
        return new BusinessException("the M+ service console is not here");
    }
}
