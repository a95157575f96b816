/*
 * Serves the task report AJAX request. It converts projectId and phaseId to Long and fills
 * report-specific query parameters into the same params map. It fetches rows from the DAO bean
 * named by the report, then shapes those rows into grid, chart and/or Excel structures for each
 * requested view key. The title is built from the project name, the optional phase name and the
 * report label. It is stored both in the result and back in params, where the Excel branch reads
 * it. Because params is mutated step by step, the DAOs see only what the build*Params methods
 * added beforehand.
 */
package com.rentedex.apps.taskmanage.report.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.report.dao.TaskReportSqlDao;
import com.rentedex.apps.taskmanage.report.enums.ReportViewPatternEnum;
import com.rentedex.apps.taskmanage.report.enums.TaskReportDataEnum;
import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.apps.taskmanage.report.enums.TaskReportStatusEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.logging.Log;

public class TaskInfoReportManagerImpl implements TaskInfoReportManager {

    private static final Log logger = CtpLogFactory.getLog(TaskInfoReportManagerImpl.class);
    /**
     * Set through setProjectApi; it must be injected before getReportByAjax runs, since the title
     * lookup calls it unconditionally.
     */
    private ProjectApi projectApi;
    
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getReportByAjax(Map<String, Object> params) throws BusinessException {

        Long taskReportId = ParamUtil.getLong(params, "reportId");
        // Stores the ids back as Long objects for the DAO parameters. A value that is not a
        // numeric string throws NumberFormatException here, before any query runs.
        params.put("projectId", Long.valueOf(ParamUtil.getString(params,"projectId")));
        params.put("phaseId", Long.valueOf(ParamUtil.getString(params,"phaseId")));

        List<Map> resultList;
        try {
            // Any DAO failure is rethrown as a BusinessException with a localized message. An
            // unknown reportId also ends here, because the switch on a null enum throws.
            resultList = getReportData(params, taskReportId);
        } catch (Exception e) {
            throw new BusinessException(ResourceUtil.getString("taskmanage.message.datasourceException"), e);
        }

        // Cannot be null at this point, because an unknown id has already failed in getReportData.
        TaskReportEnum taskReportEnum = TaskReportEnum.findById(taskReportId);

        Map<String, Object> resultMap = new HashMap<String, Object>();
        
        // 拼装报表名称
        Long phaseId = ParamUtil.getLong(params, "phaseId", null);
        String phaseName = "";
        // Phase id 1 is the same "whole project" value the DAOs use, so no phase name is shown.
        if(phaseId != null && phaseId.longValue() != 1L){
            phaseName = projectApi.getProjectPhase(phaseId).getPhaseName();
        }
        Long projectId = ParamUtil.getLong(params, "projectId");
        String projectName = projectApi.getProject(projectId).getProjectName();
        String reportNameFormat = "{0} {1} {2}";
        String reportName =  ResourceUtil.getString(ResourceUtil.getString(taskReportEnum.getName()));
        // Example: project "Alpha", phase 1, label "People tasks" gives "Alpha  People tasks",
        // with two spaces, because the empty phase name keeps its separators.
        reportName =  MessageFormat.format(reportNameFormat, projectName, phaseName, reportName);
        params.put("reportFullName", reportName);   //完整报表名称
        resultMap.put("reportName", reportName);    //报表大标题

        // reportViewPattern is a comma-separated list of keys such as "10,30". A missing parameter
        // becomes the string "null", which fails Integer parsing and is only logged by the catch
        // below.
        String[] viewPatterns = String.valueOf(params.get("reportViewPattern")).split(",");
        for (String viewPattern : viewPatterns) {
            // Each view is built in its own try. A failing view is logged and its key is simply
            // absent from the result, while the remaining views still build.
            try {
                ReportViewPatternEnum viewPatternEnum = ReportViewPatternEnum.getByKey(Integer.valueOf(viewPattern));
                // 读取枚举的config配置
                Map<String, List<String>> reportInfoMap = (Map<String, List<String>>)JSONUtil.parseJSONString(taskReportEnum.getReportInfo(), Map.class);
                // 构建显示类型
                int view = Integer.valueOf(viewPattern);

                if (ReportViewPatternEnum.GRID.key() == view) {
                    // 构造报表配置
                    List<String> reportGrid = reportInfoMap.get("reportGrid");
                    // The drill-down link targets the member-dimension task list for this project
                    // and phase. A status filter is appended per column.
                    final String baseurl = "/taskmanage/taskinfo.do?method=projectTaskList&dimession=member&projectPhaseId=" + params.get("phaseId") + "&projectId=" + params.get("projectId");
                    List<Map<String, String>> cfgList = Lists.newArrayList();
                    for (String cfg : reportGrid) {
                        Map<String, String> cfgMap = Maps.newHashMap();
                        cfgMap.put("key", cfg);
                        // valueOf throws IllegalArgumentException for any configured name that is
                        // not a TaskReportDataEnum constant.
                        TaskReportDataEnum dataEnum = TaskReportDataEnum.valueOf(cfg);
                        cfgMap.put("display", dataEnum.getText());
                        if (dataEnum.isDrillDown()) {
                            // The sum column links to the list without a status filter. Every
                            // other drill-down column appends the key that TaskStatusCondition
                            // returns for the column's key, e.g. "overdue".
                            if(TaskReportDataEnum.sum == dataEnum) {
                            	cfgMap.put("baseurl", baseurl);
                            } else {
                            	cfgMap.put("baseurl", baseurl + "&status=" + TaskStatusCondition.valueOf(dataEnum.getKey()).getKey());
                            }
                        }
                        cfgList.add(cfgMap);
                    }
                    
                    Map<String, Object> ret = Maps.newHashMap();
                    // The grid and chart structures share the same resultList instance, so
                    // changing one changes the other.
                    ret.put("dataList", resultList);
                    ret.put("cfgList", cfgList);

                    // 构建展示类型
                    resultMap.put(viewPatternEnum.value(), ret);
                } else if (ReportViewPatternEnum.CHART.key() == view) {
                    // 构造报表配置
                    List<String> chartCfg = reportInfoMap.get("reportChart");
                    String baseurl = "/taskmanage/taskinfo.do?method=projectTaskList&dimession=member&projectPhaseId=" + params.get("phaseId") + "&projectId=" + params.get("projectId");
                    List<Map<String, String>> cfgList = Lists.newArrayList();
                    for (String cfg : chartCfg) {
                        Map<String, String> cfgMap = Maps.newHashMap();
                        cfgMap.put("key", cfg);
                        TaskReportDataEnum dataEnum = TaskReportDataEnum.valueOf(cfg);
                        cfgMap.put("display", dataEnum.getText());
                        if (dataEnum.isDrillDown()) {
                            // Unlike the grid, there is no special case for sum here.
                            // TaskStatusCondition.valueOf must therefore recognise every
                            // drill-down key listed in reportChart, including "notstarted".
                            cfgMap.put("baseurl", baseurl + "&status=" + TaskStatusCondition.valueOf(dataEnum.getKey()).getKey());
                        }
                        cfgList.add(cfgMap);
                    }
                    Map<String, Object> ret = Maps.newHashMap();
                    ret.put("dataList", resultList);
                    ret.put("cfgList", cfgList);

                    // 构建展示类型
                    resultMap.put(viewPatternEnum.value(), ret);
                } else if (ReportViewPatternEnum.EXCEL.key() == view) {
                    // 构造报表配置
                    List<String> excelCfg = reportInfoMap.get("reportExcel");
                    DataRecord dataRecord = new DataRecord();
                    // The fallback label only applies when reportFullName is absent. It is set
                    // before this loop, so the full title is used in this flow.
                    String title = ResourceUtil.getString(taskReportEnum.getName());
                    if(params.containsKey("reportFullName")){
                        title = params.get("reportFullName").toString();
                    }
                    dataRecord.setTitle(title);
                    // Header order follows the reportExcel list, and each row's cells below are
                    // added in that same order.
                    String[] columnNames = new String[excelCfg.size()];
                    for (int i = 0; i < excelCfg.size() ; i++) {
                        String key = excelCfg.get(i);
                        columnNames[i] = TaskReportDataEnum.valueOf(key).getText();
                    }
                    dataRecord.setColumnName(columnNames);

                    // 构建数据内容
                    if (CollectionUtils.isNotEmpty(resultList)) {
                        DataRow[] dataRows = new DataRow[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            Map dataMap = resultList.get(i);
                            DataRow dataRow = new DataRow();
                            for (int j = 0; j < excelCfg.size(); j++) {
                                String key = excelCfg.get(j);
                                TaskReportDataEnum dataEnum = TaskReportDataEnum.valueOf(key);
                                // A missing or null value becomes "0", so members without tasks
                                // show zero counts.
                                String value = MapUtils.getString(dataMap,key,"0");
                                dataRow.addDataCell(value, dataEnum.getExcelType());
                            }
                            dataRows[i] = dataRow;
                        }
                        dataRecord.addDataRow(dataRows);
                    }
                    // 构建展示类型
                    resultMap.put(viewPatternEnum.value(), dataRecord);
                }
            } catch (Exception e) {
                logger.error("数据转换异常!", e);
            }
        }

        //判断是本否有数据
        boolean hasResultData = false;
        // Only the first row is inspected. It counts as data if any of its values is non-null,
        // even when later rows differ.
        if (!CollectionUtils.isEmpty(resultList)) {
        	//第一行中有非空值即视为有数据
        	Map map = resultList.get(0);
        	for (Iterator iterIn = map.entrySet().iterator(); iterIn.hasNext();) {
        		Map.Entry entryIn = (Map.Entry) iterIn.next();
        		if(null != entryIn.getValue()){
        			hasResultData = true;
        			break;
        		}
        	}
        }
        resultMap.put("hasResultData", hasResultData);
        return resultMap;
    }

    /**
     * 根据SQL查询结果
     * 
     * @param params
     * @param taskReportId
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private List<Map> getReportData(Map params, Long taskReportId) throws Exception {
        // 获取枚举项
        TaskReportEnum taskReportEnum = TaskReportEnum.findById(taskReportId);
        //准备分类SQL数据源参数
        switch (taskReportEnum) {
            case PEOPLETASKREPORT:
                buildPeopleSourceParams(params);
                break;
            case OVERDUETASKREPORT:
                buildOverdueSourceParams(params);
                break;
            case TASKSTATUSREPORT:
                buildStatusSourceParams(params);
                break;
            default:
                break;
        }
        //获取查询SQL接口
        TaskReportSqlDao taskReportDao = (TaskReportSqlDao)AppContext.getBean(taskReportEnum.getFuncName());
        //执行SQL查询
        return taskReportDao.findReportData(params);
    }
    /**
     * 任务状态
     * @param params
     */
    private void buildStatusSourceParams(Map params) {
        params.put("isMember", false);
        //任务状态为,未开始,进行中,完成,撤销
        StringBuilder statusNames = new StringBuilder(20);
        // Produces taskStatus "unstarted,marching,finished,canceled"; these are constant names,
        // not the numeric keys.
        statusNames.append(TaskReportStatusEnums.unstarted.name()).append(",")
                    .append(TaskReportStatusEnums.marching.name()).append(",")
                    .append(TaskReportStatusEnums.finished.name()).append(",")
                    .append(TaskReportStatusEnums.canceled.name());
        params.put("taskStatus", statusNames.toString());
        //不用显示总行
        params.put("isSumData", false);
    }
    /**
     * 任务逾期情况
     * @param params
     */
    private void buildOverdueSourceParams(Map params) {
        //筛选条件
        params.put("isMember", true);
        //参与人
        buildTaskRoleParams(params);
        //任务状态为逾期
        params.put("taskStatus", TaskReportStatusEnums.overdue.name());
        //结束日期为今天之前、
        params.put("endTime", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // Feeds the p.member_type<>:memberType filter in the people DAO's member subquery.
        params.put("memberType", ProjectRoleEnums.interfix.getKey());
        //不用显示总行
        params.put("isSumData", false);
        // Only the overdue report sets isOrderByNum.
        params.put("isOrderByNum", true);
    }
    /**
     * 人员任务情况
     * @param params
     */
    private void buildPeopleSourceParams(Map params) {
        //筛选条件
        params.put("isMember", true);
        //参与人
        buildTaskRoleParams(params);
        //任务状态为,未完成,逾期,完成,撤销
        StringBuilder statusNames = new StringBuilder(20);
        // taskStatus becomes "unfinished,overdue,finished,canceled".
        statusNames.append(TaskReportStatusEnums.unfinished.name()).append(",")
                    .append(TaskReportStatusEnums.overdue.name()).append(",")
                    .append(TaskReportStatusEnums.finished.name()).append(",")
                    .append(TaskReportStatusEnums.canceled.name());
        params.put("taskStatus", statusNames.toString());
        //结束日期为今天之前
        params.put("endTime", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("memberType", ProjectRoleEnums.interfix.getKey());
        //按照排序人员
        params.put("userId", AppContext.currentUserId());
        //显示总行
        statusNames.setLength(0);
        params.put("isSumData", true);
        statusNames.append(TaskReportStatusEnums.unfinished.name()).append(",")
                    .append(TaskReportStatusEnums.finished.name()).append(",")
                    .append(TaskReportStatusEnums.canceled.name());
        params.put("sumColumn", statusNames.toString());
        
        params.put("isOrderByPerson", true);
    }
    /**
     * 参与人
     * @param params
     */
    private void buildTaskRoleParams(Map params) {
        // Role types 1 and 2 are bound to the in(:roleType) condition that links members to tasks
        // in the people DAO.
        List<Integer> roleType = new ArrayList<Integer>();
        roleType.add(Integer.valueOf(1));
        roleType.add(Integer.valueOf(2));
        params.put("roleType", roleType);
    }

    public void setProjectApi(ProjectApi projectApi) {
        this.projectApi = projectApi;
    }

}
