/*
 * Turns M3ConfigItem writes and lookups into HQL strings with named parameters and runs them
 * through DBAgent. Each builder adds a clause only for the fields or map entries it is given, and
 * binds every value as a parameter rather than writing it into the text. Writes report success as
 * a non-null saved object or at least one affected row.
 */
package com.rentedex.apps.m3.config.dao.impl;

import com.rentedex.apps.m3.config.dao.M3ConfigDao;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3ConfigDaoImpl implements M3ConfigDao {
    /**
     * Success means DBAgent.save returned a non-null result.
     */
    @Override
    public boolean save(M3ConfigItem m3ConfigItem) {
        Object obj = DBAgent.save(m3ConfigItem);
        return obj != null;
    }

    @Override
    public boolean update(M3ConfigItem m3ConfigItem) {
        Map<String, Object> params = new HashMap<String, Object>(0);
        // Setting createDate to itself keeps the set clause non-empty, so each optional field can
        // be appended with a leading comma and an item with no changeable fields still yields
        // valid HQL.
        StringBuilder hql = new StringBuilder("update M3ConfigItem set createDate=createDate ");
        if (m3ConfigItem != null) {
            // A null configValue is skipped and leaves the column as it is, and configExtValue is
            // skipped when blank, so this method never writes null to either column or a blank
            // value to configExtValue.
            if (m3ConfigItem.getConfigValue() != null) {
                hql.append(", configValue=:configValue");
                params.put("configValue", m3ConfigItem.getConfigValue());
            }
            if (Strings.isNotBlank(m3ConfigItem.getConfigExtValue())) {
                hql.append(", configExtValue=:configExtValue");
                params.put("configExtValue", m3ConfigItem.getConfigExtValue());
            }
            if (m3ConfigItem.getModifyDate() != null) {
                hql.append(", modifyDate=:modifyDate");
                params.put("modifyDate", m3ConfigItem.getModifyDate());
            }
        }
        hql.append(" where id=:id");
        // A null item binds id -1, so the statement only touches a row whose id is -1.
        params.put("id", m3ConfigItem == null ? -1L : m3ConfigItem.getId());
        int row = DBAgent.bulkUpdate(hql.toString(), params);
        return row > 0;
    }

    /**
     * Map keys are written into the HQL as property names and each value is bound as a parameter;
     * valueMap {configValue=1} with whereMap {memberId=5} gives "update M3ConfigItem set
     * configValue=:configValue where memberId=:where_memberId".
     */
    @Override
    public boolean update(Map<String, Object> valueMap, Map<String, Object> whereMap) {
        StringBuilder hql = new StringBuilder("update M3ConfigItem set ");

        if (valueMap == null) {
            valueMap = new HashMap<>(0);
        }
        if (!valueMap.isEmpty()) {
            int index = 0;
            for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
                hql.append(entry.getKey()).append("=:").append(entry.getKey());
                ++index;
                // The counter puts a separator after every entry except the last, because map
                // iteration gives no index.
                if (index != valueMap.size()) {
                    hql.append(", ");
                }
            }
        }
        // With a null or empty whereMap no where clause is added, so the update applies to every
        // row.
        if (whereMap != null && !whereMap.isEmpty()) {
            hql.append(" where ");
            int index = 0;
            for (Map.Entry<String, Object> entry : whereMap.entrySet()) {
                hql.append(entry.getKey()).append("=:where_").append(entry.getKey());
                ++index;
                if (index != whereMap.size()) {
                    hql.append(" and ");
                }
            }
        }
        // The where entries are bound under a "where_" prefix, so a key present in both maps
        // keeps its new value in the set clause and its old value in the where clause.
        Map<String, Object> params = new HashMap<String, Object>(valueMap);
        if (whereMap != null) {
            for (Map.Entry<String, Object> entry : whereMap.entrySet()) {
                params.put("where_" + entry.getKey(), entry.getValue());
            }
        }
        int row = DBAgent.bulkUpdate(hql.toString(), params);
        return row > 0;
    }

    @Override
    public boolean delete(Long memberId) {
        return false;
    }

    @Override
    public boolean delete(Long memberId, Long accountId) {
        return false;
    }

    @Override
    public boolean delete(String group, String item) {
        return false;
    }

    @Override
    public boolean delete(Long memberId, Long accountId, String group, String item) {
        return false;
    }

    @Override
    public List<M3ConfigItem> queryConfigItem(Long memberId) {
        return null;
    }

    @Override
    public List<M3ConfigItem> queryConfigItem(Long memberId, Long accountId) {
        return null;
    }

    @Override
    public List<M3ConfigItem> queryConfigItem(String group, String item) {
        return null;
    }

    @Override
    public List<M3ConfigItem> queryConfigItem(Long memberId, Long accountId, String group, String item) {
        return null;
    }

    /**
     * A null item, or one with every filter unset, yields "from M3ConfigItem where 1=1" and
     * returns all rows.
     */
    @Override
    public List<M3ConfigItem> queryConfigItem(M3ConfigItem m3ConfigItem) {
        Map<String, Object> params = new HashMap<String, Object>(0);
        // The constant 1=1 lets each filter be appended as a uniform " and ..." whichever fields
        // are present.
        StringBuilder hql = new StringBuilder("from M3ConfigItem where 1=1");
        if (m3ConfigItem != null) {
            // Blank string filters are left out, so they match any value.
            if (Strings.isNotBlank(m3ConfigItem.getConfigAppId())) {
                hql.append(" and configAppId=:configAppId");
                params.put("configAppId", m3ConfigItem.getConfigAppId());
            }
            if (Strings.isNotBlank(m3ConfigItem.getConfigCategory())) {
                hql.append(" and configCategory=:configCategory");
                params.put("configCategory", m3ConfigItem.getConfigCategory());
            }
            if (Strings.isNotBlank(m3ConfigItem.getConfigGroup())) {
                hql.append(" and configGroup=:configGroup");
                params.put("configGroup", m3ConfigItem.getConfigGroup());
            }
            if (Strings.isNotBlank(m3ConfigItem.getConfigItem())) {
                hql.append(" and configItem=:configItem");
                params.put("configItem", m3ConfigItem.getConfigItem());
            }
            if (Strings.isNotBlank(m3ConfigItem.getConfigType())) {
                hql.append(" and configType=:configType");
                params.put("configType", m3ConfigItem.getConfigType());
            }
            if (m3ConfigItem.getMemberId() != -1L) {
                hql.append(" and memberId=:memberId");
                params.put("memberId", m3ConfigItem.getMemberId());
            }
            if (m3ConfigItem.getAccountId() != -1L) {
                hql.append(" and accountId=:accountId");
                params.put("accountId", m3ConfigItem.getAccountId());
            }
        }
        return DBAgent.find(hql.toString(), params);
    }
}
