/*
 * Serves M3 configuration items from three shared caches in front of the DAO and keeps those
 * caches in step with writes. Reads build a string key from the query fields and fall back to the
 * DAO on a miss; items named "pns.log.item.switch" use a separate single-item cache. Writes go to
 * the DAO first and, only on success, drop or patch the affected cache entries. init must run
 * before any other method, since it creates the static cache maps and preloads every member's
 * message-setting items.
 */
package com.rentedex.apps.m3.config.manager.impl;

import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.config.dao.M3ConfigDao;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class M3ConfigManagerImpl implements M3ConfigManager {

    /**
     * One cache factory for the class; the three maps below are created from it by name in init.
     */
    private static final CacheAccessable cacheFactory = CacheFactory.getInstance(M3ConfigManagerImpl.class);
    /**
     * Prefix of every key made by generateCacheKey.
     */
    private static final String QUERY_CACHE_KEY = "query_cache";
    private static final String USER_MSG_SETTING_CACHE_MAP = "m3_user_msg_setting_cache_map";
    private static final String QUERY_CONIFG_ITEM_CTP_CACHE_MAP = "query_config_item_ctp_cache_map";
    private static final String QUERY_CONIFG_ITEM_CACHE_MAP = "query_config_item_cache_map";

    /**
     * Member id to that member's USER_MSG_SETTING_GROUP/USER_MSG_SETTING_ITEM rows, filled by init
     * and kept current by updateUserMsgSettingCache.
     */
    private static CacheMap<Long, ArrayList<M3ConfigItem>> userMsgSettingCacheMap;
    /**
     * Single-item cache used only for the item named "pns.log.item.switch", keyed with the "one"
     * suffix.
     */
    private static CacheMap<String, M3ConfigItem> queryConfigItemCtpCacheMap;
    /**
     * Query key to result list; keys end in "list" for list reads and "one" for single-item reads.
     */
    private static CacheMap<String, ArrayList<M3ConfigItem>> queryConfigItemCacheMap;

    private M3ConfigDao m3ConfigDao;

    /**
     * The maps are static, so all instances share them and a second init call replaces them. The
     * preload queries with memberId and accountId -1, which the DAO treats as no filter, so it
     * loads the message-setting rows of all members and groups them by memberId.
     */
    public void init() {
        userMsgSettingCacheMap = cacheFactory.createMap(USER_MSG_SETTING_CACHE_MAP);
        queryConfigItemCtpCacheMap = cacheFactory.createMap(QUERY_CONIFG_ITEM_CTP_CACHE_MAP);
        queryConfigItemCacheMap = cacheFactory.createMap(QUERY_CONIFG_ITEM_CACHE_MAP);

        if (!CacheFactory.isSkipFillData()) {
            M3ConfigItem configItem = new M3ConfigItem();
            configItem.setMemberId(-1L);
            configItem.setAccountId(-1L);
            configItem.setConfigAppId(null);
            configItem.setConfigCategory(null);
            configItem.setConfigGroup("USER_MSG_SETTING_GROUP");
            configItem.setConfigItem("USER_MSG_SETTING_ITEM");
            configItem.setConfigType(null);

            List<M3ConfigItem> m3ConfigItemList = m3ConfigDao.queryConfigItem(configItem);
            if (m3ConfigItemList != null && !m3ConfigItemList.isEmpty()) {
                for (M3ConfigItem config : m3ConfigItemList) {
                    ArrayList<M3ConfigItem> userMsgSetingList = userMsgSettingCacheMap.get(config.getMemberId());
                    if (userMsgSetingList == null) {
                        userMsgSetingList = new ArrayList<>(0);
                        userMsgSettingCacheMap.put(config.getMemberId(), userMsgSetingList);
                    }
                    userMsgSetingList.add(config);
                }

                // The lists were filled after being put into the map, so each key is notified once
                // all its rows are in place.
                for (Long cacheMapKey : userMsgSettingCacheMap.keySet()) {
                    userMsgSettingCacheMap.notifyUpdate(cacheMapKey);
                }
            }
        }
    }

    @Override
    public boolean addConfig(String appId, String category, String group, String item, String type, String value, String extValue) {
        User currentUser = AppContext.getCurrentUser();
        Long memberId = -1L;
        Long accountId = -1L;
        if (currentUser != null) {
            if (!M3AppContextUtils.isGroupAdmin()) {
                memberId = currentUser.getId();
                accountId = currentUser.getLoginAccount();
            } else if (ProductEditionEnum.getCurrentProductEditionEnum() == ProductEditionEnum.enterprise) {
                if (!currentUser.isAdmin()) {
                    memberId = currentUser.getId();
                    accountId = currentUser.getLoginAccount();
                }
            } else {
                memberId = currentUser.getId();
                accountId = currentUser.getLoginAccount();
            }
        }
        M3ConfigItem configItem = new M3ConfigItem();
        // The id is the high 64 bits of a random UUID, so it can be negative.
        configItem.setId(UUID.randomUUID().getMostSignificantBits());
        configItem.setMemberId(memberId);
        configItem.setAccountId(accountId);
        configItem.setConfigAppId(appId);
        configItem.setConfigCategory(category);
        configItem.setConfigGroup(group);
        configItem.setConfigItem(item);
        configItem.setConfigType(type);
        configItem.setConfigValue(value);
        configItem.setConfigExtValue(extValue);
        // createDate and modifyDate share one timestamp, so both start equal.
        Date currentDate = new Date();
        configItem.setCreateDate(currentDate);
        configItem.setModifyDate(currentDate);
        boolean success = m3ConfigDao.save(configItem);
        if (success) {
            // Keys are collected first and removed after the loop so the map is not changed while
            // its key set is iterated.
            List<String> staleKeys = new ArrayList<String>(0);
            for (String key : queryConfigItemCacheMap.keySet()) {
                // Only "list" entries whose key contains these ids, group and item as substrings
                // are dropped, so the next read reloads them. "one" entries are left untouched.
                if (key.endsWith("list") && key.contains(memberId.toString()) && key.contains(accountId.toString())
                        && key.contains(group) && key.contains(item)) {
                    staleKeys.add(key);
                }
            }

            for (String staleKey : staleKeys) {
                queryConfigItemCacheMap.remove(staleKey);
            }

            // Acts only when group and item are the user message-setting pair; the new item is
            // then appended to its member's cached list.
            updateUserMsgSettingCache(group, item, memberId, configItem);

            // For memberId 5 this removes the key
            // "query_cache_5_-1_USER_APP_MSG_SETTING_GROUP_USER_APP_MSG_SETTING_ITEM_remind_list",
            // since the null appId and category are dropped from the key.
            if ("USER_APP_MSG_SETTING_GROUP".equals(group) && "USER_APP_MSG_SETTING_ITEM".equals(item)) {
                String cacheKey = generateCacheKey(String.valueOf(memberId.longValue()), String.valueOf(-1L), null, null, group, item, "remind", "list");
                queryConfigItemCacheMap.remove(cacheKey);
            }
        }
        return success;
    }

    @Override
    public boolean addConfig(String category, String group, String item, String type, String value, String extValue) {
        // Each shorter overload passes null for the argument it lacks and calls the next longer
        // one, ending in the seven-argument form.
        return addConfig(null, category, group, item, type, value, extValue);
    }

    @Override
    public boolean addConfig(String group, String item, String type, String value, String extValue) {
        return addConfig(null, group, item, type, value, extValue);
    }

    @Override
    public boolean addConfig(String group, String item, String type, String value) {
        return addConfig(group, item, type, value, null);
    }

    @Override
    public boolean addConfig(String group, String item, String value) {
        return addConfig(group, item, null, value);
    }

    @Override
    public List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String appId, String category, String group, String item, String type) {
        // Public list reads cache under the "list" suffix, apart from single-item reads of the
        // same filter.
        return getConfigItemList(memberId, accountId, appId, category, group, item, type, true);
    }

    private List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String appId, String category,
                                                 String group, String item, String type, boolean isList) {

        M3ConfigItem configItem = new M3ConfigItem();
        configItem.setMemberId(memberId);
        configItem.setAccountId(accountId);
        configItem.setConfigAppId(appId);
        configItem.setConfigCategory(category);
        configItem.setConfigGroup(group);
        configItem.setConfigItem(item);
        configItem.setConfigType(type);

        String cacheKey = generateCacheKey(String.valueOf(memberId.longValue()), String.valueOf(accountId.longValue()), appId, category, group, item, type, isList ? "list" : "one");
        // This item uses the single-item cache and always the "one" key, whatever isList says: a
        // hit returns a one-element list, while a miss returns every DAO row and caches only the
        // first.
        if ("pns.log.item.switch".equals(item)) {
            List<M3ConfigItem> m3ConfigItemList = new ArrayList<>();
            cacheKey = generateCacheKey(String.valueOf(memberId.longValue()), String.valueOf(accountId.longValue()), appId, category, group, item, type, "one");
            M3ConfigItem m3ConfigItem = queryConfigItemCtpCacheMap.get(cacheKey);
            if (m3ConfigItem != null) {
                m3ConfigItemList.add(m3ConfigItem);
                return m3ConfigItemList;
            }

            m3ConfigItemList = m3ConfigDao.queryConfigItem(configItem);
            if (m3ConfigItemList != null && m3ConfigItemList.size() > 0) {
                queryConfigItemCtpCacheMap.put(cacheKey, m3ConfigItemList.get(0));
            }
            return m3ConfigItemList;
        } else {

            // An empty cached list counts as a miss, so a filter that matched nothing goes to the
            // DAO on every read.
            ArrayList<M3ConfigItem> configItemList = queryConfigItemCacheMap.get(cacheKey);

            if (configItemList != null && !configItemList.isEmpty()) {
                return configItemList;
            }

            // The cast needs the DAO to return an ArrayList; the result is cached even when it is
            // empty or null.
            configItemList = (ArrayList<M3ConfigItem>) m3ConfigDao.queryConfigItem(configItem);
            queryConfigItemCacheMap.put(cacheKey, configItemList);

            return configItemList;
        }
    }

    /**
     * Joins the prefix and every non-blank part with underscores; null or blank parts are left
     * out, so later parts shift position. For example ("5", "-1", null, "G") gives
     * "query_cache_5_-1_G".
     */
    private String generateCacheKey(String... keys) {
        StringBuilder cacheKey = new StringBuilder(QUERY_CACHE_KEY);

        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (Strings.isNotBlank(key)) {
                    cacheKey.append("_").append(key);
                }
            }
        }

        return cacheKey.toString();
    }

    @Override
    public List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String appId, String category, String group, String item) {
        return getConfigItemList(memberId, accountId, appId, category, group, item, null);
    }

    @Override
    public List<M3ConfigItem> getConfigItemList(Long memberId, Long accountId, String group, String item) {
        return getConfigItemList(memberId, accountId, null, null, group, item);
    }

    @Override
    public List<M3ConfigItem> getConfigItemList(Long memberId, String group, String item) {
        return null;
    }

    @Override
    public M3ConfigItem getConfigItem(Long memberId, Long accountId, String appId, String category, String group, String item, String type) {
        // isList false gives the "one" key, so single-item reads keep their own cache entry; the
        // first row of the result is returned.
        List<M3ConfigItem> configItemList = getConfigItemList(memberId, accountId, appId, category, group, item, type, false);
        if (configItemList != null && !configItemList.isEmpty()) {
            return configItemList.get(0);
        }
        return null;
    }

    @Override
    public M3ConfigItem getConfigItem(Long memberId, Long accountId, String appId, String category, String group, String item) {
        List<M3ConfigItem> configItemList = getConfigItemList(memberId, accountId, appId, category, group, item, null, false);
        if (configItemList != null && !configItemList.isEmpty()) {
            return configItemList.get(0);
        }
        return null;
    }

    @Override
    public M3ConfigItem getConfigItem(Long memberId, Long accountId, String category, String group, String item) {
        return getConfigItem(memberId, accountId, null, category, group, item, null);
    }

    @Override
    public M3ConfigItem getConfigItem(Long memberId, Long accountId, String group, String item) {
        return getConfigItem(memberId, accountId, null, group, item);
    }

    @Override
    public M3ConfigItem getConfigItem(Long memberId, String group, String item) {
        // accountId -1 is the DAO wildcard, so this matches the member's rows in any account.
        return getConfigItem(memberId, -1L, group, item);
    }

    @Override
    public M3ConfigItem getConfigItem(String group, String item) {
        // memberId is -1 as well, so neither owner column is filtered.
        return getConfigItem(-1L, group, item);
    }

    @Override
    public M3ConfigItem getConfigItem(String group, String item, String type) {
        return getConfigItem(-1L, -1L, null, null, group, item, type);
    }

    @Override
    public boolean updateConfig(M3ConfigItem item) {
        boolean isSuccess = m3ConfigDao.update(item);

        if (isSuccess) {
            List<String> notifyUpdateKeys = new ArrayList<String>(0);
            for (String key : queryConfigItemCacheMap.keySet()) {
                List<M3ConfigItem> configItemList = queryConfigItemCacheMap.get(key);
                if (configItemList != null && !configItemList.isEmpty()) {
                    boolean isUpdate = false;
                    for (M3ConfigItem m3ConfigItem : configItemList) {
                        if (m3ConfigItem != null && item.getId().equals(m3ConfigItem.getId())) {
                            m3ConfigItem.setConfigValue(item.getConfigValue());
                            isUpdate = true;
                        }
                    }
                    if (isUpdate) {
                        notifyUpdateKeys.add(key);
                    }
                }
            }
            queryConfigItemCacheMap.notifyUpdate(notifyUpdateKeys);

            if ("pns.log.item.switch".equals(item.getConfigItem())) {
                // The key comes from the passed item's own owner and key fields, so they must
                // equal those of the earlier read for the cached entry to be replaced.
                String cacheKey = generateCacheKey(String.valueOf(item.getMemberId()), String.valueOf(item.getAccountId()), item.getConfigAppId() , item.getConfigCategory(), item.getConfigGroup(), item.getConfigItem(), item.getConfigType(), "one");
                queryConfigItemCtpCacheMap.put(cacheKey, item);
            }

            updateUserMsgSettingCache(item.getConfigGroup(), item.getConfigItem(), item.getMemberId(), item);
        }

        return isSuccess;
    }

    @Override
    public boolean updateConfigValueByWhere(String value, Map<String, Object> where) {
        Map<String, Object> values = new HashMap<String, Object>(1);
        values.put("configValue", value);

        // The key takes the where values in generateCacheKey's order and ignores any other
        // entries; where {memberId=5, accountId=7, configGroup=G, configItem=I} gives
        // "query_cache_5_7_G_I", then the "_list" and "_one" variants below.
        String cacheKey = generateCacheKey(getParamsValue(where, "memberId"), getParamsValue(where, "accountId"), getParamsValue(where, "configAppId"), getParamsValue(where, "configCategory"), getParamsValue(where, "configGroup"), getParamsValue(where, "configItem"), getParamsValue(where, "configType"));

        // Only the "list" and "one" cache entries of this filter are patched. Other cached lists
        // holding the same rows keep their old value.
        boolean isSuccess = m3ConfigDao.update(values, where);

        if (isSuccess) {
            for (String suffix : new String[] {"list", "one"}) {
                String suffixedKey = cacheKey + "_" + suffix;
                List<M3ConfigItem> configItemList = queryConfigItemCacheMap.get(suffixedKey);
                if (configItemList != null && !configItemList.isEmpty()) {
                    for (M3ConfigItem m3ConfigItem : configItemList) {
                        m3ConfigItem.setConfigValue(value);
                    }
                    queryConfigItemCacheMap.notifyUpdate(suffixedKey);
                }
            }
        }

        return isSuccess;
    }

    /**
     * Returns the value as text, or null when absent so generateCacheKey drops it; params must be
     * non-null.
     */
    private String getParamsValue(Map<String, Object> params, String key) {
        if (Strings.isNotBlank(key) && params.get(key) != null) {
            return String.valueOf(params.get(key));
        }
        return null;
    }

    @Override
    public String getM3VersionInfo() {
        M3ConfigItem configItem = getConfigItem("M3_VERSION_CONFIG_GROUP", "M3_VERSION_CONFIG_ITEM");
        if (configItem != null) {
            return configItem.getConfigValue();
        }
        return null;
    }

    @Override
    public M3ConfigItem getM3Version() {
        return getConfigItem("M3_VERSION_CONFIG_GROUP", "M3_VERSION_CONFIG_ITEM");
    }

    @Override
    public List<M3ConfigItem> getUserMsgConfigItem2CacheByMemberId(Long memberId) {
        return userMsgSettingCacheMap.get(memberId);
    }

    /**
     * Does nothing for other group/item pairs. An item with the same id gets the new configValue,
     * stopping at the first match; otherwise the item is appended. A member without a list gets a
     * new one holding just this item.
     */
    private void updateUserMsgSettingCache(String group, String item, Long memberId, M3ConfigItem newConfigItem) {
        if ("USER_MSG_SETTING_GROUP".equals(group) && "USER_MSG_SETTING_ITEM".equals(item)) {
            ArrayList<M3ConfigItem> userMsgSetingList = userMsgSettingCacheMap.get(memberId);
            if (userMsgSetingList != null) {
                boolean isUpdate = false;
                for (M3ConfigItem config : userMsgSetingList) {
                    if (config.getId().equals(newConfigItem.getId())) {
                        config.setConfigValue(newConfigItem.getConfigValue());
                        isUpdate = true;
                        break;
                    }
                }
                if (!isUpdate) {
                    userMsgSetingList.add(newConfigItem);
                }
                userMsgSettingCacheMap.notifyUpdate(memberId);
            } else {
                userMsgSetingList = new ArrayList<M3ConfigItem>(0);
                userMsgSetingList.add(newConfigItem);
                userMsgSettingCacheMap.put(memberId, userMsgSetingList);
            }
        }
    }

    public M3ConfigDao getM3ConfigDao() {
        return m3ConfigDao;
    }

    /**
     * The DAO must be set before init, which queries through it.
     */
    public void setM3ConfigDao(M3ConfigDao m3ConfigDao) {
        this.m3ConfigDao = m3ConfigDao;
    }
}
