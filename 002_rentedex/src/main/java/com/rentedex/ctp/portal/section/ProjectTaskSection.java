/*
 * Project home page section that lists the current project's tasks through the BaseTaskSection
 * flow. initListType fills the query map with the ProjectTask list type, project and phase ids,
 * and the user's task permissions. getTaskCondition supplies the filter string and makes sure an
 * overdue filter is always present. addBottomButtons adds an optional "new task" button, prefilled
 * with phase dates, and an always-present "more" link into the project task list.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.base.BaseTaskSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 挂件：项目首页显示的项目任务
 */
public class ProjectTaskSection extends BaseTaskSection {
	private ProjectApi projectApi;

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	@Override
	public String getDefaultName() {
		return ResourceUtil.getString("project.info.myProjectTasks");
	}

	@Override
	public boolean isAllowUsed() {
		//是否拥有项目任务功能的权限
		boolean auth = super.isAllowUsed();
		return auth;
	}

	@Override
	protected void initListType(Map<String, String> preference,Map<String, Object> params) {
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
		params.put("listType", TaskConstants.TaskListType.ProjectTask.name());
		params.put("projectId", projectId);
		params.put("projectPhaseId", phaseId);
		TaskAuthVO vo = TaskAuthVO.empty();
		// If loading permissions fails, the empty TaskAuthVO set above is used, so the list still
		// loads.
		try {
			vo = taskManager.getProjectTaskAuthVO(projectId, AppContext.currentUserId());
		} catch (BusinessException e) {
			logger.error("获取项目任务的权限出错！！！",e);
		}
		params.put("taskAuthVO",vo);
	}
	
	
	/**
	 * In MessageFormat each doubled quote becomes one literal quote, so every argument reaches the
	 * JavaScript call as a quoted string.
	 */
	final String NEW_ICO_FORMAT = "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.openNewTask(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'')";
	@Override
	protected void addBottomButtons(BaseSectionTemplete templete,Map<String, String> preference) {
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
		Long currentPhaseId = null;
		String isEnd = null;
		String phaseBegintime = null;
		String phaseEndtime = null;
		boolean hasCreate = false;
		// Any BusinessException here leaves hasCreate false, so the new-task button is dropped
		// while the "more" link is still added.
		try {
			ProjectBO project = projectApi.getProject(projectId);
			// The button passes the project's current phase, not the sprint preference, as the
			// default phase for the new task.
			currentPhaseId = project.getPhaseId();
			isEnd = String.valueOf(project.isFinish());
			// Phase id 1 takes its dates from the project itself; any other id loads that phase's
			// begin and close times.
			if(1L == phaseId){
				phaseBegintime = DateUtil.format(project.getBeginTime());
				phaseEndtime = DateUtil.format(project.getCloseTime());
			}else{
				ProjectPhaseBO projectPhase = projectApi.getProjectPhase(phaseId);
				phaseBegintime = DateUtil.format(projectPhase.getPhaseBegintime());
				phaseEndtime = DateUtil.format(projectPhase.getPhaseClosetime());
			}
		    hasCreate = taskInfoManager.checkProjectRole(projectId);
		} catch (BusinessException e) {
			logger.error("获取项目信息失败，projectId=" + projectId,e);
		}
		User user = AppContext.getCurrentUser();
		// All three conditions must hold: a project role, the user's new-task right, and a project
		// not marked finished.
		if (hasCreate && TaskUtils.isHaveNewTask(user) && !"true".equals(isEnd)) {
			templete.addBottomButton(ResourceUtil.getString("menu.taskmanage.new"),  
					MessageFormat.format(NEW_ICO_FORMAT, getId(), String.valueOf(projectId), String.valueOf(currentPhaseId) ,phaseBegintime ,phaseEndtime), null, "sectionNewIco");
		}
		String ctx = AppContext.getRawRequest().getContextPath();
		StringBuilder url = new StringBuilder();
		url.append(ctx);
		url.append("/taskmanage/taskinfo.do?method=projectTaskList&projectId=").append(projectId);
		// The context path prefix and csrfSuffix are required because the link is followed from
		// JavaScript rather than resolved by the framework.
		url.append("&projectPhaseId=").append(phaseId).append(Functions.csrfSuffix());
		templete.addBottomButton(ResourceUtil.getString("common.more.label"),MessageFormat.format("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.redirectProjectSpace(''{0}'')",url.toString()));
	}

	@Override
	protected String getTaskCondition(Map<String, String> preference) {
		//栏目使用筛选条：重要/状态/风险/里程碑/逾期
		String task = preference.get("projectTask_value");
		if (StringUtils.isBlank(task)) {
			//未配置筛选条件时使用默认值
			task = "important=1,2,3&,state=1,2&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
		}else if(task.indexOf("overdue")==-1){
			//未包含逾期条件时补上
			task += "overdue=0,1&,";
		}
       return task ;
	}

	@Override
	public String getId() {
		return "projectTaskSection";
	}
}
