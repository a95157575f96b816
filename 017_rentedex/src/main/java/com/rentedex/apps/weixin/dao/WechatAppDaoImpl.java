/*
 * Persists WechatApp entities through DBAgent. find adds the id and appId filters only when those
 * keys are present and orders by sortNum ascending. delete reuses find with null params to load
 * all apps, then deletes them.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatApp;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;
import java.util.Map;

public class WechatAppDaoImpl implements WechatAppDao {

    /**
     * 新增微应用
     *
     * @param wechatApps
     */
    public void add(List<WechatApp> wechatApps) {
        DBAgent.saveAll(wechatApps);
    }

    /**
     * 删除所有微应用
     */
    public void delete() {
        List<WechatApp> apps = this.find(null);
        DBAgent.deleteAll(apps);
    }

    public void update(List<WechatApp> wechatApps) {
        DBAgent.updateAll(wechatApps);
    }

    /**
     * 查询微应用
     *
     * @param params
     * @return
     */
    public List<WechatApp> find(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(200);
        // where 1=1 lets each optional filter begin with " and " whether or not another filter
        // came first.
        hql.append(" select a from WechatApp a where 1=1");

        if (null != params && params.containsKey("id")) {
            hql.append(" and a.id =:id");
        }
        if (null != params && params.containsKey("appId")) {
            hql.append(" and a.appId =:appId");
        }
        hql.append(" order by a.sortNum asc");

        List<WechatApp> results = (List<WechatApp>) DBAgent.find(hql.toString(), params);
        return results;
    }
}
