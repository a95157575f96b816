/*
 * Static helpers over report tree data: id/pId maps carrying an optional "dir" entry, flat lists
 * of ReportCategory walked upward by parent id, and XML-encoded condition lists. hasChild and
 * getChildList rescan the whole flat list for each node, so hasChild costs roughly list size times
 * tree depth. getQueryReportTemplateCategory finds the requested category and hands it to the
 * recursive getParentCategories, which fills one shared output list with the category and its
 * ancestors. convertTemplateCondtions2SQL decodes the XML and passes each condition row to a
 * type-specific SQL helper chosen by its parameter type.
 */
package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.apps.seeyonreport.enums.ReportDataSetEnum;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class RentedexReportTemplateUtil {
    /**
     * 判断特定节点是否有子孙节点
     */
    public static boolean hasChild(List<Map<String, Object>> voList, Map<String, Object> vo) {
        boolean isExists = false;

        // A node with any non-null "dir" value answers true without looking at the list.
        if (vo.get("dir") != null) {
            return true;
        }

        // Requires a non-null "id" on vo, since getChildList calls equals on it.
        List<Map<String, Object>> subList = getChildList(voList, vo);

        if (CollectionUtils.isNotEmpty(subList)) {
            for (Map<String, Object> v : subList) {
                if (vo.get("id").equals(v.get("pId"))) {
                    if (vo.get("dir") != null) {
                        isExists = true;
                        break;
                    } else {
                        // Recurses into each child and stops at the first subtree that reports
                        // true, so the result is true when the node or any descendant has "dir".
                        // Example: A -> B -> T with "dir" on T gives hasChild(A) = hasChild(B) =
                        // hasChild(T) = true.
                        isExists = hasChild(voList, v);
                        if (isExists == true)
                            break;
                    }
                }
            }

        }
        return isExists;
    }

    /**
     * 根据父节点的ID标识获取其子节点
     *
     * @param list
     *            需要从中获取子节点的列表
     * @param node
     *            已知的父节点
     * @return
     */
    public static List<Map<String, Object>> getChildList(
            List<Map<String, Object>> list, Map<String, Object> node) {
        List<Map<String, Object>> nodeList = new ArrayList<Map<String, Object>>();
        Iterator<Map<String, Object>> it = list.iterator();
        while (it.hasNext()) {
            Map<String, Object> n = it.next();
            // Matching uses equals, so "id" and "pId" must hold the same type; a Long id never
            // matches a String pId. Children keep their order in the list.
            if (node.get("id").equals(n.get("pId"))) {
                nodeList.add(n);
            }
        }
        return nodeList;
    }

    private static ReportCategory getParentCategory(List<ReportCategory> srcList, ReportCategory node) {
        ReportCategory parent = null;
        Iterator<ReportCategory> it = srcList.iterator();
        while (it.hasNext()) {
            ReportCategory n = it.next();
            // The scan has no break, so when several entries share the id the last one is
            // returned; null when none matches.
            if (n.getId().equals(node.getParentId())) {
                parent = n;
            }
        }
        return parent;
    }

    public static List<ReportCategory> getQueryReportTemplateCategory(List<ReportCategory> srcList, Long categoryId) {
        List<ReportCategory> reList = new ArrayList<ReportCategory>();

        // A null or empty source list, a null id, or an id not in the list all yield an empty
        // list.
        if (srcList == null || srcList.size() == 0 || categoryId == null) {
            return reList;
        }

        Iterator<ReportCategory> iter = srcList.iterator();
        while (iter.hasNext()) {
            ReportCategory cate = iter.next();
            if (cate.getId().equals(categoryId)) {
                getParentCategories(srcList, cate, reList);
                break;
            }
        }

        return reList;
    }

    private static List<ReportCategory> getParentCategories(List<ReportCategory> srcList, ReportCategory node, List<ReportCategory> returnList) {
        Iterator<ReportCategory> iter = srcList.iterator();
        while (iter.hasNext()) {
            ReportCategory cate = iter.next();
            if (cate.getId().equals(node.getId())) {
                if (!returnList.contains(cate)) {
                    returnList.add(cate);
                }

                // The upward walk ends at a category whose parent id is 1 or 2, so the categories
                // with those ids are not added.
                if (cate.getParentId() != 1 && cate.getParentId() != 2) {
                    ReportCategory parent = getParentCategory(srcList, cate);
                    if (parent != null) {
                        // The parent is added here without a contains check; the recursive call
                        // then finds it already present and only climbs further. Example: C(parent
                        // B), B(parent A), A(parent 1) gives [C, B, A].
                        returnList.add(parent);
                        getParentCategories(srcList, parent, returnList);
                    }
                }
            }
        }

        return returnList;
    }

    /**
     * 将报表组件中的查询条件转换为SQL语句，用作重新查询保存数据集使用
     * @param conditionInfoXML
     * @return
     */
    public static Map<String, String> convertTemplateCondtions2SQL(String conditionInfoXML) {
        Map<String, String> result = new HashMap<String, String>();
        if (Strings.isBlank(conditionInfoXML)) return result;

        // Each inner list is one group of condition rows that becomes one SQL string.
        List<List<Map<String, String>>> list = (List<List<Map<String, String>>>) XMLCoder.decoder(conditionInfoXML);
        if (list == null) return result;

        Iterator<List<Map<String, String>>> item = list.iterator();
        while (item.hasNext()) {
            String formTableName = "";
            List<Map<String, String>> itemL = item.next();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < itemL.size(); i ++) {
                Map<String, String> map = itemL.get(i);

                String leftBrackets = map.get("leftBrackets");
                // Reassigned on every row, so the last row's table name keys the group; an empty
                // group stores "" with an empty string, and a later group with the same table name
                // replaces an earlier one.
                formTableName= map.get("formTableName");
                String dsColumn = map.get("dsColumnDisplay");
                String operVal = map.get("operVal");
                String paramTypeVal = map.get("paramTypeVal");
                String dsColumnVal = map.get("dsColumnVal");
                // Types outside the three handled cases leave this empty, so only brackets and the
                // operator are appended.
                String efv = "";

                ReportDataSetEnum.DataColumnType typeEnum = ReportDataSetEnum.DataColumnType.getEnumByValue(paramTypeVal);
                switch (typeEnum) {
                    case TYPE_KJ:
                        String inputType = map.get("inputType");
                        efv = ReportFormFieldComUtil.getType_Kj_Sql(dsColumn, operVal, dsColumnVal, inputType);
                        break;
                    case TYPE_DATE:
                        efv = ReportDateComUtil. getType_Date_Sql(dsColumn, operVal, dsColumnVal);
                        break;
                    case TYPE_ORG:
                        efv = ReportOrgComUtil.getType_Org_Sql(dsColumn, operVal, dsColumnVal);
                        break;
                    default:
                        break;
                }
                String rightBrackets = map.get("rightBrackets");
                String logicalOperators = map.get("logicalOperators");
                // Each row adds left bracket, space, fragment, right bracket, space, operator,
                // space; e.g. "(", "a = 1", ")", "and" gives "( a = 1) and ". Null entries are
                // appended as the text "null".
                sb.append(leftBrackets);
                sb.append(" ");
                sb.append(efv);
                sb.append(rightBrackets);
                sb.append(" ");
                sb.append(logicalOperators);
                sb.append(" ");
            }
            result.put(formTableName, sb.toString());

        }
        return result;
    }
}
