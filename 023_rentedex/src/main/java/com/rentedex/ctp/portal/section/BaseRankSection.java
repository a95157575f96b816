/*
 * Builds a ranked table of workflow analysis data for portal sections. projection converts the
 * preference map into a WfAnalysisParam: a month range chosen by columntime, a search range, a
 * descending sort and a first page sized by rows. It then queries the injected DAO. getMomCompare
 * adds rank numbers to the rows and merges in either previous-period figures or unfinished counts.
 * appendMomColumn, buildThead and buildTbody shape the columns and format the cells. Subclasses
 * must put rankingType, defaultColumns, isGroupRanking and searchRange into the preferences before
 * calling projection, and setWfAnalysisDao must have been called before any query runs.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.dao.WfAnalysisDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffRanking;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.WfRankSectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseRankSection extends BaseSectionImpl  {

    private static final Log logger = LogFactory.getLog(BaseRankSection.class);

    /**
     * DAO used both for the main ranking query and for the follow-up mem and unfinish queries in
     * getMomCompare; it is set only through the setter.
     */
    private WfAnalysisDao wfAnalysisDao;

    public void setWfAnalysisDao(WfAnalysisDao wfAnalysisDao) {
        this.wfAnalysisDao = wfAnalysisDao;
    }

    /**
     * Range bounds are month strings in this pattern; getMomCompare later splits them on "-" into
     * a year and a month.
     */
    private static final String YM="yyyy-MM";

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // columntime selects a SectionTime key from 0 to 4, and 0 (the last month) is the default.
        // Any other value makes getSectionTime throw a RuntimeException, which is not caught
        // below.
        int columntime = ParamUtil.getInt(preference, "columntime", 0);
        String[] sectionTime = getSectionTime(columntime);
        WfAnalysisParam wfaParam = new WfAnalysisParam();
        wfaParam.setStartDate(sectionTime[0]);
        wfaParam.setEndDate(sectionTime[1]);
        wfaParam.setSearchRange(ParamUtil.getString(preference, "searchRange"));
        wfaParam.setUser(AppContext.getCurrentUser());
        wfaParam.setQueryDateType("TimeSlot");
        wfaParam.setRankingType(ParamUtil.getString(preference,"rankingType"));
        String templateIds = ParamUtil.getString(preference, "template_value");
        wfaParam.setTemplateIds(templateIds);
        try {
            // The template owner account is taken from the portal space only when a search range
            // is present, so spaceId must then be a valid space id.
            if(ParamUtil.getString(preference, "searchRange")!=null){
                PortalSpaceFix space =  this.getPortalApi().getSpaceFix(ParamUtil.getLong(preference,"spaceId"));
                wfaParam.setTempOwnerAccId(space.getAccountId());
            }
            // Only the first page is fetched, so the table shows at most the top "rows" entries,
            // 10 by default.
            FlipInfo fi = new FlipInfo();
            fi.setPage(1);
            fi.setSize(ParamUtil.getInt(preference, "rows", 10));
            // 默认排序
            String sort = ParamUtil.getString(preference,"sort", "caseNum");
            String orderKey = ProcessEffRanking.getEnumByName(sort).getKey();
            wfaParam.setOrderKey(orderKey);
            wfaParam.setOrderBy("desc");
            Map<String,Object> p = Maps.newHashMap();
            // Boolean.valueOf turns a missing value, or any value other than "true"
            // (case-insensitive), into false.
            p.put("isGroupRanking",Boolean.valueOf(ParamUtil.getString(preference, "isGroupRanking")));
            wfaParam.setProperties(p);
            List<Map<String,Object>> data = wfAnalysisDao.findRankingDataList(fi, wfaParam);
            // A user-chosen "columns" preference overrides the defaultColumns string that the
            // subclass supplied.
            String[] columns = ParamUtil.getString(preference, "columns", preference.get("defaultColumns")).split(",");

            List<String> columnNames = appendMomColumn(columns, columntime, sort);
            // getMomCompare writes rank numbers and merged comparison values into data in place,
            // so it must run before buildTbody reads the rows.
            getMomCompare(sectionTime, columntime, wfaParam, sort, data);
            WfRankSectionTemplete t = new WfRankSectionTemplete();
            t.setHeight(ParamUtil.getString(preference, "height", "300"));
            t.setTbody(buildTbody(data,columnNames));
            t.setThead(buildThead(columnNames));
            // The month bounds are widened to the first day of the start month and the last day of
            // the end month for the scope tip.
            String startDate = WfAnalysisUtils.getFirstDayInMonth(sectionTime[0],"wfanalysis.time.year.month.day");
            String endDate = WfAnalysisUtils.getLastDayInMonth(sectionTime[1],"wfanalysis.time.year.month.day");
            t.setScopeTipDate(ResourceUtil.getString("wfanalysis.common.condition.statsrange")+":"+startDate+" - "+endDate);
            t.setOrderKey(orderKey);
            t.setMemKey(ProcessEffRanking.mem.getKey());
            return t;
        }catch(BusinessException e) {
            logger.info("流程运营总览排行榜...", e);
            return null;
        }
    }

    /**
     * Each name is mapped to its enum key. When columntime is 0 and the column is the sort column,
     * and that sort is caseNum, avgRunTime or overEndNum, the mem key and then the tb key are
     * inserted right after it. Example: columns tempName,caseNum,endNum sorted by caseNum produce
     * tempName, caseNum, mem, tb, endNum as keys.
     */
    private List<String> appendMomColumn(String[] columns,int columntime,String sort){
        List<String> columnNames = Lists.newArrayList();
        // 添加列
        for (String column : columns) {
            columnNames.add(ProcessEffRanking.getEnumByName(column).getKey());
			if (columntime == 0){
                //计算最后一个月的环比
                if (ProcessEffRanking.caseNum.name().equals(sort)
                        && sort.equals(column)) {
                    columnNames.add(ProcessEffRanking.mem.getKey());
                    columnNames.add(ProcessEffRanking.tb.getKey());
                } else if(ProcessEffRanking.avgRunTime.name().equals(sort)
                        && sort.equals(column)) {
                    columnNames.add(ProcessEffRanking.mem.getKey());
                    columnNames.add(ProcessEffRanking.tb.getKey());
                } else if(ProcessEffRanking.overEndNum.name().equals(sort)
                        && sort.equals(column)) {
                    columnNames.add(ProcessEffRanking.mem.getKey());
                    columnNames.add(ProcessEffRanking.tb.getKey());
                }
            }
        }
        return columnNames;
    }

    /**
     * 构建表头
     */
    private List<Map<String,Object>> buildThead(List<String> columnNames){
        // Each column key is resolved back to its enum, which supplies both the header key and the
        // localized caption.
        List<Map<String,Object>> thead = Lists.newArrayList();
        for(String column : columnNames) {
            ProcessEffRanking e = ProcessEffRanking.getEnum(column);
            Map<String,Object> head = Maps.newHashMap();
            head.put("key",e.getKey());
            head.put("name",ResourceUtil.getString(e.getText()));
            thead.add(head);
        }
        return thead;
    }

    /**
     * 构建表格
     */
    private List<Map<String,Object>> buildTbody(List<Map<String,Object>> data,List<String> columnNames){
        // A null or empty data list returns Collections.emptyList() rather than a new list.
        List<Map<String,Object>> tbody = null;
        if(CollectionUtils.isNotEmpty(data)){
            tbody= Lists.newArrayList();
            for(Map<String,Object> map : data) {
                Map<String,Object> rm = Maps.newHashMap();
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    // Fields not among the displayed columns are dropped before formatting.
                    if (columnNames.contains(e.getKey())) {
                        rm.put(e.getKey(), e.getValue());
                    }
                }
                Map<String,Object> rt = Maps.newHashMap();
                for (String column : columnNames) {
                    ProcessEffRanking e = ProcessEffRanking.getEnum(column);
                    String displayStr = null;
                    // A missing value falls back to the enum's default text. Types 10 and 11 are
                    // then reformatted as a percentage and as hours and minutes respectively.
                    displayStr = ParamUtil.getString(rm, e.getKey(),e.getDefaultText());
                    if (10 == e.getType()) {
                        displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
                    } else if(11 == e.getType()){
                        displayStr = WfAnalysisUtils.formatHM(displayStr);
                    }
                    // Template and category names are passed through ResourceUtil, so stored i18n
                    // keys are displayed as localized text.
                    if(ProcessEffRanking.tempName.equals(e) || ProcessEffRanking.tempCategoryName.equals(e)) {
                        displayStr = ResourceUtil.getString(displayStr);
                    }
                    rt.put(e.getKey(),displayStr);
                }
                tbody.add(rt);
            }
        } else {
            return Collections.emptyList();
        }
        return tbody;
    }
    /**
     * 处理环比数据
     */
    private void getMomCompare(String[] sectionTime, int columntime, WfAnalysisParam wfaParam, String sort,List<Map<String,Object>> data) {
        // groupByKey names the row field that holds each entity's id for the current ranking type.
        String groupByKey = WfAnalysisRankingUtils.getGroupByKey(wfaParam.getRankingType());
        List<Long> templateIds = new ArrayList<>();
        // Rows arrive already sorted descending by the DAO, so rank numbers start at 1 in list
        // order, and each row's id is collected for the follow-up queries.
        for (int i = 0; i < data.size(); i++) {
            Map<String,Object> map = data.get(i);
            map.put(ProcessEffRanking.rankingNum.getKey(), i + 1);
            templateIds.add(MapUtils.getLong(map, groupByKey));
        }
        List<Long> tIds = wfaParam.getTemplateId2ListLong();
        // When the ranking returned no rows, the explicitly selected template ids are used
        // instead.
        if (CollectionUtils.isEmpty(templateIds) && CollectionUtils.isNotEmpty(tIds)) {
            templateIds.addAll(tIds);
        }

        // The previous-period comparison runs only for the last-month range and only when rows
        // exist. The start month is split into a year and a month, getMomDateCondition gives the
        // comparison period, and a clone is used so the original param stays unchanged.
        if(CollectionUtils.isNotEmpty(data) && columntime == 0) {
            String[] t = sectionTime[0].split("-");
            int year = Integer.valueOf(t[0]);
            int month = Integer.valueOf(t[1]);
            ProcessEffRanking rank = ProcessEffRanking.getEnumByName(sort);
            WfAnalysisParam wf = wfaParam.clone();
            Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(year, month);
            wf.setRptYear(yearAndMonth[0]);
            wf.setRptMonth(yearAndMonth[1]);
            wf.setQueryDateType("Time");
            List<Map<String,Object>> memData = wfAnalysisDao.findRankingAppointData(wf, templateIds,"mem");
            // Comparison values are merged into each row under the key of the sort column.
            WfAnalysisRankingUtils.mergeMemData(data,memData,groupByKey,rank.getKey());
        }
        // For multi-month ranges, the clone's start is set to its end month, so the unfinished
        // counts cover only the final month of the range.
        if (columntime != 0 && CollectionUtils.isNotEmpty(templateIds)) {
            // 取结束时间年月
            WfAnalysisParam wfapm = wfaParam.clone();
            wfapm.setStartDate(wfapm.getEndDate());
            List<Map<String, Object>> unfinishData = wfAnalysisDao.findRankingAppointData(wfapm, templateIds, "unfinish");
            WfAnalysisRankingUtils.mergeUnfinishData(data,unfinishData,groupByKey);
        }
    }

    /**
     * 转换时间
     */
    private String[] getSectionTime(int columntime) {
        // An unknown key yields null, which is turned into a RuntimeException here.
        SectionTime t = SectionTime.getSectionTime(columntime);
        if (t == null) {
            throw new RuntimeException("获取具体时间失败:" + columntime);
        }
        String startDate = null;
        String endDate = null;
        Date beforMonth = null;
        // Every range ends at the previous month and starts N months back. For s3Month, the start
        // is the current month minus 3 and the end is the current month minus 1. For s1Month, both
        // bounds are the previous month. For all, the start is 36 months back.
        switch (t) {
            case s1Month:
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
                startDate = Datetimes.format(beforMonth, YM);
                endDate = Datetimes.format(beforMonth, YM);
                break;
            case s3Month:
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -3);
                startDate = Datetimes.format(beforMonth, YM);
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
                endDate = Datetimes.format(beforMonth, YM);
                break;
            case s6Month:
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -6);
                startDate = Datetimes.format(beforMonth, YM);
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
                endDate = Datetimes.format(beforMonth, YM);
                break;
            case s12month:
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -12);
                startDate = Datetimes.format(beforMonth, YM);
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
                endDate = Datetimes.format(beforMonth, YM);
                break;
            case all:
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -36);
                startDate = Datetimes.format(beforMonth, YM);
                beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
                endDate = Datetimes.format(beforMonth, YM);
                break;
            default:
                break;
        }
        String[] st = new String[2];
        st[0] = startDate;
        st[1] = endDate;
        return st;
    }

    /**
     * Each key equals the columntime preference value that selects that range.
     */
    protected static enum SectionTime {
        s1Month(0), s3Month(1), s6Month(2), s12month(3), all(4);
        private SectionTime(int key) {
            this.key = key;
        }

        private int key;


        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }


        /**
         * Linear search over the constants; it returns null when no key matches.
         */
        public static SectionTime getSectionTime(int key) {
            SectionTime t = null;
            for(SectionTime s : values()) {
                if(key == s.getKey()) {
                    t = s;
                    break;
                }
            }
            return t;
        }
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        return "wfRankTemplete";
    }

}
