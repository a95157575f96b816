/*
 * Builds the workflow efficiency ranking table. It first merges comparison-period figures and
 * unfinished-work figures into the main result rows, then turns those rows into a two-row header
 * and a body of display cells. mergeMemData, mergeTbData and mergeUnfinishData change each main
 * row map in place. They match rows across lists by the id field that getGroupByKey names for the
 * ranking type. getProcessEffRanking fixes the column order and checkRankingFieldShow hides
 * columns, and the header and body builders both call them with the same parameters so header
 * cells and body cells line up. The top header row's spans are widened to cover the two comparison
 * columns inserted after the sort column.
 */
package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

public class WfAnalysisRankingUtils {

    private static final Log LOG = CtpLogFactory.getLog(WfAnalysisRankingUtils.class);

    /**
     * 获取环比数据
     * 
     * @param mainData
     * @param simpleData
     * @param groupByKey
     * @param sortKey
     * @return
     */
    public static List<Map<String, Object>> mergeMemData(List<Map<String, Object>> mainData, List<Map<String, Object>> simpleData, String groupByKey, String sortKey) {
        // Writes the month-on-month text under the mem column's key and its direction under that
        // key plus "Trend", directly into mainData's own maps, and returns that same list.
        return mergeData(mainData, simpleData, groupByKey, sortKey, ProcessTableEnums.ProcessEffRanking.mem);
    }

    /**
     * 同比数据
     * 
     * @param mainData
     * @param simpleData
     * @param groupByKey
     * @param sortKey
     * @return
     */
    public static List<Map<String, Object>> mergeTbData(List<Map<String, Object>> mainData, List<Map<String, Object>> simpleData, String groupByKey, String sortKey) {
        return mergeData(mainData, simpleData, groupByKey, sortKey, ProcessTableEnums.ProcessEffRanking.tb);
    }

    /**
     * Looks up each main row's comparison-period value by the shared group id, then stores the
     * formatted change and its direction on the main row. A main row whose id is null or absent
     * from simpleData finds nothing and gets "-" with no direction. If simpleData holds the same
     * id twice, the later row's value wins.
     */
    private static List<Map<String, Object>> mergeData(List<Map<String, Object>> mainData, List<Map<String, Object>> simpleData,
            String groupByKey, String sortKey, ProcessTableEnums.ProcessEffRanking type) {
        // 临时数据
        Map<Long, Object> simpleMap = new HashMap<Long, Object>();
        // With no sort key the case count column is compared, the same default
        // getProcessEffRanking uses, so the change sits next to the column it was computed from.
        if (StringUtils.isEmpty(sortKey)) {
            sortKey = ProcessTableEnums.ProcessEffRanking.caseNum.getKey();
        }
        for (Map<String, Object> m : simpleData) {
            // Rows without a group id are skipped, since no main row could be matched to them.
            Long key = ParamUtil.getLong(m, groupByKey, null);
            if (null != key) {
                Object val = m.get(sortKey);
                simpleMap.put(key, val);
            }
        }

        for (Map<String, Object> m : mainData) {
            Long key = ParamUtil.getLong(m, groupByKey, null);
            Object beforData = simpleMap.get(key);
            Object val = m.get(sortKey);
            Pair<String, String> changes = covertMom(beforData, val);
            m.put(type.getKey(), changes.getLeft());// 同比环比的数据
            // Each comparison keeps its own direction under its key plus "Trend".
            m.put(type.getKey() + "Trend", changes.getRight());
        }
        return mainData;
    }

    /**
     * Returns the relative change from beforData to val as display text (left) and "up", "down" or
     * null (right). Both values are parsed from their toString text, so non-numeric input makes
     * the BigDecimal constructor throw NumberFormatException. A missing value, or a previous value
     * of zero or less, gives "-" with no direction, which also keeps the division from running on
     * zero.
     */
    public static Pair<String, String> covertMom(Object beforData, Object val) {
        String right = null;
        String strValue = "-";
        if (null != beforData && null != val) {
            BigDecimal beforBD = new BigDecimal(beforData.toString());
            BigDecimal valBD = new BigDecimal(val.toString());
            if (beforBD.compareTo(BigDecimal.ZERO) > 0) {
                // Change ratio kept to three decimals, e.g. before 40 and val 50 give (50 - 40) /
                // 40 = 0.250, which the percent pattern prints as "+25%".
                BigDecimal valTemp = valBD.subtract(beforBD).divide(beforBD, 3, RoundingMode.HALF_UP);
                if (valBD.compareTo(beforBD) > 0) {// 上升
                    right = "up";
                    DecimalFormat df = new DecimalFormat("+##%");
                    strValue = df.format(valTemp);
                } else if (valBD.compareTo(beforBD) < 0) {// 下降
                    // The pattern has no sign of its own, and DecimalFormat puts "-" before
                    // negatives, so before 50 and val 40 give -0.200, printed as "-20%".
                    DecimalFormat df = new DecimalFormat("##%");
                    strValue = df.format(valTemp);
                    // A drop too small to reach a whole percent, e.g. 1000 to 999 giving -0.001,
                    // prints as "-0%". It is shown as "0" and given no direction, so it is not
                    // coloured as a fall.
                    if ("-0%".equals(strValue) || "0%".equals(strValue)) {
                        strValue = "0";
                    } else {
                        right = "down";
                    }
                } else {
                    // Equal values show "0" and carry no direction.
                    strValue = "0";
                }
            }
        }
        return Pair.of(strValue, right);
    }

    /**
     * Returns beforData divided by val, to three decimals, as a double; e.g. (1, 4) gives 0.25. A
     * null argument, or a beforData of zero or less, gives 0.0. A val of zero with a positive
     * beforData makes BigDecimal.divide throw ArithmeticException.
     */
    public static double divide(Object beforData, Object val) {
        if (null != beforData && null != val) {
            BigDecimal beforBD = new BigDecimal(beforData.toString());
            BigDecimal valBD = new BigDecimal(val.toString());
            if (beforBD.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal valTemp = beforBD.divide(valBD, 3, RoundingMode.HALF_UP);
                return valTemp.doubleValue();
            }
        }
        return 0.0;
    }

    /**
     * Copies the three unfinished-work figures from the matching unfinishData row onto each main
     * row, matched by group id. A main row with no match gets each column's default text instead.
     * mainData itself is changed and returned, and duplicate ids in unfinishData keep the last
     * row.
     */
    public static List<Map<String, Object>> mergeUnfinishData(List<Map<String, Object>> mainData, List<Map<String, Object>> unfinishData, String groupByKey) {
        // 临时数据
        Map<Long, Map<String, Object>> unfinishMap = new HashMap<Long, Map<String, Object>>();
        for (Map<String, Object> m : unfinishData) {
            Long key = ParamUtil.getLong(m, groupByKey, null);
            if (null != key) {
                unfinishMap.put(key, m);
            }
        }

        for (Map<String, Object> m : mainData) {
            Long key = ParamUtil.getLong(m, groupByKey, null);
            Map<String, Object> beforData = unfinishMap.get(key);
            if (null == beforData) {
                m.put(ProcessTableEnums.ProcessEffRanking.notEndNum.getKey(), ProcessTableEnums.ProcessEffRanking.notEndNum.getDefaultText());
                m.put(ProcessTableEnums.ProcessEffRanking.overNotEndNum.getKey(), ProcessTableEnums.ProcessEffRanking.overNotEndNum.getDefaultText());
                m.put(ProcessTableEnums.ProcessEffRanking.overNotEndRate.getKey(), ProcessTableEnums.ProcessEffRanking.overNotEndRate.getDefaultText());
            } else {
                m.put(ProcessTableEnums.ProcessEffRanking.notEndNum.getKey(), beforData.get(ProcessTableEnums.ProcessEffRanking.notEndNum.getKey()));
                m.put(ProcessTableEnums.ProcessEffRanking.overNotEndNum.getKey(), beforData.get(ProcessTableEnums.ProcessEffRanking.overNotEndNum.getKey()));
                m.put(ProcessTableEnums.ProcessEffRanking.overNotEndRate.getKey(), beforData.get(ProcessTableEnums.ProcessEffRanking.overNotEndRate.getKey()));
            }
        }
        return mainData;
    }

    /**
     * 获取表头列表
     * 
     * @param wfaParam
     * @param isExcel 是否导出excel
     * @return
     */

    public static List<List<RptHeadCell>> getTableTheadList(WfAnalysisParam wfaParam, boolean isExcel) {
        // Two header rows: the first has one group cell with a column span per ProcessEffHeadTable
        // value, the second has one cell per visible ranking column in getProcessEffRanking order.
        List<List<RptHeadCell>> thead = new ArrayList<List<RptHeadCell>>();

        List<RptHeadCell> rptHeadRow1 = new ArrayList<RptHeadCell>();
        // An unknown or empty sort key counts as the case count column, so the spans below widen
        // the same group into which getProcessEffRanking inserts the comparison columns.
        ProcessTableEnums.ProcessEffRanking order = ProcessTableEnums.ProcessEffRanking.getEnum(wfaParam.getOrderKey());
        if (order == null) {
            order = ProcessTableEnums.ProcessEffRanking.caseNum;
        }

        // Only the "Time" query type widens spans; checkRankingFieldShow hides both comparison
        // columns for "TimeSlot".
        boolean isTime = "Time".equals(wfaParam.getQueryDateType());

        for (ProcessTableEnums.ProcessEffHeadTable heade : ProcessTableEnums.ProcessEffHeadTable.values()) {
            String text = heade.getText();
            Integer columnNum = 1;
            switch (heade) {
                // Span of the leading blank group: 2 for account ranking; for other types 3 when
                // tempId is hidden (group admin or Excel, the same test checkRankingFieldShow
                // applies) and 4 when it is shown.
                case blank:
                    if ("accountRanking".equals(wfaParam.getRankingType())) {
                        columnNum = 2;
                    } else {
                        if (wfaParam.getUser().isGroupAdmin() || isExcel) {
                            columnNum = 3;
                        } else {
                            columnNum = 4;
                        }
                    }
                    break;
                case usageSituation:
                    columnNum = 1;
                    // A group gains two columns when it holds the sort column, because mem and tb
                    // are inserted right after it; e.g. sorting by endNum under "Time" makes
                    // runSituation span 2 + 2 = 4.
                    if (isTime && ProcessTableEnums.ProcessEffRanking.caseNum.equals(order)) {
                        columnNum = 3;
                    }
                    break;
                case runSituation:
                    columnNum = 2;
                    if (isTime && (ProcessTableEnums.ProcessEffRanking.endNum.equals(order) || ProcessTableEnums.ProcessEffRanking.avgRunTime.equals(order))) {
                        columnNum = 4;
                    }
                    break;
                case overTimeSituation:
                    columnNum = 3;
                    if (isTime && (ProcessTableEnums.ProcessEffRanking.overEndNum.equals(order) || ProcessTableEnums.ProcessEffRanking.overEndRate.equals(order)
                            || ProcessTableEnums.ProcessEffRanking.avgOverTime.equals(order))) {
                        columnNum = 5;
                    }
                    break;
                case notCompletedSituation:
                    columnNum = 3;
                    if (isTime && (ProcessTableEnums.ProcessEffRanking.notEndNum.equals(order) || ProcessTableEnums.ProcessEffRanking.overNotEndNum.equals(order)
                            || ProcessTableEnums.ProcessEffRanking.overNotEndRate.equals(order))) {
                        columnNum = 5;
                    }
                    // The group title is a MessageFormat pattern whose placeholder gets a cut-off
                    // date in the localized "wfanalysis.time.month.day" format. Under "Time" that
                    // date is element 1 of the report month's date range; otherwise it comes from
                    // WfAnalysisUtils.getLastDayInMonth for the end date.
                    String lastDate = "";
                    if ("Time".equals(wfaParam.getQueryDateType())) {
                        Date[] rangeDate = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(), wfaParam.getRptMonth());
                        lastDate = DateUtil.getDate(rangeDate[1], ResourceUtil.getString("wfanalysis.time.month.day"));
                    } else {
                        lastDate = WfAnalysisUtils.getLastDayInMonth(wfaParam.getEndDate(), "wfanalysis.time.month.day");
                    }
                    text = MessageFormat.format(text, lastDate);
                    break;
                default:
                    columnNum = 1;
                    break;
            }
            rptHeadRow1.add(new RptHeadCell(text, columnNum));
        }

        thead.add(rptHeadRow1);

        List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
        List<ProcessTableEnums.ProcessEffRanking> ranks = getProcessEffRanking(wfaParam);
        for (ProcessTableEnums.ProcessEffRanking headCelle : ranks) {
            // Same visibility test as the body, so header and body columns stay aligned.
            if (!checkRankingFieldShow(wfaParam, headCelle, isExcel)) {
                continue;
            }

            RptHeadCell rptHeadCell = new RptHeadCell(headCelle.getText(), headCelle.getKey(), headCelle.getType());

            boolean isOrder = headCelle.getIsOrder();
            // 处理指定日期段的未结流转数
            if (isTime && (ProcessTableEnums.ProcessEffRanking.notEndNum == headCelle || ProcessTableEnums.ProcessEffRanking.overNotEndNum == headCelle
                    || ProcessTableEnums.ProcessEffRanking.overNotEndRate == headCelle)) {
                isOrder = true;
            }
            rptHeadCell.setIsOrder(isOrder);
            // Only sortable columns show a direction. The column matching the requested sort key
            // gets the requested direction; with no sort key, the case count column shows "desc"
            // as the default.
            if (isOrder) {
                String orderKey = wfaParam.getOrderKey();
                if (StringUtils.isNotEmpty(orderKey)) {
                    if (headCelle.getKey().equals(orderKey)) {
                        rptHeadCell.setOrderBy(wfaParam.getOrderBy());
                    }
                } else {
                    if (headCelle == ProcessTableEnums.ProcessEffRanking.caseNum) {
                        rptHeadCell.setOrderBy("desc");
                    }
                }
            }
            rptHeadRow.add(rptHeadCell);
        }
        thead.add(rptHeadRow);

        return thead;
    }

    /**
     * 是否展示字段
     * 
     * @param wfaParam
     * @param e
     * @param isExcel
     * @return
     */
    private static boolean checkRankingFieldShow(WfAnalysisParam wfaParam, ProcessTableEnums.ProcessEffRanking e, boolean isExcel) {
        boolean show = true;
        if (e == ProcessTableEnums.ProcessEffRanking.mem && "TimeSlot".equals(wfaParam.getQueryDateType())) {
            show = false;
        } else if (e == ProcessTableEnums.ProcessEffRanking.tb && "TimeSlot".equals(wfaParam.getQueryDateType())) {
            show = false;
        } else if (e == ProcessTableEnums.ProcessEffRanking.tempId && (wfaParam.getUser().isGroupAdmin() || isExcel)) {
            show = false;
        } else if (e == ProcessTableEnums.ProcessEffRanking.tempCategoryName && "templateRanking".equals(wfaParam.getRankingType())
                && (wfaParam.getUser().isGroupAdmin() && !wfaParam.getIsPenetrate())) {
            show = false;
        } else if (e == ProcessTableEnums.ProcessEffRanking.tempOwnerAccountName && "templateRanking".equals(wfaParam.getRankingType())
                && (!wfaParam.getUser().isGroupAdmin() || wfaParam.getIsPenetrate())) {
            show = false;
        }
        return show;
    }

    /**
     * 获取表格内数据
     * 
     * @param data
     * @param wfaParam
     * @param isExcel 是否导出excel
     * @param authBO
     * @return
     */
    public static List<List<RptCell>> getTableBodyData(List<Map<String, Object>> data, WfAnalysisParam wfaParam, boolean isExcel, WfAnalysisAuthBO authBO) {
        // Builds one cell list per data row, walking the same visible columns as the header.
        // templateIds holds the template ids from authBO; a tempName cell whose template is not in
        // it loses colour and click at the end of that cell's handling.
        List<Long> templateIds = authBO.getTemplateId2ListLong();

        // 表格内容
        List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
        List<ProcessTableEnums.ProcessEffRanking> ranks = getProcessEffRanking(wfaParam);
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> m = data.get(i);

            List<RptCell> dataRow = new ArrayList<RptCell>();
            for (ProcessTableEnums.ProcessEffRanking e : ranks) {

                if (!checkRankingFieldShow(wfaParam, e, isExcel)) {
                    continue;
                }
                Object display = m.get(e.getKey());
                int type = e.getType();
                // Missing values fall back to the column's default text; toString is called on the
                // result, so that default must not be null when the value is missing.
                String displayStr = ObjectUtils.defaultIfNull(display, e.getDefaultText()).toString();
                // Category names are stored as resource keys and replaced by their localized text.
                // Type 10 and 11 columns are formatted here as percent and hours-minutes text,
                // then passed on as type 1.
                if (ProcessTableEnums.ProcessEffRanking.tempCategoryName == e) {
                    displayStr = ResourceUtil.getString(displayStr);
                } else if (10 == e.getType()) {
                    type = 1;
                    displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
                } else if (11 == e.getType()) {// 时分
                    type = 1;
                    displayStr = WfAnalysisUtils.formatHM(displayStr);
                }

                RptCell rptCell = new RptCell(displayStr, e.getKey(), type);

                String rankingType = wfaParam.getRankingType();
                // 高亮显示：排名前3名、同环比的升降
                if (null != e.getColor()) {
                    // The ranking number must parse as an integer, or Integer.valueOf throws.
                    // Ranks 1 to 3 get the column colour.
                    if (ProcessTableEnums.ProcessEffRanking.rankingNum == e && Integer.valueOf(displayStr) <= 3) {
                        rptCell.setDisplayColor(e.getColor());
                    } else if (ProcessTableEnums.ProcessEffRanking.tempName.equals(e) && !wfaParam.getUser().isGroupAdmin()) {
                        rptCell.setDisplayColor(e.getColor());
                    } else if (ProcessTableEnums.ProcessEffRanking.tempOwnerAccountName.equals(e) && "accountRanking".equals(rankingType)) {
                        rptCell.setDisplayColor(e.getColor());
                    } else if (ProcessTableEnums.ProcessEffRanking.mem == e || ProcessTableEnums.ProcessEffRanking.tb == e) {
                        String trend = ParamUtil.getString(m, e.getKey() + "Trend");
                        String dataval = ParamUtil.getString(m, e.getKey());
                        // Each cell uses its own comparison's direction. "-" means no comparison
                        // was possible, so the cell stays uncoloured. Rises use the column
                        // colour and falls use green.
                        if ("up".equals(trend) && !"-".equals(dataval)) {// 上升
                            rptCell.setDisplayColor(e.getColor());
                        } else if ("down".equals(trend) && !"-".equals(dataval)) {// 下降
                            rptCell.setDisplayColor("green");
                        }
                    }
                }
                // 设置下钻
                if (e.getIsClick()) {
                    // && binds tighter than ||, so in template ranking only non-group-admins get
                    // clickable cells, while account ranking makes them clickable for every user.
                    // The conditions JSON carries the ranking type plus the row's template id or
                    // owner account id.
                    if ("templateRanking".equals(rankingType) && !wfaParam.getUser().isGroupAdmin() || "accountRanking".equals(rankingType)) {
                        rptCell.setClick(e.getIsClick());

                        Map<String, Object> conditions = new HashMap<String, Object>();
                        conditions.put("rankingType", rankingType);
                        if ("templateRanking".equals(rankingType)) {
                            conditions.put("templateId", m.get(ProcessTableEnums.ProcessEffRanking.tempId.getKey()));
                        } else if ("accountRanking".equals(rankingType)) {
                            conditions.put("tempOwnerAccId", m.get("tempOwnerAccId"));
                        }

                        rptCell.setConditions(JSONUtil.toJSONString(conditions));
                    }
                }
                // 处理自动文案
                if (ProcessTableEnums.ProcessEffRanking.tempOwnerAccountName.equals(e)) {
                    // When the row has an owner account id, the shown text is replaced by the
                    // account name from OrgHelper; otherwise the stored value stays.
                    Long accId = MapUtils.getLong(m, "tempOwnerAccId");
                    if (accId != null) {
                        rptCell.setDisplay(OrgHelper.showOrgAccountName(MapUtils.getLong(m, "tempOwnerAccId")));
                    }
                }

                // Runs after colouring and drill-down so it can undo them: a template name stays
                // coloured and clickable only when its id is in templateIds. An empty or null list
                // switches both off for every row.
                if (ProcessTableEnums.ProcessEffRanking.tempName.equals(e)) {
                    Long templateId = ParamUtil.getLong(m, ProcessTableEnums.ProcessEffRanking.tempId.getKey());
                    if (CollectionUtils.isNotEmpty(templateIds)) {
                        if (!templateIds.contains(templateId)) {
                            rptCell.setDisplayColor("");
                            rptCell.setClick(false);
                        }
                    } else {
                        rptCell.setDisplayColor("");
                        rptCell.setClick(false);
                    }
                }

                dataRow.add(rptCell);
            }
            tbody.add(dataRow);
        }
        return tbody;
    }

    // 在排序字段之后插入环比、同比列
    private static List<ProcessTableEnums.ProcessEffRanking> getProcessEffRanking(WfAnalysisParam wfaParam) {
        String orderKey = wfaParam.getOrderKey();
        if (StringUtils.isEmpty(orderKey)) {
            orderKey = ProcessTableEnums.ProcessEffRanking.caseNum.getKey();
        }

        ProcessTableEnums.ProcessEffRanking[] ranks = ProcessTableEnums.ProcessEffRanking.values(wfaParam.getRankingType());

        List<ProcessTableEnums.ProcessEffRanking> rankList = Lists.newArrayList();
        for (ProcessTableEnums.ProcessEffRanking rank : ranks) {
            if (!ProcessTableEnums.ProcessEffRanking.mem.equals(rank) && !ProcessTableEnums.ProcessEffRanking.tb.equals(rank)) {
                rankList.add(rank);
            }

            if (rank.getKey().equals(orderKey)) {
                rankList.add(ProcessTableEnums.ProcessEffRanking.mem);// 环比
                rankList.add(ProcessTableEnums.ProcessEffRanking.tb);// 同比
            }
        }

        return rankList;
    }

    /**
     * 获取分组key
     */
    public static String getGroupByKey(String rankingType) {
        // Names the row field the merge methods use to match rows across lists: the tempId
        // column's key for template ranking, "tempOwnerAccId" for account ranking, and null for
        // any other type.
        String ret = null;
        if ("templateRanking".equals(rankingType)) {
            ret = ProcessTableEnums.ProcessEffRanking.tempId.getKey();
        } else if ("accountRanking".equals(rankingType)) {
            ret = "tempOwnerAccId";
        }

        return ret;
    }

}
