/*
 * Declares the app (mini-program) management contract: loading apps at start, locating V5 and M3
 * app files, hot-reloading V5 apps, checking shell version compatibility, building apps from
 * files, and listing apps for everyone or the current user. It repeats the deprecated interface's
 * methods except setInitAppData and adds initLoadApps, getM3Apps, cleanUpdateApps, dealUploadApps
 * and appDetails. Upload handling takes a temp list and an upload list together with an app group.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.enums.AppGroupEnum;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.HotDeployVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 应用（小程序）管理
 */
public interface M3AppNewManager {

    /**
     * Only method here beyond those shared with the deprecated interface that loads apps up front;
     * it reports failure as BusinessException.
     */
    public void initLoadApps () throws BusinessException;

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

    Map<String, String> getThirdPreset();

    AppInfoVO getV5AppInfo(String appName);

    List<AppInfoVO> getV5AppInfos() throws BusinessException;
    List<AppInfoVO> getM3AppInfos() throws BusinessException;

    List<AppInfoVO> getAppsAllByList();

    List<AppInfoVO>  getAppInfoByCurrentUser() throws BusinessException;

    String getV5AppPath(String appName);

    AppInfoVO getAppinfo(String appName) throws BusinessException;
    List<AppInfoVO> getV5AppsByCurrentUser() throws BusinessException;
    /**
     * Unlike the user-scoped getters around it, this listing takes no user and is not named for
     * the current user.
     */
    List<AppInfoVO> getM3Apps() throws BusinessException;
    List<AppInfoVO> getShortCutsByCurrentUser() throws BusinessException;
    List<AppInfoVO> getV5AppsAndShortCutsByAll() throws BusinessException;

    /**
     * Varargs files, so a call with no files passes an empty array.
     */
    void buildApp(String appid, File... files)throws BusinessException;

    List<AppInfoVO> getBizAppsByCurrentUser() throws BusinessException;

    void cleanUpdateApps() throws BusinessException;

    /**
     * Takes the temp and uploaded app lists plus an AppGroupEnum and returns a list of strings.
     */
    List<String> dealUploadApps(List<String> tempApps, List<String> uploadApps, AppGroupEnum noneBusiness) throws BusinessException;

    /**
     * The only method in this interface carrying AjaxAccess; its input is an untyped parameter
     * map.
     */
    @AjaxAccess
    AppInfoVO appDetails(Map<String, Object> params)throws BusinessException;

    List<AppInfoVO> getXZAIAppsByCurrentUser() throws BusinessException;
}
