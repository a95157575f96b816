/*
 * Persists and queries XiaoZhiClientInfo device bindings with HQL through DBAgent, filtering by
 * memberId, accountId or clientType through named parameters.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.dao.impl;

import com.rentedex.apps.m3.authorization.mobileAuth.dao.M3XiaozhiClientBindDao;
import com.rentedex.apps.m3.authorization.mobileAuth.po.XiaoZhiClientInfo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备绑定数据操作
 */
public class M3XiaozhiClientBindDaoImpl extends BaseHibernateDao<XiaoZhiClientInfo> implements M3XiaozhiClientBindDao {

    @Override
    public boolean bind(XiaoZhiClientInfo info) throws BusinessException {
        // Returns true once save returns; any failure surfaces as an exception.
        DBAgent.save(info);
        return true;
    }

    @Override
    public List<XiaoZhiClientInfo> listClientByMemberId(long memberId) throws BusinessException {
        String sql = " from XiaoZhiClientInfo where memberId =:member";
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("member", memberId);

        return DBAgent.find(sql, p);
    }


    @Override
    public List<XiaoZhiClientInfo> listClientByAccountId(long accountId) throws BusinessException {

        String sql = " from XiaoZhiClientInfo where accountId =:account";
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("account", accountId);

        return DBAgent.find(sql, p);
    }

    @Override
    public List<XiaoZhiClientInfo> listClientByMembers(List<Long> members, long accountId) throws BusinessException {
        // The account filter applies every time; the member list only narrows it further.
        String sql = " from XiaoZhiClientInfo where accountId =:account";
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("account", accountId);

        // A null or empty member list returns an empty list without querying, rather than every
        // binding in the account.
        if (members != null && !members.isEmpty()) {
            p.put("member", members);
            sql += " and memberId in(:member)";

            return DBAgent.find(sql, p);
        }
        return new ArrayList<XiaoZhiClientInfo>(0);
    }

    @Override
    public int countByClient(String clientType) throws BusinessException {
        String hql = "from XiaoZhiClientInfo  where clientType =:ctype";
        Map<String, Object> p = new HashMap<String, Object>();
        // Only "android" and "iphone" are queried; any other type, including null, returns 0
        // without touching the database.
        if ("android".equals(clientType)) {
            p.put("ctype", "android");
        } else if ("iphone".equals(clientType)) {
            p.put("ctype", "iphone");
        } else {
            return 0;
        }

        return DBAgent.count(hql, p);
    }

    @Override
    public int count() throws BusinessException {
        String hql = "from XiaoZhiClientInfo";

        // Counts every binding across all accounts and client types.
        return DBAgent.count(hql);
    }

}
