/*
 * Builds a task report for one project phase: it chooses query filters by report type, loads rows
 * through a DAO bean named by that type, then renders the rows in each requested view pattern.
 * getReportByAjax is the only entry point. It hands the shared params map to the private builders,
 * which add filter keys to it in place. The same map then carries those keys plus reportFullName
 * into every report builder. The four collaborators are set through setters and must all be set
 * before the first call.
 */
package com.rentedex.apps.taskmanage.report.manager;

import com.kg.commons.utils.CollectionUtils;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.po.TaskReport;
import com.rentedex.apps.taskmanage.report.dao.TaskReportSqlDao;
import com.rentedex.apps.taskmanage.report.dao.TaskReportTDao;
import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.apps.taskmanage.report.enums.TaskReportStatusEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.reportengine.build.IReportBuild;
import com.rentedex.ctp.reportengine.data.po.grid.design.ReportXmlDesignManager;
import com.rentedex.ctp.reportengine.design.bo.BaseXMLBO;
import com.rentedex.ctp.reportengine.view.enums.ReportViewPatternEnum;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.project.manager.ProjectPhaseManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 项目报表.
 */
public class TaskInfoReportManagerImpl implements TaskInfoReportManager {

    private static final Log logger = LogFactory.getLog(TaskInfoReportManagerImpl.class);

    /**报表管理接口*/
    private TaskReportTDao taskReportTDao;
    /**组织xml模板接口*/
    private ReportXmlDesignManager reportXmlDesignManager;
    /**项目定制属性接口*/
    private ProjectQueryManager projectQueryManager;
    /**阶段定制属性接口*/
    private ProjectPhaseManager projectPhaseManager;


    @Override
    public Map getReportByAjax(Map params) throws BusinessException {
        // reportId selects both the stored report definition and, through TaskReportEnum, which
        // filters and which DAO are used.
        Long taskReportId = ParamUtil.getLong(params, "reportId");//任务报表记录id
        // projectId and phaseId are rewritten in the map as Long values, so the DAO and the later
        // getLong reads see numbers rather than strings; a non-numeric value makes Long.valueOf
        // throw here, before any query runs.
        params.put("projectId", Long.valueOf(ParamUtil.getString(params, "projectId")));
        params.put("phaseId", Long.valueOf(ParamUtil.getString(params, "phaseId")));
        List<Map> resultList;
        // Any failure while choosing filters or querying is wrapped in a BusinessException, so the
        // caller gets a single error type.
        try {
            resultList = getReportData(params, taskReportId);//任务报表记录id
        } catch (Exception e) {
            throw new BusinessException("获取数据源数据异常", e);
        }

        TaskReport taskReport = taskReportTDao.findTaskReport(taskReportId);

        Map<String, Object> resultMap = new HashMap<String, Object>();

        // Phase id 1 and a missing phase both leave the phase part of the title empty; any other
        // id is looked up for its name.
        Long phaseId = ParamUtil.getLong(params, "phaseId", null);
        String phaseName = "";
        if (phaseId != null && phaseId.longValue() != 1) {
            phaseName = projectPhaseManager.getById(phaseId).getPhaseName();
        }
        Long projectId = ParamUtil.getLong(params, "projectId");
        String projectName = projectQueryManager.getProjectName(projectId);
        //xxx项目 xxx阶段 xxx报表(获取国际化资源)
        String reportNameFormat = "{0} {1} {2}";
        String reportName = ResourceUtil.getString(taskReport.getName());
        // Example: project "Alpha", no phase and report name "Overdue" give "Alpha  Overdue", with
        // two spaces because the empty phase still fills {1}.
        String reportFullName = MessageFormat.format(reportNameFormat, projectName, phaseName, reportName);
        // Also stored in params so each report builder below can read the title.
        params.put("reportFullName", reportFullName);
        resultMap.put("reportName", reportFullName);
        // Several views can be requested at once as a comma-separated list of integer keys such as
        // "1,2". If the key is absent, String.valueOf yields "null", which fails Integer parsing
        // and is only logged.
        String[] viewPatterns = String.valueOf(params.get("reportViewPattern")).split(",");
        for (String viewPattern : viewPatterns) {
            try {

                // For each view the enum supplies three things: the ReportXmlDesignManager method
                // name, called by reflection on the stored report XML; the Spring bean that builds
                // the view; and the key under which the built object is returned.
                ReportViewPatternEnum viewPatternEnum = ReportViewPatternEnum.getByKey(Integer.valueOf(viewPattern));
                BaseXMLBO xmlTag = (BaseXMLBO) MethodUtils.invokeMethod(reportXmlDesignManager, viewPatternEnum.loadXMLMethod(), new Object[]{taskReport.getReportInfo()});
                IReportBuild reportBuild = (IReportBuild) AppContext.getBean(viewPatternEnum.reportBuildBean());
                Object object = reportBuild.build(resultList, params, xmlTag);
                resultMap.put(viewPatternEnum.value(), object);
            } catch (Exception e) {
                logger.error("数据转换异常!", e);
            }

        }

        // Only the first row is inspected. The flag turns true as soon as one of its values is
        // non-null, and it stays false for a null or empty list or for a first row of all nulls.
        boolean hasResultData = false;
        if (!CollectionUtils.isEmpty(resultList)) {
            for (Map.Entry entryIn : (Iterable<Map.Entry>) resultList.get(0).entrySet()) {
                if (entryIn.getValue() != null) {
                    hasResultData = true;
                    break;
                }
            }
        }
        resultMap.put("hasResultData", hasResultData);

        return resultMap;
    }

    /**
     * 获取报表源数据.
     *
     * @param params
     * @param taskReportId
     * @return
     * @throws Exception
     */
    private List<Map> getReportData(Map params, Long taskReportId) throws Exception {
        // Each of the three known report types adds its own filters to params in place; any other
        // type falls to default and queries with the caller's params as given.
        TaskReportEnum taskReportEnum = TaskReportEnum.findById(taskReportId);
        switch (taskReportEnum) {
            case PEOPLETASKREPORT:
                this.buildPeopleSourceParams(params);
                break;
            case OVERDUETASKREPORT:
                this.buildOverdueSourceParams(params);
                break;
            case TASKSTATUSREPORT:
                this.buildStatusSourceParams(params);
                break;
            default:
                break;
        }
        // The DAO is looked up by the bean name the enum carries, so each report type needs a
        // matching TaskReportSqlDao bean.
        TaskReportSqlDao taskReportDao = (TaskReportSqlDao)AppContext.getBean(taskReportEnum.getFuncName());
        return taskReportDao.findReportData(params);

    }

    /**
     * 绑定【任务状态报表】参数.
     *
     * @param params
     */
    private void buildStatusSourceParams(Map params) {
        // Unlike the other two reports, isMember is false here and no roleType is set; the four
        // status names are joined as "unstarted,marching,finished,canceled".
        params.put("isMember", false);
        StringBuilder statusNames = new StringBuilder(20);
        statusNames.append(TaskReportStatusEnums.unstarted.name()).append(",");
        statusNames.append(TaskReportStatusEnums.marching.name()).append(",");
        statusNames.append(TaskReportStatusEnums.finished.name()).append(",");
        statusNames.append(TaskReportStatusEnums.canceled.name());
        params.put("taskStatus", statusNames.toString());//状态
        params.put("isSumData", false);
    }

    /**
     * 绑定【超期任务报表】参数.
     *
     * @param params
     */
    private void buildOverdueSourceParams(Map params) {
        params.put("isMember", true);
        this.buildTaskRoleParams(params);
        params.put("taskStatus", TaskReportStatusEnums.overdue.name());//状态
        // endTime is the current time at the call, formatted yyyy-MM-dd HH:mm:ss; this report is
        // ordered by number rather than summed.
        params.put("endTime", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("memberType", ProjectRoleEnums.interfix.getKey());//人员类型
        params.put("isSumData", false);
        params.put("isOrderByNum", true);
    }

    /**
     * 绑定【人员任务分析报表】参数.
     *
     * @param params
     */
    private void buildPeopleSourceParams(Map params) {
        params.put("isMember", true);
        this.buildTaskRoleParams(params);
        StringBuilder statusNames = new StringBuilder(20);
        statusNames.append(TaskReportStatusEnums.unfinished.name()).append(",");
        statusNames.append(TaskReportStatusEnums.overdue.name()).append(",");
        statusNames.append(TaskReportStatusEnums.finished.name()).append(",");
        statusNames.append(TaskReportStatusEnums.canceled.name());
        params.put("taskStatus", statusNames.toString());//状态
        params.put("endTime", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("memberType", ProjectRoleEnums.interfix.getKey());//人员类型
        // Only this report restricts the query to the current user.
        params.put("userId", AppContext.currentUserId());
        // The builder is reused. After taskStatus took "unfinished,overdue,finished,canceled",
        // setLength(0) clears it so that sumColumn is built fresh as
        // "unfinished,finished,canceled". Without the reset the two lists would run together.
        statusNames.setLength(0);
        params.put("isSumData", true);
        statusNames.append(TaskReportStatusEnums.unfinished.name()).append(",");
        statusNames.append(TaskReportStatusEnums.finished.name()).append(",");
        statusNames.append(TaskReportStatusEnums.canceled.name());
        params.put("sumColumn", statusNames.toString());//统计字段 未完成、已完成、已取消
        params.put("isOrderByPerson", true);
    }

    /**
     * 绑定任务查询任务参数.
     *
     * @param params
     */
    private void buildTaskRoleParams(Map params) {
        //查询负责人、参与人下的所有任务
        List<Integer> roleType = new ArrayList<Integer>();
        roleType.add(1);//负责人
        roleType.add(2);//参与人
        params.put("roleType", roleType);
    }


    /**
     * Setter injection: each field stays null until its setter runs. getReportByAjax uses
     * taskReportTDao, projectPhaseManager and projectQueryManager directly, and
     * reportXmlDesignManager through reflection.
     */
    public void setTaskReportTDao(TaskReportTDao taskReportTDao) {
        this.taskReportTDao = taskReportTDao;
    }

    public void setReportXmlDesignManager(ReportXmlDesignManager reportXmlDesignManager) {
        this.reportXmlDesignManager = reportXmlDesignManager;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    public void setProjectPhaseManager(ProjectPhaseManager projectPhaseManager) {
        this.projectPhaseManager = projectPhaseManager;
    }
}
