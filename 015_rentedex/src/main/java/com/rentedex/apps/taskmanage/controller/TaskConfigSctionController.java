/*
 * Spring MVC handler methods for task management, each of which builds a ModelAndView for a view
 * under apps/taskmanage and hands that view its data. showImportantProgram passes the importance,
 * status and risk enum constants as request attributes. showRoleInfo only opens its page.
 * appointTask, moreDepartmentTaskData and moreData build a parameter map from the current user and
 * the request, run a paged query through an injected manager, and store the result in AppContext's
 * request context rather than on the ModelAndView. The managers are set through setters and must
 * be injected before any query method runs.
 */
package com.rentedex.apps.taskmanage.controller;

import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class TaskConfigSctionController extends BaseController{

	/**
	 * Runs the task list queries for appointTask and moreDepartmentTaskData.
	 */
	private TaskInfoManager taskInfoManagerImpl;
	/**
	 * Used only by moreData, to fetch the newest feedback entries.
	 */
	private TaskFeedbackManager taskFeedbackManager;
	/**
	 * Resolves a department's own members and concurrent-post holders in moreDepartmentTaskData.
	 */
	private OrgManager orgManager;
	
	
	public TaskInfoManager getTaskInfoManagerImpl() {
		return taskInfoManagerImpl;
	}

	public void setTaskInfoManagerImpl(TaskInfoManager taskInfoManagerImpl) {
		this.taskInfoManagerImpl = taskInfoManagerImpl;
	}

	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}

	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 跳转到设置页面，任务重要统计
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView showImportantProgram(HttpServletRequest request, HttpServletResponse response) {
		
		ModelAndView mav = new ModelAndView("apps/taskmanage/showImportantVal");
		// values() yields the constants in declaration order, so each list reaches the view in
		// that same order.
		ImportantLevelEnums enums[] = ImportantLevelEnums.values();
		StatusEnums statusEnums[] = StatusEnums.values();
		RiskEnums riskEnums[] = RiskEnums.values();
		List<ImportantLevelEnums> levelList = new ArrayList<ImportantLevelEnums>();
		List<StatusEnums> statusList = new ArrayList<StatusEnums>();
		List<RiskEnums> riskList = new ArrayList<RiskEnums>();
		for(int i=0; i < enums.length; i++) {
			levelList.add(enums[i]);
		}
		for ( int j = 0; j < statusEnums.length; j++) {
			statusList.add(statusEnums[j]);
		}
		for ( int k = 0; k < riskEnums.length; k++) {
			riskList.add(riskEnums[k]);
		}
		
		// Only the presence of informFlag is tested, so any value, even an empty one, sets the
		// attribute to 1.
		if(request.getParameter("informFlag") != null) {
			request.setAttribute("informFlag",1);
		}
		request.setAttribute("importantLevelEnums", levelList);
		request.setAttribute("statusEnums", statusList);
		request.setAttribute("riskEnums", riskList);
		
		return mav;
	}
	
	/**
	 * 跳转到设置页面
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView showRoleInfo(HttpServletRequest request, HttpServletResponse response) {
		
		ModelAndView mav = new ModelAndView("apps/taskmanage/showRoleInfo");
		return mav;
		
	}
	
	/**
	 * 任务指派，查询当前用户状态为1、2、3的个人任务
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException 
	 */
	public ModelAndView appointTask(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		
		ModelAndView mav = new ModelAndView("apps/taskmanage/myTaskList");
		// A new FlipInfo is created on every call, so no paging state carries over between
		// requests.
		FlipInfo fi = new FlipInfo();
		Long userId = AppContext.getCurrentUser().getId();
		Map params = new HashMap();
		params.put("listType", "Personal");
		params.put("userId", userId);
		params.put("condition", "status");
		// The statuses go to the manager as one comma-separated string under the status condition,
		// scoped to the current user's personal tasks.
		params.put("queryValue", "1,2,3");
		AppContext.putRequestContext("fftaskInfoList",taskInfoManagerImpl.selectTaskList(fi,params));
		
		return mav;
		
	}
	
	/**
	 * 查询部门人员（含兼职人员）的任务列表
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView moreDepartmentTaskData(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		
		ModelAndView mav = new ModelAndView("apps/taskmanage/moreDepartmentTaskData");
		FlipInfo fi = new FlipInfo();
		String depMemberIdStr = "";
		Map reqMap = request.getParameterMap();
		//未指定部门时，查询当前用户所在部门
		Long userId = AppContext.currentUserId();
		V3xOrgMember orgMember = Functions.getMember(userId);
		// A blank or missing depId falls back to the current user's own department. Any other
		// value goes through Long.parseLong, which throws NumberFormatException if it is not
		// numeric.
		Long departmentId = StringUtil.checkNull(StringUtil.filterNull(ParamUtil.getString(reqMap, "depId"))) ? orgMember.getOrgDepartmentId() : Long.parseLong(ParamUtil.getString(reqMap, "depId"));
		//取出部门里的所有人员信息列表
		List<V3xOrgMember> allMembersByDepartmentBO = new ArrayList<V3xOrgMember>();
		// If this lookup throws, the list stays as the empty ArrayList created above, and the
		// method goes on to add concurrent-post members and run the query.
		try {
			allMembersByDepartmentBO = orgManager.getMembersByDepartment(departmentId, false);
		} catch (BusinessException e2) {
			
			e2.printStackTrace();
		}
		try {
			// Members who hold a concurrent post in this department are appended to the list, but
			// only when they resolve to a non-null member that reports isValid().
			List<MemberPost> cntPosts = orgManager.getAllConcurrentPostBydepartment(departmentId);
			if(cntPosts != null && cntPosts.size() > 0){
				for(MemberPost rel : cntPosts){
					V3xOrgMember member = orgManager.getMemberById(rel.getMemberId());
						if(member != null && member.isValid()){
							allMembersByDepartmentBO.add(member);
						}
				}
			}
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}
		// Builds a comma-separated id list. For example, members 5 and 9 give "5,9," before the
		// trailing comma is cut.
		for(int i=0; i< allMembersByDepartmentBO.size(); i++) {
			V3xOrgMember v3xOrgMember = allMembersByDepartmentBO.get(i);
			depMemberIdStr = depMemberIdStr + v3xOrgMember.getId() + ",";
		}
		if(!StringUtil.checkNull(depMemberIdStr)) {
			// Drops the trailing comma, turning "5,9," into "5,9".
			depMemberIdStr = depMemberIdStr.substring(0, depMemberIdStr.length()-1);
		}
		Map params = new HashMap();
		params.put("listType", "Department");
		params.put("userId", userId);
		//部门人员ID字符串
		params.put("depMemberIds", depMemberIdStr);
		// The same id string is also exposed to the view, alongside the query result.
		AppContext.putRequestContext("depMemberIdStr", depMemberIdStr);
		AppContext.putRequestContext("ffdepartmentTask",taskInfoManagerImpl.selectTaskList(fi,params));
		return mav;
		
	}
	
	/**
	 * 任务跟踪反馈，查询最新的任务反馈列表
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException 
	 */
	public ModelAndView moreData(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		
		ModelAndView mav = new ModelAndView("apps/taskmanage/moreDataShow");
		String roleinfo = "", userId ="", queryValue="", queryValue1="";
		Map mapVal = request.getParameterMap();
		
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		
		// Parameter map values are String arrays. All roleType values are joined with commas, so
		// ["1","3"] becomes "1,3".
		if(mapVal.get("roleType") instanceof String[]) {
			for(String str: (String[])mapVal.get("roleType")) {
				roleinfo = roleinfo + str + ",";
			}
			roleinfo = roleinfo.substring(0, roleinfo.length() - 1);
		}
		// Repeated userId values are joined with no separator, so ["7","8"] would become "78".
		if(mapVal.get("userId") instanceof String[]) {
			for(String str: (String[])mapVal.get("userId")) {
				userId = userId + str;
			}
		}
		// queryValue and queryValue1 are flattened the same way and sent as startTime and endTime.
		if(mapVal.get("queryValue") instanceof String[]) {
			for(String str: (String[])mapVal.get("queryValue")) {
				queryValue = queryValue + str;
			}
		}
		if(mapVal.get("queryValue1") instanceof String[]) {
			for(String str: (String[])mapVal.get("queryValue1")) {
				queryValue1 = queryValue1 + str;
			}
		}
		params.put("roleType", roleinfo);
		// taskId is put into the map only when non-blank; otherwise the key is absent, not empty.
		if(!StringUtil.checkNull(ParamUtil.getString(mapVal, "taskId"))){
			params.put("taskId", ParamUtil.getString(mapVal, "taskId"));
		}
		params.put("userId", userId);
		params.put("startTime",queryValue);
		params.put("endTime",queryValue1);
	
		AppContext.putRequestContext("ffnewReportInfoList",taskFeedbackManager.selectNewestTaskFeedbackList(fi,params));
		// The query above uses the full strings, but the view receives at most the first 10
		// characters. A 16-character value is cut to 10, and shorter values pass through
		// unchanged.
		AppContext.putRequestContext("startTime", queryValue.length() >= 10 ? queryValue.substring(0, 10) : queryValue);
		AppContext.putRequestContext("endTime", queryValue1.length() >= 10 ? queryValue1.substring(0, 10) : queryValue1);
		return mav;
		
	}
	
	
	
}
