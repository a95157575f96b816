/*
 * Declares the deprecated app (mini-program) contract: locating V5 and M3 app files, hot-reloading
 * V5 apps, checking shell version compatibility, building apps from files, and listing app info
 * for everyone or the current user. Every method here except setInitAppData is also declared, with
 * the same signature, in M3AppNewManager.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.HotDeployVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 应用（小程序）管理，已弃用
 */
@Deprecated
public interface M3AppManager {
    /**
     * 返回应用所在文件路径 V5
     * @param appName
     * @return
     */
    String getV5AppFileName(String appName);

    /**
     * 返回应用所在文件路径 M3
     * @param appName
     * @return
     */
    String getM3AppPath(String appName);

    /**
     * 返回应用所在文件路径 M3
     * @param appName
     * @return
     */
    String getM3AppFileName(String appName);

    /**
     * Returns a HotDeployVO describing the reload, and reports failure as BusinessException.
     */
    HotDeployVO reloadV5Apps()  throws BusinessException;

    /**
     * 根据应用获取改版本修改起始版本
     * @param appName
     * @return
     * @throws BusinessException
     */
    String getLowShellVersion(String appName) throws BusinessException;

    /**
     * 是否是第三方应用
     * @param appName
     * @return true 为第三方应用
     */
    boolean isThirdApp(String appName);

    /**
     * 校验应用对于APP版本是否可用
     * @param appName  应用Id
     * @param shellVersion  APP版本号
     * @return
     */
    boolean checkCmpShell(String appName, String shellVersion);

    /**
     * Returns third-party presets as a plain string-to-string map.
     */
    Map<String, String> getThirdPreset();

    AppInfoVO getV5AppInfo(String appName);

    List<AppInfoVO> getV5AppInfos() throws BusinessException;
    List<AppInfoVO> getM3AppInfos() throws BusinessException;

    List<AppInfoVO> getAppsAllByList();

    List<AppInfoVO>  getAppInfoByCurrentUser() throws BusinessException;

    String getV5AppPath(String appName);

    AppInfoVO getAppinfo(String appName) throws BusinessException;
    List<AppInfoVO> getV5AppsByCurrentUser() throws BusinessException;
    List<AppInfoVO> getShortCutsByCurrentUser() throws BusinessException;
    List<AppInfoVO> getV5AppsAndShortCutsByAll() throws BusinessException;

    /**
     * Files are passed as varargs, so a call with none compiles and hands an empty array to the
     * implementation.
     */
    void buildApp(String appid, File... files)throws BusinessException;

    List<AppInfoVO> getBizAppsByCurrentUser() throws BusinessException;

    /**
     * 初始化应用数据
     */
    void setInitAppData();

    /**
     * Gives the current user's AI apps as AppInfoVO, the same type as the other user-scoped
     * listings.
     */
    List<AppInfoVO> getXZAIAppsByCurrentUser() throws BusinessException;
}
