/*
 * Declares calls for signing and verifying package files and for reading and refreshing the local
 * corp configuration; most configuration calls take a salt code.
 */
package com.rentedex.apps.mplus.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.util.Map;

public interface MplusApi
{
    /**
     * Takes a zip file, an app ID, a secure code and an expiry given as a long value plus a type
     * string, and returns a File; failures surface as BusinessException.
     */
    File signPackage(File zipFile, String appId, String secureCode, long expireTime, String expireType) throws BusinessException;
    /**
     * Returns a string-to-string map for the given local file.
     */
    Map<String, String> verifyPackage(File localFile) throws BusinessException;
    /**
     * 配置文件标识
     */
    @Deprecated
    String getCorpId() throws BusinessException;
    /**
     * 配置文件信息
     */
    Map<String, String> getCorpInfo() throws BusinessException;
    /**
     * 获取会话票据
     */
    String getTicket(String saltCode) throws BusinessException;
    /**
     * 获取接口域名
     */
    String getDomain() throws BusinessException;
    /**
     * 获取目前配置内容的版本信息
     */
    Map<String, String> getLocalConfig(String saltCode) throws BusinessException;
    /**
     * 尝试从服务控制台重新获取自己最新的签名文件
     */
    int updateConfig(String saltCode) throws BusinessException;
    /**
     * 尝试安装指定的签名文件
     */
    int updateConfigFile(String saltCode, File corpZipFile) throws BusinessException;
    /**
     * 尝试安装指定的签名文件内容
     */
    int updateConfigContent(String saltCode, String corpZipContent) throws BusinessException;
}
