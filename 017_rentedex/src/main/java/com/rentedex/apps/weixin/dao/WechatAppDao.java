/*
 * Declares WechatApp persistence: batch insert and update, deletion of every app, and a lookup
 * filtered by optional keys in a params map.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatApp;

import java.util.List;
import java.util.Map;

public interface WechatAppDao {

    /**
     * 批量新增微应用
     *
     * @param wechatApps
     */
    void add(List<WechatApp> wechatApps);

    /**
     * 删除所有微应用
     */
    void delete();

    void update(List<WechatApp> wechatApps);

    /**
     * 查询微应用
     *
     * @param params
     * @return
     */
    List<WechatApp> find(Map<String, Object> params);
}
