/*
 * Declares the service for M3 application records: saving, updating, enabling and sorting apps,
 * listing them by type, account or user, checking a user's app rights, and the maintenance calls
 * the change listeners use. Third-party apps are addressed by a menu id (the portal register id),
 * and AI apps by a string app id.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppInfoListVO;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface M3AppInfoManager {


    M3AppInfo saveAppInfo(M3AppInfo po) throws BusinessException;


    boolean updateAppInfo(M3AppInfo po);

    List<M3AppInfo> getAppInfoListByTypeId(Long typeId);

    List<M3AppInfo> queryAppInfoList4ViewByType(Long typeId);

    Map<String, M3AppList> getAppInfoListByAll(boolean justUpdate) throws BusinessException;

    M3AppInfo getAppInfoByAppId4List(Long appId);

    M3AppInfo getAppInfoById(Long appId);

    List<M3AppInfo> getDisabledAppListByAll();

    boolean enabled(Long id, boolean enabled);

    boolean sorting(Map<String, Object>  sortParams);

    boolean saveSorting(Map<String, Map<String, Object>>  sortParams);

    /**
     * Overloaded with a Long variant below, so callers holding either id form can ask the same
     * question.
     */
    boolean isPlugin(String appId);

    boolean isPlugin(Long appId);

    List<M3AppInfo> getBizAndThirdAppByAll() throws BusinessException;

    /**
     * 根据应用分类获取应用列表
     * @param appSubjectId
     * @return
     */
    Map<String,M3AppInfo> getAppInfoMapByTypeId(Long appSubjectId);

    List<M3AppInfoListVO> filtAppList(List<AppInfoVO> currentAppInfoList) throws BusinessException;

    /**
     * 设置某个应用对任务系统的便签、项目模板、OKR的应用权限都能够开启或者关闭
     * @param enabled 开启、关闭
     */
    void migrationApp(Long appId,boolean enabled);

    /**
     * One of three migrationApp overloads; this one takes a list of app ids with a sign and plugin
     * flag, and the Long overload below does the same for one app.
     */
    void migrationApp(List<String> appIds, String sign, boolean plugin);

    /**
     * 设置某个应用对任务系统的便签、项目模板、OKR的应用权限都能够开启或者关闭
     * @param appId 应用ID
     * @param plugin 开启、关闭
     */
    void migrationApp(Long appId, String sign, boolean plugin);

    List<M3AppInfo> getSpecialAppInfo4NavBarByAccount(long id);

    void cleanAppInfoData();

    boolean checkUserAppHasAuth(Long appId, User user) throws BusinessException;

    List<M3AppInfo> getThirdAppList(Long accountId) throws BusinessException;

    /**
     * The third-party listener passes the register name and either "/rentedex" plus the H5 icon
     * path or null as logo.
     */
    boolean updateBizAppByMenuId(Long menuId, String name,String logo) throws BusinessException;

    /**
     * Called right after the matching nav bar entries are deleted, both on portal delete and when
     * a registration's enable flag is 1.
     */
    boolean deleteBizAppByNMenuId(Long menuId) throws BusinessException;

    /**
     * Receives the authorized account ids from the portal's login ACL; apps under the menu id for
     * accounts outside that list are removed.
     */
    boolean deleteNotBasicsAppNotIncludeAccountIds(Long menuId, List<Long> collect);

     boolean updateSuiteApp(Long suiteId, String name, String logo,String linkAddress);

     boolean disabledSuite(Long id);

    boolean checkUserAppViewAuth(Long id, User currentUser) throws BusinessException;

    boolean checkUserAppViewAuth4AppId(Long id, User currentUser) throws BusinessException;

    boolean isEnabled(Long suiteId) throws BusinessException;

    List<AppInfoVO> getThirdpartyAppByCurrentUser()throws BusinessException;

    List<M3AppInfoListVO> getCurrnetUserAppInfoListData() throws BusinessException;

    Map<String, String> getAppIconUrlByAll() throws BusinessException;

    String getAppDefIconUrl(String appId) throws BusinessException;

    /**
     * The AI app listener passes an intent id and the intent's clarify name here, one call per
     * app.
     */
    boolean updateXiaoZiAiAppById(String appId,String name) throws BusinessException;

    boolean deleteXiaoZiAiAppById(String appId) throws BusinessException;

    Map<Long, List<M3AppInfo>> getDefultAppList() throws BusinessException;
}
