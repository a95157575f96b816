/*
 * Declares the persistence contract for AppInfoPO records: single and batch saves and updates,
 * lookups by app type, id, account or name, changes to sort, type and enabled state, and several
 * deletes. Account ids are passed as String throughout this interface, unlike the Long account ids
 * of AppTypeDao, so callers that use both must convert between them.
 */
package com.rentedex.apps.m3.app.dao;

import com.rentedex.apps.m3.app.po.AppInfoPO;

import java.util.List;
import java.util.Map;

public interface AppInfoDao {

    boolean saveAppInfo(AppInfoPO appInfo);

    /**
     * The batch variants return nothing, so unlike saveAppInfo they give the caller no success
     * flag.
     */
    void saveAll(List<AppInfoPO> appInfos);

    void updateAll(List<AppInfoPO> appInfos);

    boolean updateAppInfo(AppInfoPO appInfo);

    boolean updateEnabledById(Long id,int enabled);

    List<AppInfoPO> queryAppInfoByAll();

    List<AppInfoPO> queryAppInfoAllByAccountId(String accountId);

    List<AppInfoPO> queryAppInfoListByType(Long appTypeId);

    List<AppInfoPO> queryAppInfoListByTypeAndAccountId(Long appTypeId,String accountId);

    List<AppInfoPO> queryAppInfoListByAuthAndTypeId(Map<String,Long> params, Long appTypeId);

    int queryAppInfoCountByAppTypeId(Long appTypeId);

    AppInfoPO queryAppInfoById(Long id);

    AppInfoPO queryAppInfoByIdAndAccountId(Long id, String accountId);

    /**
     * Takes the record id as a String, while queryAppInfoById and queryAppInfoByIdAndAccountId
     * take a Long.
     */
    AppInfoPO queryBizOrThirdAppInfoByIdAndAccountId(String id, String accountId);

    boolean updateSort(Long id,int sortNum);

    List<AppInfoPO> queryAppInfoByAppId(Long appId);

    AppInfoPO queryAppInfoByAppIdAndName(Long appId, String appName, String accId);

    List<AppInfoPO> queryAppInfoList4ViewByType(Long appTypeId);

    List<AppInfoPO> queryAppInfoList4ViewByTypeIdAndAccountId(Long appTypeId,String accountId);

    List<AppInfoPO> queryDisabledAppListByAll();

    boolean updateAppType(Long appInfoId, Long appTypeId);

    void deleteAll(String accountId);

    boolean deleteAppInfo(List<AppInfoPO> deleteAppList);

    /**
     * The sort value sortNumInSql is a String here, not an int as in updateSort.
     */
    boolean updateAppTypeByAccountList(List<String> accountList, String sortNumInSql, Long appId);

    List<AppInfoPO> querySpecialAppInfo4NavBarByAccount(String accountList);

    List<AppInfoPO> queryThirdAppList(String accountId);

    boolean updateBizAppByMenuId(Long menuId, String menuName, String navUrl);

    boolean deleteBizAppByNMenuId(Long menuId);

    boolean deleteNotBasicsAppNotIncludeAccountIds(Long appId,List<Long> ids);

    boolean updateSuiteApp(Long id, String uri, String params, String openType);

    boolean disabledSuite(Long id);

    void updateAppPluginSwitchByAccountId(long sortNum, String accountId, String appId);

    List<AppInfoPO> queryAppInfoByAppIdAndAccount(Long appId, String accountId);

    boolean updateXiaoZiAppById(String url, String accountId);

    boolean deleteXiaoZiAiAppById(String accountId);

}
