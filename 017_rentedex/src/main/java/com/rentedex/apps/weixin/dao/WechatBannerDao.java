/*
 * Declares WechatBanner persistence: add one banner, update one, list banners, fetch one by
 * primary key, and delete a batch.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatBanner;

import java.util.List;
import java.util.Map;

public interface WechatBannerDao {

    /**
     * 新增banner
     *
     * @param wechatBanner
     */
    void add(WechatBanner wechatBanner);

    /**
     * 更新banner
     *
     * @param wechatBanner
     */
    void update(WechatBanner wechatBanner);

    /**
     * 查询banner
     *
     * @param params
     * @return
     */
    List<WechatBanner> find(Map<String, Object> params);

    WechatBanner findById(Long id);

    void delete(List<WechatBanner> wechatBanners);
}
