/*
 * Serves the task-management web pages through Spring MVC handlers that each read request
 * parameters, call the injected managers and hand results to the view through
 * AppContext.putRequestContext or ModelAndView.addObject. Write-style handlers such as addTask,
 * modifyTask, exportToExcel and downTaskTemplate write to the response themselves and return null
 * so no view is rendered. The task detail flow is split across openTaskDetailPage,
 * openTaskContentPage and openTaskTreePage; all three first reload the task and fall back to
 * taskDelMessage when it no longer exists. The private helpers build HTML fragments and
 * request-context flags for those pages: progress-bar colour, permission flags, the target table
 * and member lists with avatars. All shared state lives in the manager fields, which must be
 * injected through the setters before any handler runs.
 */
package com.rentedex.apps.taskmanage.controller;

import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.TaskDetailTreeBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.log.bo.LogBean;
import com.rentedex.apps.taskmanage.log.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.log.manager.TaskLogManager;
import com.rentedex.apps.taskmanage.log.utils.LogUtils;
import com.rentedex.apps.taskmanage.manager.ImportExcelMannager;
import com.rentedex.apps.taskmanage.manager.TaskDetailTreeManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskStatisticsManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.DownLoadTemplete;
import com.rentedex.apps.taskmanage.util.GanttItem;
import com.rentedex.apps.taskmanage.util.GanttUtils;
import com.rentedex.apps.taskmanage.util.StatisticCondition;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.portaltemplate.manager.PortalTemplateManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller whose collaborators are supplied by setter injection; every handler dereferences at
 * least one of these fields, so an unset manager fails with a NullPointerException at its first
 * call rather than at startup.
 */
public class TaskInfoController extends BaseController{
    
    /**
     * Main task service, used for single-task lookups, saving, list building, Excel export,
     * statistics and the Gantt query.
     */
    private TaskInfoManager taskInfoManager;
    
    /**
     * Supplies attachment lists for a task, using the task id as the reference id.
     */
    private AttachmentManager attachmentManager;
    
    /**
     * Loads project summaries for the new/edit form, lists project members for statistics and is
     * also passed into GanttUtils.
     */
    private ProjectManager projectManager;
    
    /**
     * Reads saved statistics boards in listTasks4Portal and runs the project statistics query in
     * statisticFrame.
     */
    private TaskStatisticsManager taskStatisticsManager;
    
    /**
     * Checks report view permissions in listTasks and is handed to TaskUtils.getWorkSpaceMember.
     */
    private ReportAuthManager reportAuthManager;
    
    /**
     * Performs the Excel import and pages through its results in doImportExcel.
     */
    private ImportExcelMannager importExcelMannager;
    
    /**
     * Reads and batch-saves task operation logs.
     */
    private TaskLogManager taskLogManager;
    
    /**
     * Resolves member ids to members or names for logs, participators and workspace checks.
     */
    private OrgManager orgManager;
    
    /**
     * Supplies project roles for permission flags and the project name for the content page.
     */
    private ProjectQueryManager projectQueryManager;
    
    /**
     * Builds the task tree shown by openTaskTreePage.
     */
    private TaskDetailTreeManager taskDetailTreeManager;
    
    /**
     * Supplies the current background picture and colour for the task message page.
     */
    private PortalTemplateManager portalTemplateManager;
    
    
    /**
     * 任务详情《新》
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView taskDetailIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	
    	// Detail shell page; it publishes header data and the reply permission, and throws when
    	// the task is gone.
    	ModelAndView mav = new ModelAndView("apps/taskmanage/taskDetailIndex");
    	Map reqParams = request.getParameterMap();
    	// The task id comes from the "id" parameter, not "taskId" as in the openTask* handlers.
    	Long taskId = ParamUtil.getLong(reqParams, "id");
    	// Business-object view of the task; a null result leads to the "task deleted" exception in
    	// the else branch.
    	TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(taskId);
    	Map<String, String> result = new HashMap<String, String>();
    	Long userId = AppContext.currentUserId();
    	boolean isRely = false;
    	if (taskInfo != null) {
    	    //将task信息显示到页面上去
    	    Map<String, String> fieldResult = ConvertUtil.convertField(taskInfo, true);
    	    result.put("head_task_name", StringUtil.filterNull(fieldResult.get("taskName")));
    	    // A full-width colon is appended so the status label reads as a caption in front of
    	    // its value.
    	    result.put("status_text", StringUtil.filterNull(fieldResult.get("statusStr")) + "：");
    	    result.put("finish_rate", StringUtil.filterNull(taskInfo.getFinishRate()));
    	    result.put("finish_rate_text", StringUtil.filterNull(fieldResult.get("finishRateStr")));
    	    result.put("manager_name_text", StringUtil.filterNull(taskInfo.getManagerNames()));
    	    result.put("actual_tasktime_text", StringUtil.filterNull(taskInfo.getActualTaskTime()));
    	    result.put("inspectors_name_text", StringUtil.filterNull(taskInfo.getInspectorsName()));
    	    // The whole header map is published under one key, which the page reads as a single
    	    // object.
    	    AppContext.putRequestContext("ffhead_taskinfo", result);
        	//判断当前用户是否有回复权限
        	TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskId);
        	if (task != null) {
        		// isRely stays false when the entity lookup returns null, so a missing entity only
        		// hides the reply action.
        		isRely = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Reply);
    		}
        	AppContext.putRequestContext("isRely", isRely);
    	    // The module key tells the shared comment components which application the comments
    	    // belong to.
    	    AppContext.putRequestContext("appType", ModuleType.taskManage.getKey());
    	    taskInfoManager.getComments(taskId);
    	}else{
    		throw new BusinessException(ResourceUtil.getString("taskmanage.task_deleted"));
    	}
    	return mav;
    }
    
    /**
     * 任务详情
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public ModelAndView taskInfoDetail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        // Older detail page; it publishes attachments and the edit and decompose flags.
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskInfoDetail");
        Map reqParams = request.getParameterMap();
        Long taskId = ParamUtil.getLong(reqParams, "id");
        Long userId = AppContext.getCurrentUser().getId();
        TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskId);
        // The permission flags are computed from the entity before the access check below and are
        // published only when that check passes.
        boolean isEdit = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Edit);
        boolean isDecompose = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Decompose);

        // 权限控制
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId, null, null)) {
            return null;
        }
        // Attachment list JSON for the task, handed to the page as a string.
        String attachments = this.attachmentManager.getAttListJSON(taskId);
        AppContext.putRequestContext("attachmentsJSON", attachments);
        AppContext.putRequestContext("isEdit", isEdit);
        AppContext.putRequestContext("isDecompose", isDecompose);
        return mav;
    }

    /**
     * 新建任务页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView newTaskInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Blank task form; the optional project parameters pre-fill project and phase.
        ModelAndView mav = new ModelAndView("apps/taskmanage/newTaskInfo");
        Map reqParams = request.getParameterMap();
        Map<String, String> result = null;
        // setNewInfoPage builds the form field map from the raw parameters, and the page reads it
        // under "ffdomain_task_info".
        result = this.taskInfoManager.setNewInfoPage(reqParams);
        AppContext.putRequestContext("ffdomain_task_info", result);
        // -1 stands for "no project"; the phase defaults to 1 when absent.
        Long projectId = ReqUtil.getLong(request, "projectId", -1L);
        Long projectPhaseId = ReqUtil.getLong(request, "projectPhaseId", 1L);
        // The project summary is fetched only when a real project id was passed; the ids
        // themselves are always added below, even when -1.
        if (projectId != -1L) {
            ProjectSummary projectSummary = this.projectManager.getProject(projectId);
            mav.addObject("fillBackprojectSummary", projectSummary);
        }
        mav.addObject("fillBackprojectId", projectId);
        mav.addObject("fillBackprojectPhaseId", projectPhaseId);
        return mav;
    }
    
    /**
     * 更新任务数据
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView updateTask(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Edit form; it reuses the new-task view and fills it with the stored task's fields and
        // attachments.
        ModelAndView mav = new ModelAndView("apps/taskmanage/newTaskInfo");
        Map reqParams = request.getParameterMap();

        Map<String, String> result = null;
        Long taskId = ParamUtil.getLong(reqParams, "id");

        // 权限控制
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId, null, null)) {
            return null;
        }

        TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(taskId);
        if (taskInfo == null) {
            throw new BusinessException(ResourceUtil.getString("taskmanage.task_deleted"));
        }
        // An empty purview list means the current user has no rights on this task, so editing is
        // refused with a message.
        if (CollectionUtils.isEmpty(taskInfo.getPurviewList())) {
            throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
        }else{
            result = this.taskInfoManager.setNewInfoPage(reqParams);
            // Both reference arguments are the task id, because attachments are stored against the
            // task itself.
            String attachments = this.attachmentManager.getAttListJSON(taskId, taskId);
            AppContext.putRequestContext("attachmentsJSON", attachments);
            AppContext.putRequestContext("ffdomain_task_info", result);
            Long projectId = ReqUtil.getLong(request, "projectId", -1L);
            Long projectPhaseId = ReqUtil.getLong(request, "projectPhaseId", 1L);
            if (projectId != -1L) {
                ProjectSummary projectSummary = this.projectManager.getProject(projectId);
                mav.addObject("fillBackprojectSummary", projectSummary);
            }
            mav.addObject("fillBackprojectId", projectId);
            mav.addObject("fillBackprojectPhaseId", projectPhaseId);
        }
        return mav;
    }


    /**
     * 确定，确认页面确定之后，进行任务保存
     * 
     * @param request
     * @param response
     * @throws BusinessException
     */
    public ModelAndView addTask(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Saves a new task and returns the manager's integer result as the raw response body, for
        // the client script to read.
        int bool = 0;
        // The form is posted as a JSON domain named "domain_task_info" and read back as a map.
        Map params = ParamUtil.getJsonDomain("domain_task_info");
        // The ACL action name "Add" tells saveTask which operation and permission apply.
        bool = this.taskInfoManager.saveTask(TaskConstants.TaskAclEnum.Add.name(), params);

        try {
            response.getWriter().print(bool);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
        // Null is returned because the body has already been written.
        return null;
    }
    
    /**
     * 确定，确认页面确定之后，进行任务保存
     * 
     * @param request
     * @param response
     * @throws BusinessException
     */
    public ModelAndView modifyTask(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
       // Same as addTask but with the "Edit" action; println adds a line break after the number,
       // so the client must tolerate trailing whitespace.
       int bool = 0;
       Map params = ParamUtil.getJsonDomain("domain_task_info");
       bool = this.taskInfoManager.saveTask(TaskConstants.TaskAclEnum.Edit.name(), params);
       try {
            response.getWriter().println(bool);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
        return null;
    }

    
    /**
     * 显示日志页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView showTaskLog(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/taskmanage/showTaskLog");
        // Long.valueOf throws NumberFormatException when taskId is missing or not numeric, so this
        // page needs a numeric taskId parameter.
        Long taskId = Long.valueOf(request.getParameter("taskId"));

        // Logs arrive already shaped as LogBean display objects from the log manager.
        List<LogBean> logList = this.taskLogManager.findTaskLogByTaskId(taskId);

        mav.addObject("logList", logList);
        return mav;
    }
    
    /**
     * 保存日志
     * 
     * @param jsonStr
     */
    @SuppressWarnings("unchecked")
    private void saveTaskLog(String jsonStr) {

        // Expects a JSON array of objects, each with a numeric "key" and optional "modifyBefore"
        // and "modifyAfter" strings.
        List<Map<String, String>> logJsonList = (List<Map<String, String>>) JSONUtil.parseJSONString(jsonStr);
        List<TaskLog> taskLogList = new ArrayList<TaskLog>();
        for (int i = 0; i < logJsonList.size(); i++) {

            Map<String, String> jsonMap = logJsonList.get(i); 

            // Integer.parseInt throws when "key" is missing or not numeric, which stops the whole
            // batch before anything is saved.
            int key =  Integer.parseInt(jsonMap.get("key")); 
            TaskLog taskLog = new TaskLog();
            // Each log entry gets a fresh generated id, and the operator and time are taken from
            // the current request.
            taskLog.setId(UUIDLong.longUUID());
            taskLog.setTaskId(1L);
            taskLog.setOperType(key);
            taskLog.setOperMember(AppContext.currentUserId());
            taskLog.setOperDate(new Date());

            String modifyBefore = ParamUtil.getString(jsonMap, "modifyBefore");
            String modifyAfter = ParamUtil.getString(jsonMap, "modifyAfter");
            // The operation type key selects the enum constant whose sort id orders the entry
            // among others.
            OperLogTypeEnum operLogTypeEnum = OperLogTypeEnum.findLogEnumByKey(key);
            taskLog.setSortId(operLogTypeEnum.getSortId());
            // Old and new values are stored only as a pair: for example before "" and after "X"
            // stores neither, so one-sided changes keep no values.
            if(!StringUtils.isBlank(modifyBefore) && !StringUtils.isBlank(modifyAfter)){
                taskLog.setModifyBefore(modifyBefore);
                taskLog.setModifyAfter(modifyAfter);
            }
            taskLogList.add(taskLog);
        }
        // All entries are saved in one batch call after the loop, so an exception earlier in the
        // loop saves none of them.
        taskLogManager.saveTaskLogBath(taskLogList);
    }
    /**
     * 查找任务在指定人员下的日志
     * 
     * @param taskId
     * @param memberId
     * @return
     * @throws BusinessException
     */
    private List<LogBean> findLogBeanList(Long taskId, Long memberId) throws BusinessException {

        // Turns raw logs for one task and member into display beans; each entry costs one
        // orgManager lookup for the operator name.
        List<TaskLog> taskLogList = this.taskLogManager.findTaskLogByTaskMemberId(taskId, memberId);
        List<LogBean> logBeanList = new ArrayList<LogBean>();
        for (int i = 0; i < taskLogList.size(); i++) {
            LogBean bean = new LogBean();
            TaskLog taskLog = taskLogList.get(i);
            V3xOrgMember member = this.orgManager.getMemberById(taskLog.getOperMember());
            bean.setMemberName(member.getName());
            // The operation date is split into a date label and an hour-minute label for the two
            // display columns.
            bean.setMYDate(LogUtils.formatLogDate(taskLog.getOperDate()));
            bean.setHMDate(LogUtils.getHourMin(taskLog.getOperDate()));
            OperLogTypeEnum operLogTypeEnum = OperLogTypeEnum.findLogEnumByKey(taskLog.getOperType());
            // Date-change entries use a message pattern that takes the old and new values as its
            // two arguments.
            if(checkDateType(operLogTypeEnum)){
                String modifyBefore = taskLog.getModifyBefore();
                String modifyAfter = taskLog.getModifyAfter(); 
                // A blank old or new value is replaced with the localized "empty" label, so a
                // value "X" set where none existed reads as empty-to-X.
                bean.setContent(ResourceUtil.getString(operLogTypeEnum.getContent(), StringUtils.isBlank(modifyBefore)?ResourceUtil.getString("taskmanage.log.record.label.empty"):modifyBefore,
                        StringUtils.isBlank(modifyAfter)?ResourceUtil.getString("taskmanage.log.record.label.empty"):modifyAfter));
            }else{
                // Other operation types use their message key as a fixed text with no arguments.
                bean.setContent(ResourceUtil.getString(operLogTypeEnum.getContent()));
            }
            logBeanList.add(bean);
        }
        return logBeanList;
    }


    /**
     * 检查日志类型是否是日期类型
     * @param operLogTypeEnum
     * @return
     */
    private boolean checkDateType(OperLogTypeEnum operLogTypeEnum){
        // True only for the four planned or actual begin and end date updates, compared by enum
        // key.
        if(OperLogTypeEnum.updatePlanBeginDate.getKey()==operLogTypeEnum.getKey() || 
                OperLogTypeEnum.updatePlanEndDate.getKey() == operLogTypeEnum.getKey() ||
                OperLogTypeEnum.updateRealBeginDate.getKey() == operLogTypeEnum.getKey() ||
                OperLogTypeEnum.updateRealEndDate.getKey() == operLogTypeEnum.getKey() ) {
            return true;
        }
        return false;
    }

    /**
     * 任务列表首页
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listTasksIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Static list shell; data is loaded later by the page itself.
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfoIndex");
        return mav;
    }
    
    /**
     * 项目任务列表框架页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView projectTaskList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/taskmanage/projectTaskList");
        // "from" is passed through so the page can tell where it was opened from.
        mav.addObject("from", request.getParameter("from"));
        return mav;
    }
    
    /**
     * 任务树列表页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView taskTreeList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskTreeList");
        return mav;
    }

    /**
     * 项目任务列表-更多页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView projectTaskListMore(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Delegates page building to the manager; any exception is logged and null is returned, so
        // the client receives no view.
        Map reqMap = request.getParameterMap();
        ModelAndView mav = null;
        try{
            mav = this.taskInfoManager.projectTaskListMore(reqMap);
        }catch(Exception e){
            this.logger.error(e.getLocalizedMessage(), e);
        }
        return mav;
    }
    
    /**
     * 项目任务列表展开页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView projectTaskListFrame(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // The manager builds the view; the date range is then copied into the request context for
        // it.
        ModelAndView mav = null;
        Map mapVal = request.getParameterMap();
        mav = this.taskInfoManager.projectTaskListFrame(mapVal);
        
        String beginDate = "";
        String endDate = "";
        // Parameter-map values are String arrays; all values are joined, so ["a","b"] gives "ab"
        // and a single value is kept as is. The parameter must be present, because a missing one
        // yields null here.
        String[] beginDates = (String[])mapVal.get("beginDate");
        int beginLength = beginDates.length;
        for(int i=0; i<beginLength; i++){
            String beginPart = beginDates[i];
            beginDate = beginDate + beginPart;
        }
        
        // Same joining for endDate, with the same requirement that the parameter is present.
        String[] endDates = (String[])mapVal.get("endDate");
        int endLength = endDates.length;
        for(int i=0; i<endLength; i++){
            String endPart = endDates[i];
            endDate = endDate + endPart;
        }
        
        AppContext.putRequestContext("beginDate",beginDate);
        AppContext.putRequestContext("endDate",endDate);
       
        return mav;
    }
    
    /**
     * 项目任务中的管理功能的展开页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView taskManageFrame(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
       
       // Shares its whole behaviour with otherPeopleTaskList.
       return otherPeopleTaskList(request,response);
    }
    
    /**
     * 管理任务列表
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listManageTask(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Map requestMap = request.getParameterMap();
        // The manager chooses the view and fills it from the raw parameters.
        return this.taskInfoManager.listManageTask(requestMap);
   }
    
    /**
     * 下属任务导航列表
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView navigation(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Map requestMap = request.getParameterMap();
        
        // Navigation view built entirely by the manager from the raw parameters.
        return this.taskInfoManager.preNavigation(requestMap);
   }

    
    /**
     * 个人任务列表页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listPersonalTasks(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfo");
        Map requestMap = request.getParameterMap();
        // listTaskController fills the request context for the view; only the list type differs
        // among the list pages below.
        this.taskInfoManager.listTaskController(requestMap, TaskConstants.ListType.Personal);
        return mav;
    }

    /**
     * 下达任务列表页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listSentTasks(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Same view as the personal list, filled for tasks the user has sent out.
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfo");
        Map requestMap = request.getParameterMap();
        this.taskInfoManager.listTaskController(requestMap, TaskConstants.ListType.Sent);
        return mav;
    }
    
    /**
     * 总任务列表页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listParentTasks(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/taskmanage/parentTasks");
        Map requestMap = request.getParameterMap();
        // isReport defaults to "0"; only "1" switches from the parent-task list to the list of all
        // tasks.
        String isReport = ParamUtil.getString(requestMap, "isReport","0");
        
        if ("1".equals(isReport)) {
        	this.taskInfoManager.listTaskController(requestMap, TaskConstants.ListType.All);
        } else {
        	this.taskInfoManager.listTaskController(requestMap, TaskConstants.ListType.Parent);
		}
        
        mav.addObject("isReport", isReport);
        return mav;
    }

    /**
     * 下属任务列表页面、统计跳转右下角列表页面、绩效任务明细、绩效任务列表，统计跳转右下角列表页面（任务总数、逾期数、风险数）
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listTasks(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTasks");
        Map requestMap = request.getParameterMap();
        // Defaults to the current user's id as a string, so without a userId parameter the user
        // sees their own tasks.
        String userId = ParamUtil.getString(requestMap, "userId", String.valueOf(AppContext.currentUserId()));
        
        // A fresh FlipInfo with its default paging, passed to selectTaskList.
        FlipInfo fi = new FlipInfo();
        Map params = new HashMap();
        Long reportId = null;
        Long memberId = null;
        if(userId != null){
            // Long.parseLong throws NumberFormatException for a non-numeric userId.
            memberId = Long.parseLong(userId);
        }
        // -1 means no report context.
        reportId = ParamUtil.getLong(requestMap, "reportId", -1l);
        // With a report id, access depends only on the report permission for this member and
        // report.
        if(memberId != null && reportId != null && reportId != -1l){
            boolean isAuth = false;
            isAuth = this.reportAuthManager.chackReportAuthReportIdAndViewId(memberId, reportId);
            if(!isAuth){
                throw new BusinessException(ResourceUtil.getString("taskmanage.task_noAuth"));
            }
        }else if(memberId != null && !memberId.equals(AppContext.currentUserId())
                && !TaskUtils.getWorkSpaceMember(AppContext.currentUserId(), reportAuthManager, orgManager).contains(String.valueOf(memberId))){
            throw new BusinessException(ResourceUtil.getString("taskmanage.task_noAuth"));
        }
        // Filters are copied as plain strings; absent parameters become whatever ParamUtil returns
        // for a missing key.
        params.put("listType", ParamUtil.getString(requestMap,"listType"));
        params.put("userId", userId);
        params.put("status", ParamUtil.getString(requestMap,"status"));
        params.put("startTime", ParamUtil.getString(requestMap,"startTime"));
        params.put("endTime", ParamUtil.getString(requestMap,"endTime"));
        params.put("createStartTime", ParamUtil.getString(requestMap,"createStartTime"));
        params.put("createEndTime", ParamUtil.getString(requestMap,"createEndTime"));
        params.put("roleType", ParamUtil.getString(requestMap,"roleType"));
        params.put("riskLevel", ParamUtil.getString(requestMap,"riskLevel"));
        params.put("importantLevel", ParamUtil.getString(requestMap,"importantLevel"));
        // "combinedQuery" is the default source; the portal variant below uses "statistics"
        // instead.
        String source = ParamUtil.getString(requestMap,"source","combinedQuery");
        params.put("source", source);
        AppContext.putRequestContext("fftaskInfoList", this.taskInfoManager.selectTaskList(fi, params));
        mav.addObject("isReport", request.getParameter("isReport"));
        // Marks the page as opened from the performance module.
        mav.addObject("isfromPerformace", "from"); //绩效跳转任务列表
        return mav;
    }
    
    
    /**
     * 主页统计跳转列表后台
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView listTasks4Portal(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTasks");
        // singleBoardId identifies a saved statistics board whose stored filters are the starting
        // point.
        Long singleBoardId = ReqUtil.getLong(request, "singleBoardId");
        String startTime = ReqUtil.getString(request, "startTime");
        String endTime = ReqUtil.getString(request, "endTime");
        String selected = ReqUtil.getString(request, "selected");
        // "selected" has the form type-value: "status-2" gives type "status" and value "2".
        // Without a '-' the [1] index throws, and with more dashes only the second piece is used.
        String enumsType = selected.split("-")[0];
        String enumsValue = selected.split("-")[1];
        
        FlipInfo fi = new FlipInfo();
        Map params = new HashMap();
        params.put("listType", "Statistic");
        // Here userId is stored as a Long, while listTasks stores it as a String.
        params.put("userId", AppContext.currentUserId());
        
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        //用于查找内容
        TaskStatistics ts = this.taskStatisticsManager.selectTaskStatisticsById(singleBoardId);  
        // The board's content is XML and is turned into a map of its saved filters.
        Map map = ConvertUtil.convertXMLToMap(ts.getContent());

        String status = (String) map.get("status");
        String roleType = (String) map.get("roleType");
        String riskLevel = (String) map.get("riskLevel");
        String importantLevel = (String) map.get("importantLevel");

        // The clicked dimension overrides the matching saved filter; the other three keep the
        // board's values, and an unknown type changes none.
        if("status".equals(enumsType)){
            status = enumsValue;
        }else if("roleType".equals(enumsType)){
            roleType = enumsValue;
        }else if("riskLevel".equals(enumsType)){
            riskLevel = enumsValue;
        }else if("importantLevel".equals(enumsType)){
            importantLevel = enumsValue;
        }
        
        params.put("status", status);
        params.put("roleType", roleType);
        params.put("riskLevel", riskLevel);
        params.put("importantLevel", importantLevel);
        // The "statistics" source tells selectTaskList the request comes from a board.
        params.put("source", "statistics");
        
        AppContext.putRequestContext("fftaskInfoList", this.taskInfoManager.selectTaskList(fi, params));
        
        return mav;
    }
    
    /**
     * 查看任务树
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView viewTaskTree(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Map requestMap = request.getParameterMap();
        // The manager builds the tree view from the raw parameters.
        return this.taskInfoManager.viewTaskTree(requestMap);
    }
    
    /**
     * 导出到excel
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView exportToExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
       
        Map requestMap = request.getParameterMap();
        String isReport = request.getParameter("isReport");
        // When isReport carries a value, the export uses the "combinedQuery" source; the isReport
        // value itself is always passed on.
        if (!StringUtil.checkNull(isReport)) {
			requestMap.put("source", "combinedQuery");
		}
        requestMap.put("isReport", isReport);
        // The manager writes the file straight into the response, so null is returned.
        this.taskInfoManager.exportToExcel(requestMap, response);
        return null;
   }
    /**
     * 协同分发
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public ModelAndView taskForwardCol(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map params = request.getParameterMap();
        String taskListTitle = "";
        // The task list content becomes the body of a new collaboration with an empty title, dated
        // now.
        String taskListContent = ParamUtil.getString(params, "task_list_content");
        ModelAndView mav = CollaborationService.appToColl(taskListTitle, ModuleType.collaboration.getKey(), new Date(), taskListContent, null, false, null, null);
        return mav;
    }
    
    /**
     * 测试
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView test2(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Returns the chart test view with no data.
        ModelAndView mav = new ModelAndView("apps/report/chart/testChart");
        return mav;
    }

    /**
     * 甘特图
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView ganttChartTasks(HttpServletRequest request, HttpServletResponse response) throws Exception {        
        // listTypeName must name a ListType constant exactly; any other value makes valueOf throw.
        TaskConstants.ListType listType = TaskConstants.ListType.valueOf(request.getParameter("listTypeName"));
        Long userId = CurrentUser.get().getId();
                
        TaskQueryModel tqm = TaskQueryModel.parse(request);
        // Pagination is switched off so the chart gets every matching task in one query.
        tqm.setPagination(false);
        List<TaskInfo> tasks = this.taskInfoManager.getTasks(listType, userId, tqm);
        
        // Tasks are turned into chart rows; the project phase id from the query and projectManager
        // feed that step.
        List<GanttItem> items = GanttUtils.parse2GanttItems(tasks, tqm.getProjectPhaseId(), projectManager);
        
        // The task count is taken from the built items by GanttUtils, not from the raw task list
        // size.
        int taskCount = GanttUtils.getGanttItemsTaskCount(items);
        
        ModelAndView mav = new ModelAndView("apps/taskmanage/ganttTaskInfo");        
        AppContext.putRequestContext("items", items);
        AppContext.putRequestContext("taskCount", taskCount);
        AppContext.putRequestContext("beginDate", request.getParameter("beginDate"));
        AppContext.putRequestContext("endDate", request.getParameter("endDate"));
        // The status, risk and importance enums are published so the page can label values.
        AppContext.putRequestContext("taskStatusMetadata", StatusEnums.values());
        AppContext.putRequestContext("riskMetadata", RiskEnums.values());
        AppContext.putRequestContext("comImportanceMetadata", ImportantLevelEnums.values());
        return mav;
    }
    
    /**
     * 查看任务详情
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView viewTaskDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskDetailIframe");
        return mav;
    }
    
    /**
     * 项目展开页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView statisticFrame(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        Map mapVal = request.getParameterMap();
        String projectId = "";
        // Joins all projectId values as in projectTaskListFrame, so a single value yields that id;
        // a non-numeric result makes parseLong throw.
        String[] projectIds = (String[])mapVal.get("projectId");
        int length = projectIds.length;
        for(int i=0; i<length; i++){
            String projectIdPart = projectIds[i];
            projectId = projectId + projectIdPart;
        }
        
        
        // Every member of the project is included in the statistics.
        List<Long> memberIds = projectManager.getAllProjectMembers(Long.parseLong(projectId));
        
        ModelAndView mav = new ModelAndView("apps/taskmanage/statisticFrame", "memberIds", memberIds);
        // Ids are joined with commas, for example [5, 7] gives "5,7", which is the userId form the
        // statistics query takes.
        String memberIdsStr = StringUtils.join(memberIds.iterator(), ',');
        
        Map params = new HashMap();
        params.put("sourceType", "Project");
        params.put("projectId", projectId);
        params.put("userId", memberIdsStr);
        
        // Runs the project statistics for all members with the source type "Project".
        taskStatisticsManager.selectTaskStatistics(params);
        
        return mav.addObject("memberIdsStr", memberIdsStr)
                  .addObject("taskStatusMetadata", StatusEnums.values());
    }
    
    /**
     * 统计数据显示页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public ModelAndView statisticResult(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/taskmanage/statisticResult");
        Map params = request.getParameterMap();
        // StatisticCondition parses status and member ids from the raw parameters.
        StatisticCondition sc = StatisticCondition.parse(params);
        // Result rows keyed by a Long id, each an array of values for the page to render.
        Map<Long, Object[]> ststMap = this.taskInfoManager.getProjectStatisticResult(sc);

        // Member ids go to the page both as a list and as a comma-joined string, for example [5,
        // 7] and "5,7".
        return mav.addObject("ststMap", ststMap)
                  .addObject("status", sc.getStatus())
                  .addObject("memberIds", sc.getMemberIds())
                  .addObject("memberIdsStr", StringUtils.join(sc.getMemberIds().iterator(), ','));
    }
    
    /**
     * 显示项目任务列表
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView showProjectStatList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = null;
        Map mapVal = request.getParameterMap();
        // The manager builds the whole view from the raw parameters.
        mav = this.taskInfoManager.showProjectStatList(mapVal);
        return mav;
    }

    /**
     * 任务说明页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView taskDescription(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Static help page.
        return new ModelAndView("apps/taskmanage/taskDescription");
    }
    
    /**
     * 反馈说明页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    
    public ModelAndView taskFeedbackDescription(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Static help page.
        return new ModelAndView("apps/taskmanage/taskFeedbackDescription");
    }
    
    /**
     * 导入excle页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView importExcelFile(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Upload form; the upload itself is handled by doImportExcel.
        return new ModelAndView("apps/taskmanage/importExcelFile");
    }
    
    /**
     * 导入过后显示导入信息
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    
    public ModelAndView doImportExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The content type is set before the manager reads the request, so the result page is
        // served as UTF-8 HTML.
        response.setContentType("text/html;charset=UTF-8");
        ModelAndView mav = new ModelAndView("apps/taskmanage/importExcelData");
        // The import reads the uploaded file from the request and stores its outcome where
        // getImportExcelResult can find it.
        importExcelMannager.importExcel(request);
        FlipInfo fi = new FlipInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the first 10 import results are shown; the empty map means no extra filtering.
        fi.setSize(10);
        AppContext.putRequestContext("ffresultList", importExcelMannager.getImportExcelResult(fi, params));
        return mav;
    }
    /**
     * 下载模板
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView downTaskTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The localized file name is stored as a request attribute for the download helper to use.
        request.setAttribute("filename", ResourceUtil.getString("taskmanage.import.template.label"));
        // Path built from the platform separator; the manager resolves it into a stream.
        String path = File.separator + "apps_res" + File.separator + "taskmanage" + File.separator + "template" + File.separator + "tasktemplate.xls";
        InputStream in =  taskInfoManager.getTaskTemplate(path);
        // When no stream is found nothing is written and null is returned, so the client gets an
        // empty response.
        if (in != null) {
            new DownLoadTemplete().downLoadStream(request, response, in);
        }
        
        return null;
    }
    
    /**
     * 任务发送查看其它人任务
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public ModelAndView otherPeopleTaskList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Map params = request.getParameterMap();
        ModelAndView mav =  new ModelAndView("apps/taskmanage/otherPeopleTaskList");
        // The members whose tasks the current user may see, serialized to JSON for the page
        // script.
        List<MemberBO> otherMembers = this.taskInfoManager.findOtherPeopleTask(AppContext.currentUserId(), params);
        
        mav.addObject("otherMembers", JSONUtil.toJSONString(otherMembers));
        
        //返回塞参数回去
        String nameCondition = ParamUtil.getString(params, "inputCondition", "");
        mav.addObject("inputCondition", nameCondition);
        return mav;
    }
    
    /**
     * 查看任务详情
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     * @throws IOException
     */
    public ModelAndView openTaskMsg(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException {

        ModelAndView mav = new ModelAndView("apps/taskmanage/taskDetailMsg");
        // The raw parameter is added first and then overwritten below with its parsed form, so
        // "007" ends up as "7".
        mav.addObject("taskId", request.getParameter("taskId"));
        mav.addObject("from", request.getParameter("from"));
        Long taskId = Long.valueOf(request.getParameter("taskId"));
        mav.addObject("taskId", String.valueOf(taskId));

        
        TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(taskId);
        // A deleted task gets an alert script instead of a page.
        if(taskInfo == null){
            StringBuilder js = new StringBuilder(50);
            js.append("alert('任务已被删除');");

            super.rendJavaScript(response, js.toString());
            return null;
        }
        // Background picture and colour follow the current portal template.
        mav.addObject("bgPic", this.portalTemplateManager.getCurrentBgPic());
        mav.addObject("bgColor", this.portalTemplateManager.getCurrentBgColor());
        
        mav.addObject("category", request.getParameter("category"));
        mav.addObject("drillDown", request.getParameter("drillDown"));
        return mav;
    }
    
    /**
     * 查看任务详情
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     * @throws ParseException
     */
    public ModelAndView openTaskDetailPage(HttpServletRequest request, HttpServletResponse response) throws BusinessException, ParseException, IOException {

        ModelAndView mav = new ModelAndView("apps/taskmanage/taskDetailPage");
        // A non-numeric or missing taskId throws NumberFormatException here.
        Long taskId = Long.valueOf(request.getParameter("taskId"));
        mav.addObject("taskId", String.valueOf(taskId));
        
        TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(taskId);
        
        // Existence is checked before access, so a deleted task always shows the delete message.
        if(taskInfo == null){
            return this.taskDelMessage(response);
        }
        // 权限控制
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId, null, null)) {
            return null;
        }
        
        // With no purview the open dialog is closed by script first and then the exception reports
        // the reason.
        if (CollectionUtils.isEmpty(taskInfo.getPurviewList())) {
            StringBuilder js = new StringBuilder(50);
            js.append("window.parent.top.projectTaskDetailDialog_close();");
            super.rendJavaScript(response, js.toString());

            throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
        }

        // The raw subject goes to the model; the escaped copy below is the one placed into HTML.
        mav.addObject("subject", taskInfo.getSubject());
        //将task信息显示到页面上去
        Map<String, String> result = new HashMap<String, String>();
        Long userId = AppContext.currentUserId();
        if (taskInfo != null) {
            // The false flag selects a different conversion mode from the one taskDetailIndex
            // uses.
            Map<String, String> fieldResult = ConvertUtil.convertField(taskInfo, false);
   
            AppContext.putRequestContext("taskTitle", StringEscapeUtils.escapeHtml(taskInfo.getSubject()));
            
            result.put("task_title", StringUtil.filterNull(fieldResult.get("taskName")));
            result.put("plan_end_time", taskInfo.getPlannedEndTime());
            result.put("task_status", StringUtil.filterNull(fieldResult.get("statusStr")));
            mav.addObject("task_status_num",taskInfo.getStatus());
            // Builds the coloured progress bar into "rateProgress" and may set "isOverTime".
            this.buildRateColorHtml(taskInfo);
            result.put("task_finish_rate", StringUtil.filterNull(taskInfo.getFinishRate()));
            // The finish rate is text such as "60%", which becomes "60"; it must contain '%',
            // otherwise substring(0, -1) throws.
            mav.addObject("task_finish_rate_data", taskInfo.getFinishRate().substring(0, taskInfo.getFinishRate().indexOf("%")));
            
            String taskContent = taskInfo.getContent();
            // A task with blank content shows its subject as the content instead.
            if(StringUtils.isBlank(taskContent)){
                taskContent = taskInfo.getSubject();
            }
            result.put("task_content", StringUtil.filterNull(StringEscapeUtils.escapeHtml(taskContent)));
            
            // Adds the linked plan source, or a deleted-plan label, to the result map.
            this.bindTaskSource(taskInfo, result);

            // One fetch, then split into file attachments and related documents.
            List<Attachment> attachments = this.attachmentManager.getByReference(taskId, taskId);
            List<Attachment> attachmentFile = ConvertUtil.getFileAttachment(attachments);
            AppContext.putRequestContext("hasAtachmentsFile", attachmentFile);
            String attsData = JSONUtil.toJSONString(attachmentFile);
            // Double quotes become &quot; so the JSON can sit inside an HTML attribute without
            // ending it.
            attsData = attsData.replace("\"", "&quot;");
            AppContext.putRequestContext("attachmentFile", attsData); //文件附件
            
            List<Attachment> attachmentDoc =ConvertUtil.getRelateDocAttachment(attachments);
            AppContext.putRequestContext("hasAttachmentDoc",attachmentDoc);
            String docsData = JSONUtil.toJSONString(attachmentDoc);
            docsData = docsData.replace("\"", "&quot;");
            AppContext.putRequestContext("attachmentDoc", docsData); //关联文档
            // Registers the current user against this task in the access control store.
            AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.taskManage, String.valueOf(taskId), AppContext.currentUserId());
            
            // Publishes the edit, decompose, delete, create, parent-manager and project-manager
            // flags.
            this.checkTaskAuth(taskInfo, userId);
            
            AppContext.putRequestContext("fftaskDetailInfo", result);
            // Tells the page whether a comment area with existing comments is needed.
            boolean taskHasComment = this.taskInfoManager.checkTaskHasComment(ModuleType.taskManage, taskInfo.getId());
            mav.addObject("taskHasComment", taskHasComment);
            // fullTime decides whether planned times carry a clock time, matching the format
            // choice in buildNVRate.
            mav.addObject("fullTime",taskInfo.getFulltime());
            mav.addObject("planEndTime",taskInfo.getPlannedEndTime());
            mav.addObject("from", request.getParameter("from"));
            mav.addObject("projectId",taskInfo.getProjectId());
            mav.addObject("category", request.getParameter("category"));
            mav.addObject("drillDown", request.getParameter("drillDown"));
        }
        return mav;
    }
    
    /**
     * 任务内容页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     * @throws ParseException
     */
    public ModelAndView openTaskContentPage(HttpServletRequest request, HttpServletResponse response) throws BusinessException, ParseException, IOException {

        // Content tab of the detail page: project, parent, targets, times and people.
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskContentPage");
        Long taskId = Long.valueOf(request.getParameter("taskId"));
        mav.addObject("taskId", String.valueOf(taskId));
        mav.addObject("from", request.getParameter("from"));
        mav.addObject("drillDown", request.getParameter("drillDown"));
        
        TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(taskId);
        
        if(taskInfo == null){
            return this.taskDelMessage(response);
        }
        
        mav.addObject("subject", taskInfo.getSubject());
        
        //将task信息显示到页面上去
        Map<String, String> result = new HashMap<String, String>();
        AppContext.currentUserId();
        if (taskInfo != null) {
            //如果父任务和项目名为空，看看是否存在
            this.bindTaskProject(taskInfo, result);
            this.bindParentTask(taskInfo,result);
            //目标表格
            this.buildTargetTable(taskInfo);
            //计划时间
            this.bindPlanTime(taskInfo,result);
            //实际时间
            this.bindActualTime(taskInfo,result);
            // Manager, participators, inspectors and creator each become lists of names with
            // avatar URLs.
            this.bindTaskManager(taskInfo);
            this.bindTaskParticipators(taskInfo);
            this.bindTaskInspectors(taskInfo);
            this.bindTaskCreator(taskInfo);
            
            AppContext.putRequestContext("fftaskDetailInfo", result);
        }
        return mav;
    }
    
    /**
     * 任务树页面
     * 
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     * @throws IOException
     */
    public ModelAndView openTaskTreePage(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException {

        ModelAndView mav = new ModelAndView("apps/taskmanage/taskTreePage");
        Long taskId = Long.valueOf(request.getParameter("taskId"));
       
        // A deleted task gets the closing script instead of the tree.
        TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(taskId);
        
        if(taskInfo == null){
            return this.taskDelMessage(response);
        }
        Map params = new HashMap();
        // The tree is built from the task's logical path of dot-separated ancestor ids.
        params.put("logicalPath", taskInfo.getLogicalPath());
        
        List<TaskDetailTreeBO> taskTreeList = this.taskDetailTreeManager.getTaskDetailTree(params);
        
        // The tree nodes are serialized to JSON for the page script.
        mav.addObject("taskTreeData", JSONUtil.toJSONString(taskTreeList));
        mav.addObject("taskId", taskId);
        return mav;
    }
    
    /**
     * 任务不存在时提示已删除并关闭、刷新页面
     * @param response
     * @return
     * @throws IOException
     */
    
    private ModelAndView taskDelMessage(HttpServletResponse response) throws IOException{
        // Script that alerts, closes the detail dialog and asks the list page to refresh its data.
        StringBuilder js = new StringBuilder(100);
        js.append("alert('任务已被删除');window.parent.top.projectTaskDetailDialog_close();");
        // Two possible list frames are tried, each in its own try/catch, so a missing frame does
        // not stop the other refresh.
        js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
        js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
        super.rendJavaScript(response, js.toString());
        return null;
    }
    
    /**
     * Picks the bar class from the status, with the finish rate text such as "60%" used as the CSS
     * width.
     */
    private void buildRateColorHtml(TaskInfoBO taskInfo) throws ParseException{
        StringBuilder colorHtml = new StringBuilder(50);

        String taskFinishRate = taskInfo.getFinishRate();
        // Not-started and in-progress tasks share the overdue test; finished is green, canceled is
        // gray, and any other status publishes an empty string.
        switch (StatusEnums.findByKey(taskInfo.getStatus())) {
        case notstarted: // 未开始
            this.buildNVRate(taskInfo, colorHtml);
            break;
        case marching: // 进行中
            this.buildNVRate(taskInfo, colorHtml);
            break;
        case finished: // 已完成
            colorHtml.append(new StringBuilder("<span class='rateProgress_green' style='width:").append(taskFinishRate).append(";'></span>").toString());
            break;
        case canceled: // 已取消
            colorHtml.append(new StringBuilder("<span class='rateProgress_gray' style='width:").append(taskFinishRate).append(";'></span>").toString());
            break;
       default:
            break;
        }
    
        // Always published, so the page sees an empty string when no case matched.
        AppContext.putRequestContext("rateProgress", colorHtml.toString());
    }
    
    
    private void buildNVRate(TaskInfoBO taskInfo, StringBuilder colorHtml) throws ParseException {
        // fulltime 0 means planned times carry hours and minutes; otherwise only the date is
        // compared.
        int fullTime = taskInfo.getFulltime();
        String formatExg = "";
        if(fullTime==0){
            formatExg = "yyyy-MM-dd HH:mm";
        }else{
            formatExg = "yyyy-MM-dd";
        }
        Date planEndTime = DateUtil.parse(taskInfo.getPlannedEndTime(),formatExg);
        String taskFinishRate = taskInfo.getFinishRate();
        // Now is formatted and parsed back to the same precision, so with the date-only format a
        // task due today is not yet before now and stays blue until the next day.
        String nowStr = DateUtil.format(new Date(),formatExg);
        Date now = DateUtil.parse(nowStr, formatExg);
        // An overdue task gets a red bar and the "isOverTime" flag; otherwise the bar is blue and
        // the flag is not set.
        if(planEndTime.before(now)){
            colorHtml.append(new StringBuilder("<span class='rateProgress_red' style='width:").append(taskFinishRate).append(";'></span>").toString());
            AppContext.putRequestContext("isOverTime", true);
        }else{
            colorHtml.append(new StringBuilder("<span class='rateProgress_blue' style='width:").append(taskFinishRate).append(";'></span>").toString());
        }
    }
    
    private void checkTaskAuth(TaskInfoBO taskInfo, Long userId) throws BusinessException {
        // Reloads the entity because TaskUtils.authCheck and the parent-path logic work on it
        // rather than on the business object.
        TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(taskInfo.getId());
        boolean isEdit = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Edit);
        boolean isDecompose = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Decompose);
        boolean isDelete = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Delete);
        boolean isParentTaskManage = false;
        // A parent id of -1 marks a top-level task, which has no ancestors to check.
        if(!((Long)-1l).equals(task.getParentTaskId())){
            String taskLogicalPath = task.getLogicalPath();
            String parentTaskId = task.getParentTaskId().toString();
            // The logical path lists ids separated by dots. For "1.2.3" with parent 2 the index is
            // 2, the prefix "1." splits to ["1"], and the ids to load are [1, 2]. When the parent
            // id is at index 0, only the parent is loaded.
            int index = taskLogicalPath.indexOf(parentTaskId);
            List<Long> taskIds = new ArrayList<Long>();
            if(index!=0){
                String taskIdArr[] = taskLogicalPath.substring(0,index).split("[.]");
                for(int i=0;i<taskIdArr.length;i++){
                    taskIds.add(Long.valueOf(taskIdArr[i]));
                }
            }
            taskIds.add(task.getParentTaskId());
            List<TaskInfo> taskList = this.taskInfoManager.selectTaskInfoByIds(taskIds);
            for(TaskInfo t: taskList){
                // The user counts as a parent-task manager when their id text occurs in the
                // managers string of any loaded ancestor.
                if(t.getManagers().indexOf(userId.toString())!=-1){
                    isParentTaskManage = true;
                    break;
                }
            }
        }
        AppContext.putRequestContext("isParentTaskManage", isParentTaskManage);
        
     
        //判断登录用户跟项目关系（项目成员、项目经理或项目管理员）
        List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(this.projectQueryManager, taskInfo.getProjectId(), userId);
        
        int managerFlag = ProjectPurviewUtil.getManagerFlag(roleList);
        
        AppContext.putRequestContext("isManageFlag", managerFlag);
        
        
        AppContext.putRequestContext("isEdit", isEdit);
        AppContext.putRequestContext("isDecompose", isDecompose);
        AppContext.putRequestContext("isDelete", isDelete);
        // The create button depends on the "F02_taskPage" resource code of the current user.
        AppContext.putRequestContext("isNew",AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));  //是否显示建立按钮
    }
    
    private void buildTargetTable(TaskInfoBO taskInfo) {
        // Both templates have three columns, {0} to {2}; cells are filled from the lists below.
        String formatThStr = "<tr><th width='58px' nowrap='nowrap'>{0}</th><th width='90px' nowrap='nowrap' style='padding-left:2px'>{1}</th><th nowrap='nowrap' width='60px'>{2}</th></tr>";
        String formatTdStr = "<tr><td nowrap='nowrap'>{0}</td><td nowrap='nowrap'>{1}</td><td nowrap='nowrap'>{2}</td></tr>";
        List<String> thStr = new ArrayList<String>();
        List<String> tdStr = new ArrayList<String>();
        String parentTaskSubject = taskInfo.getParentTaskSubject();
        // Weight is shown only for subtasks, that is when a parent subject exists.
        if(!StringUtils.isBlank(parentTaskSubject)){
            thStr.add(ResourceUtil.getString("taskmanage.weight"));
            tdStr.add(new StringBuilder("<label class='text'>").append(taskInfo.getWeight()).append("%</label>").toString());
        }
        // Only levels 2 and 3 produce an importance cell; any other level adds nothing.
        int importantLevel = taskInfo.getImportantLevel();
        if(importantLevel==2){
            thStr.add(ResourceUtil.getString("taskmanage.detail.importantLevel.label"));
            tdStr.add(new StringBuilder("<em class='ico16 margin_r_2 important_16'></em>").append(ResourceUtil.getString("taskmanage.detail.important.label")).toString());
        }else if(importantLevel==3){
            thStr.add(ResourceUtil.getString("taskmanage.detail.importantLevel.label"));
            tdStr.add(new StringBuilder("<em class='ico16 much_important_16'></em>").append(ResourceUtil.getString("taskmanage.detail.muchimportant.label")).toString());
        }
        int mileStone = taskInfo.getMilestone();
        // A milestone value of 1 adds a milestone cell.
        if(mileStone==1){
            thStr.add(ResourceUtil.getString("taskmanage.milestone.label"));
            tdStr.add(new StringBuilder("<em class='ico16 margin_r_2 milestone margin_b_2'></em>").append(ResourceUtil.getString("taskmanage.detail.yes.label")).toString());
        }
        // Two cells go into columns 0 and 2, leaving the middle empty: weight and milestone give
        // weight first and milestone last.
        if (thStr.size() == 2) {
            formatThStr = MessageFormat.format(formatThStr, thStr.get(0), "", thStr.get(1));
            formatTdStr = MessageFormat.format(formatTdStr, tdStr.get(0), "", tdStr.get(1));
        } else if (thStr.size() == 3) {
            formatThStr = MessageFormat.format(formatThStr, thStr.get(0), thStr.get(1), thStr.get(2));
            formatTdStr = MessageFormat.format(formatTdStr, tdStr.get(0), tdStr.get(1), tdStr.get(2));
        } else if(thStr.size() == 1){
            // A single cell goes into the first column and the other two stay empty.
            formatThStr = MessageFormat.format(formatThStr, thStr.get(0),"","");
            formatTdStr = MessageFormat.format(formatTdStr, tdStr.get(0),"","");
        }
        
        StringBuilder tab = new StringBuilder(50);
        // With no cells nothing is published, so the page finds no "targtTable".
        if (thStr.size() != 0) {
            tab.append("<table class='item_area' style='padding-bottom:10px'>");
            tab.append(formatThStr);
            tab.append(formatTdStr);
            tab.append("</table>");
            AppContext.putRequestContext("targtTable", tab);
        }
    }
    
    private void bindTaskCreator(TaskInfoBO taskInfo){
        // The creator id is written as "Member|id" so it goes through the same member-string
        // parser as the other lists.
        List<MemberBO> creatorList = this.bindMemberInfo(taskInfo.getCreateUserName(),new StringBuilder("Member|").append(taskInfo.getCreateUser()).toString());
        // Takes the first entry, so a blank creator name would leave the list empty and get(0)
        // would throw.
        AppContext.putRequestContext("creator", creatorList.get(0));
    }
    
    private void bindTaskInspectors(TaskInfoBO taskInfo){
        List<MemberBO> inspectorsList = this.bindMemberInfo(taskInfo.getInspectorsName(), taskInfo.getInspectors());
        AppContext.putRequestContext("inspectorsList", inspectorsList);
    }
    
    private void bindTaskParticipators(TaskInfoBO taskInfo) throws NumberFormatException, BusinessException{
        String participats = taskInfo.getParticipators();
        // Participators are stored as ids, so names are resolved here first.
        participats = ConvertUtil.getUserNamesStr(this.orgManager, participats);
        String localeStr = AppContext.getLocale().toString();
        // Chinese locales join names with "、", so the commas are replaced to match the separator
        // bindMemberInfo splits on.
        if ("zh_CN".equals(localeStr) || "zh_TW".equals(localeStr)) {
            participats = participats.replaceAll(",","、");
        }
        List<MemberBO> participatList = this.bindMemberInfo(participats, taskInfo.getParticipators());
        AppContext.putRequestContext("participatsList", participatList);
    }
    
    private void bindTaskManager(TaskInfoBO taskInfo){
        List<MemberBO> manageList = this.bindMemberInfo(taskInfo.getManagerNames(), taskInfo.getManagers());
        AppContext.putRequestContext("manageList", manageList);
    }
    
    /**
     * Pairs each name with the id at the same position, so names and ids must appear in the same
     * order. For names "A、B" under a Chinese locale and ids "1,2", A gets the avatar for 1 and B
     * the one for 2; more names than ids throws.
     */
    private List<MemberBO> bindMemberInfo(String managerNames,String managers){
        List<MemberBO> memberNameList = new ArrayList<MemberBO>();
        // A blank name string gives an empty list.
        if(!StringUtils.isBlank(managerNames)){
            Locale locale =  AppContext.getLocale();
            String[] memberNameArr = null;
            // The name separator depends on the locale, while ids are always separated by commas.
            if("zh_CN".equals(locale.toString()) || "zh_TW".equals(locale.toString())){
                memberNameArr = managerNames.split("、");
            }else{
                memberNameArr = managerNames.split(",");
            }
            // parseMemberToStr reduces the typed member string to plain comma-separated ids.
            String[] memberIdArr = ConvertUtil.parseMemberToStr(managers).split(",");
            for(int i=0;i<memberNameArr.length;i++){
                MemberBO bo = new MemberBO();
                bo.setUserName(memberNameArr[i]);
                // Long.valueOf throws if a parsed id is not numeric.
                bo.setImgUrl(Functions.getAvatarImageUrl(Long.valueOf(memberIdArr[i])));
                memberNameList.add(bo);
            }
            return memberNameList;
        }
        return memberNameList;
    }
    
    private void bindActualTime(TaskInfoBO taskInfo, Map<String, String> result){
        String actualStartTime = taskInfo.getActualStartTime();
        // Actual times are shown only when an actual start exists; the actual end is then read as
        // well.
        if(!StringUtils.isBlank(actualStartTime)){
            // A stored value like "date time" splits on the space: the date goes to the _y key
            // and, when present, the time to the _m key.
            String acstartTime[] = actualStartTime.split(" ");
            result.put("actual_start_time_y", acstartTime[0]);
            if (acstartTime.length>1){
            result.put("actual_start_time_m", acstartTime[1]);
            }
            String actualEndTime = taskInfo.getActualEndTime();
            String acendTime[] = actualEndTime.split(" ");
            result.put("actual_end_time_y", acendTime[0]);
            if (acendTime.length>1){
            result.put("actual_end_time_m", acendTime[1]);
            }
            AppContext.putRequestContext("hasActualTime", true);
        }
    }
    
    private void bindPlanTime(TaskInfoBO taskInfo, Map<String, String> result){
        String planStartTime = taskInfo.getPlannedStartTime();
        // Planned start and end are split the same way; without a time part only the _y key is
        // set.
        String startTime[] = planStartTime.split(" ");
        result.put("plan_start_time_y", startTime[0]);
        if (startTime.length>1){
        result.put("plan_start_time_m", startTime[1]);
        }
        String planEndTime = taskInfo.getPlannedEndTime();
        String endTime[] = planEndTime.split(" ");
        result.put("plan_end_time_y", endTime[0]);
        if (endTime.length>1){
        result.put("plan_end_time_m", endTime[1]);
        }
        // Reminder settings are published as both raw values and display text.
        AppContext.putRequestContext("remindStartTime", taskInfo.getRemindStartTime());
        AppContext.putRequestContext("remindStartTimeText", taskInfo.getRemindStartTimeText());
        AppContext.putRequestContext("remindEndTime", taskInfo.getRemindEndTime());
        AppContext.putRequestContext("remindEndTimeText", taskInfo.getRemindEndTimeText());
    }
    
    private void bindParentTask(TaskInfoBO taskInfo, Map<String,  String> result){
        String parentTaskSubject = taskInfo.getParentTaskSubject();
        if(!StringUtils.isBlank(parentTaskSubject)){
            // The parent subject is escaped before it reaches HTML, and "hasParentTaskSubject"
            // tells the page to show the row.
            result.put("parent_task_subject", StringEscapeUtils.escapeHtml(parentTaskSubject));
            AppContext.putRequestContext("hasParentTaskSubject", true);
        }
    }
    
    private void bindTaskProject(TaskInfoBO taskInfo, Map<String,String> result) throws BusinessException{
        Long projectId = taskInfo.getProjectId();
        // -1 means the task belongs to no project, so no lookup is made and no project row is
        // shown.
        if(projectId != -1L){
            ProjectSummaryBO projectSummary = this.projectQueryManager.selectProjectSummaryById(projectId);
            result.put("project_name", StringEscapeUtils.escapeHtml(projectSummary.getProjectName()));
            AppContext.putRequestContext("hasProjectName", true);
        }
    }
    
    private void bindTaskSource(TaskInfoBO taskInfo, Map<String, String> result){
        // The source name is escaped because it is placed inside an anchor element below.
        String sourceName = StringEscapeUtils.escapeHtml(taskInfo.getSourceName());
        Long sourceId = taskInfo.getSourceId();
        StringBuilder task_source = new StringBuilder(50);
        task_source.append(ResourceUtil.getString("taskmanage.plan.label"));
        // A source id of -1 hides the source row through the "hidden" value.
        AppContext.putRequestContext("hasSource", sourceId == -1 ? "hidden":"");
        String sourceHtml = "";
        // A non-empty name becomes a link that opens the plan by id; an empty name shows the
        // deleted-plan label in brackets instead.
        if(sourceName.length()>0){
            sourceHtml = new StringBuilder("<a href='javascript:void(0)' onclick='openPlan(\"").append(sourceId).append("\",null,true,null,null,true)'>[").append(sourceName).append("]</a>").toString();
        }else{
            sourceHtml = new StringBuilder("[").append(ResourceUtil.getString("taskmanage.plan_delete.label")).append("]").toString();
        }
        task_source.append(sourceHtml);
        result.put("task_source", task_source.toString());
    }
    
    /**
     * 任务汇报
     * 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView goTaskReport(HttpServletRequest request, HttpServletResponse response) {

        // Static report view with no data.
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskReport");

        return mav;
    }
    
    /**
     * Accessors used by the container to inject the managers; the setters must be called before
     * any handler runs.
     */
    public TaskInfoManager getTaskInfoManager() {
        return taskInfoManager;
    }

    public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
        this.taskInfoManager = taskInfoManager;
    }
    
    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }
    
    public TaskStatisticsManager getTaskStatisticsManager() {
        return taskStatisticsManager;
    }

    public void setTaskStatisticsManager(TaskStatisticsManager taskStatisticsManager) {
        this.taskStatisticsManager = taskStatisticsManager;
    }
    
    public void setReportAuthManager(ReportAuthManager reportAuthManager) {
        this.reportAuthManager = reportAuthManager;
    }
    
    public ReportAuthManager getReportAuthManager(){
    	return reportAuthManager;
    }

    public ImportExcelMannager getImportExcelMannager() {
        return importExcelMannager;
    }
    
    public void setImportExcelMannager(ImportExcelMannager importExcelMannager) {
        this.importExcelMannager = importExcelMannager;
    }
    
    public void setTaskLogManager(TaskLogManager taskLogManager) {
        this.taskLogManager = taskLogManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }
    

    public void setTaskDetailTreeManager(TaskDetailTreeManager taskDetailTreeManager) {
        this.taskDetailTreeManager = taskDetailTreeManager;
    }

    public void setPortalTemplateManager(PortalTemplateManager portalTemplateManager) {
        this.portalTemplateManager = portalTemplateManager;
    }

}
