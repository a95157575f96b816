// Stand-in for the host platform's custom properties (columns) of its tables, kept while the start runs; switching
// properties off fires MetadataColumnDisableEvent.
package com.rentedex.ctp.common.metadata.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.metadata.event.MetadataColumnDisableEvent;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetadataColumnManager {

    private final Map<Long, MetadataColumnBO> columns = new ConcurrentHashMap<Long, MetadataColumnBO>();

    /** Makes the property from the form's values (column_label, column_type, normal_rd, column_name, table_id, ...). */
    @SuppressWarnings("rawtypes")
    public boolean createMetadataColumn(Map data) throws BusinessException {
        if (Strings.isBlank(text(data, "column_label")) || Strings.isBlank(text(data, "column_name"))) {
            throw new BusinessException("属性名称和字段不能为空!");
        }
        MetadataColumnBO column = new MetadataColumnBO();
        column.setId(UUIDLong.longUUID());
        column.setTableId(text(data, "table_id"));
        column.setColumnName(text(data, "column_name"));
        column.setType(Integer.valueOf(text(data, "column_type")));
        column.setSort(data.get("sort_txt") == null ? 0 : Integer.valueOf(text(data, "sort_txt")));
        column.setIsPreset(data.get("is_preset") == null ? 0 : Integer.valueOf(text(data, "is_preset")));
        column.setCreateUser(Long.valueOf(text(data, "create_user")));
        column.setCreateTime(new Date());
        fill(column, data);
        columns.put(column.getId(), column);
        return true;
    }

    /** Changes the property of column_id; switching it off tells the listeners. */
    @SuppressWarnings("rawtypes")
    public boolean updateCtpMetadataColumn(Map data) throws BusinessException {
        MetadataColumnBO column = columns.get(Long.valueOf(text(data, "column_id")));
        if (column == null) {
            throw new BusinessException("属性不存在: " + data.get("column_id"));
        }
        boolean wasOn = Integer.valueOf(1).equals(column.getIsEnable());
        fill(column, data);
        if (wasOn && Integer.valueOf(0).equals(column.getIsEnable())) {
            MetadataColumnDisableEvent event = new MetadataColumnDisableEvent(this);
            event.setTableId(Integer.valueOf(column.getTableId()));
            event.setDisabledLabels(new String[] {column.getColumnName()});
            event.setOrgAccountId(column.getCreateUser());
            EventDispatcher.fireEvent(event);
        }
        return true;
    }

    @SuppressWarnings("rawtypes")
    private static void fill(MetadataColumnBO column, Map data) {
        column.setLabel(text(data, "column_label"));
        column.setAlias(text(data, "column_alias"));
        column.setIsEnable(Integer.valueOf(text(data, "normal_rd")));
        column.setRule(text(data, "column_rule"));
        column.setDescription(text(data, "description"));
    }

    @SuppressWarnings("rawtypes")
    private static String text(Map data, String key) {
        return data.get(key) == null ? null : data.get(key).toString();
    }

    public MetadataColumnBO getCtpMetadataColumnById(Long id) throws BusinessException {
        return columns.get(id);
    }

    /** The properties of the table (tableId), of the account that made them where orgAccountId is given, by order. */
    @SuppressWarnings("rawtypes")
    public FlipInfo findCtpMetadataColumnList(FlipInfo fi, Map params) throws BusinessException {
        List<MetadataColumnBO> found = new ArrayList<MetadataColumnBO>();
        for (MetadataColumnBO column : columns.values()) {
            if (column.getTableId().equals(text(params, "tableId"))
                    && (params.get("orgAccountId") == null || column.getCreateUser().toString().equals(text(params, "orgAccountId")))) {
                found.add(column);
            }
        }
        Collections.sort(found, new Comparator<MetadataColumnBO>() {
            public int compare(MetadataColumnBO a, MetadataColumnBO b) {
                return a.getSort().compareTo(b.getSort());
            }
        });
        fi.setTotal(found.size());
        fi.setData(found);
        return fi;
    }

    /** The greatest order number of the table's properties, null where it has none. */
    public Integer getMaxColumnSort(String tableId) throws BusinessException {
        Integer max = null;
        for (MetadataColumnBO column : columns.values()) {
            if (column.getTableId().equals(tableId) && (max == null || column.getSort() > max)) {
                max = column.getSort();
            }
        }
        return max;
    }

    /** Deletes the properties of these ids (comma-separated). */
    public void deleteColumn(String ids) throws BusinessException {
        for (String id : ids.split(",")) {
            columns.remove(Long.valueOf(id.trim()));
        }
    }
}
