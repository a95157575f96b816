/*
 * Configures a portal task list restricted to one project and phase, and adds its bottom buttons.
 * initParams loads the project summary and phase, then writes the current phase, closed state and
 * date range back into the preference map. addBottomButtons later reads those same keys to build
 * the new-task button. Users with view permission on the project's tasks get every task in the
 * project; everyone else gets only their own. getTaskSourceCondition supplies a default filter
 * string when none is configured.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseTaskSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.manager.ProjectPhaseManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class ProjectTaskSection extends BaseTaskSection {
    private ProjectQueryManager projectQueryManager;

    private ProjectPhaseManager projectPhaseManager;

    private ProjectManager projectManager;

    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    public void setProjectPhaseManager(ProjectPhaseManager projectPhaseManager) {
        this.projectPhaseManager = projectPhaseManager;
    }

    @Override
    public String getDefaultName() {
        return ResourceUtil.getString("project.info.myProjectTasks");
    }

    @Override
    public boolean isAllowUsed() {
        /*板块是否可用将通过本函数实现。本函数是控制板块可以使用的总闸。在某些场合下，也许要控制整个板块在某种条件下不可用，请在此函数中判断。 */
        boolean auth = super.isAllowUsed();
        return auth;
    }

    @Override
    protected void initParams(Map<String, String> preference, Map<String, Object> params) {
        // ownerId holds the project id; a missing or unparsable value gives null here.
        Long projectId = ParamUtil.getLong(preference, "ownerId", null);
        Long currentPhaseId = null;
        Long phaseId = ParamUtil.getLong(preference, "sprint", (long) 1);
        ProjectSummaryBO project = null;
        String isEnd = null;
        try {
            project = projectQueryManager.selectProjectSummaryById(projectId);
            ProjectCompose projectCompose = projectManager.getProjectComposeByID(projectId, true);
            currentPhaseId = projectCompose.getProjectSummary().getPhaseId();
            // isEnd is "0" when the project state is closed and "1" otherwise. It stays null if
            // loading fails, and addBottomButtons treats null like "1".
            isEnd = projectCompose.getProjectSummary().getProjectState().equals(ProjectSummaryCAP.state_close) ? "0" : "1";
        } catch (BusinessException e) {
            logger.error("获取项目信息失败，projectId=" + projectId, e);
        }
        // These values go into the preference map rather than params, because addBottomButtons
        // reads them from there.
        preference.put("currentPhaseId", currentPhaseId == null ? null : currentPhaseId.toString());
        preference.put("isEnd", isEnd);
        // Phase id 1 (also the default) uses the whole project's begin and end dates; any other id
        // loads that phase's own dates.
        if (1L == phaseId) {
            preference.put("phaseBegintime", project == null ? null : project.getBeginDate());
            preference.put("phaseEndtime", project == null ? null : project.getEndDate());
        } else {
            try {
                ProjectPhase projectPhase = projectPhaseManager.getById(phaseId);
                preference.put("phaseBegintime", DateUtil.format(projectPhase.getPhaseBegintime()));
                preference.put("phaseEndtime", DateUtil.format(projectPhase.getPhaseClosetime()));
            } catch (BusinessException e) {
                logger.error("获取项目阶段信息失败，projectId=" + projectId, e);
            }
        }
        // notFinish becomes "true" only when the project summary loaded and its isFinish flag
        // equals 1; otherwise it is "false".
        if (project != null && project.getIsFinish() == 1) {
            preference.put("notFinish", "true");
        } else {
            preference.put("notFinish", "false");
        }
        // 是否域内的项目督导
        Long userId = AppContext.currentUserId();
        // The View key decides scope. With it, the list type is ProjectAll; without it, the list
        // is ProjectMember filtered by the current user id.
        List<Integer> taskList = TaskPurviewUtil.getProjectPurviewInTask(projectQueryManager, projectId, userId);
        if (taskList.contains(TaskPurviewEnums.View.key())) {
            // 查所有的任务
            params.put("listType", TaskConstants.ListType.ProjectAll.name());
        } else {
            // 查询自己分配的任务
            params.put("userId", AppContext.currentUserId());
            params.put("listType", TaskConstants.ListType.ProjectMember.name());
        }
        params.put("projectId", projectId);
        params.put("projectPhaseId", phaseId);
        params.put("source", "portal");
    }

    /**
     * Doubled single quotes come out as literal quotes, so each argument reaches newTaskInfo as a
     * quoted JavaScript string.
     */
    final String NEW_ICO_FORMAT = "javascript:newTaskInfo(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'')";

    @Override
    protected void addBottomButtons(BaseSectionTemplete templete, Map<String, String> preference) {
        String projectId = preference.get("ownerId");
        String currentPhaseId = preference.get("currentPhaseId");
        String phaseId = preference.get("sprint");
        String phaseBegintime = preference.get("phaseBegintime");
        String phaseEndtime = preference.get("phaseEndtime");
        String isEnd = preference.get("isEnd");
        // ownerId must be a numeric string here, because Long.valueOf throws on null or
        // non-numeric text.
        List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, Long.valueOf(projectId), AppContext.currentUserId());
        User user = AppContext.getCurrentUser();
        // The new-task button needs three things: the project New permission, the user's menu
        // right to create tasks, and a project that is not closed (isEnd is not "0").
        if (roleList.contains(ProjectPurviewEnums.New.key()) && MenuPurviewUtil.isHaveNewTask(user) && !"0".equals(isEnd)) {
            templete.addBottomButton(ResourceUtil.getString("menu.taskmanage.new"),
                    MessageFormat.format(NEW_ICO_FORMAT, getId(), projectId, currentPhaseId, phaseBegintime, phaseEndtime), null, "sectionNewIco");
        }
        // 查看更多链接
        String ctx = AppContext.getRawRequest().getContextPath();
        StringBuilder url = new StringBuilder();
        url.append(ctx);
        url.append("/taskmanage/taskinfo.do?method=projectTaskList&from=section&pageType=task&projectId=").append(projectId);
        url.append("&projectPhaseId=").append(phaseId);
        templete.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", url.toString()));
    }

    @Override
    protected String getTaskSourceCondition(Map<String, String> preference) {
        String task = preference.get("projectTask_value");
        // With no configured condition, the default selects all importance, state, risk, milestone
        // and overdue values. Entries use the "key=values&," form.
        if (StringUtil.checkNull(task)) {
            task = "important=1,2,3&,state=1,2,3&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
        } else if (task.indexOf("overdue") == -1) {
            task += "overdue=0,1&,";
        }
        return task;
    }

    @Override
    public String getId() {
        return "projectTaskSection";
    }
}
