/*
 * Replaces only the inherited per-account SQL delete with an HQL bulk delete of MobileAuthUser by
 * orgId.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.dao.impl;

import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过HQL批量删除单位下的已开放用户
 */
public class M3MobileAuthNewDaoImpl extends M3MobileAuthDaoImpl {

    @Override
    public boolean deleteAll(long accountID) {
        String hql = "delete from MobileAuthUser where orgId=:orgId";
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("orgId", accountID);
        // Always reports true; a failing bulk update surfaces as an exception instead.
        DBAgent.bulkUpdate(hql, params);

        return true;
    }

}
