/*
 * Keeps the list of organisations allowed to use each M3 app, and caches these rows per account.
 * Each account id string maps to a list of the account's authorization VOs across all apps. Writes
 * go to the DAO and then evict the cache entry named by the row's ext2, which `saveAppAuths` fills
 * with the current account id. Reads take the whole account list from the cache, or load and cache
 * it on a miss, and then filter it down to one app. `saveAppAuths` replaces an app's rows: it
 * deletes them all and then saves one row per `type|id` entry.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.m3.app.dao.AppAuthorizationDao;
import com.rentedex.apps.m3.app.manager.M3AppAuthorizationManager;
import com.rentedex.apps.m3.app.po.AppAuthorizationPO;
import com.rentedex.apps.m3.app.vo.AppAuthorizationVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.BeanUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  M3 授权配置信息
 */
public class M3AppAuthorizationManagerImpl implements M3AppAuthorizationManager {
    protected static Log log = LogFactory.getLog(M3AppAuthorizationManager.class);
    private AppAuthorizationDao appAuthorizationDao;
    private OrgManager orgManager;
    /**
     * Filled lazily by the cache reader below and evicted by saves and deletes, so a read after a
     * write reloads the account's rows from the DAO.
     */
    private CacheMap<String, ArrayList<AppAuthorizationVO>> appAuthorizationCache = CacheFactory.getInstance(M3AppAuthorizationManagerImpl.class).createMap("M3AppAuthorizationCache");

    @Override
    public boolean save(AppAuthorizationPO appAuthorization) {
        if (appAuthorization != null) {
            // The id is the high 64 bits of a random UUID, so it can be any long value, negative
            // ones included.
            appAuthorization.setId(UUID.randomUUID().getMostSignificantBits());
            appAuthorization.setCreateDate(new Date());
            boolean isSuccess = appAuthorizationDao.saveAppAuthorization(appAuthorization);
            // ext2 holds the account id string, so this drops that account's cached list. Eviction
            // happens whatever the DAO returned.
            appAuthorizationCache.remove("" + appAuthorization.getExt2());
            return isSuccess;
        }
        return false;
    }

    @Override
    public boolean deleteById(Long id) {
        // Scans every row before deleting so that the deleted row's ext2, and with it the cache
        // key, can still be read. Objects.equals lets a null id match only rows whose id is null.
        for (AppAuthorizationPO appAuthorizationPO : appAuthorizationDao.queryAppAuthorizationByAll()) {
            if (Objects.equals(id, appAuthorizationPO.getId())) {
                appAuthorizationCache.remove("" + appAuthorizationPO.getExt2());
            }
        }
        // The returned value reflects only the DAO delete, not the cache eviction.
        return appAuthorizationDao.deleteAuthorizationById(id);
    }

    @Override
    public List<AppAuthorizationPO> queryAppAuthorizationListByAll() {
        return appAuthorizationDao.queryAppAuthorizationByAll();
    }

    @Override
    public List<AppAuthorizationPO> queryAppAuthorizationByOrgIds(Map<String, Long> orgIds) {
        return appAuthorizationDao.queryAppAuthorizationByOrgIds(orgIds);
    }

    @Override
    public boolean checkUserAppAuth(Long appId, String accountId, List<Long> orgIdList) {
        return appAuthorizationDao.checkUserAppAuth(appId, accountId, orgIdList);
    }

    @Override
    public boolean saveAppAuths(Long appId, String[] auths, String[] authOrgNames) {
        // All of the app's rows are removed before any are rebuilt, so this replaces the set
        // rather than merging into it.
        this.appAuthorizationDao.deleteAuthorizationByAppId(appId);
        User currentUser = AppContext.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        appAuthorizationCache.remove("" + currentUser.getAccountId());
        boolean isSuccess = true;
        // A null or empty auths array leaves the app with no rows and returns true.
        if (auths != null && auths.length > 0) {
            for(int i=0;i<auths.length;i++) {
                    // Each entry has the form "type|id"; for example "T|42" gives type "T" and org
                    // id 42. The brackets escape the pipe for the regex. An entry without a pipe
                    // throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
                    // NumberFormatException.
                    String orgType = auths[i].split("[|]")[0];
                    String orgId = auths[i].split("[|]")[1];
                    AppAuthorizationPO appAuthorizationPO = new AppAuthorizationPO();
                    appAuthorizationPO.setAppId(appId);
                    // authOrgNames is read in parallel with auths, so it must be at least as long.
                    appAuthorizationPO.setAuthOrgName(authOrgNames[i]);
                    appAuthorizationPO.setOrgId(Long.parseLong(orgId));
                    appAuthorizationPO.setAuthType(orgType);
                    // ext1 records the entry's position in the input; the third entry gets "2".
                    appAuthorizationPO.setExt1(String.valueOf(i));
                    appAuthorizationPO.setExt2(currentUser.getAccountId().toString());
                    // The &= keeps going after a failure, so later entries are still saved, but
                    // the overall result becomes false.
                    isSuccess &= this.save(appAuthorizationPO);
                }
            }
        return isSuccess;
    }

    @Override
    public boolean saveAppAuths(Long appId, String[] auths) {
        boolean isSuccess = true;
        this.appAuthorizationDao.deleteAuthorizationByAppId(appId);
        User currentUser = AppContext.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        appAuthorizationCache.remove("" + currentUser.getAccountId());
        if (auths != null && auths.length > 0) {
            for (int i = 0; i < auths.length; i++) {
                String orgName = "";
                try {
                    // The organisation's name is looked up with the whole "type|id" string. On
                    // BusinessException the error is logged, the name stays empty, and the row is
                    // still saved.
                    V3xOrgEntity orgEntity = this.orgManager.getEntity(auths[i]);
                    orgName = orgEntity.getName();
                } catch (BusinessException e) {
                    log.error("M3:Set app auth error,", e);
                }
                String orgType = auths[i].split("[|]")[0];
                String orgId = auths[i].split("[|]")[1];
                AppAuthorizationPO appAuthorizationPO = new AppAuthorizationPO();
                appAuthorizationPO.setAppId(appId);
                appAuthorizationPO.setAuthOrgName(orgName);
                appAuthorizationPO.setOrgId(Long.parseLong(orgId));
                appAuthorizationPO.setAuthType(orgType);
                appAuthorizationPO.setExt1(String.valueOf(i));
                appAuthorizationPO.setExt2(currentUser.getAccountId().toString());
                isSuccess &= this.save(appAuthorizationPO);
            }
        }
        return isSuccess;
    }

    @Override
    public List<AppAuthorizationVO> getAppAuthorizationListByAppId(Long appId) {
        User currentUser = AppContext.getCurrentUser();
        List<AppAuthorizationVO> appAuthorizationVOList = this.getAppAuthorizationListByAppIdAndAccountID(appId, currentUser.getAccountId());
        if (appAuthorizationVOList != null && !appAuthorizationVOList.isEmpty()) {
            return appAuthorizationVOList;
        }
        // When the app has no rows for the account, this returns one placeholder that is never
        // saved: the user's own account with type "Account" and ext1 "NEW".
        appAuthorizationVOList = new ArrayList(0);
        AppAuthorizationVO appAuthorizationVO = new AppAuthorizationVO();
        appAuthorizationVO.setAuthOrgName(currentUser.getLoginAccountName());
        appAuthorizationVO.setOrgId(currentUser.getAccountId());
        appAuthorizationVO.setAuthType("Account");
        appAuthorizationVO.setExt1("NEW");
        appAuthorizationVOList.add(appAuthorizationVO);
        return appAuthorizationVOList;
    }

    @Override
    public List<AppAuthorizationVO> getAppAuthorizationListByAppIdAndAccountID(Long appId, Long accountID) {
        return this.getAppAuthorizationListByAppIdAndAccountIDFromCache(appId, accountID);
    }

    private List<AppAuthorizationVO> getAppAuthorizationListByAppIdAndAccountIDFromCache(Long appId, Long accountID) {
        // The key is the account id as a string; for example 1001L becomes "1001", the same form
        // written to ext2 and used for eviction.
        String key = accountID + "";
        List<AppAuthorizationVO> cacheList = this.appAuthorizationCache.get(key);
        ArrayList<AppAuthorizationVO> tList = new ArrayList<AppAuthorizationVO>();
        // On a cache hit, a new list holding only this app's entries is returned. The VO objects
        // themselves are shared with the cache.
        if (cacheList != null) {
            for (AppAuthorizationVO appAuthorizationVO : cacheList) {
                if (!appId.equals(appAuthorizationVO.getAppId())) continue;
                tList.add(appAuthorizationVO);
            }
            return tList;
        }
        // On a miss, all of the account's rows are loaded and converted. Every VO goes into the
        // cached list, and only those with a matching appId are returned. An account with no rows
        // caches an empty list, so later calls are served from the cache.
        List<AppAuthorizationPO> appAuthorizationPOList = this.appAuthorizationDao.getAuthorizationByAccountId(accountID + "");
        ArrayList appAuthorList = new ArrayList<AppAuthorizationVO>();
        for (AppAuthorizationPO appAuthorizationPO : appAuthorizationPOList) {
            AppAuthorizationVO appAuthorizationVO = new AppAuthorizationVO();
            BeanUtils.convert(appAuthorizationVO, appAuthorizationPO);
            if (appId.equals(appAuthorizationPO.getAppId())) {
                tList.add(appAuthorizationVO);
            }
            appAuthorList.add(appAuthorizationVO);
        }
        this.appAuthorizationCache.put(key, appAuthorList);
        return tList;
    }

    public AppAuthorizationDao getAppAuthorizationDao() {
        return appAuthorizationDao;
    }

    public void setAppAuthorizationDao(AppAuthorizationDao appAuthorizationDao) {
        this.appAuthorizationDao = appAuthorizationDao;
    }

    public OrgManager getOrgManager() {
        // When nothing was injected, the "orgManager" bean is fetched from AppContext once and
        // kept.
        if (orgManager == null) {
            this.orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

}
