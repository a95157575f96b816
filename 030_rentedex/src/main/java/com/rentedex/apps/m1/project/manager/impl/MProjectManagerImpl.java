/*
 * Serves project lists and project types by driving the existing project controller. Search
 * arguments are written into the current request as parameters, paging goes through the static
 * Pagination settings, and the controller's model is converted with MProjectUtils into an
 * MPageData page. getRelationProjectList is searchProjectList with method -1 and no conditions,
 * and getProejctTypeList maps the login account's project types straight from ProjectManager.
 */
package com.rentedex.apps.m1.project.manager.impl;

import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.utils.MHttpServletResponse;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.project.bo.MProjectUtils;
import com.rentedex.apps.m1.project.manager.MProjectManager;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.apps.m1.project.vo.MProjectType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.v3x.project.controller.ProjectController;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 项目相关
 *
 */
public class MProjectManagerImpl implements MProjectManager {
	
	private static final Log log = LogFactory.getLog(MProjectManagerImpl.class);
	
	/**
	 * Both collaborators are injected through the setters and handed to a new ProjectController on
	 * every search, so they must be set before any call.
	 */
	private PortletEntityPropertyManager portletEntityPropertyManager;
	private ProjectManager projectManager;

	@Override
	public MPageData<MProjectListItem> getRelationProjectList(int startIndex, int size) throws BusinessException {

		// With null conditions, handleSearchProjectParams sets only isFormRel and adds no
		// condition or textfield parameter.
		return searchProjectList(-1, null, startIndex, size);
	}

	@Override
	public MList<MProjectType> getProejctTypeList() throws BusinessException {
		MList<MProjectType> result = new MList<MProjectType>();
		// Types are read for the current user's login account, so a user must be present in
		// AppContext, and the result holds one MProjectType per source type with its id and name
		// copied.
		List<ProjectType> sourceList = projectManager.getProjectTypes(AppContext.getCurrentUser().getLoginAccount());
		List<MProjectType> valueList = new ArrayList<MProjectType>();
		result.setValue(valueList);
		
		for(ProjectType source : sourceList){
			MProjectType type = new MProjectType();
			type.setProID(source.getId());
			type.setProName(source.getName());
			valueList.add(type);
		}
		
		return result;
	}

	@Override
	public MPageData<MProjectListItem> searchProjectList(int searchMethod, String conditions ,int startIndex, int size) throws BusinessException {
		
		MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
		MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();
		
		// A first-result offset is set only when getPageNum places startIndex past the first page,
		// while max results and the count flag are set on every call, and all of them must be in
		// place before the controller runs.
		int pageNum = MPageUtils.getPageNum(startIndex, size);
		if(pageNum > 1){
			Pagination.setFirstResult(startIndex);
		}
		Pagination.setMaxResults(size);
		Pagination.setNeedCount(true);
		
		handleSearchProjectParams(request,searchMethod, conditions);
		
		// A fresh controller is built per call and given this manager's collaborators, and it
		// receives the request that already holds the parameters written above.
		ProjectController projectController = new ProjectController();
		projectController.setPortletEntityPropertyManager(portletEntityPropertyManager);
		projectController.setProjectManager(projectManager);
		
		ModelAndView view = null;
		// Any controller failure is logged and passed on to the caller.
		try {
			view = projectController.getAllProjectList(request, response);
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			if (e instanceof BusinessException) {
				throw (BusinessException) e;
			}
			throw new RuntimeException(e);
		}
		
		// Read only after the controller call, because the count was requested through
		// setNeedCount before it.
		int total = Pagination.getRowCount();
		
		List<ProjectCompose> sourceList = new ArrayList<ProjectCompose>();
		// When the controller returns no view, an empty list is converted, giving a page with no
		// items but the row count read above.
		if(view != null){
			sourceList = (List<ProjectCompose>)view.getModel().get("projectComposeList");
		}
		
		List<MProjectListItem> dataList = MProjectUtils.convertProjectListItemList(sourceList);
		MPageData<MProjectListItem> result = MPageUtils.convert2PageObj(dataList, total);
		
		return result;
	}

	private void handleSearchProjectParams(MHttpServletRequest request, int searchMethod,
			String conditions) {
		// Example: method 3 with conditions "abc" sets condition=projectName and textfield=abc,
		// null or empty conditions set neither, and any method other than 1, 3, 5 or 6 sets
		// textfield without a condition key.
		String condtionKey = "condition";// 1 -- 项目经理 3 -- 项目名称 5 -- 项目类型 6 -- 项目状态
		request.setParameter("isFormRel", "true");
		if (conditions != null && !"".equals(conditions)) {
			switch (searchMethod) {
				case 1:request.setParameter(condtionKey, "projectManager");		break;// 项目经理
				case 3:request.setParameter(condtionKey, "projectName");break;// 项目名称
				case 5:request.setParameter(condtionKey, "projectType");break;// 项目类型
				case 6:request.setParameter(condtionKey, "projectState");break;// 项目状态
			}
			request.setParameter("textfield", conditions);
			
		}
		
	}

	public PortletEntityPropertyManager getPortletEntityPropertyManager() {
		return portletEntityPropertyManager;
	}

	public void setPortletEntityPropertyManager(
			PortletEntityPropertyManager portletEntityPropertyManager) {
		this.portletEntityPropertyManager = portletEntityPropertyManager;
	}

	public ProjectManager getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

}
