/*
 * Resets an account's default application categories and repairs its application records. Both
 * public entry points first rewrite the categories with resetAppTypeInfo and then run
 * resetDefAppInfo. resetDefAppInfo removes duplicate app records and gives built-in apps a
 * category key taken from four id arrays. The init variant runs only when checkDefAppTypeIsV finds
 * a default category stored under an unexpected key, and it then wipes every category of the
 * account. The manual variant requires an administrator and lets the caller choose between a full
 * wipe and replacing only the default keys.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.m3.app.dao.AppInfoDao;
import com.rentedex.apps.m3.app.dao.AppTypeDao;
import com.rentedex.apps.m3.app.manager.M3RepairAppInfoDataManager;
import com.rentedex.apps.m3.app.po.AppInfoPO;
import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.app.utils.M3ApptypUtiles;
import com.rentedex.apps.m3.core.constants.M3Constants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class M3RepairAppInfoDataManagerImpl implements M3RepairAppInfoDataManager {
    /**
     * Both DAOs are injected through the setters below and are always read through the getters.
     */
    private AppTypeDao    appTypeDao;
    private AppInfoDao    appInfoDao;


    /**
     * 重置默认应用分类和应用数据
     *
     * @param accountID
     */
    @Override
    public void resetDefAppInfoAndAppType4Init(long accountID) {
        // An empty or null category list counts as valid here, so init repairs data only when a
        // known default name carries a wrong key.
        if (!checkDefAppTypeIsV(accountID)) {
            // Passing true deletes every category of the account, custom ones included, before the
            // defaults are saved.
            this.resetAppTypeInfo(accountID, true);
            this.resetDefAppInfo(accountID);
        }
    }

    /**
     * 手动重置应用相关数据
     *
     * @param cleanAll
     * @throws BusinessException
     */
    @Override
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AccountAdministrator)
    public void resetDefAppInfoAndAppType(boolean cleanAll) throws BusinessException {
        User user = AppContext.getCurrentUser();
        // The role annotation is backed by this explicit check, and it throws before any data is
        // changed.
        if (!user.isAdministrator()) {
            throw new BusinessException("The user must AccountAdministrator");
        }
        long accountID = AppContext.getCurrentUser().getAccountId();
        this.resetAppTypeInfo(accountID, cleanAll);
        this.resetDefAppInfo(accountID);
    }

    /**
     * 重置应用分类信息
     *
     * @param accountID
     * @param cleanAll
     */
    @Override
    public void resetAppTypeInfo(long accountID, boolean cleanAll) {
        // The keys collected here let a partial reset delete only the rows that carry default
        // keys, so other categories stay in place.
        List<AppTypePO> appTypePOList = M3ApptypUtiles.getDefAppTypeUtile(accountID);

        List<Long> keysList = new ArrayList<>();
        for (AppTypePO item : appTypePOList) {
            keysList.add(item.getKey());
        }

        if (cleanAll) {
            this.getAppTypeDao().deleteAll(accountID);
        } else {
            this.getAppTypeDao().deleteAppTypeByTypeKeys(accountID, keysList);
        }

        // Existing rows with the default keys are deleted first, so saving the defaults does not
        // add a second copy of those rows.
        this.getAppTypeDao().saveAppTypes(appTypePOList);
    }

    /**
     * 重置默认应用数据
     *
     * @param accountID
     */
    @Override
    public void resetDefAppInfo(long accountID) {
        List<AppInfoPO> appInfoPOS = this.getAppInfoDao().queryAppInfoAllByAccountId(accountID + "");
        Set<String> appids = new HashSet<>();
        List<AppInfoPO> reAppInfoPOS = new ArrayList<>();
        List<AppInfoPO> updateAppInfoPOS = new ArrayList<>();

        for (AppInfoPO appInfoPO : appInfoPOS) {
            String appKey;
            // Built-in apps are identified by their numeric app id and all others by ext1. Because
            // HashSet accepts null, every record with a null ext1 after the first one counts as a
            // duplicate.
            if ("m3.app.manager.appFrom.basics".equals(appInfoPO.getAppFrom())) {
                appKey = appInfoPO.getAppId() + "";
            } else {
                appKey = appInfoPO.getExt1();
            }

            // The first record for a key, in query order, is kept. For example, a second built-in
            // record with app id 5 gets the same key "5", so it is queued for deletion and is not
            // updated.
            if (appids.contains(appKey)) {
                reAppInfoPOS.add(appInfoPO);
                continue;
            } else {
                appids.add(appKey);
            }

            // The arrays are checked in a fixed order and the first match wins. A built-in app
            // found in none of them keeps its current type id, and non-built-in records are still
            // updated without changes.
            if ("m3.app.manager.appFrom.basics".equals(appInfoPO.getAppFrom())) {
                long appID = appInfoPO.getAppId();
                if (isHas(M3Constants.basicsArray, appID)) {
                    appInfoPO.setAppTypeId(10001L);
                } else if (isHas(M3Constants.businessArray, appID)) {
                    appInfoPO.setAppTypeId(10005L);
                } else if (isHas(M3Constants.cultureArray, appID)) {
                    appInfoPO.setAppTypeId(10006L);
                } else if (isHas(M3Constants.myToolsArray, appID)) {
                    appInfoPO.setAppTypeId(10007L);
                }
            }
            updateAppInfoPOS.add(appInfoPO);
        }

        // Empty lists skip the DAO calls. Kept records are updated before the duplicates are
        // deleted.
        if (updateAppInfoPOS.size() > 0) {
            this.getAppInfoDao().updateAll(updateAppInfoPOS);
        }
        if (reAppInfoPOS.size() > 0) {
            this.getAppInfoDao().deleteAppInfo(reAppInfoPOS);
        }
    }

    /**
     * 判断当前单位的默认分类 “基本应用” “业务应用” “文化应用” “我的工具” 的编码是否正确
     *
     * @param accountID
     * @return
     */
    private boolean checkDefAppTypeIsV(Long accountID) {
        // Returns false at the first category whose name is one of the four defaults but whose key
        // differs from the expected value. Categories with other names are ignored.
        List<AppTypePO> listAppType = this.getAppTypeDao().queryAppTypeAllListByAccountId(accountID);
        if (listAppType != null) {
            for (AppTypePO appTypePO : listAppType) {
                if ("m3.app.manager.appFrom.basics".equals(appTypePO.getName())) {
                    if (appTypePO.getKey().longValue() != 10001L) {
                        return false;
                    }
                } else if ("m3.app.manager.appFrom.myTool".equals(appTypePO.getName())) {
                    if (appTypePO.getKey().longValue() != 10007L) {
                        return false;
                    }
                } else if ("m3.app.manager.appFrom.businessData".equals(appTypePO.getName())) {
                    if (appTypePO.getKey().longValue() != 10005L) {
                        return false;
                    }
                } else if ("m3.app.manager.appFrom.culture".equals(appTypePO.getName())) {
                    if (appTypePO.getKey().longValue() != 10006L) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 判断当前AppID编码是否在数据组中存在
     *
     * @param array
     * @param appId
     * @return
     */
    private boolean isHas(Long[] array, long appId) {
        // Linear scan that returns false for a null array. Comparing the Long with a long unboxes
        // it, so the values are compared numerically and not by reference.
        boolean flag = false;
        if (array != null) {
            for (Long item : array) {
                if (item == appId) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public void setAppInfoDao(AppInfoDao appInfoDao) {
        this.appInfoDao = appInfoDao;
    }

    public AppTypeDao getAppTypeDao() {
        return appTypeDao;
    }

    public void setAppTypeDao(AppTypeDao appTypeDao) {
        this.appTypeDao = appTypeDao;
    }
}
