/*
 * Serves the task module's web pages as a Spring MVC handler class. Each public method takes the
 * servlet request and response. It either returns a ModelAndView that names a JSP view, or writes
 * text, JavaScript, JSON, a PNG or an Excel file straight to the response and returns null.
 * Collaborators arrive through setters; per-request data comes from request parameters or
 * ParamUtil's JSON params, and results go to the view as model entries or AppContext
 * request-context keys such as ffdomain_task_info and fftaskDetailInfo. Permission decisions mix
 * TaskAuthManager role rights, TaskUtils.authCheck and SecurityCheck.isLicit. The import template
 * download and the error-row download must build identical header labels, because columns are
 * matched by that text.
 */
package com.rentedex.apps.taskmanage.controller;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.api.PlanApi;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.manager.TaskAuthManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.report.enums.ReportViewPatternEnum;
import com.rentedex.apps.taskmanage.report.manager.TaskInfoReportManager;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.web.util.WebUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.report.chart.RentedexChartUtils;
import com.rentedex.ctp.report.engine.api.ReportUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.annotation.SetContentType;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.ModelAndView;
import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.bo.TaskDetailTreeBO;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.log.bo.LogBean;
import com.rentedex.apps.taskmanage.log.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.manager.TaskLogManager;
import com.rentedex.apps.taskmanage.log.utils.LogUtils;
import com.rentedex.apps.taskmanage.manager.ImportExcelMannager;
import com.rentedex.apps.taskmanage.manager.TaskDetailTreeManager;
import com.rentedex.apps.taskmanage.manager.TaskStatisticsManager;
import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.DownLoadTemplete;
import com.rentedex.apps.taskmanage.util.GanttItem;
import com.rentedex.apps.taskmanage.util.GanttUtils;
import com.rentedex.apps.taskmanage.util.StatisticCondition;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.portaltemplate.manager.PortalTemplateManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import java.io.InputStream;
import java.util.Locale;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Every collaborator is a plain field filled by a setter, and no handler keeps request data in
 * fields. All per-request values live in locals, the request, the response or AppContext.
 */
public class TaskInfoController extends BaseController
{

	/**
	 * Main task service here: loads tasks as PO or BO, converts PO to BO with permission flags,
	 * saves the task form, lists task types per account, and builds several list and statistics
	 * views.
	 */
	private TaskInfoManager   taskInfoManager;
	private AttachmentManager attachmentManager;
	private ProjectApi		  projectApi;
	private TaskAuthManager   taskAuthManager;
	private TaskManager taskManager;
	private PlanApi           planApi;
	/**
	 * Writes one or more DataRecord sheets (title, headers, widths, rows) to the response as an
	 * Excel file. Both the task list export and the report export use it.
	 */
	private FileToExcelManager fileToExcelManager;
	private TaskInfoReportManager taskInfoReportManager;
	private CollaborationApi collaborationApi;
	private AffairManager affairManager;
	private MeetingApi meetingApi;
	private CustomizeManager customizeManager;
	private FileManager fileManager;

	/**
	 * Read only by downloadErrorTask, which turns the fileId sent by the page into the uploaded
	 * File.
	 */
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public void setTaskInfoReportManager(TaskInfoReportManager taskInfoReportManager) {
        this.taskInfoReportManager = taskInfoReportManager;
    }
	
	/**
	 * 设置附件管理类接口
	 * 
	 * @param attachmentManager
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	
	/**
	 * Supplies projects and phases for the project task list, and project names for the export's
	 * project column.
	 */
	public void setProjectApi(ProjectApi projectApi) {
        this.projectApi = projectApi;
    }

    public void setTaskAuthManager(TaskAuthManager taskAuthManager) {
        this.taskAuthManager = taskAuthManager;
    }
    
    /**
     * Second task service, used for project task auth views, status-filtered queries in the
     * export, and task type create and update.
     */
    public void setTaskManager(TaskManager taskManager) {
  		this.taskManager = taskManager;
  	}
    public void setPlanApi(PlanApi planApi) {
        this.planApi = planApi;
    }
    
    public void setFileToExcelManager(FileToExcelManager fileToExcelManager){
    	this.fileToExcelManager = fileToExcelManager;
    }
    
    public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

    /**
     * Used only while describing a collaboration source on the edit form, to check for affairs
     * still waiting to be sent.
     */
    public void setAffairManager(AffairManager affairManager) {
    	this.affairManager = affairManager;
    }
    
    public void setMeetingApi(MeetingApi meetingApi) {
		this.meetingApi = meetingApi;
	}
    
    /**
     * Holds per-user preferences; taskList and meetingTaskList read TASK_VIEW_TYPE from it.
     */
    public void setCustomizeManager(CustomizeManager customizeManager) {
  		this.customizeManager = customizeManager;
  	}
    
    /**
     *	打开项目中的任务列表视图
     */
    @SuppressWarnings("unchecked")
    public ModelAndView projectTaskList(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Builds the project task list page. The default date filter comes from the selected phase
        // or, without one, from the project itself. The add button, the people view and the
        // starting tab depend on the current user's project task rights.
        ModelAndView mav = new ModelAndView("apps/taskmanage/tasklist/projectTaskList");

        // 从项目详情页传过来的参数，视图可以根据阶段筛选任务
        Long projectId = ReqUtil.getLong(request, "projectId");
        // The default 1 doubles as the "no phase chosen" marker tested just below. Any other id
        // loads that phase for its dates.
        Long projectPhaseId = ReqUtil.getLong(request, "projectPhaseId", 1l);

        // Fetched once and used for its finish flag, for its dates when no phase is chosen, and as
        // the projectBO model entry.
        ProjectBO projectBO = projectApi.getProject(projectId);
        if(projectPhaseId != 1l){
            ProjectPhaseBO projectPhaseBO = projectApi.getProjectPhase(projectPhaseId);
            //任务视图可以根据项目阶段筛选任务，选择指定阶段以后，默认带的参数是阶段的开始/结束时间
            mav.addObject("beginDate", DateUtil.format(projectPhaseBO.getPhaseBegintime()));
            mav.addObject("endDate", DateUtil.format(projectPhaseBO.getPhaseClosetime()));
        }else{
            //显示项目任务列表时,默认带的参数是阶段的开始/结束时间,此处应该取项目信息
            mav.addObject("beginDate", DateUtil.format(projectBO.getBeginTime()));
            mav.addObject("endDate", DateUtil.format(projectBO.getCloseTime()));
        }

        // 项目是否完成||该成员是否为创建者角色||项目经理验证
        boolean canAddTask = !projectBO.isFinish()
                && TaskUtils.isHaveNewTask(AppContext.getCurrentUser());
        // The cheap checks run first. checkProjectRole is queried only when the project is still
        // open and the user holds the new-task right, so a finished project never costs a role
        // lookup.
        if (canAddTask) {
            canAddTask = taskInfoManager.checkProjectRole(projectId);
        }
        mav.addObject("canAddTask", canAddTask);

        // 查看权限
        TaskAuthVO taskAuthVO = taskManager.getProjectTaskAuthVO(projectId,AppContext.currentUserId());
        // canView decides whether the people view is offered and, below, whether a member arriving
        // with isAll=true is pinned to the status tab.
        mav.addObject("showPeople", taskAuthVO.canView());
        
        // Reached only when a member without view rights comes in with isAll equal to "true". Both
        // inner branches force the status tab and differ only in the warning text, which depends
        // on the tab that was requested.
        if(!taskAuthVO.canView() && StringUtils.isNotBlank(request.getParameter("isAll"))  //成员隐藏按钮跳入的
        		&& "true".equals(request.getParameter("isAll"))){  //从非进行中切换到进行中的tab页
          mav.addObject("isAll", true);
          mav.addObject("taskAuthVO", taskAuthVO);
          
          String dimession = request.getParameter("dimession");//要进行切换的tab页
          if("member".equalsIgnoreCase(dimession)){//切换到成员
        	  mav.addObject("warningMsg", ResourceUtil.getString("taskmanage.msg.tips.toStatus"));  
        	  mav.addObject("dimession", "status");
          } else {//切换到状态
        	  mav.addObject("warningMsg", ResourceUtil.getString("taskmanage.msg.tips.notEqul"));
        	  mav.addObject("dimession", "status");  //默认加载状态tab页
          }
        } else {//成员直接点项目点入的
        	
        	String dimession = request.getParameter("dimession");
        	// Members who came straight from the project keep the requested tab; a blank or
        	// missing dimession falls back to "status".
        	mav.addObject("dimession", StringUtils.defaultIfBlank(dimession, "status"));
        }
        
        String queryType = request.getParameter("queryType");
        String[] queryValue = request.getParameterValues("queryValue");
        mav.addObject("queryType", queryType);
        // queryValue may repeat in the query string, so the whole array is serialized to JSON for
        // the page script.
        mav.addObject("queryValue", JSONUtil.toJSONString(queryValue));

        String status = request.getParameter("status");
        mav.addObject("status", status);

        String memberId = request.getParameter("memberId");
        // "-1" stands in when no member filter was sent, so the page always receives a memberId
        // value.
        mav.addObject("memberId", StringUtils.defaultIfBlank(memberId, "-1"));

        mav.addObject("projectBO", projectBO);
        mav.addObject("projectPhaseId", projectPhaseId);
        // Role definitions go to the page as JSON; taskList, parentTasks and meetingTaskList send
        // the same data.
        mav.addObject("taskRoles", JSONUtil.toJSONString(taskAuthManager.findAllTaskRole()));
        
		return mav;
	}

    /**
     * “我管理的任务”打开他人任务列表视图
     */
    public ModelAndView otherPeopleTaskList(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {

        // Stays null when TaskUtils.canViewOterTaskTab refuses the user. Spring takes a null
        // ModelAndView as "response already handled", so such a user gets an empty response, not
        // an error page.
        ModelAndView mav = null;

        Long userId = AppContext.currentUserId();

        if(TaskUtils.canViewOterTaskTab(AppContext.getCurrentUser())) {

            @SuppressWarnings("unchecked")
            Map params = request.getParameterMap();

            mav = new ModelAndView("apps/taskmanage/otherPeopleTaskList");

            // The raw parameter map is passed through, so the manager sees every request
            // parameter, including inputCondition.
            List<MemberBO> otherMembers = this.taskInfoManager.findOtherPeopleTask(userId, params);
            mav.addObject("otherMembers", JSONUtil.toJSONString(otherMembers));
            //名称过滤条件
            String nameCondition = ParamUtil.getString(params, "inputCondition","");
            // Echoed back so the search box keeps its text after the reload; an absent value
            // becomes "".
            mav.addObject("inputCondition", nameCondition);

        }

        return mav;
    }
    
    /**
     *  任务催办
     */
    public ModelAndView taskHasten(HttpServletRequest request,
            HttpServletResponse reponse) throws BusinessException {
        return new ModelAndView("apps/taskmanage/taskHasten");  
    }
    
    /**
     * 任务列表，几个页面通用
     */
	public ModelAndView taskList(HttpServletRequest request,
			HttpServletResponse reponse) throws BusinessException {

		ModelAndView mav = null;
		// listType is compared with the TaskAudit name, ignoring case. The audit list gets only
		// its own view. Every other list type gets the shared list view plus roles, member, status
		// and view-type data.
		if (TaskConstants.TaskListType.TaskAudit.name()
				.equalsIgnoreCase(request.getParameter("listType"))) {
			mav = new ModelAndView("apps/taskmanage/tasklist/auditList");// 我审核的
		} else {
			mav = new ModelAndView("apps/taskmanage/tasklist/taskList");
			mav.addObject("listType", request.getParameter("listType"));

			mav.addObject("taskRoles", JSONUtil.toJSONString(taskAuthManager.findAllTaskRole()));

			//“他人任务”进入查看他人任务
			String memberId = request.getParameter("memberId");
			mav.addObject("memberId", memberId);

			// 从统计页面跳转过来
			String status = request.getParameter("status");
			// A status passed from a statistics page is kept; otherwise the "all" condition key is
			// used, so the list always has a status filter.
			status = StringUtils.defaultIfBlank(status, String.valueOf(TaskStatusCondition.all.getKey()));
			mav.addObject("status", status);
			
			//显示栏目
			String viewType = customizeManager.getCustomizeValue(AppContext.currentUserId(), "TASK_VIEW_TYPE");
			// TASK_VIEW_TYPE is a per-user preference. Users who never set it get the status view.
			if(viewType == null){
				mav.addObject("viewType", "status");
			}else{
				mav.addObject("viewType", viewType);
			}
		}
		

		return mav;
	}
	
	/**
	 * Exports the currently filtered task list as one Excel sheet written to the response. The
	 * list type picks the query and the sheet title. The rows are then enriched with project names
	 * and task descriptions fetched in two batch calls rather than one call per task.
	 */
	public ModelAndView exportTaskList(HttpServletRequest request,HttpServletResponse response) throws BusinessException {
		
		Map<String, Object> params = ParamUtil.getJsonParams();
		// valueOf is strict: a listType that is not an exact constant name throws
		// IllegalArgumentException before any query runs.
		TaskConstants.TaskListType listType  = TaskConstants.TaskListType.valueOf(ParamUtil.getString(params, "listType"));
		// One FlipInfo built with -1, -1 and no total count is shared by whichever query runs
		// below, so every export branch passes the same paging settings.
		FlipInfo fi = new FlipInfo(-1, -1);
		fi.setNeedTotal(false);
		
		String title = null;
		List<TaskInfo> taskInfoList  =  Collections.emptyList();
		if(TaskConstants.TaskListType.ProjectTask.equals(listType)){
		//项目任务导出
			String dimension = (String)params.get("dimension");//按照维度来导出(状态或者成员)
			// Both ids are read as Longs and written back into params, replacing whatever form
			// they arrived in; a missing phase becomes 1, as on the list page.
			Long projectId = MapUtils.getLong(params, "projectId");
			Long projectPhaseId = MapUtils.getLong(params, "projectPhaseId",1l);
			params.put("projectId", projectId);
			params.put("projectPhaseId", projectPhaseId);
			// dimension chooses between two exports. The status view runs a status-filtered query
			// with the project auth object; otherwise tasks are read per member via memberId,
			// which defaults to -1.
			if("status".equalsIgnoreCase(dimension)){
			//按照状态来导出
				TaskStatusCondition status = TaskStatusCondition.findByKey(ParamUtil.getInt(params, "status"));
				Long userId = AppContext.currentUserId();
				  // 查看权限
		        TaskAuthVO projectTaskAuthVO = taskManager.getProjectTaskAuthVO(projectId,userId);
		        params.put("projectTaskAuthVO", projectTaskAuthVO);
				params.put("userId", userId);
				fi.setParams(params);
				taskInfoList = taskManager.findTaskInfoStatusListByListype(fi, status, listType).getData();
				if(projectTaskAuthVO.canView()){
				//具有查看权限，如果选择所有人显示项目组任务,如果当前人显示自己名字
					title =ResourceUtil.getString("taskmanage.list.ProjectAll");//项目组任务
				}else{					
					title = ResourceUtil.getString("taskmanage.list.someone",AppContext.currentUserName());
				}
			}else{
			//按照成员导出
				Long userId =  MapUtils.getLong(params, "memberId",-1l);
				fi.setParams(params);
				taskInfoList = taskManager.findTasksByMemberInProject(fi, projectId, userId).getData();
				title = ResourceUtil.getString("taskmanage.list.ProjectMember");//所有成员任务
			}
		}else if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
		//会议任务导出
			TaskStatusCondition status = TaskStatusCondition.findByKey(ParamUtil.getInt(params, "status"));
			Long meetingId = MapUtils.getLong(params,"meetingId");
			params.put("meetingId", meetingId);
			fi.setParams(params);
			taskInfoList = taskManager.findTaskInfoStatusListByListype(fi, status, TaskConstants.TaskListType.MeetingTask).getData();
			title = ResourceUtil.getString("taskmanage.list.MeetingTask");//会议任务
		}else if(TaskConstants.TaskListType.Manage.equals(listType)){
		//我管理的任务
			TaskStatusCondition status = TaskStatusCondition.findByKey(ParamUtil.getInt(params, "status"));
			// For managed tasks the exported member comes from memberId and falls back to the
			// current user. That member's display name goes into the title.
			Long userId = MapUtils.getLong(params,"memberId", AppContext.currentUserId());
			params.put("userId", userId);
			fi.setParams(params);
			taskInfoList =  taskManager.findTaskInfoStatusListByListype(fi, status,listType).getData();
			title = ResourceUtil.getString("taskmanage.list.otherone",OrgHelper.showMemberName(userId));
		}else{
		//其他的为当前登陆人的任务
			
			TaskStatusCondition status = TaskStatusCondition.findByKey(ParamUtil.getInt(params,"status"));
			params.put("userId", AppContext.currentUserId());
			fi.setParams(params);
			taskInfoList = taskManager.findTaskInfoStatusListByListype(fi, status, listType).getData();
			// The title key is built from the enum name, so a list type named X reads
			// taskmanage.list.X. Every list type that can reach this branch needs such an entry.
			title = ResourceUtil.getString("taskmanage.list."+listType);
		}
		
		
		// Distinct project ids are collected with a linear List.contains check per task, and task
		// ids in list order. This lets each lookup service be called once with the whole set.
		List<Long> projectIds = new ArrayList<Long>();
		List<Long> taskIds = new ArrayList<Long>(taskInfoList.size());
		for(TaskInfo taskInfo: taskInfoList){
			taskIds.add(taskInfo.getId());
			if(!projectIds.contains(taskInfo.getProjectId())){
				projectIds.add(taskInfo.getProjectId());
			}
		}
		Map<Long,String> projectMap = new HashMap<Long, String>();
		// Skipped when the export is empty, so no project query runs. A task whose project is not
		// returned gets an empty cell in that column.
		if(CollectionUtils.isNotEmpty(projectIds)){
			List<ProjectBO>  projects = projectApi.findProjectByIds(projectIds);
			for(ProjectBO projectBO:projects){
				projectMap.put(projectBO.getId(), projectBO.getProjectName());
			}
		}
		
		Map<Long,TaskInfoBody> taskinfoBodyMap = new HashMap<Long, TaskInfoBody>();
		// Descriptions are stored apart from TaskInfo. They are fetched in one call and keyed by
		// task id for the row loop.
		if(CollectionUtils.isNotEmpty(taskIds)){
			List<TaskInfoBody>  taskinfoBodyList = taskInfoManager.findTaskInfoBodys(taskIds);
			for(TaskInfoBody body : taskinfoBodyList){
				taskinfoBodyMap.put(body.getId(), body);
			}
		}
		
		//开始导出
		DataRecord dataRecord = new DataRecord();
		// Fifteen headers, in the order the row loop adds cells. A new column needs a header here
		// and a cell at the same position below.
		String[] columnNames = new String[] { ResourceUtil.getString("common.subject.label"),//标题
        									  ResourceUtil.getString("taskmanage.description"),//描述
        									  ResourceUtil.getString("taskmanage.tasklevel"), //层级
        									  ResourceUtil.getString("taskmanage.project.belong.js"), //所属项目
        									  ResourceUtil.getString("taskmanage.parentTask"),//父任务
        									  ResourceUtil.getString("taskmanage.weight"),//权重
        									  ResourceUtil.getString("common.importance.label"),//重要级
        									  ResourceUtil.getString("taskmanage.risk"),//风险
        									  ResourceUtil.getString("common.state.label"),//状态
        									  ResourceUtil.getString("taskmanage.finishrate"),//进度
        									  ResourceUtil.getString("taskmanage.starttime"),//开始时间
        									  ResourceUtil.getString("common.date.endtime.label"),//结束时间
        									  ResourceUtil.getString("common.date.create.label"),//创建时间
        									  ResourceUtil.getString("taskmanage.manager"),//管理者
        									  ResourceUtil.getString("taskmanage.roletype.participator")};
        												
		short[] width = new short[] {  50, 15, 15, 15,12,15, 20, 20, 20, 30, 50 } ;
		dataRecord.setColumnName(columnNames);
		dataRecord.setColumnWith(width);
		
		dataRecord.setTitle(title);
		dataRecord.setSheetName("sheet1");
		// The second argument of addDataCell depends on the cell's content in this loop: 1 for
		// text, 5 alongside date-only strings, and 6 alongside date-time strings.
		for(TaskInfo taskInfo: taskInfoList){
			DataRow row = new DataRow();
			row.addDataCell(taskInfo.getSubject(),1);//标题
			// The body entry is removed once used. If the same task id appeared twice, only its
			// first row would carry the description.
			if(taskinfoBodyMap.containsKey(taskInfo.getId())){
				row.addDataCell(taskinfoBodyMap.get(taskInfo.getId()).getContent(),1);
				taskinfoBodyMap.remove(taskInfo.getId());
			}else{
				row.addDataCell("",1);
			}
			
			row.addDataCell(String.valueOf(taskInfo.getLogicalDepth()),1);//层级
			row.addDataCell(projectMap.get(taskInfo.getProjectId())!=null?projectMap.get(taskInfo.getProjectId()):"",1); //所属项目
			
			row.addDataCell(taskInfo.getParentTaskSubject(),1);//父任务
			// Weight is shown by appending "%" to the stored number, so a weight of 30 becomes
			// "30%". Progress is formatted by TaskUtils.getFinishRate before the same suffix is
			// added.
			row.addDataCell(taskInfo.getWeight()+"%",1);//权重
			ImportantLevelEnums importantLevelEnum = ImportantLevelEnums.findByKey(taskInfo.getImportantLevel());
			row.addDataCell(importantLevelEnum !=null ? importantLevelEnum.getText():"",1);//重要级
			RiskEnums riskEnum =  RiskEnums.findByKey(taskInfo.getRiskLevel());
			row.addDataCell(riskEnum !=null ? riskEnum.getText():"",1);//风险
			TaskStatus statusEnum = TaskStatus.findByKey(taskInfo.getStatus());
			row.addDataCell(statusEnum !=null ? statusEnum.getText():"",1);//状态
			row.addDataCell(TaskUtils.getFinishRate(taskInfo.getFinishRate())+"%",1);//进度
			// Full-day tasks show planned start and end as dates only. Timed tasks use full
			// date-time strings, and the cell kind passed alongside changes to match.
			if(taskInfo.isFullTime()){
				row.addDataCell(Datetimes.formatDate(taskInfo.getPlannedStartTime()),5);//开始时间
				row.addDataCell(Datetimes.formatDate(taskInfo.getPlannedEndTime()),5);//结束时间
			}else{
				row.addDataCell(DateUtil.formatDateTime(taskInfo.getPlannedStartTime()),6);//开始时间
				row.addDataCell(DateUtil.formatDateTime(taskInfo.getPlannedEndTime()),6);//结束时间
			}
			row.addDataCell(DateUtil.formatDateTime(taskInfo.getCreateTime()),6);//创建时间
			// Managers and participators are stored as member references and rendered as display
			// names joined by the localized separator.
			String managersName = Functions.showOrgEntities(taskInfo.getManagers(),OrgConstants.ORGENT_TYPE.Member.name(),ResourceUtil.getString("common.separator.label"));
			row.addDataCell(managersName,1);
			
			String participatorsName = Functions.showOrgEntities(taskInfo.getParticipators(),OrgConstants.ORGENT_TYPE.Member.name(),ResourceUtil.getString("common.separator.label"));
			row.addDataCell(participatorsName,1);
			
			dataRecord.addDataRow(row);
		}
	
		// The Excel file is written straight to the response, so the handler returns null. A
		// failure is logged with the user id and title, then rethrown as BusinessException.
		try {
			fileToExcelManager.save(response, title, new DataRecord[]{dataRecord});
		} catch (Exception e) {
			logger.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:",AppContext.currentUserId(),title), e);
			throw new BusinessException(e);
		}
		return null;
	}
    
    /**
     * 任务空间开关设置
     * @param request
     * @param response
     * @return
     * @throws BusinessException 
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
    public ModelAndView taskAppSetting(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
    	// The CheckRoleAccess annotation limits this to account administrators; the handler itself
    	// only names the settings view.
    	ModelAndView mav = new ModelAndView("apps/taskmanage/admin/taskAppSetting");
		return mav;
    	
    }
    
    /**
     * 父任务选择
     */
    @SuppressWarnings("unused")
    public ModelAndView parentTasks(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {
        // Prepares the parent-task picker from per-role decompose rights. The "my" tab appears if
        // managers, participators or creators may decompose; the inspector tab appears if
        // inspectors may.
        ModelAndView mav = new ModelAndView("apps/taskmanage/parentTasks");
        
        boolean hasMyCreate = taskAuthManager.getTaskAuth(TaskConstants.TaskRoleType.Creator.key()).canDecompose();
        boolean hasInspector = taskAuthManager.getTaskAuth(TaskConstants.TaskRoleType.inspector.key()).canDecompose();
        
        boolean hasMyTab = taskAuthManager.getTaskAuth(TaskConstants.TaskRoleType.Manager.key()).canDecompose()
                || taskAuthManager.getTaskAuth(TaskConstants.TaskRoleType.Participator.key()).canDecompose()
                || hasMyCreate;
        
        mav.addObject("hasMyTab", hasMyTab);
        mav.addObject("hasMyCreate", hasMyCreate);
        mav.addObject("hasInspector", hasInspector);
        
        //增加parentTasks 对象，标识 在初始化页面 是否需要 加载 taskRoles，hasUpdateAuth 数据
        boolean projectTask  = "projectTask".equals(request.getParameter("from"));
        // Role JSON is built only when some tab is shown or the picker was opened from a project
        // task ("from" equals projectTask). Otherwise the page receives neither taskRoles nor
        // hasUpdateAuth.
        if(hasMyTab||hasInspector||projectTask){
     		List<Map<String, Object>> roles = taskAuthManager.findAllTaskRole();
    		mav.addObject("taskRoles", JSONUtil.toJSONString(roles));
    		// hasUpdateAuth receives the same serialized role list as taskRoles, produced by a
    		// second findAllTaskRole call.
    		mav.addObject("hasUpdateAuth", JSONUtil.toJSONString(taskAuthManager.findAllTaskRole()));
        }
        
      return mav;
    }
    
    /**
     * 任务详情页
     */
    public ModelAndView taskDetailPage(HttpServletRequest request,HttpServletResponse response) 
    		throws BusinessException, IOException, ParseException {
       return new ModelAndView("apps/taskmanage/detail/taskDetail");
    }
    
    /**
     *打开任务信息
     */
    public ModelAndView openTaskMsg(HttpServletRequest request,HttpServletResponse response) 
    		throws BusinessException, IOException{
       return new ModelAndView("apps/taskmanage/detail/taskDetailContainer");
    }
    
    /**
     * 提醒任务树形列表
     */
    public ModelAndView taskTreeList(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	return new ModelAndView("apps/taskmanage/tasklist/taskListTree");
    }
    
    /**
     * 自定义/恢复顺序
     */
    public ModelAndView openCustomerOrderPage(HttpServletRequest request, HttpServletResponse response){
    	return new ModelAndView("apps/taskmanage/tasklist/openCustomerOrderPage");
    }
    
    /**
     * 排序弹出框-用于级联排序
     */
    public ModelAndView openSortPage(HttpServletRequest request, HttpServletResponse response){
    	return new ModelAndView("apps/taskmanage/tasklist/openSortPage");
    }

    /**
     * 任务栏目 重要性、风险、状态描述的返回 
     */
    public ModelAndView taskDataSourcesSetting(HttpServletRequest request, HttpServletResponse response){
    	// Supplies three option lists for the section settings page: importance, status and risk.
    	// They are set as request attributes, not model entries, so the JSP reads them from
    	// request scope.
    	ModelAndView mav=new ModelAndView("apps/taskmanage/section/taskDataSourcesSetting");
    	ImportantLevelEnums [] enums=ImportantLevelEnums.values();
    	TaskStatus [] statusEnums=TaskStatus.values();
    	RiskEnums[] riskEnums=RiskEnums.values();
    	List<ImportantLevelEnums> listI=new ArrayList<ImportantLevelEnums>();
    	List<TaskStatus> lists=new ArrayList<TaskStatus>();
    	List<RiskEnums> listse =new ArrayList<RiskEnums>();
    	// Each enum array is copied element by element in declaration order, so the page lists
    	// options in enum order.
    	for(int i=0;i<enums.length;i++){
    		listI.add(enums[i]);
    	}
    	
    	for(int j=0;j<statusEnums.length;j++){
    		lists.add(statusEnums[j]);
    	}
    	
    	for(int k=0;k<riskEnums.length;k++){
    		listse.add(riskEnums[k]);
    	}
    	//如果是提醒打开的
    	if(request.getParameter("informFlag")!=null){
    		// Any informFlag value, even an empty one, marks the page as opened from a reminder;
    		// the attribute is the integer 1.
    		request.setAttribute("informFlag", 1);
    	}
    	
    	request.setAttribute("importantLevelEnums",listI);
    	request.setAttribute("statusEnums", lists);
    	request.setAttribute("riskEnums",listse);
    	return mav;
    }
    
    /**
     * 修改任务
     */
    public ModelAndView updateTask(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        // Opens the edit form for an existing task. The checks run in a fixed order: the task must
        // exist, pass SecurityCheck, and have canUpdate set on its BO. Only then is the form data
        // assembled into the ffdomain_task_info request-context map.
        ModelAndView mav = new ModelAndView(
                "apps/taskmanage/newTaskInfo");
        Long taskId = ReqUtil.getLong(request, "id");
        TaskInfo task = taskManager.getTaskInfo(taskId);
        // An unknown or deleted task gets a plain-text message instead of a view. The null return
        // tells Spring the response is already written.
        if (task==null) {
            try {
                super.rendText(response,ResourceUtil.getString("taskmanage.detail.notfound"));
            } catch (IOException e) {
                logger.error("", e);
            }
            return null;
        }
        // SecurityCheck.isLicit validates the raw request and response for this task id. On
        // refusal a plain-text "no auth" message is written and no view is rendered.
        if(!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(), ApplicationCategoryEnum.taskManage,
                 AppContext.getCurrentUser(), taskId, null, null)){
            try {
                super.rendText(response,ResourceUtil.getString("taskmanage.auth.no.label"));
            } catch (IOException e) {
                logger.error("", e);
            }
            return null;
        }
        TaskInfoBO taskBO = taskInfoManager.converTaskInfoPO2BO(task);
        // A missing update right is thrown as BusinessException, unlike the two checks above,
        // which write text.
        if (!taskBO.isCanUpdate()) {
            throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_update_task"));
        }
        
        //获取附件
        String attachments = this.attachmentManager.getAttListJSON(taskId, taskId);
        // Attachments referenced by the task id are passed as JSON through the request context.
        // The id serves as both reference and sub-reference.
        AppContext.putRequestContext("attachmentsJSON",attachments);
        
        Map<String,String> result = new HashMap<String,String>();
        result.put("task_id", String.valueOf(taskBO.getId()));
        result.put("subject", taskBO.getSubject());
        result.put("parent_task_id", String.valueOf(taskBO.getParentId()));
        // -1 is the no-parent marker. A parent that no longer exists leaves parent_task_text
        // unset, so the form gets the id but no subject.
        if (taskBO.getParentId()!=-1L) {
            TaskInfo parentTaskInfo = this.taskManager.getTaskInfo(taskBO.getParentId());
            if (parentTaskInfo!=null) {
                result.put("parent_task_text", parentTaskInfo.getSubject());
            }
        }
        
        result.put("weight", taskBO.getWeight());
        result.put("importantlevel", String.valueOf(taskBO.getImportantLevel()));
        // Boolean flags reach the form as "1" or "0", the same encoding newTaskInfo uses for
        // fulltime.
        result.put("milestone", taskBO.isMilestone()?"1":"0");
        result.put("remindstarttime", String.valueOf(taskBO.getRemindStartTime()));
        result.put("remindendtime", String.valueOf(taskBO.getRemindEndTime()));
        
        result.put("starttime", taskBO.getPlannedStartTime());
        
        result.put("endtime", taskBO.getPlannedEndTime());
        result.put("fulltime", taskBO.isFulltime()?"1":"0");

        //如果实际开始时间或结束时间（或者两个时间） ，并且时间为”00：00“，显示到页面上的时间就只显示yyyy-MM-dd
        String actualStartTime = taskBO.getActualStartTime()!=null?taskBO.getActualStartTime():"";
        String actualEndTime = taskBO.getActualEndTime()!=null?taskBO.getActualEndTime():"";
        // Both values must be longer than 10 characters, and both must have "00:00" as the text
        // from index 11. Only then are both cut to their first 10 characters, so "yyyy-MM-dd
        // 00:00" becomes "yyyy-MM-dd". If only one of them is at midnight, both keep their time.
        if(actualStartTime.length()>10 && actualEndTime.length()>10 && "00:00".equals(actualStartTime.substring(11, actualStartTime.length()))
                && "00:00".equals(actualEndTime.substring(11, actualEndTime.length()))){
            actualStartTime = actualStartTime.substring(0, 10);
            actualEndTime = actualEndTime.substring(0, 10);
        }

        result.put("actual_start_time", actualStartTime);
        result.put("actual_end_time", actualEndTime);
        
        // Each role list is sent twice: display names joined with the separator for the visible
        // text box, and member ids from TaskUtils.toMemberIds for the hidden value.
        result.put("managers_text",Functions.showOrgEntities(taskBO.getManagers(), "Member",ResourceUtil.getString("common.separator.label")));
        result.put("managers", TaskUtils.toMemberIds(taskBO.getManagers()));
        
        result.put("inspectors_text",Functions.showOrgEntities(taskBO.getInspectors(), "Member",ResourceUtil.getString("common.separator.label")));
        result.put("inspectors", TaskUtils.toMemberIds(taskBO.getInspectors()));
        
        result.put("participators_text",Functions.showOrgEntities(taskBO.getParticipators(), "Member",ResourceUtil.getString("common.separator.label")));
        result.put("participators", TaskUtils.toMemberIds(taskBO.getParticipators()));

        result.put("content", taskBO.getContent());
        
        result.put("projectId", String.valueOf(taskBO.getProjectId()));
        result.put("projectPhaseId", String.valueOf(taskBO.getProjectPhaseId()));

        // The auditor fields and the needAudit flag are added only when TaskUtils.needAudit
        // accepts this task.
        if(TaskUtils.needAudit(task)){
            result.put("auditor_text",Functions.showOrgEntities(taskBO.getAuditor().toString(), "Member",ResourceUtil.getString("common.separator.label")));
            result.put("auditor", TaskUtils.toMemberIds(taskBO.getAuditor().toString()));
            mav.addObject("needAudit", true);
        }
        
        // sourceHtml is raw table-cell HTML describing where the task came from. It stays empty
        // when sourceType is 0, sourceId is -1, the source kind is not matched, or the matching
        // plugin is missing.
        StringBuilder sourceHtml = new StringBuilder();
        
        int sourceType = taskBO.getSourceType();
        Long sourceId =  taskBO.getSourceId();
        if(sourceType !=0 && !sourceId.equals(-1l)){
            // Plan and meeting sources share one layout: a "source:" label, the localized
            // application name, then in brackets an HTML-escaped title linking to
            // openSourceDetail. When the record is gone, a "deleted" label goes in the brackets
            // instead.
            if(sourceType == ApplicationCategoryEnum.plan.getKey() && AppContext.hasPlugin("plan")){
            	sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
                sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
                sourceHtml.append(":"+"<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+ResourceUtil.getString("application_"+sourceType+"_label"));
                sourceHtml.append("[");
                PlanBO plan = planApi.getPlan(sourceId);
                if(plan!=null){
                	sourceHtml.append("<a title=\""+Functions.toHTML(plan.getTitle())+"\" href=\"javascript:void(0);\""+" onclick=\"openSourceDetail('"+sourceType+"','"+sourceId+"');\">"+Functions.toHTML(plan.getTitle())+"]"+"</label>"+"</td>");
                }else{
                	sourceHtml.append(ResourceUtil.getString("taskmanage.plan_delete.label")); 
                	sourceHtml.append("]");
                }
                sourceHtml.append("</label></td>");
            }else if(sourceType == ApplicationCategoryEnum.meeting.getKey() && AppContext.hasPlugin("meeting")){
            	sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
            	sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
            	sourceHtml.append(":<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+ResourceUtil.getString("application_"+sourceType+"_label"));
            	sourceHtml.append("[");
            	MeetingBO meeting = meetingApi.getMeeting(sourceId);
            	if(meeting !=null){
            		sourceHtml.append("<a title=\""+Functions.toHTML(meeting.getTitle())+"\" href=\"javascript:void(0);\""+" onclick=\"openSourceDetail('"+sourceType+"','"+sourceId+"');\">"+Functions.toHTML(meeting.getTitle())+"]"+"</label>"+"</td>");
                }else{
                	sourceHtml.append(ResourceUtil.getString("taskmanage.meeting_delete.label"));
                	sourceHtml.append("]");
                }
            	sourceHtml.append("</label></td>");
            }else if(sourceType == ApplicationCategoryEnum.collaboration.getKey()
            		&& AppContext.hasPlugin("collaboration")){
            	// A collaboration source gets a link only when its summary exists and it has no
            	// affairs waiting to be sent; otherwise the "deleted" label is shown.
            	List<CtpAffair> affairList = affairManager.getAffairs(task.getSourceId(), StateEnum.col_waitSend);
            	ColSummary solSummary = collaborationApi.getColSummary(task.getSourceId());
	    		sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
	    		sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
	            sourceHtml.append(":"+"<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+
	            ResourceUtil.getString("application_" + sourceType + "_label")
	                            + "[");
	            if(solSummary !=null && CollectionUtils.isEmpty(affairList)){
	            	// In MessageFormat two single quotes produce one literal quote. The anchor
	            	// therefore gets single-quoted href, onclick and title attributes, while {0}
	            	// to {3} take the type, source id, task id and escaped subject.
	            	sourceHtml.append(MessageFormat.format(
									"<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")'' title=''{3}''>",
									String.valueOf(sourceType),
									task.getSourceId().toString(),
									task.getId().toString(), 
									Functions.toHTML(solSummary.getSubject())));
	            	
	            	sourceHtml.append("["+Functions.toHTML(solSummary.getSubject())+"]");
	            	sourceHtml.append("</a>");
	            	
	            }else{
	            	sourceHtml.append(ResourceUtil.getString("taskmanage.collaboration_delete.label"));
	            	sourceHtml.append("]");
	            }
            }else if(sourceType == ApplicationCategoryEnum.edoc.getKey()
                            && AppContext.hasPlugin("edoc")){
                        // The document API is fetched from the application context when this
                        // branch runs, not injected like the other APIs.
                        EdocApi edocApi = (EdocApi) AppContext.getBean("edocApi");
                        EdocSummaryBO edocSumBO = edocApi.getEdocSummary(sourceId);
                        sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
                        sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
                        sourceHtml.append(":<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">" + ResourceUtil.getString("application_"
                                        + sourceType + "_label"));
                        sourceHtml.append("[");
                        if (edocSumBO != null) {
                            // Same anchor pattern and quoting as the collaboration branch, but the
                            // only condition for the link is that the document summary exists.
                            sourceHtml.append(MessageFormat.format(
                                            "<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")'' title=''{3}''>",
                                            String.valueOf(sourceType),
                                            task.getSourceId().toString(),
                                            task.getId().toString(), 
                                            Functions.toHTML(edocSumBO.getSubject())));
                            sourceHtml.append("[" + Functions.toHTML(edocSumBO.getSubject()) + "]");
                            sourceHtml.append("</a>");
                        } else {
                            sourceHtml.append(ResourceUtil.getString("taskmanage.edoc_delete.label"));
                            sourceHtml.append("]");
                        }
            }else if(sourceType == ApplicationCategoryEnum.form.getKey()){
            }
        } 
        // Source id, type and record id are always put into the form map as strings, even when no
        // source HTML was built.
        result.put("source_id", String.valueOf(taskBO.getSourceId()));
        result.put("source_type", String.valueOf(taskBO.getSourceType()));
        result.put("source_record_id", String.valueOf(taskBO.getSourceRecordId()));
        mav.addObject("sourceHtml", sourceHtml);
        // Only with the project plugin installed. projectRole is a comma-separated list passed to
        // the page; it includes 3 only when the task auth for the project interfix role allows
        // update.
        if(AppContext.hasPlugin("project")){
        	
        	TaskAuthVO taskAuthVO = taskAuthManager.getTaskAuth("project",ProjectRoleEnums.interfix.getKey());
        	String projectRole = "0,1,2,4,5";
        	if(taskAuthVO.canUpdate()){
        		projectRole = "0,1,2,3,4,5"; 
        	}
        	mav.addObject("projectRole", projectRole);
        }
        
		//获取任务类型列表
		List<TaskTypeConfig> dbList = this.taskInfoManager.findTaskType(task.getAccountId());
		List<TaskTypeConfig> pgList = new ArrayList<TaskTypeConfig>();
		TaskTypeConfig taskType = null;
		for (int i = 0; i < dbList.size(); i++) {
			taskType = new TaskTypeConfig();
			taskType.setAccountId(dbList.get(i).getAccountId());
			taskType.setId(dbList.get(i).getId());
			taskType.setTypeDesc(dbList.get(i).getTypeDesc());
			taskType.setTypeName(Strings.toHTML(ResourceUtil.getString(dbList.get(i).getTypeName())));
			pgList.add(taskType);
		}
		mav.addObject("taskTypeList", pgList);
		mav.addObject("taskType", String.valueOf(taskBO.getTaskTypeId()));
        
        AppContext.putRequestContext("ffdomain_task_info", result);
        // optype Edit is echoed to the page; saveTask reads optype back from the submitted domain
        // to decide whether to create or update.
        mav.addObject("optype", TaskConstants.TaskAclEnum.Edit.name());
      return mav;
    }
    
    /**
     * 新建任务
     */
    public ModelAndView newTask4Window(HttpServletRequest request,HttpServletResponse response) throws BusinessException, IOException{
        // Reuses newTaskInfo, replaces the currentMode it set ("model_dialog") with
        // "model_window", and pre-fills the subject from the request, using "" when absent.
        ModelAndView mv = this.newTaskInfo(request, response);
        String subject = ReqUtil.getString(request, "subject","");
        mv.addObject("currentMode", "model_window");
        mv.addObject("subject", subject);
        return mv;
    }
    
    /**
     * 新建任务、分解任务、在其他业务插件中发起任务
     */
    public ModelAndView newTaskInfo(HttpServletRequest request,HttpServletResponse response) throws BusinessException, IOException {
        // One form serves three entry points. The decompose path checks that the parent exists and
        // may be decomposed, then copies defaults from it. Every other path takes defaults from
        // request parameters sent by the calling page or plugin. Both paths end by storing taskMap
        // as ffdomain_task_info.
        ModelAndView mav = new ModelAndView("apps/taskmanage/newTaskInfo");
        Map<String,Object> taskMap = new HashMap<String,Object>();
        String optType = request.getParameter("optType");
        if("decompose".equalsIgnoreCase(optType)){
            Long parentTaskId = ReqUtil.getLong(request, "parentTaskId",-1l);
            TaskInfo parentTask = this.taskInfoManager.get(parentTaskId);
            //查看当前父任务是否被删除
            if (parentTask==null) {
                // A deleted parent gets a JavaScript alert instead of the form, and the null
                // return leaves that script as the response.
                super.rendJavaScript(response, "alert('"+ResourceUtil.getString("taskmanage.message.taskDeleted")+"');");
                return null;
            }
            TaskInfoBO taskBO = this.taskInfoManager.converTaskInfoPO2BO(parentTask);
            //检查当前用户是否有权限分解任务，在Controller中也对权限校验，避免绕过页面直接调用Url地址
            if (!taskBO.isCanDecompose()) {
                throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_decompose_task"));
            }
            taskMap.put("parent_task_id", parentTaskId);
            taskMap.put("parent_task_text", parentTask.getSubject());
            // The child inherits importance, project and phase. It inherits the parent's source
            // only when that source is a meeting.
            taskMap.put("importantlevel", parentTask.getImportantLevel().toString());
            taskMap.put("projectId", parentTask.getProjectId());
            taskMap.put("projectPhaseId", parentTask.getProjectPhaseId());
            if(parentTask.getSourceType() == ApplicationCategoryEnum.meeting.key()){
            	taskMap.put("source_type", parentTask.getSourceType());
            	taskMap.put("source_id", parentTask.getSourceId());
            }
            
            // The child's default times keep the parent's precision: dates only for a full-day
            // parent, date and minute otherwise.
            String dateFormat = parentTask.isFullTime()?"yyyy-MM-dd":"yyyy-MM-dd HH:mm";
            taskMap.put("starttime", DateUtil.format(parentTask.getPlannedStartTime(),dateFormat));
            
            taskMap.put("endtime", DateUtil.format(parentTask.getPlannedEndTime(),dateFormat));
            taskMap.put("fulltime", parentTask.isFullTime()?"1":"0");
            taskMap.put("managers", TaskUtils.toMemberIds(parentTask.getManagers()));
            taskMap.put("managers_text",Functions.showOrgEntities(parentTask.getManagers(), "Member",ResourceUtil.getString("common.separator.label")));
            
            // Task types come from the parent's account here; a brand-new task uses the current
            // user's account instead.
            List<TaskTypeConfig> dbList = this.taskInfoManager.findTaskType(parentTask.getAccountId());
    		List<TaskTypeConfig> pgList = new ArrayList<TaskTypeConfig>();
    		TaskTypeConfig taskType = null;
    		for (int i = 0; i < dbList.size(); i++) {
    			taskType = new TaskTypeConfig();
    			taskType.setAccountId(dbList.get(i).getAccountId());
    			taskType.setId(dbList.get(i).getId());
    			taskType.setTypeDesc(dbList.get(i).getTypeDesc());
    			taskType.setTypeName(Strings.toHTML(ResourceUtil.getString(dbList.get(i).getTypeName())));
    			pgList.add(taskType);
    		}
    		mav.addObject("taskTypeList", pgList);
            
        } else {
            // fulltime defaults to "1". That value also selects the date-only format for the
            // default start time below.
            String fullTime = ReqUtil.getString(request, "fulltime","1");
            String beginDate = request.getParameter("beginDate");
            String endDate = request.getParameter("endDate");
            String managers = request.getParameter("managers");
            String participators = request.getParameter("participators");
            String inspectors = request.getParameter("inspectors");
            String importantLevel = request.getParameter("importantLevel");
            String milestone= request.getParameter("milestone");
            Long projectId = ReqUtil.getLong(request, "projectId", -1L);
            Long projectPhaseId = ReqUtil.getLong(request, "projectPhaseId", 1l);//默认为1
            Long sourceId = ReqUtil.getLong(request, "sourceId", -1L);
            Integer sourceType = ReqUtil.getInt(request, "sourceType", 0);
            Long sourceRecordId = ReqUtil.getLong(request, "sourceRecordId", -1L);
            
            String dateFormat = "1".equals(fullTime)?"yyyy-MM-dd":"yyyy-MM-dd HH:mm";
            
            taskMap.put("fulltime", fullTime);
            if(StringUtils.isNotBlank(beginDate)){
                taskMap.put("starttime", beginDate);
            } else {
                // Without beginDate the start defaults to the current moment in the chosen format.
                // No end time is filled when endDate is absent.
                taskMap.put("starttime", DateUtil.format(new Date(),dateFormat));
            }
            if(StringUtils.isNotBlank(endDate)){
                taskMap.put("endtime", endDate);
            }
            if(StringUtils.isNotBlank(managers)){
                taskMap.put("managers", TaskUtils.toMemberIds(managers));
                taskMap.put("managers_text",Functions.showOrgEntities(managers, "Member",ResourceUtil.getString("common.separator.label")));
            } else {
                // Without a managers parameter, the current user becomes the default manager and
                // is shown by name.
                taskMap.put("managers", TaskUtils.toMemberIds(String.valueOf(AppContext.currentUserId())));
                taskMap.put("managers_text",AppContext.currentUserName());
            }
            if(StringUtils.isNotBlank(participators)){
            	 taskMap.put("participators", TaskUtils.toMemberIds(participators));
                 taskMap.put("participators_text",Functions.showOrgEntities(participators, "Member",ResourceUtil.getString("common.separator.label")));
            }
            if(StringUtils.isNotBlank(inspectors)){
            	 taskMap.put("inspectors", TaskUtils.toMemberIds(inspectors));
                 taskMap.put("inspectors_text",Functions.showOrgEntities(inspectors, "Member",ResourceUtil.getString("common.separator.label")));
            }
            // defaultString replaces only null. An importantLevel sent as an empty string stays
            // empty instead of taking the general level key.
            importantLevel = StringUtils.defaultString(importantLevel,String.valueOf(ImportantLevelEnums.general.getKey()));
            taskMap.put("importantlevel", importantLevel);
            taskMap.put("milestone", milestone);
            taskMap.put("projectId", projectId);
            taskMap.put("projectPhaseId", projectPhaseId);
            
            StringBuilder sourceHtml = new StringBuilder();
            //任务来源：计划、会议、UC
            if(sourceType !=0 && !sourceId.equals(-1l)){
                // Only plan, meeting and uc sources produce HTML. The uc case shows a fixed label
                // and needs neither a plugin nor a lookup.
                if(sourceType == ApplicationCategoryEnum.plan.getKey()
                		&& AppContext.hasPlugin("plan")){
                	sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
                    sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
                    sourceHtml.append(":"+"<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+ResourceUtil.getString("application_"+sourceType+"_label"));
                    sourceHtml.append("[");
                    PlanBO plan = planApi.getPlan(sourceId);
                    if(plan!=null){
                    	sourceHtml.append("<a title=\""+Functions.toHTML(plan.getTitle())+"\" href=\"javascript:void(0);\""+" onclick=\"openSourceDetail('"+sourceType+"','"+sourceId+"');\">"+Functions.toHTML(plan.getTitle())+"]"+"</label>"+"</td>");
                    }else{
                    	sourceHtml.append(ResourceUtil.getString("taskmanage.plan_delete.label")); 
                    	sourceHtml.append("]");
                    }
                    sourceHtml.append("</label></td>");
                }else if(sourceType == ApplicationCategoryEnum.meeting.getKey()
                		&& AppContext.hasPlugin("meeting")){
                	sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
                	sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
                	sourceHtml.append(":<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+ResourceUtil.getString("application_"+sourceType+"_label"));
                	sourceHtml.append("[");
                	MeetingBO meeting = meetingApi.getMeeting(sourceId);
                	if(meeting !=null){
                		sourceHtml.append("<a title=\""+Functions.toHTML(meeting.getTitle())+"\" href=\"javascript:void(0);\""+" onclick=\"openSourceDetail('"+sourceType+"','"+sourceId+"');\">"+Functions.toHTML(meeting.getTitle())+"]"+"</label>"+"</td>");
                    }else{
                    	sourceHtml.append(ResourceUtil.getString("taskmanage.meeting_delete.label"));
                    	sourceHtml.append("]");
                    }
                	sourceHtml.append("</label></td>");
                }else if(sourceType == ApplicationCategoryEnum.uc.getKey() ){
                	sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
                	sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
                	sourceHtml.append(":<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+ResourceUtil.getString("taskmanage.uc.label")+"</label></td>");
                }
            }
            List<TaskTypeConfig> dbList = this.taskInfoManager.findTaskType(AppContext.currentAccountId());
    		List<TaskTypeConfig> pgList = new ArrayList<TaskTypeConfig>();
    		TaskTypeConfig taskType = null;
    		for (int i = 0; i < dbList.size(); i++) {
    			taskType = new TaskTypeConfig();
    			taskType.setAccountId(dbList.get(i).getAccountId());
    			taskType.setId(dbList.get(i).getId());
    			taskType.setTypeDesc(dbList.get(i).getTypeDesc());
    			taskType.setTypeName(Strings.toHTML(ResourceUtil.getString(dbList.get(i).getTypeName())));
    			pgList.add(taskType);
    		}
    		mav.addObject("taskTypeList", pgList);
    		
    		// The source fields are always in the map, holding -1, 0 and -1 when the caller sent
    		// none.
    		taskMap.put("source_id", sourceId);
            taskMap.put("source_type", sourceType);
            taskMap.put("source_record_id", sourceRecordId);
            mav.addObject("sourceHtml", sourceHtml);
            
        }
        
        AppContext.putRequestContext("ffdomain_task_info",taskMap);
        
        if(AppContext.hasPlugin("project")){
        	TaskAuthVO taskAuthVO = taskAuthManager.getTaskAuth("project",ProjectRoleEnums.interfix.getKey());
        	String projectRole = "0,1,2,4,5";
        	if(taskAuthVO.canUpdate()){
        		projectRole = "0,1,2,3,4,5";
        	}
        	mav.addObject("projectRole", projectRole);
        }
        
        // optype Add makes the later save create a task. needAudit follows TaskAuthManager's
        // global audit setting, not a per-task check as in updateTask.
        mav.addObject("optype", TaskConstants.TaskAclEnum.Add.name());
        mav.addObject("needAudit", taskAuthManager.isAudit());
        mav.addObject("currentMode", "model_dialog");
        return mav;
    }
    
    /**
     * 保存任务信息
     */
    public ModelAndView saveTask(HttpServletRequest request,HttpServletResponse response) throws BusinessException, IOException{
        // Reads the submitted form domain, assigns a new id for Add, saves, and writes the task id
        // as JSON. Any failure is logged and answered with JSON false instead of an error page.
        // That includes a missing optype, which fails on the equals call.
        try{
	        Map params  = ParamUtil.getJsonDomain("domain_task_info");
	        String optype  = MapUtils.getString(params, "optype");
	        if(optype.equals(TaskConstants.TaskAclEnum.Add.name())){
	            // The id is generated here, before the save, so the same value can be written back
	            // to the page afterwards.
	            params.put("task_id", UUIDLong.longUUID());
	        }
	        taskInfoManager.saveTask(optype,params);
	        super.rendText(response,JSONUtil.toJSONString(params.get("task_id")));
        	}
        catch(Exception e){
        	logger.error("",e);
        	super.rendText(response,JSONUtil.toJSONString(false));
        }
        return null;
    }
    
    public ModelAndView projectTaskStatusReport(HttpServletRequest request,HttpServletResponse response) throws Exception{
    	ModelAndView mav = new ModelAndView("apps/taskmanage/report/projectTaskStatusReport");
    	// The three project report pages differ only in view name and the reportPage marker;
    	// everything else comes from addCommonReportParam.
    	addCommonReportParam(request,mav);
    	return mav;
    }
    
    public ModelAndView projectMemberTaskReport(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView mav = new ModelAndView("apps/taskmanage/report/projectMemberTaskReport");
    	addCommonReportParam(request,mav);
    	mav.addObject("reportPage", "projectMemberTaskReport");
    	return mav;
    }
    
    public ModelAndView projectOverdueTaskReport(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView mav = new ModelAndView("apps/taskmanage/report/projectOverdueTaskReport");
    	addCommonReportParam(request,mav);
    	mav.addObject("reportPage", "projectOverdueTaskReport");
    	return mav;
    }
    
    /**
     * Copies the report, project and phase ids and the display flags into the model. For a portal
     * section request the view pattern becomes exactly showContent. A normal link always gets grid
     * and chart joined by a comma.
     */
    private void addCommonReportParam(HttpServletRequest request,ModelAndView mav){
    	mav.addObject("reportId", request.getParameter("reportId"));
    	mav.addObject("projectId", request.getParameter("projectId"));
    	mav.addObject("phaseId", request.getParameter("phaseId"));
    	mav.addObject("isMore", ReqUtil.getBoolean(request, "isMore", false));
    	String showContent = request.getParameter("showContent");
    	mav.addObject("showContent",showContent);
    	boolean isSection = ReqUtil.getBoolean(request, "isSection", false);
    	String reportViewPatter = ReqUtil.getString(request, "reportViewPattern", ReportViewPatternEnum.GRID.key()+ "," +ReportViewPatternEnum.CHART.key());
    	
    	if(isSection){//栏目请求只显示显示栏目页面指定的showContent,其他都不显示
    		reportViewPatter = showContent;
    	}else{//普通连接
    		reportViewPatter = ReportViewPatternEnum.GRID.key()+ "," +ReportViewPatternEnum.CHART.key();
    	}
    	mav.addObject("reportViewPattern",reportViewPatter);
    }
    
    public ModelAndView exportReport(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	Map<String, Object> params = ParamUtil.getJsonParams();
    	String exportType = ParamUtil.getString(params, "exportType");
    	// exportType picks between an Excel file built from report data and a PNG sent by the
    	// browser. Any other value writes nothing and still returns null.
    	if("excel".equals(exportType)){
    		exportExcel(request,response,params);
    	}else if("chart".equals(exportType)){
    		exportImage(request,response,params);
    	}
        return null;
    }
    
    
	/**
	 * The chart arrives as base64 in the params and is decoded to bytes. It is sent as an
	 * attachment named after the report plus ".png", with the name encoded by FileUtil for the
	 * requesting browser.
	 */
	private void exportImage(HttpServletRequest request, HttpServletResponse response, Map<String, Object> params)
			throws Exception {
		 response.setCharacterEncoding("UTF-8");
		 String base64 = ParamUtil.getString(params, "base64");
		 byte[] bytes =  RentedexChartUtils.decodeBase64(base64);
		 response.setContentType("image/png;charset=UTF-8");
		 String reportName = ParamUtil.getString(params, "reportName")+".png";
		 String fileName = "attachment;" + FileUtil.getDownloadFileName(WebUtil.getRequest(), reportName);
		 response.setHeader("Content-disposition", fileName);
	     ServletOutputStream out = response.getOutputStream();
	     out.write(bytes);
	     out.flush();
	     out.close();
	}

	/**
	 * 导出excel文件
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void exportExcel(HttpServletRequest request,HttpServletResponse response,Map<String, Object> params) throws Exception{
    	// showContent and reportViewPattern are both set to the EXCEL key before the report call.
    	// The DataRecord is then read from the result under the EXCEL value key, and its title
    	// becomes the file name.
    	params.put("showContent", ReportViewPatternEnum.EXCEL.key());
    	params.put("reportViewPattern", ReportViewPatternEnum.EXCEL.key());
    	Map<String, Object> map = taskInfoReportManager.getReportByAjax(params);
    	DataRecord excelData = (DataRecord)map.get(ReportViewPatternEnum.EXCEL.value());
    	fileToExcelManager.save(response,excelData.getTitle(),new DataRecord[]{excelData});
	}
    
    /**
     * 为会议创建的任务
     */
    @SuppressWarnings("unchecked")
    public ModelAndView meetingTaskList(HttpServletRequest request,HttpServletResponse response) throws Exception {

        // Lists tasks created from a meeting. A missing meeting gets an alert and a window close.
        // Otherwise the page receives roles, a status filter, the escaped title, the view type and
        // canAddTask.
        ModelAndView mav = new ModelAndView("apps/taskmanage/tasklist/meetingTaskList");

        Long meetingId = ReqUtil.getLong(request, "meetingId",-1l);
        MeetingBO meeting = meetingApi.getMeeting(meetingId);
        if(meeting==null){
        	StringBuilder js = new StringBuilder(100);
        	js.append("alert('会议不存在');window.close();");
        	super.rendJavaScript(response,js.toString() );
        	return null;
        }
        
        mav.addObject("meetingId", request.getParameter("meetingId"));
 
		mav.addObject("taskRoles", JSONUtil.toJSONString(taskAuthManager.findAllTaskRole()));

		// 从统计页面跳转过来
		String status = request.getParameter("status");
		status = StringUtils.defaultIfBlank(status, String.valueOf(TaskStatusCondition.all.getKey()));
		mav.addObject("status", status);
		
		boolean canRecord = false;
		// When a recorder is set (not null, 0 or -1), only the recorder may add tasks. When none
		// is set, the emcee may.
		if(meeting.getRecorderId()!=null && meeting.getRecorderId() !=0 && meeting.getRecorderId()!=-1){
			if(meeting.getRecorderId()==AppContext.currentUserId()){
				canRecord = true;
			}
		}else{
			if(meeting.getEmceeId()==AppContext.currentUserId()){//主持人
				canRecord = true;
			}
		}

		boolean isFinshedmeeting =false;
		// Adding also requires the meeting state to be one of the state codes listed here.
		if(meeting.getState()==20||meeting.getState()==30||meeting.getState()==31||meeting.getState()==40||meeting.getState()==-10){
			isFinshedmeeting = true;
		}
		// All three must hold: recorder or emcee, an accepted state, and the F02_taskPage resource
		// code.
		mav.addObject("canAddTask", canRecord && isFinshedmeeting && AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));
		
		// The title is escaped with escapeJavascript, so it is prepared for use inside page script
		// rather than HTML text.
		mav.addObject("meetingTitle", Functions.escapeJavascript(meeting.getTitle()));
		//显示栏目
		String viewType = customizeManager.getCustomizeValue(AppContext.currentUserId(), "TASK_VIEW_TYPE");
		if(viewType == null){
			mav.addObject("viewType", "status");
		}else{
			mav.addObject("viewType", viewType);
		}
		return mav;
	}
    
    /**
     * 任务组合查询
     */
    public ModelAndView openCombineQueryPage(HttpServletRequest request,HttpServletResponse response) throws BusinessException{

        // Supplies preset ranges for the combined query dialog. The week bounds are moved one day
        // later than Datetimes returns them; month and season bounds are used as returned.
        ModelAndView mav = new ModelAndView("apps/taskmanage/tasklist/openCombineQueryPage");

        Date now = com.rentedex.ctp.util.DateUtil.currentDate();
        mav.addObject("firstDayInWeek", DateUtil.addDay(Datetimes.getFirstDayInWeek(now), 1));
        mav.addObject("lastDayInWeek", DateUtil.addDay(Datetimes.getLastDayInWeek(now), 1));
        mav.addObject("firstDayInMonth", Datetimes.getFirstDayInMonth(now));
        mav.addObject("lastDayInMonth", Datetimes.getLastDayInMonth(now));
        mav.addObject("firstDayInSeason", Datetimes.getFirstDayInSeason(now));
        mav.addObject("lastDayInSeason", Datetimes.getLastDayInSeason(now));

        return mav;
    }
    
    /**
     * 任务待转发给我的审核任务
     * @throws BusinessException 
     */
    public ModelAndView taskAudit(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        return new ModelAndView("apps/taskmanage/taskAudit");  
    }
    
    /**
     * 导入任务
     * @throws BusinessException 
     */
    public ModelAndView importTask(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        return new ModelAndView("apps/taskmanage/importTask");
    }
    
    /**
     * 下载错误任务
     * @throws BusinessException 
     */
    @SetContentType
    public ModelAndView downloadErrorTask(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        // Rebuilds the uploaded import file so only the rejected rows remain. Each bad cell is
        // marked through TaskUtils.markCell with a red font, a shared style cache and the sheet's
        // drawing, and the result is streamed back as Excel. errorLine holds the sheet row indexes
        // that failed import.
        Map<String,Object> params =  ParamUtil.getJsonParams();
        List<Integer> errorLine = (List<Integer>)params.get("errorLine");
        //解析文件
        File file = fileManager.getFile(ParamUtil.getLong(params, "fileId", -1L));
        
        // Type names are the keys exactly as stored, and the task type column is checked against
        // them.
        Map<String,Long> taskTypeMap = new HashMap<String,Long>();
        List<TaskTypeConfig> typeList=taskInfoManager.findTaskType(AppContext.currentAccountId());
        for(int i=0;i<typeList.size();i++){
        	taskTypeMap.put(typeList.get(i).getTypeName(), typeList.get(i).getId());
        }
        
        Workbook workbook = null;
        try {
        	
			// The counter is set for this thread before marking and removed in finally, so it is
			// cleared even when marking fails.
			AppContext.putThreadContext("commentCount", 0);
			workbook = TaskUtils.openExcelFile(file);
			//获取第一个表簿
			Sheet sheet = workbook.getSheetAt(0);
			Font font = workbook.createFont();
            font.setColor((short)10); //10：【红色】
            // One style cache shared by every markCell call in this request.
            Map<String,CellStyle> redStyles = new HashMap<String,CellStyle>();

            // A single drawing patriarch is created for the sheet and passed to every markCell
            // call.
            Drawing draw = sheet.createDrawingPatriarch();
            
            //删除错误的行
            int lastRowNumIndex =  sheet.getLastRowNum();
            // Rows 0 to 2 hold the comment, the heading and the column titles, and the loop never
            // removes them. Both counters start at the last row index and move down together as
            // rows are overwritten.
            int countRowNum = lastRowNumIndex;
            // The loop walks errorLine from its last entry and so assumes ascending indexes. It
            // shifts rows up over every row that is not an error row, which leaves the error rows
            // packed from row 3 in their original order. An empty errorLine leaves the sheet
            // untouched.
            for(int i=errorLine.size()-1;i>=0;){
                if(lastRowNumIndex <= 2) break;
                int eLine = errorLine.get(i);
                //避开删除的数据
                while((lastRowNumIndex > eLine && lastRowNumIndex>2)
                        || (i == 0 && lastRowNumIndex < eLine && lastRowNumIndex>2)){
                    // Trace with last row 6 and errorLine [4]. Rows 6 and 5 are overwritten while
                    // the index is above 4, and the index then steps past 4 to 3. With i at 0, the
                    // second condition shifts row 4 up into row 3, and the loop stops once the
                    // index reaches 2. The error row now sits at index 3.
                    sheet.shiftRows(lastRowNumIndex+1, countRowNum+1, -1);
                    lastRowNumIndex--;
                    countRowNum--;
                }
                //指向上一个错误
                lastRowNumIndex = lastRowNumIndex - 1;
                // The index has just stepped over the error row, so that row is kept. i stays at 0
                // on the first entry so the i == 0 condition can clear any non-error rows between
                // it and row 3.
                if(i !=  0)
                    i = i - 1;
            }

            //获取标题
            String title = "*" + ResourceUtil.getString("common.subject.label");//标题
            // These labels, including the "*" on required columns, must equal the header text
            // downloadTpl writes into row 2, because columns are found by header text, not by
            // position.
            String desc = ResourceUtil.getString("taskmanage.description.js");//描述
            String startTime = "*" + ResourceUtil.getString("taskmanage.starttime");//开始时间
            String endTime = "*" + ResourceUtil.getString("common.date.endtime.label");//结束时间
            String managers = ResourceUtil.getString("taskmanage.manager");//管理者
            String participators = ResourceUtil.getString("taskmanage.roletype.participator");//参与者
            String inspectors = ResourceUtil.getString("taskmanage.noticeor");//知会人
            String auditor = ResourceUtil.getString("taskmanage.auditor");//审核人
            String importantLevel = ResourceUtil.getString("common.importance.label");//重要程度
            String milestone = ResourceUtil.getString("taskmanage.mark.milestone");//里程碑
            String taskType = "*"+ResourceUtil.getString("taskmanage.tasktype.label.tasktype");//任务类型
            
            List<String> titleList = Arrays.asList(new String[]{title,desc,startTime,endTime,managers,participators,
            			inspectors,auditor,importantLevel,milestone,taskType});
            
            // Maps each recognized header in row 2 to its column index and ignores blank or
            // unknown headers, so column order in the uploaded sheet does not matter.
            Row titleRow = sheet.getRow(2);
        		
            Map<String,Integer> titleCellInfos = new HashMap<String,Integer>();
            for(Cell cell:titleRow){
                String cellValue = cell.getStringCellValue();
                if(StringUtils.isNotBlank(cellValue) && titleList.contains(cellValue)){
                    int colIndex =  cell.getColumnIndex();
                    titleCellInfos.put(cellValue,colIndex);
                }
            }
            
            //逐行标记错误
            int length = errorLine.size() ;
            for(int i =0;i< length; i++){
                // After the compaction above, the i-th error row sits at row 3 + i: the first at
                // row 3, the third at row 5.
                int realLineNum = i +  3;
                Row errorRow  = sheet.getRow(realLineNum);
                if(errorRow == null) continue;
                
                //验证主题**
                String titleValue = TaskUtils.getString(errorRow, titleCellInfos.get(title));
                // A title is rejected when blank or longer than 85 characters.
                if(StringUtils.isBlank(titleValue) || titleValue.length()>85){
                	int colIndex = titleCellInfos.get(title);
                	String tips = ResourceUtil.getString("taskmanage.titleisempty");
                    // A missing cell is created before marking so the note has a cell to attach
                    // to; most checks below do the same.
                    if(errorRow.getCell(colIndex) == null){
                        errorRow.createCell(colIndex);
                    }
                    TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                }
                boolean isdateError=false;
                String startTimeValue =null;
                // Reading a date cell may throw a RuntimeException, whose localized message
                // becomes the note. isdateError then skips the shape and order checks for this
                // row.
                try{
                	 startTimeValue = TaskUtils.getString(errorRow, titleCellInfos.get(startTime));
                }catch(RuntimeException e){
                	TaskUtils.markCell(errorRow.getCell(titleCellInfos.get(startTime)),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                	isdateError=true;
                }
                String endTimeValue = null;
                try{
               	 endTimeValue = TaskUtils.getString(errorRow, titleCellInfos.get(endTime));
                }catch(RuntimeException e){
               	TaskUtils.markCell(errorRow.getCell(titleCellInfos.get(endTime)),e.getLocalizedMessage(),workbook,font,redStyles,draw);
               	 isdateError=true;
                }
                if(!isdateError){
                        // Start and end must have the same shape: both date-only (yyyy-M-d) or
                        // both with a time (yyyy-M-d H:m). A mixed shape, or a missing value,
                        // marks both cells with the mismatch tip.
                        if (startTimeValue != null && endTimeValue != null
                                        && ((startTimeValue.matches("\\d{4}-\\d{1,2}-\\d{1,2}") && endTimeValue
                                                        .matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
                                                        || (startTimeValue
                                                      .matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}") && endTimeValue
                                                        .matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}")))) {
                            
                            
                            //验证时间
                                int colIndex = titleCellInfos.get(startTime);
                                Date start = TaskUtils.getDate(errorRow, colIndex);
                                Date end = TaskUtils.getDate(errorRow, titleCellInfos.get(endTime));
                                if(startTimeValue.matches("\\d{4}-\\d{1,2}-\\d{1,2}")){
                                    // For date-only values the end is moved to 23:59 of its day,
                                    // so the start is compared against the last minute of the end
                                    // date.
                                    end = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(end,"yyyy-MM-dd")+" 23:59", "yyyy-MM-dd HH:mm");
                                }
                                // Only the start cell is marked when the start falls after the
                                // end.
                                if(start.after(end)){
                                    String tips = ResourceUtil.getString("taskmanage.startafterend");
                                    if(errorRow.getCell(colIndex) == null){
                                        errorRow.createCell(colIndex);
                                    }
                                    TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                                }
                            
                        } else {//验证时间是否为空或者是否为同一格式
                            String tips = ResourceUtil.getString("taskmanage.startandendnotmatch");

                            int colIndex = titleCellInfos.get(endTime);
                            if (errorRow.getCell(colIndex) == null) {
                                errorRow.createCell(colIndex);
                            }
                            TaskUtils.markCell(errorRow.getCell(colIndex), tips, workbook, font, redStyles, draw);
                            
                            colIndex = titleCellInfos.get(startTime);
                            if (errorRow.getCell(colIndex) == null) {
                                errorRow.createCell(colIndex);
                            }
                            TaskUtils.markCell(errorRow.getCell(colIndex), tips, workbook, font, redStyles, draw);
                        }
                }
                
                // A fresh map per row, from member id to the header label of the role the member
                // already holds plus their name. It catches people placed in two roles on one row.
                // Managers are entered first; participators and inspectors are then checked
                // against it.
                Map<Long,Pair<String,String>> memeCaches = new HashMap<Long,Pair<String,String>>();
                //验证管理者
                if(titleCellInfos.containsKey(managers)){
                	// When the manager cell is empty, the current user is recorded as the implicit
                	// manager; the else branch below does the same when the column is missing.
                	// Naming yourself as participator or inspector is then flagged as a double
                	// role.
                	int colIndex = titleCellInfos.get(managers);
                    String managersValue = TaskUtils.getString(errorRow, colIndex);
                    try{
                    Map<Long,String> managersMap = TaskUtils.covert2Member(managersValue);
                    // More than 200 managers is marked, but all of them are still entered into the
                    // role map.
                    if(managersMap.size()>200){
                    	String tips = ResourceUtil.getString("taskmanage.managermore200");
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    }else if(managersMap.size()==0){
                    	memeCaches.put(AppContext.currentUserId(), Pair.of(managers,AppContext.currentUserName()));
                    }
                    for(Map.Entry<Long, String> entry : managersMap.entrySet()){
                    	memeCaches.put(entry.getKey(), Pair.of(managers,entry.getValue()));
                    }
                    }catch(RuntimeException e){
                    	
                        // A RuntimeException from covert2Member puts its own message in the note;
                        // any other exception is reported with the member-not-found tip. The same
                        // split applies to every role column below.
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtils.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                        
                    }catch(Exception e){
                    	
                    	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                    	 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                    	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    	 
                    }
                }else{
                	memeCaches.put(AppContext.currentUserId(), Pair.of(managers,AppContext.currentUserName()));
                }
               

                 //验证参与者
                if(titleCellInfos.containsKey(participators)){
                	String participatorsValue = TaskUtils.getString(errorRow, titleCellInfos.get(participators));
                    int colIndex = titleCellInfos.get(participators);
                    
                    try{
                       Map<Long,String> participatorsMap = TaskUtils.covert2Member(participatorsValue);
                       boolean participatorsError = false;
                       // Over 200 participators is marked and sets participatorsError. That flag
                       // also suppresses the double-role note, so the cell receives at most one of
                       // these two notes.
                       if(participatorsMap.size() > 200){
                    	   if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                           TaskUtils.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.participatorsmore200"),workbook,font,redStyles,draw);
                           participatorsError = true;
                       }
                       for(Map.Entry<Long, String> entry : participatorsMap.entrySet()){
                    	   // Only the first participator who already holds a role is reported.
                    	   // Every participator is still recorded, replacing the earlier role
                    	   // entry for that id.
                    	   if(memeCaches.containsKey(entry.getKey()) && participatorsError == false){
                    		   
                    		   String tips = ResourceUtil.getString("taskmanage.membercannottworole",entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),participators);
                    		   if(errorRow.getCell(colIndex) == null){
                                   errorRow.createCell(colIndex);
                               }
                    		   TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    		   participatorsError = true;
                    	   }
                    	   memeCaches.put(entry.getKey(), Pair.of(participators,entry.getValue()));
                       }
                    }catch(RuntimeException e){
                      
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtils.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                      }catch(Exception e){
                      	
                      	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                      	 if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                      	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                      	}
                }
                
                //验证知会
                if(titleCellInfos.containsKey(inspectors)){
                    int colIndex = titleCellInfos.get(inspectors);
                    String inspectorsValue = TaskUtils.getString(errorRow, colIndex);
                    try{
                    Map<Long,String> inspectorsMap = TaskUtils.covert2Member(inspectorsValue);
                    boolean inspectorsError = false;
                    // Inspectors follow the participator rules: at most 200, no member who already
                    // holds a role on the row, and at most one such note per cell.
                    if(inspectorsMap.size()>200){
                    	String tips = ResourceUtil.getString("taskmanage.inspectorsmore200");
                    	 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                    	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    	 inspectorsError = true;
                    }
                    for(Map.Entry<Long, String> entry : inspectorsMap.entrySet()){
                 	   if(memeCaches.containsKey(entry.getKey()) && inspectorsError==false){
                 		  String tips = ResourceUtil.getString("taskmanage.membercannottworole",entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),inspectors);
                 		  if(errorRow.getCell(colIndex) == null){
                              errorRow.createCell(colIndex);
                          }
           		          TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
           		          inspectorsError =true;
                 	   }
                 	  memeCaches.put(entry.getKey(), Pair.of(inspectors,entry.getValue()));
                    }
                    }catch(RuntimeException e){
                        
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtils.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                      }catch(Exception e){
                    	  
                      	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                      	 if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                      	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                      	}
                   
                }
                
                //验证审核人
                
                if(taskAuthManager.isAudit() && titleCellInfos.containsKey(auditor)){
                    // Checked only when auditing is switched on. The auditor cell must name
                    // exactly one member; none and several both get the same "only one" tip.
                    int colIndex = titleCellInfos.get(auditor);
                    String auditorValue = TaskUtils.getString(errorRow, colIndex);
                    try{
                    Map<Long,String> auditorMap = TaskUtils.covert2Member(auditorValue);
                    if(auditorMap.size()>1){
                    	String tips = ResourceUtil.getString("taskmanage.auduitoronlyone");
                    	 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                    	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    }else if(auditorMap.size()==0){
                    	String tips = ResourceUtil.getString("taskmanage.auduitoronlyone");
                   	 	if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                   	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    }
                    }catch(RuntimeException e){
                       if(errorRow.getCell(colIndex) == null){
                           errorRow.createCell(colIndex);
                        }
                        TaskUtils.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                    }catch(Exception e){
                    	
                      	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                      	 if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                      	 TaskUtils.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                      	}
                        
                }
 
                //验证重要程度
                if(titleCellInfos.containsKey(importantLevel) ){
                    String importantLevelValue = TaskUtils.getString(errorRow, titleCellInfos.get(importantLevel));
                    // A non-blank importance must equal one of the three level texts, ignoring
                    // case; blank cells pass.
                    if(StringUtils.isNotBlank(importantLevelValue)
                    		&& !ImportantLevelEnums.veryimportant.getText().equalsIgnoreCase(importantLevelValue)
                    		&& !ImportantLevelEnums.important.getText().equalsIgnoreCase(importantLevelValue)
                    		&& !ImportantLevelEnums.general.getText().equalsIgnoreCase(importantLevelValue)){
                    	int colIndex = titleCellInfos.get(importantLevel);
                    	if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                   	 	TaskUtils.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.entryerror"),workbook,font,redStyles,draw);
                    }
                }
                
              //验证里程碑
                if(titleCellInfos.containsKey(milestone) ){
                    String milestoneValue = TaskUtils.getString(errorRow, titleCellInfos.get(milestone));
                    // A non-blank milestone must exactly equal the localized yes or no text.
                    if(StringUtils.isNotBlank(milestoneValue)
                    		&& !(ResourceUtil.getString("common.yes")).equals(milestoneValue) 
                    		&& !(ResourceUtil.getString("common.no")).equals(milestoneValue)){
                    	int colIndex = titleCellInfos.get(milestone);
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtils.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.entryerror"),workbook,font,redStyles,draw);
                    }
                }
                
              //任务类型
                if(titleCellInfos.containsKey(taskType)){
                	String taskTypeValue = TaskUtils.getString(errorRow, titleCellInfos.get(taskType));
                	// The task type must match a configured type name exactly, including case.
                	if(!taskTypeMap.containsKey(taskTypeValue)){
                		 int colIndex = titleCellInfos.get(taskType);
                		 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                         TaskUtils.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.tasktypenotexist"),workbook,font,redStyles,draw);
                	}
                }
                
                
            }
            
            //执行下载
            ReportUtil.downloadExcel(workbook, ResourceUtil.getString("excelreport.label.uploadfaildata"), response);

        } catch (Exception e) {
        	// Any failure during marking or download is logged and rethrown as BusinessException.
        	// The finally block then closes the workbook and clears the thread counter.
        	logger.error(e.getLocalizedMessage(),e);
			throw new BusinessException(e);
		}finally{
			TaskUtils.close(workbook);
			AppContext.removeThreadContext("commentCount");
		}
        
        return null;
    }
    
    /**
     * 下载导入任务模板
     * @throws Exception 
     */
    @SetContentType
    public ModelAndView downloadTpl(HttpServletRequest request,HttpServletResponse response) throws Exception{
    	// Sends the import template with localized header texts. The template file provides the
    	// layout. Rows 0, 1 and 2 receive the comment, the heading and the column titles, and
    	// those rows and cells must already exist in the file.
    	Workbook tplworkbook = null;
    	try {
    		 //读取模板文件
    		tplworkbook = TaskUtils.openExcelFile(new File(TaskConstants.xlsTplPath));
			Sheet sheet = tplworkbook.getSheetAt(0);				
			String lan = AppContext.getLocale().getLanguage();
			String fontName = "Arial";
			// A Chinese UI uses 宋体 for every header font; all other languages use Arial.
			if("zh".equals(lan)){
				fontName = "宋体";
			}
			
			// Three fonts are built: bold red 14 pt for the "*" mark, bold 14 pt for column
			// titles, and bold 16 pt for the heading.
			Font redfont = tplworkbook.createFont();
			redfont.setFontName(fontName);
			redfont.setFontHeightInPoints((short) 14);
			redfont.setColor((short)10); // 10：【红色】
			redfont.setBold(true);
			
            Font subTitleFont = tplworkbook.createFont();
            subTitleFont.setFontName(fontName);
            subTitleFont.setBold(true);
            subTitleFont.setFontHeightInPoints((short) 14);
            
            Font titleFont = tplworkbook.createFont();
            titleFont.setFontName(fontName);
            titleFont.setBold(true);
            titleFont.setFontHeightInPoints((short) 16);
            
            
            Row row = sheet.getRow(0);
            String comment = ResourceUtil.getString("taskmanage.import.tpl.comment");
            HSSFRichTextString c = new HSSFRichTextString(comment);
            row.getCell(0).setCellValue(c);
            
            row = sheet.getRow(1);
            String taskListLable = ResourceUtil.getString("taskmanage.import.tpl.tasklist");
            HSSFRichTextString rt = new HSSFRichTextString(taskListLable);
            rt.applyFont(0, taskListLable.length(), titleFont);
            row.getCell(0).setCellValue(rt);
            
            
            row = sheet.getRow(2);
            /*
             * 后台处理，国际化添加【*】
             */
            String title = "*" + ResourceUtil.getString("common.subject.label");//标题
            String desc = ResourceUtil.getString("taskmanage.description.js");//描述
            String startTime = "*" + ResourceUtil.getString("taskmanage.starttime");//开始时间
            String endTime = "*" + ResourceUtil.getString("common.date.endtime.label");//结束时间
            String managers = ResourceUtil.getString("taskmanage.manager");//管理者
            String participators = ResourceUtil.getString("taskmanage.roletype.participator");//参与者
            String inspectors = ResourceUtil.getString("taskmanage.noticeor");//知会人
            String auditor = ResourceUtil.getString("taskmanage.auditor");//审核人
            String importantLevel = ResourceUtil.getString("common.importance.label");//重要程度
            String milestone = ResourceUtil.getString("taskmanage.mark.milestone");//里程碑
            String taskType = "*"+ResourceUtil.getString("taskmanage.tasktype.label.tasktype");//任务类型
            
            // Must hold the same labels as downloadErrorTask, which finds columns by this exact
            // text. Their order here becomes the column order in the template.
            List<String> titleList = Arrays.asList(new String[]{title,desc,startTime,endTime,managers,participators,
            				inspectors,auditor,importantLevel,milestone,taskType});
            
        	int size = titleList.size();
            for(int i =0 ; i< size;i++){
            	String text = titleList.get(i);
            	// For a required column the first character gets the red font and the rest the
            	// title font, so "*X" shows a red star before a bold X.
            	if(text.startsWith("*"))
            	{
            		HSSFRichTextString rut = new HSSFRichTextString(text);
            		rut.applyFont(0, 1, redfont);
            		rut.applyFont(1,text.length(),subTitleFont);
            		row.getCell(i).setCellValue(rut);
            	}
            	else{
            		HSSFRichTextString rut = new HSSFRichTextString(text);
            		rut.applyFont(0,text.length(),subTitleFont);
            		row.getCell(i).setCellValue(rut);
            	}
            }
            
            
            //执行下载
            ReportUtil.downloadExcel(tplworkbook, ResourceUtil.getString("excelreport.label.updatatemplate"), response);
		} catch (Exception e) {
			// Any failure is logged and rethrown as BusinessException; the template workbook is
			// closed in finally either way.
			logger.error(e.getLocalizedMessage(),e);
			throw new BusinessException(e);
		}finally{
			TaskUtils.close(tplworkbook);
		}
    	return null;
    }
    
    /**
     * 任务反馈
     * @throws BusinessException 
     */
    public ModelAndView newTaskFeedback(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        return new ModelAndView("apps/taskmanage/taskFeedback");  
    }
    /**
     * 任务设置
     * @throws BusinessException 
     */
    public ModelAndView listTaskAppSetting(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        return new ModelAndView("apps/taskmanage/admin/taskAppSettingList");  
    }
    /**
     * 任务类型设置
     */
    public ModelAndView listTaskType(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
        return new ModelAndView("apps/taskmanage/admin/taskTypeList");  
    }
    
    /**
     * Creates a task type for the user's login account and answers JSON with type success, or type
     * error plus msg. Only BusinessException becomes the error JSON; any other exception leaves
     * the handler.
     */
    public ModelAndView saveTaskType(HttpServletRequest request, HttpServletResponse response)throws Exception{
		Map<String, Object> params = ParamUtil.getJsonParams();
		String name = ParamUtil.getString(params, "name", true);
		String desc = ParamUtil.getString(params, "desc");
		Long accountId =  AppContext.getCurrentUser().getLoginAccount();
		Map<String, Object> result = new HashMap<String, Object>();
		
		try {
			taskManager.saveTaskType(name,desc,accountId);
			result.put("type", "success");
		} catch (BusinessException e) {
			logger.error("保存任务类型出错", e);
			result.put("type", "error");
			result.put("msg", e.getLocalizedMessage());
		}
		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}
    
    public ModelAndView updateTaskType(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map<String, Object> params = ParamUtil.getJsonParams();
		Map<String, Object> result = new HashMap<String, Object>();
		Long accountId =  AppContext.getCurrentUser().getLoginAccount();
		// accountId is always replaced with the login account, so the update targets that account
		// whatever the client sent.
		params.put("accountId", accountId);
		
		try {
			taskManager.updateTaskType(params);
			result.put("type", "success");
		} catch (BusinessException e) {
			logger.error("更新任务类型出错", e);
			result.put("type", "error");
			result.put("msg", e.getLocalizedMessage());
		}
		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}


    
    /**
     * Second group of setter-injected collaborators, used by the detail, log, statistics, Gantt,
     * tree and import handlers further down.
     */
    private ProjectManager projectManager;


    
    private TaskStatisticsManager taskStatisticsManager;


    
    private ReportAuthManager reportAuthManager;


    
    private ImportExcelMannager importExcelMannager;


    
    private TaskLogManager taskLogManager;


    
    private OrgManager orgManager;


    
    private ProjectQueryManager projectQueryManager;


    
    private TaskDetailTreeManager taskDetailTreeManager;


    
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
    	
    	// Fills the header of the detail page and the reply permission. The BO supplies display
    	// text; the PO from selectTaskInfoByTaskId feeds the permission check. A missing task
    	// throws task_deleted instead of showing the page.
    	ModelAndView mav = new ModelAndView("apps/taskmanage/taskDetailIndex");
    	Map reqParams = request.getParameterMap();
    	Long taskId = ParamUtil.getLong(reqParams, "id");
    	TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(taskId);
    	Map<String, String> result = new HashMap<String, String>();
    	Long userId = AppContext.currentUserId();
    	boolean isRely = false;
    	if (taskInfo != null) {
    	    //将task信息显示到页面上去
    	    Map<String, String> fieldResult = ConvertUtil.convertField(taskInfo, true);
    	    result.put("head_task_name", StringUtil.filterNull(fieldResult.get("taskName")));
    	    result.put("status_text", StringUtil.filterNull(fieldResult.get("statusStr")) + "：");
    	    result.put("finish_rate", StringUtil.filterNull(taskInfo.getFinishRate()));
    	    result.put("finish_rate_text", StringUtil.filterNull(fieldResult.get("finishRateStr")));
    	    result.put("manager_name_text", StringUtil.filterNull(taskInfo.getManagerNames()));
    	    result.put("actual_tasktime_text", StringUtil.filterNull(taskInfo.getActualTaskTime()));
    	    result.put("inspectors_name_text", StringUtil.filterNull(taskInfo.getInspectorsName()));
    	    AppContext.putRequestContext("ffhead_taskinfo", result);
        	//判断当前用户是否有回复权限
        	TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskId);
        	if (task != null) {
        		isRely = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Reply);
    		}
        	// isRely stays false when the PO lookup returns nothing.
        	AppContext.putRequestContext("isRely", isRely);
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

        // Edit and decompose rights are taken from the task PO before SecurityCheck runs. A
        // refused check returns null and renders nothing. Attachments use the single-argument
        // lookup here, unlike updateTask.
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskInfoDetail");
        Map reqParams = request.getParameterMap();
        Long taskId = ParamUtil.getLong(reqParams, "id");
        Long userId = AppContext.getCurrentUser().getId();
        TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskId);
        boolean isEdit = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Edit);
        boolean isDecompose = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Decompose);

        // 权限控制
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId, null, null)) {
            return null;
        }
        String attachments = this.attachmentManager.getAttListJSON(taskId);
        AppContext.putRequestContext("attachmentsJSON", attachments);
        AppContext.putRequestContext("isEdit", isEdit);
        AppContext.putRequestContext("isDecompose", isDecompose);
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
        // Saves a new task from the submitted form domain and prints the manager's integer result
        // as the whole body. Unlike saveTask, it generates no id and lets failures propagate.
        int bool = 0;
        Map params = ParamUtil.getJsonDomain("domain_task_info");
        bool = this.taskInfoManager.saveTask(TaskConstants.TaskAclEnum.Add.name(), params);

        try {
            response.getWriter().print(bool);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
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
       // Same as addTask but with Edit. The result is printed with println, so the body ends with
       // a line break.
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
        // taskId is parsed with Long.valueOf, so a missing or non-numeric value throws
        // NumberFormatException before any lookup.
        ModelAndView mav = new ModelAndView("apps/taskmanage/showTaskLog");
        Long taskId = Long.valueOf(request.getParameter("taskId"));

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

        // Turns a JSON array of objects with key, modifyBefore and modifyAfter into TaskLog rows
        // stamped with the current user and time, then saves them in one batch. key is parsed as
        // the int operation type, and the sort order comes from the matching OperLogTypeEnum.
        List<Map<String, String>> logJsonList = (List<Map<String, String>>) JSONUtil.parseJSONString(jsonStr);
        List<TaskLog> taskLogList = new ArrayList<TaskLog>();
        for (int i = 0; i < logJsonList.size(); i++) {

            Map<String, String> jsonMap = logJsonList.get(i); 

            int key =  Integer.parseInt(jsonMap.get("key")); 
            TaskLog taskLog = new TaskLog();
            taskLog.setId(UUIDLong.longUUID());
            taskLog.setTaskId(1L);
            taskLog.setOperType(key);
            taskLog.setOperMember(AppContext.currentUserId());
            taskLog.setOperDate(new Date());

            String modifyBefore = ParamUtil.getString(jsonMap, "modifyBefore");
            String modifyAfter = ParamUtil.getString(jsonMap, "modifyAfter");
            OperLogTypeEnum operLogTypeEnum = OperLogTypeEnum.findLogEnumByKey(key);
            taskLog.setSortId(operLogTypeEnum.getSortId());
            // The before and after values are stored only when both are non-blank; a change from
            // or to an empty value stores neither.
            if(!StringUtils.isBlank(modifyBefore) && !StringUtils.isBlank(modifyAfter)){
                taskLog.setModifyBefore(modifyBefore);
                taskLog.setModifyAfter(modifyAfter);
            }
            taskLogList.add(taskLog);
        }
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

        // Builds display beans for one task's log entries by one member: member name, two date
        // formats, and text from the enum's resource key. Date-change entries fill in the before
        // and after values, using the "empty" label for blanks. Each entry costs one member
        // lookup.
        List<TaskLog> taskLogList = this.taskLogManager.findTaskLogByTaskMemberId(taskId, memberId);
        List<LogBean> logBeanList = new ArrayList<LogBean>();
        for (int i = 0; i < taskLogList.size(); i++) {
            LogBean bean = new LogBean();
            TaskLog taskLog = taskLogList.get(i);
            V3xOrgMember member = this.orgManager.getMemberById(taskLog.getOperMember());
            bean.setMemberName(member.getName());
            bean.setMYDate(LogUtils.formatLogDate(taskLog.getOperDate()));
            bean.setHMDate(LogUtils.getHourMin(taskLog.getOperDate()));
            OperLogTypeEnum operLogTypeEnum = OperLogTypeEnum.findLogEnumByKey(taskLog.getOperType());
            if(checkDateType(operLogTypeEnum)){
                String modifyBefore = taskLog.getModifyBefore();
                String modifyAfter = taskLog.getModifyAfter(); 
                bean.setContent(ResourceUtil.getString(operLogTypeEnum.getContent(), StringUtils.isBlank(modifyBefore)?ResourceUtil.getString("taskmanage.log.record.label.empty"):modifyBefore,
                        StringUtils.isBlank(modifyAfter)?ResourceUtil.getString("taskmanage.log.record.label.empty"):modifyAfter));
            }else{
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
        // Only the four planned and actual begin/end date updates count; their resource text takes
        // before and after arguments.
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
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfoIndex");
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
        Map reqMap = request.getParameterMap();
        ModelAndView mav = null;
        try{
            // The manager builds the whole view; any exception is logged and wrapped in
            // BusinessException.
            mav = this.taskInfoManager.projectTaskListMore(reqMap);
        }catch(Exception e){
            this.logger.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e);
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
        // After the manager builds the view, each of beginDate and endDate has its values joined
        // with no separator, so a single value passes through unchanged. Both parameters must be
        // present for the length reads.
        ModelAndView mav = null;
        Map mapVal = request.getParameterMap();
        mav = this.taskInfoManager.projectTaskListFrame(mapVal);
        
        String beginDate = "";
        String endDate = "";
        String[] beginDates = (String[])mapVal.get("beginDate");
        int beginLength = beginDates.length;
        for(int i=0; i<beginLength; i++){
            String beginPart = beginDates[i];
            beginDate = beginDate + beginPart;
        }
        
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
       
       // Same page and data as otherPeopleTaskList, including the null result for users who may
       // not view other people's tasks.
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
        // The manager reads the parameter map and returns the finished view.
        Map requestMap = request.getParameterMap();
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
        // The view name is fixed here; listTaskController is called with ListType.Personal for
        // this list.
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfo");
        Map requestMap = request.getParameterMap();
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
        String isReport = ParamUtil.getString(requestMap, "isReport","0");
        
        // isReport "1" switches to ListType.All instead of ListType.Parent, and the flag is echoed
        // back to the page.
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
        // Serves several lists that need a check on whose tasks are viewed. With a reportId other
        // than -1, the current user must hold rights on that report for the member. Without one,
        // viewing another member requires that member to be in the user's workspace member list.
        // Filters are copied from the request as strings.
        ModelAndView mav = new ModelAndView("apps/taskmanage/listTasks");
        Map requestMap = request.getParameterMap();
        String userId = ParamUtil.getString(requestMap, "userId", String.valueOf(AppContext.currentUserId()));
        
        FlipInfo fi = new FlipInfo();
        Map params = new HashMap();
        Long reportId = null;
        Long memberId = null;
        if(userId != null){
            // userId defaults to the current user, so memberId is set whenever the parameter
            // parses; a non-numeric userId throws NumberFormatException.
            memberId = Long.parseLong(userId);
        }
        reportId = ParamUtil.getLong(requestMap, "reportId", -1l);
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
        // Without a source parameter the query runs as combinedQuery.
        String source = ParamUtil.getString(requestMap,"source","combinedQuery");
        params.put("source", source);
        // The query result goes to the page under fftaskInfoList; the same key is used by
        // listTasks4Portal.
        AppContext.putRequestContext("fftaskInfoList", this.taskInfoManager.selectTaskList(fi, params));
        mav.addObject("isReport", request.getParameter("isReport"));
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
        Long singleBoardId = ReqUtil.getLong(request, "singleBoardId");
        String startTime = ReqUtil.getString(request, "startTime");
        String endTime = ReqUtil.getString(request, "endTime");
        String selected = ReqUtil.getString(request, "selected");
        // selected has the form "type-value"; for example "riskLevel-V" replaces the stored risk
        // level with V. A value with no "-" makes the [1] access throw
        // ArrayIndexOutOfBoundsException.
        String enumsType = selected.split("-")[0];
        String enumsValue = selected.split("-")[1];
        
        FlipInfo fi = new FlipInfo();
        Map params = new HashMap();
        params.put("listType", "Statistic");
        params.put("userId", AppContext.currentUserId());
        
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        //用于查找内容
        TaskStatistics ts = this.taskStatisticsManager.selectTaskStatisticsById(singleBoardId);  
        // The saved board keeps its filters as XML. They become the base filters, and selected may
        // override at most one of the four.
        Map map = ConvertUtil.convertXMLToMap(ts.getContent());

        String status = (String) map.get("status");
        String roleType = (String) map.get("roleType");
        String riskLevel = (String) map.get("riskLevel");
        String importantLevel = (String) map.get("importantLevel");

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
       
        // The servlet parameter map cannot be modified, so it is copied into a HashMap before
        // source and isReport are added.
        Map requestMap = new HashMap(request.getParameterMap());
        String isReport = request.getParameter("isReport");
        // When StringUtil.checkNull returns false for isReport, the export runs as combinedQuery.
        // isReport itself is always passed on, null included.
        if (!StringUtil.checkNull(isReport)) {
			requestMap.put("source", "combinedQuery");
		}
        requestMap.put("isReport", isReport);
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
        String taskListContent = ParamUtil.getString(params, "task_list_content");
        // The task list content becomes the body of a collaboration with an empty title and the
        // current time. The returned view comes from CollaborationService.appToColl.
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
        // listTypeName must be an exact ListType constant name. Pagination is off, so every
        // matching task is loaded and converted into Gantt items using the query's project phase
        // and projectManager.
        TaskConstants.ListType listType = TaskConstants.ListType.valueOf(request.getParameter("listTypeName"));
        Long userId = CurrentUser.get().getId();
                
        TaskQueryModel tqm = TaskQueryModel.parse(request);
        tqm.setPagination(false);
        List<TaskInfo> tasks = this.taskInfoManager.getTasks(listType, userId, tqm);
        
        List<GanttItem> items = GanttUtils.parse2GanttItems(tasks, tqm.getProjectPhaseId(), projectManager);
        
        // The count is taken from the built items, not from the raw task list. It is published
        // with the status, risk and importance enum values.
        int taskCount = GanttUtils.getGanttItemsTaskCount(items);
        
        ModelAndView mav = new ModelAndView("apps/taskmanage/ganttTaskInfo");        
        AppContext.putRequestContext("items", items);
        AppContext.putRequestContext("taskCount", taskCount);
        AppContext.putRequestContext("beginDate", request.getParameter("beginDate"));
        AppContext.putRequestContext("endDate", request.getParameter("endDate"));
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
        
        // All projectId values are concatenated and parsed as one Long, so exactly one numeric
        // value is expected. The project's member ids are then joined with commas; members 5, 7
        // and 9 become "5,7,9".
        Map mapVal = request.getParameterMap();
        String projectId = "";
        String[] projectIds = (String[])mapVal.get("projectId");
        int length = projectIds.length;
        for(int i=0; i<length; i++){
            String projectIdPart = projectIds[i];
            projectId = projectId + projectIdPart;
        }
        
        
        List<Long> memberIds = projectManager.getAllProjectMembers(Long.parseLong(projectId));
        
        ModelAndView mav = new ModelAndView("apps/taskmanage/statisticFrame", "memberIds", memberIds);
        String memberIdsStr = StringUtils.join(memberIds.iterator(), ',');
        
        Map params = new HashMap();
        params.put("sourceType", "Project");
        params.put("projectId", projectId);
        params.put("userId", memberIdsStr);
        
        // The statistics query receives sourceType Project, the project id, and the comma-joined
        // member list as userId.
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
        // StatisticCondition.parse turns the raw parameters into a status and member ids. The
        // member ids go back to the page both as a list and as a comma string.
        StatisticCondition sc = StatisticCondition.parse(params);
        Map<Long, Object[]> ststMap = this.taskInfoManager.getProjectStatisticResult(sc);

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
        // The content type is set before importing. Afterwards the first page of ten import
        // results is published as ffresultList.
        response.setContentType("text/html;charset=UTF-8");
        ModelAndView mav = new ModelAndView("apps/taskmanage/importExcelData");
        importExcelMannager.importExcel(request);
        FlipInfo fi = new FlipInfo();
        Map<String, Object> params = new HashMap<String, Object>();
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
        request.setAttribute("filename", ResourceUtil.getString("taskmanage.import.template.label"));
        // The path is built with the platform separator and handed to getTaskTemplate. When no
        // stream comes back, nothing is written and the response stays empty.
        String path = File.separator + "apps_res" + File.separator + "taskmanage" + File.separator + "template" + File.separator + "tasktemplate.xls";
        InputStream in =  taskInfoManager.getTaskTemplate(path);
        if (in != null) {
            new DownLoadTemplete().downLoadStream(request, response, in);
        }
        
        return null;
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

        // The checks run in order. A missing task shows the deleted message; a failed
        // SecurityCheck returns null; an empty purview list closes the dialog by script and then
        // throws. Only after that are the header fields, progress bar, source, attachments and
        // permission flags published.
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskDetailPage");
        Long taskId = Long.valueOf(request.getParameter("taskId"));
        mav.addObject("taskId", String.valueOf(taskId));
        
        TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(taskId);
        
        if(taskInfo == null){
            return this.taskDelMessage(response);
        }
        // 权限控制
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId, null, null)) {
            return null;
        }
        
        if (CollectionUtils.isEmpty(taskInfo.getPurviewList())) {
            StringBuilder js = new StringBuilder(50);
            js.append("window.parent.top.projectTaskDetailDialog_close();");
            super.rendJavaScript(response, js.toString());

            throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
        }

        mav.addObject("subject", taskInfo.getSubject());
        //将task信息显示到页面上去
        Map<String, String> result = new HashMap<String, String>();
        Long userId = AppContext.currentUserId();
        if (taskInfo != null) {
            Map<String, String> fieldResult = ConvertUtil.convertField(taskInfo, false);
   
            // The subject is HTML-escaped before going to the page title.
            AppContext.putRequestContext("taskTitle", StringEscapeUtils.escapeHtml(taskInfo.getSubject()));
            
            result.put("task_title", StringUtil.filterNull(fieldResult.get("taskName")));
            result.put("plan_end_time", taskInfo.getPlannedEndTime());
            result.put("task_status", StringUtil.filterNull(fieldResult.get("statusStr")));
            mav.addObject("task_status_num",taskInfo.getStatus());
            this.buildRateColorHtml(taskInfo);
            result.put("task_finish_rate", StringUtil.filterNull(taskInfo.getFinishRate()));
            // The page gets the text before "%", so "60%" gives "60"; a value without "%" makes
            // substring throw.
            mav.addObject("task_finish_rate_data", taskInfo.getFinishRate().substring(0, taskInfo.getFinishRate().indexOf("%")));
            
            String taskContent = taskInfo.getContent();
            if(StringUtils.isBlank(taskContent)){
                taskContent = taskInfo.getSubject();
            }
            result.put("task_content", StringUtil.filterNull(StringEscapeUtils.escapeHtml(taskContent)));
            
            this.bindTaskSource(taskInfo, result);

            List<Attachment> attachments = this.attachmentManager.getByReference(taskId, taskId);
            List<Attachment> attachmentFile = ConvertUtil.getFileAttachment(attachments);
            AppContext.putRequestContext("hasAtachmentsFile", attachmentFile);
            String attsData = JSONUtil.toJSONString(attachmentFile);
            // Double quotes become &quot; so the attachment JSON can sit inside an HTML attribute;
            // related documents below get the same treatment.
            attsData = attsData.replace("\"", "&quot;");
            AppContext.putRequestContext("attachmentFile", attsData); //文件附件
            
            List<Attachment> attachmentDoc =ConvertUtil.getRelateDocAttachment(attachments);
            AppContext.putRequestContext("hasAttachmentDoc",attachmentDoc);
            String docsData = JSONUtil.toJSONString(attachmentDoc);
            docsData = docsData.replace("\"", "&quot;");
            AppContext.putRequestContext("attachmentDoc", docsData); //关联文档
            AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.taskManage, String.valueOf(taskId), AppContext.currentUserId());
            
            this.checkTaskAuth(taskInfo, userId);
            
            AppContext.putRequestContext("fftaskDetailInfo", result);
            boolean taskHasComment = this.taskInfoManager.checkTaskHasComment(ModuleType.taskManage, taskInfo.getId());
            mav.addObject("taskHasComment", taskHasComment);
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

        // Uses the same existence and SecurityCheck rules as the detail page, but the existence
        // check comes first. A deleted task therefore shows its message even to users without
        // access. The bind helpers then fill result and the request context.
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
        // 权限控制
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId, null, null)) {
            return null;
        }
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

        // The tree query is keyed only by the task's logical path; the resulting items go to the
        // page as JSON.
        ModelAndView mav = new ModelAndView("apps/taskmanage/taskTreePage");
        Long taskId = Long.valueOf(request.getParameter("taskId"));
       
        TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(taskId);
        
        if(taskInfo == null){
            return this.taskDelMessage(response);
        }
        Map params = new HashMap();
        params.put("logicalPath", taskInfo.getLogicalPath());
        
        List<TaskDetailTreeBO> taskTreeList = this.taskDetailTreeManager.getTaskDetailTree(params);
        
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
        // Alerts, closes the detail dialog, and asks whichever list frame exists to refresh. Each
        // refresh sits in its own try/catch, so a missing frame does not stop the rest.
        StringBuilder js = new StringBuilder(100);
        js.append("alert('任务已被删除');window.parent.top.projectTaskDetailDialog_close();");
        js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
        js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
        super.rendJavaScript(response, js.toString());
        return null;
    }


    
    /**
     * Progress bar colour follows the status. Not started and in progress go through buildNVRate
     * (red when overdue, blue otherwise); finished is green; cancelled is gray; any other status
     * gets no bar. The width is the finish rate string itself, such as "60%".
     */
    private void buildRateColorHtml(TaskInfoBO taskInfo) throws ParseException{
        StringBuilder colorHtml = new StringBuilder(50);

        String taskFinishRate = taskInfo.getFinishRate();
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
    
        AppContext.putRequestContext("rateProgress", colorHtml.toString());
    }


    
    
    private void buildNVRate(TaskInfoBO taskInfo, StringBuilder colorHtml) throws ParseException {
        int fullTime = taskInfo.getFulltime();
        String formatExg = "";
        // fullTime 0 compares to the minute; anything else compares dates only. "Now" is formatted
        // and re-parsed in the same pattern, so a date-only task due today stays blue all day and
        // turns red from the next date on.
        if(fullTime==0){
            formatExg = "yyyy-MM-dd HH:mm";
        }else{
            formatExg = "yyyy-MM-dd";
        }
        Date planEndTime = DateUtil.parse(taskInfo.getPlannedEndTime(),formatExg);
        String taskFinishRate = taskInfo.getFinishRate();
        String nowStr = DateUtil.format(new Date(),formatExg);
        Date now = DateUtil.parse(nowStr, formatExg);
        if(planEndTime.before(now)){
            colorHtml.append(new StringBuilder("<span class='rateProgress_red' style='width:").append(taskFinishRate).append(";'></span>").toString());
            AppContext.putRequestContext("isOverTime", true);
        }else{
            colorHtml.append(new StringBuilder("<span class='rateProgress_blue' style='width:").append(taskFinishRate).append(";'></span>").toString());
        }
    }


    
    /**
     * Publishes edit, decompose and delete rights from the task PO, whether the user manages an
     * ancestor task, a project manager flag, and the new-task right.
     */
    private void checkTaskAuth(TaskInfoBO taskInfo, Long userId) throws BusinessException {
        TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(taskInfo.getId());
        boolean isEdit = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Edit);
        boolean isDecompose = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Decompose);
        boolean isDelete = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Delete);
        boolean isParentTaskManage = false;
        // For a subtask, isParentTaskManage becomes true when the user manages the parent or any
        // ancestor. Ancestor ids come from the dot-separated logical path before the parent id:
        // for "11.22.33" with parent 33, the prefix "11.22." yields 11 and 22, plus 33 itself.
        if(!((Long) (-1L)).equals(task.getParentTaskId())){
            String taskLogicalPath = task.getLogicalPath();
            String parentTaskId = task.getParentTaskId().toString();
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
                // Managers are split on commas and bars, so "Member|5,Member|7" gives Member, 5,
                // Member, 7, and user 5 matches.
                if(Arrays.asList(t.getManagers().split("[,|]")).contains(userId.toString())){
                    isParentTaskManage = true;
                    break;
                }
            }
        }
        AppContext.putRequestContext("isParentTaskManage", isParentTaskManage);
        
     
        //判断登录用户跟项目关系（项目成员、项目经理或项目管理员）
        List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(this.projectQueryManager, taskInfo.getProjectId(), userId);
        
        // The user's roles in the task's project are reduced to a single manager flag for the
        // page.
        int managerFlag = ProjectPurviewUtil.getManagerFlag(roleList);
        
        AppContext.putRequestContext("isManageFlag", managerFlag);
        
        
        AppContext.putRequestContext("isEdit", isEdit);
        AppContext.putRequestContext("isDecompose", isDecompose);
        AppContext.putRequestContext("isDelete", isDelete);
        // isNew follows the same F02_taskPage resource code that meetingTaskList checks.
        AppContext.putRequestContext("isNew",AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));  //是否显示建立按钮
    }


    
    /**
     * Builds an optional table of up to three columns. Weight appears only when a parent subject
     * exists, importance only for levels 2 and 3 (each with its own icon and label), and the
     * milestone only when set to 1. With no entries, targtTable is not published.
     */
    private void buildTargetTable(TaskInfoBO taskInfo) {
        String formatThStr = "<tr><th width='58px' nowrap='nowrap'>{0}</th><th width='90px' nowrap='nowrap' style='padding-left:2px'>{1}</th><th nowrap='nowrap' width='60px'>{2}</th></tr>";
        String formatTdStr = "<tr><td nowrap='nowrap'>{0}</td><td nowrap='nowrap'>{1}</td><td nowrap='nowrap'>{2}</td></tr>";
        List<String> thStr = new ArrayList<String>();
        List<String> tdStr = new ArrayList<String>();
        String parentTaskSubject = taskInfo.getParentTaskSubject();
        if(!StringUtils.isBlank(parentTaskSubject)){
            thStr.add(ResourceUtil.getString("taskmanage.weight"));
            tdStr.add(new StringBuilder("<label class='text'>").append(taskInfo.getWeight()).append("%</label>").toString());
        }
        int importantLevel = taskInfo.getImportantLevel();
        if(importantLevel==2){
            thStr.add(ResourceUtil.getString("taskmanage.detail.importantLevel.label"));
            tdStr.add(new StringBuilder("<em class='ico16 margin_r_2 important_16'></em>").append(ResourceUtil.getString("taskmanage.detail.important.label")).toString());
        }else if(importantLevel==3){
            thStr.add(ResourceUtil.getString("taskmanage.detail.importantLevel.label"));
            tdStr.add(new StringBuilder("<em class='ico16 much_important_16'></em>").append(ResourceUtil.getString("taskmanage.detail.muchimportant.label")).toString());
        }
        int mileStone = taskInfo.getMilestone();
        if(mileStone==1){
            thStr.add(ResourceUtil.getString("taskmanage.milestone.label"));
            tdStr.add(new StringBuilder("<em class='ico16 margin_r_2 milestone margin_b_2'></em>").append(ResourceUtil.getString("taskmanage.detail.yes.label")).toString());
        }
        // With two entries the middle column stays empty; for example, weight and milestone fill
        // the first and third columns. A single entry fills only the first column.
        if (thStr.size() == 2) {
            formatThStr = MessageFormat.format(formatThStr, thStr.get(0), "", thStr.get(1));
            formatTdStr = MessageFormat.format(formatTdStr, tdStr.get(0), "", tdStr.get(1));
        } else if (thStr.size() == 3) {
            formatThStr = MessageFormat.format(formatThStr, thStr.get(0), thStr.get(1), thStr.get(2));
            formatTdStr = MessageFormat.format(formatTdStr, tdStr.get(0), tdStr.get(1), tdStr.get(2));
        } else if(thStr.size() == 1){
            formatThStr = MessageFormat.format(formatThStr, thStr.get(0),"","");
            formatTdStr = MessageFormat.format(formatTdStr, tdStr.get(0),"","");
        }
        
        StringBuilder tab = new StringBuilder(50);
        if (thStr.size() != 0) {
            tab.append("<table class='item_area' style='padding-bottom:10px'>");
            tab.append(formatThStr);
            tab.append(formatTdStr);
            tab.append("</table>");
            AppContext.putRequestContext("targtTable", tab);
        }
    }


    
    private void bindTaskCreator(TaskInfoBO taskInfo){
        // The creator is passed as one "Member|id" reference. get(0) needs a non-blank creator
        // name, since a blank name yields an empty list.
        List<MemberBO> creatorList = this.bindMemberInfo(taskInfo.getCreateUserName(),new StringBuilder("Member|").append(taskInfo.getCreateUser()).toString());
        AppContext.putRequestContext("creator", creatorList.get(0));
    }


    
    private void bindTaskInspectors(TaskInfoBO taskInfo){
        List<MemberBO> inspectorsList = this.bindMemberInfo(taskInfo.getInspectorsName(), taskInfo.getInspectors());
        AppContext.putRequestContext("inspectorsList", inspectorsList);
    }


    
    private void bindTaskParticipators(TaskInfoBO taskInfo) throws NumberFormatException, BusinessException{
        String participats = taskInfo.getParticipators();
        // Participant names are looked up again from their ids, and their commas become "、", so
        // the names split the same way in bindMemberInfo.
        participats = ConvertUtil.getUserNamesStr(this.orgManager, participats);
        participats = participats.replaceAll(",","、");
        List<MemberBO> participatList = this.bindMemberInfo(participats, taskInfo.getParticipators());
        AppContext.putRequestContext("participatsList", participatList);
    }


    
    private void bindTaskManager(TaskInfoBO taskInfo){
        List<MemberBO> manageList = this.bindMemberInfo(taskInfo.getManagerNames(), taskInfo.getManagers());
        AppContext.putRequestContext("manageList", manageList);
    }


    
    private List<MemberBO> bindMemberInfo(String managerNames,String managers){
        List<MemberBO> memberNameList = new ArrayList<MemberBO>();
        if(!StringUtils.isBlank(managerNames)){
            Locale locale =  AppContext.getLocale();
            String[] memberNameArr = null;
            // Chinese locales split names only on "、"; other locales also split on commas. Names
            // and ids are paired by index, so the names must follow the id order and must not
            // outnumber the ids.
            if("zh_CN".equals(locale.toString()) || "zh_TW".equals(locale.toString())){
                memberNameArr = managerNames.split("、");
            }else{
                memberNameArr = managerNames.split("[,、]");
            }
            String[] memberIdArr = ConvertUtil.parseMemberToStr(managers).split(",");
            for(int i=0;i<memberNameArr.length;i++){
                MemberBO bo = new MemberBO();
                bo.setUserName(memberNameArr[i]);
                bo.setImgUrl(Functions.getAvatarImageUrl(Long.valueOf(memberIdArr[i])));
                memberNameList.add(bo);
            }
            return memberNameList;
        }
        return memberNameList;
    }


    
    private void bindActualTime(TaskInfoBO taskInfo, Map<String, String> result){
        String actualStartTime = taskInfo.getActualStartTime();
        if(!StringUtils.isBlank(actualStartTime)){
            // Date and time are split on the space, and a date-only value sets just the _y key.
            // The end time is read only when a start time exists.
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
        // Planned times are split like the actual ones, but unconditionally, since every task has
        // planned start and end strings here.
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
        // Reminder settings and their display texts go to the request context next to the split
        // plan times.
        AppContext.putRequestContext("remindStartTime", taskInfo.getRemindStartTime());
        AppContext.putRequestContext("remindStartTimeText", taskInfo.getRemindStartTimeText());
        AppContext.putRequestContext("remindEndTime", taskInfo.getRemindEndTime());
        AppContext.putRequestContext("remindEndTimeText", taskInfo.getRemindEndTimeText());
    }


    
    private void bindParentTask(TaskInfoBO taskInfo, Map<String,  String> result){
        String parentTaskSubject = taskInfo.getParentTaskSubject();
        if(!StringUtils.isBlank(parentTaskSubject)){
            result.put("parent_task_subject", StringEscapeUtils.escapeHtml(parentTaskSubject));
            AppContext.putRequestContext("hasParentTaskSubject", true);
        }
    }


    
    private void bindTaskProject(TaskInfoBO taskInfo, Map<String,String> result) throws BusinessException{
        Long projectId = taskInfo.getProjectId();
        // -1 marks a task without a project. For any other id the project name is looked up and
        // HTML-escaped.
        if(projectId != -1L){
            ProjectSummaryBO projectSummary = this.projectQueryManager.selectProjectSummaryById(projectId);
            result.put("project_name", StringEscapeUtils.escapeHtml(projectSummary.getProjectName()));
            AppContext.putRequestContext("hasProjectName", true);
        }
    }


    
    private void bindTaskSource(TaskInfoBO taskInfo, Map<String, String> result){
        String sourceName = StringEscapeUtils.escapeHtml(taskInfo.getSourceName());
        Long sourceId = taskInfo.getSourceId();
        StringBuilder task_source = new StringBuilder(50);
        task_source.append(ResourceUtil.getString("taskmanage.plan.label"));
        // hasSource becomes "hidden" for sourceId -1. The label always uses the plan text with an
        // openPlan link around the escaped name, or the "deleted" label when the name is empty.
        AppContext.putRequestContext("hasSource", sourceId == -1 ? "hidden":"");
        String sourceHtml = "";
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

        ModelAndView mav = new ModelAndView("apps/taskmanage/taskReport");

        return mav;
    }


    
    public TaskInfoManager getTaskInfoManager() {
        return taskInfoManager;
    }


    
    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }



    public ProjectManager getProjectManager() {
        return projectManager;
    }



    /**
     * Used by the Gantt item conversion and by statisticFrame to list project members.
     */
    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }


    
    public TaskStatisticsManager getTaskStatisticsManager() {
        return taskStatisticsManager;
    }



    /**
     * Used by listTasks4Portal to load saved boards and by statisticFrame.
     */
    public void setTaskStatisticsManager(TaskStatisticsManager taskStatisticsManager) {
        this.taskStatisticsManager = taskStatisticsManager;
    }


    
    /**
     * Used by listTasks for the report and workspace-member checks.
     */
    public void setReportAuthManager(ReportAuthManager reportAuthManager) {
        this.reportAuthManager = reportAuthManager;
    }


    
    public ReportAuthManager getReportAuthManager(){
    	return reportAuthManager;
    }



    public ImportExcelMannager getImportExcelMannager() {
        return importExcelMannager;
    }


    
    /**
     * Used by doImportExcel to import the file and page its results.
     */
    public void setImportExcelMannager(ImportExcelMannager importExcelMannager) {
        this.importExcelMannager = importExcelMannager;
    }


    
    /**
     * Used by showTaskLog and the private log helpers.
     */
    public void setTaskLogManager(TaskLogManager taskLogManager) {
        this.taskLogManager = taskLogManager;
    }



    /**
     * Used by findLogBeanList, bindTaskParticipators and the workspace-member check in listTasks.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }


    
    /**
     * Used by checkTaskAuth for project roles and by bindTaskProject for project names.
     */
    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }


    

    /**
     * Used by openTaskTreePage to build the task tree.
     */
    public void setTaskDetailTreeManager(TaskDetailTreeManager taskDetailTreeManager) {
        this.taskDetailTreeManager = taskDetailTreeManager;
    }



    public void setPortalTemplateManager(PortalTemplateManager portalTemplateManager) {
        this.portalTemplateManager = portalTemplateManager;
    }

}
