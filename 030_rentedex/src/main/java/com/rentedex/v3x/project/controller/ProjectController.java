package com.rentedex.v3x.project.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 项目列表（关联项目）：当前用户参与的项目，按 condition/textfield 查询，按 Pagination 分页。
 */
public class ProjectController {

	private PortletEntityPropertyManager portletEntityPropertyManager;
	private ProjectManager projectManager;

	/**
	 * 项目列表。condition: projectManager 项目经理姓名包含 textfield；projectName 项目名称包含；
	 * projectType 项目类型ID或名称；projectState 项目状态。结果放在 projectComposeList，总数放入 Pagination。
	 */
	public ModelAndView getAllProjectList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String condition = request.getParameter("condition");
		String text = request.getParameter("textfield");
		List<ProjectCompose> all = new ArrayList<ProjectCompose>();
		for (ProjectSummary project : projectManager.getProjectList(AppContext.getCurrentUser())) {
			ProjectCompose compose = projectManager.wrapProject(project);
			if (condition == null || text == null || matches(compose, condition, text)) {
				all.add(compose);
			}
		}
		Pagination.setRowCount(all.size());
		int first = Math.min(Pagination.getFirstResult(), all.size());
		int last = Math.min(first + Pagination.getMaxResults(), all.size());
		ModelAndView mav = new ModelAndView("project/projectList");
		mav.addObject("projectComposeList", new ArrayList<ProjectCompose>(all.subList(first, last)));
		return mav;
	}

	private static boolean matches(ProjectCompose compose, String condition, String text) {
		ProjectSummary project = compose.getProjectSummary();
		if ("projectManager".equals(condition)) {
			if (compose.getPrincipalLists() != null) {
				for (V3xOrgMember member : compose.getPrincipalLists()) {
					if (member.getName() != null && member.getName().contains(text)) {
						return true;
					}
				}
			}
			return false;
		}
		if ("projectName".equals(condition)) {
			return project.getProjectName() != null && project.getProjectName().contains(text);
		}
		if ("projectType".equals(condition)) {
			return text.equals(String.valueOf(project.getProjectTypeId()))
					|| (project.getProjectTypeName() != null && project.getProjectTypeName().contains(text));
		}
		if ("projectState".equals(condition)) {
			return text.equals(String.valueOf(project.getProjectState()));
		}
		return true;
	}

	public void setPortletEntityPropertyManager(PortletEntityPropertyManager portletEntityPropertyManager) {
		this.portletEntityPropertyManager = portletEntityPropertyManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
}
