/*
 * Declares the persistence operations for M3ConfigItem rows: saving a new row, updating one row by
 * id or many rows by column-to-value maps, and deleting or querying by member, account, group and
 * item or by the fields set on an example item.
 */
package com.rentedex.apps.m3.config.dao;

import com.rentedex.apps.m3.config.po.M3ConfigItem;

import java.util.List;
import java.util.Map;

public interface M3ConfigDao {
    boolean save(M3ConfigItem m3ConfigItem);

    boolean update(M3ConfigItem m3ConfigItem);

    boolean update(Map<String, Object> valueMap, Map<String, Object> whereMap);

    boolean delete(Long memberId);

    boolean delete(Long memberId, Long accountId);

    boolean delete(String group, String item);

    boolean delete(Long memberId, Long accountId, String group, String item);

    List<M3ConfigItem> queryConfigItem(Long memberId);

    List<M3ConfigItem> queryConfigItem(Long memberId, Long accountId);

    List<M3ConfigItem> queryConfigItem(String group, String item);

    List<M3ConfigItem> queryConfigItem(Long memberId, Long accountId, String group, String item);

    List<M3ConfigItem> queryConfigItem(M3ConfigItem m3ConfigItem);
}
