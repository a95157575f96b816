/*
 * Spring MVC controller for project pages: creating and editing projects, ordering the project
 * list, the project space frames, and the task reports with their Excel and PNG export. Handlers
 * read request parameters or the JSON body, pass them to the injected managers, and put the
 * results into a ModelAndView or write straight to the response. Handlers that open one project
 * call checkProjectAccess first, so a user without access gets a BusinessException before any
 * project data is loaded. The project space pages link to each other by URL: the space page embeds
 * projectSpaceHead, which links to setProjectSpaceFrame, which links back to projectSpace.
 */
package com.rentedex.apps.project.controller;

import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.manager.ProjectConfigManager;
import com.rentedex.apps.project.manager.ProjectInfoPhaseManager;
import com.rentedex.apps.project.manager.ProjectPortalManager;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ProjectConfigUtil;
import com.rentedex.apps.taskmanage.report.manager.TaskInfoReportManager;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.web.util.WebUtil;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.reportengine.chart.RentedexChartUtils;
import com.rentedex.ctp.reportengine.view.enums.ReportViewPatternEnum;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class ProjectController extends BaseController {

	/**
	 * The managers are filled through the setters at the end of the class; handlers use them with
	 * no null check, so each must be injected before a request arrives.
	 */
	private ProjectQueryManager projectQueryManager;
	private ProjectConfigManager projectConfigManager;
	private ProjectManager projectManager;
	private ProjectPortalManager projectPortalManager;
	private ProjectInfoPhaseManager projectInfoPhaseManager;
	
	private SpaceManager      spaceManager;
	private TaskInfoReportManager  taskInfoReportManager;
	private FileToExcelManager fileToExcelManager;

	/**
	 * 项目视图首页
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView projectIndex(HttpServletRequest request,HttpServletResponse response) throws Exception{
 		ModelAndView mav = new ModelAndView("apps/project/projectIndex");

		return mav;
	}
	/**
	 * 项目任务视图首页
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView projectAndTaskIndex(HttpServletRequest request,HttpServletResponse response) throws Exception{
 		ModelAndView mav = new ModelAndView("apps/project/projectAndTaskIndex");
 		// Both flags are worked out for the current user, so the page can hide the new-task and
 		// new-project actions from users without that menu right.
 		mav.addObject("canAddtask", MenuPurviewUtil.isHaveNewTask(AppContext.getCurrentUser()));
 		mav.addObject("canAddProject", MenuPurviewUtil.isHaveNewProject(AppContext.getCurrentUser()));
   		return mav;
	}
	/**
	 * 显示项目列表
	 * @param request
	 * @param response
	 */
	public ModelAndView showProjectList(HttpServletRequest request,
			HttpServletResponse response){

		ModelAndView mav = new ModelAndView("project/moreProjectList");

		return mav;
	}
	/**
	 * 项目列表进行排序
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView orderProject(HttpServletRequest request,HttpServletResponse response) {
		ModelAndView mav = new ModelAndView("project/orderProject");
		List<ProjectSummaryInfo> projectSummaryList = new ArrayList<ProjectSummaryInfo>();
		// The list is requested with size -1 and an empty condition map; the page is built from
		// whatever the manager returns in FlipInfo data.
		FlipInfo fi = new FlipInfo();
		fi.setSize(-1);
		try {
			fi = projectConfigManager.getAllProjectList(fi, new HashMap<String, Object>());
		} catch (Exception e) {
			logger.error("获取项目列表失败", e);
			throw new RuntimeException(e);
		}
		projectSummaryList =  fi.getData();
		List<ProjectSummaryInfo> projectList2 = new ArrayList<ProjectSummaryInfo>();
		if(projectSummaryList!=null && projectSummaryList.size()>0){
			List<Long> ids = new ArrayList<Long>(projectSummaryList.size());
			// 过滤未关闭的项目
			for (ProjectSummaryInfo dr : projectSummaryList) {
				// Only projects whose state value is 2 or lower go into the sortable list and the
				// id string. For example, kept ids 7 and 9 give "7;9", which the page posts back
				// unchanged as oldProjects.
				if (dr.getProjectState() <= 2) {
					projectList2.add(dr);
					ids.add(dr.getId());
				}
			}
			// When the manager returns an empty or null list, oldProjects is never added to the
			// model.
			mav.addObject("oldProjects", StringUtils.join(ids, ';'));
		}

		mav.addObject("projectSummaryList", projectSummaryList);
		mav.addObject("projectList2", projectList2);
		// The same filtered list is also sent as JSON, so the page script can reorder it without
		// another request.
		mav.addObject("projectJsonList", JSONUtil.toJSONString(projectList2));

		return mav;
	}
	/**
	 * 保存排序项目
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView saveOrderProject(HttpServletRequest request,HttpServletResponse response) throws Exception{

		// 本次项目排序列表
		String projectIdStr =  request.getParameter("projects");
		// 原有项目排序
		String oldProjects =  request.getParameter("oldProjects");
		// The order is stored only when a new order was posted and it differs from the order the
		// page loaded. For example, "9;7" against an old "7;9" saves ids 9 then 7 for the current
		// user, while a blank or identical string saves nothing.
		if(Strings.isNotBlank(projectIdStr) && !projectIdStr.equals(oldProjects)){
			String[] projectIds = projectIdStr.split(";");
			projectConfigManager.updateProjectOrder(projectIds, AppContext.getCurrentUser().getId());
		}
        // The popup is closed by script in every case, and null is returned so Spring renders no
        // view over the script.
        super.rendJavaScript(response, "parent.window.close();");
		return null;
	}
	/**
	 * 更多项目
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView  showProjectListPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("project/allProjectTab");
		User user = AppContext.getCurrentUser();
		String dataType =  request.getParameter("dataType").toString();
		List<ProjectType> ptList = projectManager.getProjectTypes(user.getLoginAccount());
		// The project type JSON is escaped for JavaScript because the page places it inside a
		// script string.
		mav.addObject("ptList", StringEscapeUtils.escapeJavaScript(JSONUtil.toJSONString(ptList)));
		mav.addObject("dataType", dataType);
		return mav;
	}
	/**
	 * 获取项目列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView getAllProjectList(HttpServletRequest request, HttpServletResponse response) throws Exception{

		ModelAndView mav = new ModelAndView("apps/project/projectConfigList");
		mav.addObject("canAdd", MenuPurviewUtil.isHaveNewProject(AppContext.getCurrentUser()));
		return mav;
	}


	/**
	 *获取项目协同
	 *param request width columnsCount  columnsStyle  columnProperty  projectId   phaseId   memberId
	 *param response
	 *return
	 */
	public ModelAndView initProjectCollaboration(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		//参数
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("columnsCount", request.getParameter("columnsCount"));
		params.put("columnsStyle", request.getParameter("columnsStyle"));
		params.put("columnProperty", request.getParameter("columnProperty"));
		params.put("projectId", request.getParameter("projectId"));
		params.put("phaseId", request.getParameter("phaseId"));
		// memberId and userId both come from the logged-in user, never from the request, so one
		// user cannot load another member's collaboration section.
		params.put("memberId", AppContext.currentUserId());
		params.put("sectionEntityId", request.getParameter("sectionEntityId"));
		params.put("width", request.getParameter("width"));
		params.put("userId", AppContext.currentUserId());

		
		// The portal manager builds the whole section view from these raw string parameters.
		return projectPortalManager.getProjectCollaboration(params);
	}
	
    /**
     * 创建项目
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
	public ModelAndView createProject(HttpServletRequest request,HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/project/createProject");
		Map<String,String> result = new HashMap<String,String>();
		// New projects default to a start date of today in yyyy-MM-dd form, with the current user
		// as the only manager.
		String startTime = DateUtil.getDate("yyyy-MM-dd");
		result.put("begintime", startTime);
		User currentUser = AppContext.getCurrentUser();
		// The background color is chosen from the account's current project count, so each new
		// project in the account gets the next color in the sequence.
		String backGround = ProjectConfigUtil.getNextProjectBackGroundColor(projectConfigManager.getAccountProjectTotalNum(currentUser.getLoginAccount())); // 设置背景颜色
		Long userId = currentUser.getId();
		result.put("managers_text", currentUser.getName());
		result.put("managers", ConvertUtil.getPeopleIdToStr(userId.toString()));
		result.put("backGround",backGround);
		// The defaults go into the request context under "fftabs2_body", the same key viewProject
		// fills with stored values, so the createProject page reads both cases the same way.
		AppContext.putRequestContext("fftabs2_body", result);
		mav.addObject("projectPhaseSize",	0);
		mav.addObject("backGround",backGround);


		// 项目分类
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("accountId", currentUser.getLoginAccount().toString());
		mav.addObject("projectTypeList", this.projectConfigManager.selectProjectTypeList(map));


		return mav;
	}
	
	/**
	 * 查看项目所有信息
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView viewProject(HttpServletRequest request,HttpServletResponse response) throws BusinessException{


		// 页面状态
		String type = request.getParameter("type").toString();

		Map<String,Object> returnParams = new HashMap<String,Object>();
		Long projectId = Long.parseLong(request.getParameter("projectId"));
		// The access check runs before any project data is read.
		checkProjectAccess(AppContext.getCurrentUser(), projectId);
		/** 获取项目立项相关信息 */
		projectConfigManager.getProjectSummaryAllMessage(projectId, returnParams);
		// 获取项目阶段信息
		List<ProjectInfoPhase> phaseList = (List<ProjectInfoPhase>) returnParams.get("projectPhaseSet");
		ModelAndView mav;
		// Only type "view" opens the read-only page; any other value opens the createProject form
		// in edit mode, with projectState forced to the isBegin key and the phases sent as JSON
		// for the phase editor.
		if ("view".equals(type)) {
			// 查看项目维护信息
			mav = new ModelAndView("apps/project/viewProject");
		} else {
			// 编辑项目维护信息
			returnParams.put("projectState", Project2StateEnums.isBegin.getKey());
			String initPashJSON = JSONUtil.toJSONString(phaseList);
			mav = new ModelAndView("apps/project/createProject");
			mav.addObject("initPashJSON", initPashJSON);
		}

		mav.addObject("projectPhaseSet", phaseList);
		// phaseList comes from the "projectPhaseSet" entry that the manager filled in; the size
		// call needs that entry to be present.
		mav.addObject("projectPhaseSize",phaseList.size());
		mav.addObject("backGround", returnParams.get("backGround"));
		// 项目分类
		mav.addObject("projectTypeList", returnParams.get("projectTypeList"));
		//去掉projectProcess末尾的2个字符
		String projectProcess = returnParams.get("projectProcess").toString();
		// The last two characters of projectProcess are dropped before display; for example, a
		// five-character value keeps its first three.
		mav.addObject("projectProcess", projectProcess.substring(0, projectProcess.length() - 2));

		AppContext.putRequestContext("fftabs2_body", returnParams);
		return mav;
	}
	/**
	 * 显示项目阶段
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView displayProjectStage(HttpServletRequest request,HttpServletResponse response){
		ModelAndView mav = new ModelAndView("apps/project/projectStage");
		return mav;
	}

	/**
	 * 保存项目信息
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView saveProject(HttpServletRequest request,HttpServletResponse response)throws Exception {

		Map<String,Object> params = ParamUtil.getJsonParams();

		String createTime= ParamUtil.getString(params, "begintime");
		String closeTime= ParamUtil.getString(params, "closetime");
		// Both begin and close time must be present; if either is empty, the save stops with a
		// localized BusinessException and nothing is stored.
		if(StringUtils.isEmpty(createTime)||StringUtils.isEmpty(closeTime)){
			throw new BusinessException(ResourceUtil.getString(ResourceUtil.getString("taskmanage.reply.time.null")));
		}
		else{
			// 创建项目
			projectConfigManager.saveProject(params,request);
			// null is returned because the result of the save goes back through the manager, not
			// through a view.
			return null;
		}
	}
	/**
	 * 项目空间页签
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView projectSpaceHead(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/project/projectSpaceHead");
	    long projectId = Long.parseLong(request.getParameter("projectId"));
		checkProjectAccess(AppContext.getCurrentUser(), projectId);
	    Map<String, Object> infoMap = projectQueryManager.getProjectBaseInfo(projectId);
	    // Members alone get the header. When the base info marks the user as outside the project,
	    // the handler returns null and no view is rendered, even though checkProjectAccess passed.
	    if (!(Boolean) infoMap.get("userInProjectMember")) {
	    	return null;
	    }
	    // Every entry of the base info map is exposed to the page under its own key.
	    mav.addAllObjects(infoMap);
	    mav.addObject("transparentStyle", "background:none; background-color:none; background-image:none;");
		
		mav.addObject("setProjectSpaceURL", request.getContextPath() + "/project/project.do?method=setProjectSpaceFrame&projectId=" + projectId);
		return mav;
	}
	
	/**
	 * Builds the shared project space view, with the header frame URL and projectId, for
	 * projectSpace to extend.
	 */
	public ModelAndView getProjectSpaceMav(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/project/projectSpace");
	    long projectId = ReqUtil.getLong(request, "projectId");
	    mav.addObject("projectId", projectId);
	    // 设置项目空间页签URL
	    String headUrlFormat = "{0}/project/project.do?method=projectSpaceHead&projectId={1}";
	    // The id goes through String.valueOf because MessageFormat would format a raw number with
	    // grouping separators, for example 12345 as "12,345", and that would break the URL.
	    String headUrl = MessageFormat.format(headUrlFormat, request.getContextPath(), String.valueOf(projectId));
	    mav.addObject("headUrl", headUrl);
		// The check comes after the model is filled but before it is returned, so a caller without
		// access gets only the exception.
		checkProjectAccess(AppContext.getCurrentUser(), projectId);
	    mav.addObject("transparentStyle", "background:none; background-color:none; background-image:none;");
		return mav;
	}
	
	/**
	 * 项目日程
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView projectSpace(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = getProjectSpaceMav(request, response);
	    mav.addObject("from", ReqUtil.getString(request, "from", "fromOther"));

	    // 生成fix数据
	    long projectId = (Long)mav.getModelMap().get("projectId");
	    // The space data is created before the summary is read, so the psml page named in bodyUrl
	    // exists by the time the frame loads.
	    projectConfigManager.transCreateProjectSpace(projectId, AppContext.currentAccountId());
	    
	    // 视图页面的URL
	    ProjectSummaryInfo project =  projectQueryManager.getProjectSummaryInfo(projectId);
	    mav.addObject("project", project);
	    String spaceUrlFormat = "{0}/project/{1}.psml?showState=show&sprint={2}";
	    // For context "/app", project 12 and phase 3, this gives
	    // "/app/project/12.psml?showState=show&sprint=3".
	    String bodyUrl = MessageFormat.format(spaceUrlFormat, request.getContextPath(), String.valueOf(projectId), String.valueOf(project.getPhaseId()));
	    mav.addObject("bodyUrl", bodyUrl);

		return mav;
	}
	/**
	 * 显示项目空间
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showProjectSpace(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/project/projectSpace");
		mav.addObject("transparentStyle", "background:none; background-color:none; background-image:none;");
		return mav;
	}
	/**
	 * 设置项目空间区域
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView setProjectSpaceFrame(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/project/setProjectSpaceFrame");

	    long projectId = ReqUtil.getLong(request, "projectId");
	    checkProjectAccess(AppContext.getCurrentUser(), projectId);

	    // psml文件的URL
	    mav.addObject("projectId", projectId);
	    // A projectId of 0 ends the request with no view, before any portal space is created.
	    if (projectId == 0) {
	    	return null;
	    }
		mav.addObject("setProjectURL", request.getContextPath() + "/project/"+projectId+".psml");

		/** 项目空间,调用创建频道的接口，
		 * 创建频道的时候判断该项目是否有空间，
		 * 有，则把该数据直接写入空间；
		 * 没有，先生成项目个人管理空间，然后再写入数据 ******/
	    PortalSpaceFix portalSpace  =  spaceManager.transCreateRelateProjectSpace(AppContext.currentAccountId(),projectId);
	    mav.addObject("spaceAndPage", portalSpace);
	    /** 项目空间 **/
 		mav.addObject("projectSpaceURL", request.getContextPath() + "/project/project.do?method=projectSpace&projectId="+projectId);
		return mav;
	}
	/**
	 * 切换阶段
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView setPhase(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/project/setPhase");
		long projectId = Long.parseLong(request.getParameter("projectId"));
		checkProjectAccess(AppContext.getCurrentUser(), projectId);

		// phaseId is only passed back to the page so it can mark the current phase among all
		// phases of the project.
		long phaseId =  Long.parseLong(request.getParameter("phaseId"));
		//获取阶段
	    List<ProjectInfoPhase> phaseSet = projectInfoPhaseManager.findPhaseByProjectId(projectId);
	 	mav.addObject("phaseId", phaseId);
	 	mav.addObject("phaseSet", phaseSet);
		return mav;
	}

	/**
	 * 项目现状报告
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView projectTaskStatusReport(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/project/report/projectTaskStatusReport");
		// The shared report parameters are added first; the member and overdue reports then reuse
		// one view and tell it apart by reportPage.
		addCommonReportParam(request, mav);
	    return mav;
	}
	/**
	 * 项目成员任务报告
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView projectMemberTaskReport(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/project/report/projectOverdueTaskReport");
		addCommonReportParam(request, mav);
		mav.addObject("reportPage", "projectMemberTaskReport");
	    return mav;
	}
	/**
	 * 项目即将到期任务报告
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView projectOverdueTaskReport(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/project/report/projectOverdueTaskReport");
		addCommonReportParam(request, mav);
		mav.addObject("reportPage", "projectOverdueTaskReport");
	    return mav;
	}
	
	
	/**
	 * Copies the report identifiers and display flags from the request into the model for the
	 * three report pages.
	 */
	private void addCommonReportParam(HttpServletRequest request, ModelAndView mav) {
     	mav.addObject("reportId",request.getParameter("reportId"));
 		mav.addObject("projectId",request.getParameter("projectId"));
 		mav.addObject("phaseId",request.getParameter("phaseId"));
 		mav.addObject("isMore",ReqUtil.getBoolean(request, "isMore", false));
 		String showContent = request.getParameter("showContent");//任务状态列表在协同中展示，这个参数只获取任务状态列表。
 		mav.addObject("showContent",showContent);
 		boolean isSection = ReqUtil.getBoolean(request, "isSection", false);
 		String reportViewPatter = ReqUtil.getString(request, "reportViewPattern",ReportViewPatternEnum.GRID.key() +","+ReportViewPatternEnum.CHART.key());
 		// In a section, the only pattern shown is the one named by showContent. Elsewhere the grid
 		// and chart keys are joined with a comma, so both views appear.
 		if(isSection){
 			reportViewPatter  = showContent;
 		}
 		else{
 			reportViewPatter =ReportViewPatternEnum.GRID.key() +","+ReportViewPatternEnum.CHART.key();
 		}
 		 
 		mav.addObject("reportViewPattern", reportViewPatter);
	}
	
	
	/**
	 * 项目摘要更新
	 * @param request
	 * @param response
	 * @return
	 */
    public ModelAndView updateProject(HttpServletRequest request,HttpServletResponse response) throws Exception{
    	
    	Map<String,Object> params = ParamUtil.getJsonParams();
        // The manager reads the JSON parameters and the request itself; null is returned because
        // no view follows.
        projectConfigManager.updateProject(params,request);
    	
    	return null;
    }
    
    /**
     * 报告导出为excel、chartimage
     */
    public ModelAndView exportReport(HttpServletRequest request,HttpServletResponse response) throws Exception{
    	Map<String,Object> params = ParamUtil.getJsonParams();
    	String exportType =  ParamUtil.getString(params, "exportType");
    	// Only "excel" and "chart" produce output; any other exportType returns null and writes
    	// nothing.
    	if("excel".equals(exportType)){
    		exportExcel(request,response,params);
    	}
    	else if("chart".equals(exportType)){
    		exportImage(request,response,params);
    	}
		return null;
    }
	/**
	 * Writes a chart image that the client sent as a base64 string back as a PNG attachment.
	 */
	private void exportImage(HttpServletRequest request, HttpServletResponse response,Map<String,Object> params) throws Exception {
	 	response.setCharacterEncoding("UTF-8");
 		String base64 = ParamUtil.getString(params, "base64");
	  	byte[] bytes = RentedexChartUtils.decodeBase64(base64);
	    response.setContentType("image/png;charset=UTF-8");
	    String reportName = ParamUtil.getString(params, "reportName")+".png";
	    // The file name is the report name plus ".png", encoded for the current request's browser
	    // by FileUtil.
	    String fileName = "attachment;"+FileUtil.getDownloadFileName(WebUtil.getRequest(), reportName);
	    response.setHeader("Content-disposition", fileName);
	    ServletOutputStream out = response.getOutputStream();
	    out.write(bytes);
        out.flush();
        // The stream is closed here, so nothing else can be written to this response.
        out.close();
	}
	private void exportExcel(HttpServletRequest request, HttpServletResponse response,Map<String,Object> params) throws Exception{
		// Both keys are set to the Excel pattern so the report manager builds only the Excel data
		// for this request.
		params.put("showContent",ReportViewPatternEnum.EXCEL.key());
		params.put("reportViewPattern",ReportViewPatternEnum.EXCEL.key());
		Map map = taskInfoReportManager.getReportByAjax(params);
		// The Excel DataRecord is stored in the result map under the Excel pattern's value, not
		// its key.
		DataRecord excelData = (DataRecord)map.get(ReportViewPatternEnum.EXCEL.value());
		// The record's own title is used as the workbook title, and the file is written straight
		// to the response.
		fileToExcelManager.save(response, excelData.getTitle(), new DataRecord[]{excelData});
	}
    /**
     * 转发至协同
     * @param request
     * @param response
     */
    public ModelAndView forwardToCol4Report(HttpServletRequest request,HttpServletResponse response) throws Exception{
	     // The title goes through ResourceUtil, so a resource key is turned into localized text,
	     // while the content is passed on unchanged.
	     String reportTitle =  ResourceUtil.getString(request.getParameter("title"));
	 	 String reportContent = request.getParameter("content");
		 // CollaborationService builds the view that opens a new collaboration holding the report,
		 // dated now.
		 ModelAndView mav = CollaborationService.appToColl(reportTitle, ModuleType.collaboration.getKey(),new Date(),reportContent,null,false,null,null);
    	return mav;
    }


	/**
	 * Used by every handler that opens a single project; the handler stops with a
	 * BusinessException that names the user's login when the query manager denies access.
	 */
	private void checkProjectAccess(User currentUser, Long projectId) throws BusinessException {
		boolean hasAccess = projectQueryManager.checkAccess(currentUser.getId(), projectId);
		if (!hasAccess) {
			throw new BusinessException(currentUser.getLoginName()+" 无权访问");
		}
	}

	public ProjectQueryManager getProjectQueryManager() {
		return projectQueryManager;
	}
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
	public void setProjectPortalManager(ProjectPortalManager projectPortalManager) {
		this.projectPortalManager = projectPortalManager;
	}


	public void setProjectConfigManager(ProjectConfigManager projectConfigManager) {
		this.projectConfigManager = projectConfigManager;
	}
	public void setProjectInfoPhaseManager(ProjectInfoPhaseManager projectInfoPhaseManager) {
		this.projectInfoPhaseManager = projectInfoPhaseManager;
	}
	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}

	public void setTaskInfoReportManager(
			TaskInfoReportManager taskInfoReportManager) {
		this.taskInfoReportManager = taskInfoReportManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}




}
