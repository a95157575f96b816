/*
 * Serves the "more project meetings" page. It resolves the project and phase from the request,
 * works out whether the current user manages the project, and gathers the search condition into a
 * parameter map. The full list comes from the portlet manager and is sliced in memory to the
 * current pagination page. It then fills the model with the project, its progress and the page of
 * rows. Project data is read only when the project plugin is present; otherwise an empty ProjectBO
 * stands in.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.portlet.manager.MeetingProjectPortletManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class MeetingProjectController extends BaseController {
	
	private ProjectApi projectApi;
	
	private MeetingProjectPortletManager meetingProjectPortletManager;
	

	/**
	 * 更多 项目会议
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView moreProjectMeeting(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("meeting/portlet/moreProjectMeeting");
		
		// A missing or non-numeric projectId makes Long.valueOf throw NumberFormatException.
		Long projectId = Long.valueOf(request.getParameter("projectId"));
		ProjectBO project = new ProjectBO();
		if (AppContext.hasPlugin("project")) {
			project  = projectApi.getProject(projectId);
		}
		
		String phaseIds=request.getParameter("phaseId");
		Long phaseId=null;
		if(StringUtils.isNotBlank(phaseIds)){
			phaseId=Long.valueOf(phaseIds);
		} else {
			// With no phaseId in the request, the project's own phase is used, which comes from
			// the empty ProjectBO when the plugin is absent.
			phaseId = project.getPhaseId();
		}
		boolean managerFlag = isManagerFlag(projectId);
		
		Map<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("projectId", projectId);
		paramMap.put("phaseId", phaseId);
		
		String condition = request.getParameter("condition");
		if(Strings.isNotBlank(condition)) {
			String title = request.getParameter("title");
			String author = request.getParameter("author");
			String beginTime = request.getParameter("beginTime");
			String endTime = request.getParameter("endTime");
			
			paramMap.put("condition", condition);
			mav.addObject("condition", condition);
			
			// Only the field that matches the condition goes into the query. For example,
			// condition=author passes author and ignores title and the dates.
			if("title".equals(condition)){
				paramMap.put("title", title);
				mav.addObject("title", title);
			} else if("author".equals(condition)){
				paramMap.put("author", author);
				mav.addObject("author", author);
			} else if("newDate".equals(condition)){
				paramMap.put("beginTime", beginTime);
				paramMap.put("endTime", endTime);
				mav.addObject("beginTime", beginTime);
				mav.addObject("endTime", endTime);
			}
		}

		List<MeetingProjectRow> meetingProjectList = meetingProjectPortletManager.getProjectMeetingData(paramMap);
		
		// Paging happens in memory: the total is the full list size, and the slice ends at the
		// smaller of first+pageSize and size. With 23 rows, first 20 and page size 20, end1 is 40
		// and end is 23, so rows 20 to 22 are shown.
		Pagination.setRowCount(meetingProjectList.size());
		int first = Pagination.getFirstResult();
		int pageSize = Pagination.getMaxResults();
		int end1 = first + pageSize;
		int end2 = meetingProjectList.size();
		int end = 0;
		if (end1 > end2) {
			end = end2;
		} else {
			end = end1;
		}
		meetingProjectList = meetingProjectList.subList(first, end);
		
		addProjectProcess(mav, project);
		
		mav.addObject("projectId", projectId);
		mav.addObject("phaseId",phaseId);
		mav.addObject("project", project);
		mav.addObject("meetingProjectList", meetingProjectList);
		mav.addObject("isManager", managerFlag);
		mav.addObject("morePro", ApplicationCategoryEnum.calendar);
		// The computed manager state goes out as isManager, while managerFlag just echoes the
		// request parameter.
		mav.addObject("managerFlag", request.getParameter("managerFlag"));
		
		return mav;
	}
	
	/**
	 * 成员权限是否为管理者
	 * @param projectId 当前项目ID
	 */
	private boolean isManagerFlag(Long projectId) throws BusinessException{
		// Without the project plugin the user is never treated as a manager.
		boolean managerFlag = false;
		if (AppContext.hasPlugin("project")) {
			List<ProjectPurviewEnums> roleList=projectApi.findProjectPurview(projectId,AppContext.currentUserId());
			managerFlag = roleList.contains(ProjectPurviewEnums.manange);
		}
		return managerFlag;
	}
	
	/**
	 * 将项目进度加到mav中
	 * @param mav
	 * @param project
	 */
	private void addProjectProcess(ModelAndView mav, ProjectBO project){
		// Progress is cut at the decimal point of its Float text, so 66.7 becomes "66". A negative
		// value leaves projectProcess unset.
		float proc = project.getProjectProcess();
		if(proc >= 0){
			Float f = new Float(proc);
			int index = f.toString().indexOf(".");
			String projectProcess = f.toString().substring(0, index);
			mav.addObject("projectProcess", projectProcess);
		}
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setMeetingProjectPortletManager(
			MeetingProjectPortletManager meetingProjectPortletManager) {
		this.meetingProjectPortletManager = meetingProjectPortletManager;
	}
}
