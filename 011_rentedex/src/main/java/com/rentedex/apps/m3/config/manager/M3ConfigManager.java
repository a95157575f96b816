/*
 * Declares the M3 configuration service: adding items owned by the current user, reading one item
 * or a list of items by owner and key fields, updating values, and reading the M3 version and the
 * cached per-member message settings.
 */
package com.rentedex.apps.m3.config.manager;

import com.rentedex.apps.m3.config.po.M3ConfigItem;

import java.util.List;
import java.util.Map;

public interface M3ConfigManager {
    boolean addConfig(String appId, String category, String group, String item, String type, String value, String extValue);

    /**
     * Each shorter overload passes null for the appId, category, type or extValue it does not
     * take.
     */
    boolean addConfig(String category, String group, String item, String type, String value, String extValue);

    boolean addConfig(String group, String item, String type, String value, String extValue);

    boolean addConfig(String group, String item, String type, String value);

    boolean addConfig(String group, String item, String value);

    /**
     * @param memberId M3配置登录用户ID
     * @param appId    配置的appId
     * @param category M3配置分类
     * @param group    M3配置所属组
     */
    List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String appId, String category, String group, String item, String type);

    /**
     * Single-item lookups return the first matching item, or null when none matches.
     */
    M3ConfigItem getConfigItem(Long memberId, Long accountId, String appId, String category, String group, String item, String type);

    M3ConfigItem getConfigItem(Long memberId, Long accountId, String appId, String category, String group, String item);

    List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String appId, String category, String group, String item);

    M3ConfigItem getConfigItem(Long memberId, Long accountId, String category, String group, String item);

    List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String group, String item);

    List<M3ConfigItem> getConfigItemList(Long memberId, String group, String item);

    M3ConfigItem getConfigItem(Long memberId, Long accountId, String group, String item);

    M3ConfigItem getConfigItem(Long memberId, String group, String item);

    M3ConfigItem getConfigItem(String group, String item);

    M3ConfigItem getConfigItem(String group, String item, String type);

    boolean updateConfig(M3ConfigItem item);

    /**
     * Sets configValue on every row whose columns equal the where map's entries; the map keys are
     * property names.
     */
    boolean updateConfigValueByWhere(String value, Map<String, Object> where);

    String getM3VersionInfo();

    M3ConfigItem getM3Version();

    /**
     * Returns the message-setting items cached for the member, or null when none are cached.
     */
    List<M3ConfigItem> getUserMsgConfigItem2CacheByMemberId(Long memberId);
}
