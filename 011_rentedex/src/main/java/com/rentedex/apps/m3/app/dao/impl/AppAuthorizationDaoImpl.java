/*
 * Implements AppAuthorizationDao on top of BaseDao by passing HQL strings to DBAgent's static
 * save, find and bulkUpdate helpers. Write methods turn DBAgent's return into a boolean, and read
 * methods return its lists directly. The check methods run a find and reduce the list to whether
 * it is empty. Account scope is matched against the ext2 column, and per-account lists are ordered
 * by ext1.
 */
package com.rentedex.apps.m3.app.dao.impl;

import com.rentedex.apps.m3.app.dao.AppAuthorizationDao;
import com.rentedex.apps.m3.app.po.AppAuthorizationPO;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAuthorizationDaoImpl extends BaseDao implements AppAuthorizationDao {

    @Override
    public boolean saveAppAuthorization(AppAuthorizationPO appAuthorization) {
        Object obj = DBAgent.save(appAuthorization);

        // Success is judged only by save returning a non-null object.
        return obj != null ? true : false;
    }

    @Override
    public boolean deleteAuthorizationById(Long id) {
        int row = DBAgent.bulkUpdate("delete from AppAuthorizationPO where id=?", id);
        // bulkUpdate yields the affected row count, so an id that matches nothing gives false
        // rather than an error.
        return row > 0 ? true : false;
    }

    @Override
    public List<AppAuthorizationPO> queryAppAuthorizationByAll() {
        return DBAgent.find("from AppAuthorizationPO order by createDate");
    }

    @Override
    public List<AppAuthorizationPO> queryAppAuthorizationByOrgIds(Map<String, Long> orgIds) {
        // The map must supply the three named parameters AccountId, DepartId and MemberId; an
        // entry matches if its orgId equals any one of them.
        String hql="from AppAuthorizationPO where orgId=:AccountId or orgId=:DepartId or orgId=:MemberId";
        return DBAgent.find(hql, orgIds);
    }

    @Override
    public boolean deleteAuthorizationByAppId(Long id) {
        int row = DBAgent.bulkUpdate("delete from AppAuthorizationPO where appId=?", id);
        return row > 0 ? true : false;
    }

    @Override
    public List<AppAuthorizationPO> getAuthorizationByAppId(Long id,String accountId) {
        Map<String,Object> params=new HashMap<>(0);
        params.put("appId",id);
        params.put("accountId",accountId);
        return DBAgent.find("from AppAuthorizationPO where appId=:appId and ext2=:accountId order by ext1", params);
    }

    @Override
    public List<AppAuthorizationPO> getAuthorizationByAccountId(String accountId) {
        Map<String,Object> params=new HashMap<>(0);
        params.put("accountId",accountId);
        return DBAgent.find("from AppAuthorizationPO where ext2=:accountId order by ext1", params);
    }

    @Override
    public boolean checkUserAppAuth(Long appId,String accountId, List<Long> orgIdList) {
        Map<String,Object> params=new HashMap<>(0);
        params.put("appId",appId);
        params.put("orgIdList",orgIdList);
        params.put("accountId",accountId);
        // Returns true if any entry links the app, in this account, to one of the given org ids.
        List list = DBAgent.find("from AppAuthorizationPO where appId=:appId and ext2=:accountId and orgId in (:orgIdList)", params);
        if(list != null && !list.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean checkUserAppAuhtByAccountId(Long appId, String accountId) {
        Map<String,Object> params=new HashMap<>(0);
        params.put("appId",appId);
        params.put("accountId",accountId);
        List list = DBAgent.find("from AppAuthorizationPO where appId=:appId and ext2=:accountId ", params);
        // true when the app has no authorization entries in this account
        if(list != null && !list.isEmpty()){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean checkUserAppAuthByAppIdAndDepartIds(Long appId, List<Long> departIds) {
        Map<String,Object> params=new HashMap<>(0);
        params.put("appId",appId);
        params.put("departIds",departIds);
        // Unlike checkUserAppAuth, this query has no ext2 account filter, so entries from any
        // account count.
        List list = DBAgent.find("from AppAuthorizationPO where appId=:appId and orgId in (:departIds) ", params);
        // true when none of the given departments holds an authorization entry
        if(list != null && !list.isEmpty()){
            return false;
        }else{
            return true;
        }
    }
}
