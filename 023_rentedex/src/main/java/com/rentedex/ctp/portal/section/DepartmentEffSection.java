/*
 * Builds a portal section showing last month's totals for all departments under the user's
 * top-level organization, each compared with the month before. projection first attaches a "more"
 * button, then returns the template marked unsuccessful when no report exists for that month.
 * Otherwise it collects the department ids and runs the department total query twice: once for the
 * report month and once, on a cloned parameter, for the comparison month. It pairs each figure
 * with its comparison through getMergeValue and stores the results in arrays keyed by metric.
 * Overdue counts, the unfinished-overdue ratio and the report date range come from the same
 * totals.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.dao.BehaviorWfAnalysisDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.manager.WfanalysisAjaxManager;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.DepartmentEffsectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组织效能分析-部门效能数据-模板月度数据 
 * 
 *
 */
public class DepartmentEffSection extends BaseSectionImpl {

    private static final Log logger = LogFactory.getLog(DepartmentEffSection.class);

    /**
     * The field shares its type's name. In the expressions below, the name resolves to this
     * injected field, not the type.
     */
    private BehaviorWfAnalysisDao BehaviorWfAnalysisDao;
    private BehavioranalysisApi behavioranalysisApi;
    /**
     * Used only to check that a report exists for the month before any query runs.
     */
    private WfanalysisAjaxManager wfanalysisAjaxManager;

    public void setWfanalysisAjaxManager(WfanalysisAjaxManager wfanalysisAjaxManager) {
        this.wfanalysisAjaxManager = wfanalysisAjaxManager;
    }

    public void setBehaviorWfAnalysisDao(BehaviorWfAnalysisDao behaviorWfAnalysisDao) {
        BehaviorWfAnalysisDao = behaviorWfAnalysisDao;
    }

    public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
        this.behavioranalysisApi = behavioranalysisApi;
    }

    @Override
    public String getId() {
        return "departmentEffSection";
    }

    @Override
    public boolean isAllowUsed() {
        return true;
    }

    @Override
    public boolean isAllowUserUsed(String singleBoardId) {
        // Users see this section only when they hold both resource codes.
        return AppContext.hasResourceCode("F08_orgbehavioranalysis") && AppContext.hasResourceCode("F08_wfanalysis");
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("wfanalysis.bfaSection.deptEff");
    }

    @Override
    public String getName(Map<String, String> preference) {
        // 创建栏目时名称生成器
        if (preference.get("columnsName") != null) {
            // A columnsName preference overrides the localized default name.
            return preference.get("columnsName");
        }
        return ResourceUtil.getString("wfanalysis.bfaSection.deptEff");
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        try {
            // 取出上个月的时间
            Date beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
            int year = DateUtil.getYear(beforMonth);
            int month = DateUtil.getMonth(beforMonth);
            // 判断是否有报表数据,栏目处理
            DepartmentEffsectionTemplete t = new DepartmentEffsectionTemplete();
            // 生成更多url
            StringBuilder moreUrl = new StringBuilder(AppContext.getRawRequest().getContextPath());
            moreUrl.append("/wfanalysis.do?method=index&target=bfaOverview");
            // The button is added before the report check, so even the unsuccessful template
            // offers the link; the CSRF suffix is appended to the URL it opens.
            moreUrl.append(Functions.csrfSuffix());
            t.addBottomButton(ResourceUtil.getString("common.more.label"),
                    "javascript:getCtpTop().openCtpWindow({'url':'" + moreUrl + "'});");
            // With no report for the month, the template is returned with sucess false and no
            // data.
            if (!wfanalysisAjaxManager.checkHasWfaReport(String.valueOf(year), String.valueOf(month))) {
                t.setSucess(false);
                return t;
            }
            // 取出流程效能分析权限DTO
            BehaviorAuthBO auth = behavioranalysisApi.getBehavioranalysisAuth(AppContext.getCurrentUser());
            // 取出顶级单位
            V3xOrgEntity orgEntity = auth.getTopOrgEntity();
            // 顶级单位类型
            String entityType = orgEntity.getEntityType();
            // 顶级单位id
            Long orgId = orgEntity.getId();
            Map<String, Object> result = Maps.newHashMap();
            // 流程查询条件
            WfAnalysisParam wfaParam = new WfAnalysisParam();
            wfaParam.setRptYear(year);
            wfaParam.setRptMonth(month);
            Map<String, Object> properties = Maps.newHashMap();
            // properties carries the department entity-type filter; the department id list is
            // added to it only when non-empty.
            properties.put("entityType", OrgConstants.ORGENT_TYPE.Department.name());
            // 取出顶级单位下的所有部门
            List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(year, month,
                    OrgConstants.ORGENT_TYPE.valueOf(entityType).ordinal(), orgId, AppContext.getCurrentUser().getLoginAccount());
            Map<String, Object> data = Maps.newHashMap();
            Map<String, Object> hbdata = Maps.newHashMap();
            // Without departments, both queries are skipped, data and hbdata stay empty, and every
            // figure below takes its default of 0.
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                properties.put("orgId", departmentIds);
                wfaParam.setProperties(properties);
                data = BehaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfaParam);
                // 查询环比
                Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(year, month);
                // The comparison query reuses the same properties on a clone, changing only the
                // year and month from getMomDateCondition.
                WfAnalysisParam wfclone = wfaParam.clone();
                wfclone.setRptYear(yearAndMonth[0]);
                wfclone.setRptMonth(yearAndMonth[1]);
                hbdata = BehaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfclone);
            }
            // Figures are read as strings with a default of "0", so they can be passed straight to
            // getMergeValue.
            String sendNum = MapUtils.getString(data, ProcessTableEnums.BfaDepartmentTable.sendNum.getKey(), "0");
            String handleNum = MapUtils.getString(data, ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey(), "0");
            String avgHandleTime = MapUtils.getString(data, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), "0");
            String unHandleNum = MapUtils.getString(data, ProcessTableEnums.BfaDepartmentTable.unfinishCaseCount.getKey(), "0");
            // 逾期数=未办结逾期数+已办结逾期数
            int overUnHandleNum = MapUtils.getInteger(data,
                    ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey(), 0);
            int overHandleNum = MapUtils.getInteger(data,
                    ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey(), 0);
            // The overdue total adds unfinished and finished overdue cases, e.g. 2 + 5 = 7; the
            // previous month's total is summed the same way below.
            int overNum = overUnHandleNum + overHandleNum;
            Pair<String, String> pair = getMergeValue(
                    MapUtils.getString(hbdata, ProcessTableEnums.BfaDepartmentTable.sendNum.getKey(), "0"),
                    sendNum);
            // Each compared metric is stored as [label, value, right part of the comparison, left
            // part without its first character or "-" when it is empty].
            result.put("sendNum",
                    new Object[] { ResourceUtil.getString("wfanalysis.process.send.number"), sendNum,
                            pair.getRight(),
                            StringUtils.isNotEmpty(pair.getLeft()) ? pair.getLeft().substring(1) : "-" });
            pair = getMergeValue(
                    MapUtils.getString(hbdata, ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey(), "0"),
                    handleNum);
            result.put("handleNum",
                    new Object[] { ResourceUtil.getString("wfanalysis.bfaOverview.handlerNum"), handleNum,
                            pair.getRight(),
                            StringUtils.isNotEmpty(pair.getLeft()) ? pair.getLeft().substring(1) : "-" });
            pair = getMergeValue(
                    MapUtils.getString(hbdata, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), "0"),
                    avgHandleTime);
            // The average is parsed as a double and truncated, e.g. 95.8 becomes 95. Positive
            // values go through showDateByWork; otherwise "0" plus the minute label is shown.
            int avgtime = Double.valueOf(avgHandleTime).intValue();
            result.put("avgRuntime", new Object[] {
                    ResourceUtil.getString("wfanalysis.bfaOverview.avgRun"),
                    avgtime > 0 ? Functions.showDateByWork(avgtime) : "0"
                            + ResourceUtil.getString("wfanalysis.common.minute"), pair.getRight(),
                    StringUtils.isNotEmpty(pair.getLeft()) ? pair.getLeft().substring(1) : "-" });
            // The unfinished count carries only a label and a value, with no comparison.
            result.put("unHandleNum",
                    new Object[] { ResourceUtil.getString("wfanalysis.department.dataBase.unfinishCaseCount"),
                            unHandleNum });
            pair = getMergeValue(
                    String.valueOf(MapUtils.getInteger(hbdata,
                            ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey(), 0)
                            + MapUtils.getInteger(hbdata,
                                    ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey(), 0)),
                    String.valueOf(overNum));
            result.put("overNum",
                    new Object[] { ResourceUtil.getString("wfanalysis.bfaOverview.overNum"), overNum,
                            pair.getRight(),
                            StringUtils.isNotEmpty(pair.getLeft()) ? pair.getLeft().substring(1)
                                    : "-" });
            // 逾期率(逾期的在办件数/ 对应报表数据的未办结件数*100%)
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            // Ratio of unfinished overdue cases to unfinished cases, e.g. 3 / 12 = 0.25, which is
            // then passed to percentFormat. It is 0 when there are no unfinished overdue cases.
            Float overHandleRatio = (float) (overUnHandleNum > 0 ? (overUnHandleNum / Float.valueOf(unHandleNum)
                    .floatValue() * 1) : 0);

            result.put(
                    "overHandleRatio",
                    new Object[] {
                            ResourceUtil.getString("wfanalysis.bfaOverview.unfinishOverRate"),
                            WfAnalysisUtils.percentFormat(overHandleRatio.toString()) });
            // The report year and month become a date range, formatted with the localized pattern
            // and stored under endDate as start-end.
            Date[] rangeDate = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(),
                    wfaParam.getRptMonth());
            String startDate = DateUtil.getDate(rangeDate[0], ResourceUtil.getString("wfanalysis.time.year.month.day"));
            String endDate = DateUtil.getDate(rangeDate[1], ResourceUtil.getString("wfanalysis.time.year.month.day"));
            result.put("endDate", startDate + "-" + endDate);
            t.setData(result);
            t.setSucess(true);
            return t;
        } catch (BusinessException e) {
            // A BusinessException from the lookups or queries makes the section return null,
            // logged at info level.
            logger.info("部门效率总览...", e);
            return null;
        }
    }

    /**
     * 展示数据合并，主要处理环比上升下降
     * 
     * @param previousData
     * @param currentData
     * @return
     */
    private Pair<String, String> getMergeValue(String previousData, String currentData) {
        // If either side is empty, the result is an empty pair, and the callers then show "-" in
        // place of the left part.
        if (!StringUtils.isNotEmpty(previousData) || !StringUtils.isNotEmpty(currentData)) {
            return Pair.of("", "");
        }
        return WfAnalysisRankingUtils.covertMom(previousData, currentData);
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        // Returns the same resolve function name for every preference.
        return "bfaTemplateOverview";
    }

}
