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
import com.rentedex.apps.taskmanage.TaskConstants;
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
import com.rentedex.apps.taskmanage.util.TaskUtil;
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

public class TaskInfoController extends BaseController
{

	private TaskInfoManager   taskInfoManager;
	private AttachmentManager attachmentManager;
	private ProjectApi		  projectApi;
	private TaskAuthManager   taskAuthManager;
	private TaskManager taskManager;
	private PlanApi           planApi;
	private FileToExcelManager fileToExcelManager;
	private TaskInfoReportManager taskInfoReportManager;
	private CollaborationApi collaborationApi;
	private AffairManager affairManager;
	private MeetingApi meetingApi;
	private CustomizeManager customizeManager;
	private FileManager fileManager;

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
	
	public void setProjectApi(ProjectApi projectApi) {
        this.projectApi = projectApi;
    }

    public void setTaskAuthManager(TaskAuthManager taskAuthManager) {
        this.taskAuthManager = taskAuthManager;
    }
    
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

    public void setAffairManager(AffairManager affairManager) {
    	this.affairManager = affairManager;
    }
    
    public void setMeetingApi(MeetingApi meetingApi) {
		this.meetingApi = meetingApi;
	}
    
    public void setCustomizeManager(CustomizeManager customizeManager) {
  		this.customizeManager = customizeManager;
  	}
    
    /**
     *	打开项目中的任务列表视图
     */
    @SuppressWarnings("unchecked")
    public ModelAndView projectTaskList(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        ModelAndView mav = new ModelAndView("apps/taskmanage/tasklist/projectTaskList");

        // 从项目详情页传过来的参数，视图可以根据阶段筛选任务
        Long projectId = ReqUtil.getLong(request, "projectId");
        Long projectPhaseId = ReqUtil.getLong(request, "projectPhaseId", 1l);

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
                && TaskUtil.isHaveNewTask(AppContext.getCurrentUser());
        if (canAddTask) {
            canAddTask = taskInfoManager.checkProjectRole(projectId);
        }
        mav.addObject("canAddTask", canAddTask);

        // 查看权限
        TaskAuthVO taskAuthVO = taskManager.getProjectTaskAuthVO(projectId,AppContext.currentUserId());
        mav.addObject("showPeople", taskAuthVO.canView());
        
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
        	mav.addObject("dimession", StringUtils.defaultIfBlank(dimession, "status"));
        }
        
        String queryType = request.getParameter("queryType");
        String[] queryValue = request.getParameterValues("queryValue");
        mav.addObject("queryType", queryType);
        mav.addObject("queryValue", JSONUtil.toJSONString(queryValue));

        String status = request.getParameter("status");
        mav.addObject("status", status);

        String memberId = request.getParameter("memberId");
        mav.addObject("memberId", StringUtils.defaultIfBlank(memberId, "-1"));

        mav.addObject("projectBO", projectBO);
        mav.addObject("projectPhaseId", projectPhaseId);
        mav.addObject("taskRoles", JSONUtil.toJSONString(taskAuthManager.findAllTaskRole()));
        
		return mav;
	}

    /**
     * “我管理的任务”打开他人任务列表视图
     */
    public ModelAndView otherPeopleTaskList(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {

        ModelAndView mav = null;

        Long userId = AppContext.currentUserId();

        if(TaskUtil.canViewOterTaskTab(AppContext.getCurrentUser())) {

            @SuppressWarnings("unchecked")
            Map params = request.getParameterMap();

            mav = new ModelAndView("apps/taskmanage/otherPeopleTaskList");

            List<MemberBO> otherMembers = this.taskInfoManager.findOtherPeopleTask(userId, params);
            mav.addObject("otherMembers", JSONUtil.toJSONString(otherMembers));
            //名称过滤条件
            String nameCondition = ParamUtil.getString(params, "inputCondition","");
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
			status = StringUtils.defaultIfBlank(status, String.valueOf(TaskStatusCondition.all.getKey()));
			mav.addObject("status", status);
			
			//显示栏目
			String viewType = customizeManager.getCustomizeValue(AppContext.currentUserId(), "TASK_VIEW_TYPE");
			if(viewType == null){
				mav.addObject("viewType", "status");
			}else{
				mav.addObject("viewType", viewType);
			}
		}
		

		return mav;
	}
	
	public ModelAndView exportTaskList(HttpServletRequest request,HttpServletResponse response) throws BusinessException {
		
		Map<String, Object> params = ParamUtil.getJsonParams();
		TaskConstants.TaskListType listType  = TaskConstants.TaskListType.valueOf(ParamUtil.getString(params, "listType"));
		FlipInfo fi = new FlipInfo(-1, -1);
		fi.setNeedTotal(false);
		
		String title = null;
		List<TaskInfo> taskInfoList  =  Collections.emptyList();
		if(TaskConstants.TaskListType.ProjectTask.equals(listType)){
		//项目任务导出
			String dimension = (String)params.get("dimension");//按照维度来导出(状态或者成员)
			Long projectId = MapUtils.getLong(params, "projectId");
			Long projectPhaseId = MapUtils.getLong(params, "projectPhaseId",1l);
			params.put("projectId", projectId);
			params.put("projectPhaseId", projectPhaseId);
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
			title = ResourceUtil.getString("taskmanage.list."+listType);
		}
		
		
		List<Long> projectIds = new ArrayList<Long>();
		List<Long> taskIds = new ArrayList<Long>(taskInfoList.size());
		for(TaskInfo taskInfo: taskInfoList){
			taskIds.add(taskInfo.getId());
			if(!projectIds.contains(taskInfo.getProjectId())){
				projectIds.add(taskInfo.getProjectId());
			}
		}
		Map<Long,String> projectMap = new HashMap<Long, String>();
		if(CollectionUtils.isNotEmpty(projectIds)){
			List<ProjectBO>  projects = projectApi.findProjectByIds(projectIds);
			for(ProjectBO projectBO:projects){
				projectMap.put(projectBO.getId(), projectBO.getProjectName());
			}
		}
		
		Map<Long,TaskInfoBody> taskinfoBodyMap = new HashMap<Long, TaskInfoBody>();
		if(CollectionUtils.isNotEmpty(taskIds)){
			List<TaskInfoBody>  taskinfoBodyList = taskInfoManager.findTaskInfoBodys(taskIds);
			for(TaskInfoBody body : taskinfoBodyList){
				taskinfoBodyMap.put(body.getId(), body);
			}
		}
		
		//开始导出
		DataRecord dataRecord = new DataRecord();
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
		for(TaskInfo taskInfo: taskInfoList){
			DataRow row = new DataRow();
			row.addDataCell(taskInfo.getSubject(),1);//标题
			if(taskinfoBodyMap.containsKey(taskInfo.getId())){
				row.addDataCell(taskinfoBodyMap.get(taskInfo.getId()).getContent(),1);
				taskinfoBodyMap.remove(taskInfo.getId());
			}else{
				row.addDataCell("",1);
			}
			
			row.addDataCell(String.valueOf(taskInfo.getLogicalDepth()),1);//层级
			row.addDataCell(projectMap.get(taskInfo.getProjectId())!=null?projectMap.get(taskInfo.getProjectId()):"",1); //所属项目
			
			row.addDataCell(taskInfo.getParentTaskSubject(),1);//父任务
			row.addDataCell(taskInfo.getWeight()+"%",1);//权重
			ImportantLevelEnums importantLevelEnum = ImportantLevelEnums.findByKey(taskInfo.getImportantLevel());
			row.addDataCell(importantLevelEnum !=null ? importantLevelEnum.getText():"",1);//重要级
			RiskEnums riskEnum =  RiskEnums.findByKey(taskInfo.getRiskLevel());
			row.addDataCell(riskEnum !=null ? riskEnum.getText():"",1);//风险
			TaskStatus statusEnum = TaskStatus.findByKey(taskInfo.getStatus());
			row.addDataCell(statusEnum !=null ? statusEnum.getText():"",1);//状态
			row.addDataCell(TaskUtil.getFinishRate(taskInfo.getFinishRate())+"%",1);//进度
			if(taskInfo.isFullTime()){
				row.addDataCell(Datetimes.formatDate(taskInfo.getPlannedStartTime()),5);//开始时间
				row.addDataCell(Datetimes.formatDate(taskInfo.getPlannedEndTime()),5);//结束时间
			}else{
				row.addDataCell(DateUtil.formatDateTime(taskInfo.getPlannedStartTime()),6);//开始时间
				row.addDataCell(DateUtil.formatDateTime(taskInfo.getPlannedEndTime()),6);//结束时间
			}
			row.addDataCell(DateUtil.formatDateTime(taskInfo.getCreateTime()),6);//创建时间
			String managersName = Functions.showOrgEntities(taskInfo.getManagers(),OrgConstants.ORGENT_TYPE.Member.name(),ResourceUtil.getString("common.separator.label"));
			row.addDataCell(managersName,1);
			
			String participatorsName = Functions.showOrgEntities(taskInfo.getParticipators(),OrgConstants.ORGENT_TYPE.Member.name(),ResourceUtil.getString("common.separator.label"));
			row.addDataCell(participatorsName,1);
			
			dataRecord.addDataRow(row);
		}
	
		try {
			fileToExcelManager.save(response, title, new DataRecord[]{dataRecord});
		} catch (Exception e) {
			logger.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:",AppContext.currentUserId(),title), e);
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
    	ModelAndView mav = new ModelAndView("apps/taskmanage/admin/taskAppSetting");
		return mav;
    	
    }
    
    /**
     * 父任务选择
     */
    @SuppressWarnings("unused")
    public ModelAndView parentTasks(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {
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
        if(hasMyTab||hasInspector||projectTask){
     		List<Map<String, Object>> roles = taskAuthManager.findAllTaskRole();
    		mav.addObject("taskRoles", JSONUtil.toJSONString(roles));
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
    	ModelAndView mav=new ModelAndView("apps/taskmanage/section/taskDataSourcesSetting");
    	ImportantLevelEnums [] enums=ImportantLevelEnums.values();
    	TaskStatus [] statusEnums=TaskStatus.values();
    	RiskEnums[] riskEnums=RiskEnums.values();
    	List<ImportantLevelEnums> listI=new ArrayList<ImportantLevelEnums>();
    	List<TaskStatus> lists=new ArrayList<TaskStatus>();
    	List<RiskEnums> listse =new ArrayList<RiskEnums>();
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
        ModelAndView mav = new ModelAndView(
                "apps/taskmanage/newTaskInfo");
        Long taskId = ReqUtil.getLong(request, "id");
        TaskInfo task = taskManager.getTaskInfo(taskId);
        if (task==null) {
            try {
                super.rendText(response,ResourceUtil.getString("taskmanage.detail.notfound"));
            } catch (IOException e) {
                logger.error("", e);
            }
            return null;
        }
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
        if (!taskBO.isCanUpdate()) {
            throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_update_task"));
        }
        
        //获取附件
        String attachments = this.attachmentManager.getAttListJSON(taskId, taskId);
        AppContext.putRequestContext("attachmentsJSON",attachments);
        
        Map<String,String> result = new HashMap<String,String>();
        result.put("task_id", String.valueOf(taskBO.getId()));
        result.put("subject", taskBO.getSubject());
        result.put("parent_task_id", String.valueOf(taskBO.getParentId()));
        if (taskBO.getParentId()!=-1L) {
            TaskInfo parentTaskInfo = this.taskManager.getTaskInfo(taskBO.getParentId());
            if (parentTaskInfo!=null) {
                result.put("parent_task_text", parentTaskInfo.getSubject());
            }
        }
        
        double d = Math.floor(taskBO.getWeight());
        result.put("weight", d < taskBO.getWeight() ? String.valueOf(taskBO.getWeight()):TaskUtil.convertInt4Double(taskBO.getWeight()));
        result.put("importantlevel", String.valueOf(taskBO.getImportantLevel()));
        result.put("milestone", taskBO.isMilestone()?"1":"0");
        result.put("remindstarttime", String.valueOf(taskBO.getRemindStartTime()));
        result.put("remindendtime", String.valueOf(taskBO.getRemindEndTime()));
        
        String dateFormat = "yyyy-MM-dd HH:mm";
        if (taskBO.isFulltime()) {
            dateFormat = "yyyy-MM-dd";
        }
        result.put("starttime", DateUtil.format(taskBO.getPlannedStartTime(),dateFormat));
        
        result.put("endtime", DateUtil.format(taskBO.getPlannedEndTime(),dateFormat));
        result.put("fulltime", taskBO.isFulltime()?"1":"0");

        //如果实际开始时间或结束时间（或者两个时间） ，并且时间为”00：00“，显示到页面上的时间就只显示yyyy-MM-dd
        String actualStartTime = taskBO.getActualStartTime()!=null?DateUtil.formatDateTime(taskBO.getActualStartTime()):"";
        String actualEndTime = taskBO.getActualEndTime()!=null?DateUtil.formatDateTime(taskBO.getActualEndTime()):"";
        if(actualStartTime.length()>10 && actualEndTime.length()>10 && "00:00".equals(actualStartTime.substring(11, actualStartTime.length()))
                && "00:00".equals(actualEndTime.substring(11, actualEndTime.length()))){
            actualStartTime = actualStartTime.substring(0, 10);
            actualEndTime = actualEndTime.substring(0, 10);
        }

        result.put("actual_start_time", actualStartTime);
        result.put("actual_end_time", actualEndTime);
        
        result.put("managers_text",Functions.showOrgEntities(taskBO.getManagers(), "Member",ResourceUtil.getString("common.separator.label")));
        result.put("managers", TaskUtil.toMemberIds(taskBO.getManagers()));
        
        result.put("inspectors_text",Functions.showOrgEntities(taskBO.getInspectors(), "Member",ResourceUtil.getString("common.separator.label")));
        result.put("inspectors", TaskUtil.toMemberIds(taskBO.getInspectors()));
        
        result.put("participators_text",Functions.showOrgEntities(taskBO.getParticipators(), "Member",ResourceUtil.getString("common.separator.label")));
        result.put("participators", TaskUtil.toMemberIds(taskBO.getParticipators()));

        result.put("content", taskBO.getContent());
        
        result.put("projectId", String.valueOf(taskBO.getProjectId()));
        result.put("projectPhaseId", String.valueOf(taskBO.getProjectPhaseId()));

        if(TaskUtil.needAudit(task)){
            result.put("auditor_text",Functions.showOrgEntities(taskBO.getAuditor().toString(), "Member",ResourceUtil.getString("common.separator.label")));
            result.put("auditor", TaskUtil.toMemberIds(taskBO.getAuditor().toString()));
            mav.addObject("needAudit", true);
        }
        
        StringBuilder sourceHtml = new StringBuilder();
        
        int sourceType = taskBO.getSourceType();
        Long sourceId =  taskBO.getSourceId();
        if(sourceType !=0 && !sourceId.equals(-1l)){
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
            	List<CtpAffair> affairList = affairManager.getAffairs(task.getSourceId(), StateEnum.col_waitSend);
            	ColSummary solSummary = collaborationApi.getColSummary(task.getSourceId());
	    		sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
	    		sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
	            sourceHtml.append(":"+"<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">"+
	            ResourceUtil.getString("application_" + sourceType + "_label")
	                            + "[");
	            if(solSummary !=null && CollectionUtils.isEmpty(affairList)){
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
                        EdocApi edocApi = (EdocApi) AppContext.getBean("edocApi");
                        EdocSummaryBO edocSumBO = edocApi.getEdocSummary(sourceId);
                        sourceHtml.append("<td colspan=\"2\" class=\"padding_tb_10\">");
                        sourceHtml.append(ResourceUtil.getString("taskmanage.source"));
                        sourceHtml.append(":<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">" + ResourceUtil.getString("application_"
                                        + sourceType + "_label"));
                        sourceHtml.append("[");
                        if (edocSumBO != null) {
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
        result.put("source_id", String.valueOf(taskBO.getSourceId()));
        result.put("source_type", String.valueOf(taskBO.getSourceType()));
        result.put("source_record_id", String.valueOf(taskBO.getSourceRecordId()));
        mav.addObject("sourceHtml", sourceHtml);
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
		TaskTypeConfig tmp = null;
		for (int i = 0; i < dbList.size(); i++) {
			tmp = new TaskTypeConfig();
			tmp.setAccountId(dbList.get(i).getAccountId());
			tmp.setId(dbList.get(i).getId());
			tmp.setTypeDesc(dbList.get(i).getTypeDesc());
			tmp.setTypeName(Strings.toHTML(ResourceUtil.getString(dbList.get(i).getTypeName())));
			pgList.add(tmp);
		}
		mav.addObject("taskTypeList", pgList);
		mav.addObject("taskType", String.valueOf(taskBO.getTaskTypeId()));
        
        AppContext.putRequestContext("ffdomain_task_info", result);
        mav.addObject("optype", TaskConstants.TaskAclEnum.Edit.name());
      return mav;
    }
    
    /**
     * 新建任务
     */
    public ModelAndView newTask4Window(HttpServletRequest request,HttpServletResponse response) throws BusinessException, IOException{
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
        ModelAndView mav = new ModelAndView("apps/taskmanage/newTaskInfo");
        Map<String,Object> taskMap = new HashMap<String,Object>();
        String optType = request.getParameter("optType");
        if("decompose".equalsIgnoreCase(optType)){
            Long parentTaskId = ReqUtil.getLong(request, "parentTaskId",-1l);
            TaskInfo parentTask = this.taskInfoManager.get(parentTaskId);
            //查看当前父任务是否被删除
            if (parentTask==null) {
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
            taskMap.put("importantlevel", parentTask.getImportantLevel().toString());
            taskMap.put("projectId", parentTask.getProjectId());
            taskMap.put("projectPhaseId", parentTask.getProjectPhaseId());
            if(parentTask.getSourceType() == ApplicationCategoryEnum.meeting.key()){
            	taskMap.put("source_type", parentTask.getSourceType());
            	taskMap.put("source_id", parentTask.getSourceId());
            }
            
            String dateFormat = parentTask.isFullTime()?"yyyy-MM-dd":"yyyy-MM-dd HH:mm";
            taskMap.put("starttime", DateUtil.format(parentTask.getPlannedStartTime(),dateFormat));
            
            taskMap.put("endtime", DateUtil.format(parentTask.getPlannedEndTime(),dateFormat));
            taskMap.put("fulltime", parentTask.isFullTime()?"1":"0");
            taskMap.put("managers", TaskUtil.toMemberIds(parentTask.getManagers()));
            taskMap.put("managers_text",Functions.showOrgEntities(parentTask.getManagers(), "Member",ResourceUtil.getString("common.separator.label")));
            
            List<TaskTypeConfig> dbList = this.taskInfoManager.findTaskType(parentTask.getAccountId());
    		List<TaskTypeConfig> pgList = new ArrayList<TaskTypeConfig>();
    		TaskTypeConfig tmp = null;
    		for (int i = 0; i < dbList.size(); i++) {
    			tmp = new TaskTypeConfig();
    			tmp.setAccountId(dbList.get(i).getAccountId());
    			tmp.setId(dbList.get(i).getId());
    			tmp.setTypeDesc(dbList.get(i).getTypeDesc());
    			tmp.setTypeName(Strings.toHTML(ResourceUtil.getString(dbList.get(i).getTypeName())));
    			pgList.add(tmp);
    		}
    		mav.addObject("taskTypeList", pgList);
            
        } else {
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
                taskMap.put("starttime", DateUtil.format(new Date(),dateFormat));
            }
            if(StringUtils.isNotBlank(endDate)){
                taskMap.put("endtime", endDate);
            }
            if(StringUtils.isNotBlank(managers)){
                taskMap.put("managers", TaskUtil.toMemberIds(managers));
                taskMap.put("managers_text",Functions.showOrgEntities(managers, "Member",ResourceUtil.getString("common.separator.label")));
            } else {
                taskMap.put("managers", TaskUtil.toMemberIds(String.valueOf(AppContext.currentUserId())));
                taskMap.put("managers_text",AppContext.currentUserName());
            }
            if(StringUtils.isNotBlank(participators)){
            	 taskMap.put("participators", TaskUtil.toMemberIds(participators));
                 taskMap.put("participators_text",Functions.showOrgEntities(participators, "Member",ResourceUtil.getString("common.separator.label")));
            }
            if(StringUtils.isNotBlank(inspectors)){
            	 taskMap.put("inspectors", TaskUtil.toMemberIds(inspectors));
                 taskMap.put("inspectors_text",Functions.showOrgEntities(inspectors, "Member",ResourceUtil.getString("common.separator.label")));
            }
            importantLevel = StringUtils.defaultString(importantLevel,String.valueOf(ImportantLevelEnums.general.getKey()));
            taskMap.put("importantlevel", importantLevel);
            taskMap.put("milestone", milestone);
            taskMap.put("projectId", projectId);
            taskMap.put("projectPhaseId", projectPhaseId);
            
            StringBuilder sourceHtml = new StringBuilder();
            //任务来源：计划、会议、UC
            if(sourceType !=0 && !sourceId.equals(-1l)){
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
    		TaskTypeConfig tmp = null;
    		for (int i = 0; i < dbList.size(); i++) {
    			tmp = new TaskTypeConfig();
    			tmp.setAccountId(dbList.get(i).getAccountId());
    			tmp.setId(dbList.get(i).getId());
    			tmp.setTypeDesc(dbList.get(i).getTypeDesc());
    			tmp.setTypeName(Strings.toHTML(ResourceUtil.getString(dbList.get(i).getTypeName())));
    			pgList.add(tmp);
    		}
    		mav.addObject("taskTypeList", pgList);
    		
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
        
        mav.addObject("optype", TaskConstants.TaskAclEnum.Add.name());
        mav.addObject("needAudit", taskAuthManager.isAudit());
        mav.addObject("currentMode", "model_dialog");
        return mav;
    }
    
    /**
     * 保存任务信息
     */
    public ModelAndView saveTask(HttpServletRequest request,HttpServletResponse response) throws BusinessException, IOException{
        try{
	        Map params  = ParamUtil.getJsonDomain("domain_task_info");
	        String optype  = MapUtils.getString(params, "optype");
	        if(optype.equals(TaskConstants.TaskAclEnum.Add.name())){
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
    	if("excel".equals(exportType)){
    		exportExcel(request,response,params);
    	}else if("chart".equals(exportType)){
    		exportImage(request,response,params);
    	}
        return null;
    }
    
    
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
		if(meeting.getState()==20||meeting.getState()==30||meeting.getState()==31||meeting.getState()==40||meeting.getState()==-10){
			isFinshedmeeting = true;
		}
		mav.addObject("canAddTask", canRecord && isFinshedmeeting && AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));
		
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
        Map<String,Object> params =  ParamUtil.getJsonParams();
        List<Integer> errorLine = (List<Integer>)params.get("errorLine");
        //解析文件
        File file = fileManager.getFile(ParamUtil.getLong(params, "fileId", -1L));
        
        Map<String,Long> taskTypeMap = new HashMap<String,Long>();
        List<TaskTypeConfig> typeList=taskInfoManager.findTaskType(AppContext.currentAccountId());
        for(int i=0;i<typeList.size();i++){
        	taskTypeMap.put(typeList.get(i).getTypeName(), typeList.get(i).getId());
        }
        
        Workbook workbook = null;
        try {
        	
			AppContext.putThreadContext("commentCount", 0);
			workbook = TaskUtil.openExcelFile(file);
			//获取第一个表簿
			Sheet sheet = workbook.getSheetAt(0);
			Font font = workbook.createFont();
            font.setColor((short)10); //10：【红色】
            Map<String,CellStyle> redStyles = new HashMap<String,CellStyle>();

            Drawing draw = sheet.createDrawingPatriarch();
            
            //删除错误的行
            int lastRowNumIndex =  sheet.getLastRowNum();
            int countRowNum = lastRowNumIndex;
            for(int i=errorLine.size()-1;i>=0;){
                if(lastRowNumIndex <= 2) break;
                int eLine = errorLine.get(i);
                //避开删除的数据
                while((lastRowNumIndex > eLine && lastRowNumIndex>2)
                        || (i == 0 && lastRowNumIndex < eLine && lastRowNumIndex>2)){
                    sheet.shiftRows(lastRowNumIndex+1, countRowNum+1, -1);
                    lastRowNumIndex--;
                    countRowNum--;
                }
                //指向上一个错误
                lastRowNumIndex = lastRowNumIndex - 1;
                if(i !=  0)
                    i = i - 1;
            }

            //获取标题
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
            
            List<String> titleList = Arrays.asList(new String[]{title,desc,startTime,endTime,managers,participators,
            			inspectors,auditor,importantLevel,milestone,taskType});
            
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
                int realLineNum = i +  3;
                Row errorRow  = sheet.getRow(realLineNum);
                if(errorRow == null) continue;
                
                //验证主题**
                String titleValue = TaskUtil.getString(errorRow, titleCellInfos.get(title));
                if(StringUtils.isBlank(titleValue) || titleValue.length()>85){
                	int colIndex = titleCellInfos.get(title);
                	String tips = ResourceUtil.getString("taskmanage.titleisempty");
                    if(errorRow.getCell(colIndex) == null){
                        errorRow.createCell(colIndex);
                    }
                    TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                }
                boolean isdateError=false;
                String startTimeValue =null;
                try{
                	 startTimeValue = TaskUtil.getString(errorRow, titleCellInfos.get(startTime));
                }catch(RuntimeException e){
                	TaskUtil.markCell(errorRow.getCell(titleCellInfos.get(startTime)),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                	isdateError=true;
                }
                String endTimeValue = null;
                try{
               	 endTimeValue = TaskUtil.getString(errorRow, titleCellInfos.get(endTime));
                }catch(RuntimeException e){
               	TaskUtil.markCell(errorRow.getCell(titleCellInfos.get(endTime)),e.getLocalizedMessage(),workbook,font,redStyles,draw);
               	 isdateError=true;
                }
                if(!isdateError){
                        if (startTimeValue != null && endTimeValue != null
                                        && ((startTimeValue.matches("\\d{4}-\\d{1,2}-\\d{1,2}") && endTimeValue
                                                        .matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
                                                        || (startTimeValue
                                                      .matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}") && endTimeValue
                                                        .matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}")))) {
                            
                            
                            //验证时间
                                int colIndex = titleCellInfos.get(startTime);
                                Date start = TaskUtil.getDate(errorRow, colIndex);
                                Date end = TaskUtil.getDate(errorRow, titleCellInfos.get(endTime));
                                if(startTimeValue.matches("\\d{4}-\\d{1,2}-\\d{1,2}")){
                                    end = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(end,"yyyy-MM-dd")+" 23:59", "yyyy-MM-dd HH:mm");
                                }
                                if(start.after(end)){
                                    String tips = ResourceUtil.getString("taskmanage.startafterend");
                                    if(errorRow.getCell(colIndex) == null){
                                        errorRow.createCell(colIndex);
                                    }
                                    TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                                }
                            
                        } else {//验证时间是否为空或者是否为同一格式
                            String tips = ResourceUtil.getString("taskmanage.startandendnotmatch");

                            int colIndex = titleCellInfos.get(endTime);
                            if (errorRow.getCell(colIndex) == null) {
                                errorRow.createCell(colIndex);
                            }
                            TaskUtil.markCell(errorRow.getCell(colIndex), tips, workbook, font, redStyles, draw);
                            
                            colIndex = titleCellInfos.get(startTime);
                            if (errorRow.getCell(colIndex) == null) {
                                errorRow.createCell(colIndex);
                            }
                            TaskUtil.markCell(errorRow.getCell(colIndex), tips, workbook, font, redStyles, draw);
                        }
                }
                
                Map<Long,Pair<String,String>> memeCaches = new HashMap<Long,Pair<String,String>>();
                //验证管理者
                if(titleCellInfos.containsKey(managers)){
                	int colIndex = titleCellInfos.get(managers);
                    String managersValue = TaskUtil.getString(errorRow, colIndex);
                    try{
                    Map<Long,String> managersMap = TaskUtil.covert2Member(managersValue);
                    if(managersMap.size()>200){
                    	String tips = ResourceUtil.getString("taskmanage.managermore200");
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    }else if(managersMap.size()==0){
                    	memeCaches.put(AppContext.currentUserId(), Pair.of(managers,AppContext.currentUserName()));
                    }
                    for(Map.Entry<Long, String> entry : managersMap.entrySet()){
                    	memeCaches.put(entry.getKey(), Pair.of(managers,entry.getValue()));
                    }
                    }catch(RuntimeException e){
                    	
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtil.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                        
                    }catch(Exception e){
                    	
                    	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                    	 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                    	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    	 
                    }
                }else{
                	memeCaches.put(AppContext.currentUserId(), Pair.of(managers,AppContext.currentUserName()));
                }
               

                 //验证参与者
                if(titleCellInfos.containsKey(participators)){
                	String participatorsValue = TaskUtil.getString(errorRow, titleCellInfos.get(participators));
                    int colIndex = titleCellInfos.get(participators);
                    
                    try{
                       Map<Long,String> participatorsMap = TaskUtil.covert2Member(participatorsValue);
                       boolean participatorsError = false;
                       if(participatorsMap.size() > 200){
                    	   if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                           TaskUtil.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.participatorsmore200"),workbook,font,redStyles,draw);
                           participatorsError = true;
                       }
                       for(Map.Entry<Long, String> entry : participatorsMap.entrySet()){
                    	   if(memeCaches.containsKey(entry.getKey()) && participatorsError == false){
                    		   
                    		   String tips = ResourceUtil.getString("taskmanage.membercannottworole",entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),participators);
                    		   if(errorRow.getCell(colIndex) == null){
                                   errorRow.createCell(colIndex);
                               }
                    		   TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    		   participatorsError = true;
                    	   }
                    	   memeCaches.put(entry.getKey(), Pair.of(participators,entry.getValue()));
                       }
                    }catch(RuntimeException e){
                      
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtil.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                      }catch(Exception e){
                      	
                      	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                      	 if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                      	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                      	}
                }
                
                //验证知会
                if(titleCellInfos.containsKey(inspectors)){
                    int colIndex = titleCellInfos.get(inspectors);
                    String inspectorsValue = TaskUtil.getString(errorRow, colIndex);
                    try{
                    Map<Long,String> inspectorsMap = TaskUtil.covert2Member(inspectorsValue);
                    boolean inspectorsError = false;
                    if(inspectorsMap.size()>200){
                    	String tips = ResourceUtil.getString("taskmanage.inspectorsmore200");
                    	 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                    	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    	 inspectorsError = true;
                    }
                    for(Map.Entry<Long, String> entry : inspectorsMap.entrySet()){
                 	   if(memeCaches.containsKey(entry.getKey()) && inspectorsError==false){
                 		  String tips = ResourceUtil.getString("taskmanage.membercannottworole",entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),inspectors);
                 		  if(errorRow.getCell(colIndex) == null){
                              errorRow.createCell(colIndex);
                          }
           		          TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
           		          inspectorsError =true;
                 	   }
                 	  memeCaches.put(entry.getKey(), Pair.of(inspectors,entry.getValue()));
                    }
                    }catch(RuntimeException e){
                        
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtil.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                      }catch(Exception e){
                    	  
                      	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                      	 if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                      	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                      	}
                   
                }
                
                //验证审核人
                
                if(taskAuthManager.isAudit() && titleCellInfos.containsKey(auditor)){
                    int colIndex = titleCellInfos.get(auditor);
                    String auditorValue = TaskUtil.getString(errorRow, colIndex);
                    try{
                    Map<Long,String> auditorMap = TaskUtil.covert2Member(auditorValue);
                    if(auditorMap.size()>1){
                    	String tips = ResourceUtil.getString("taskmanage.auduitoronlyone");
                    	 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                    	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    }else if(auditorMap.size()==0){
                    	String tips = ResourceUtil.getString("taskmanage.auduitoronlyone");
                   	 	if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                   	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                    }
                    }catch(RuntimeException e){
                       if(errorRow.getCell(colIndex) == null){
                           errorRow.createCell(colIndex);
                        }
                        TaskUtil.markCell(errorRow.getCell(colIndex),e.getLocalizedMessage(),workbook,font,redStyles,draw);
                    }catch(Exception e){
                    	
                      	String tips = ResourceUtil.getString("taskmanage.membernotfind");
                      	 if(errorRow.getCell(colIndex) == null){
                               errorRow.createCell(colIndex);
                           }
                      	 TaskUtil.markCell(errorRow.getCell(colIndex),tips,workbook,font,redStyles,draw);
                      	}
                        
                }
 
                //验证重要程度
                if(titleCellInfos.containsKey(importantLevel) ){
                    String importantLevelValue = TaskUtil.getString(errorRow, titleCellInfos.get(importantLevel));
                    if(StringUtils.isNotBlank(importantLevelValue)
                    		&& !ImportantLevelEnums.veryimportant.getText().equalsIgnoreCase(importantLevelValue)
                    		&& !ImportantLevelEnums.important.getText().equalsIgnoreCase(importantLevelValue)
                    		&& !ImportantLevelEnums.general.getText().equalsIgnoreCase(importantLevelValue)){
                    	int colIndex = titleCellInfos.get(importantLevel);
                    	if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                   	 	TaskUtil.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.entryerror"),workbook,font,redStyles,draw);
                    }
                }
                
              //验证里程碑
                if(titleCellInfos.containsKey(milestone) ){
                    String milestoneValue = TaskUtil.getString(errorRow, titleCellInfos.get(milestone));
                    if(StringUtils.isNotBlank(milestoneValue)
                    		&& !(ResourceUtil.getString("common.yes")).equals(milestoneValue) 
                    		&& !(ResourceUtil.getString("common.no")).equals(milestoneValue)){
                    	int colIndex = titleCellInfos.get(milestone);
                        if(errorRow.getCell(colIndex) == null){
                            errorRow.createCell(colIndex);
                        }
                        TaskUtil.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.entryerror"),workbook,font,redStyles,draw);
                    }
                }
                
              //任务类型
                if(titleCellInfos.containsKey(taskType)){
                	String taskTypeValue = TaskUtil.getString(errorRow, titleCellInfos.get(taskType));
                	if(!taskTypeMap.containsKey(taskTypeValue)){
                		 int colIndex = titleCellInfos.get(taskType);
                		 if(errorRow.getCell(colIndex) == null){
                             errorRow.createCell(colIndex);
                         }
                         TaskUtil.markCell(errorRow.getCell(colIndex),ResourceUtil.getString("taskmanage.tasktypenotexist"),workbook,font,redStyles,draw);
                	}
                }
                
                
            }
            
            //执行下载
            ReportUtil.downloadExcel(workbook, ResourceUtil.getString("excelreport.label.uploadfaildata"), response);

        } catch (Exception e) {
        	logger.error(e.getLocalizedMessage(),e);
			throw new BusinessException(e);
		}finally{
			TaskUtil.close(workbook);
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
    	Workbook tplworkbook = null;
    	try {
    		 //读取模板文件
    		tplworkbook = TaskUtil.openExcelFile(new File(TaskConstants.xlsTplPath));
			Sheet sheet = tplworkbook.getSheetAt(0);				
			String lan = AppContext.getLocale().getLanguage();
			String fontName = "Arial";
			if("zh".equals(lan)){
				fontName = "宋体";
			}
			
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
            
            List<String> titleList = Arrays.asList(new String[]{title,desc,startTime,endTime,managers,participators,
            				inspectors,auditor,importantLevel,milestone,taskType});
            
        	int size = titleList.size();
            for(int i =0 ; i< size;i++){
            	String text = titleList.get(i);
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
			logger.error(e.getLocalizedMessage(),e);
			throw new BusinessException(e);
		}finally{
			TaskUtil.close(tplworkbook);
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
}
