/*
 * Flattens report-engine beans into plain string-keyed maps for the portal. The two field
 * converters copy the same nine properties under the same keys, so header and display fields look
 * identical to whoever reads the map. The table converter also turns each column wrapper into its
 * own map, and the merge converter keeps only the table alias and name of each field. Null or
 * empty input gives an empty map rather than null.
 */
package com.rentedex.ctp.portal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.HeaderField;
import com.rentedex.ctp.report.engine.bean.SimpleField;
import com.rentedex.ctp.report.engine.result.QueryTableResultManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class VReportPortalUtil {

    /**
     * 字段转换
     *
     * @param field the field
     * @return the field content
     */
    public static Map<String, Object> convertHeaderField(HeaderField field) {
        // A HashMap, so key order is not kept; a null field returns this empty map.
        Map<String, Object> map = Maps.newHashMap();
        if (field != null) {
            map.put("aliasDisplay", field.getAliasDisplay());
            map.put("digitNum", field.getDigitNum());
            map.put("formatType", field.getFormatType());
            map.put("exportDigitNum", field.getExportDigitNum());
            map.put("exportFormatType", field.getExportFormatType());
            map.put("penetrateEnable", field.isPenetrateEnable());
            map.put("hideField", field.isHideField());
            map.put("aliasTableName", field.getAliasTableName());
            map.put("name", field.getName());
        }
        return map;
    }

    /**
     * 字段转换
     *
     * @param field the field
     */
    public static Map<String, Object> convertDisplayField(DisplayField field) {
        Map<String, Object> map = Maps.newHashMap();
        if (field != null) {
            // Uses the same keys as convertHeaderField; changing one without the other makes the
            // two shapes differ.
            map.put("aliasDisplay", field.getAliasDisplay());
            map.put("digitNum", field.getDigitNum());
            map.put("formatType", field.getFormatType());
            map.put("exportDigitNum", field.getExportDigitNum());
            map.put("exportFormatType", field.getExportFormatType());
            map.put("penetrateEnable", field.isPenetrateEnable());
            map.put("hideField", field.isHideField());
            map.put("aliasTableName", field.getAliasTableName());
            map.put("name", field.getName());
        }
        return map;
    }

    /**
     * 表格类型转换
     *
     * @param tableResult the table result
     * @return the map
     */
    public static Map<String, Object> convertTableResult(QueryTableResultManager.TableResult tableResult) {
        // A null tableResult gives an empty map with no "fields" key. A non-null result always
        // carries "fields", as an empty list when it has no columns.
        Map<String, Object> reportResult = Maps.newHashMap();
        if (tableResult != null) {
            reportResult.put("page", tableResult.getPage());
            reportResult.put("size", tableResult.getSize());
            reportResult.put("pages", tableResult.getPages());
            reportResult.put("total", tableResult.getTotal());
            // The row data is passed through unchanged; only the field metadata is flattened
            // below.
            reportResult.put("data", tableResult.getData());
            reportResult.put("penetratable", tableResult.isPenetratable());
            List<QueryTableResultManager.FieldWrap> fields = tableResult.getFields();
            List<Map<String, Object>> fm = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(fields)) {
                for (QueryTableResultManager.FieldWrap field : fields) {
                    // Each FieldWrap becomes one map, appended in the order of the source list.
                    Map<String, Object> map = Maps.newHashMap();
                    map.put("display", field.getDisplay());
                    map.put("key", field.getKey());
                    map.put("fieldComType", field.getFieldComType());
                    map.put("formatType", field.getFormatType());
                    map.put("enableSort", field.isEnableSort());
                    map.put("dataIndex", field.getDataIndex());
                    map.put("showOrHide", field.isShowOrHide());
                    map.put("autoWidth", field.isAutoWidth());
                    map.put("width", field.getWidth());
                    fm.add(map);
                }
            }
            reportResult.put("fields", fm);
        }
        return reportResult;
    }

    /**
     * 合并单元格字段
     *
     * @param sfields the sfields
     * @return the map
     */
    public static Map<String, Map<String, Object>> convertColumnMergeExclude(Map<String, SimpleField> sfields) {
        // Output keys match the input keys, and each value holds only aliasTableName and name. A
        // null SimpleField value would throw NullPointerException when its getters are called.
        Map<String, Map<String, Object>> merges = Maps.newHashMap();
        if (MapUtils.isNotEmpty(sfields)) {
            for (Map.Entry<String, SimpleField> sf : sfields.entrySet()) {
                SimpleField field = sf.getValue();
                Map<String, Object> map = Maps.newHashMap();
                map.put("aliasTableName", field.getAliasTableName());
                map.put("name", field.getName());
                merges.put(sf.getKey(), map);
            }
        }
        return merges;
    }

}
