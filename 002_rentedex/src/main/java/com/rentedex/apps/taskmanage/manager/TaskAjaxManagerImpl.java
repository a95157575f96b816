/*
 * Serves the browser-side task pages: each public method takes request parameters or ID strings,
 * reads the current user or account from AppContext, delegates lookups and writes to the injected
 * task, feedback, project, comment, log, customize and config collaborators, and turns the results
 * into maps, FlipInfo pages, JSON strings or HTML fragments. The main shared pattern is permission
 * merging: a TaskAuthVO is built from the user's own roles, then parent-task roles, then project
 * roles, and merging stops once hasAllAuth is reached. Detail, comment, feedback and log endpoints
 * first call validateTaskAndVO and turn the RuntimeException it throws into a success=false map
 * with a message. The instance keeps no per-request state; every collaborator comes in through a
 * setter and must be set before the methods that use it run.
 */
package com.rentedex.apps.taskmanage.manager;

import com.google.common.collect.Lists;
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
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskAuditType;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskListType;
import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.OtherPeopleTaskBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskCommentVO;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.apps.taskmanage.vo.TaskLogVO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBindAuthBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cglib.CglibCopier;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.customize.CtpCustomize;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.dao.TaskStatisticsDao;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskUserRoles;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import java.text.ParseException;
import java.util.Iterator;
import javax.servlet.jsp.PageContext;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.LogFactory;

/**
 * Each call reads the user and account from AppContext rather than from fields, so the only fields
 * are the collaborators set through the setters and a static logger.
 */
public class TaskAjaxManagerImpl implements TaskAjaxManager {

	/**
	 * Many methods catch, log here and return a failure flag or null instead of rethrowing, so
	 * this log is often the only trace of a failed conversion or lookup.
	 */
	private final static Log logger = CtpLogFactory
			.getLog(TaskAjaxManagerImpl.class);
	/**
	 * The collaborators from here through edocApi are filled by the setters that follow; each must
	 * be set before any method that uses it is called.
	 */
	private TaskInfoDao taskInfoDao;
	private TaskDao taskDao;
	private TaskInfoManager taskInfoManager;
	private TaskFeedbackManager taskFeedbackManager;
	private ProjectApi projectApi;
	private TaskManager taskManager;
	private TaskAuthManager taskAuthManager;
	private TaskRoleManager taskRoleManager;
	private CustomizeManager customizeManager;
	private ConfigManager configManager;
	private UserMessageManager userMessageManager;
	private AttachmentManager attachmentManager;
	private PlanApi planApi;
	private FormApi4Cap3 formApi4Cap3;
	private FormApi4Cap4 formApi4Cap4;
	private MeetingApi meetingApi;
	private CollaborationApi collaborationApi;
	private AffairManager affairManager;
	private TaskCommentManager taskCommentManager;
	private TaskLogManager taskLogManager;
	/**
	 * Used by the second edoc branch of getSourceLabelHtml; the first edoc branch gets its own
	 * EdocApi bean from AppContext instead.
	 */
	private EdocApi edocApi;

	/**
	 * The setters below only store the collaborator reference and do no checks.
	 */
	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}

	public void setTaskCommentManager(TaskCommentManager taskCommentManager) {
		this.taskCommentManager = taskCommentManager;
	}

	public void setPlanApi(PlanApi planApi) {
		this.planApi = planApi;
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

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}

	public void setTaskDao(TaskDao taskDao) {
		this.taskDao = taskDao;
	}

	public void setTaskRoleManager(TaskRoleManager taskRoleManager) {
		this.taskRoleManager = taskRoleManager;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	public void setTaskAuthManager(TaskAuthManager taskAuthManager) {
		this.taskAuthManager = taskAuthManager;
	}

	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

	/**
	 * Returns true when at least one child task exists under any of the comma-separated parent
	 * IDs. A single DAO count covers all parsed ids, so "3,7" with children only under 7 still
	 * gives true.
	 */
	@Override
	public boolean checkIfChildExist(String taskIds) throws BusinessException {
		boolean bool = false;
		int count = 0;
		// An empty string is treated like null: the DAO is not called and the result is false.
		if (taskIds != null && taskIds.length() > 0) {
			List<Long> idList = CommonTools.parseStr2Ids(taskIds);
			count = taskInfoDao.selectChildTaskCount(idList);
			if (count > 0) {
				bool = true;
			} else {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	@Override
	public boolean deleteTask(String taskIds) throws BusinessException {
		// Blank input returns false without calling the manager; permission and cascade handling
		// for the delete live in taskInfoManager, which receives the session user.
		if (StringUtils.isNotBlank(taskIds)) {
			return taskInfoManager.deleteTask(taskIds, AppContext.getCurrentUser());
		}
		return false;
	}

	/**
	 * Reports whether any child of the given parents would fall outside a proposed parent time
	 * window. Example: a child whose planned start is one hour before startTime, or whose planned
	 * end is one hour after endTime, makes the result true.
	 */
	@Override
	public boolean checkChildTaskTime(String startTime, String endTime,
			String taskIds) throws BusinessException {
		boolean bool = false;
		// Blank taskIds skips the lookup and returns false.
		if (StringUtils.isNotBlank(taskIds)) {
			List<Long> idList = CommonTools.parseStr2Ids(taskIds);
			List<TaskInfo> childTasks = taskInfoDao.selectChildTaskInfoList(idList);
			if (CollectionUtils.isNotEmpty(childTasks)) {
				for (TaskInfo childTask : childTasks) {
					// The start bound is tested first; the first child outside either bound ends
					// the loop, so later children are not examined. Both time strings must be in a
					// format Datetimes.parse accepts.
					if (childTask.getPlannedStartTime().compareTo(Datetimes.parse(startTime)) < 0) {
						bool = true;
						break;
					} else if (childTask.getPlannedEndTime().compareTo(Datetimes.parse(endTime)) > 0) {
						bool = true;
						break;
					}
				}
			}
		}
		return bool;
	}

	@Override
	public String taskInfoDetailed(String taskId) throws BusinessException {
		String jsonStr = null;
		if (StringUtils.isNotBlank(taskId)) {
			TaskInfo taskInfo = taskManager.getTaskInfo(Long.parseLong(taskId));
			try {
				Map bo = new HashMap();
				bo = BeanUtils.describe(taskInfo);
				// Full-day tasks keep DateUtil's default date format; other tasks use yyyy-MM-dd
				// HH:mm. Either way these puts replace the raw values that describe() produced
				// under the same keys.
				if (taskInfo.isFullTime()) {// 全天
					bo.put("plannedStartTime",
							DateUtil.format(taskInfo.getPlannedStartTime()));
					bo.put("plannedEndTime", DateUtil.format(taskInfo.getPlannedEndTime()));
				} else {
					bo.put("plannedStartTime", DateUtil.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd HH:mm"));
					bo.put("plannedEndTime", DateUtil.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd HH:mm"));
				}
				// The fulltime flag is sent as the string "1" or "0" rather than a boolean.
				bo.put("fulltime", taskInfo.isFullTime() ? "1" : "0");
				// managerNames is the display text joined with the localized separator, while
				// managers holds only the member ids from TaskUtils.toMemberIds, so the two keys
				// carry the same people in two forms.
				bo.put("managerNames", Functions.showOrgEntities(taskInfo.getManagers(), "Member", ResourceUtil.getString("common.separator.label")));
				bo.put("managers", TaskUtils.toMemberIds(taskInfo.getManagers()));
				jsonStr = JSONUtil.toJSONString(bo);
			} catch (Exception e) {
				logger.error("返回数据出错！", e);
			}
		}
		return jsonStr;
	}

	@Override
	public boolean checkChildTaskWeightSum(String parentTaskId, String weight,
			String taskId) throws BusinessException {
		return taskInfoManager.checkChildTaskWeightSum(parentTaskId, weight, taskId);
	}

	@Override
	public String getOtherPeopleTaskCard(Map param) throws BusinessException {
		// One card is appended per member returned for the filter map; an empty or null result
		// gives an empty string, not null.
		List<OtherPeopleTaskBO> otherMember = this.taskInfoManager.findOtherPeopleTaskBO(param);
		StringBuilder html = new StringBuilder();
		if ( CollectionUtils.isNotEmpty(otherMember)) {
			for (OtherPeopleTaskBO otherPeopleTaskBO : otherMember) {
				html.append(getOtherPeopleTaskHtml(otherPeopleTaskBO));
			}
		}
		return html.toString();
	}

	/**
	 * Renders one member card: avatar, HTML-escaped name, the unfinished count from index 0 of
	 * getStatuCount, and the overdue count from index 1. The array must have at least two entries.
	 */
	private String getOtherPeopleTaskHtml(OtherPeopleTaskBO bo) {
		String peopleImg = MessageFormat.format("<div style=\"width:100%;text-align:center;\"><img class=\"pic\" src=\"{0}\"></div>",
			Functions.getAvatarImageUrl(bo.getMemberId()),bo.getMemberName());
		String peopleName = MessageFormat.format("<div class=\"name\" style=\"text-overflow:ellipsis;white-space:nowrap;width:180px;overflow:hidden;display:inline-block;\">{0}</div>",
			StringEscapeUtils.escapeHtml(bo.getMemberName()));
		StringBuilder html = new StringBuilder();
		// The member id becomes the element id. It is turned into a string first because
		// MessageFormat would format a Long with locale grouping, for example 1234567 as
		// "1,234,567".
		html.append(MessageFormat.format("<li class=\"cardHoverAnimate\" id=\"{0}\">",bo.getMemberId().toString()));
		html.append(peopleImg);
		html.append(peopleName);
		html.append("<div class=\"taskNumArea\">");
		html.append("<span class=\"font_size14\">").append(ResourceUtil.getString("taskmanage.status.unfinished")).append("</span>");
		// A blank unfinished count is shown as 0, so this part of the card is always present.
		if (StringUtils.isNotBlank(bo.getStatuCount()[0])) {
		html.append("<span class=\"unfinished_num\">").append(bo.getStatuCount()[0]).append("</span>");
		} else {
			html.append("<span class=\"unfinished_num\">").append(0).append("</span>");
		}
		// The overdue label and number are added only when index 1 is non-blank; otherwise the
		// card shows no overdue section at all.
		if (StringUtils.isNotBlank(bo.getStatuCount()[1])) {
			html.append("<span class=\"font_size14\">").append(ResourceUtil.getString("taskmanage.overdue.yes")).append("</span>")
				.append("<span class=\"overdue_num\">").append(bo.getStatuCount()[1]).append("</span>");
		}
		html.append("</div>");
		html.append("</li>");
		return html.toString();
	}

	@Override
	public Map<String, Object> checkTaskProject(Map<String, Object> param) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		boolean canModify = true;// 默认修改任务的所属项目，false： 不能修改项目 ，true ： 允许修改项目
		boolean giveTips = false;// 默认不给提示。true：修改项目，且任务有子任务，提示用户，但允许继续改项目，；false: 不作处理
		// -1 stands for "not given" for both the parent id and the project id read below.
		Long emptyId = -1L;

		// The parameter key is read as "prantTaskId", so the caller must send that exact key.
		Long prantTaskId = ParamUtil.getLong(param, "prantTaskId", emptyId);
		Long currentTaskProjectId = ParamUtil.getLong(param, "projectId", emptyId);
		// 父任务和子任务的所属是否一致
		TaskInfo prantTaskInfo = null;
		// With no parent selected, the parent project rule is skipped and canModify stays true.
		if (!emptyId.equals(prantTaskId)) {
			try {
				prantTaskInfo = this.taskInfoDao.getById(prantTaskId);
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			// If the parent lookup failed or found nothing, prantTaskInfo is null and the task may
			// still change project.
			if (prantTaskInfo != null && !currentTaskProjectId.equals(prantTaskInfo.getProjectId())) {
				// 任务有父任务，任务所属项目和父任务所属项目不一致，不允许修改
				canModify = false;
			}
		}
		// 在修改任务的情况下：修改项目跟修改任务之间的联动。(1)判断是否有子任务(2)判断任务所属项目和父任务所属项目是否一致
		if (Strings.isNotEmpty(ParamUtil.getString(param, "taskId"))) {
			Long taskId = ParamUtil.getLong(param, "taskId", emptyId);
			TaskInfo taskInfo = null;
			/** 判断是否有子任务 */
			boolean hasChildTask = false;
			// If either lookup throws, the error is logged, taskInfo stays null and hasChildTask
			// stays false, so no warning is raised.
			try {
				taskInfo = this.taskInfoDao.getById(taskId);
				hasChildTask = this.checkIfChildExist(ParamUtil.getString(param, "taskId"));
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			/** 判断用户选择的父任务所属的项目和任务所属项目是否一致 */
			boolean projectIsSame = true;
			// This is the same parent-project comparison as above, so it produces the same
			// canModify outcome.
			if (!emptyId.equals(prantTaskId) && prantTaskInfo != null) {
				projectIsSame = currentTaskProjectId.equals(prantTaskInfo.getProjectId());
			}

			if (!projectIsSame) {
				canModify = false;
			}
			// 判断是否有子任务，且任务修改了项目，告诉用户
			if (taskInfo != null && taskInfo.getProjectId() != null) {
				/** 判断用户有没有修改项目 */
				boolean hasModifyProject = taskInfo.getProjectId().equals(currentTaskProjectId);
				if (!hasModifyProject && hasChildTask) { // 用户改了项目 并且有子任务
					giveTips = true;
				}
			}
		}
		resultMap.put("canModify", canModify);
		resultMap.put("giveTips", giveTips);
		return resultMap;
	}

	@Override
	public boolean checkProjectRole(Long projectId) throws BusinessException {
		return this.taskInfoManager.checkProjectRole(projectId);
	}

	@Override
	public FlipInfo findParentTasks(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		return taskManager.findParentTasks(fi, params);
	}

	@Override
	public List<TaskInfoVO> findChildTask(String parentTaskId)
			throws BusinessException {
		// The current user's id is passed so the manager can filter children by what that user may
		// see.
		return taskManager.findChildTask(parentTaskId,AppContext.currentUserId());
	}

	@Override
	public FlipInfo findRootTask(FlipInfo fi, Map<String, Object> params)
			throws BusinessException {
		// Root tasks are looked up for the session user, not for any user id in params.
		return taskManager.findRootTask(fi, params, AppContext.currentUserId());
	}
	
	@Override
	public FlipInfo findTasksByPlan(FlipInfo fi, Map<String, Object> params) {
		// userId is taken from the session and overwrites any caller value before the query runs.
		params.put("userId", AppContext.currentUserId());
		fi = taskManager.findTasksByPlan(fi, params);
		// Replaces the page's TaskInfo entities with flat maps for the grid. The paging counters
		// stay as the manager set them, and an empty page is returned unchanged.
		if (CollectionUtils.isNotEmpty(fi.getData())) {
			List<TaskInfo> list = (List<TaskInfo>) fi.getData();
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			for (TaskInfo taskInfo : list) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("id", taskInfo.getId());
				m.put("subject", taskInfo.getSubject());
				// Weight is rendered through TaskUtils.getWeighStr rather than sent as the raw
				// number.
				m.put("weight", TaskUtils.getWeighStr(taskInfo.getWeight()));
				m.put("status", taskInfo.getStatus());
				m.put("finishRate", taskInfo.getFinishRate());
				m.put("plannedStartTime", taskInfo.getPlannedStartTime());
				m.put("plannedEndTime", taskInfo.getPlannedEndTime());
				// managerNames is display text, while managers, participators and inspectors are
				// passed through as stored.
				m.put("managerNames", Functions.showOrgEntities(taskInfo.getManagers(), "Member", ResourceUtil.getString("common.separator.label")));
				m.put("managers", taskInfo.getManagers());
				m.put("participators", taskInfo.getParticipators());
				m.put("inspectors", taskInfo.getInspectors());
				m.put("createUser", taskInfo.getCreateUser());
				m.put("importantLevel", taskInfo.getImportantLevel());
				m.put("milestone", taskInfo.getMilestone());
				m.put("riskLevel", taskInfo.getRiskLevel());
				m.put("has_attachments", taskInfo.isHasAttachments());
				datas.add(m);
			}
			fi.setData(datas);
		}
		return fi;
	}

	@Override
	public List<Map<String, Object>> findAllTaskRole() {
		return this.taskAuthManager.findAllTaskRole();
	}

	@Override
	public FlipInfo getAccountTaskList(FlipInfo fi, Map<String, Object> params)
			throws BusinessException {
		// The account is always taken from the session; put replaces any accountId the client
		// sent.
		params.put("accountId", AppContext.currentAccountId());
		return taskManager.findAccountTasks(fi, params);
	}

	@Override
	public Map<String, Object> updateTaskById(Map<String, Object> params) throws BusinessException {
		// The session User is put under "user", replacing any caller value, so the manager always
		// acts for the logged-in user.
		params.put("user", AppContext.getCurrentUser());
		return taskManager.updateTaskById(params);
	}

	@Override
	public FlipInfo findTaskRoles(FlipInfo fi, Map<String, Object> roleInfo)
			throws BusinessException {
		return this.taskRoleManager.findTaskRoles(fi, roleInfo);
	}

	@Override
	public Map<String, Object> saveHasten(List<String> selectUserIds,
			String message, String taskId) throws BusinessException {
		// An empty or null recipient list returns a failure map with a localized message and does
		// not call the manager.
		if (CollectionUtils.isNotEmpty(selectUserIds)) {
			List<Long> userIds = new ArrayList<Long>(selectUserIds.size());
			for(String string: selectUserIds){
				// Each id must be numeric; Long.parseLong throws NumberFormatException otherwise,
				// and so does a non-numeric taskId.
				userIds.add(Long.parseLong(string));
			}
			// A null message is sent as an empty string, and the channel is fixed to "pc".
			return this.taskRoleManager.saveHasten(userIds, ((message==null)?"":message), Long.parseLong(taskId), AppContext.currentUserId(), "pc");
		} else {
			Map<String, Object> ret = new HashMap<String, Object>();
			ret.put("success", false);
			ret.put("msg", ResourceUtil.getString("taskmanage.error.nomember"));
			return ret;
		}
	}

	@Override
	public FlipInfo findTaskBySourceId(FlipInfo flipInfo, String SourceId)
			throws BusinessException {
		// Each TaskInfoBO is flattened to string properties plus a managerNames display string.
		// The whole result replaces the page data.
		List<TaskInfoBO> bos = this.taskManager.findTaskBySourceId(flipInfo,Long.parseLong(SourceId));
		List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		if(CollectionUtils.isNotEmpty(bos)){
			for (TaskInfoBO bo : bos) {
				Map<String, String> m= new HashMap<String, String>();
				try {
					// If describe throws, m stays the empty map created above and is still added,
					// so the row count still matches the number of BOs.
					m = BeanUtils.describe(bo);
					m.put("managerNames", Functions.showOrgEntities(bo.getManagers(), "Member", ResourceUtil.getString("common.separator.label")));
				} catch (Exception e) {
					logger.error("",e);
				}
				data.add(m);
			}
		}
		flipInfo.setData(data);
		return flipInfo;
	}

	@Override
	public boolean isDisplayPrompt() throws BusinessException {
		TaskStatisticsPrompt prompt = this.taskManager.getTaskStatisticsPromptByUserId(AppContext.currentUserId());
		boolean isDisplay = true;
		if (prompt!=null) {
			isDisplay = false;
		}
		return isDisplay;
	}

	@Override
	public void saveTaskStatisticsPrompt() throws BusinessException {
		// Each call inserts a new record with a fresh id. isDisplayPrompt only checks whether one
		// exists, so saving more than once does not change its answer.
		TaskStatisticsPrompt prompt = new TaskStatisticsPrompt();
		prompt.setIdIfNew();
		prompt.setUserId(AppContext.currentUserId());
		prompt.setCreateDate(new Date());
		this.taskManager.saveTaskStatisticsPrompt(prompt);
	}
	
	@Override
	public Map<String, Object> validateViewTaskInfo(Long taskId)
			throws BusinessException {
		long currentUserId = AppContext.currentUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		TaskInfo taskInfo = taskManager.getTaskInfo(taskId);
		if (taskInfo == null) {
			map.put("exist", false);
			map.put("msg", ResourceUtil.getString("taskmanage.task_deleted"));
			return map;
		} else {
			map.put("exist", true);
		}
		//判断权限
		boolean view = taskManager.getTaskAuth(currentUserId, taskInfo).canView();
		// view is computed from the user's merged task permissions; when it is false a localized
		// message is added, but tree is still filled in.
		map.put("view", view);
		if (!view) {
			map.put("msg",  ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
		}
		// A logicalDepth above 1 counts as part of a tree without a child query; otherwise
		// hasChildTaskInfo decides, so a task with no parent shows the tree only if it has
		// children.
		if (taskInfo.getLogicalDepth()>1) {
			map.put("tree", true);
		} else if (taskManager.hasChildTaskInfo(taskInfo)) {
			map.put("tree", true);
		} else {
			map.put("tree", false);
		}
		return map;
	}
	@Override
	public Map<String, Object> validateDeleteTaskInfo(Long taskId)
			throws BusinessException {
		long currentUserId = AppContext.currentUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		TaskInfo taskInfo = taskManager.getTaskInfo(taskId);
		if (taskInfo == null) {
			map.put("exist", false);
			return map;
		} else {
			map.put("exist", true);
		}
		//判断权限
		map.put("delete", taskManager.getTaskAuth(currentUserId, taskInfo).canDelete());
		map.put("child",taskManager.hasChildTaskInfo(taskInfo));
		return map;
	}
	
	@Override
	public Map<String, Object> validateTaskTabs(Map<String, Object> map)
			throws BusinessException {
		long userId = AppContext.currentUserId();
		User user = AppContext.getCurrentUser();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(TaskConstants.TaskListType.TellMe.name(), taskManager.countTaskInfoByStatusAndListype(map, TaskConstants.TaskListType.TellMe, TaskStatusCondition.all, userId)>0);
		params.put(TaskConstants.TaskListType.Sent.name(), taskManager.countTaskInfoByStatusAndListype(map, TaskConstants.TaskListType.Sent, TaskStatusCondition.all, userId)>0);
		params.put(TaskConstants.TaskListType.Manage.name(), TaskUtils.canViewOterTaskTab(user));
		// auditor is put into the caller's map only after the TellMe and Sent counts, so it
		// filters only the TaskAudit count; the caller's map is left changed.
		map.put("auditor", userId);
		params.put(TaskConstants.TaskListType.TaskAudit.name(), taskManager.countTaskInfoByStatusAndListype(map, TaskConstants.TaskListType.TaskAudit, TaskStatusCondition.all, userId)>0);
		return params;
	}
	
	@Override
	public Map<String, Integer> getTaskInfoStatusStatisticByListype(Map<String, Object> params) throws BusinessException {
		Map<String, Integer> map = new HashMap<String, Integer>();
		TaskListType listType = TaskListType.valueOf(ParamUtil.getString(params, "listType"));
		/**项目任务*/
		if(TaskListType.ProjectTask.equals(listType)){
			Long projectId = MapUtils.getLong(params, "projectId");
			// For project lists, the user's project permission object goes into params so the
			// count query can apply it.
			TaskAuthVO projectTaskAuthVO = taskManager.getProjectTaskAuthVO(projectId, AppContext.currentUserId());
			// projectId is written back as the Long that MapUtils converted, so later code sees a
			// Long even if the client sent a string.
			params.put("projectId", projectId);
			params.put("projectTaskAuthVO", projectTaskAuthVO);
			for(TaskStatusCondition status:TaskStatusCondition.values()){
				map.put(status.name(), taskManager.countTaskInfoByStatusAndListype(params, TaskListType.ProjectTask, status, AppContext.currentUserId()));
			}
		/**系统日历 > 会议*/
		}else if(TaskListType.MeetingTask.equals(listType)){
			Long meetingId = MapUtils.getLong(params, "meetingId");
			params.put("meetingId", meetingId);
			for(TaskStatusCondition status:TaskStatusCondition.values()){
				map.put(status.name(), taskManager.countTaskInfoByStatusAndListype(params, listType, status, AppContext.currentUserId()));
			}
		}else if(TaskListType.Manage.equals(listType)){
			// Manage counts belong to the chosen member, not the session user; getLongValue yields
			// 0 when memberId is missing.
			long userId = MapUtils.getLongValue(params, "memberId");
			for(TaskStatusCondition status:TaskStatusCondition.values()){
				map.put(status.name(), taskManager.countTaskInfoByStatusAndListype(params, TaskConstants.TaskListType.Manage, status, userId));
			}
		}else{
			for(TaskStatusCondition status:TaskStatusCondition.values()){
				map.put(status.name(), taskManager.countTaskInfoByStatusAndListype(params, listType, status, AppContext.currentUserId()));
			}
		}
		return map;
	}
	
	@Override
	public List<TaskInfoVO> findTaskInfoStatusListByListype(
			Map<String, Object> params) throws BusinessException {
		List<TaskInfoVO> taskInfoVOList = new ArrayList<TaskInfoVO>();
		long currentUserId = AppContext.currentUserId();
		// The numeric status parameter is mapped through TaskStatusCondition.findByKey.
		TaskStatusCondition status = TaskStatusCondition.findByKey(ParamUtil.getInt(params, "status"));
		int page = ParamUtil.getInt(params, "page");
		int size = ParamUtil.getInt(params, "size");
		FlipInfo fi = new FlipInfo(page, size);
		// Totals are not computed, so the page has data but no count.
		fi.setNeedTotal(false);
		// fi shares the same params map, so the puts that follow in each branch
		// (projectTaskAuthVO, projectId, userId) reach the query even though they come after this
		// line.
		fi.setParams(params);
		
		TaskListType listType = TaskListType.valueOf(ParamUtil.getString(params, "listType"));
		/**项目任务*/
		if(TaskListType.ProjectTask.equals(listType)){
			Long projectId = MapUtils.getLong(params, "projectId");
			TaskAuthVO projectTaskAuthVO = taskManager.getProjectTaskAuthVO(projectId, currentUserId);
			params.put("projectTaskAuthVO", projectTaskAuthVO);
			params.put("projectId", projectId);
			params.put("userId", currentUserId);
			List<TaskInfo> taskInfoList = taskManager.findTaskInfoStatusListByListype(fi, status, TaskConstants.TaskListType.ProjectTask).getData();
			if (CollectionUtils.isNotEmpty(taskInfoList)) {
				// When the project permission alone grants view and every permission, each task
				// gets that project permission directly with no per-task lookups; otherwise
				// convertProjectTaskPoToVo merges own and parent-task roles for each task.
				if (projectTaskAuthVO.canView()) {
					if (projectTaskAuthVO.hasAllAuth()) {
						for(TaskInfo taskInfo: taskInfoList){
							TaskInfoVO taskInfoVO = new TaskInfoVO();
							TaskUtils.covertTaskPO2VO(taskInfo, taskInfoVO);
							TaskUtils.processTaskSourceAndAudit(taskInfo, projectTaskAuthVO);
							taskInfoVO.setAuth(projectTaskAuthVO);//注意，这条语句必须放在processTaskSourceAndAudit方法后面
							taskInfoVOList.add(taskInfoVO);
						}
					} else {
						taskInfoVOList = this.convertProjectTaskPoToVo(taskInfoList, projectTaskAuthVO, currentUserId);
					}
				}else{
					taskInfoVOList = this.convertProjectTaskPoToVo(taskInfoList, projectTaskAuthVO, currentUserId);
				}
			}
		/**系统日历 > 会议*/
		}else if(TaskListType.MeetingTask.equals(listType)){
			Long meetingId = MapUtils.getLong(params, "meetingId");
			params.put("meetingId", meetingId);
			params.put("userId", currentUserId);
			List<TaskInfo> taskInfoList = taskManager.findTaskInfoStatusListByListype(fi, status, TaskConstants.TaskListType.MeetingTask).getData();
			// The meeting list and the general list share the same conversion, which merges own,
			// parent-task and project roles.
			covertPOs2VOs(taskInfoVOList, currentUserId, taskInfoList);
		}else{
			if(TaskListType.Manage.equals(listType)){
				// For Manage, the query runs for the chosen member, while covertPOs2VOs still
				// computes permissions for the session user.
				params.put("userId", ParamUtil.getLong(params, "memberId"));
			}else{
				params.put("userId", currentUserId);
			}
			List<TaskInfo> taskInfoList = taskManager.findTaskInfoStatusListByListype(fi, status, listType).getData();
			covertPOs2VOs(taskInfoVOList, currentUserId, taskInfoList);
		}
		return taskInfoVOList;
	}

	private void covertPOs2VOs(List<TaskInfoVO> taskInfoVOList,
			long currentUserId, List<TaskInfo> taskInfoList)
			throws BusinessException {
		if (CollectionUtils.isNotEmpty(taskInfoList)) {
			Set<Long> parentTaskIds = new HashSet<Long>();
			Set<Long> projectIds = new HashSet<Long>();
			for(TaskInfo taskInfo: taskInfoList){
				parentTaskIds.addAll(TaskUtils.getParentTaskIds(taskInfo));
				if (TaskUtils.isProjectTask(taskInfo)) {
					projectIds.add(taskInfo.getProjectId());
				}
			}
			// An empty map is the default so that a page with no subtasks makes no parent-role
			// query.
			Map<Long, List<Integer>> parentTaskroletypesMap = Collections.emptyMap();
			if (CollectionUtils.isNotEmpty(parentTaskIds)) {
				parentTaskroletypesMap = taskDao.findTaskRoleTypes(new ArrayList<Long>(parentTaskIds), currentUserId);
			}
			
			// The project role query runs even when no task belongs to a project; each entry holds
			// "roletypes" and "projectName".
			Map<Long, Map<String, Object>> projectTaskRoletypeMap = taskManager.findProjectRoleType(new ArrayList<Long>(projectIds), currentUserId);
			
			for(TaskInfo taskInfo: taskInfoList){
				TaskInfoVO taskInfoVO = new TaskInfoVO();	
				TaskUtils.covertTaskPO2VO(taskInfo, taskInfoVO);
				
				// Starting from empty means only the roles merged below grant anything.
				TaskAuthVO taskAuthVO = TaskAuthVO.empty();
				taskAuthVO.mergeOfThis(taskManager.getTaskAuth(currentUserId, taskInfo));
				
				if (!taskAuthVO.hasAllAuth() && TaskUtils.hasParentTaskInfo(taskInfo)) {
					// The inner break stops at the first role that completes the permissions, and
					// the outer break stops scanning further parent tasks.
					for (Long parentTaskId: TaskUtils.getParentTaskIds(taskInfo)) {
						if (parentTaskroletypesMap.containsKey(parentTaskId)) {
							for (Integer roletype : parentTaskroletypesMap.get(parentTaskId)) {
								taskAuthVO.mergeOfThis(taskAuthManager.getParentTaskAuth(roletype));
								if (taskAuthVO.hasAllAuth()) break;//权限已经全部满足，不需要再合并
							}
							if (taskAuthVO.hasAllAuth()) break;
						}
					}
				}
				
				if(!taskAuthVO.hasAllAuth() && TaskUtils.isProjectTask(taskInfo)){
					if(projectTaskRoletypeMap.containsKey(taskInfo.getProjectId())){
						// The "roletypes" entry must be a List of Integer; each role type is
						// turned into a permission through taskAuthManager.getTaskAuth("project",
						// ...).
						List<Integer> projectRoletypes = (List<Integer>)projectTaskRoletypeMap.get(taskInfo.getProjectId()).get("roletypes");
						for (Integer projectRoletype: projectRoletypes) {
							taskAuthVO.mergeOfThis(taskAuthManager.getTaskAuth("project", projectRoletype));
							if (taskAuthVO.hasAllAuth()) break;
						}
					}
				}
				
				TaskUtils.processTaskSourceAndAudit(taskInfo, taskAuthVO);
				taskInfoVO.setAuth(taskAuthVO);//注意，这条语句必须放在processTaskSourceAndAudit方法后面
				
				if (TaskUtils.isProjectTask(taskInfo) && projectTaskRoletypeMap.containsKey(taskInfo.getProjectId())) {
					Map<String, Object> projectMap = projectTaskRoletypeMap.get(taskInfo.getProjectId());
					taskInfoVO.setProjectId(taskInfo.getProjectId());
					taskInfoVO.setProjectName(ParamUtil.getString(projectMap, "projectName"));
					// Project role types are joined with commas for the client; for example
					// roletypes [1, 3] become "1,3".
					String projectRoletypes = StringUtils.join((List) projectMap.get("roletypes"), ",");
					taskInfoVO.setProjectRoletypes(projectRoletypes);
				}
				
				taskInfoVOList.add(taskInfoVO);
			}
		}
	}

	@Override
	public Map<String, Object> getTaskMemberStatisticInProject(Map<String, Object> params) throws BusinessException {
		Long projectId =MapUtils.getLong(params, "projectId");
		
		TaskAuthVO projectTaskAuth = taskManager.getProjectTaskAuthVO(projectId, AppContext.currentUserId());
		if(!projectTaskAuth.canView()){
			Map<String, Object> error = new HashMap<String, Object>();
			error.put("total", 0);
			error.put("list", Collections.emptyList());
			return error;
		}
		
		List<Long> topMemberList = new ArrayList<Long>();
		topMemberList.addAll(projectApi.findProjectMemberTopList(projectId));
		List<Long> memberList = new ArrayList<Long>();	//去除置顶人员的最终人员
		List<ProjectMemberInfoBO> memberBOList = projectApi.findProjectMembers(projectId);
		
		if (CollectionUtils.isNotEmpty(memberBOList)) {
			// The four calls run in role order, so each role's members come together in memberList
			// in the same order as the listing.
			fillMemberBOList(topMemberList, memberList, memberBOList, ProjectRoleEnums.manager.getKey());
			fillMemberBOList(topMemberList, memberList, memberBOList, ProjectRoleEnums.member.getKey());
			fillMemberBOList(topMemberList, memberList, memberBOList, ProjectRoleEnums.assistant.getKey());
			fillMemberBOList(topMemberList, memberList, memberBOList, ProjectRoleEnums.charge.getKey());
		}
		
		List<Long> allMemberIds = new ArrayList<Long>();
		allMemberIds.addAll(topMemberList);
		allMemberIds.addAll(memberList);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The total is counted once; when it is zero the per-member query is skipped and every
		// member row gets count 0.
		int total = taskDao.countTask(params, projectId);
		if (total>0) {
			// All member counts come from one query over the pinned and unpinned ids.
			Map<Long, Integer> map  = taskDao.countTask(params, allMemberIds, projectId);
			
			//生成置顶成员列表，有统计条数
			for(Long topMemberId : topMemberList) {
				Map<String, Object> m = new HashMap<String, Object>();
				// The returned map must hold an entry for every id passed in, because the value is
				// unboxed into an int.
				int count = map.get(topMemberId);
				m.put("memberId", topMemberId);
				m.put("name", OrgHelper.getMember(topMemberId).getName());
				m.put("count", count);
				list.add(m);
			}
			
			//生成项目成员列表，有统计条数
			List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
			for(Long userId : memberList) {
				Map<String, Object> m = new HashMap<String, Object>();
				int count = map.get(userId);
				m.put("memberId", userId);
				m.put("name", OrgHelper.getMember(userId).getName());
				m.put("count", count);
				mList.add(m);
			}
			list.addAll(mList);
			
		} else {
			//生成成员列表，无统计条数
			for (Long memberId: allMemberIds) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("memberId", memberId);
				m.put("name", OrgHelper.getMember(memberId).getName());
				m.put("count", 0);
				list.add(m);
			}
		}
		
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", total);
		result.put("list", list);
		return result;
	}
	
	/**
	 * Adds members of one role type to memberList unless they are pinned. Example: for the manager
	 * type with A pinned and managers A and B, only B is added.
	 */
	private void fillMemberBOList(List<Long> topMemberList, List<Long> memberList, List<ProjectMemberInfoBO> memberBOList, final int memberType) {
		Collection<ProjectMemberInfoBO> managers = CollectionUtils.select(memberBOList, new Predicate() {
			public boolean evaluate(Object obj) {
				ProjectMemberInfoBO bo = (ProjectMemberInfoBO)obj;
				return bo.getMemberType() == memberType;
			}
		});
		for(ProjectMemberInfoBO memberBO: managers){
			if(!topMemberList.contains(memberBO.getMemberId())){
				memberList.add(memberBO.getMemberId());
			}
		}
	}

	@Override
	public List<TaskInfoVO> findTaskByMemberInProject(Map<String, Object> params) throws BusinessException {
		Long projectId = MapUtils.getLong(params, "projectId");
		TaskAuthVO projectTaskAuth = taskManager.getProjectTaskAuthVO(projectId, AppContext.currentUserId());
		if(!projectTaskAuth.canView()){
			return Collections.emptyList();
		}
		
		int size = MapUtils.getIntValue(params, "size");
		int page = MapUtils.getIntValue(params, "page");
		FlipInfo fi = new FlipInfo(page, size);
		fi.setNeedTotal(false);
		fi.setParams(params);
		fi = taskManager.findTasksByMemberInProject(fi, projectId, MapUtils.getLong(params, "memberId", -1l));
		List<TaskInfo> taskInfoList = (List<TaskInfo>) fi.getData();
		
		// Permissions start from the project permission checked above, then own and parent-task
		// roles are merged for each task.
		List<TaskInfoVO> taskInfoVOList = this.convertProjectTaskPoToVo(taskInfoList, projectTaskAuth, AppContext.currentUserId());
		return taskInfoVOList;
	}

	private List<TaskInfoVO> convertProjectTaskPoToVo(
			List<TaskInfo> taskInfoList, TaskAuthVO projectTaskAuth, long userId) {
		// For empty input the result is Collections.emptyList(), which cannot be added to.
		if(CollectionUtils.isEmpty(taskInfoList)) return Collections.emptyList();
		List<TaskInfoVO> taskInfoVOList = new ArrayList<TaskInfoVO>();
		
		Set<Long> parentTaskIds = new HashSet<Long>();
		for(TaskInfo taskInfo: taskInfoList){
			parentTaskIds.addAll(TaskUtils.getParentTaskIds(taskInfo));
		}
		Map<Long, List<Integer>> parentTaskroletypesMap = Collections.emptyMap();
		if (CollectionUtils.isNotEmpty(parentTaskIds)) {
			parentTaskroletypesMap =taskDao.findTaskRoleTypes(new ArrayList<Long>(parentTaskIds), userId);
		}
		
		for(TaskInfo taskInfo: taskInfoList){
			TaskInfoVO taskInfoVO = new TaskInfoVO();
			TaskUtils.covertTaskPO2VO(taskInfo, taskInfoVO);
			
			TaskAuthVO taskAuthVO = new TaskAuthVO(true, false, false, false, false, false);
			taskAuthVO.mergeOfThis(projectTaskAuth);
			// The own-permission lookup is skipped when the project permission already grants
			// everything.
			if (!taskAuthVO.hasAllAuth()) {
				taskAuthVO.mergeOfThis(taskManager.getTaskOwnAuthVO(userId, taskInfo));
			}
			if (!taskAuthVO.hasAllAuth() && TaskUtils.hasParentTaskInfo(taskInfo)) {
				for (Long parentTaskId: TaskUtils.getParentTaskIds(taskInfo)) {
					if (parentTaskroletypesMap.containsKey(parentTaskId)) {
						for (Integer roletype : parentTaskroletypesMap.get(parentTaskId)) {
							taskAuthVO.mergeOfThis(taskAuthManager.getParentTaskAuth(roletype));
							if (taskAuthVO.hasAllAuth()) break;//权限已经全部满足，不需要再合并
						}
						if (taskAuthVO.hasAllAuth()) break;
					}
				}
			}
			TaskUtils.processTaskSourceAndAudit(taskInfo, taskAuthVO);
			taskInfoVO.setAuth(taskAuthVO);//注意，这条语句必须放在processTaskSourceAndAudit方法后面
			
			taskInfoVOList.add(taskInfoVO);
		}
		return taskInfoVOList;
	}
	
	@Override
	public boolean saveProjectMemberTop(Map<String, Object> params)
			throws BusinessException {
		Map<String, Object> projectMember = new HashMap<String, Object>();
		projectMember.put("memberId", ParamUtil.getLong(params, "memberId"));
		projectMember.put("projectId", ParamUtil.getLong(params, "projectId"));
		projectMember.put("userId", AppContext.currentUserId());
		this.projectApi.createProjectMemberTop(projectMember);
		return true;
	}
	@Override
	public Map<String, Object> addTaskFeedBack(Map<String, Object> params) throws BusinessException {
		Map<String, Object> rs = new HashMap<String, Object>();
		if (MapUtils.isEmpty(params)) {
			rs.put("success", false);
			return rs;
		}
		
		Long taskId = MapUtils.getLong(params, "task_id");
		TaskInfo taskInfo = this.taskManager.getTaskInfo(taskId);
		if (taskInfo == null) {
			rs.put("success", false);
			return rs;
		}
		// The feedback permission comes from the same merged permission object used elsewhere for
		// this user and task.
		TaskAuthVO taskAuthVO = this.taskManager.getTaskAuth(AppContext.currentUserId(),taskInfo);
		if (!taskAuthVO.canFeedback()) {
			rs.put("success", false);
			return rs;
		}
		boolean success =  this.taskFeedbackManager.savaTaskFeedback(params,AppContext.getCurrentUser());
		rs.put("success", success);
		// needAudit is tested before the auditor comparison, so the comparison is reached only for
		// tasks that need audit.
		if (success && TaskUtils.needAudit(taskInfo) && taskInfo.getAuditor() != AppContext.currentUserId()) {
			rs.put("alert", true);
		} else {
			rs.put("alert", false);
		}
		return rs;
	}

	@Override
	public Map<String, Object> validateTaskInfo(Map<String, Object> params) throws BusinessException {
		String taskId = MapUtils.getString(params, "taskId");
		String starttime = MapUtils.getString(params, "starttime");
		String endtime = MapUtils.getString(params, "endtime");
		
		// A missing projectId becomes 0 through getLongValue.
		long projectId = MapUtils.getLongValue(params, "projectId");
		Long parentTaskId = MapUtils.getLong(params, "parentTaskId");
		
		Map<String, Object> map = new HashMap<String, Object>();
		TaskInfo parentTask = taskInfoManager.get(parentTaskId);
		if (parentTask != null) {
			// A blank start or end time skips that bound check.
			if (StringUtils.isNotBlank(starttime)) {
				Date sd = Datetimes.parse(starttime);
				if (sd.compareTo(parentTask.getPlannedStartTime()) < 0) {
					map.put("type", 1);
					map.put("msg", ResourceUtil.getString("taskmanage.alert.subtasks_time_set_range_superiors"));
					return map;
				}
			}
			if (StringUtils.isNotBlank(endtime)) {
				Date ed = Datetimes.parse(endtime);
				if (ed.compareTo(parentTask.getPlannedEndTime()) > 0) {
					map.put("type", 1);
					map.put("msg", ResourceUtil.getString("taskmanage.alert.subtasks_time_set_range_superiors"));
					return map;
				}
			}
			// Both parts are true whenever the ids differ, so any mismatch gives type 1. Example:
			// projectId 0 (not sent) against a parent in project -1 is rejected.
			if (ObjectUtils.notEqual(projectId, parentTask.getProjectId())
					&& projectId != parentTask.getProjectId()) {
				map.put("type", 1);
				map.put("msg", ResourceUtil.getString("taskmanage.task.not.same.js"));
				return map;
			}
			if (StringUtils.isNotBlank(taskId)) {
				TaskInfo taskInfo = taskInfoManager.get(Long.parseLong(taskId));
				// type 2 is a warning: the edited task's stored project differs from the submitted
				// one and it has children.
				if (taskInfo != null && taskInfo.getProjectId()!=projectId && checkIfChildExist(taskId) ) {
					map.put("type", 2);
					map.put("msg", ResourceUtil.getString("taskmanage.modify.task.in.project"));
					return map;
				}
			}
			map.put("type", 0);
		} else {
			// A missing parent is reported as type 1 with a "parent task does not exist" message.
			map.put("type", 1);
			map.put("msg", ResourceUtil.getString("taskmanage.msg.parenttasknotexist"));
		}
		
		return map;
	}

	@Override
	public String getTaskListOrderConf() throws BusinessException {
		// The order setting is stored per user under the customize key "task_list_order"; when
		// none exists the result is an empty string.
		CtpCustomize customize = customizeManager.getCustomizeInfo(AppContext.currentUserId(), "task_list_order");
		return customize==null?"":customize.getCvalue();
	}

	@Override
	public void saveTaskListOrderConf(String orderStr) throws BusinessException {
		CtpCustomize customize = customizeManager.getCustomizeInfo(AppContext.currentUserId(), "task_list_order");
		// With no saved setting a new record is created whose create and update dates are equal;
		// otherwise only the value of the existing record is replaced.
		if (customize == null) {
			CtpCustomize c = new CtpCustomize();
			c.setCkey("task_list_order");
			c.setIdIfNew();
			c.setUserId(AppContext.currentUserId());
			c.setCvalue(orderStr);
			c.setCreateDate(new Date());
			c.setUpdateDate(c.getCreateDate());
			customizeManager.saveCustomize(c);
		} else {
			customize.setCvalue(orderStr);
			customizeManager.updateCustomize(customize);
		}
	}
	
	@Override
	public void saveCustomViewType(String value) {
		// A blank value is ignored; otherwise the per-user "TASK_VIEW_TYPE" entry is inserted or
		// updated.
		if(StringUtils.isNotBlank(value)){
			customizeManager.saveOrUpdateCustomize(AppContext.currentUserId(), "TASK_VIEW_TYPE",  value);  
			
		}
	}

	@Override
	public Map<String, Object> findAuditSetting() {
		Map<String, Object> rtMap = new HashMap<String, Object>();
		// The client receives the audit switch under the same "task_audit" key that
		// saveAuditSetting writes.
		rtMap.put("task_audit", taskAuthManager.isAudit());
		return rtMap;
	}

	@Override
	public boolean saveAuditSetting(Map<String, Object> params) {
		String task_audit = ParamUtil.getString(params, "task_audit");
		ConfigItem config = configManager.getConfigItem("task_audit", "task_audit", AppContext.currentAccountId());
		if(config==null){
			configManager.addConfigItem("task_audit", "task_audit", task_audit, AppContext.currentAccountId());
		}else{
			config.setConfigValue(task_audit);
			configManager.updateConfigItem(config);
		}
		return true;
	}

	@Override
	public FlipInfo findTasks4AuditList(FlipInfo fi, Map<String, Object> params)
			throws BusinessException {
		fi.setParams(params);
		// auditor is forced to the session user in the shared params before the query.
		fi.getParams().put("auditor", AppContext.currentUserId());
		fi = taskManager.findTaskInfoStatusListByListype(fi, TaskStatusCondition.all , TaskConstants.TaskListType.TaskAudit);
		if (fi.getTotal()>0) {
			List<TaskInfo> datas = (List<TaskInfo>) fi.getData();
			List<Map<String, Object>> tasks = new ArrayList<Map<String,Object>>();
			List<Long> taskIds = new ArrayList<Long>(datas.size());
			for (TaskInfo taskInfo : datas) {
				Map<String, Object> task = new HashMap<String, Object>();
				tasks.add(task);
				task.put("id", taskInfo.getId());
				task.put("subject", taskInfo.getSubject());
				task.put("auditApplicant", OrgHelper.showMemberName(taskInfo.getAuditApplicant()));
				// Managers are joined with the list separator "、".
				task.put("managers", OrgHelper.showOrgEntities(taskInfo.getManagers(), "Member", "、"));
				// Full-day tasks show dates only; others include hours and minutes.
				if (taskInfo.isFullTime()) {
					task.put("plannedStartTime", Datetimes.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd"));
					task.put("plannedEndTime", Datetimes.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd"));
				} else {
					task.put("plannedStartTime", Datetimes.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd HH:mm"));
					task.put("plannedEndTime", Datetimes.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd HH:mm"));
				}
				// The stored audit type and status are used as ordinals of the enums, so value 1
				// reads TaskAuditType.values()[1]; null gives an empty text.
				task.put("auditType_text", taskInfo.getAuditType() == null?"":TaskAuditType.values()[taskInfo.getAuditType()].getText());
				task.put("auditType", taskInfo.getAuditType());
				task.put("auditStatus_text", taskInfo.getAuditStatus() == null?"":TaskAuditStatus.values()[taskInfo.getAuditStatus()].getText());
				task.put("auditStatus", taskInfo.getAuditStatus());
				task.put("auditApplyDate",  Datetimes.format(taskInfo.getAuditApplyDate(), "yyyy-MM-dd HH:mm"));
				taskIds.add(taskInfo.getId());
			}
			List<TaskInfoBody> taskBods = taskDao.findTaskBody(taskIds);
			Map<Long ,TaskInfoBody> taskBodys = new HashMap<Long, TaskInfoBody>(); 
			for(TaskInfoBody taskInfoBody:taskBods){
				taskBodys.put(taskInfoBody.getId(), taskInfoBody);
			}
			// Every listed task is expected to have a body row, because the body is read without a
			// null check; a null content becomes an empty string.
			for(Map<String, Object> task:tasks){
				Long id = (Long)task.get("id");
				TaskInfoBody body = taskBodys.get(id);
				task.put("content", body.getContent()!=null?body.getContent():"");
			}
			fi.setData(tasks);
		}
		return fi;
	}

	@Override
	public Map<String, Object> doAudit(Map<String, Object> params)
			throws BusinessException {
		Map<String, Object> rs = new HashMap<String, Object>();
		try {
			// The auditor is always the session user, whatever the client sent.
			params.put("auditor", AppContext.getCurrentUser().getId());
			this.taskManager.saveAudit(params);
			rs.put("success", true);
		} catch (RuntimeException e) {
			rs.put("success", false);
			rs.put("msg", e.getLocalizedMessage());
		}
		return rs;
	}

	@Override
	public Map<String, Object> doImport(Map<String, Object> params) throws BusinessException {
		return this.taskInfoManager.doImport(params);
	}

	@Override
	public Map<String, Object> getTaskDetail(Map<String, Object> params) throws BusinessException {
		// taskId defaults to -1 and isTree to true when absent.
		Long taskId = MapUtils.getLong(params, "taskId", -1l);
		boolean isTree = MapUtils.getBoolean(params, "isTree",true);
		Map<String, Object> result = new HashMap<String, Object>(); 
		boolean success = true;
		try {
			TaskInfo task = this.taskManager.getTaskInfo(taskId);
			// The task must exist and be viewable before the request-level security check runs;
			// both must pass.
			TaskAuthVO vo = this.validateTaskAndVO(task);
			// The empty branch is the pass case; a failed SecurityCheck throws the no-view
			// message, which the RuntimeException handler below returns.
			if(SecurityCheck.isLicit(AppContext.getRawRequest(),AppContext.getRawResponse(), ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId,null,null)){
			}else{
				throw new RuntimeException(ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
			}
			TaskInfoBody taskBody = this.taskInfoManager.getTaskInfoBodyByTaskId(taskId);  
			result.put("hasNewTaskAuth", TaskUtils.isHaveNewTask(AppContext.getCurrentUser()));
			result.put("task", task);
			result.put("taskAuth", vo);
			if (isTree) {
				// The tree is rooted at the task's root task id, so opening a subtask shows its
				// whole tree.
				List<Map<String, Object>> bos = this.taskManager.findTaskTree(AppContext.currentUserId(), String.valueOf(task.getRootTaskId()));
				result.put("taskTree", bos);	
			}
			Map<String, Object> taskDetail = new HashMap<String, Object>();
			// -1 means the task has no project; a project that can no longer be found simply adds
			// no projectName.
			if(task.getProjectId()!=-1l){
				ProjectBO project=this.projectApi.getProject(task.getProjectId());
				if(null!=project)taskDetail.put("projectName", project.getProjectName());
			}
			List<String> tableThead = new ArrayList<String>();
			List<String> tableTbody = new ArrayList<String>();
			// The weight column appears only for subtasks, detected by a non-blank parent subject.
			if(!StringUtils.isBlank(task.getParentTaskSubject())){
				tableThead.add(ResourceUtil.getString("taskmanage.weight"));
				tableTbody.add("<label class='text'>"+TaskUtils.getWeighStr(task.getWeight())+"</label>");
			}
			// tableThead and tableTbody are filled in pairs, so the header and cell at the same
			// index belong together; importance levels other than 2 and 3 add no column.
			if(task.getImportantLevel() == 2){
				tableThead.add("<span title='"+ResourceUtil.getString("taskmanage.detail.importantLevel.label")+"'>"+ResourceUtil.getString("taskmanage.detail.importantLevel.label")+"</span>");
				tableTbody.add("<em class='ico16 margin_r_2 important_16'></em><span title='"+ResourceUtil.getString("taskmanage.detail.important.label")+"'>"+ResourceUtil.getString("taskmanage.detail.important.label")+"</span>");
			}else if(task.getImportantLevel() == 3){
				tableThead.add("<span title='"+ResourceUtil.getString("taskmanage.detail.importantLevel.label")+"'>"+ResourceUtil.getString("taskmanage.detail.importantLevel.label")+"</span>");
				tableTbody.add("<em class='ico16 much_important_16'></em><span title='"+ResourceUtil.getString("taskmanage.detail.muchimportant.label")+"'>"+ResourceUtil.getString("taskmanage.detail.muchimportant.label")+"</span>");
			}
			if(task.getMilestone() == 1){
				tableThead.add("<span title='"+ResourceUtil.getString("taskmanage.milestone.label")+"'>"+ResourceUtil.getString("taskmanage.milestone.label")+"</span>");
				tableTbody.add("<em class='ico16 margin_r_2 milestone margin_b_2'></em><span title='"+ResourceUtil.getString("taskmanage.detail.yes.label")+"'>"+ResourceUtil.getString("taskmanage.detail.yes.label")+"</span>");
			}
			taskDetail.put("tableThead", tableThead);
			taskDetail.put("tableTbody", tableTbody);
			taskDetail.put("plan_start_time_y", DateUtil.format(task.getPlannedStartTime()));
			taskDetail.put("plan_end_time_y", DateUtil.format(task.getPlannedEndTime()));
			// Hour and minute parts are added only for tasks that are not full-day; the date parts
			// are always present.
			if (!task.isFullTime()) {
				taskDetail.put("plan_start_time_m", DateUtil.format(task.getPlannedStartTime(), "HH:mm"));
				taskDetail.put("plan_end_time_m", DateUtil.format(task.getPlannedEndTime(), "HH:mm"));
			}
			RemindTimeEnums rst = RemindTimeEnums.valueOf(task.getRemindStartTime());
			// A reminder equal to RemindTimeEnums.no adds no text key at all.
			if (! RemindTimeEnums.no.equals(rst)) {
				taskDetail.put("remindStartTimeText", ResourceUtil.getString("taskmanage.remind.before.start")+"："+rst.getText());
			}
			RemindTimeEnums ret = RemindTimeEnums.valueOf(task.getRemindEndTime());
			if (! RemindTimeEnums.no.equals(ret)) {
				taskDetail.put("remindEndTimeText", ResourceUtil.getString("taskmanage.remind.before.end")+"："+ret.getText());
			}
			// Actual times are shown only after the task has started. When both times are exactly
			// 00:00 the time parts are blanked, so only the dates show.
			if (task.getActualStartTime() != null) {
				taskDetail.put("actual_start_time_y", DateUtil.format(task.getActualStartTime()));			
				taskDetail.put("actual_end_time_y", DateUtil.format(task.getActualEndTime()));
				String ast = DateUtil.format(task.getActualStartTime(),"HH:mm");
				String aet = DateUtil.format(task.getActualEndTime(),"HH:mm");
				if("00:00".equals(aet) && "00:00".endsWith(ast)){
					taskDetail.put("actual_start_time_m","");
					taskDetail.put("actual_end_time_m", "");
				}else{
					taskDetail.put("actual_start_time_m", ast);
					taskDetail.put("actual_end_time_m", aet);
				}
			}
			
			//责任人指派
			List<Long> managerIds = CommonTools.parseStr2Ids(task.getManagers());
			List<String[]> managers = new ArrayList<String[]>();
			if(CollectionUtils.isNotEmpty(managerIds)){
				for (Long mid : managerIds) {
					managers.add(new String[]{OrgHelper.showMemberName(mid), OrgHelper.getAvatarImageUrl(mid),String.valueOf(mid)});
				}
			}
			taskDetail.put("managers", managers);
			//参与人指派
			List<Long> participatorIds = CommonTools.parseStr2Ids(task.getParticipators());
			List<String[]> participators = new ArrayList<String[]>();
			if(CollectionUtils.isNotEmpty(participatorIds)){
				for (Long pid : participatorIds) {
					participators.add(new String[]{OrgHelper.showMemberName(pid), OrgHelper.getAvatarImageUrl(pid),String.valueOf(pid)});
				}
			}
			taskDetail.put("participators", participators);
			//检查人指派
			List<Long> inspectorIds = CommonTools.parseStr2Ids(task.getInspectors());
			List<String[]> inspectors = new ArrayList<String[]>();
			if(CollectionUtils.isNotEmpty(inspectorIds)){
				for (Long iid : inspectorIds) {
					inspectors.add(new String[]{OrgHelper.showMemberName(iid), OrgHelper.getAvatarImageUrl(iid),String.valueOf(iid)});
				}
			}
			taskDetail.put("inspectors", inspectors);
			//审核人指派
			if(TaskUtils.needAudit(task)){
				taskDetail.put("auditor", new String []{OrgHelper.showMemberName(task.getAuditor()), OrgHelper.getAvatarImageUrl(task.getAuditor()),
					String.valueOf(task.getAuditor())});
			}else{
				taskDetail.put("auditor", "");
			}
			//创建人
			taskDetail.put("createUser", new String []{OrgHelper.showMemberName(task.getCreateUser()), OrgHelper.getAvatarImageUrl(task.getCreateUser()),
				String.valueOf(task.getCreateUser())});
			
			// parentTaskSubject is set only for a real parent; -1 means none.
			if(task.getParentTaskId() != null && !task.getParentTaskId().equals(-1l)) taskDetail.put("parentTaskSubject", task.getParentTaskSubject());
			
			taskDetail.put("createTime", Datetimes.format(task.getCreateTime(), "yyyy-MM-dd HH:mm"));
			Map<String, Object> hqlParams = new HashMap<String,Object>();
			// The task type is looked up by id within the task's own account, and its name is
			// localized; taskType is null when no type matches.
			hqlParams.put("ids", Lists.newArrayList(task.getTaskTypeId()));
			hqlParams.put("accountId", task.getAccountId());
			List<TaskTypeConfig> tcList=this.taskDao.findTaskTypeList(null, hqlParams);
			taskDetail.put("taskType",tcList==null||tcList.size()==0? null:ResourceUtil.getStringByParams(AppContext.getLocale(), tcList.get(0).getTypeName()));
			result.put("taskDetail", taskDetail);
			Map<String, Object> taskMain = new HashMap<String, Object>();
			taskMain.put("title", TaskUtils.getTaskName(task));
			// The body content is preferred, and the subject is the fallback; both are converted
			// with Functions.toHTMLWithoutSpace.
			if(StringUtils.isNotBlank(taskBody.getContent())){
				taskMain.put("taskContent", Functions.toHTMLWithoutSpace(taskBody.getContent()));
			}else{
				taskMain.put("taskContent", Functions.toHTMLWithoutSpace(task.getSubject()));
			}
			
			TaskStatus taskStatus = TaskStatus.findByKey(task.getStatus());
			taskMain.put("taskStatus", taskStatus.getText());
			String dateFormat = task.isFullTime()?"yyyy-MM-dd":"yyyy-MM-dd HH:mm";
			String rateProgressColor = "";
			boolean isOverTime = false;
			// Picks the progress bar color: canceled is gray, finished is green, and marching or
			// notstarted is red when the planned end has passed, else blue. Example: a notstarted
			// task whose planned end was an hour ago is red with isOverTime true; any other status
			// leaves the color empty.
			switch (taskStatus) {
				case canceled:
					rateProgressColor = "rateProgress_gray";
					break;
				case finished:
					rateProgressColor = "rateProgress_green";
					break;
				case marching:
				case notstarted:
					Date now = new Date();
					if (task.getPlannedEndTime().before(now)) {
						isOverTime = true;
						rateProgressColor = "rateProgress_red";
					} else {
						rateProgressColor = "rateProgress_blue";
					}
					break;
				default:
					break;
			}
			taskMain.put("plannedEndTime", DateUtil.format(task.getPlannedEndTime(), dateFormat));
			taskMain.put("isOverTime", isOverTime);
			taskMain.put("rateProgressColor", rateProgressColor);
			taskMain.put("hasNewTaskAuth", TaskUtils.isHaveNewTask(AppContext.getCurrentUser()));
			taskMain.put("taskfinishRate", TaskUtils.covertIntegerString(task.getFinishRate()));
			// A sourceId of -1 means the task has no source, and then the source label is also
			// empty.
			taskMain.put("hasSource", (task.getSourceId() != -1l));
			taskMain.put("sourceLabel", this.getSourceLabelHtml(task));
			//附件
			List<Attachment> attachments = attachmentManager.getByReference(taskId, taskId);
			List<Attachment> attachmentFile = new ArrayList<Attachment>();
			if(CollectionUtils.isNotEmpty(attachments)){
				for (Attachment att : attachments) {
					if(att.getType() == Constants.ATTACHMENT_TYPE.FILE.ordinal()){
						attachmentFile.add(att);
					}
				}
			}
			if (attachmentFile.size() > 0) {
				taskMain.put("attachmentFile", JSONUtil.toJSONString(attachmentFile));
			}
			List<Attachment> attachmentDoc = new ArrayList<Attachment>();
			if(CollectionUtils.isNotEmpty(attachments)){
				for (Attachment att : attachments) {
					if(att.getType() == Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()){
						attachmentDoc.add(att);
					}
				}
			}
			if (attachmentDoc.size() > 0) {
				taskMain.put("attachmentDoc", JSONUtil.toJSONString(attachmentDoc));
			}
			// currentUser is [id, avatar URL] for the comment box.
			taskMain.put("currentUser", new String[]{String.valueOf(AppContext.currentUserId()),OrgHelper.getAvatarImageUrl(AppContext.currentUserId())});
			result.put("taskMain", taskMain);
			// Only a successful build reaches this point, so access is granted and messages are
			// updated only for pages the user actually opened.
			AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.taskManage, String.valueOf(taskId), AppContext.currentUserId());
			this.userMessageManager.updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), taskId);
		}catch (RuntimeException e) {
			logger.error("",e);
			success = false;
			result.put("msg", e.getLocalizedMessage());
		}catch (Exception e) {
			logger.error("",e);
			success = false;
			result.put("msg",  ResourceUtil.getString("taskmanage.task_deleted"));
		}
		result.put("success", success);
		return result;
	}

	/**
	 * Shared entry check for the detail endpoints. It throws an unchecked exception with a
	 * localized message for a missing task or for a user without view permission, and otherwise
	 * returns the permission object for reuse. Because the exception is unchecked, each caller's
	 * RuntimeException handler turns it into a msg.
	 */
	private TaskAuthVO validateTaskAndVO(TaskInfo task) throws BusinessException {
		if (task == null) {
			throw new RuntimeException(ResourceUtil.getString("taskmanage.message.taskDeleted"));
		}
		TaskAuthVO vo = this.taskManager.getTaskAuth(AppContext.currentUserId(),task);
		if (! vo.canView()) {
			throw new RuntimeException(ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
		}
		return vo;
	}

	/**
	 * Builds the HTML source label: the source application's name plus a link that opens the
	 * source, or a bracketed "deleted" label when the source cannot be loaded. The branch is
	 * chosen by comparing sourceType with ApplicationCategoryEnum keys; a sourceId of -1 gives an
	 * empty string.
	 */
	private String getSourceLabelHtml (TaskInfo task) throws BusinessException {
		StringBuilder sourceLabel = new StringBuilder();
		if(task.getSourceId() != -1l){
			int app = task.getSourceType();
			if(ApplicationCategoryEnum.collaboration.getKey() == app) {
				long summaryId = task.getSourceId();
				sourceLabel.append(ResourceUtil.getString("taskmanage.collaboration.label"));
				// A collaboration link is made only when the summary exists and no affairs are in
				// the waiting-to-send state; otherwise the deleted label is shown.
				List<CtpAffair> affairList = this.affairManager.getAffairs(summaryId, StateEnum.col_waitSend);
				ColSummary solSummary = this.collaborationApi.getColSummary(summaryId);
				if (solSummary != null && CollectionUtils.isEmpty(affairList)) {
					// In MessageFormat a single quote is the escape character, so each doubled
					// quote '' prints one literal quote; ''javascript:void(0)'' comes out as
					// 'javascript:void(0)'.
					sourceLabel.append(MessageFormat.format("<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")''>", String.valueOf(app),task.getSourceId().toString(),task.getId().toString()));
					sourceLabel.append("[").append(Functions.toHTML(solSummary.getSubject())).append("]");
					sourceLabel.append("</a>");
				} else {
					sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.collaboration_delete.label")).append("]");
				}
			} else if(app == ApplicationCategoryEnum.edoc.getKey() && AppContext.hasPlugin("edoc")) {
				EdocApi edocApi = (EdocApi) AppContext.getBean("edocApi");
				EdocSummaryBO edocSumBO = edocApi.getEdocSummary(task.getSourceId());
				// Unlike the other branches, this output is wrapped in a table cell with a
				// "source:" prefix and the application's localized label.
				sourceLabel.append("<td colspan=\"2\" class=\"padding_tb_10\">")
					.append(ResourceUtil.getString("taskmanage.source"))
					.append(":<label class=\"margin_r_5\" for=\"text\" id=\"source_name\">")
					.append(ResourceUtil.getString("application_" + app + "_label"))
					.append("[");
				if(edocSumBO!=null){
					sourceLabel.append(MessageFormat.format("<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")'' title=''{3}''>", String.valueOf(app),task.getSourceId().toString(),task.getId().toString(),Functions.toHTML(edocSumBO.getSubject())));
					sourceLabel.append("[").append(Functions.toHTML(edocSumBO.getSubject())).append("]");
					sourceLabel.append("</a>");
				}else{
					sourceLabel.append(ResourceUtil.getString("taskmanage.edoc_delete.label")).append("]");
				}
			} else if(ApplicationCategoryEnum.form.getKey()==app){
				// A record id of -1 goes straight to the deleted label without loading the form
				// data.
				if(-1l!=(task.getSourceRecordId())){
					String sourceName = null;
					long formId = task.getSourceId();
				    FormBean formBean = formApi4Cap3.getForm(formId);
					sourceLabel.append(ResourceUtil.getString("taskmanage.form.label"));
					try{
						FormDataMasterBean masterBean  =  formApi4Cap3.getDataMasterBeanById(task.getSourceRecordId(), formBean, null);
						if(null!=masterBean){
							sourceName = ResourceUtil.getString("taskmanage.trigger.linkage.unflowform.label", formBean.getFormName(), Functions.showMemberName(masterBean.getStartMemberId()), DateUtil.format(masterBean.getStartDate()));
						}
					}catch(SQLException e){
						logger.error("=任务来源表单无法查询到数据=");
					}
					if(null!=sourceName){
						String rightId = "";
						List<FormViewBean> viewList = formBean.getAllViewList();
						// rightId joins the first view's id and its first "show" auth id with a
						// dot, for example view 11 and auth 22 give "11.22"; it stays empty when
						// either is missing.
						if(CollectionUtils.isNotEmpty(viewList)&&CollectionUtils.isNotEmpty(viewList.get(0).getFormAuthViewBeanListByType(Enums.FormAuthorizationType.show))){
							rightId = viewList.get(0).getId()+"."+((FormAuthViewBean) viewList.get(0).getFormAuthViewBeanListByType(Enums.FormAuthorizationType.show).get(0)).getId();
						}
						sourceLabel.append(MessageFormat.format("<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")''>", String.valueOf(app),task.getSourceRecordId().toString(),rightId));
						sourceLabel.append("[").append(Functions.toHTML(sourceName)).append("]");
						sourceLabel.append("</a>");
					}else{
						sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.unflowform_delete.label")).append("]");
					}
				}else{
					sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.unflowform_delete.label")).append("]");
				}
			} else if(ApplicationCategoryEnum.cap4Form.getKey()==app){
				if(-1l!=(task.getSourceRecordId())){
					String sourceName = null;
					long formId = task.getSourceId();
					com.rentedex.cap4.form.bean.FormBean cap4FormBean = formApi4Cap4.getForm(formId);
					sourceLabel.append(ResourceUtil.getString("taskmanage.form.label"));
					try{
						com.rentedex.cap4.form.bean.FormDataMasterBean masterBean = formApi4Cap4.getDataMasterBeanById(task.getSourceRecordId(), cap4FormBean, null);
						if(null!=masterBean){
							sourceName = ResourceUtil.getString("taskmanage.trigger.linkage.unflowform.label", cap4FormBean.getFormName(), Functions.showMemberName(masterBean.getStartMemberId()), DateUtil.format(masterBean.getStartDate()));
						}
					}catch(SQLException e){
						logger.error("=任务来源表单无法查询到数据=");
					}
					if(null!=sourceName){
						// The CAP4 rightId comes from the current user's first bind auth, with one
						// trailing "|" removed, so "a|b|" becomes "a|b"; it stays "-1" when the
						// user has no bind auth.
						List<FormBindAuthBean> bindAuthBeans = cap4FormBean.getBind().getUnflowFormBindAuthByUserId(AppContext.currentUserId());
						String rightId = "-1";
						if(CollectionUtils.isNotEmpty(bindAuthBeans)){
							rightId = bindAuthBeans.get(0).getShowFormAuth();
							//以 | 结尾时去掉最后一位
							rightId = rightId.endsWith("|")?rightId.substring(0,rightId.length()-1):rightId;
						}
						sourceLabel.append(MessageFormat.format("<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")''>", String.valueOf(app),task.getSourceRecordId().toString(),rightId));
						sourceLabel.append("[").append(Functions.toHTML(sourceName)).append("]");
						sourceLabel.append("</a>");
					}else{
						sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.unflowform_delete.label")).append("]");
					}
				}else{
					sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.unflowform_delete.label")).append("]");
				}
			} else if(ApplicationCategoryEnum.plan.getKey() == app){
				PlanBO plan = null;
				// Plan and meeting sources are queried only when their plugin is installed;
				// otherwise they fall through to the deleted label.
				if (AppContext.hasPlugin("plan")) {
					plan = this.planApi.getPlan(task.getSourceId());
				}
				if (plan != null && plan.getTitle() != null) {
					sourceLabel.append(ResourceUtil.getString("taskmanage.plan.label"));
					// This link is built by plain concatenation, so its quotes are written as
					// single quotes directly instead of being doubled for MessageFormat.
					sourceLabel.append("<a href='javascript:void(0)' onclick='openPlan(\"").append(task.getSourceId()).append("\",null,true,null,null,true)'>");
					sourceLabel.append("[").append(Functions.toHTML(plan.getTitle())).append("]");
					sourceLabel.append("</a>");
				}else {
					sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.plan_delete.label")).append("]");
				}
			} else if(ApplicationCategoryEnum.meeting.getKey() == app){
				MeetingBO meeting = null;
				if (AppContext.hasPlugin("meeting")) {
					meeting = this.meetingApi.getMeeting(task.getSourceId());
				}
				if (meeting != null && StringUtils.isNotBlank(meeting.getTitle())) {
					sourceLabel.append(ResourceUtil.getString("taskmanage.meeting.label"));
					sourceLabel.append(MessageFormat.format("<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\")''>", String.valueOf(app), task.getSourceId().toString()));
					sourceLabel.append("[").append(Functions.toHTML(meeting.getTitle())).append("]");
					sourceLabel.append("</a>");
				} else {
					sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.meeting_delete.label")).append("]");
				}
			} else if(app == ApplicationCategoryEnum.uc.getKey()) {
				// UC sources get a label but no link.
				sourceLabel.append(ResourceUtil.getString("taskmanage.uc.label"));
			}else if(app == ApplicationCategoryEnum.edoc.getKey()) {
				long summaryId = task.getSourceId();
				sourceLabel.append(ResourceUtil.getString("taskmanage.govdoc.label"));
				List<CtpAffair> affairList = this.affairManager.getAffairs(summaryId, StateEnum.col_waitSend);
				EdocSummaryBO edocSummary = this.edocApi.getEdocSummary(summaryId);
				if (edocSummary != null && CollectionUtils.isEmpty(affairList)) {
					sourceLabel.append(MessageFormat.format("<a href=''javascript:void(0)'' onclick=''openSourceDetail(\"{0}\",\"{1}\",\"{2}\")''>", String.valueOf(app),task.getSourceId().toString(),task.getId().toString()));
					sourceLabel.append("[").append(Functions.toHTML(edocSummary.getSubject())).append("]");
					sourceLabel.append("</a>");
				} else {
					sourceLabel.append("[").append(ResourceUtil.getString("taskmanage.govdoc_delete.label")).append("]");
				}
			}
		}
		return sourceLabel.toString();
	}

	@Override
	public Map<String, Object> saveComment(Map<String, Object> params) throws BusinessException {
		Long taskId = ParamUtil.getLong(params, "taskId", 0l);
		Map<String, Object> result = new HashMap<String, Object>(); 
		boolean success = true;
		try {
			TaskInfo task = this.taskManager.getTaskInfo(taskId);
			validateTaskAndVO(task);
			// The task and the session user go into params for the comment manager to use.
			params.put("task", task);
			params.put("user", AppContext.getCurrentUser());		
			Comment comment = this.taskCommentManager.saveTaskComment(params);
			if (null != comment.getPid() && !comment.getPid().equals(0l)) {
				result.put("comment", this.taskCommentManager.covert2CVO(comment));
			} else {
				result.put("comment", this.taskCommentManager.covert2PVO(comment));
			}
		}catch (RuntimeException e) {
			success = false;
			result.put("msg", e.getLocalizedMessage());
		}catch (Exception e) {
			logger.error("",e);
			success = false;
			result.put("msg",  ResourceUtil.getString("taskmanage.task_deleted"));
		}
		result.put("success", success);
		return result;
	}

	@Override
	public Map<String, Object> findComment(String staskId) throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>(); 
		boolean success = true;
		try {
			Long taskId = Long.parseLong(staskId);
			TaskInfo task = this.taskManager.getTaskInfo(taskId);
			validateTaskAndVO(task);
			// Comments are loaded with FlipInfo(0, -1) and no total count.
			FlipInfo flipInfo = new FlipInfo(0, -1);
			flipInfo.setNeedTotal(false);
			List<TaskCommentVO> vos = this.taskCommentManager.findTaskComments(flipInfo, taskId);
			result.put("comments", vos);
		}catch (RuntimeException e) {
			success = false;
			result.put("msg", e.getLocalizedMessage());
		}catch (Exception e) {
			logger.error("",e);
			success = false;
			result.put("msg",  ResourceUtil.getString("taskmanage.task_deleted"));
		}
		result.put("success", success);
		return result;
	}

	@Override
	public Map<String, Object> getFeedback(String staskId) throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>(); 
		Long taskId = Long.parseLong(staskId);
		boolean success = true;
		try {
			TaskInfo task = this.taskFeedbackManager.getTask4Feedback(taskId);
			validateTaskAndVO(task);
			Map<String, Object> lastFeedback = new HashMap<String, Object>();
			lastFeedback.put("status", String.valueOf(task.getStatus()));
			// Values are pre-formatted for the feedback form: finish rate through
			// convertInt4Float, elapsed time through getElapsedTime, and the auto-report rate
			// through convertInt4Double.
			lastFeedback.put("finishrate", TaskUtils.convertInt4Float(task.getFinishRate()));
			lastFeedback.put("riskLevel", String.valueOf(task.getRiskLevel()));
			lastFeedback.put("elapsedTime", TaskUtils.getElapsedTime(task.getActualTaskTime()));
			//是否在有填写了有效的自动汇报时间和自动汇报进度。
			lastFeedback.put("autoFinishRate", TaskUtils.convertInt4Double(task.getTaskInfoAutoFinishRate()));
			lastFeedback.put("autoActualTaskTime", String.valueOf(task.getTaskInfoAutoActualTaskTime()));
			lastFeedback.put("taskId", task.getId());
			lastFeedback.put("sourceType", task.getSourceType());//任务来源类型
			lastFeedback.put("needAudit", TaskUtils.needAudit(task));//反馈是否需要审核
			// isAuditor is false when there is no auditor; otherwise the Long auditor is unboxed
			// and compared with the session user id.
			if (task.getAuditor() == null) {
				lastFeedback.put("isAuditor", false);//当前用户是否是反馈审核人
			} else {
				lastFeedback.put("isAuditor", task.getAuditor() == AppContext.currentUserId());
			}
			result.put("lastFeedback", lastFeedback);
			List<FeedbackBO> vos = this.taskFeedbackManager.getTaskFeedbackLine(taskId);
			result.put("feedbacks", vos);
		}catch (RuntimeException e) {
			logger.error("",e);
			success = false;
			result.put("msg", e.getLocalizedMessage());
		}catch (Exception e) {
			logger.error("",e);
			success = false;
			result.put("msg",  ResourceUtil.getString("taskmanage.task_deleted"));
		}
		result.put("success", success);
		return result;
	}

	@Override
	public Map<String, Object> findTaskLog(String staskId) throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>(); 
		Long taskId = Long.parseLong(staskId);
		boolean success = true;
		try {
			TaskInfo task = this.taskManager.getTaskInfo(taskId);
			validateTaskAndVO(task);
			List<TaskLogVO> vos = this.taskLogManager.findAll(taskId);
			result.put("taskLogs", vos);
		}catch (RuntimeException e) {
			success = false;
			result.put("msg", e.getLocalizedMessage());
		}catch (Exception e) {
			logger.error("",e);
			success = false;
			result.put("msg",  ResourceUtil.getString("taskmanage.task_deleted"));
		}
		result.put("success", success);
		return result;
	}

	/**
	 * @param taskId
	 * @param finishRate 完成度
	 * @param riskLevel 风险等级
	 * @param elapsedTime 实际用时(实际花费时间)
	 * @param attachListJson 反馈附件集合(JSON字符串)
	 * @param content 反馈内容
	 * @param canhandwrite 是否可见：0-不可见，1-可见，如果不传这个参数，默认为可见
	 * @param status 任务状态:(未开始,进行中,已暂停,已完成,已取消)
	 */
	@Override
	public Map<String, Object> saveFeedback(Map<String, Object> params)
			throws BusinessException {
		// Builds a TaskFeedback from params, using the task's current value for each blank field
		// (elapsed time, finish rate, risk level, status). It requires view and then feedback
		// permission. Every exception, including the permission ones, is logged and returned as
		// success=false with its message.
		HashMap<String, Object> rs = new HashMap<String, Object>();
		boolean success = true;
		try {
			TaskFeedback taskFeedback = new TaskFeedback();
			// The feedback id is assigned first because the attachments created below refer to it.
			taskFeedback.setNewId();
			TaskInfo task = this.taskInfoManager.get(ParamUtil.getLong(params, "taskId", -1l));
			if (task == null) {
				throw new RuntimeException(ResourceUtil.getString("taskmanage.message.taskDeleted"));
			}
			TaskAuthVO vo = this.taskManager.getTaskAuth(AppContext.currentUserId(),task);
			if (!vo.canView()) {
				throw new RuntimeException(ResourceUtil.getString("taskmanage.alert.no_auth_view_task"));
			}
			// This check throws BusinessException rather than RuntimeException, but the catch-all
			// below handles both the same way.
			if (!vo.canFeedback()) {
				throw new BusinessException(ResourceUtil.getString("taskmanage.alert.no_auth_feedback_task"));
			}
			// A given elapsedTime replaces the task's actual time, so "2.5" is stored as 2.5f; a
			// value that is not a number throws and fails the whole save.
			float elapsedTime = 0f;
			if (StringUtils.isNotBlank(ParamUtil.getString(params, "elapsedTime"))) {
				elapsedTime = Float.parseFloat(ParamUtil.getString(params, "elapsedTime"));
			}else{
				elapsedTime = task.getActualTaskTime();
			}
			taskFeedback.setElapsedTime(elapsedTime);
			float finishRate = 0f;
			if (StringUtils.isNotBlank(ParamUtil.getString(params, "finishrate"))) {
				finishRate = Float.parseFloat(ParamUtil.getString(params, "finishrate"));
			}else{
				finishRate = task.getFinishRate();
			}
			taskFeedback.setFinishRate(finishRate);
			String content = ParamUtil.getString(params, "content");
			if(StringUtils.isBlank(content)){
				//如果用户不填写内容，默认填写为"无"
				content = "无";
			}
			taskFeedback.setContent(content);
			taskFeedback.setTaskId(task.getId());
			if (StringUtils.isNotBlank(ParamUtil.getString(params, "riskLevel"))) {
				taskFeedback.setTaskRiskLevel(ParamUtil.getInt(params, "riskLevel"));
			} else {
				taskFeedback.setTaskRiskLevel(task.getRiskLevel());
			}
			if (StringUtils.isNotBlank(ParamUtil.getString(params, "status"))) {
				taskFeedback.setTaskStatus(ParamUtil.getInt(params, "status"));
			} else {
				taskFeedback.setTaskStatus(task.getStatus());
			}
			// Style, source task id and hierarchy path are fixed values for feedback saved through
			// this path.
			taskFeedback.setStyle(0);
			if (StringUtils.isNotBlank(ParamUtil.getString(params, "canhandwrite"))) {
				taskFeedback.setCanhandwrite(ParamUtil.getInt(params, "canhandwrite"));
			} else {
				taskFeedback.setCanhandwrite(1);
			}
			taskFeedback.setSourceTaskId(-1l);
			taskFeedback.setHierarchyPath("");
			Date now = new Date();
			// Creator and updater are both the session user with the same timestamp.
			taskFeedback.setCreateUser(AppContext.currentUserId());
			taskFeedback.setCreateTime(now);
			taskFeedback.setUpdateUser(AppContext.currentUserId());
			taskFeedback.setUpdateTime(now);
			// sourceType defaults to 0. Form and CAP4 form sources skip attachment handling, so
			// hasAttachments is not set for them.
			int sourceType = 0;
			if (StringUtils.isNotBlank(ParamUtil.getString(params, "sourceType"))) {
				sourceType = Integer.parseInt(ParamUtil.getString(params, "sourceType"));
			}
			// 如果有附件，就设置为true
			if (sourceType != ApplicationCategoryEnum.form.getKey()
					&& sourceType != ApplicationCategoryEnum.cap4Form.getKey()) {
				try {
					// attachListJson defaults to "[]". If parsing or creating attachments fails,
					// the error is logged and hasAttachments is false, but the feedback is still
					// saved.
					List<Map<String, String>> list = (List<Map<String, String>>) JSONUtil
							.parseJSONString(ParamUtil.getString(params,"attachListJson", "[]"),
									List.class);
					if (CollectionUtils.isNotEmpty(list)) {
						List<Attachment> l = this.attachmentManager.getAttachmentsFromAttachList(
										ApplicationCategoryEnum.taskManage,
										task.getId(), taskFeedback.getId(), list);
						attachmentManager.create(l);
						taskFeedback.setHasAttachments(true);
					} else {
						taskFeedback.setHasAttachments(false);
					}
				} catch (Exception e) {
					taskFeedback.setHasAttachments(false);
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			taskFeedback.setSourceType(sourceType);
			// success reflects the manager's save result, not just the absence of exceptions.
			success = this.taskFeedbackManager.saveFeedback(taskFeedback,AppContext.getCurrentUser());
		}catch (Exception e) {
			logger.error("",e);
			rs.put("msg",  e.getLocalizedMessage());
			success = false;
		}
		rs.put("success", success);
		return rs;
	}

	@Override
	public Map<String, Object> getLastFeedbackInfo(Map<String, Object> params)
			throws BusinessException {
		// Returns the prefilled feedback values plus hasChildTask. Any failure, including a
		// missing task, is reported with the no-feedback-permission message rather than the
		// exception's own text.
		HashMap<String, Object> rs = new HashMap<String, Object>();
		Long taskId = MapUtils.getLong(params, "taskId", -1l);
		boolean success = true;
		try {
			TaskInfo task = this.taskFeedbackManager.getTask4Feedback(taskId);
			validateTaskAndVO(task);
			Map<String, Object> lastFeedback = new HashMap<String, Object>();
			lastFeedback.put("status", String.valueOf(task.getStatus()));
			lastFeedback.put("finishrate",TaskUtils.convertInt4Float(task.getFinishRate()));
			lastFeedback.put("riskLevel", String.valueOf(task.getRiskLevel()));
			lastFeedback.put("elapsedTime", TaskUtils.getElapsedTime(task.getActualTaskTime()));
			// 是否在有填写了有效的自动汇报时间和自动汇报进度。
			lastFeedback.put("autoFinishRate", TaskUtils.convertInt4Double(task.getTaskInfoAutoFinishRate()));
			lastFeedback.put("autoActualTaskTime", String.valueOf(task.getTaskInfoAutoActualTaskTime()));
			lastFeedback.put("taskId", task.getId());
			lastFeedback.put("sourceType", task.getSourceType());// 任务来源类型
			lastFeedback.put("needAudit", TaskUtils.needAudit(task));// 该反馈是否需要审核
			if (task.getAuditor() == null) {
				lastFeedback.put("isAuditor", false);// 当前用户是否是反馈审核人
			} else {
				lastFeedback.put("isAuditor", task.getAuditor() == AppContext.currentUserId());
			}
			rs.put("lastFeedback", lastFeedback);
			// hasChildTask lets the client know the task has subtasks.
			boolean hasChildTask = this.taskManager.hasChildTaskInfo(task);
			rs.put("hasChildTask", hasChildTask);
		} catch (Exception e) {
			logger.error("", e);
			rs.put("msg",ResourceUtil.getString("taskmanage.alert.no_auth_feedback_task"));
			success = false;
		}
		rs.put("success", success);
		return rs;
	}
	
	@Override
	public FlipInfo findTaskTypeList4Page(FlipInfo fi, Map<String, Object> params) throws BusinessException{
		// The DAO fills fi in place with the task types of the login account, and the result is
		// then built on a copy.
		params.put("accountId",AppContext.getCurrentUser().getLoginAccount());
		taskDao.findTaskTypeList(fi, params);
		// The copy is a fresh FlipInfo filled by CglibCopier; if copying fails it is null and null
		// is returned.
		FlipInfo f = clone(fi, FlipInfo.class);
		List<TaskTypeConfig> dbDataList = fi.getData();
		List<TaskTypeConfig> pageDataList = new ArrayList<TaskTypeConfig>();
		TaskTypeConfig taskType = null;
		// Only accountId, id, description and the locale-resolved name are copied, so the DAO's
		// objects are not changed.
		for(int i=0;i<dbDataList.size();i++){
			taskType = new TaskTypeConfig();
			taskType.setAccountId(dbDataList.get(i).getAccountId());
			taskType.setId(dbDataList.get(i).getId());
			taskType.setTypeDesc(dbDataList.get(i).getTypeDesc());
			taskType.setTypeName(ResourceUtil.getStringByParams(AppContext.getLocale(), dbDataList.get(i).getTypeName()));
			pageDataList.add(taskType);
		}
		if(f!=null){
			f.setData(pageDataList);
		}
		return f;
	}
	
	/**
	 * Creates a new T through its no-arg constructor and copies properties into it with
	 * CglibCopier. Any failure, including a class without a no-arg constructor, is logged and
	 * returns null.
	 */
	private <T> T  clone(T object,Class<T> clazz){
		try {
			T target = clazz.newInstance();
			CglibCopier.copy(object, target);
			return target;
		} catch (Exception e) {
			logger.error("克隆异常：",e);
		}
		return null;
	}
	
	@Override
	public List<TaskTypeConfig> findTaskTypeList(Map<String, Object> params) throws BusinessException{
		params.put("accountId",AppContext.getCurrentUser().getLoginAccount());
		List<TaskTypeConfig> dbDataList =this.taskDao.findTaskTypeList(null, params);
		List<TaskTypeConfig> pageDataList = new ArrayList<TaskTypeConfig>();
		TaskTypeConfig taskType = null;
		for(int i=0;i<dbDataList.size();i++){
			taskType = new TaskTypeConfig();
			taskType.setAccountId(dbDataList.get(i).getAccountId());
			taskType.setId(dbDataList.get(i).getId());
			taskType.setTypeDesc(dbDataList.get(i).getTypeDesc());
			taskType.setTypeName(Strings.toHTML(ResourceUtil.getString(dbDataList.get(i).getTypeName())));
			pageDataList.add(taskType);
		}
		return pageDataList;
	}
	
	@Override
	public Map<String, Object> deleteTaskTypeById(List<String> taskTypeIds) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> result = new HashMap<String, Object>();
		List<Long> idSet=Lists.newArrayList();
		try {
			if(CollectionUtils.isNotEmpty(taskTypeIds)){
				for(String id:taskTypeIds){
					// A non-numeric id throws and is reported through the catch below as an error
					// with its message.
					idSet.add(Long.valueOf(id));
				}
			}
			
			params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
			// All account types are loaded before "ids" is added, so this list is not narrowed to
			// the selected ids.
			List<TaskTypeConfig> allTypes= taskDao.findTaskTypeList(null, params);
			
			params.put("ids", idSet);
			List<TaskTypeConfig> usedTypes= taskDao.findTaskTypeUsed(params);
			if(CollectionUtils.isNotEmpty(usedTypes)){
				StringBuilder sb = new StringBuilder(50);
				String usedTypeStr= "";
				for(TaskTypeConfig cfg:usedTypes){
					sb.append(ResourceUtil.getString(cfg.getTypeName())+",");	
				}
				// The trailing comma from the loop is removed before the names are escaped into
				// the message.
				if(sb.toString().endsWith(",")){
					usedTypeStr=sb.substring(0,sb.length()-1);
				}else{
					usedTypeStr=sb.toString();
				}
				result.put("type", "error");
				result.put("msg", MessageFormat.format(ResourceUtil.getString("taskmanage.tasktype.error.taskusing"), Strings.toHTML(usedTypeStr)));
			}else if (allTypes!=null && allTypes.size()-idSet.size() < 1) {
				result.put("type", "error");
				result.put("msg", ResourceUtil.getString("taskmanage.tasktype.error.atleastone"));
			} else {
				taskManager.deleteTaskType(idSet);
				result.put("type", "success");
			}
		}catch (Exception e) {
			// Any failure becomes type "error" with the exception's message.
			logger.error("删除项目操作失败!", e);
			result.put("type", "error");
			result.put("msg", e.getLocalizedMessage());
		}
		return result;
	}


	/**
	 * Used by isTaskStatisticsExist for the name-count query; set through the setter near the end
	 * of the class.
	 */
	private TaskStatisticsDao taskStatisticsDao;


	private OrgManager orgManager;


	/**
	 * Backs the statistics methods: searchStatistics, deleteTaskStatistics, selectPesonInfo and
	 * saveTaskStatisticsView.
	 */
	private TaskStatisticsManager taskStatisticsManager;


	/**
	 * Used by getProjectPhase to load the project and its phases.
	 */
	private ProjectManager projectManager;


	/**
	 * Passed into ConvertUtil when child tasks are converted to tree BOs; it has a setter but no
	 * getter.
	 */
	private ProjectQueryManager projectQueryManager;


	/**
	 * 功能:根据父任务的任务路径，查询子任务的层级
	 * @param taskIds
	 * @return
	 */
	public String getChildTaskLevel(String taskIds) throws BusinessException {
		String logicalDepth = "0";
		List<TaskInfo> taskList = this.taskInfoDao.selectTaskByLogicalPath(taskIds);
		if(CollectionUtils.isNotEmpty(taskList)){
			TaskInfo taskInfo = taskList.get(0);
			String logicalPath = "";
			String logicalPathTemp = "";
			if(taskInfo!=null){
				logicalPath = taskInfo.getLogicalPath();
				if(!StringUtil.checkNull(logicalPath)){
					// The match is a text search, so taskIds must appear literally in the path.
					logicalPathTemp = logicalPath.substring(logicalPath.indexOf(taskIds), logicalPath.length());
					String[] logicalPathes = logicalPathTemp.split("[.]");
					int levelCount = logicalPathes.length;					
					logicalDepth = String.valueOf(levelCount);
				}
			}
		}
		return logicalDepth;
	}


	/**
	 * 功能:删除选中的任务反馈
	 * @param feedbackIds
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteTaskFeedback(String feedbackIds) throws BusinessException {
		boolean bool = false;
		// Blank ids return false without calling the manager.
		if(!StringUtil.checkNull(feedbackIds)){
			bool = taskFeedbackManager.deleteTaskFeedbackListById(feedbackIds);
		}else{
			bool = false;
		}
		return bool;
	}


	/**
	 * 根据父任务的ID，查询出子任务集合
	 * @param taskIds
	 * @return
	 * @throws BusinessException
	 */
	public String selectChildTaskInfoes(String taskIds) throws BusinessException {
		// Returns {"rows": [...]} of child tasks converted to tree BOs for the current user; null
		// for blank input or when there are no children.
		String jsonStr = null;
		if(!StringUtil.checkNull(taskIds)){
			List<Long> idList = CommonTools.parseStr2Ids(taskIds);
			List<TaskInfo> childTasks = this.taskInfoDao.selectChildTaskInfoList(idList);
			List<TaskInfoBO> taskboes = null;
			if(CollectionUtils.isNotEmpty(childTasks)){
				taskboes = ConvertUtil.converToTaskInfoBOTreeList(childTasks,taskInfoDao, projectQueryManager, true, AppContext.currentUserId());
				Map rmap = new HashMap();
				rmap.put("rows", taskboes);
				jsonStr = JSONUtil.toJSONString(rmap);
			}
		}
		return jsonStr;
	}


	

	@Override
	public List<TaskInfoBO> findChildTaskInfoBOList(Long taskId) throws BusinessException {
		// Looks up direct children of the one task and converts them to tree BOs for the session
		// user; the result is an empty list when there are none.
		List<Long> ids = new ArrayList<Long>();
		ids.add(taskId);
		
		List<TaskInfo> childTasks = this.taskInfoDao.selectChildTaskInfoList(ids);
		List<TaskInfoBO> taskboes = new ArrayList<TaskInfoBO>();
		if(CollectionUtils.isNotEmpty(childTasks)){
			taskboes = ConvertUtil.converToTaskInfoBOTreeList(childTasks,taskInfoDao, projectQueryManager, true, AppContext.currentUserId());
		}
		
		return taskboes;
	}


	/**
	 * 判断是否有分解子任务的权限
	 * @param taskId
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkDecomposePurview(String taskId,String userId) throws BusinessException {
		// Both ids are required; the decompose permission is checked through TaskUtils.authCheck
		// with the Decompose ACL for the given user, not the session user.
		boolean isDecompose = false;
		if(!StringUtil.checkNull(taskId)){
			if(!StringUtil.checkNull(userId)){
				TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
				isDecompose = TaskUtils.authCheck(task, Long.parseLong(userId), TaskConstants.TaskAclEnum.Decompose);
			}
		}
		return isDecompose;
	}


	/**
	 * 根据用户ids，获取用户的名字字符串
	 * @param userIds  形式：Member|2584550531335310|Member|5191369660369891
	 * @return
	 * @throws BusinessException
	 */
	public String findMemberNames(String userIds) throws BusinessException {
		// Turns a "Member|id|Member|id" string into display names; no page context is available
		// here, so null is passed. Blank input returns null.
		String names = null;
		if(!StringUtil.checkNull(userIds)){
			PageContext pageContext = null;
			names = Functions.showOrgEntities(userIds,"Member", pageContext);
		}
		return names;
	}


	
	/**
	 * 判断任务（可为逗号分隔的多个任务）中是否有已完成或已取消的任务
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkTaskIsFinished(String taskId) throws BusinessException {
		// With a comma in taskId, all tasks are loaded together and the first finished or canceled
		// one returns true. Example: "5,6" where task 6 is finished gives true. A single id uses a
		// single lookup.
		boolean bool = false;
		if(!StringUtil.checkNull(taskId)){
			if(taskId.indexOf(",")>-1){
				List<TaskInfo> taskInfos = null;
				List<Long> idList = new ArrayList<Long>();
				idList = CommonTools.parseStr2Ids(taskId);
				taskInfos = this.taskInfoDao.selectTaskInfoByIds(idList);
				if(CollectionUtils.isNotEmpty(taskInfos)){
					for(TaskInfo task : taskInfos){
						if(task.getStatus().equals(StatusEnums.finished.getKey()) || task.getStatus().equals(StatusEnums.canceled.getKey())){
							bool = true;
							return bool;
						}
					}
				}
			}else{
				TaskInfo taskInfo = this.taskInfoDao.selectTaskInfoById(Long.parseLong(taskId));
				if(taskInfo!=null && (taskInfo.getStatus().equals(StatusEnums.finished.getKey())|| taskInfo.getStatus().equals(StatusEnums.canceled.getKey()))){
					bool = true;
				}
			}
		}
		return bool;
	}


	/**
	 * 获取周期
	 * @param isDateType
	 * @return
	 * @throws BusinessException
	 */
	public String receiveWeekOrMonth(String isDateType) throws BusinessException{
		// Returns "start,end" dates for the current period: "week" gives the first and last day of
		// this week, and any other value gives this month.
		String dateStr = "";
		Date now = new Date(System.currentTimeMillis());
		if("week".equals(isDateType)){
			Date weekStart = Datetimes.getFirstDayInWeek(now);
			Date weekEnd = Datetimes.getLastDayInWeek(now);
			dateStr = DateUtil.format(weekStart)+","+DateUtil.format(weekEnd);
		}else{
			Date monthStart = Datetimes.getFirstDayInMonth(now);
			Date monthEnd = Datetimes.getLastDayInMonth(now);
			dateStr = DateUtil.format(monthStart)+","+DateUtil.format(monthEnd);
		}
		return dateStr;
	}


	
	public String searchStatistics(Map condMap) throws BusinessException {		
		String statisticsDataStr = "";
		// When the result is non-empty, its first two entries are joined with "*", so it must hold
		// at least two.
		List<String> resultList = this.taskStatisticsManager.selectTaskStatisticsData(condMap,1);		
		if(CollectionUtils.isNotEmpty(resultList)){
			statisticsDataStr = resultList.get(0)+"*"+resultList.get(1);
		}
		return statisticsDataStr;
	}


	
	/**
	 * 根据id删除选中的个性化统计
	 * @param idStr
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteTaskStatistics(String idStr) throws BusinessException{
		boolean bool = false;
		// Blank ids return false; otherwise the id must parse as a long.
		if(!StringUtil.checkNull(idStr)){
			bool = this.taskStatisticsManager.deleteStatistics(Long.parseLong(idStr));
		}
		return bool;
	}


	
	//除项目栏目外的所有栏目的单个任务的查看权限的判断
	public boolean validateTask(String taskId) throws BusinessException {
		// Returns false only when the task does not exist; no permission is evaluated here.
		boolean bool = true;
		TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
		if(task==null){
			bool = false;
		}
		return bool;
	}


	/**
	 * 除了项目栏目外，其他栏目点击子任务图标，打开查看子任务时，对该任务的查看权限的判断
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public boolean validateTaskView(String taskId) throws BusinessException {
		// A missing task returns true; only an existing task the user cannot view returns false.
		boolean bool = true;
		TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
		if(task!=null){
			TaskUserRoles roles = TaskUtils.getTaskAcl(task, AppContext.currentUserId());
			if(!roles.isTaskView()){
				bool = false;
			}
		}
		return bool;
	}


	
	//无查看权限时，按子任务树或根任务的树形详情权限判断
	public boolean validateTreeTaskDetails(String taskId) throws BusinessException {
		// When the user lacks direct view permission, a subtask is allowed through
		// TaskUtils.checkTreeChildTaskDetails and a root task (parent -1) through the
		// TreeTaskDetails ACL. A missing task returns true.
		boolean bool = true;
		TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
		if(task!=null){
			TaskUserRoles roles = TaskUtils.getTaskAcl(task, AppContext.currentUserId());
			if(!roles.isTaskView()){
				if(task.getParentTaskId()!=-1L){
					if(!TaskUtils.checkTreeChildTaskDetails(task,this.taskInfoDao,AppContext.getCurrentUser())){
						bool = false;
					}
				}else{
					if(!TaskUtils.authCheck(task, AppContext.currentUserId(), TaskConstants.TaskAclEnum.TreeTaskDetails)){
						bool = false;
					}
				}
				
			}
		}
		return bool;
	}


	
	/**
	 * 判断数据库中是否存在同名单个任务统计
	 * @param condParams
	 * @return
	 * @throws BusinessException
	 */
	public boolean isTaskStatisticsExist(Map condParams) throws BusinessException{
		// Returns true when a statistic with the given name already exists; a blank name returns
		// false without a query. statisticsId, when present, is passed to the count query as "id".
		boolean bool = false;
		int count = 0;
		if(!StringUtil.checkNull((StringUtil.filterNullObject(condParams.get("name"))))){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", StringUtil.filterNullObject(condParams.get("name")));
			if(!StringUtil.checkNull(StringUtil.filterNullObject(condParams.get("statisticsId")))){
				params.put("id", StringUtil.filterNullObject(condParams.get("statisticsId")));
			}
			count = this.taskStatisticsDao.selectTaskStatisticsCount(params);
			if(count>0){
				bool = true;
			}
		}
		return bool;
	}


	
	@Override
	public String selectPesonInfo(String name, Long selectId) throws BusinessException {
		// Builds an HTML radio table of workspace members whose user name contains name; a blank
		// name lists all. The row whose id equals selectId is pre-checked, so selectId must not be
		// null. Returns null when no member matches.
		String resultStr = null;
		StringBuffer appendStr = null;
		List<MemberBO> tempMemberList = null;
		List<MemberBO> memberBOList = this.taskStatisticsManager.findWorkSpaceMember();
		if(CollectionUtils.isNotEmpty(memberBOList)){
			if(!StringUtil.checkNull(name)){
				tempMemberList = new ArrayList<MemberBO>();
				for(MemberBO memberBO : memberBOList){
					// The match is a plain substring test, so "an" matches every user name
					// containing "an".
					if(memberBO.getUserName().indexOf(name) > -1){
						tempMemberList.add(memberBO);
					}
				}
			}else{
				tempMemberList = new ArrayList<MemberBO>();
				tempMemberList.addAll(memberBOList);
			}
		}
		if(CollectionUtils.isNotEmpty(tempMemberList)){
			appendStr = new StringBuffer();
			appendStr.append("<table class='only_table edit_table' border='0' cellSpacing='0' cellPadding='0' width='100%'>");
			for(MemberBO memberBO:tempMemberList){
				appendStr.append("<tr>");
				if(memberBO.getId()==selectId.longValue()){
					appendStr.append("<td width='8%'><input type='radio' id='chk_person_id' name='chk_person_id' checked='checked' value='"+memberBO.getId()+"'/></td>");
				}else{
					appendStr.append("<td width='8%'><input type='radio' id='chk_person_id' name='chk_person_id' value='"+memberBO.getId()+"'/></td>");
				}				
				// User and department names are HTML-escaped before going into the cells.
				appendStr.append("<td width='40%'>"+StringEscapeUtils.escapeHtml(memberBO.getUserName())+"</td>");
				appendStr.append("<td width='52%'>"+StringEscapeUtils.escapeHtml(memberBO.getDepartmentName())+"</td>");
				appendStr.append("</tr>");
			}
			appendStr.append("</table>");
			resultStr = appendStr.toString();
			return resultStr;
		}
		return resultStr;
	}


	
	/**
	 * 保存个性化统计方案
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveTaskStatisticsView(Map params) throws BusinessException{
		boolean bool = false;
		// Passes the params map unchanged to the statistics manager and returns its result.
		bool = this.taskStatisticsManager.saveTaskStatisticsView(params);
		return bool;
	}


	
	
	/**
	 * 新建任务中 ：选中从父任务那列表中选中子任务时，判断该子任务是否包含“当前任务”的逻辑路径
	 * @param selectedId:被父任务选中的子任务
	 * @param currentId:当前的任务Id
	 * @return
	 * @throws BusinessException
	 */
	public boolean isContainCurrentTask(String selectedId,String currentId) throws BusinessException {
		// Splits the current task's logical path on dots and returns true when selectedId contains
		// any segment as text. Example: path "10.20" with selectedId "20" gives true. A blank
		// currentId or a missing task gives false.
		boolean bool = false;
		if(!StringUtil.checkNull(currentId)){
			String logicalPath = "";
			TaskInfo taskInfo = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(currentId));
			if(taskInfo!=null){
				logicalPath = taskInfo.getLogicalPath();
				String[] logicalPathes = logicalPath.split("[.]");
				for(int i=0; i<logicalPathes.length; i++){	
					if(selectedId.indexOf(logicalPathes[i])>-1){
						bool = true;
						return bool;
					}
				}
			}
		}
		return bool;
	}




	@Override
	public boolean isTaskFeedbackExist(String taskFeedbackId) throws BusinessException {
		boolean bool = false;
		// The id must parse as a long; the result is true only when a feedback record is found.
		TaskFeedback taskFeedback = taskFeedbackManager.selectTaskFeedbackById(Long.parseLong(taskFeedbackId));
		if(taskFeedback != null){
			bool = true;
		}
		return bool;
	}




	@Override
	public int findTaskCount(Map<String, Object> params) throws BusinessException {
		int count = 0;
		// The count comes straight from the manager with the params unchanged.
		count = taskInfoManager.selectTaskCount(params);
		return count;
	}




	@Override
	public String findTaskDetail(String taskId) throws BusinessException {
		// A blank id becomes -1 before the lookup.
		Long tId = -1L;
		if(!StringUtil.checkNull(taskId)){
			tId = Long.parseLong(taskId);			
		}
		TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(tId);
		Map<String,String> result = new HashMap<String, String>();
		String jsonStr = "";
		// Returns a JSON object of summary display fields, or an empty string when the task is not
		// found. status_text gets a trailing full-width colon added.
		if(taskInfo!=null){
			Map<String,String> fieldResult = ConvertUtil.convertField(taskInfo,true);
			result.put("head_task_name", StringUtil.filterNull(fieldResult.get("taskName")));
			result.put("status_text", StringUtil.filterNull(fieldResult.get("statusStr"))+"：");
			result.put("finish_rate", StringUtil.filterNull(taskInfo.getFinishRate()));
			result.put("finish_rate_text", StringUtil.filterNull(fieldResult.get("finishRateStr")));
			result.put("manager_name_text", StringUtil.filterNull(taskInfo.getManagerNames()));
			result.put("actual_tasktime_text", StringUtil.filterNull(taskInfo.getActualTaskTime()));
			result.put("inspectors_name_text", StringUtil.filterNull(taskInfo.getInspectorsName()));
			jsonStr = JSONUtil.toJSONString(result);
		}
		return jsonStr;
	}




	@Override
	public String getProjectPhase(String projectId) throws BusinessException {
		// Builds a JSON array of {text, value} objects, one per project phase; an unknown project
		// or one with no phases gives "[]". Phases appear in the order the phase set iterates.
		StringBuilder jsonStrResult = new StringBuilder();
		jsonStrResult.append("[");
		Long id = -1L;
		if(!StringUtil.checkNull(projectId)){
			id = Long.parseLong(projectId);
		}
		String jsonStr = "";
		Map<String,String> result = new HashMap<String, String>();
		ProjectSummary projectSummary = projectManager.getProject(id);
		if(projectSummary != null){
			//从数据库中获取的项目阶段
			Set<ProjectPhase> projectPhases = projectSummary.getProjectPhases();
			if(projectPhases!=null){
				StringBuilder jsonStrTemp = new StringBuilder("");
				Iterator<ProjectPhase> it = projectPhases.iterator();
				while(it.hasNext()){
					ProjectPhase phase=it.next();
					if(phase!=null){
						// The same map is reused for every phase, which works because it is
						// serialized right away before the next phase overwrites its keys.
						result.put("text", StringUtil.filterNull(phase.getPhaseName()));
						result.put("value", StringUtil.filterNullObject(phase.getId()));
						jsonStrTemp.append(JSONUtil.toJSONString(result)+",");
					}
				}
				jsonStr = jsonStrTemp.toString();
			}
		}
		// Each entry ends with a comma, so the last character is removed; for example "{a},{b},"
		// becomes "{a},{b}".
		if(jsonStr.lastIndexOf(",")>0){
			jsonStr = jsonStr.substring(0, jsonStr.length()-1);
		}
		jsonStrResult.append(jsonStr);
		jsonStrResult.append("]");
		return jsonStrResult.toString();
	}



	/**
	 * The getters below return the injected collaborators as stored.
	 */
	public TaskInfoDao getTaskInfoDao() {
		return taskInfoDao;
	}



	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}


	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}


	public OrgManager getOrgManager() {
		return orgManager;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}




	public TaskStatisticsManager getTaskStatisticsManager() {
		return taskStatisticsManager;
	}


	public void setTaskStatisticsManager(TaskStatisticsManager taskStatisticsManager) {
		this.taskStatisticsManager = taskStatisticsManager;
	}




	public TaskStatisticsDao getTaskStatisticsDao() {
		return taskStatisticsDao;
	}


	public void setTaskStatisticsDao(TaskStatisticsDao taskStatisticsDao) {
		this.taskStatisticsDao = taskStatisticsDao;
	}


	public ProjectManager getProjectManager() {
		return projectManager;
	}


	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}




	/**
	 * Only a setter exists for projectQueryManager; it feeds the child-task tree conversions
	 * above.
	 */
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}

}
