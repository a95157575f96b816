/*
 * Helpers for document elements: building an app-type/domain key, parsing a comma-separated id
 * string into longs, and exporting a list of elements to a spreadsheet record. The export turns
 * each element into one row of five cells whose order matches the column headers set at the end.
 * Names, type codes and status are translated through resource labels along the way.
 */
package com.rentedex.apps.element.util;

import com.rentedex.apps.element.po.GovElement;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
* <p>
* Title: 公文元素通用工具类
* </p>
*/
public class ElementUtil {

    /**
     * 拼接应用类型与域ID组成的键
     *
     * @param appType
     * @param domainId
     * @return
     */
    public static String getKeyOfAppTypeAndDomain(int appType, Long domainId) {
        // For appType 2 and domainId 15 the key is "2_15"; a null domainId gives "2_null".
        return new StringBuilder(String.valueOf(appType)).append("_").append(domainId).toString();
    }

    /**
     * "3,7,12" gives [3, 7, 12], and a null or blank string gives an empty list. Trailing commas
     * are dropped by split. An empty middle token as in "3,,7" or a padded one as in "3, 7" makes
     * Long.valueOf throw NumberFormatException, which is unchecked.
     */
    public static List<Long> convertLongList(String ids) throws BusinessException {
        List<Long> idList = new ArrayList<Long>();
        if (Strings.isNotBlank(ids)) {
            String[] idArray = ids.split(",");
            if (idArray != null) {
                for (int i = 0; i < idArray.length; i++) {
                    idList.add(Long.valueOf(idArray[i]));
                }
                return idList;
            }
        }
        return idList;
    }

    @SuppressWarnings("static-access")
    public static DataRecord exportEdocElement(List<GovElement> elementList) {
        DataRecord dataRecord = new DataRecord();
        String elementName = ResourceUtil.getString("element.column.name");
        String elementCode = ResourceUtil.getString("element.column.code");
        String dataType = ResourceUtil.getString("element.column.datatype");
        String elementType = ResourceUtil.getString("element.column.elementtype");
        String state = ResourceUtil.getString("element.column.currentstate");
        String disabled = ResourceUtil.getString("common.state.invalidation.label");
        String enabled = ResourceUtil.getString("common.state.normal.label");
        String elementTitle = ResourceUtil.getString("element.code.reflection");

        // A null or empty list still returns a record with headers, title and sheet name but no
        // rows.
        if (elementList != null && elementList.size() > 0) {
            DataRow[] datarow = new DataRow[elementList.size()];
            for (int i = 0; i < elementList.size(); i++) {
                GovElement element = elementList.get(i);
                DataRow row = new DataRow();
                //字段名或系统字段名
                String name = element.getName();
                //数据类型
                String dType = "";
                String dTypeLable = "";
                //元素类型
                String eType = ResourceUtil.getString("element.column.systemType.false");
                //判断是否是系统类型
                boolean isSystem = element.getIsSystem();
                // System element names are stored as resource keys and shown translated. Only
                // system elements with a non-empty name get the system-type label; all others keep
                // the non-system label.
                if (isSystem) {
                    if (name != null && !"".equals(name)) {
                        name = ResourceUtil.getString(name);
                        eType = ResourceUtil.getString("element.column.systemType.true");
                    }
                }
                //获取数据类型label
                switch (element.getType()) {
                    case 0:
                        dTypeLable = "edoc.element.string";
                        break;
                    case 1:
                        dTypeLable = "edoc.element.text";
                        break;
                    case 2:
                        dTypeLable = "edoc.element.integer";
                        break;
                    case 3:
                        dTypeLable = "edoc.element.decimal";
                        break;
                    case 4:
                        dTypeLable = "edoc.element.date";
                        break;
                    case 5:
                        dTypeLable = "edoc.element.list";
                        break;
                    case 6:
                        dTypeLable = "edoc.element.comment";
                        break;
                    case 7:
                        dTypeLable = "edoc.element.img";
                        break;
                }
                dType = ResourceUtil.getString(dTypeLable);
                //添加DataRow
                row.addDataCell(name != null ? String.valueOf(name) : "", 1);
                row.addDataCell(element.getFieldName() != null ? String.valueOf(element.getFieldName()) : "", 1);
                row.addDataCell(dType != null ? String.valueOf(dType) : "", 1);
                row.addDataCell(eType != null ? String.valueOf(eType) : "", 1);
                // Only status 1 counts as enabled; every other value is exported as disabled.
                row.addDataCell(element.getStatus() == 1 ? enabled : disabled, 1);
                datarow[i] = row;
            }
            // An exception while adding the rows is caught, and the record is still returned with
            // its headers and title set.
            try {
                //添加DataRow
                dataRecord.addDataRow(datarow);
            } catch (Exception e) {

            }
        }
        String[] columnName = {elementName, elementCode, dataType, elementType, state};
        dataRecord.setColumnName(columnName);
        // The same translated label serves as both the title and the sheet name.
        dataRecord.setTitle(elementTitle);
        dataRecord.setSheetName(elementTitle);
        return dataRecord;
    }
}
