/*
 * Persists WechatBanner entities through DBAgent: save for new banners, merge for updates, get by
 * primary key, and batch delete. The listing returns every banner ordered by sortNum ascending.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatBanner;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;
import java.util.Map;

public class WechatBannerDaoImpl implements WechatBannerDao {

    /**
     * 新增banner
     *
     * @param wechatBanner
     */
    public void add(WechatBanner wechatBanner) {
        DBAgent.save(wechatBanner);
    }

    /**
     * 更新banner
     *
     * @param wechatBanner
     */
    public void update(WechatBanner wechatBanner) {
        DBAgent.merge(wechatBanner);
    }

    /**
     * 查询banner
     *
     * @param params
     * @return
     */
    public List<WechatBanner> find(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(200);
        hql.append("select b from WechatBanner b order by b.sortNum asc");
        return (List<WechatBanner>) DBAgent.find(hql.toString());
    }

    public WechatBanner findById(Long id) {
        return (WechatBanner) DBAgent.get(WechatBanner.class, id);
    }

    public void delete(List<WechatBanner> wechatBanners) {
        DBAgent.deleteAll(wechatBanners);
    }
}
