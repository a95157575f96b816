/*
 * Builds the data behind the workflow-efficiency analysis screens: the overview dashboard, the
 * per-template table with month-over-month and year-over-year columns, the per-account HTML
 * breakdown, the ranking table, the drill-down detail lists with their Excel export, and run-time
 * histograms. Requests arrive as parameter maps or as FlipInfo params. WfAnalysisUtils turns them
 * into typed query objects, which go to the report DAOs or to the detail, node and member analysis
 * managers, and some whole views are simply delegated to those managers. Several methods write
 * derived keys back into the caller's map, such as templateIds, orgAccountId, LongtemplateIds,
 * nodeAccountId or a shifted rptYear/rptMonth, so a map should not be reused expecting its
 * original values. Result rows come back as maps and are decorated in place with labels, formatted
 * ratios and comparison values before becoming cells, HTML or VOs.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.google.common.collect.Maps;
import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants.wfaQueryType;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.dao.WfAnalysisDao;
import com.rentedex.apps.wfanalysis.dao.WfMemberAnalysisDao;
import com.rentedex.apps.wfanalysis.dao.WfNodeAnalysisNodeDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffHeadTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffRanking;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffTable;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.apps.wfanalysis.utils.AfQueryParams;
import com.rentedex.apps.wfanalysis.utils.DfQueryParams;
import com.rentedex.apps.wfanalysis.utils.MfQueryParams;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.apps.wfanalysis.utils.SoftHashMap;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.NodeflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.WfChartVO;
import com.rentedex.apps.wfanalysis.vo.WfChartVO.WfChartData;
import com.rentedex.apps.wfanalysis.vo.WfOverviewVO;
import com.rentedex.apps.wfanalysis.vo.WfaPermissionVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowChartDetailVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.excel.DataCell;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * 流程分析Manager实现
 *
 */
public class WfanalysisManagerImpl implements WfanalysisManager {


    private static final Log LOG = CtpLogFactory.getLog(WfanalysisManagerImpl.class);


    /**
     * Number of equal run-time slices in every detail chart. categoryData and seriesData are sized
     * from it, and it sets how many minWorktime/maxWorktime keys go into worktimeMap, so changing
     * it changes the ranges every count-only detail query receives.
     */
    private static final Integer DetailSplitSize = 6;

    /**
     * Collaborators are injected through the setters below and are used without null checks, so
     * each must be wired before the query method that needs it is called.
     */
    private WfAnalysisDao wfAnalysisDao;
    private WfNodeAnalysisNodeDao wfNodeAnalysisNodeDao;
    private WorkTimeManager workTimeManager;
    private TemplateManager templateManager;
    private WfanalysisDetailManager wfanalysisDetailManager;
    private WfMemberAnalysisManager wfMemberAnalysisManager;
    private WfNodeAnalysisManager wfNodeAnalysisManager;
    private PermissionManager permissionManager;
    private OrgManager orgManager;
    private WfMemberAnalysisDao wfMemberAnalysisDao;
    private WfAnalysisAuthManager wfAnalysisAuthManager;

    public void setWfNodeAnalysisNodeDao(WfNodeAnalysisNodeDao wfNodeAnalysisNodeDao) {
        this.wfNodeAnalysisNodeDao = wfNodeAnalysisNodeDao;
    }

    public void setWfanalysisDetailManager(WfanalysisDetailManager wfanalysisDetailManager) {
        this.wfanalysisDetailManager = wfanalysisDetailManager;
    }

    public void setWorkTimeManager(WorkTimeManager workTimeManager) {
        this.workTimeManager = workTimeManager;
    }

    public void setWfAnalysisDao(WfAnalysisDao wfAnalysisDao) {
        this.wfAnalysisDao = wfAnalysisDao;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setWfMemberAnalysisDao(WfMemberAnalysisDao wfMemberAnalysisDao) {
        this.wfMemberAnalysisDao = wfMemberAnalysisDao;
    }

    public void setWfMemberAnalysisManager(WfMemberAnalysisManager wfMemberAnalysisManager) {
        this.wfMemberAnalysisManager = wfMemberAnalysisManager;
    }

    public void setWfNodeAnalysisManager(WfNodeAnalysisManager wfNodeAnalysisManager) {
        this.wfNodeAnalysisManager = wfNodeAnalysisManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
        this.wfAnalysisAuthManager = wfAnalysisAuthManager;
    }
    /**
     * Exports the same four detail types that findWorkflowDetailData serves. For each type it
     * fetches every row through that method and writes one data row per VO. It then adds two head
     * rows: first a subtitle spanning the column count, then the column titles. The subtitle text
     * is also used as the sheet name. An unrecognised detailType yields a record with only the
     * title set.
     */
    @Override
    public DataRecord findWfDetailExcelData(Map<String, Object> params, User user) throws BusinessException {
        /**
         * 构建excel数据
         */
        DataRecord dataRecord = new DataRecord();
        // One FlipInfo carries the results back. -1 is passed for both paging arguments, and every
        // branch turns off the total count before querying.
        FlipInfo flipInfo = new FlipInfo(-1, -1);
        String detailType = ParamUtil.getString(params, "detailType");
        if ("processflowDetail".equalsIgnoreCase(detailType)) {//流程明细
            flipInfo.setNeedTotal(false);
            // These typed params are built only to read the date range and processEffType for the
            // sheet name. The rows come from findWorkflowDetailData, which builds its own copy
            // from the same map.
            WfQueryParams wfQueryParams = WfAnalysisUtils.getWfQueryParams(params, user);
            List<WorkflowDetailVO> vos = this.findWorkflowDetailData(flipInfo, params, user).getData();
            if (CollectionUtils.isNotEmpty(vos)) {
                for (WorkflowDetailVO vo : vos) {
                    DataRow dataRow = new DataRow();
                    dataRow.addDataCell(vo.getColSubject(), 1);
                    dataRow.addDataCell(vo.getColSender(), 1);
                    dataRow.addDataCell(DateUtil.format(vo.getStartDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    // A null finish date becomes an empty cell rather than being passed to the
                    // formatter.
                    dataRow.addDataCell(vo.getFinishDate() == null ? "" : DateUtil.format(vo.getFinishDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(vo.getRunWorkTimeTxt(), 1);
                    dataRow.addDataCell(vo.getIsOverTime() ? ResourceUtil.getString("wfanalysis.common.true") : ResourceUtil.getString("wfanalysis.common.false"), 1);
                    dataRow.addDataCell(vo.getOverWorkTimeTxt(), 1);
                    dataRecord.addDataRow(dataRow);
                }
            }
            StringBuilder sb = new StringBuilder();
            // Subtitle and sheet name read start-end-label, with both dates written as yyyy_MM_dd.
            // The label key is the processEffType enum name followed by "excel", so each value of
            // that enum needs a matching resource key.
            sb.append(DateUtil.format(wfQueryParams.getStartTime(), "yyyy_MM_dd")).append("-").append(DateUtil.format(wfQueryParams.getEndTime(), "yyyy_MM_dd")).append("-").
                    append(ResourceUtil.getString("wfanalysis.workflowDetail.wf." + wfQueryParams.getProcessEffType().name() + "excel"));

            dataRecord.setSheetName(sb.toString());
            List<DataCell> headsecond = new ArrayList<DataCell>(1);
            DataCell subTitle = new DataCell(sb.toString(), 1);
            // The colspan of 7 matches the seven cells written per row and the seven titles below.
            // Keep all three in step when adding a column.
            subTitle.setColSpan(7);
            headsecond.add(subTitle);
            dataRecord.getDataHeadList().add(headsecond);

            List<DataCell> heads = new ArrayList<DataCell>(7);
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.creater")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.startdate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.finishdate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.runWorkTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.isOverTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.overWorkTime")));
            dataRecord.getDataHeadList().add(heads);

        } else if ("nodeflowDetail".equalsIgnoreCase(detailType)) {//节点明细
            // Rows are read from flipInfo rather than from the return value.
            // findWorkflowDetailData fills and returns the same object.
            flipInfo.setNeedTotal(false);
            //查询数据
            this.findWorkflowDetailData(flipInfo, params, user);

            // The element type is whatever findNfanalysisDetailData stored in the FlipInfo; the
            // assignment here treats it as NodeflowDetailVO.
            List<NodeflowDetailVO> vos = flipInfo.getData();
            if (CollectionUtils.isNotEmpty(vos)) {
                for (NodeflowDetailVO nodeflowDetailVO : vos) {
                    DataRow dataRow = new DataRow();
                    dataRow.addDataCell(nodeflowDetailVO.getTitle(), 1);
                    dataRow.addDataCell(nodeflowDetailVO.getNodeProcesser(), 1);
                    dataRow.addDataCell(nodeflowDetailVO.getReceiveDate() == null ? "" : DateUtil.format(nodeflowDetailVO.getReceiveDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(nodeflowDetailVO.getProcessDate() == null ? "" : DateUtil.format(nodeflowDetailVO.getProcessDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(nodeflowDetailVO.getProcessTimeText(), 1);
                    dataRow.addDataCell(nodeflowDetailVO.getStandardProcessTimeText(), 1);
                    dataRow.addDataCell(nodeflowDetailVO.getIsOverTime() ? ResourceUtil.getString("wfanalysis.common.true") : ResourceUtil.getString("wfanalysis.common.false"), 1);
                    dataRow.addDataCell(nodeflowDetailVO.getOverTimeText(), 1);
                    dataRecord.addDataRow(dataRow);
                }
            }
            // Unlike the process branch, the date range comes from rptYear/rptMonth through
            // RptMonthType. The label key appends the raw processEffType parameter to a different
            // resource prefix.
            Integer rptYear = ParamUtil.getInt(params, "rptYear");
            Integer rptMonth = ParamUtil.getInt(params, "rptMonth");
            Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);//返回日期范围
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtil.format(dates[0], "yyyy_MM_dd")).append("-").append(DateUtil.format(dates[1], "yyyy_MM_dd")).append("-").
                    append(ResourceUtil.getString("wfanalysis.workflowDetail.excel." + params.get("processEffType")));
            dataRecord.setSheetName(sb.toString());
            List<DataCell> headsecond = new ArrayList<DataCell>(1);
            DataCell subTitle = new DataCell(sb.toString(), 1);
            // Eight columns here: the node processor replaces the creator, and receive, process
            // and standard times replace the run-time column.
            subTitle.setColSpan(8);
            headsecond.add(subTitle);
            dataRecord.getDataHeadList().add(headsecond);
            List<DataCell> heads = new ArrayList<DataCell>(8);
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeProcesser")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.receiveDate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processDate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.standardProcessTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.isOverTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.overWorkTime")));
            dataRecord.getDataHeadList().add(heads);
        } else if ("memberflowDetail".equalsIgnoreCase(detailType)) {//成员明细

            flipInfo.setNeedTotal(false);
            //查询数据
            this.findWorkflowDetailData(flipInfo, params, user);

            // The member rows have already been passed through buildMemberflowDetailVO inside
            // findWorkflowDetailData, which fills node name and node permission name from the
            // monthly member statistics.
            List<MemberflowDetailVO> vos = flipInfo.getData();

            if (CollectionUtils.isNotEmpty(vos)) {
                for (MemberflowDetailVO vo : vos) {
                    DataRow dataRow = new DataRow();
                    dataRow.addDataCell(vo.getTitle(), 1);
                    dataRow.addDataCell(vo.getNodeName(), 1);
                    dataRow.addDataCell(vo.getNodeAuth(), 1);
                    dataRow.addDataCell(vo.getReceiveDate() == null ? "" : DateUtil.format(vo.getReceiveDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(vo.getProcessDate() == null ? "" : DateUtil.format(vo.getProcessDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(vo.getProcessTimeText(), 1);
                    dataRow.addDataCell(vo.getStandardProcessTimeText(), 1);
                    dataRow.addDataCell(vo.isOverTime() ? ResourceUtil.getString("wfanalysis.common.true") : ResourceUtil.getString("wfanalysis.common.false"), 1);
                    dataRow.addDataCell(vo.getOverTimeText(), 1);
                    dataRecord.addDataRow(dataRow);
                }
            }
            Integer rptYear = ParamUtil.getInt(params, "rptYear");
            Integer rptMonth = ParamUtil.getInt(params, "rptMonth");
            Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);//返回日期范围
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtil.format(dates[0], "yyyy_MM_dd")).append("-").append(DateUtil.format(dates[1], "yyyy_MM_dd")).append("-").
                    append(ResourceUtil.getString("wfanalysis.workflowDetail.excel." + params.get("processEffType")));
            dataRecord.setSheetName(sb.toString());
            List<DataCell> headsecond = new ArrayList<DataCell>(1);
            DataCell subTitle = new DataCell(sb.toString(), 1);
            // Nine columns: the member export adds node name and node permission after the title.
            subTitle.setColSpan(9);
            headsecond.add(subTitle);
            dataRecord.getDataHeadList().add(headsecond);
            List<DataCell> heads = new ArrayList<DataCell>(9);
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeName")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeAuth")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.receiveDate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processDate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.standardProcessTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.isOverTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.overWorkTime")));
            dataRecord.getDataHeadList().add(heads);

        } else if ("departmentflowDetail".equalsIgnoreCase(detailType)) {//部门明细

            flipInfo.setNeedTotal(false);
            //查询数据
            this.findWorkflowDetailData(flipInfo, params, user);

            // Department detail reuses MemberflowDetailVO and also goes through
            // buildMemberflowDetailVO.
            List<MemberflowDetailVO> vos = flipInfo.getData();

            if (CollectionUtils.isNotEmpty(vos)) {
                for (MemberflowDetailVO vo : vos) {
                    DataRow dataRow = new DataRow();
                    dataRow.addDataCell(vo.getTitle(), 1);
                    dataRow.addDataCell(vo.getNodeName(), 1);
                    dataRow.addDataCell(vo.getNodeAuth(), 1);
                    // The department export adds the node processor column that the member export
                    // leaves out, giving ten columns.
                    dataRow.addDataCell(vo.getNodeProcesser(), 1);
                    dataRow.addDataCell(vo.getReceiveDate() == null ? "" : DateUtil.format(vo.getReceiveDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(vo.getProcessDate() == null ? "" : DateUtil.format(vo.getProcessDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                    dataRow.addDataCell(vo.getProcessTimeText(), 1);
                    dataRow.addDataCell(vo.getStandardProcessTimeText(), 1);
                    dataRow.addDataCell(vo.isOverTime() ? ResourceUtil.getString("wfanalysis.common.true") : ResourceUtil.getString("wfanalysis.common.false"), 1);
                    dataRow.addDataCell(vo.getOverTimeText(), 1);
                    dataRecord.addDataRow(dataRow);
                }
            }
            Integer rptYear = ParamUtil.getInt(params, "rptYear");
            Integer rptMonth = ParamUtil.getInt(params, "rptMonth");
            Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);//返回日期范围
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtil.format(dates[0], "yyyy_MM_dd")).append("-").append(DateUtil.format(dates[1], "yyyy_MM_dd")).append("-").
                    append(ResourceUtil.getString("wfanalysis.workflowDetail.excel." + params.get("processEffType")));
            dataRecord.setSheetName(sb.toString());
            List<DataCell> headsecond = new ArrayList<DataCell>(1);
            DataCell subTitle = new DataCell(sb.toString(), 1);
            // Colspan 10 matches the ten titles below and the ten cells per row above.
            subTitle.setColSpan(10);
            headsecond.add(subTitle);
            dataRecord.getDataHeadList().add(headsecond);
            List<DataCell> heads = new ArrayList<DataCell>(10);
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeName")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeAuth")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeProcesser")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.receiveDate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processDate")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.standardProcessTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.isOverTime")));
            heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.overWorkTime")));
            dataRecord.getDataHeadList().add(heads);
        }
        // The title parameter is set for every detailType, including unrecognised ones, after the
        // branch has filled rows and heads.
        dataRecord.setTitle(ParamUtil.getString(params, "title"));

        return dataRecord;
    }

    /**
     * Builds a histogram of finished items by run time. The largest run time is split into
     * DetailSplitSize slices of splitTime width. A count-only detail query returns one count per
     * slice, and each count becomes its percentage of the finished or overdue-finished total.
     * buildMarkLineData adds the average and, where present, the deadline. The process branch
     * returns null when the statistics row is missing or the type is not endNum/overEndNum; the
     * other branches return an empty VO when there is no data; an unknown detailType returns null.
     */
    @Override
    public WorkflowChartDetailVO getWorkflowDetailChartData(Map<String, Object> params, User currentUser) throws BusinessException {
        // 分析数据，按DetailSplitSize等分，找到最大工时，时间基于标准工时，柱状图
        WorkflowChartDetailVO vo = null;
        //明细类型
        String detailType = ParamUtil.getString(params, "detailType");
        Integer rptYear = ParamUtil.getInt(params, "rptYear");
        Integer rptMonth = ParamUtil.getInt(params, "rptMonth");
        // Working minutes per day for the report year. It sizes the slices in
        // getSplitTimeByMaxRunTime and labels them in buildChartDetailCategory.
        Integer workTime = WfAnalysisUtils.getWorkTimeOfDay(rptYear, currentUser);

        // Both arrays are shared by whichever branch runs. Each branch writes index i for every i
        // below the length of the count row it reads back.
        String[] categoryData = new String[DetailSplitSize];
        Double[] seriesData = new Double[DetailSplitSize];

        if ("processflowDetail".equalsIgnoreCase(detailType)) {//流程分析图表
            Long templateId = ParamUtil.getLong(params, "templateId");
            // accountId stays null for the group range, so getRptWfAnalysis runs without an
            // account filter. Only the account range restricts it to the login account.
            Long accountId = null;
            if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
                accountId = currentUser.getLoginAccount();
            }
            //模板统计数据
            RptWfAnalysis rptWfAnalysis = wfAnalysisDao.getRptWfAnalysis(templateId, rptYear, rptMonth, accountId);
            // valueOf fails when processEffType is absent or is not an exact ProcessEffTable
            // constant name.
            ProcessTableEnums.ProcessEffTable processEffType = ProcessTableEnums.ProcessEffTable.valueOf(ParamUtil.getString(params, "processEffType"));
            //只考虑已办量和超期已办量
            if ((ProcessTableEnums.ProcessEffTable.endNum.equals(processEffType) || ProcessTableEnums.ProcessEffTable.overEndNum.equals(processEffType)) && rptWfAnalysis != null) {
                //通过最大的运行时间计算等分时间
                Integer splitTime = WfAnalysisUtils.getSplitTimeByMaxRunTime(rptWfAnalysis.getMaxRunTime(), workTime, DetailSplitSize);
                WfQueryParams wfQueryParams = WfAnalysisUtils.getWfQueryParams(params, currentUser);
                wfQueryParams.setCountOnly(true);
                Map<String, Object> worktimeMap = Maps.newHashMap();
                // Slice i spans splitTime*i to splitTime*(i+1). With splitTime 480: i=0 puts only
                // maxWorktime0=480; i=1 puts minWorktime1=480 and maxWorktime1=960; and so on up
                // to i=5, which puts only minWorktime5=2400. The map therefore has no lower key
                // for the first slice and no upper key for the last.
                for (int i = 0; i < DetailSplitSize; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    // Any single run-time range is cleared, so the only run-time conditions handed
                    // over are the per-slice ranges in worktimeMap.
                    wfQueryParams.setMinRunWorktime(null);
                    wfQueryParams.setMaxRunWorktime(null);
                    if (i != 0) {
                        worktimeMap.put("minWorktime" + i, minTime);
                    }
                    if (i != DetailSplitSize - 1) {
                        worktimeMap.put("maxWorktime" + i, maxTime);
                    }
                }
                // Keys are written straight into getOtherParams(), so they reach the detail query
                // only if that getter returns the params object's own map.
                Map<String, Object> otherParams = wfQueryParams.getOtherParams();
                otherParams.put("detailSplitSize", DetailSplitSize);
                otherParams.put("worktimeMap", worktimeMap);//搜索条件运行时间备注map
                FlipInfo flipInfo = new FlipInfo(-1, -1);
                //直接查询模板明细数据
                wfanalysisDetailManager.findWfanalysisDetailData(wfQueryParams, flipInfo);

                // The first data row is read as an Object[] of per-slice counts. The loop below
                // runs over its length rather than over DetailSplitSize.
                Object[] chartData = (Object[]) flipInfo.getData().get(0);
                for (int i = 0; i < chartData.length; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    if (ProcessTableEnums.ProcessEffTable.overEndNum.equals(processEffType)) {
                        // Each count becomes its share of the month's finished total, rounded to
                        // one decimal through String.format. For example, 12 of 40 gives 30.0. A
                        // zero total yields 0 instead of a division by zero. overEndNum divides by
                        // the overdue-finished count instead.
                        seriesData[i] = rptWfAnalysis.getFinishOverCaseCount() == 0 ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) rptWfAnalysis.getFinishOverCaseCount()) * 100));
                    } else {
                        seriesData[i] = rptWfAnalysis.getFinishCaseCount() == 0 ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) rptWfAnalysis.getFinishCaseCount()) * 100));
                    }

                    // Labels are built from the same minTime/maxTime pair that produced this
                    // slice's worktimeMap keys, together with the workday length.
                    categoryData[i] = WfAnalysisUtils.buildChartDetailCategory(workTime, minTime, maxTime, splitTime);
                }
                // The template deadline is converted to work time for the login account before it
                // is passed as the deadline value for the mark line.
                Long deadLine = workTimeManager.convert2WorkTime(rptWfAnalysis.getDeadLine(), currentUser.getLoginAccount());
                vo = WfAnalysisUtils.buildMarkLineData(rptWfAnalysis.getAvgRunTime(), deadLine, splitTime, DetailSplitSize, categoryData, seriesData);

            }
        } else if ("nodeflowDetail".equalsIgnoreCase(detailType)) {//节点分析图表
            // The comma-separated templateId parameter is parsed into Longs and stored back as
            // templateIds, and templateId is removed from the caller's map. For example, "11,12"
            // becomes [11, 12]. A non-numeric entry throws NumberFormatException.
            String templateIds = ParamUtil.getString(params, "templateId");
            params.remove("templateId");
            List<Long> tids = new ArrayList<Long>();
            for (String tid : templateIds.split(",")) {
                tids.add(Long.valueOf(tid));
            }
            params.put("templateIds", tids);
            if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
                params.put("orgAccountId", currentUser.getLoginAccount());
            }
            TemplateQueryParams templateQueryParams = new TemplateQueryParams();
            templateQueryParams.setNodeOrgId(ParamUtil.getString(params, "nodeOrgId"));
            templateQueryParams.setNodePolicyId(ParamUtil.getString(params, "nodePolicyId"));
            templateQueryParams.setTemplateIds(tids);
            templateQueryParams.setNodeModuleType(ParamUtil.getInt(params, "nodeModuleType"));
            templateQueryParams.setIncludeChildDepartment(ParamUtil.getInt(params, "includeChildDepartment"));
            templateQueryParams.setNodeOrgType(ParamUtil.getString(params, "nodeOrgType"));
            templateQueryParams.setOrgAccountId(currentUser.getLoginAccount());
            templateQueryParams.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
            templateQueryParams.setRptYear(ParamUtil.getInt(params, "rptYear"));
            // The node activity/template pairs that match the node filters scope the NfQueryParams
            // built on the next line, and through it both the aggregate and the per-slice counts.
            List<Map<String, Object>> nodeActivityIdTemplateIdList = wfNodeAnalysisNodeDao.findNodeActivityIdTemplateIds(templateQueryParams);
            NfQueryParams nfQueryParams = WfAnalysisUtils.getNfQueryParams(params, currentUser, nodeActivityIdTemplateIdList);
            nfQueryParams.setCountOnly(true);
            List<Map<String, Object>> datas = wfAnalysisDao.getWfNodeDetailChartData(params, nfQueryParams);
            // A missing first row or a null maxRunTime returns an empty VO, because no slice width
            // can be derived.
            if (CollectionUtils.isNotEmpty(datas) && datas.get(0).get("maxRunTime") != null) {
                Map<String, Object> data = datas.get(0);
                //通过最大的运行时间计算等分时间
                Integer splitTime = WfAnalysisUtils.getSplitTimeByMaxRunTime((Long) data.get("maxRunTime"), workTime, DetailSplitSize);
                Map<String, Object> worktimeMap = Maps.newHashMap();//运行时间备注map
                for (int i = 0; i < DetailSplitSize; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    if (i != 0) {
                        worktimeMap.put("minWorktime" + i, minTime);
                    }
                    if (i != DetailSplitSize - 1) {
                        worktimeMap.put("maxWorktime" + i, maxTime);
                    }
                }
                Map<String, Object> otherParams = nfQueryParams.getOtherParams();
                otherParams.put("detailSplitSize", DetailSplitSize);
                otherParams.put("worktimeMap", worktimeMap);//搜索条件运行时间备注map
                FlipInfo flipInfo = new FlipInfo(-1, -1);
                //直接查询模板明细数据
                wfanalysisDetailManager.findNfanalysisDetailData(nfQueryParams, flipInfo);
                Object[] chartData = (Object[]) flipInfo.getData().get(0);
                for (int i = 0; i < chartData.length; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    // nodeOverProcess selects the overdue-finished denominator; every other
                    // processEffType divides by finishCaseCount.
                    if (nfQueryParams.getProcessEffType().equals(WfAnalysisConstants.ProcessEffType.nodeOverProcess)) {
                        Long finishOverCaseCount = (Long) data.get("finishOverCaseCount");
                        seriesData[i] = finishOverCaseCount == 0 ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishOverCaseCount) * 100));
                    } else {
                        Long finishCaseCount = (Long) data.get("finishCaseCount");
                        seriesData[i] = finishCaseCount == 0 ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishCaseCount) * 100));
                    }
                    categoryData[i] = WfAnalysisUtils.buildChartDetailCategory(workTime, minTime, maxTime, splitTime);
                }
                Double avgRunTime = (Double) data.get("avgRunTime");
                //没有标准工时也显示
                vo = WfAnalysisUtils.buildMarkLineData(avgRunTime.longValue(), null, splitTime, DetailSplitSize, categoryData, seriesData);
            } else {
                vo = new WorkflowChartDetailVO();
            }
        } else if ("memberflowDetail".equalsIgnoreCase(detailType)) {//成员分析图表

            // Member charts take their template ids from MfQueryParams and expose them to the
            // aggregate DAO query under LongtemplateIds. orgAccountId is added only for the
            // account range.
            MfQueryParams queryParams = WfAnalysisUtils.getMfQueryParams(params, currentUser);
            queryParams.setCountOnly(true);
            params.put("LongtemplateIds", queryParams.getTemplateIds());
            if (WfAnalysisConstants.TemplateRange.account.name().equals(queryParams.getSearchRange())) {
                params.put("orgAccountId", currentUser.getLoginAccount());
            }
            List<Map<String, Object>> datas = wfAnalysisDao.getMfNodeDetailChartData(params);
            if (CollectionUtils.isNotEmpty(datas) && datas.get(0).get("maxRunTime") != null) {
                Map<String, Object> data = datas.get(0);
                Map<String, Object> worktimeMap = Maps.newHashMap();//运行时间备注map
                //通过最大的运行时间计算等分时间
                Integer splitTime = WfAnalysisUtils.getSplitTimeByMaxRunTime((Long) data.get("maxRunTime"), workTime, DetailSplitSize);
                for (int i = 0; i < DetailSplitSize; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    if (i != 0) {
                        worktimeMap.put("minWorktime" + i, minTime);
                    }
                    if (i != DetailSplitSize - 1) {
                        worktimeMap.put("maxWorktime" + i, maxTime);
                    }
                }
                Map<String, Object> otherParams = queryParams.getOtherParams();
                otherParams.put("detailSplitSize", DetailSplitSize);
                otherParams.put("worktimeMap", worktimeMap);//搜索条件运行时间备注map
                FlipInfo flipInfo = new FlipInfo(-1, -1);
                //直接查询模板明细数据
                wfanalysisDetailManager.findMfanalysisDetailData(queryParams, flipInfo);
                Object[] chartData = (Object[]) flipInfo.getData().get(0);
                for (int i = 0; i < chartData.length; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    if (queryParams.getProcessEffType().equals(WfAnalysisConstants.ProcessEffType.mbOverProcess)) {
                        Long finishOverCaseCount = (Long) data.get("finishOverCaseCount");
                        seriesData[i] = finishOverCaseCount == 0 ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishOverCaseCount) * 100));
                    } else {
                        Long finishCaseCount = (Long) data.get("finishCaseCount");
                        seriesData[i] = finishCaseCount == 0 ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishCaseCount) * 100));
                    }
                    categoryData[i] = WfAnalysisUtils.buildChartDetailCategory(workTime, minTime, maxTime, splitTime);
                }
                Double avgRunTime = (Double) data.get("avgRunTime");
                // deadlineTime may be absent; null is then passed through. Otherwise it is
                // truncated like avgRunTime.
                Double deadlineTime = (Double) data.get("deadlineTime");
                vo = WfAnalysisUtils.buildMarkLineData(avgRunTime.longValue(), deadlineTime == null ? null : deadlineTime.longValue(), splitTime, DetailSplitSize, categoryData, seriesData);
            } else {
                vo = new WorkflowChartDetailVO();
            }

        } else if ("departmentflowDetail".equalsIgnoreCase(detailType)) {//部门分析图表

            // Uses the same slicing as the member branch. Additionally, nodeAccountId is added for
            // the accountProcess node type, and member ids resolved from the parameters are set on
            // the query before the aggregate is read.
            DfQueryParams queryParams = WfAnalysisUtils.getDfQueryParams(params, currentUser);
            queryParams.setCountOnly(true);
            params.put("LongtemplateIds", queryParams.getTemplateIds());
            if ("accountProcess".equals(ParamUtil.getString(params, "nodeOrgType"))) {
                params.put("nodeAccountId", ParamUtil.getLong(params, "accountId"));
            }
            if (WfAnalysisConstants.TemplateRange.account.name().equals(queryParams.getSearchRange())) {
                params.put("orgAccountId", currentUser.getLoginAccount());
            }
            // findMemberIdsByParams sees the map after nodeAccountId and orgAccountId have been
            // added, so those additions must stay above this call.
            queryParams.setMemberIds(wfAnalysisDao.findMemberIdsByParams(params));
            List<Map<String, Object>> datas = wfAnalysisDao.getMfNodeDetailChartData(params);

            if (CollectionUtils.isNotEmpty(datas) && datas.get(0).get("maxRunTime") != null) {
                Map<String, Object> data = datas.get(0);
                //通过最大的运行时间计算等分时间
                Integer splitTime = WfAnalysisUtils.getSplitTimeByMaxRunTime((Long) data.get("maxRunTime"), workTime, DetailSplitSize);
                Map<String, Object> worktimeMap = Maps.newHashMap();//运行时间备注map
                for (int i = 0; i < DetailSplitSize; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    queryParams.setMinRunWorktime(null);
                    queryParams.setMaxRunWorktime(null);

                    if (i != 0) {
                        worktimeMap.put("minWorktime" + i, minTime);
                    }
                    if (i != DetailSplitSize - 1) {
                        worktimeMap.put("maxWorktime" + i, maxTime);
                    }
                }
                Map<String, Object> otherParams = queryParams.getOtherParams();
                otherParams.put("detailSplitSize", DetailSplitSize);
                otherParams.put("worktimeMap", worktimeMap);//搜索条件运行时间备注map
                FlipInfo flipInfo = new FlipInfo(-1, -1);
                //直接查询模板明细数据
                wfanalysisDetailManager.findDfanalysisDetailData(queryParams, flipInfo);

                Object[] chartData = (Object[]) flipInfo.getData().get(0);
                for (int i = 0; i < chartData.length; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    if (queryParams.getProcessEffType().equals(WfAnalysisConstants.ProcessEffType.dpOverProcess)) {
                        Long finishOverCaseCount = (Long) data.get("finishOverCaseCount");
                        // Same share computation as the other branches: the slice count over the
                        // overdue-finished or finished total, with 0 for an empty total.
                        seriesData[i] = 0l == finishOverCaseCount ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishOverCaseCount) * 100));
                    } else {
                        Long finishCaseCount = (Long) data.get("finishCaseCount");
                        seriesData[i] = 0l == finishCaseCount ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishCaseCount) * 100));
                    }
                    categoryData[i] = WfAnalysisUtils.buildChartDetailCategory(workTime, minTime, maxTime, splitTime);
                }
                Double avgRunTime = (Double) data.get("avgRunTime");
                Double deadlineTime = (Double) data.get("deadlineTime");

                vo = WfAnalysisUtils.buildMarkLineData(avgRunTime.longValue(), deadlineTime == null ? null : deadlineTime.longValue(), splitTime, DetailSplitSize, categoryData, seriesData);
            } else {
                vo = new WorkflowChartDetailVO();
            }

        } else if ("accountflowDetail".equalsIgnoreCase(detailType)) {//交换单位分析图表

            // For the account range, orgAccountId is the first entry of the query's own account
            // ids rather than the login account. For the group range, the account ids are replaced
            // with those found by findAccountIdsByParams.
            AfQueryParams aueryParams = WfAnalysisUtils.getAfQueryParams(params, currentUser);
            aueryParams.setCountOnly(true);
            params.put("LongtemplateIds", aueryParams.getTemplateIds());
            // nodeAccountId is always taken from accountId here, whereas the department branch
            // sets it only for the accountProcess node type.
            params.put("nodeAccountId", ParamUtil.getLong(params, "accountId"));
            if (WfAnalysisConstants.TemplateRange.account.name().equals(aueryParams.getSearchRange())) {
                params.put("orgAccountId", aueryParams.getAccountIds().get(0));
            }
            aueryParams.setMemberIds(wfAnalysisDao.findMemberIdsByParams(params));
            List<Long> orgAccountIds = new ArrayList<Long>();
            if (WfAnalysisConstants.TemplateRange.group.name().equals(aueryParams.getSearchRange())) {
                orgAccountIds.addAll(wfAnalysisDao.findAccountIdsByParams(params));
                aueryParams.setAccountIds(orgAccountIds);
            }

            List<Map<String, Object>> datas = wfAnalysisDao.getMfNodeDetailChartData(params);

            if (CollectionUtils.isNotEmpty(datas) && datas.get(0).get("maxRunTime") != null) {
                Map<String, Object> data = datas.get(0);
                //通过最大的运行时间计算等分时间
                Integer splitTime = WfAnalysisUtils.getSplitTimeByMaxRunTime((Long) data.get("maxRunTime"), workTime, DetailSplitSize);
                Map<String, Object> worktimeMap = Maps.newHashMap();//运行时间备注map
                for (int i = 0; i < DetailSplitSize; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);

                    if (i != 0) {
                        worktimeMap.put("minWorktime" + i, minTime);
                    }
                    if (i != DetailSplitSize - 1) {
                        worktimeMap.put("maxWorktime" + i, maxTime);
                    }
                }
                Map<String, Object> otherParams = aueryParams.getOtherParams();
                otherParams.put("detailSplitSize", DetailSplitSize);
                otherParams.put("worktimeMap", worktimeMap);//搜索条件运行时间备注map
                FlipInfo flipInfo = new FlipInfo(-1, -1);
                //直接查询模板明细数据
                wfanalysisDetailManager.findAfanalysisDetailData(aueryParams, flipInfo);

                Object[] chartData = (Object[]) flipInfo.getData().get(0);
                for (int i = 0; i < chartData.length; i++) {
                    Long minTime = splitTime.longValue() * i;
                    Long maxTime = splitTime.longValue() * (i + 1);
                    if (aueryParams.getProcessEffType().equals(WfAnalysisConstants.ProcessEffType.dpOverProcess)) {
                        Long finishOverCaseCount = (Long) data.get("finishOverCaseCount");
                        seriesData[i] = 0l == finishOverCaseCount ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishOverCaseCount) * 100));
                    } else {
                        Long finishCaseCount = (Long) data.get("finishCaseCount");
                        seriesData[i] = 0l == finishCaseCount ? 0 : Double.parseDouble(String.format("%.1f", (Integer.valueOf(chartData[i].toString()) / (double) finishCaseCount) * 100));
                    }
                    // Category labels follow the same slice bounds as the counts, so index i of
                    // both arrays describes the same range.
                    categoryData[i] = WfAnalysisUtils.buildChartDetailCategory(workTime, minTime, maxTime, splitTime);
                }
                Double avgRunTime = (Double) data.get("avgRunTime");
                Double deadlineTime = (Double) data.get("deadlineTime");

                vo = WfAnalysisUtils.buildMarkLineData(avgRunTime.longValue(), deadlineTime == null ? null : deadlineTime.longValue(), splitTime, DetailSplitSize, categoryData, seriesData);
            } else {
                vo = new WorkflowChartDetailVO();
            }

        }

        // Null for a process chart without usable statistics or for an unknown detailType, so
        // callers must handle a null result.
        return vo;
    }

    /**
     * Assembles the dashboard. First come the headline counts and the average run time split into
     * working days, hours and minutes. Then come four overdue-ratio lists and four
     * average-run-time lists, for node, department, member and account. convertRatio and
     * convertRuntime filter and label the rows in place. The largest average run time sets
     * baseRuntimeNum, and remainLevel pads the paired lists to equal length.
     */
    @Override
    public WfOverviewVO findWfOverviewData(WfAnalysisParam param) throws BusinessException {
        WfOverviewVO vo = new WfOverviewVO();
        // With no template ids, the empty VO is returned before any DAO call.
        if(CollectionUtils.isEmpty(param.getTemplateId2ListLong())){
            return vo;
        }
        Map<String, Object> overviewTop = wfAnalysisDao.findWfAnalysis4Overview(param);
        if (overviewTop != null && !overviewTop.isEmpty()) {
            // 发起
            vo.setCreateCaseCount(ParamUtil.getLong(overviewTop, "createCaseCount", 0l));
            // 流程已办
            vo.setFinishCaseCount(ParamUtil.getLong(overviewTop, "finishCaseCount", 0l));
            // 流程超期率
            String finishOverCaseRatio = WfAnalysisUtils.percentFormat(ParamUtil.getString(overviewTop, "finishOverCaseRatio", "0.0"));
            vo.setFinishOverCaseRatioDisplay(finishOverCaseRatio);
            // The average is rounded to whole minutes before splitting. For example, 1000.4
            // becomes 1000, which with a 480-minute workday gives 2 days, 0 hours and 40 minutes.
            // A value of 0 or less leaves the day, hour and minute fields unset.
            Long avgRunTime = Math.round(ParamUtil.getDouble(overviewTop, "avgRunTime", 0.0, false));
            if (avgRunTime > 0) {
                Long[] dates = this.convertMinute2Time(avgRunTime, true, param.getUser(), workTimeManager);
                //天
                vo.setAvgRunTimeDay(dates[0]);
                //小时
                vo.setAvgRunTimeHour(dates[1]);
                //分钟
                vo.setAvgRunTimeMinute(dates[2]);
            }
        }

        //超期率
        //节点 - 节点
        List<Map<String, Object>> nodeRatio = wfAnalysisDao.findNodeOverDoneRatio(param, 3, true);
        if (CollectionUtils.isNotEmpty(nodeRatio)) {
            this.convertRatio(param, nodeRatio, null, null, null);
            vo.getNodeRatio().addAll(nodeRatio);
        }
        //节点 - 部门
        List<Map<String, Object>> deptRatio = wfAnalysisDao.findDeptOverDoneRatio(param, 3, true);
        if (CollectionUtils.isNotEmpty(deptRatio)) {
            // Department rows are labelled through nodeDepartmentId/nodeDepartmentName;
            // setDeptAccountName then overwrites subject.
            this.convertRatio(param, deptRatio, "nodeDepartmentId", "nodeDepartmentName", OrgConstants.ORGENT_TYPE.Department.name());
            vo.getDeptRatio().addAll(deptRatio);
        }
        //节点 - 个人
        List<Map<String, Object>> memberRatio = wfAnalysisDao.findMemberOverDoneRatio(param, 3, true);
        if (CollectionUtils.isNotEmpty(memberRatio)) {
            this.convertRatio(param, memberRatio, "nodeMemberId", "nodeMemberName", OrgConstants.ORGENT_TYPE.Member.name());
            vo.getMemberRatio().addAll(memberRatio);
        }
        //节点 - 单位
        List<Map<String, Object>> accountRatio = wfAnalysisDao.findAccountOverDoneRatio(param, 3, true);
        if (CollectionUtils.isNotEmpty(accountRatio)) {
            // Account rows pass no id or name keys, but the Account type makes setAccountName
            // build their subject.
            this.convertRatio(param, accountRatio, null, null, OrgConstants.ORGENT_TYPE.Account.name());
            vo.getAccountRatio().addAll(accountRatio);
        }

        //平均运行时长
        Long maxRuntime = 0L;
        //节点 - 节点
        List<Map<String, Object>> nodeRuntime = wfAnalysisDao.findNodeRunTime(param, 3, true);
        if (CollectionUtils.isNotEmpty(nodeRuntime)) {
            maxRuntime = this.convertRuntime(param, maxRuntime, nodeRuntime, null, null, null);
            vo.getNodeRuntime().addAll(nodeRuntime);
        }
        //节点 - 部门
        List<Map<String, Object>> deptRuntime = wfAnalysisDao.findDeptRunTime(param, 3, true);
        if (CollectionUtils.isNotEmpty(deptRuntime)) {
            maxRuntime = this.convertRuntime(param, maxRuntime, deptRuntime, "nodeDepartmentId", "nodeDepartmentName", OrgConstants.ORGENT_TYPE.Department.name());
            vo.getDeptRuntime().addAll(deptRuntime);
        }
        //节点 - 个人
        List<Map<String, Object>> memberRuntime = wfAnalysisDao.findMemberRunTime(param, 3, true);
        if (CollectionUtils.isNotEmpty(memberRuntime)) {
            maxRuntime = this.convertRuntime(param, maxRuntime, memberRuntime, "nodeMemberId", "nodeMemberName", OrgConstants.ORGENT_TYPE.Member.name());
            vo.getMemberRuntime().addAll(memberRuntime);
        }
        //节点 - 单位
        List<Map<String, Object>> accountrRuntime = wfAnalysisDao.findAccountRunTime(param, 3, true);
        if (CollectionUtils.isNotEmpty(accountrRuntime)) {
            maxRuntime = this.convertRuntime(param, maxRuntime, accountrRuntime, null, null, OrgConstants.ORGENT_TYPE.Account.name());
            vo.getAccountRuntime().addAll(accountrRuntime);
        }

        //以最大用时除以100作为比例基数
        if (maxRuntime > 0) {
            BigDecimal b1 = new BigDecimal(maxRuntime);
            BigDecimal b2 = new BigDecimal(100);
            double baseRuntimeNum = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            vo.setBaseRuntimeNum(baseRuntimeNum);
        }

        // Padding makes each ratio list and its runtime list the same length. The account lists
        // are not padded.
        remainLevel(vo.getNodeRatio(), vo.getNodeRuntime());
        remainLevel(vo.getDeptRatio(), vo.getDeptRuntime());
        remainLevel(vo.getMemberRatio(), vo.getMemberRuntime());

        return vo;

    }

    /**
     * Splits minutes into {days, hours, minutes}. With isWork set, a day is the account's working
     * minutes for the current calendar year: 1000 minutes at 480 per day gives {2, 0, 40}. Without
     * it, a 1440-minute day gives {0, 16, 40}. Null or zero input, or a failed or zero workday
     * lookup, returns {0, 0, 0} instead of dividing by zero.
     */
    private Long[] convertMinute2Time(Long minutes, Boolean isWork, User user, WorkTimeManager workTimeManager) {
        if (minutes == null || minutes == 0) {
            return new Long[]{0l, 0l, 0l};
        }
        int dayH = 1440;
        int workTime = 0;
        if (isWork) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // The work-time exception is logged and swallowed. workTime then stays 0, and the zero
            // check below returns the empty result.
            try {
                workTime = workTimeManager.getEachDayWorkTime(year, user.getLoginAccount());
            } catch (WorkTimeSetExecption e) {
                LOG.error("", e);
            }
            if (workTime == 0) {
                return new Long[]{0l, 0l, 0l};
            }
            dayH = workTime;
        }
        long m = (long) minutes;
        final long day = m / dayH;
        m = m % dayH;
        final long hour = (m / 60);
        final long minute = (m % 60);
        return new Long[]{day, hour, minute};
    }

    /**
     * Pads the shorter list with empty maps until both lists are the same size. Two empty lists
     * get one empty map each, so paired tables always show at least one row. For example, sizes 2
     * and 5 add three maps to the first list.
     */
    private void remainLevel(List<Map<String, Object>> listA, List<Map<String, Object>> listB) {
        if (listA.size() > listB.size()) {
            for (int sub = listA.size() - listB.size(); sub != 0; sub--) {
                listB.add(new HashMap<String, Object>());
            }
        } else if (listB.size() > listA.size()) {
            for (int sub = listB.size() - listA.size(); sub != 0; sub--) {
                listA.add(new HashMap<String, Object>());
            }
        } else if (listA.size() == 0 && listB.size() == 0) {
            listB.add(new HashMap<String, Object>());
            listA.add(new HashMap<String, Object>());
        }
    }

    /**
     * Filters and labels runtime rows in place. A row whose avgRunTime truncates to 0, for example
     * 0.9, is removed through the iterator. Every other row gets avgRunTime stored back as a Long,
     * a subject label and, for members, a display name. Returns the larger of the incoming
     * maxRuntime and every kept row's average.
     */
    private Long convertRuntime(WfAnalysisParam param, Long maxRuntime, List<Map<String, Object>> list, String orgIdKey, String orgNameKey, String orgType) throws BusinessException {
        Iterator<Map<String, Object>> iterator = list.iterator();
        String avgRunTimeStr = "avgRunTime";
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            Long avgRunTime = ParamUtil.getDouble(map, avgRunTimeStr, 0.0, false).longValue();
            if (avgRunTime > 0) {
                if (avgRunTime > maxRuntime) {
                    maxRuntime = avgRunTime;
                }
                // Every kept row first gets the node subject. The type-specific setters below then
                // overwrite subject for department, member and account lists.
                this.setNodeAccountName(map);
                if (OrgConstants.ORGENT_TYPE.Department.name().equals(orgType)) {
                    this.setDeptAccountName(map);
                }
                if (OrgConstants.ORGENT_TYPE.Member.name().equals(orgType)) {
                    this.setMemAccountName(map);
                }
                if(OrgConstants.ORGENT_TYPE.Account.name().equals(orgType)){
                    this.setAccountName(map);
                }
                map.put(avgRunTimeStr, avgRunTime);
                // When an id key is given, the name key is stored back as its string value.
                // orgIdKey itself is only tested for blankness.
                if (StringUtils.isNotBlank(orgIdKey)) {
                    map.put(orgNameKey, ParamUtil.getString(map, orgNameKey));
                }
                // For member rows, nodeMemberName becomes the showOrgEntities text followed by
                // getMemberNameDisplay. A BusinessException from the lookup is logged, and the
                // name from the DAO is kept.
                if ("Member".equals(orgType)) {
                    Long memberId = ParamUtil.getLong(map, "nodeMemberId");
                    try {
                        V3xOrgMember member = orgManager.getMemberById(memberId);
                        String displayName=Functions.showOrgEntities(memberId.toString(), "Member", ",")+WfAnalysisUtils.getMemberNameDisplay(member);
                        map.put("nodeMemberName", displayName);
                    } catch (BusinessException e) {
                        LOG.error("获取人员数据异常：" + memberId, e);
                    }
                }
            } else {
                iterator.remove();
            }
        }
        return maxRuntime;
    }

    /**
     * Sets subject to accountName followed by the short name of the accountId account in
     * parentheses. When accountName is blank, subject is an empty string and the account is not
     * looked up.
     */
    private void setAccountName(Map<String, Object> map) throws BusinessException {
        Long nodeOrgId = ParamUtil.getLong(map, "accountId");
        String accountName= ParamUtil.getString(map,"accountName");
        StringBuilder subject = new StringBuilder();
        if (StringUtils.isNotBlank(accountName)) {
            subject.append(accountName);
            subject.append("(").append(orgManager.getAccountById(nodeOrgId).getShortName()).append(")");
        }
        map.put("subject",subject.toString());
    }

    /**
     * Works like convertRuntime for the ratio lists. It formats overDoneRatio with percentFormat
     * and keeps a row only when the formatted text sorts after "0%" in String order, so a row
     * formatting to exactly "0%" is removed. Kept rows get the formatted ratio written back plus
     * the same subject and member-name decoration.
     */
    private void convertRatio(WfAnalysisParam param, List<Map<String, Object>> deptRatio, String orgIdKey, String orgNameKey, String orgType) throws NumberFormatException, BusinessException {
        Iterator<Map<String, Object>> iterator = deptRatio.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            String overDoneRatio = WfAnalysisUtils.percentFormat(ParamUtil.getString(map, "overDoneRatio", "0.0"));
            if ("0%".compareTo(overDoneRatio) < 0) {
                map.put("overDoneRatio", overDoneRatio);
                this.setNodeAccountName(map);
                if (OrgConstants.ORGENT_TYPE.Department.name().equals(orgType)) {
                    this.setDeptAccountName(map);
                }
                if (OrgConstants.ORGENT_TYPE.Member.name().equals(orgType)) {
                    this.setMemAccountName(map);
                }
                if(OrgConstants.ORGENT_TYPE.Account.name().equals(orgType)){
                    this.setAccountName(map);
                }
                if (StringUtils.isNotBlank(orgIdKey)) {
                    map.put(orgNameKey, ParamUtil.getString(map, orgNameKey));
                }
                if ("Member".equals(orgType)) {
                    Long memberId = ParamUtil.getLong(map, "nodeMemberId");
                    try {
                        V3xOrgMember member = orgManager.getMemberById(memberId);
                        String displayName=Functions.showOrgEntities(memberId.toString(), "Member", ",")+WfAnalysisUtils.getMemberNameDisplay(member);
                        map.put("nodeMemberName", displayName);
                    } catch (BusinessException e) {
                        LOG.error("获取人员数据异常：" + memberId, e);
                    }
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * subject becomes the showOrgEntities rendering of the nodeMemberId value as a Member.
     */
    private void setMemAccountName(Map<String, Object> map) throws BusinessException {
        String subject=ParamUtil.getString(map,"nodeMemberName");
        subject=	Functions.showOrgEntities(ParamUtil.getString(map,"nodeMemberId"), "Member", ",");
        map.put("subject",subject);
    }

    /**
     * subject becomes the showOrgEntities rendering of the nodeDepartmentId value as a Department.
     */
    private void setDeptAccountName(Map<String, Object> map) throws BusinessException {
        String subject=ParamUtil.getString(map,"nodeDepartmentName");
        subject=	Functions.showOrgEntities(ParamUtil.getString(map,"nodeDepartmentId"), "Department", ",");
        map.put("subject",subject);
    }

    /**
     * Builds subject as nodeOrgName-nodePolicyName. The policy name resolved through
     * permissionManager is used instead when nodePolicyId is set and the lookup returns text. When
     * the node's organisation entity belongs to an account other than the login account, that
     * account's short name is appended in parentheses, as in "Dept-Review(Short)".
     */
    private void setNodeAccountName(Map<String, Object> map) throws BusinessException {
        String nodeId = ParamUtil.getString(map, "nodeOrgId");
        String nodeOrgType = ParamUtil.getString(map, "nodeOrgType");
        String nodeOrgName = ParamUtil.getString(map, "nodeOrgName");
        String nodePolicyName = ParamUtil.getString(map, "nodePolicyName");

        String nodePolicyId = ParamUtil.getString(map, "nodePolicyId");
        if (StringUtils.isNotEmpty(nodePolicyId)) {
            Long nodeAccountId = ParamUtil.getLong(map, "orgAccountId");
            int moduleType = ParamUtil.getInt(map, "nodeModuleType");
            String policyName = WfAnalysisUtils.getNodePolicyName(permissionManager, nodePolicyId, nodeAccountId, moduleType);
            if (StringUtils.isNotEmpty(policyName)) {
                nodePolicyName = policyName;
            }
        }

        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        StringBuilder subject = new StringBuilder(20);
        subject.append(nodeOrgName).append("-").append(nodePolicyName);
        // 节点所属单位与当前单位不同时，追加所属单位简称
        if ("user".equals(nodeOrgType)) {
            V3xOrgMember mem = orgManager.getMemberById(Long.valueOf(nodeId));
            if (mem != null && !accountId.equals(mem.getOrgAccountId())) {
                subject.append("(").append(orgManager.getAccountById(mem.getOrgAccountId()).getShortName()).append(")");
            }
        }

        if (OrgConstants.ORGENT_TYPE.Department.name().equals(nodeOrgType)) {
            V3xOrgDepartment dept = orgManager.getDepartmentById(Long.valueOf(nodeId));
            if (dept != null && !accountId.equals(dept.getOrgAccountId())) {
                subject.append("(").append(orgManager.getAccountById(dept.getOrgAccountId()).getShortName()).append(")");
            }
        }
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(nodeOrgType)) {
            V3xOrgAccount account = orgManager.getAccountById(Long.valueOf(nodeId));
            // For Account nodes the id is the account itself, so it is compared with the login
            // account directly and its own short name is appended.
            if (account != null && !accountId.equals(Long.valueOf(nodeId))) {
                subject.append("(").append(account.getShortName()).append(")");
            }
        }
        if (OrgConstants.ORGENT_TYPE.Level.name().equals(nodeOrgType)) {
            V3xOrgLevel level = orgManager.getLevelById(Long.valueOf(nodeId));
            if (level != null && !accountId.equals(level.getOrgAccountId())) {
                subject.append("(").append(orgManager.getAccountById(level.getOrgAccountId()).getShortName()).append(")");
            }
        }
        if (OrgConstants.ORGENT_TYPE.Post.name().equals(nodeOrgType)) {
            V3xOrgPost post = orgManager.getPostById(Long.valueOf(nodeId));
            if (post != null && !accountId.equals(post.getOrgAccountId())) {
                subject.append("(").append(orgManager.getAccountById(post.getOrgAccountId()).getShortName()).append(")");
            }
        }

        // Department_Post ids hold two parts joined by "_", and the post id is the second part:
        // "10_20" looks up post 20.
        if (OrgConstants.ORGENT_TYPE.Department_Post.name().equals(nodeOrgType)) {
            V3xOrgPost post = orgManager.getPostById(Long.valueOf(nodeId.split("_")[1]));

            if (post != null && !accountId.equals(post.getOrgAccountId())) {
                subject.append("(").append(orgManager.getAccountById(post.getOrgAccountId()).getShortName()).append(")");
            }
        }
        if (OrgConstants.ORGENT_TYPE.Team.name().equals(nodeOrgType)) {
            V3xOrgTeam team = orgManager.getTeamById(Long.valueOf(nodeId));
            if (team != null && !accountId.equals(team.getOrgAccountId())) {
                subject.append("(").append(orgManager.getAccountById(team.getOrgAccountId()).getShortName()).append(")");
            }
        }
        // subject is stored as the StringBuilder itself, not as a String.
        map.put("subject",subject);
    }

    /**
     * Dispatches on detailType to the detail manager's query for that level and fills fi with the
     * page of rows. An unknown detailType leaves fi untouched. Several branches add derived keys
     * to the caller's params before building typed params. The member, department and account
     * branches then pass the rows through buildMemberflowDetailVO before storing them as fi's
     * data.
     */
    @Override
    public FlipInfo findWorkflowDetailData(FlipInfo fi, Map<String, Object> params, User user) throws BusinessException {

        String detailType = ParamUtil.getString(params, "detailType");

        if ("processflowDetail".equalsIgnoreCase(detailType)) {//流程明细
            wfanalysisDetailManager.findWfanalysisDetailData(WfAnalysisUtils.getWfQueryParams(params, user), fi);
        } else if ("nodeflowDetail".equalsIgnoreCase(detailType)) {//节点明细
            List<Long> tids = new ArrayList<Long>();
            // Same parsing as the chart path: "11,12" becomes [11, 12] under templateIds, and
            // templateId is removed from params.
            for (String tid : ParamUtil.getString(params, "templateId").split(",")) {
                tids.add(Long.valueOf(tid));
            }
            params.remove("templateId");
            params.put("templateIds", tids);
            if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
                params.put("orgAccountId", user.getLoginAccount());
            }
            TemplateQueryParams templateQueryParams = new TemplateQueryParams();
            templateQueryParams.setNodeOrgId(ParamUtil.getString(params, "nodeOrgId"));
            templateQueryParams.setNodePolicyId(ParamUtil.getString(params, "nodePolicyId"));
            templateQueryParams.setTemplateIds(tids);
            templateQueryParams.setNodeModuleType(ParamUtil.getInt(params, "nodeModuleType"));
            templateQueryParams.setIncludeChildDepartment(ParamUtil.getInt(params, "includeChildDepartment"));
            templateQueryParams.setNodeOrgType(ParamUtil.getString(params, "nodeOrgType"));
            templateQueryParams.setOrgAccountId(user.getLoginAccount());
            templateQueryParams.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
            templateQueryParams.setRptYear(ParamUtil.getInt(params, "rptYear"));
            // Unlike the chart path, the search range is also passed to the node activity lookup
            // here.
            templateQueryParams.setSearchRange(ParamUtil.getString(params, "searchRange"));
            List<Map<String, Object>> nodeActivityIdTemplateIdList = wfNodeAnalysisNodeDao.findNodeActivityIdTemplateIds(templateQueryParams);
            NfQueryParams nfQueryParams = WfAnalysisUtils.getNfQueryParams(params, user, nodeActivityIdTemplateIdList);
            wfanalysisDetailManager.findNfanalysisDetailData(nfQueryParams, fi);
            // FlipInfo中保存nodeActivityIdTemplateIdList
            Map<String, Object> fp = Maps.newHashMap();
            fp.put("nodeActivityIdTemplateIdList", nodeActivityIdTemplateIdList);
            fi.setParams(fp);
        } else if ("memberflowDetail".equalsIgnoreCase(detailType)) {//成员分析
            MfQueryParams mfQueryParams = WfAnalysisUtils.getMfQueryParams(params, user);
            List<MemberflowDetailVO> vos = wfanalysisDetailManager.findMfanalysisDetailData(mfQueryParams, fi);
            fi.setData(buildMemberflowDetailVO(vos, user, params));
        } else if ("departmentflowDetail".equalsIgnoreCase(detailType)) {//部门分析
            DfQueryParams dfQueryParams = WfAnalysisUtils.getDfQueryParams(params, user);
            params.put("LongtemplateIds", dfQueryParams.getTemplateIds());
            Long accountId = user.getLoginAccount();
            if ("accountProcess".equals(ParamUtil.getString(params, "nodeOrgType"))) {
                params.put("nodeAccountId", ParamUtil.getLong(params, "accountId"));
            }
            if (WfAnalysisConstants.TemplateRange.account.name().equals(dfQueryParams.getSearchRange())) {
                params.put("orgAccountId", accountId);
            }
            // Member ids are resolved after LongtemplateIds, nodeAccountId and orgAccountId are in
            // params, so those puts must stay above this call.
            dfQueryParams.setMemberIds(wfAnalysisDao.findMemberIdsByParams(params));
            List<Long> orgAccountIds = new ArrayList<Long>();
            if (WfAnalysisConstants.TemplateRange.group.name().equals(dfQueryParams.getSearchRange())) {
                orgAccountIds.addAll(wfAnalysisDao.findAccountIdsByParams(params));
                dfQueryParams.setAccountIds(orgAccountIds);
            } else {
                orgAccountIds.add(user.getLoginAccount());
                dfQueryParams.setAccountIds(orgAccountIds);
            }
            // When node policies are chosen, the query is narrowed to the matching node activities
            // of the given department and templates.
            if (MapUtils.isNotEmpty(dfQueryParams.getNodePolicy())) {
                TemplateQueryParams templateQueryParams = new TemplateQueryParams();
                templateQueryParams.setNodeOrgId(ParamUtil.getString(params, "departmentId"));
                templateQueryParams.setNodePolicyId(WfAnalysisUtils.getNodePolicyId(dfQueryParams.getNodePolicy()));
                templateQueryParams.setTemplateIds(dfQueryParams.getTemplateIds());
                templateQueryParams.setIncludeChildDepartment(ParamUtil.getInt(params, "includeChildDepartment"));
                templateQueryParams.setNodeOrgType(ParamUtil.getString(params, "nodeOrgType"));
                templateQueryParams.setOrgAccountId(user.getLoginAccount());
                templateQueryParams.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
                templateQueryParams.setRptYear(ParamUtil.getInt(params, "rptYear"));
                templateQueryParams.setDepartmentId(ParamUtil.getLong(params, "departmentId"));
                List<Map<String, Object>> nodeActivityIdTemplateIdList = wfMemberAnalysisDao.findNodeActivityIdTemplateIds(templateQueryParams);
                dfQueryParams.setMapIds(nodeActivityIdTemplateIdList);
            }
            // With no member ids, the detail query is skipped and fi's data becomes an empty list.
            if (CollectionUtils.isNotEmpty(dfQueryParams.getMemberIds())) {
                List<MemberflowDetailVO> vos = wfanalysisDetailManager.findDfanalysisDetailData(dfQueryParams, fi);
                fi.setData(buildMemberflowDetailVO(vos, user, params));
            } else {
                fi.setData(Collections.EMPTY_LIST);
            }
        } else if ("accountflowDetail".equalsIgnoreCase(detailType)) {//交换单位分析
            AfQueryParams afQueryParams = WfAnalysisUtils.getAfQueryParams(params, user);
            params.put("LongtemplateIds", afQueryParams.getTemplateIds());
            // nodeAccountId is always taken from accountId, and for the account range orgAccountId
            // comes from the first of the query's account ids.
            params.put("nodeAccountId", ParamUtil.getLong(params, "accountId"));
            if (WfAnalysisConstants.TemplateRange.account.name().equals(afQueryParams.getSearchRange())) {
                params.put("orgAccountId", afQueryParams.getAccountIds().get(0));
            }
            afQueryParams.setMemberIds(wfAnalysisDao.findMemberIdsByParams(params));
            List<Long> orgAccountIds = new ArrayList<Long>();
            if (WfAnalysisConstants.TemplateRange.group.name().equals(afQueryParams.getSearchRange())) {
                orgAccountIds.addAll(wfAnalysisDao.findAccountIdsByParams(params));
                afQueryParams.setAccountIds(orgAccountIds);
            }
            if (MapUtils.isNotEmpty(afQueryParams.getNodePolicy())) {
                TemplateQueryParams templateQueryParams = new TemplateQueryParams();
                templateQueryParams.setNodeOrgId(ParamUtil.getString(params, "departmentId"));
                templateQueryParams.setNodePolicyId(WfAnalysisUtils.getNodePolicyId(afQueryParams.getNodePolicy()));
                templateQueryParams.setTemplateIds(afQueryParams.getTemplateIds());
                templateQueryParams.setIncludeChildDepartment(ParamUtil.getInt(params, "includeChildDepartment"));
                templateQueryParams.setNodeOrgType(ParamUtil.getString(params, "nodeOrgType"));
                templateQueryParams.setOrgAccountId(user.getLoginAccount());
                templateQueryParams.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
                templateQueryParams.setRptYear(ParamUtil.getInt(params, "rptYear"));
                // This second setOrgAccountId call overrides the login account set a few lines
                // above, so the activity lookup is scoped to the request's accountId.
                templateQueryParams.setOrgAccountId(ParamUtil.getLong(params, "accountId"));
                List<Map<String, Object>> nodeActivityIdTemplateIdList = wfMemberAnalysisDao.findNodeActivityIdTemplateIds(templateQueryParams);
                afQueryParams.setMapIds(nodeActivityIdTemplateIdList);
            }
            if (CollectionUtils.isNotEmpty(afQueryParams.getMemberIds())) {
                List<MemberflowDetailVO> vos = wfanalysisDetailManager.findAfanalysisDetailData(afQueryParams, fi);
                fi.setData(buildMemberflowDetailVO(vos, user, params));
            } else {
                fi.setData(Collections.EMPTY_LIST);
            }
        }
        // Returns the same FlipInfo that was passed in.
        return fi;
    }

    /**
     * 补全明细的节点名称和节点权限名称
     *
     * @param vos
     * @param user
     * @param params
     * @return
     * @throws BusinessException
     */
    private List<MemberflowDetailVO> buildMemberflowDetailVO(List<MemberflowDetailVO> vos, User user, Map<String, Object> params) throws BusinessException {
        // Looks up the monthly member statistics for every template and activity id on the page
        // and indexes them by "templateId_activityId", for example "7_n3". Each VO with a matching
        // entry gets its node permission name resolved by app type and edoc type. When that name
        // is blank, the statistics row's policy name is used instead. The node name is set from
        // the statistics row. VOs are updated in place.
        List<MemberflowDetailVO> voList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(vos)) {
            Set<String> activityIds = new HashSet<>();
            List<Long> templateIds = new ArrayList<>();
            for (MemberflowDetailVO memberflowDetailVO : vos) {
                // Activity ids are collected into a set, which removes duplicates; template ids
                // are kept as a list and may repeat.
                activityIds.add(String.valueOf(memberflowDetailVO.getNodeNameId()));
                templateIds.add(memberflowDetailVO.getTemplateId());
            }
            List<String> activityIdsList = new ArrayList<>(activityIds);
            Integer rptYear = ParamUtil.getInt(params, "rptYear");
            Integer rptMonth = ParamUtil.getInt(params, "rptMonth");

            List<RptWfAnalysisMember> rptWfAnalysisMember = wfAnalysisDao.findRptWfAnalysisMemberByActivityIds(templateIds, activityIdsList, rptYear, rptMonth);
            Map<String, RptWfAnalysisMember> rptWfAnalysisMembers = new HashMap<>();
            if (CollectionUtils.isNotEmpty(rptWfAnalysisMember)) {
                for (RptWfAnalysisMember m : rptWfAnalysisMember) {
                    rptWfAnalysisMembers.put(m.getTemplateId() + "_" + m.getNodeActivityId(), m);
                }
                for (MemberflowDetailVO vo : vos) {
                    RptWfAnalysisMember m = rptWfAnalysisMembers.get(vo.getTemplateId() + "_" + vo.getNodeNameId());
                    if (m != null) {
                        String nodeAuthName = "";
                        // col items use the collaboration policy category. Other items choose the
                        // send, receive or sign-report category by edocType ordinal. Any other
                        // edocType leaves the name blank, so the statistics fallback applies.
                        if ("col".equals(vo.getAppType())) {
                            nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.col_flow_perm_policy.name(), vo.getNodeAuthId(), user.getAccountId());
                        } else {
                            int edocType = vo.getEdocType();
                            if (EdocEnum.edocType.sendEdoc.ordinal() == edocType) {
                                nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.edoc_send_permission_policy.name(), vo.getNodeAuthId(), user.getAccountId());
                            } else if (EdocEnum.edocType.recEdoc.ordinal() == edocType) {
                                nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.edoc_rec_permission_policy.name(), vo.getNodeAuthId(), user.getAccountId());
                            } else if (EdocEnum.edocType.signReport.ordinal() == edocType) {
                                nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.edoc_qianbao_permission_policy.name(), vo.getNodeAuthId(), user.getAccountId());
                            }
                        }
                        if (StringUtils.isBlank(nodeAuthName)) {
                            nodeAuthName = m.getNodePolicyName();
                        }
                        vo.setNodeAuth(nodeAuthName);
                        vo.setNodeName(m.getNodeActivityName());
                        voList.add(vo);
                    }
                }
            }
        }
        return vos;
    }

    @Override
    public String findMostUsedTemplate(String ids, int rptYear, int rptMonth, int topNum) throws BusinessException {
        if (StringUtils.isNotBlank(ids)) {
            StringBuilder resultId = new StringBuilder(ids);
            String arrId[] = ids.split(",");
            if (arrId.length > topNum) {
                List<Long> result = new ArrayList<Long>();
                for (String string : arrId) {
                    result.add(Long.valueOf(string));
                }
                List<Map<String, Object>> mostUsedTemplates = wfAnalysisDao.findMostUsedTemplate(result, rptYear, rptMonth, topNum);
                if (CollectionUtils.isNotEmpty(mostUsedTemplates)) {
                    resultId.delete(0,resultId.length());
                    Map<String, Object> first = mostUsedTemplates.get(0);
                    resultId.append(ParamUtil.getString(first, "templateId"));
                    for (int i = 1; i < mostUsedTemplates.size(); i++) {
                        String temId=ParamUtil.getString(mostUsedTemplates.get(i),"templateId");
                        resultId.append(",").append(temId);
                    }
                } else {
                    // The fallback keeps the caller's order and reads exactly topNum entries,
                    // which exist because the length check above passed.
                    resultId.delete(0,resultId.length());
                    resultId.append(arrId[0]);
                    for (int i=1;i<topNum;i++){
                        resultId.append(",").append(arrId[i]);
                    }

                }
            }
            return resultId.toString();

        } else {
            return "";
        }
    }
    @Override
    public List<CtpTemplate> findTemplate2List(String templateIds)throws BusinessException{
        // Blank input returns an empty list without asking the template manager.
        if(StringUtils.isBlank(templateIds)){
            return Collections.emptyList();
        }
        return templateManager.getSystemTemplates(CommonTools.parseStr2Ids(templateIds));
    }
    @Override
    public List<Map<String, Object>> findNodeActivityIdTemplateIds(TemplateQueryParams templateQueryParams) throws BusinessException{
        return wfNodeAnalysisNodeDao.findNodeActivityIdTemplateIds(templateQueryParams);
    }
    @Override
    public Map<String, Object> findWfProcessAnalysisListData(FlipInfo flipInfo, User u) throws BusinessException {
        // Returns the parts of the per-template table named in the queryType parameter: tbody
        // (total row), flipinfo (page rows), thead, caseCount, noDataTemplate and chartData.
        // queryType is a single string tested with indexOf, so it can list several parts. The
        // ordered column is orderKey, or overEndNum when the key matches no column. It gets
        // month-over-month and year-over-year cells unless it is processTerm.
        WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), u);
        String queryTypes = ParamUtil.getString(flipInfo.getParams(), "queryType", "");
        List<Map<String, Object>> detail = null;
        Map<String, Object> total = null;
        ProcessEffTable orderField = ProcessEffTable.getEnum(wfaParam.getOrderKey());
        if (orderField == null) {
            orderField = ProcessEffTable.overEndNum;
        }
        // The month's total case count is the usage-rate denominator for every page row and is
        // also returned as caseCount.
        Long caseTotal = getTempCaseTotal(wfaParam, wfaParam.getRptYear(), wfaParam.getRptMonth());
        if (StringUtils.isNotEmpty(wfaParam.getTemplateIds())) {
            // Totals and page rows are queried only when template ids are present. Without them,
            // the empty-data footer below is returned as tbody.
            if (queryTypes.indexOf(wfaQueryType.tbody.name()) > -1) {
                total = wfAnalysisDao.findWfanalysisTotal(wfaParam);
                // The total row's usage rate is fixed at 1, and the comparison totals below are
                // given the same value.
                total.put(ProcessEffTable.usageRate.getKey(), 1);
                if (!ProcessEffTable.processTerm.equals(orderField)) {
                    WfAnalysisParam analysisParam = wfaParam.clone();
                    // getMomDateCondition yields the previous period as {year, month}. Only the
                    // ordered column's value is compared, through covertMom, and the left element
                    // of its result is what is displayed.
                    Integer[] momDate = WfAnalysisUtils.getMomDateCondition(analysisParam.getRptYear(), analysisParam.getRptMonth());
                    analysisParam.setRptMonth(momDate[1]);
                    analysisParam.setRptYear(momDate[0]);
                    Map<String, Object> momTotal = wfAnalysisDao.findWfanalysisTotal(analysisParam);
                    momTotal.put(ProcessEffTable.usageRate.getKey(), 1);
                    Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momTotal.get(orderField.getKey()), total.get(orderField.getKey()));
                    total.put(ProcessEffTable.mem.getKey(), v.getLeft());

                    WfAnalysisParam tbParam = wfaParam.clone();
                    // Year-over-year compares with the same month one year earlier.
                    tbParam.setRptYear(tbParam.getRptYear() - 1);
                    Map<String, Object> tbTotal = wfAnalysisDao.findWfanalysisTotal(tbParam);
                    tbTotal.put(ProcessEffTable.usageRate.getKey(), 1);
                    v = WfAnalysisRankingUtils.covertMom(tbTotal.get(orderField.getKey()), total.get(orderField.getKey()));
                    total.put(ProcessEffTable.tb.getKey(), v.getLeft());

                }
            }
            if (queryTypes.indexOf(wfaQueryType.flipinfo.name()) > -1) {
                detail = wfAnalysisDao.findWfanalysisListData(flipInfo, wfaParam);
                List<Long> templateIds = new ArrayList<Long>();
                for (Map<String, Object> map : detail) {
                    templateIds.add((Long) map.get("templateId"));
                }
                // Comparison rows are fetched only for the templates on this page, using a
                // separate FlipInfo that skips the count.
                if (CollectionUtils.isNotEmpty(templateIds) && !ProcessEffTable.processTerm.equals(orderField)) {
                    FlipInfo momFilp = new FlipInfo(1, -1);
                    momFilp.setNeedTotal(false);
                    WfAnalysisParam analysisParam = wfaParam.clone();
                    analysisParam.setTemplateIds(Strings.join(templateIds, ","));
                    Integer[] momDate = WfAnalysisUtils.getMomDateCondition(analysisParam.getRptYear(), analysisParam.getRptMonth());
                    analysisParam.setRptMonth(momDate[1]);
                    analysisParam.setRptYear(momDate[0]);
                    analysisParam.setRptMonth(momDate[1]);
                    List<Map<String, Object>> momDetail = wfAnalysisDao.findWfanalysisListData(momFilp, analysisParam);
                    Long momCaseTotal = getTempCaseTotal(wfaParam, momDate[0], momDate[1]);
                    Map<Long, Map<String, Object>> momDetailMap = new HashMap<Long, Map<String, Object>>();
                    for (Map<String, Object> map : momDetail) {
                        // A previous-period usage rate is the template's cases over that period's
                        // total. For example, 25 of 200 gives 0.125. A zero total stores 0.
                        if (momCaseTotal > 0) {
                            double usageRate = ParamUtil.getLong(map, ProcessEffTable.caseNum.getKey()) / (1.0 * momCaseTotal);
                            map.put(ProcessEffTable.usageRate.getKey(), usageRate);
                        } else {
                            map.put(ProcessEffTable.usageRate.getKey(), 0);
                        }
                        momDetailMap.put((Long) map.get("templateId"), map);
                    }
                    WfAnalysisParam tbParam = wfaParam.clone();
                    tbParam.setRptYear(tbParam.getRptYear() - 1);
                    analysisParam.setTemplateIds(Strings.join(templateIds, ","));
                    List<Map<String, Object>> tbDetail = wfAnalysisDao.findWfanalysisListData(momFilp, tbParam);
                    // The year-over-year denominator uses the previous year with the current
                    // month.
                    Long tbCaseTotal = getTempCaseTotal(wfaParam, tbParam.getRptYear(), wfaParam.getRptMonth());
                    Map<Long, Map<String, Object>> tbDetailMap = new HashMap<Long, Map<String, Object>>();
                    for (Map<String, Object> map : tbDetail) {
                        if (tbCaseTotal > 0) {
                            double usageRate = ParamUtil.getLong(map, ProcessEffTable.caseNum.getKey()) / (1.0 * tbCaseTotal);
                            map.put(ProcessEffTable.usageRate.getKey(), usageRate);
                        } else {
                            map.put(ProcessEffTable.usageRate.getKey(), 0);
                        }
                        tbDetailMap.put((Long) map.get("templateId"), map);
                    }
                    for (Map<String, Object> map : detail) {
                        Long tempId = (Long) map.get("templateId");
                        Map<String, Object> momDetailItem = momDetailMap.get(tempId);
                        // The current usage rate uses caseTotal in the same way; for example, 25
                        // of 200 gives 0.125.
                        if (caseTotal > 0) {

                            double usageRate = ParamUtil.getLong(map, ProcessEffTable.caseNum.getKey()) / (1.0 * caseTotal);
                            map.put(ProcessEffTable.usageRate.getKey(), usageRate);
                        } else {
                            map.put(ProcessEffTable.usageRate.getKey(), 0);
                        }

                        // A template absent from the previous period shows "-" in the comparison
                        // column. The same holds for the year-over-year column below.
                        if (momDetailItem == null) {
                            map.put(ProcessEffTable.mem.getKey(), "-");
                        } else {
                            Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momDetailItem.get(orderField.getKey()), map.get(orderField.getKey()));
                            map.put(ProcessEffTable.mem.getKey(), v.getLeft());
                        }

                        Map<String, Object> tbDetailItem = tbDetailMap.get(tempId);
                        if (tbDetailItem == null) {
                            map.put(ProcessEffTable.tb.getKey(), "-");
                        } else {
                            Pair<String, String> v = WfAnalysisRankingUtils.covertMom(tbDetailItem.get(orderField.getKey()), map.get(orderField.getKey()));
                            map.put(ProcessEffTable.tb.getKey(), v.getLeft());
                        }
                    }
                }

            }
        }
        Map<String, Object> returnMap = new HashMap<String, Object>();
        returnMap.put(wfaQueryType.hasAddIcon.name(), true);
        if (queryTypes.indexOf(wfaQueryType.thead.name()) > -1) {
            // Builds two header rows. The first is the grouping row from ProcessEffHeadTable. The
            // second is the column row from ProcessEffTable without mem and tb, which are inserted
            // only after the ordered column.
            List<List<RptHeadCell>> thead = new ArrayList<List<RptHeadCell>>();
            List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
            for (ProcessEffHeadTable heade : ProcessEffHeadTable.values()) {
                String text = heade.getText();
                // The not-completed group header is a MessageFormat pattern, filled with the
                // period's end date formatted by the month-day resource pattern.
                if (heade == ProcessEffHeadTable.notCompletedSituation) {// 未办情况特殊的列名
                    Date[] rangeDate = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(), wfaParam.getRptMonth());//返回日期范围
                    text = MessageFormat.format(text, DateUtil.getDate(rangeDate[1], ResourceUtil.getString("wfanalysis.time.month.day")));
                }
                rptHeadRow.add(new RptHeadCell(text, heade.getColumnNum()));

            }
            List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
            for (ProcessEffTable headCelle : ProcessEffTable.values()) {
                if (!headCelle.equals(ProcessEffTable.mem) && !headCelle.equals(ProcessEffTable.tb)) {
                    RptHeadCell rptHeadCell = new RptHeadCell(headCelle.getText(), headCelle.getKey(), headCelle.getType());
                    rptHeadCell.setIsOrder(headCelle.getIsOrder());
                    boolean isOrderField = false;
                    if (headCelle.getIsOrder()) {
                        String orderKey = wfaParam.getOrderKey();
                        if (StringUtils.isNotEmpty(orderKey)) {
                            if (headCelle.getKey().equals(orderKey)) {
                                rptHeadCell.setOrderBy(wfaParam.getOrderBy());
                                isOrderField = true;
                            }
                        } else if (headCelle == ProcessEffTable.overEndNum) {
                            rptHeadCell.setOrderBy("desc");
                            isOrderField = true;
                        }
                    }
                    rptHeadCellRow.add(rptHeadCell);
                    // When the ordered column gets mem and tb cells, the grouping cell above it is
                    // widened by two. For example, ordering by endNum widens rptHeadRow.get(2).
                    // The switch maps each orderable column to its group index, and unlisted
                    // columns widen nothing.
                    if (isOrderField && ProcessEffTable.isOrderAndMemAndTb(orderField)) {
                        rptHeadCellRow.add(new RptHeadCell(ProcessEffTable.mem.getText(), ProcessEffTable.mem.getKey(), ProcessEffTable.mem.getType()));
                        rptHeadCellRow.add(new RptHeadCell(ProcessEffTable.tb.getText(), ProcessEffTable.tb.getKey(), ProcessEffTable.tb.getType()));
                        RptHeadCell fhead = null;
                        switch (headCelle) {
                            case caseNum:
                            case usageRate:
                                fhead = rptHeadRow.get(1);
                                break;
                            case endNum:
                            case avgRunTime:
                                fhead = rptHeadRow.get(2);
                                break;
                            case processTerm:
                            case overEndNum:
                            case overEndRate:
                            case avgOverTime:
                                fhead = rptHeadRow.get(3);
                                break;
                            case notEndNum:
                            case overNotEndNum:
                                fhead = rptHeadRow.get(4);
                                break;
                            default:
                                break;
                        }
                        if (fhead != null) {
                            fhead.setColumnNum(fhead.getColumnNum() + 2);
                        }
                    }
                }
            }
            thead.add(rptHeadRow);
            thead.add(rptHeadCellRow);
            returnMap.put(wfaQueryType.thead.name(), thead);
        }
        if (queryTypes.indexOf(wfaQueryType.caseCount.name()) > -1) {
            returnMap.put(wfaQueryType.caseCount.name(), caseTotal);
        }
        // Rows and totals are converted to cells only when the page has data. Otherwise a footer
        // of default texts, laid out with the same columns, is returned as tbody.
        if (CollectionUtils.isNotEmpty(detail)) {
            List<Long> tempIds = wfaParam.getTemplateId2ListLong();
            if (queryTypes.indexOf(wfaQueryType.flipinfo.name()) > -1) {
                List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
                for (Map<String, Object> m : detail) {
                    Long tempId = ParamUtil.getLong(m, "templateId");
                    // Templates seen on this page are removed from tempIds. The noDataTemplate
                    // text is built only while some remain.
                    tempIds.remove(tempId);
                    tbody.add(convertProcessToRowCells(m, wfaParam, caseTotal, false, wfaParam.getUser()));
                }
                flipInfo.setData(tbody);
                returnMap.put(wfaQueryType.flipinfo.name(), flipInfo);

            }
            if (queryTypes.indexOf(wfaQueryType.tbody.name()) > -1) {
                returnMap.put(wfaQueryType.tbody.name(), convertProcessToRowCells(total, wfaParam, caseTotal, true, wfaParam.getUser()));
            }

            // Lists templates the user may analyse that sent no case in the period, skipping
            // deleted or invalidated ones. The text is numbered and separated by ';': entries A
            // and B build ";1,A;2,B", the leading ';' is dropped and a '.' is appended, giving
            // "1,A;2,B.".
            if (queryTypes.indexOf(wfaQueryType.noDataTemplate.name()) > -1) {// 无发起的模板
                if (CollectionUtils.isNotEmpty(tempIds)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    if (wfaParam.getTemplateIds() != null) {
                        params.put("templateIds", wfaParam.getTemplateId2ListLong());
                    }
                    String searchRange = wfaParam.getSearchRange();
                    // A blank or account search range restricts the lookup to the current account;
                    // the group range leaves it unrestricted.
                    if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
                        params.put("accountId", AppContext.currentAccountId());
                    }
                    params.put("queryDateType", "Time");
                    params.put("rptYear", wfaParam.getRptYear());
                    params.put("rptMonth", wfaParam.getRptMonth());
                    List<Map<String, Object>> temlateMap = wfAnalysisDao.findTplRecordIds(params);
                    WfAnalysisAuthBO bo = wfAnalysisAuthManager.getWfAnalysisAuthBO(wfaParam.getUser());
                    HashSet<Long> allTempIds = new HashSet<Long>(bo.getTemplateId2ListLong());
                    if (CollectionUtils.isNotEmpty(allTempIds) && CollectionUtils.isNotEmpty(temlateMap)) {
                        for (Map<String, Object> map : temlateMap) {
                            Long templateId = MapUtils.getLong(map, "templateId");
                            int sendCaseCount = MapUtils.getIntValue(map, "sendCaseCount");
                            if (sendCaseCount > 0) {
                                allTempIds.remove(templateId);
                            }
                        }
                    }
                    int tplSize = 0;
                    StringBuilder sb = new StringBuilder();
                    if (CollectionUtils.isNotEmpty(allTempIds)) {
                        User user = wfaParam.getUser();
                        List<CtpTemplate> templates = templateManager.getSystemTemplates(new ArrayList<Long>(allTempIds));
                        for (int i = 0; i < templates.size(); i++) {
                            CtpTemplate t = templates.get(i);
                            // A template with a null state counts as valid.
                            if (!t.isDelete() && (t.getState() == null || t.getState() != TemplateEnum.State.invalidation.ordinal())) {
                                tplSize++;
                                sb.append(";").append(tplSize).append(",");
                                sb.append(WfAnalysisUtils.formatTemplateSubject(t, user));
                            }
                        }
                        if (tplSize > 0) {
                            // The leading separator is removed only when at least one template was
                            // written. With none, the message carries a count of 0 and no list.
                            sb = sb.deleteCharAt(0).append(".");
                        }
                    }
                    String noDataTemplate = ResourceUtil.getString("wfanalysis.no.data.template.number", tplSize) + sb.toString();
                    returnMap.put(wfaQueryType.noDataTemplate.name(), noDataTemplate);
                }
            }
        } else {
            List<RptCell> tfoot = new ArrayList<RptCell>();
            for (ProcessEffTable e : ProcessEffTable.values()) {
                if (!e.equals(ProcessEffTable.mem) && !e.equals(ProcessEffTable.tb)) {
                    RptCell rptCell = new RptCell(e.getDefaultText(), e.getKey(), 1);
                    tfoot.add(rptCell);
                    if (orderField.equals(e) && ProcessEffTable.isOrderAndMemAndTb(orderField)) {
                        tfoot.add(new RptCell(ProcessEffTable.mem.getDefaultText(), ProcessEffTable.mem.getKey(), 1));
                        tfoot.add(new RptCell(ProcessEffTable.tb.getDefaultText(), ProcessEffTable.tb.getKey(), 1));
                    }
                }

            }
            if (queryTypes.indexOf(wfaQueryType.tbody.name()) > -1) {
                returnMap.put(wfaQueryType.tbody.name(), tfoot);
            }
        }
        // Chart points come only from this page's rows, so chartData is empty unless flipinfo was
        // also requested. Each point gets the template's display name, average run and overdue
        // times converted by getRunTimeDecimal against the workday length, and the finished and
        // overdue-finished counts. Each value falls back to its column's default text when absent.
        if (queryTypes.indexOf(wfaQueryType.chartData.name()) > -1) {
            List<Map<String, Object>> chartDetail = detail;
            Integer workTime = WfAnalysisUtils.currentWorkTimeOfDay(wfaParam.getUser());
            WfChartVO wfChartVO = new WfChartVO(workTime);
            if (CollectionUtils.isNotEmpty(chartDetail)) {
                List<WfChartData> nodeList = new ArrayList<WfChartData>();
                for (Map<String, Object> map : chartDetail) {
                    WfChartData chartData = wfChartVO.newChartData();
                    CtpTemplate tp = templateManager.getCtpTemplate(Long.valueOf(map.get("templateId").toString()));

                    String name = WfAnalysisUtils.formatTemplateSubject(tp, wfaParam.getUser());
                    Double avgHandleTime = WfAnalysisUtils.getRunTimeDecimal(ParamUtil.getDouble(map, ProcessEffTable.avgRunTime.getKey(), Double.valueOf(ProcessEffTable.avgRunTime.getDefaultText()), false),
                            workTime, 4);
                    Integer handleNum = ParamUtil.getInt(map, ProcessEffTable.endNum.getKey(), Integer.parseInt(ProcessEffTable.endNum.getDefaultText()));

                    Double avgOverHandleTime = WfAnalysisUtils.getRunTimeDecimal(ParamUtil.getDouble(map, ProcessEffTable.avgOverTime.getKey(), Double.valueOf(ProcessEffTable.avgOverTime.getDefaultText()), false),
                            workTime, 4);
                    Integer overHandleNum = ParamUtil.getInt(map, ProcessEffTable.overEndNum.getKey(), Integer.parseInt(ProcessEffTable.overEndNum.getDefaultText()));

                    chartData.setName(name);
                    chartData.setAvgHandleTime(avgHandleTime);
                    chartData.setAvgOverHandleTime(avgOverHandleTime);
                    chartData.setHandleNum(handleNum);
                    chartData.setAvgOverHandleTime(avgOverHandleTime);
                    chartData.setOverHandleNum(overHandleNum);

                    nodeList.add(chartData);
                }
                wfChartVO.setNodeList(nodeList);
            }
            returnMap.put(wfaQueryType.chartData.name(), wfChartVO);
        }
        return returnMap;
    }

    /**
     * Turns one result map into cells in ProcessEffTable order. mem and tb are placed only right
     * after the ordered column. Missing values use the column's default text. Types 10 and 11 are
     * formatted with percentFormat and datetimeFormat and emitted as type 1. For page rows, the
     * template-name column shows the formatted subject. Columns with a colour and a value other
     * than "0" are coloured and, when clickable, carry drill-down conditions as JSON.
     */
    private List<RptCell> convertProcessToRowCells(Map<String, Object> m, WfAnalysisParam wfaParam, Long caseTotal, boolean isTotal, User user) throws BusinessException {
        List<RptCell> dataRow = new ArrayList<RptCell>();
        ProcessEffTable orderField = ProcessEffTable.getEnum(wfaParam.getOrderKey());
        if (orderField == null) {
            orderField = ProcessEffTable.overEndNum;
        }
        for (ProcessEffTable e : ProcessEffTable.values()) {
            if (!e.equals(ProcessEffTable.mem) && !e.equals(ProcessEffTable.tb)) {
                Object display = m.get(e.getKey());

                int type = e.getType();
                String displayStr = ObjectUtils.defaultIfNull(display, e.getDefaultText()).toString();
                // 模板名称
                if (!isTotal && ProcessEffTable.tempName.equals(e)) {
                    CtpTemplate tp = templateManager.getCtpTemplate(Long.valueOf(m.get("templateId").toString()));
                    displayStr = WfAnalysisUtils.formatTemplateSubject(tp, user);
                } else if (10 == e.getType()) {
                    type = 1;
                    displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
                } else if (11 == e.getType()) {
                    type = 1;
                    displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
                }
                RptCell rptCell = new RptCell(displayStr, e.getKey(), type);

                if (!isTotal && null != e.getColor() && !"0".equals(displayStr.toString())) {
                    if (null != e.getColor()) {
                        rptCell.setDisplayColor(e.getColor());
                    }
                    if (e.getIsClick()) {
                        rptCell.setClick(e.getIsClick());
                        Map<String, Object> conditions = new HashMap<String, Object>();
                        // Only the template-name cell also carries the case count in its
                        // conditions.
                        if (e.getKey().equals(ProcessEffTable.tempName.getKey())) {// 模板名称
                            conditions.put(ProcessEffTable.caseNum.name(), m.get(ProcessEffTable.caseNum.getKey()));

                        }
                        conditions.put("templateId", m.get("templateId"));
                        conditions.put("processEffType", e.name());
                        conditions.put("rptYear", wfaParam.getRptYear());
                        conditions.put("rptMonth", wfaParam.getRptMonth());
                        conditions.put("orderKey", wfaParam.getOrderKey());
                        conditions.put("orderBy", wfaParam.getOrderBy());
                        conditions.put("searchRange", wfaParam.getSearchRange());
                        rptCell.setConditions(JSONUtil.toJSONString(conditions));
                    }
                    // Template-name cells name findWfProcessAnalysisList as the ajax method, which
                    // builds the per-account HTML rows for that template.
                    if(e.getKey().equals(ProcessEffTable.tempName.getKey())) {
                        rptCell.setAjaxManagerName("wfanalysisManager");
                        rptCell.setAjaxMethodName("findWfProcessAnalysisList");
                    }
                }

                dataRow.add(rptCell);
                if (orderField.equals(e) && ProcessEffTable.isOrderAndMemAndTb(orderField)) {
                    String d = ObjectUtils.defaultIfNull(m.get(ProcessEffTable.mem.getKey()), ProcessEffTable.mem.getDefaultText()).toString();
                    RptCell momCell = new RptCell(d, ProcessEffTable.mem.getKey(), 1);
                    dataRow.add(momCell);
                    // setColor is applied to each comparison cell according to its text.
                    WfAnalysisUtils.setColor(d, momCell);
                    d = ObjectUtils.defaultIfNull(m.get(ProcessEffTable.tb.getKey()), ProcessEffTable.tb.getDefaultText()).toString();
                    RptCell tbCell = new RptCell(d, ProcessEffTable.tb.getKey(), 1);
                    WfAnalysisUtils.setColor(d, tbCell);
                    dataRow.add(tbCell);
                }

            }
        }
        return dataRow;
    }

    @Override
    public String findWfProcessAnalysisList(Map<String, Object> params) throws BusinessException {
        // Renders the per-account rows of the template table as HTML. It writes one head row, then
        // one row per account, with mem and tb columns inserted after the ordered column. Returns
        // null when the analysis resource code is missing.
        String s = null;
        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {// 无权限 不查询
            return s;
        }

        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
            params.put("orgAccountId", AppContext.getCurrentUser().getLoginAccount());
        }
        // When the key matches no column, ordering falls back to overEndNum.
        ProcessEffTable orderField = ProcessEffTable.getEnum(ParamUtil.getString(params, "orderKey", "g"));
        if (orderField == null) {
            orderField = ProcessEffTable.overEndNum;
        }
        StringBuilder html = new StringBuilder(50);
        html.append("<tr class='extend_thead'>");
        createHead(html, ProcessEffTable.tempName, "wfanalysis.department.dataBase.accountName", orderField);
        createHead(html, ProcessEffTable.caseNum, "wfanalysis.process.send.number", orderField);
        createHead(html, ProcessEffTable.usageRate, "wfanalysis.process.utilization.rate", orderField);

        createHead(html, ProcessEffTable.endNum, "wfanalysis.workflowDetail.wf.endNum", orderField);
        createHead(html, ProcessEffTable.avgRunTime, "wfanalysis.process.average.run.time", orderField);
        createHead(html, ProcessEffTable.processTerm, "wfanalysis.process.process.deadline", orderField);// 流程时限
        createHead(html, ProcessEffTable.overEndNum, "wfanalysis.workflowDetail.wf.finishOverCaseCount", orderField);
        createHead(html, ProcessEffTable.overEndRate, "wfanalysis.process.extended.termination.ratio", orderField);
        createHead(html, ProcessEffTable.avgOverTime, "wfanalysis.department.dataBase.avgOverTime", orderField);
        createHead(html, ProcessEffTable.notEndNum, "wfanalysis.workflowDetail.wf.notEndNum", orderField);
        createHead(html, ProcessEffTable.overNotEndNum, "wfanalysis.workflowDetail.wf.overNotEndNum", orderField);

        html.append("</tr>");

        List<Map<String, Object>> result = wfAnalysisDao.findWfProcessAnalysisList(params);

        if (CollectionUtils.isNotEmpty(result)) {
            int rptYear = ParamUtil.getInt(params, "rptYear");
            int rptMonth = ParamUtil.getInt(params, "rptMonth");

            // params is rewritten to the previous period and later to the same month one year
            // earlier, so the caller's map ends up holding the year-over-year period.
            Integer[] date = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
            params.put("rptYear", date[0]);
            params.put("rptMonth", date[1]);

            // 环比数据
            List<Map<String, Object>> momRresult = wfAnalysisDao.findWfProcessAnalysisList(params);
            Map<String, Map<String, Object>> momResultMap = new HashMap<String, Map<String, Object>>();
            // Each account's comparison usage rate is its share of that period's cases. For
            // example, 30 and 10 give 0.75 and 0.25 through WfAnalysisRankingUtils.divide. A zero
            // sum stores 0.
            int momCaseSum = 0;
            Map<String, Object> accountRow;
            for (Map<String, Object> map : momRresult) {
                momResultMap.put(ParamUtil.getString(map, "orgAccountId"), map);
                momCaseSum += MapUtils.getIntValue(map, ProcessEffTable.caseNum.getKey());
            }

            // Rows are looked up again by orgAccountId. With duplicate account ids, the row
            // momResultMap kept for that id is the one updated.
            for (Map<String, Object> map : momRresult) {
                accountRow = momResultMap.get(ParamUtil.getString(map, "orgAccountId"));
                if (momCaseSum == 0) {
                    accountRow.put(ProcessEffTable.usageRate.getKey(), 0);
                } else {
                    accountRow.put(ProcessEffTable.usageRate.getKey(), WfAnalysisRankingUtils.divide(MapUtils.getIntValue(map, ProcessEffTable.caseNum.getKey()), momCaseSum));

                }
            }

            // 同比数据
            params.put("rptYear", rptYear - 1);
            params.put("rptMonth", rptMonth);
            List<Map<String, Object>> tbResult = wfAnalysisDao.findWfProcessAnalysisList(params);

            Map<String, Map<String, Object>> tbResultMap = new HashMap<String, Map<String, Object>>();
            int tbCaseSum = 0;
            for (Map<String, Object> map : tbResult) {
                tbResultMap.put(ParamUtil.getString(map, "orgAccountId"), map);
                tbCaseSum += MapUtils.getIntValue(map, ProcessEffTable.caseNum.getKey());
            }
            for (Map<String, Object> map : tbResult) {
                accountRow = tbResultMap.get(ParamUtil.getString(map, "orgAccountId"));
                if (tbCaseSum == 0) {
                    accountRow.put(ProcessEffTable.usageRate.getKey(), 0);
                } else {
                    accountRow.put(ProcessEffTable.usageRate.getKey(), WfAnalysisRankingUtils.divide(MapUtils.getIntValue(map, ProcessEffTable.caseNum.getKey()), tbCaseSum));

                }
            }

            String key;
            Map<String, Object> memMap, tbMap;
            for (Map<String, Object> map : result) {
                key = ParamUtil.getString(map, "orgAccountId");
                memMap = momResultMap.get(key);
                // MapUtils.getObject returns null for a missing comparison row, so covertMom
                // receives a null previous value for accounts absent from that period.
                map.put(ProcessEffTable.mem.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(memMap, orderField.getKey()), MapUtils.getObject(map, orderField.getKey())).getLeft());

                tbMap = tbResultMap.get(key);
                map.put(ProcessEffTable.tb.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(tbMap, orderField.getKey()), MapUtils.getObject(map, orderField.getKey())).getLeft());
                html.append("<tr class='extend_tbody'>");
                for (ProcessEffTable e : ProcessEffTable.values()) {
                    if (e.equals(ProcessEffTable.tb) || e.equals(ProcessEffTable.mem)) {
                        continue;
                    }
                    creatTd(html, map, e, orderField);

                }
                html.append("</tr>");
            }
        }
        return html.toString();
    }

    /**
     * Appends a left-aligned header cell. The ordered column is followed by the month-over-month
     * and year-over-year headers, matching the cells creatTd writes.
     */
    private void createHead(StringBuilder html, ProcessEffTable cField, String ckey, ProcessEffTable orderField) {
        html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(ckey)).append("</th>");
        if (cField.equals(orderField) && ProcessEffTable.isOrderAndMemAndTb(orderField)) {
            html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.mom")).append("</th>");
            html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.tb")).append("</th>");
        }
    }

    /**
     * Writes one cell, formatting types 10 and 11 as percent and date-time. After the ordered
     * column it adds the mem and tb values, shown as "-" when missing.
     */
    private void creatTd(StringBuilder html, Map<String, Object> map, ProcessEffTable cField, ProcessEffTable orderField) {
        String displayStr = ParamUtil.getString(map, cField.getKey(), cField.getDefaultText());
        if (10 == cField.getType()) {
            displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
        } else if (11 == cField.getType()) {
            displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
        }
        html.append("<td>").append(displayStr).append("</td>");
        if (cField.equals(orderField) && ProcessEffTable.isOrderAndMemAndTb(orderField)) {
            html.append("<td>").append(MapUtils.getString(map, ProcessEffTable.mem.getKey(), "-")).append("</td>");
            html.append("<td>").append(MapUtils.getString(map, ProcessEffTable.tb.getKey(), "-")).append("</td>");
        }
    }

    @Override
    public Map<String, Object> findWfNodeAnalysisData(FlipInfo flipInfo, User user) throws BusinessException {
        // Node, department, account and member analysis are delegated whole to the node and member
        // analysis managers.
        return wfNodeAnalysisManager.findWfNodeAnalysisData(flipInfo, user);

    }

    @Override
    public Map<String, Object> findWfDepartAnalysisData(FlipInfo flipInfo, User u) throws BusinessException {

        return wfMemberAnalysisManager.findWfaDepartmentAnalysisData(flipInfo, u);
    }

    @Override
    public Map<String, Object> findWfAccountAnalysisData(FlipInfo flipInfo, User u) throws BusinessException {

        return wfMemberAnalysisManager.findWfaAccountAnalysisData(flipInfo, u);
    }

    @Override
    public Map<String, Object> findWfMemberAnalysisData(FlipInfo flipInfo, User u) throws BusinessException {

        return wfMemberAnalysisManager.findWfaMemberAnalysisData(flipInfo, u);
    }

    @Override
    public List<WfaPermissionVO> findWfPermissionList(WfAnalysisParam wfaParam, Map<Integer, List<String>> params) throws BusinessException {
        // Lists, for each module type found in the existing analysis data, the permissions of that
        // module's category that appear in the data. Entries are de-duplicated by name and marked
        // selected when params lists the name for that module. Module types come only from
        // existing rows, so a module with no rows gets no entry.
        Map<Integer, String> categoryMap = new HashMap<Integer, String>();
        categoryMap.put(ApplicationCategoryEnum.collaboration.getKey(), EnumNameEnum.col_flow_perm_policy.name());
        categoryMap.put(ApplicationCategoryEnum.edocSend.getKey(), EnumNameEnum.edoc_send_permission_policy.name());
        categoryMap.put(ApplicationCategoryEnum.edocRec.getKey(), EnumNameEnum.edoc_rec_permission_policy.name());
        categoryMap.put(ApplicationCategoryEnum.edocSign.getKey(), EnumNameEnum.edoc_qianbao_permission_policy.name());
        categoryMap.put(ApplicationCategoryEnum.govdocSend.getKey(), EnumNameEnum.edoc_new_send_permission_policy.name());
        categoryMap.put(ApplicationCategoryEnum.govdocRec.getKey(), EnumNameEnum.edoc_new_rec_permission_policy.name());
        categoryMap.put(ApplicationCategoryEnum.govdocSign.getKey(), EnumNameEnum.edoc_new_qianbao_permission_policy.name());

        List<Map<String, Object>> existPermissionList = new ArrayList<Map<String, Object>>();
        if (StringUtils.isNotEmpty(wfaParam.getTemplateIds())) {
            existPermissionList = wfAnalysisDao.findWfaPermissionList(wfaParam);
        }
        Map<Integer, List<String>> existPermissionMap = new HashMap<Integer, List<String>>();
        if (CollectionUtils.isNotEmpty(existPermissionList)) {
            for (Map<String, Object> map : existPermissionList) {
                Integer moduleType = ParamUtil.getInt(map, "nodeModuleType");
                String nodePolicyId = ParamUtil.getString(map, "nodePolicyId");
                if (!existPermissionMap.containsKey(moduleType)) {
                    existPermissionMap.put(moduleType, new ArrayList<String>());
                }
                // Existing policy ids are grouped by module type, and duplicates within a module
                // are kept.
                existPermissionMap.get(moduleType).add(nodePolicyId);
            }
        }

        Map<Integer, List<Permission>> permissionMap = new HashMap<Integer, List<Permission>>(existPermissionMap.size());
        for (Integer moduleType : existPermissionMap.keySet()) {
            permissionMap.put(moduleType, permissionManager.getPermissionsByCategory(categoryMap.get(moduleType), wfaParam.getUser().getLoginAccount()));
        }

        List<WfaPermissionVO> permissionVoList = new ArrayList<WfaPermissionVO>(permissionMap.keySet().size());
        for (Map.Entry<Integer, List<Permission>> e : permissionMap.entrySet()) {
            WfaPermissionVO wfaPermissionVO = new WfaPermissionVO();
            Integer moduleType = e.getKey();
            Set<String> v = new HashSet<String>(); // 根据权限名称去重
            wfaPermissionVO.setModuleType(moduleType);
            List<String> existed = existPermissionMap.get(moduleType);
            for (Permission p : e.getValue()) {
                // Existing nodePolicyId values are compared with permission names, and the set v
                // stops a name that appears twice in the category from being added again.
                if (existed.contains(p.getName()) && !v.contains(p.getName())) {
                    // selected is false for null or empty params. Otherwise the module's list in
                    // params must contain the permission name.
                    boolean selected = (null == params ? false : (params.size() == 0 ? false : (params.containsKey(moduleType) && params.get(moduleType).contains(p.getName())))); // false:不勾选权限
                    wfaPermissionVO.addPermissionEntry(p, selected);
                    v.add(p.getName());
                }
            }
            permissionVoList.add(wfaPermissionVO);
        }

        return permissionVoList;
    }

    /**
     * Holds the latest case total for each key of login account, year and month joined by "_",
     * written by getTempCaseTotal.
     */
    private Map<String, Long> templateTotalCache = new SoftHashMap<String, Long>();

    /**
     * Always queries the DAO, then records the result under the account_year_month key.
     */
    private Long getTempCaseTotal(WfAnalysisParam param, Integer rptYear, Integer rptMonth) throws BusinessException {
        // 不读缓存，每次重新查询
        String key = param.getUser().getLoginAccount() + "_" + rptYear + "_" + rptMonth;
        Long total = wfAnalysisDao.getTempCaseTotal(param, rptYear, rptMonth);
        templateTotalCache.put(key, total);
        return total;
    }

    @Override
    public Map<String, Object> findWfProcessRankingData(FlipInfo flipInfo, User user, boolean retRealVal) throws BusinessException {

        // Builds one page of the ranking table. It scopes template ids to the user's analysis
        // rights, loads the ranked rows, and merges either comparison data or unfinished data into
        // them. On the first page it also adds a total row and, outside Excel export, the
        // permitted templates that sent no case.
        WfAnalysisParam wfAParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), user);

        List<Long> ntplIds = new ArrayList<Long>();
        boolean isAllTpl = false;
        // Group admins, administrators and users whose scope covers all templates query without an
        // id restriction. Others get the intersection of requested and allowed ids, or all allowed
        // ids when none were requested. Because matched ids are removed from rightIds, a requested
        // id listed twice is kept once.
        if (!user.isGroupAdmin() && !user.isAdministrator()) {
            Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
            List<Long> oldIds = wfAParam.getTemplateId2ListLong();
            if (!rt.getLeft()) {
                List<Long> rightIds = rt.getRight();
                if (oldIds != null) {
                    for (Long oid : oldIds) {
                        if (rightIds.remove(oid)) {
                            ntplIds.add(oid);
                        }
                    }
                } else {
                    ntplIds = rightIds;
                }
                wfAParam.setTemplateIds(Strings.join(ntplIds,","));
            } else {
                isAllTpl = true;
            }
        } else {
            isAllTpl = true;
        }
        boolean isExcel = MapUtils.getBoolean(flipInfo.getParams(), "isExcel",false);
        String queryDateType = wfAParam.getQueryDateType();
        List<Map<String, Object>> data = Collections.emptyList();
        // An empty scoped list skips the row query here and the totals below.
        if (CollectionUtils.isNotEmpty(ntplIds) || isAllTpl) {
            data = wfAnalysisDao.findRankingDataList(flipInfo, wfAParam);
        }


        Map<String, Object> returnMap = new HashMap<String, Object>();


        if (CollectionUtils.isNotEmpty(data)) {
            // 将模版编号获取到
            String groupByKey = WfAnalysisRankingUtils.getGroupByKey(wfAParam.getRankingType());
            List<Long> idList = new ArrayList<Long>();
            Map<String, Object> map;
            for (int i = 0; i < data.size(); i++) {
                map = data.get(i);
                // 序号
                map.put(ProcessEffRanking.rankingNum.getKey(), String.valueOf(flipInfo.getStartAt() + i + 1));
                idList.add(MapUtils.getLong(map, groupByKey));
            }
            // Time queries merge year-over-year and month-over-month values for the ids on this
            // page. Any other date type merges unfinished counts instead.
            if ("Time".equals(queryDateType)) {
                // 查询同比数据
                WfAnalysisParam wfapm = wfAParam.clone();
                wfapm.setRptYear(wfapm.getRptYear() - 1);
                List<Map<String, Object>> tbData = wfAnalysisDao.findRankingAppointData(wfapm, idList, "tb");
                data = WfAnalysisRankingUtils.mergeTbData(data, tbData, groupByKey, wfAParam.getOrderKey());
                // 查询环比数据
                WfAnalysisParam wfapm1 = wfAParam.clone();
                Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfapm1.getRptYear(), wfapm1.getRptMonth());
                wfapm1.setRptYear(yearAndMonth[0]);
                wfapm1.setRptMonth(yearAndMonth[1]);
                List<Map<String, Object>> memData = wfAnalysisDao.findRankingAppointData(wfapm1, idList, "mem");
                data = WfAnalysisRankingUtils.mergeMemData(data, memData, groupByKey, wfAParam.getOrderKey());
            } else {
                WfAnalysisParam wfapm = wfAParam.clone();
                // The unfinished query uses a copy whose start date is moved to the end date.
                wfapm.setStartDate(wfapm.getEndDate());
                List<Map<String, Object>> unfinishData = wfAnalysisDao.findRankingAppointData(wfapm, idList, "unfinish");
                data = WfAnalysisRankingUtils.mergeUnfinishData(data, unfinishData, groupByKey);
            }
            List<List<RptCell>> tbody = WfAnalysisRankingUtils.getTableBodyData(data, wfAParam,isExcel, wfAnalysisAuthManager.getWfAnalysisAuthBO(user));
            flipInfo.setData(tbody);
        }
        returnMap.put(wfaQueryType.flipinfo.name(), flipInfo);

        List<List<RptHeadCell>> thead = WfAnalysisRankingUtils.getTableTheadList(wfAParam,isExcel);
        returnMap.put(wfaQueryType.thead.name(), thead);
        // 查询总计 第一页展示
        if (flipInfo.getStartAt() == 0 && (isAllTpl || CollectionUtils.isNotEmpty(ntplIds))) {
            List<Map<String, Object>> data2 = wfAnalysisDao.findRankingDataTotal(wfAParam);
            Map<String, Object> tbody = data2.get(0);
            if ("TimeSlot".equals(queryDateType)) {
                // 查询未办数据
                WfAnalysisParam wfapm = wfAParam.clone();
                wfapm.setQueryDateType("TimeSlot");
                // The end date is split on '-', and its first two parts are taken as year and
                // month for the unfinished totals.
                String[] dd = wfapm.getEndDate().split("-");
                wfapm.setRptYear(Integer.parseInt(dd[0]));
                wfapm.setRptMonth(Integer.parseInt(dd[1]));
                Map<String, Object> data3 = wfAnalysisDao.findRankingAppointDataTotal(wfapm, "unfinish");
                tbody.put(ProcessEffRanking.notEndNum.getKey(), data3.get(ProcessEffRanking.notEndNum.getKey()));
                tbody.put(ProcessEffRanking.overNotEndNum.getKey(), data3.get(ProcessEffRanking.overNotEndNum.getKey()));
                tbody.put(ProcessEffRanking.overNotEndRate.getKey(), data3.get(ProcessEffRanking.overNotEndRate.getKey()));
            } else {
                // 查询同比数据
                ProcessEffRanking order = ProcessEffRanking.getEnum(wfAParam.getOrderKey());
                if (order == null) {
                    order = ProcessEffRanking.caseNum;
                }
                WfAnalysisParam wfapm = wfAParam.clone();
                wfapm.setRptYear(wfapm.getRptYear() - 1);
                Map<String, Object> data3 = wfAnalysisDao.findRankingAppointDataTotal(wfapm, "tb");
                tbody.put(ProcessEffRanking.tb.getKey(), WfAnalysisRankingUtils.covertMom(data3.get(order.getKey()), tbody.get(order.getKey())).getLeft());
                // 查询环比数据
                WfAnalysisParam wfapm1 = wfAParam.clone();
                Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfapm1.getRptYear(), wfapm1.getRptMonth());
                wfapm1.setRptYear(yearAndMonth[0]);
                wfapm1.setRptMonth(yearAndMonth[1]);
                data3 = wfAnalysisDao.findRankingAppointDataTotal(wfapm1, "mem");
                tbody.put(ProcessEffRanking.mem.getKey(), WfAnalysisRankingUtils.covertMom(data3.get(order.getKey()), tbody.get(order.getKey())).getLeft());
            }
            List<RptHeadCell> heades = thead.get(1);
            List<Object> tbodyData = new ArrayList<Object>();
            // Columns in this list show "-" in the total row, except rankingNum, which shows the
            // localized total label.
            List<String> ecludeColunm = new ArrayList<String>();
            ecludeColunm.add(ProcessEffRanking.tempId.getKey());
            ecludeColunm.add(ProcessEffRanking.rankingNum.getKey());
            ecludeColunm.add(ProcessEffRanking.tempName.getKey());
            ecludeColunm.add(ProcessEffRanking.tempCategoryName.getKey());
            ecludeColunm.add(ProcessEffRanking.tempOwnerAccountName.getKey());
            ecludeColunm.add(ProcessEffRanking.tempOwnerAccountName.getKey());

            /*
             * 排除不需要的列
             */
            for (RptHeadCell rptHeadCell : heades) {
                if (ecludeColunm.contains(rptHeadCell.getColumnKey())) {
                    if (ProcessEffRanking.rankingNum.getKey().equals(rptHeadCell.getColumnKey())) {
                        tbodyData.add(ResourceUtil.getString("wfanalysis.common.total"));
                    } else {
                        tbodyData.add("-");
                    }
                    continue;
                }
                /*
                 * 单位转化
                 */
                if (ProcessEffRanking.avgOverTime.getKey().equals(rptHeadCell.getColumnKey()) || ProcessEffRanking.avgRunTime.getKey().equals(rptHeadCell.getColumnKey())) {
                    Object cellValue = tbody.get(rptHeadCell.getColumnKey());
                    if (cellValue == null) {
                        tbodyData.add("-");
                    } else {
                        // retRealVal keeps the raw value; otherwise formatHM renders it as hours
                        // and minutes.
                        if (retRealVal) {// 返回原始值
                            tbodyData.add(cellValue.toString());
                        } else {// 格式化为时分
                            tbodyData.add(WfAnalysisUtils.formatHM(cellValue.toString()));
                        }
                    }
                    continue;
                }

                /*
                 * 同比 环比 转化为 - 显示
                 */
                if (ProcessEffRanking.tb.getKey().equals(rptHeadCell.getColumnKey()) || ProcessEffRanking.mem.getKey().equals(rptHeadCell.getColumnKey())) {
                    Object d = tbody.get(rptHeadCell.getColumnKey());
                    tbodyData.add(d == null ? "-" : d);
                    continue;
                }
                /*
                 * 比率转化
                 */
                if (ProcessEffRanking.overEndRate.getKey().equals(rptHeadCell.getColumnKey()) || ProcessEffRanking.overNotEndRate.getKey().equals(rptHeadCell.getColumnKey())) {
                    Object cellValue = tbody.get(rptHeadCell.getColumnKey());
                    if (cellValue == null) {
                        tbodyData.add("-");
                    } else {
                        tbodyData.add(WfAnalysisUtils.percentFormat(cellValue.toString()));
                    }
                    continue;
                }
                // Remaining columns show their total or 0, in the order of the second header row.
                Object d = tbody.get(rptHeadCell.getColumnKey());
                tbodyData.add(d == null ? 0 : d);

            }
            returnMap.put(wfaQueryType.tbody.name(), tbodyData);
            // The permitted templates that sent no case are gathered only outside Excel export,
            // using the same date filters as the ranking query.
            if (!isExcel) {// excel导出不查询未使用的模板
                Map<String, Object> params = new HashMap<String, Object>();
                if (wfAParam.getTemplateIds() != null) {
                    params.put("templateIds", wfAParam.getTemplateId2ListLong());
                }
                String searchRange = wfAParam.getSearchRange();
                if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {// 默认的是期望当前单位 group才是集团
                    params.put("accountId", AppContext.currentAccountId());
                }
                params.put("queryDateType", queryDateType);
                if ("TimeSlot".equals(queryDateType)) {
                    params.put("startDate", wfAParam.getStartDate());
                    params.put("endDate", wfAParam.getEndDate());
                } else {
                    params.put("rptYear", wfAParam.getRptYear());
                    params.put("rptMonth", wfAParam.getRptMonth());
                }
                List<Map<String, Object>> temlateMap = wfAnalysisDao.findTplRecordIds(params);
                WfAnalysisAuthBO bo = wfAnalysisAuthManager.getWfAnalysisAuthBO(wfAParam.getUser());
                HashSet<Long> allTempIds = new HashSet<Long>(bo.getTemplateId2ListLong());
                List<Map<String, Object>> unUseTpl = new ArrayList<Map<String, Object>>();
                if (CollectionUtils.isNotEmpty(allTempIds)) {

                    if (CollectionUtils.isNotEmpty(temlateMap)) {
                        for (Map<String, Object> map : temlateMap) {
                            Long templateId = MapUtils.getLong(map, "templateId");
                            int sendCaseCount = MapUtils.getIntValue(map, "sendCaseCount");
                            if (sendCaseCount > 0) {
                                allTempIds.remove(templateId);
                            }
                        }
                    }
                    // 遍历 未使用的权限下的模版
                    for (Long tid : allTempIds) {
                        CtpTemplate tem = templateManager.getCtpTemplate(tid);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Missing, deleted or invalidated templates are skipped; a null state
                        // counts as valid.
                        if (tem == null || tem.isDelete() || (tem.getState() != null && tem.getState() == TemplateEnum.State.invalidation.ordinal())) {
                            continue;
                        }
                        map.put("templateName", tem.getSubject());
                        map.put("templateId", tid);
                        unUseTpl.add(map);
                    }
                }
                returnMap.put("unUseTpl", unUseTpl);

            }
        }
        return returnMap;
    }

    @Override
    public Long getCaseIdByColId(Long colId) {
        return wfAnalysisDao.getCaseIdByColId(colId);
    }

    @Override
    public Long getAffairIdByColId(Long colId) {
        return wfAnalysisDao.getAffairIdByColId(colId);
    }

    @Override
    public void deleteQuartData(int year, int month) {
    	wfAnalysisDao.deleteQuartData(year, month);
    	
    }
}
