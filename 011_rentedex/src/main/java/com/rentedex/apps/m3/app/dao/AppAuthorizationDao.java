/*
 * Declares the storage contract for app authorization entries. It covers saving, deleting by entry
 * id or app id, listing by app, by account or by a map of org ids, and three boolean checks, two
 * of which return true when no matching entry exists.
 */
package com.rentedex.apps.m3.app.dao;

import com.rentedex.apps.m3.app.po.AppAuthorizationPO;

import java.util.List;
import java.util.Map;

public interface AppAuthorizationDao {

    boolean saveAppAuthorization(AppAuthorizationPO appAuthorization);

    boolean deleteAuthorizationById(Long id);

    boolean deleteAuthorizationByAppId(Long id);

    List<AppAuthorizationPO> getAuthorizationByAppId(Long id,String accountId);

    List<AppAuthorizationPO> getAuthorizationByAccountId(String accountId);

    List<AppAuthorizationPO> queryAppAuthorizationByAll();

    List<AppAuthorizationPO> queryAppAuthorizationByOrgIds(Map<String, Long> orgIds);

    boolean checkUserAppAuth(Long appId,String accountId, List<Long> orgIdList);

    boolean checkUserAppAuhtByAccountId(Long appId, String accountId);

    boolean checkUserAppAuthByAppIdAndDepartIds(Long appId, List<Long> departIds);
}
