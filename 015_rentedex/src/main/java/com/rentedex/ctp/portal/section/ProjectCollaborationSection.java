/*
 * Builds the portal section for a project's collaboration items by pointing the inherited iframe
 * section at a page that renders the list, then adding bottom buttons. projection copies display
 * preferences and the project and phase into the iframe URL and lets the parent produce the
 * template. It then checks the user's project roles and whether the project is closed to decide
 * which buttons to add: new collaboration, templates and "more". One builder is cleared and reused
 * for each URL.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;

import org.apache.log4j.Logger;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * 项目中协同区块
 */
public class ProjectCollaborationSection extends GenericIframeSection {
	private Logger log=Logger.getLogger(ProjectCollaborationSection.class);
	/**
	 * Set through setProjectQueryManager and used in projection for role and project-state
	 * lookups.
	 */
	private ProjectQueryManager projectQueryManager;
	
	public String getIcon() {
		return null;
	}

	public String getId() {
		return "projectCollaboration";
	}

	/**
	 * SectionUtils receives the localized collaboration label as the default name together with
	 * the preferences.
	 */
	public String getName(Map<String, String> preference) {
		return SectionUtils.getSectionName(ResourceUtil.getString("project.collaboration.subject.name") , preference);
	}

	public String getBaseName() {
		return ResourceUtil.getString("project.collaboration.subject.name");
	}

	/**
	 * A non-null columnsName preference replaces the localized label.
	 */
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("project.collaboration.subject.name");
		if (preference.get("columnsName") != null) {
			name = preference.get("columnsName");
		}
		return name;
	}

	public Integer getTotal(Map<String, String> arg0) {
		return null;
	}

	public boolean isAllowUsed() {
		return true;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// These preferences are forwarded unchanged into the iframe URL; width and entityId have
		// no default, while the count defaults to "8", the style to "1" and the property list to
		// the five listed fields.
		String width = ParamUtil.getString(preference, "width");
		String columnsCount = ParamUtil.getString(preference, "columnsCount", "8");
		String columnsStyle = ParamUtil.getString(preference, "columnsStyle", "1");
		String columnProperty = ParamUtil.getString(preference, "columnProperty", "subject,createDate,senderId,state,canForward");
		String sectionEntityId = ParamUtil.getString(preference, "entityId");
		String baseUrl = AppContext.getRawRequest().getContextPath();
		boolean isEnd = false;
		
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);//board_id
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);

		StringBuilder urlStr = new StringBuilder(50);
		urlStr.append(baseUrl).append("/project/project.do?method=initProjectCollaboration");
		urlStr.append("&projectId=").append(projectId);
		urlStr.append("&width=").append(width);
		urlStr.append("&phaseId=").append(phaseId);
		urlStr.append("&columnsCount=").append(columnsCount);
		urlStr.append("&columnsStyle=").append(columnsStyle);
		urlStr.append("&sectionEntityId=").append(sectionEntityId);
		urlStr.append("&columnProperty=").append(columnProperty);
		// The URL, border and scrolling are set before super.projection is called, which builds
		// the returned template h.
		super.setUrl(urlStr.toString());
		super.setFrameborder("0");
		super.setScrolling("auto");
		BaseSectionTemplete h = super.projection(preference);
		
		List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, AppContext.currentUserId());
		int managerFlag = ProjectPurviewUtil.getManagerFlag(roleList);
		
		// If the lookup throws, isEnd stays false, so the project is treated as open and the
		// buttons below can still be added.
		try{
			ProjectSummaryInfo project = projectQueryManager.getProjectSummaryInfo(projectId);
			isEnd = Integer.valueOf(ProjectSummaryCAP.state_close.byteValue()).equals(project.getProjectState()) ;
		}
		catch(BusinessException e){
			log.error("项目ID为" + projectId +"获取projectSummaryInfo失败", e);
		}
		
		//判断项目是否结束，若结束项目则不显示新建协同按钮
		if(!isEnd && roleList.contains(ProjectPurviewEnums.New.key()) && MenuPurviewUtil.isHaveNewColl(AppContext.getCurrentUser())){
			h.addBottomButton(ResourceUtil.getString("project.info.newColl"), "javascript:newProjectCollaborationEvent('"+projectId+"')", null, "sectionNewIco");
		}
		
		// setLength(0) clears the iframe URL so the builder can be reused for the templates link.
		urlStr.setLength(0);
		urlStr.append(AppContext.getRawRequest().getContextPath());
		urlStr.append("/project.do?method=moreProjectTemplete&projectId=").append(projectId);
		urlStr.append("&phaseId=").append(phaseId);
		urlStr.append("&managerFlag=").append(managerFlag);
	
		//增加模板更多按钮 项目结束时不显示
		if(!isEnd){
			h.addBottomButton(ResourceUtil.getString("project.body.templates.label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", urlStr.toString()), null, "sectionProjectTempIco");
		}
		urlStr.setLength(0);
		urlStr.append(AppContext.getRawRequest().getContextPath());
		urlStr.append("/project.do?method=moreProjectCol&projectId=").append(projectId);
		urlStr.append("&phaseId=").append(phaseId);
		urlStr.append("&managerFlag=").append(managerFlag);
		h.addBottomButton(ResourceUtil.getString("common_more_label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", urlStr.toString()));
		return h;
	}
	
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}
}
