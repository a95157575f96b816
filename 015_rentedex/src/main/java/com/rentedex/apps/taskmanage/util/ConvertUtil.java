/*
 * Converts task-management records (tasks, task feedback, project types, statistics schemes,
 * meetings) into view BOs for list, tree and detail screens, and supplies the string helpers those
 * views use. Task lists pass each task through buildCommonTaskInfoBO, and the tree variant then
 * adds depth, child and parent fields through buildTreeTaskInfoBO; feedback lists hand each item
 * to converToTaskFeedbackBO. People's names come from Functions and OrgManager; purviews,
 * projects, plans, affairs and meeting rooms come from managers and DAOs the caller passes in; the
 * current user comes from AppContext. The other helpers trim numeric strings, build icon HTML,
 * escape text, cut strings by display width, turn statistics criteria into XML and back, and parse
 * "name:value" search conditions.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.plan.bo.RefMeetingBO;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.ProjectTreeBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskStatisticsBO;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.StatusCondEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.log.utils.LogUtils;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskStatisticsManager;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.apps.taskmanage.po.TaskStatisticsView;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meetingroom.dao.MeetingRoomDao;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;
import com.rentedex.v3x.project.domain.ProjectType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis2.jaxws.description.AttachmentType;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Has only static methods and the logger, and keeps no state between calls, so each method gets
 * every manager or DAO it needs as a parameter.
 */
public class ConvertUtil {

	/**
	 * Shared by all methods; lookup failures (BusinessException, bad ids) are mostly logged here
	 * and swallowed, so the BO is returned with that field left unset.
	 */
	private static final Log logger = LogFactory.getLog(ConvertUtil.class);

	/**
	 * Builds the detail-view BO for one task; a null task yields an empty BO. planManager must be
	 * non-null because the plan lookup is always made, and both remind times must be non-null
	 * because intValue is called on them.
	 */
	public static TaskInfoBO converToTaskInfoBO(TaskInfo taskInfo,
			PlanManager planManager, ProjectQueryManager projectQueryManager, TaskInfoDao taskInfoDao) {
		TaskInfoBO bo = new TaskInfoBO();
		if (taskInfo != null) {
			bo.setId(taskInfo.getId());// id
			bo.setSubject(taskInfo.getSubject());// 名称
			bo.setImportantLevel(taskInfo.getImportantLevel());// 重要级别
			bo.setImportantLevelText(ImportantLevelEnums.findByKey(
					taskInfo.getImportantLevel()).getText());// 重要级别名称

			bo.setStatus(taskInfo.getStatus());// 状态
			// A rate printed as "50.0" is trimmed to "50" and gets a "%" suffix, giving "50%"; the
			// list BOs store the same value without the suffix.
			bo.setFinishRate(subZeroAndDot(String.valueOf(taskInfo
					.getFinishRate())) + "%");
			// 注意：全天任务只日期格式，非全天任务显示日期 时间
			String plannedStartTimeStr = null;
			String plannedEndTimeStr = null;
			// Full-day tasks show only the date and other tasks show date and time; the detail
			// view applies this rule with no view switch.
			if (taskInfo.isFullTime()) {
				plannedStartTimeStr = DateUtil.format(taskInfo
						.getPlannedStartTime());
				plannedEndTimeStr = DateUtil.format(taskInfo.getPlannedEndTime());
			} else {
				plannedStartTimeStr = DateUtil.formatDateTime(taskInfo
						.getPlannedStartTime());
				plannedEndTimeStr = DateUtil.formatDateTime(taskInfo.getPlannedEndTime());
			}

			bo
					.setPlannedStartTime(plannedStartTimeStr);
			bo.setPlannedEndTime(plannedEndTimeStr);

			bo.setFulltime(taskInfo.isFullTime() ? 1 : 0);
			bo.setRemindStartTime(taskInfo.getRemindStartTime());
			bo.setRemindEndTime(taskInfo.getRemindEndTime());
			// The stored remind offsets are looked up by int value in RemindTimeEnums so the
			// screen gets their display text next to the raw values.
			bo
					.setRemindStartTimeText(RemindTimeEnums.valueOf(
							taskInfo.getRemindStartTime().intValue())
							.getText());
			bo.setRemindEndTimeText(RemindTimeEnums.valueOf(
					taskInfo.getRemindEndTime().intValue()).getText());
			String actualStartTime = "";
			String actualEndTime = "";
			// A missing actual start or end time stays as "" rather than null.
			if (taskInfo.getActualStartTime() != null) {
				actualStartTime = DateUtil.formatDateTime(taskInfo
						.getActualStartTime());
			}

			if (taskInfo.getActualEndTime() != null) {
				actualEndTime = DateUtil
						.formatDateTime(taskInfo.getActualEndTime());
			}
			// When both formatted actual times end in "00:00", the time part after the 11th
			// character is dropped and only the 10-character date part is kept. The length guard
			// of more than 10 keeps substring(11) from running on empty strings.
			if (actualStartTime.length()>10 && actualEndTime.length()>10 && "00:00".equals(actualStartTime.substring(11, actualStartTime.length()))
					&& "00:00".equals(actualEndTime.substring(11, actualEndTime.length()))) {
				actualStartTime = actualStartTime.substring(0, 10);
				actualEndTime = actualEndTime.substring(0, 10);
			}
			bo.setActualStartTime(actualStartTime);
			bo.setActualEndTime(actualEndTime);

			// The hours are trimmed like the rate, so 2.50 is shown as "2.5" followed by the
			// localized hour label.
			bo
					.setActualTaskTime(subZeroAndDot(String.valueOf(taskInfo
							.getActualTaskTime()))
							+ ResourceUtil.getString("common.time.hour"));// 实际完成时间后面添加小时
			bo.setCreateUser(taskInfo.getCreateUser());// 创建人

			String createUserName = "";
			// showOrgEntities resolves the id list to member names joined by the localized
			// separator label.
			createUserName = Functions.showOrgEntities(taskInfo.getCreateUser()
					.toString(), "Member", ResourceUtil
					.getString("common.separator.label"));
			bo.setCreateUserName(createUserName);// 创建人名称

			// The detail BO holds people in "Member|id" form from getPeopleIdToStr, while
			// buildCommonTaskInfoBO keeps the raw id string.
			bo.setManagers(getPeopleIdToStr(taskInfo.getManagers()));// 负责人

			String ManagerNames = "";
			ManagerNames = Functions.showOrgEntities(taskInfo.getManagers(),
					"Member", ResourceUtil.getString("common.separator.label"));
			bo.setManagerNames(ManagerNames);// 负责人名称

			bo
					.setParticipators(getPeopleIdToStr(taskInfo
							.getParticipators()));// 参与人

			String participatorsName = "";
			participatorsName = Functions.showOrgEntities(taskInfo
					.getParticipators(), "Member", ResourceUtil
					.getString("common.separator.label"));
			bo.setParticipatorsName(participatorsName);// 参与人名称

			bo
			.setInspectors(getPeopleIdToStr(taskInfo
					.getInspectors()));// 检查人

			String inspectorsName = "";
			inspectorsName = Functions.showOrgEntities(taskInfo
					.getInspectors(), "Member", ResourceUtil
					.getString("common.separator.label"));

			bo.setInspectorsName(inspectorsName);// 检察人名称
			bo.setMilestone(taskInfo.getMilestone());// 里程碑
			bo.setRiskLevel(taskInfo.getRiskLevel());// 风险
			bo.setHas_attachments(taskInfo.isHasAttachments());// 附件
			bo.setContent(taskInfo.getContent());// 内容
			// A parent id of -1 marks a root task, so weight, parent subject, parent id and index
			// are filled only for subtasks.
			if (taskInfo.getParentTaskId() != -1) {
				bo.setWeight(subZeroAndDot(String.valueOf(taskInfo.getWeight())));// 权重
				bo.setParentTaskSubject(taskInfo.getParentTaskSubject());// 父名称
				bo.setParentId(taskInfo.getParentTaskId());
				bo.setIndex(taskInfo.getLogicalDepth());
			}
			bo.setLogicalPath(taskInfo.getLogicalPath());
			// Null project and source ids become -1 and a null phase becomes 1, so callers never
			// get nulls for these fields.
			bo.setProjectId(taskInfo.getProjectId()!=null?taskInfo.getProjectId():-1L);
			
			bo.setProjectPhaseId(taskInfo.getProjectPhaseId() != null ? taskInfo.getProjectPhaseId() : 1);// 默认为1
			bo.setSourceId(taskInfo.getSourceId() != null ? taskInfo.getSourceId() : -1l);

			// 来源信息
			Plan plan = planManager.selectById(bo.getSourceId());
			if (plan != null) {
				bo.setSourceName(plan.getTitle() != null ? plan.getTitle() : "");
			} else {
				bo.setSourceName("");
			}
			Date now = DateUtil.currentDate();
			bo.setIsOverdue(0);
			// Here a task counts as overdue whenever the current time is past its planned end,
			// whatever its status; buildCommonTaskInfoBO also requires not-started or in-progress
			// status.
			if (now.compareTo(taskInfo.getPlannedEndTime()) > 0) {
				bo.setIsOverdue(1);
			}
			bo.setSourceType(taskInfo.getSourceType() != null ? taskInfo
					.getSourceType() : 0);
			
			//获取权限列表
			try {
				// The purview list is worked out for the current session user; if that fails it is
				// logged and purviewList stays unset.
				List<Integer> purviewList = TaskPurviewUtil.getCurrentUserTaskPurview(taskInfo, projectQueryManager, taskInfoDao, taskInfo.getProjectId(), AppContext.currentUserId());
				bo.setPurviewList(purviewList);
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}
		return bo;

	}

	/**
	 * Converts a task list for list views; a null or empty input gives an empty list and null
	 * elements are skipped. view is passed on and decides date formatting: only view 0 shows
	 * full-day tasks without a time.
	 */
	public static List<TaskInfoBO> converToTaskInfoBOList(
			List<TaskInfo> taskInfoes, Long userId, int view, TaskInfoDao taskInfoDao, ProjectQueryManager projectQueryManager) {
		List<TaskInfoBO> voList = new ArrayList<TaskInfoBO>();
		if (taskInfoes != null && taskInfoes.size() > 0) {
			for (TaskInfo taskInfo : taskInfoes) {
				if (taskInfo != null) {
					TaskInfoBO bo = buildCommonTaskInfoBO(view,
							projectQueryManager, taskInfo, taskInfoDao, userId);
					voList.add(bo);
				}
			}
		}
		return voList;
	}

	/**
	 * 通用的参数获取和设置
	 * 
	 * @param view
	 * @param projectQueryManager
	 * @param taskInfo
	 * @return
	 */
	private static TaskInfoBO buildCommonTaskInfoBO(int view,
			ProjectQueryManager projectQueryManager, TaskInfo taskInfo,
			TaskInfoDao taskInfoDao, Long userId) {
		// Fills the fields shared by list and tree views; the caller must pass a non-null task.
		TaskInfoBO bo = new TaskInfoBO();
		bo.setId(taskInfo.getId());// id
		bo.setSubject(taskInfo.getSubject());// 名称
		bo.setImportantLevel(taskInfo.getImportantLevel());// 重要级别
		bo.setStatus(taskInfo.getStatus());// 状态
		// Unlike the detail BO, the finish rate here has no "%" suffix, so 50.0 becomes "50".
		bo.setFinishRate(subZeroAndDot(String.valueOf(taskInfo.getFinishRate())));

		// 注意：全天任务只日期格式，非全天任务显示日期 时间
		String plannedStartTimeStr = null;
		String plannedEndTimeStr = null;
		// Date-only output needs both a full-day task and view 0; every other view gets date and
		// time even for full-day tasks.
		if (taskInfo.isFullTime() && view == 0) {
			plannedStartTimeStr = DateUtil.format(taskInfo
					.getPlannedStartTime());
			plannedEndTimeStr = DateUtil.format(taskInfo.getPlannedEndTime());
		} else {
			plannedStartTimeStr = DateUtil.formatDateTime(taskInfo
					.getPlannedStartTime());
			plannedEndTimeStr = DateUtil.formatDateTime(taskInfo
					.getPlannedEndTime());
		}

		bo.setPlannedStartTime(plannedStartTimeStr);
		bo.setPlannedEndTime(plannedEndTimeStr);

		bo.setFulltime(taskInfo.isFullTime() ? 1 : 0);

		bo.setCreateUser(taskInfo.getCreateUser());// 创建人

		// Managers, participators and inspectors keep the raw id strings from the task; only
		// manager and inspector names are resolved.
		bo.setManagers(taskInfo.getManagers());// 负责人
		String ManagerNames = "";
		ManagerNames = Functions.showOrgEntities(taskInfo.getManagers(),
				"Member", ResourceUtil.getString("common.separator.label"));
		bo.setManagerNames(ManagerNames);// 负责人名称

		bo.setParticipators(taskInfo.getParticipators());// 参与人

		bo.setInspectors(taskInfo.getInspectors());// 检查人
		String inspectorsName = "";
		inspectorsName = Functions.showOrgEntities(taskInfo
				.getInspectors(), "Member", ResourceUtil
				.getString("common.separator.label"));

		bo.setInspectorsName(inspectorsName);// 检察人名称

		bo.setMilestone(taskInfo.getMilestone());// 里程碑
		bo.setRiskLevel(taskInfo.getRiskLevel());// 风险

		bo.setHas_attachments(taskInfo.isHasAttachments());// 附件

		// Subtask weights carry a "%" suffix here, e.g. 30.0 becomes "30%"; root tasks (parent -1)
		// leave weight unset.
		if (taskInfo.getParentTaskId() != -1) {
			bo.setWeight(subZeroAndDot(String.valueOf(taskInfo.getWeight()))
					+ "%");// 权重
		}

		Date now = DateUtil.currentDate();
		bo.setIsOverdue(0);
		// Only not-started or in-progress tasks past their planned end are flagged, so a finished
		// or cancelled task is never shown as overdue.
		if ((bo.getStatus() == StatusEnums.notstarted.getKey() || bo.getStatus() == StatusEnums.marching
				.getKey())
				&& now.compareTo(taskInfo.getPlannedEndTime()) > 0) {
			bo.setIsOverdue(1);
		}

		bo.setProjectId(taskInfo.getProjectId()!=null?taskInfo.getProjectId():-1L);
		// 设置项目名称
		if (projectQueryManager != null && bo.getProjectId() != -1L) {
			try {
				ProjectSummaryBO projectSummaryBO = projectQueryManager
						.selectProjectSummaryById(bo.getProjectId());
				if (projectSummaryBO != null) {
					if (projectSummaryBO.getProjectIState() != ProjectSummaryCAP.state_delete) {
						bo.setProjectName(projectSummaryBO.getProjectName());
					}
				}
			} catch (BusinessException e) {
				logger.error("", e);
			}

		}
		
		//获取权限列表
		try {
			List<Integer> purviewList = TaskPurviewUtil.getCurrentUserTaskPurview(taskInfo, projectQueryManager, taskInfoDao, taskInfo.getProjectId(), AppContext.currentUserId());
			bo.setPurviewList(purviewList);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		
		return bo;
	}

	/**
	 * 构建tree需要的参数
	 * 
	 * @param taskInfoDao
	 * @param bool
	 * @param user
	 * @param taskInfo
	 * @param bo
	 */
	private static void buildTreeTaskInfoBO(TaskInfoDao taskInfoDao,
			Boolean bool, User user, TaskInfo taskInfo, TaskInfoBO bo) {
		// Adds tree fields to a BO already built by buildCommonTaskInfoBO, whose id is used for
		// the child-count query.
		bo.setLogicalDepth(taskInfo.getLogicalDepth());

		// The child count is queried with a one-element id list; if the query fails, c stays 0 and
		// the node is shown with no children.
		int c = 0;
		try {
			List<Long> ids = new ArrayList<Long>();
			ids.add(bo.getId());
			c = taskInfoDao.selectChildTaskCount(ids);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		if (c > 0) {
			bo.setHaschild(true);
		} else {
			bo.setHaschild(false);
		}
		// Only subtasks get the weight, parent id, child flag and the caller's hidden flag, so
		// root nodes are never hidden by this flag.
		if (taskInfo.getParentTaskId() != -1) {
			bo.setWeight(subZeroAndDot(String.valueOf(taskInfo.getWeight()))
					+ "%");// 权重
			bo.setParentId(taskInfo.getParentTaskId());

			bo.setIschild(true);

			bo.setIshidden(bool);
		}
		bo.setLogicalPath(taskInfo.getLogicalPath());
		bo.setIndex(taskInfo.getLogicalDepth());

	}

	/**
	 * Builds each node with view 0 (full-day tasks as dates) and then adds the tree fields; input
	 * order is kept, with null tasks skipped.
	 */
	public static List<TaskInfoBO> converToTaskInfoBOTreeList(
			List<TaskInfo> taskInfoes, TaskInfoDao taskInfoDao,
			ProjectQueryManager projectQueryManager, Boolean bool, Long userId) {
		List<TaskInfoBO> voList = new ArrayList<TaskInfoBO>();
		User user = AppContext.getCurrentUser();
		if (taskInfoes != null && taskInfoes.size() > 0) {
			for (TaskInfo taskInfo : taskInfoes) {
				if (taskInfo != null) {

					TaskInfoBO bo = buildCommonTaskInfoBO(0,
							projectQueryManager, taskInfo, taskInfoDao, userId);
					buildTreeTaskInfoBO(taskInfoDao, bool, user, taskInfo, bo);
					voList.add(bo);
				}
			}
		}
		return voList;
	}

	/**
	 * 转换反馈结果
	 * 
	 * @param taskFeedbackList
	 * @return
	 */
	public static List<TaskFeedbackBO> converToTaskFeedbackBOList(
			List<TaskFeedback> taskFeedbackList, TaskInfoManager taskInfoManager)
			throws BusinessException {
		List<TaskFeedbackBO> taskFeedbackBOList = new ArrayList<TaskFeedbackBO>();
		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
			for (TaskFeedback taskFeedback : taskFeedbackList) {
				TaskFeedbackBO taskFeedbackBO = converToTaskFeedbackBO(
						taskFeedback, taskInfoManager);
				taskFeedbackBOList.add(taskFeedbackBO);
			}
		}
		return taskFeedbackBOList;
	}

	/**
	 * 转换单条反馈结果
	 * 
	 * @param taskFeedback
	 * @return
	 */
	public static TaskFeedbackBO converToTaskFeedbackBO(
			TaskFeedback taskFeedback, TaskInfoManager taskInfoManager)
			throws BusinessException {
		TaskFeedbackBO taskFeedbackBO = new TaskFeedbackBO();
		if (taskFeedback != null) {
			taskFeedbackBO.setId(taskFeedback.getId());
			String createUserName = "";
			// A creator id of -1 marks automatic feedback and is shown with the localized auto
			// label instead of a member name.
			if (taskFeedback.getCreateUser() == -1L) {
				createUserName = ResourceUtil
						.getString("taskmanage.feedback.auto");// 自动反馈
			} else {
				createUserName = Functions.showOrgEntities(StringUtil
						.filterNullObject(taskFeedback.getCreateUser()),
						"Member", ResourceUtil
								.getString("common.separator.label"));
			}
			TaskInfo taskInfo = null;
			if (taskInfoManager != null) {
				taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskFeedback
						.getTaskId());
			}

			if (taskInfo != null) {
				taskFeedbackBO.setTaskName(taskInfo.getSubject());
				if (taskInfo.getParentTaskId() != -1) {// 不是根任务
					taskFeedbackBO.setTaskWeight(subZeroAndDot(String
							.valueOf(taskInfo.getWeight())));
				}
			}
			taskFeedbackBO.setTaskInfo(taskInfo);
			taskFeedbackBO.setCreateUser(createUserName);// 创建人
			taskFeedbackBO.setCreateUserId(taskFeedback.getCreateUser());
			// A null creation time gives "", otherwise it is formatted to minute precision.
			taskFeedbackBO.setCreateTime(StringUtil.checkNull(StringUtil
					.filterNullObject(taskFeedback.getCreateTime())) ? ""
					: DateUtil.format(taskFeedback.getCreateTime(),
							"yyyy-MM-dd HH:mm"));// 创建时间
			// 任务状态
			taskFeedbackBO.setTaskStatus(taskFeedback.getTaskStatus());
			taskFeedbackBO.setFinishRate(subZeroAndDot(String.valueOf(taskFeedback.getFinishRate())));// 完成百分比
			taskFeedbackBO.setElapsedTime(subZeroAndDot(String.valueOf(taskFeedback.getElapsedTime())));// 实际完成时间
			String content = taskFeedback.getContent();
			// Content equal to the placeholder "无" is shown as empty.
			if ("无".equals(content)) {
				content = "";
			}
			taskFeedbackBO.setContent(content);// 反馈内容
			taskFeedbackBO.setTaskRiskLevel(taskFeedback.getTaskRiskLevel());// 风险
			taskFeedbackBO
					.setHasAttachments(taskFeedback.isHasAttachments());// 附件
			taskFeedbackBO.setTaskId(taskFeedback.getTaskId());
			// A null style is stored as 0.
			taskFeedbackBO.setStyle((null!=taskFeedback.getStyle())?taskFeedback.getStyle():0);
			taskFeedbackBO.setCanhandwrite(taskFeedback.getCanhandwrite());
			taskFeedbackBO.setSourceTaskId(taskFeedback.getSourceTaskId());
			
			taskFeedbackBO.setHierarchyPath(taskFeedback.getHierarchyPath());
		}

		return taskFeedbackBO;
	}

	/**
	 * 转换项目类型
	 * 
	 * @param projectTree
	 * @return
	 */
	public static List<ProjectTreeBO> converProjectTreekBO(
			ProjectTree projectTree) {

		List<ProjectTreeBO> projectTreeBOList = new ArrayList<ProjectTreeBO>();
		List<ProjectType> projectTypeList = null;
		ProjectTreeBO projectTreeBO = null;
		projectTreeBO = new ProjectTreeBO();
		projectTreeBO.setId(-1L);
		projectTreeBO.setName(ResourceUtil.getString("taskmanage.projectType.label"));
		projectTreeBO.setParentId(-2L);
		projectTreeBO.setIconSkin("treeProjectFile");
		projectTreeBOList.add(projectTreeBO);
		if (projectTree != null) {
			projectTypeList = projectTree.getTreeData();
			if (CollectionUtils.isNotEmpty(projectTypeList)) {

				for (ProjectType projectType : projectTypeList) {
					projectTreeBO = new ProjectTreeBO();

					projectTreeBO.setId(projectType.getId());
					projectTreeBO.setName(projectType.getName());

					projectTreeBO.setParentId(-1L);

					// equals is called on the selected type and project ids, so ProjectTree must
					// give non-null selections whenever it has types or projects.
					if (projectTree.getSelectedProjectType().equals(
							projectType.getId())) {
						projectTreeBO.setIsSelected(1);
					} else {
						projectTreeBO.setIsSelected(0);
					}
					projectTreeBOList.add(projectTreeBO);
					List<ProjectSummary> projectList = projectType.getProjects();
					if (CollectionUtils.isNotEmpty(projectList)) {
						// The children flag is set on the type node before the variable is reused
						// for that type's project nodes.
						projectTreeBO.setIsChildren(1);
						for (ProjectSummary projectSummary : projectList) {
							projectTreeBO = new ProjectTreeBO();
							projectTreeBO.setId(projectSummary.getId());
							projectTreeBO.setName(projectSummary
									.getProjectName());
							projectTreeBO.setParentId(projectSummary
									.getProjectTypeId());
							if (projectTree.getSelectedProject().equals(
									projectSummary.getId())) {
								projectTreeBO.setIsSelected(1);
							} else {
								projectTreeBO.setIsSelected(0);
							}
							projectTreeBOList.add(projectTreeBO);
						}
					} else {
						projectTreeBO.setIsChildren(0);

					}
				}
			}
		}
		return projectTreeBOList;
	}

	/**
	 * 转换统计方案
	 * 
	 * @param taskStatisticList
	 * @return
	 */
	public static List<TaskStatisticsBO> converTaskStatisticsBO(
			List<TaskStatistics> taskStatisticList,
			TaskStatisticsManager taskStatisticsManager)
			throws BusinessException {
		List<TaskStatisticsBO> taskStatisticsBOList = null;
		TaskStatisticsBO systemTaskStatistics = null;
		TaskStatisticsBO myTaskStatistics = null;

		if (systemTaskStatistics == null && myTaskStatistics == null) {
			systemTaskStatistics = new TaskStatisticsBO();
			systemTaskStatistics.setId(0L);
			systemTaskStatistics.setName("系统统计");
			systemTaskStatistics.setContent("");
			systemTaskStatistics.setParent(-1L);
			systemTaskStatistics.setUserId(-1L);
			systemTaskStatistics.setIsSelected(0);

			myTaskStatistics = new TaskStatisticsBO();
			myTaskStatistics.setId(1L);
			myTaskStatistics.setName("我的统计");
			myTaskStatistics.setContent("");
			myTaskStatistics.setParent(-1L);
			myTaskStatistics.setUserId(-1L);
			myTaskStatistics.setIsSelected(0);
		}
		if (CollectionUtils.isNotEmpty(taskStatisticList)) {
			taskStatisticsBOList = new ArrayList<TaskStatisticsBO>();
			// 增加系统和我的统计
			if (systemTaskStatistics != null && myTaskStatistics != null) {
				taskStatisticsBOList.add(systemTaskStatistics);
				taskStatisticsBOList.add(myTaskStatistics);
			}
			// 是否是选中
			Long userId = AppContext.currentUserId();
			// 查询用户存在默认的统计视图默认的统计为 100001l
			TaskStatisticsView taskStatisticsView = taskStatisticsManager
					.selectTaskStatisticsViewByUserId(userId);

			for (TaskStatistics statistics : taskStatisticList) {
				TaskStatisticsBO taskStatisticsBO = new TaskStatisticsBO();
				taskStatisticsBO.setId(statistics.getId());
				taskStatisticsBO.setName(statistics.getName());
				taskStatisticsBO.setContent(statistics.getContent());
				taskStatisticsBO.setUserId(statistics.getUserId());
				// A scheme with userId -1 is a configured system scheme and goes under group 0;
				// any other user id goes under group 1.
				if (statistics.getUserId() == -1l) {// 属于配置统计方案
					taskStatisticsBO.setParent(0L);
				} else {
					taskStatisticsBO.setParent(1L);
				}
				Integer isSelected = 0;
				// The scheme saved in the user's statistics view is marked selected; with no saved
				// view, the scheme with id 100001 is the default. For example, a saved
				// statisticsId of 7 selects only scheme 7.
				if (taskStatisticsView != null) {
					if (statistics.getId().equals(
							taskStatisticsView.getStatisticsId())) {
						isSelected = 1;
					}
				} else {
					if (statistics.getId() == 100001l) {
						isSelected = 1;
					}
				}
				taskStatisticsBO.setIsSelected(isSelected);
				taskStatisticsBOList.add(taskStatisticsBO);
			}
		}
		return taskStatisticsBOList;
	}

	/**
	 * 转换会议为会议BO
	 * 
	 * @param meetingList
	 * @return
	 */
	public static List<RefMeetingBO> converToMeetingBOList(
			List<MtMeeting> meetingList, MeetingRoomDao meetingRoomDao, AffairManager affairManager)
			throws BusinessException {

		List<RefMeetingBO> meetingBOList = new ArrayList<RefMeetingBO>();
		if (CollectionUtils.isNotEmpty(meetingList)) {
			for (MtMeeting meeting : meetingList) {
				if (meeting == null) {
					continue;
				}
				RefMeetingBO refMeetingBO = new RefMeetingBO();
				refMeetingBO.setId(meeting.getId());
				refMeetingBO.setTitle(meeting.getTitle());
				refMeetingBO.setCreateUserId(meeting.getCreateUser());
				V3xOrgMember member = Functions.getMember(meeting
						.getCreateUser());
				String createUserName = member != null ? member.getName() : "";
				refMeetingBO.setCreateUserName(createUserName);
				V3xOrgDepartment department = member != null ? Functions.getDepartment(member
						.getOrgDepartmentId()) : null;
				String departMentName = department != null ? department
						.getName() : "";
				refMeetingBO.setSendDepartment(departMentName);
				refMeetingBO.setBeginDateStr(DateUtil.formatDateTime(meeting
						.getBeginDate()));
				refMeetingBO.setEndDateStr(DateUtil.formatDateTime(meeting
						.getEndDate()));
				
				String meetPlace = "";
				//查询地址
				if (StringUtil.checkNull(meeting.getMeetPlace())) {
					if (meeting.getRoom()!=null && meetingRoomDao!=null) {
						MeetingRoom meetingRoom = meetingRoomDao.loadMeetingRoom(meeting.getRoom());
						meetPlace = meetingRoom.getName();
					}
				} else {
					meetPlace = meeting.getMeetPlace();
				}
				refMeetingBO.setMeetingPlace(meetPlace);
				
				// 回复状态
				Map<String, Object> conditionMap = new HashMap<String, Object>();
				conditionMap.put("app",
						ApplicationCategoryEnum.meeting.getKey());
				conditionMap.put("objectId", meeting.getId());
				conditionMap.put("memberId", AppContext.currentUserId());
				List<CtpAffair> ctpAffairs = affairManager
						.getByConditions(conditionMap);
				CtpAffair ctpAffair = null;
				if (CollectionUtils.isNotEmpty(ctpAffairs)) {
					if (ctpAffairs != null && ctpAffairs.get(0) != null) {
						ctpAffair = ctpAffairs.get(0);
					}
				}
				String replyStateStr = "";
				// 不是自己创建的会议
				if (ctpAffair != null && AppContext.currentUserId() != meeting.getCreateUser()) {
					if (ctpAffair.getSubState() == SubStateEnum.col_pending_unRead.getKey()) {
						replyStateStr = "未查看";
					} else if (ctpAffair.getSubState() == SubStateEnum.col_pending_read.getKey()) {
						replyStateStr = "未回执";
					} else if (ctpAffair.getSubState() == SubStateEnum.meeting_pending_join.getKey()) {
						replyStateStr = "参加";
					} else if (ctpAffair.getSubState() == SubStateEnum.meeting_pending_unJoin.getKey()) {
						replyStateStr = "不参加";
					} else if (ctpAffair.getSubState() == SubStateEnum.meeting_pending_pause.getKey()) {
						replyStateStr = "待定";
					} else {
						replyStateStr = "";
					}
				}
				refMeetingBO.setReplyStateStr(replyStateStr);
				refMeetingBO.setHasAttachments(meeting.isHasAttachments());
				refMeetingBO.setContentType(meeting.getDataFormat());

				// A meeting type of "2" is treated as a video meeting.
				refMeetingBO.setVideo("2".equals(meeting.getMeetingType()));
				refMeetingBO.setMeetingIdStr(StringUtil.filterNullObject(meeting
						.getId()));
				meetingBOList.add(refMeetingBO);
			}
		}
		return meetingBOList;
	}

	/**
	 * 根据用户ID拼接用户姓名
	 * 
	 * @param userIds
	 * @param orgManager
	 * @param separator
	 *            分隔符
	 * @return String
	 */
	public static String getUserNames(String userIds, OrgManager orgManager,
			String separator) {
		String id[] = null;
		V3xOrgMember member = null;
		String userNames = "";
		if (userIds.indexOf(",") > 0) {
			id = userIds.split(",");
			for (int i = 0; i < id.length; i++) {
				member = null;
				try {
					member = orgManager.getMemberById(Long.valueOf(id[i]));
				} catch (NumberFormatException e) {
					logger.error(e.getLocalizedMessage(), e);
				} catch (BusinessException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				if (member == null) {
					continue;
				}
				if (userNames.length() == 0) {
					userNames += member.getName();
				} else {
					userNames += separator + member.getName();
				}
			}
			return userNames;
		} else {
			try {
				member = orgManager.getMemberById(Long.valueOf(userIds));
			} catch (NumberFormatException e) {
				logger.error(e.getLocalizedMessage(), e);
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			userNames = member != null ? member.getName() : "";
			return userNames;
		}
	}

	/**
	 * 类描述： 将人员id转化为标准格式
	 * 
	 * @param peopleIds: 人员id字符串，如“123,234”，转换为“Member|123,Member|234”
	 * @return
	 */
	public static String getPeopleIdToStr(String peopleIds) {
		// A blank input returns "". split drops trailing empty parts, but empty middle parts stay,
		// so "1,,2" gives "Member|1,Member|,Member|2".
		String ids = new String();
		if (!StringUtil.checkNull(peopleIds)) {
			String idStr[] = peopleIds.split(",");
			for (String id : idStr) {
				ids += "Member|" + id + ",";
			}
			// Removes the trailing comma left by the loop.
			if (!("").equals(ids)) {
				ids = ids.substring(0, ids.length() - 1);
			}
			return ids;
		} else {
			return ids;
		}
	}

	/**
	 * 类描述::去除小数末尾多余0的字符串
	 * 
	 * @param s
	 * @return
	 */
	public static String subZeroAndDot(String s) {
		// Trims only when a dot follows at least one character, so "100" keeps its zeros. "12.50"
		// becomes "12.5" and "100.0" becomes "100." and then "100"; s must be non-null.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * 小数转化为整型
	 * 
	 * @param f
	 * @return String
	 */
	public static String convertInt4Float(float f) {

		// Values above 100 are capped at "100", and Float.compare counts NaN as greater, so NaN
		// also returns "100" instead of reaching BigDecimal.
		if (Float.compare(f, 100) > 0) {
			return "100";
		}

		// Rounds half up to an integer: 66.5 becomes "67" and 99.4 becomes "99"; negative values
		// are not clamped, so -3.6 becomes "-4".
		BigDecimal bigD = new BigDecimal(f).setScale(0, BigDecimal.ROUND_HALF_UP);

		return bigD.toString();
	}

	/**
	 * 小数转化为整型
	 * 
	 * @param d
	 * @return String
	 */
	public static String convertInt4Double(double d) {

		// Same cap as the float version, including NaN returning "100".
		if (Double.compare(d, 100) > 0) {
			return "100";
		}

		// For example, 2.5 becomes "3".
		BigDecimal bigD = new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP);

		return bigD.toString();
	}

	/**
	 * 图标设置
	 * 
	 * @param taskInfo
	 * @param isFlag
	 *            是否显示附件图标
	 * @return taskName statusStr finishRateStr
	 */
	public static Map<String, String> convertField(TaskInfoBO taskInfo,
			boolean isFlag) {
		// Returns null for a null task; otherwise the map holds the icon-decorated escaped name,
		// the status text, and an HTML bar for the finish rate.
		Map<String, String> result = null;
		String taskName = "";
		String statusStr = "";
		String finishRateStr = "";
		if (taskInfo != null) {
			result = new HashMap<String, String>();
			// Importance 2 and 3 each add their own icon and other levels add none; milestone 1
			// adds one icon, and risk levels 1 to 3 add one of three icons.
			if (taskInfo.getImportantLevel() == 2) {
				taskName += "<span class='ico16 important_16'></span>";
			}else{
				if (taskInfo.getImportantLevel() == 3) {
					taskName += "<span class='ico16 much_important_16'></span>";
				}
			}
			if (taskInfo.getMilestone()==1) {
				taskName += "<span class='ico16 milestone'></span>";
			}
			if (taskInfo.getRiskLevel()==1) {
				taskName += "<span class='ico16 l_risk_16'></span>";
			}else{
				if (taskInfo.getRiskLevel()==2) {
					taskName += "<span class='ico16 risk_16'></span>";
				}else{
					if (taskInfo.getRiskLevel()==3) {
						taskName += "<span class='ico16 h_risk_16'></span>";
					}
				}
			}
			// The subject is HTML-escaped before it goes into the markup, and the attachment icon
			// is added only when both the task has attachments and isFlag is true.
			taskName += replaceTag(taskInfo.getSubject());
			if (taskInfo.isHas_attachments()&&isFlag) {
				taskName += "<span class='ico16 affix_16'></span>";
			}
			result.put("taskName", taskName);
			statusStr = StatusEnums.findByKey(taskInfo.getStatus()).getText();
			// The bar class defaults to in-progress and is replaced for finished, status 3 and
			// cancelled; the checks run in that order, so the last match decides.
			String iconClass = "rate_process";
			if (taskInfo.getStatus()==StatusEnums.finished.getKey()) {
				iconClass = "rate_filish";
			}
			if (taskInfo.getStatus()==3) {
				iconClass = "rate_delay";
			}
			if (taskInfo.getStatus()==StatusEnums.canceled.getKey()) {
				iconClass = "rate_canel";
			}
			result.put("statusStr", statusStr);
			// The width is the BO's finishRate string used as is, so its format decides the CSS
			// value: the detail BO gives "50%", while list BOs give "50" with no unit.
			finishRateStr = "<a href='#' class='" + iconClass + "' style='width: "+taskInfo.getFinishRate()+";'></a>";
			result.put("finishRateStr", finishRateStr);
		}
		return result;
	}
	
	/**
	 * 任务名称中添加图标或者附件
	 * @param taskInfo
	 * @return
	 */
	public static String convertTaskNameField(TaskInfoBO taskInfo) {
		
		// Builds the same name markup as convertField but always adds the attachment icon when the
		// task has attachments; a null task gives "".
		String taskName = "";
		if (taskInfo != null) {
			if (taskInfo.getImportantLevel() == 2) {
				taskName += "<span class='ico16 important_16'></span>";
			}else{
				if (taskInfo.getImportantLevel() == 3) {
					taskName += "<span class='ico16 much_important_16'></span>";
				}
			}
			if (taskInfo.getMilestone()==1) {
				taskName += "<span class='ico16 milestone'></span>";
			}
			if (taskInfo.getRiskLevel()==1) {
				taskName += "<span class='ico16 l_risk_16'></span>";
			}else{
				if (taskInfo.getRiskLevel()==2) {
					taskName += "<span class='ico16 risk_16'></span>";
				}else{
					if (taskInfo.getRiskLevel()==3) {
						taskName += "<span class='ico16 h_risk_16'></span>";
					}
				}
			}
			taskName += replaceTag(taskInfo.getSubject());
			if (taskInfo.isHas_attachments()) {
				taskName += "<span class='ico16 affix_16'></span>";
			}
		}
		
		return taskName;
	}

	/**
	 * 统计查询主界面任务状态设置css值
	 * @param statusKey
	 * @return
	 */
	public static String convertTaskStatusField(int statusKey) {
		// The checks are separate ifs, so if a condition key equals a status key, the later check
		// wins; unknown keys give "".
		String taskStatus = "";
		if (statusKey == StatusCondEnums.unfinished.getKey()) {//未完成
			taskStatus = "unstart_16";
		}
		if (statusKey == StatusEnums.notstarted.getKey()) {//未开始
			taskStatus = "unstart_16";
		}
		if (statusKey == StatusEnums.marching.getKey()) {//进行中
			taskStatus = "underway_16";
		}
		if (statusKey == StatusEnums.finished.getKey()) {//已完成
			taskStatus = "gone_through_16";
		}
		if (statusKey == StatusCondEnums.overdue.getKey()) {//延期
			taskStatus = "overdue_16";
		}
		if (statusKey == StatusEnums.canceled.getKey()) {//已取消
			taskStatus = "canceled_16";
		}
		return taskStatus;
	}
	
	/**
	 * 统计查询条件转化为xml字符串
	 * @return String
	 */
	public static String toXMLString(Map reqParams) {
		// Writes only non-blank parameters, each XML-escaped, and renames roleType to role and
		// riskLevel to risk. For example {status=1} gives
		// "<statistics-config><status>1</status></statistics-config>"; a null or empty map gives
		// "".
		StringBuffer resultStr = null;
		if (reqParams != null && reqParams.size() > 0) {
			resultStr = new StringBuffer("<statistics-config>");
			if (!StringUtil.checkNull(StringUtil.filterNullObject(reqParams
					.get("statisticsType")))) {
				resultStr.append("<statistics-type>").append(
						StringEscapeUtils.escapeXml(StringUtil.filterNullObject(reqParams
								.get("statisticsType")))).append(
						"</statistics-type>");// 统计类型
			}
			if (!StringUtil.checkNull(StringUtil.filterNullObject(reqParams
					.get("userId")))) {
				resultStr.append("<userId>").append(
						StringEscapeUtils.escapeXml(StringUtil.filterNullObject(reqParams.get("userId"))))
						.append("</userId>");// 用户
			}
			if (!StringUtil.checkNull(StringUtil.filterNullObject(reqParams
					.get("roleType")))) {
				resultStr.append("<role>").append(
						StringEscapeUtils.escapeXml(StringUtil.filterNullObject(reqParams.get("roleType"))))
						.append("</role>");// 角色类型
			}
			if (!StringUtil.checkNull(StringUtil.filterNullObject(reqParams
					.get("status")))) {
				resultStr.append("<status>").append(
						StringEscapeUtils.escapeXml(StringUtil.filterNullObject(reqParams.get("status"))))
						.append("</status>");// 状态
			}
			if (!StringUtil.checkNull(StringUtil.filterNullObject(reqParams
					.get("riskLevel")))) {
				resultStr.append("<risk>").append(
						StringEscapeUtils.escapeXml(StringUtil
								.filterNullObject(reqParams.get("riskLevel"))))
						.append("</risk>");// 风险级别
			}
			if (!StringUtil.checkNull(StringUtil.filterNullObject(reqParams
					.get("importantLevel")))) {
				resultStr.append("<importantLevel>").append(
						StringEscapeUtils.escapeXml(StringUtil.filterNullObject(reqParams
								.get("importantLevel"))))
						.append("</importantLevel>");// 重要程度
			}
			resultStr.append("</statistics-config>");
		}
		return resultStr != null ? resultStr.toString() : "";
	}
	
	/**
	 * Reverses toXMLString, mapping role back to roleType and risk to riskLevel and reading userId
	 * as a Long. Parse errors are logged and leave the configuration empty, so the map then comes
	 * back empty.
	 */
	public static Map convertXMLToMap(String xmlStr) {
		Map resultMap = new HashMap();
		XMLConfiguration cfg = new XMLConfiguration();
		// A NUL list delimiter means comma-separated values such as several statuses stay one
		// string instead of becoming list entries.
		char charNull = '\0';
		cfg.setListDelimiter(charNull);
		InputStream in = null;
		try {
			// 禁止DOCTYPE，防止外部实体注入
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature on, a document with a DOCTYPE fails to load; the
			// ConfigurationException is caught below and the result is an empty map.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			cfg.setDocumentBuilder(factory.newDocumentBuilder());
			in = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
			cfg.load(in);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ConfigurationException e) {
			logger.error(e.getLocalizedMessage(), e);
		} catch (ParserConfigurationException e) {
			logger.error(e.getLocalizedMessage(), e);
		}

		if (!StringUtil.checkNull(cfg.getString("statistics-type"))) {
			resultMap.put("statisticsType", cfg.getString("statistics-type"));
		}
		// userId is added whenever the element exists, even when empty, while the other keys are
		// skipped when blank.
		if (cfg.getString("userId") != null) {
			resultMap.put("userId", cfg.getLong("userId"));
		}
		if (!StringUtil.checkNull(cfg.getString("role"))) {
			resultMap.put("roleType", cfg.getString("role"));
		}
		if (!StringUtil.checkNull(cfg.getString("status"))) {
			resultMap.put("status", cfg.getString("status"));
		}
		if (!StringUtil.checkNull(cfg.getString("risk"))) {
			resultMap.put("riskLevel", cfg.getString("risk"));
		}
		if (!StringUtil.checkNull(cfg.getString("importantLevel"))) {
			resultMap.put("importantLevel", cfg.getString("importantLevel"));
		}
		
		return resultMap;
	}
	
	/**
	 * 替换HTML的标签，防止使用js的input类似于<>造成js不能解析
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceTag(String str) {
		// Null or empty input gives "".
		String escaped = "";
		if (StringUtils.isNotEmpty(str)) {
			// Ampersands are replaced first so the entities added by the later steps are not
			// escaped again; for example "a<b" becomes "a&lt;b".
			escaped = str.replaceAll("&", "&amp;");
			escaped = escaped.replaceAll("<", "&lt;");
			escaped = escaped.replaceAll(">", "&gt;");
			// Spaces become non-breaking entities, so whitespace runs survive in HTML.
			escaped = escaped.replaceAll(" ", "&nbsp;");
			escaped = escaped.replaceAll("'", "&#39;");
			escaped = escaped.replaceAll("\"", "&quot;");
			// Each run of CRs followed by LFs becomes one break, then any remaining lone LF does
			// too; a lone CR is left as it is.
			escaped = escaped.replaceAll("\r+\n+", "<br/>");
			escaped = escaped.replaceAll("\n", "<br/>");
		}
		
		return escaped;
	}
	
	/**
	 * 截取字符前几个字长度，和 substring 区别的是  一个汉字在默认的GBK编码中占双字节 
	 * 意味着 “我是中国人” 5个字的长度用 substring(0,5) 只能截取两个汉字 “我是”
	 * @param splitStr
	 * @param num
	 * @return String
	 */
	public static String cutString(String splitStr, int num){
		String resultStr = null ;
		int extract = num;
		// A blank string or num 0 gives "".
		if(StringUtil.checkNull(splitStr) || extract == 0){
			resultStr = "";
			return resultStr;
		}
		int length = splitStr.getBytes().length;//字符串的长度（字节）
		// When every char encodes to one byte in the platform default charset, a plain substring
		// of num chars is enough.
		if(splitStr.length() == length){
			if(extract<splitStr.length()){
				resultStr = splitStr.substring(0,extract);
			}else{
				resultStr = splitStr;
			}
		}else{
			StringBuffer tempSubStr = new StringBuffer();
			for(int i = 0;i < splitStr.length() && extract >0;i ++){    
                // Chars in the 0x4E00–0x9FA5 range cost 2 units and all others 1. When only 1 unit
                // is left, a CJK char cannot fit, so the budget drops to 0 and the loop ends.
                if (splitStr.charAt(i)>=0x4E00 && splitStr.charAt(i)<=0X9FA5) {    
                       // 是汉字    
                       if (extract == 1) {//剩余长度为1 ， 不足以存放一个汉字    
                              extract --;//舍弃该汉字            
                       }                    
                       if (extract > 1) {//汉字     
                              tempSubStr.append(splitStr.charAt(i));    
                              extract = extract - 2 ;//汉字在GBK中占双字节    
                       }                                
                }else{//英文    
                       tempSubStr.append(splitStr.charAt(i));    
                       extract -- ;// 英文在GBK中占一个字节    
                }    
		    } 
			resultStr = tempSubStr.toString();
		}
		if (num<stringLength(splitStr)) {
			resultStr = resultStr + "...";
		}
		return resultStr;
	}
	
	/**
	 * 在日常事务管理中显示发送人和接收人。
	 * @param memberNames
	 * @return String
	 */
	public static String cutMemberName(String memberNames, int num) {
		String resultStr = "";
		String separator = ResourceUtil.getString("common.separator.label");
		String memberName  = "";
		// Only the first name before the localized separator is kept and then cut to num display
		// units; split treats the separator as a regular expression. Blank input gives "".
		if (!StringUtils.isBlank(memberNames)) {
			if (memberNames.indexOf(separator)>-1) {
				String[] names = memberNames.split(separator);
				if (names.length>0) {
					memberName = names[0];
				}
			} else {
				memberName = memberNames;
			}
			resultStr = cutString(memberName,num);
		}
		
		return resultStr;
	}
	
	/**
	 * 计算字符串的长度，中文算两个字节
	 * 类描述：  
	 * @param value
	 * @return int
	 */
	public static int stringLength(String  value) {

	       int valueLength = 0;
	       String chinese = "[\u0391-\uFFE5]";
	       for (int i = 0; i < value.length(); i++) {
	           // 获取一个字符
	           String character = value.substring(i, i + 1);
	           // 判断是否为中文字符
	           if (character.matches(chinese)) {
	               // 中文字符长度为2
	               valueLength += 2;
	           } else {
	               // 其他字符长度为1
	               valueLength += 1;
	           }
	       }
	       return valueLength;
	}
	
	/**
	 * 将“Member|id”格式的人员字符串转换为人员姓名
	 * @throws BusinessException 
	 * @throws NumberFormatException 
	 */
	public static String getUserNamesStr(OrgManager orgManager, String memberList) throws NumberFormatException, BusinessException{
		// Turns "Member|1,Member|2" into the two member names joined by ","; a blank list gives
		// "". Each entry must contain "|" followed by a numeric id of an existing member, and
		// parse or lookup errors reach the caller.
		String[] memberStr = memberList.split(",");
		StringBuilder memberStrList = new StringBuilder(20);
		for (int i=0;!StringUtil.checkNull(memberList)&&i<memberStr.length;i++){
			String[] mstr = memberStr[i].split("\\|");
			V3xOrgMember member = orgManager.getMemberById(Long.valueOf(mstr[1]));
			memberStrList.append(member.getName()).append(",");
		}
		String mt = "";
		if (!StringUtil.checkNull(memberStrList.toString())) {
			// Drops the trailing comma added after the last name.
			mt = memberStrList.substring(0, memberStrList.length()-1);
		}
		return mt;
	}
	
	/**
	 * 会议人员Id字符串转换为字符串
	 * @param memberList
	 * @return String
	 */
	public static String parseMemberToStr(String memberList) {
		// Keeps the part after "|" in each entry, so "Member|1,Member|2" gives "1,2", the reverse
		// of getPeopleIdToStr; each entry must contain "|".
		String[] memberStr = memberList.split(",");
		StringBuilder memberStrList = new StringBuilder(20);
		for (int i=0;!StringUtil.checkNull(memberList)&&i<memberStr.length;i++){
			String[] mstr = memberStr[i].split("\\|");
			memberStrList.append(mstr[1]+",");
		}
		String mt = "";
		if (!StringUtil.checkNull(memberStrList.toString())) {
			mt = memberStrList.substring(0, memberStrList.length()-1);
		}
		return mt;
	}
	
	/**
	 * 筛选文件类型的附件
	 * @param attachments
	 * @return List<Attachment>
	 */
	public static List<Attachment> getFileAttachment(List<Attachment> attachments) {
		List<Attachment> attachList = new ArrayList<Attachment>();
		for(Attachment att:attachments) {
			// Compares the stored type with the SWA constant's ordinal, so the result depends on
			// that enum's declaration order.
			if (att.getType()==AttachmentType.SWA.ordinal()) {
				attachList.add(att);
			}
		}
		return attachList;
	}
	
	/**
	 * 筛选关联文档类型的附件
	 * @param attachments
	 * @return List<Attachment>
	 */
	public static List<Attachment> getRelateDocAttachment(List<Attachment> attachments) {
		List<Attachment> attachList = new ArrayList<Attachment>();
		for(Attachment att:attachments) {
			// Same ordinal comparison as getFileAttachment, using the MTOM constant.
			if (att.getType()==AttachmentType.MTOM.ordinal()) {
				attachList.add(att);
			}
		}
		return attachList;
	}
	
	/**
	 * 解析查询条件
	 * @param seachCondition
	 * @return Map<String,Object>
	 */
	public static Map<String, Object> resolveSeachCondtion(String seachCondition) {
		// A blank condition gives null. Otherwise the text is split on ":" and only the first two
		// parts are used, so "status:1:2" gives status=1.
		Map<String, Object> resultMap = null;
		if (!StringUtil.checkNull(seachCondition)) {
			resultMap = new HashMap<String, Object>();
			String[] seachCond = seachCondition.split(":");
			String seachCondName = seachCond[0];
			String seachCondValue = "";
			if (seachCond.length>1 && seachCond[1]!=null) {
				seachCondValue = (String)seachCond[1];
			}
			// Planned start and end times are ranges: "plannedEndTime:a,b" gives
			// plannedEndTimeStartDate=a and plannedEndTimeEndDate=b, and an empty second part adds
			// no end key.
			if ("plannedStartTime".equals(seachCondName) || "plannedEndTime".equals(seachCondName) ) {//需要添加 StartDate EndDate对应的属性名称才能进行范围搜索
				String seachCondValues[] = new String[]{};
				if (!StringUtil.checkNull(seachCondValue)) {
					seachCondValues = seachCondValue.split(",");
					if (seachCondValues.length>0) {
						if (seachCondValues[0]!=null) {
							resultMap.put(seachCondName + "StartDate", seachCondValues[0]);
						}
						if (seachCondValues.length>1 && !StringUtil.checkNull(seachCondValues[1])) {
							resultMap.put(seachCondName + "EndDate", seachCondValues[1]);
						}
					}
				}
				
			}else {
				resultMap.put(seachCondName, seachCondValue);
			}
		}
		return resultMap;
	}
	
	/**
	 * 转换反馈为一行显示数据
	 * @param taskFeedbackList
	 * @return
	 */
	public static List<FeedbackBO> converToFeedbackBOLineList(
			List<TaskFeedback> taskFeedbackList,
			AttachmentManager attachmentManager, TaskInfoManager taskInfoManager) throws BusinessException {
		// Returns null, not an empty list, when there is no feedback. timeMap records the days
		// already seen in this call so each day header appears once.
		Map<String, String> timeMap = new HashMap<String, String>();
		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
			List<FeedbackBO> returnList = new ArrayList<FeedbackBO>();
			FeedbackBO bo = null;
			for (TaskFeedback feedback : taskFeedbackList) {
				bo = new FeedbackBO();
				String createUserName = "";
				// A creator id of -1 is shown with the localized system-feedback label.
				if (feedback.getCreateUser() == -1) {
					createUserName = ResourceUtil.getString("taskmanage.feedback.sys");// 系统反馈
				}else{
					createUserName = Functions.showOrgEntities(StringUtil
							.filterNullObject(feedback.getCreateUser()),
							"Member", ResourceUtil
									.getString("common.separator.label"));
				}
				// Before the attachment list is read below, the current user is given access to
				// this feedback's attachments.
				if (feedback.isHasAttachments()) {
					Long feedbackid = feedback.getId();
					AccessControlBean.getInstance().addAccessControl(
							ApplicationCategoryEnum.taskManage,
							String.valueOf(feedbackid),
							AppContext.currentUserId());
				}
				bo.setCreateUser(createUserName);// 创建人
				String YMDdate = LogUtils.formatLogDate(feedback.getCreateTime(), 0);
				String hmTime = LogUtils.getHourMin(feedback.getCreateTime());
				// The day is set only on the first feedback of each day in list order, so the
				// input must be sorted by time for the grouping to come out right.
				if (timeMap.get(YMDdate)==null) {
					bo.setCreateDay(YMDdate);
				}
				timeMap.put(YMDdate, YMDdate);
				bo.setCreateTime(hmTime);//日期格式  创建时间
				bo.setTaskStatus(StatusEnums.findByKey(feedback.getTaskStatus()).getText());// 任务状态
				String elapsedTime = subZeroAndDot(String.valueOf(feedback.getElapsedTime()));
				// Zero elapsed time is stored as null; for example 0.0 trims to "0" and becomes
				// null.
				if ("0".equals(elapsedTime)) {
					bo.setElapsedTime(null);// 实际完成时间
				}else{
					bo.setElapsedTime(elapsedTime);// 实际完成时间
				}
				bo.setFinishRate(subZeroAndDot(String.valueOf(feedback.getFinishRate())));// 完成百分比
				
				// The task is loaded once per feedback, and it must exist because its planned end
				// time is read.
				TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(feedback.getTaskId());
				// Red marks feedback written after the task's planned end while the task was still
				// not started or in progress. Otherwise the colour follows the status, and
				// statuses not listed here leave style unset.
				if (feedback.getCreateTime().compareTo(task.getPlannedEndTime())>0 
						&& (feedback.getTaskStatus()==StatusEnums.notstarted.getKey() || feedback.getTaskStatus()==StatusEnums.marching.getKey())) {// 延期
					bo.setStyle("red");
				}else{
					if (feedback.getTaskStatus()==StatusEnums.finished.getKey()) {//完成
						bo.setStyle("green");
					}else{
						if (feedback.getTaskStatus()==StatusEnums.marching.getKey()) { //进行中
							bo.setStyle("blue");
						}else{
							if (feedback.getTaskStatus()==StatusEnums.notstarted.getKey()) { //没有开始
								bo.setStyle("white");
							}else{
								if (feedback.getTaskStatus()==StatusEnums.canceled.getKey()) {
									bo.setStyle("gray");
								}
							}
						}
					}
				}
				
				//风险级别
				bo.setTaskRiskLevel(RiskEnums.findByKey(feedback.getTaskRiskLevel()).getText());
				bo.setTaskRiskLevelId(feedback.getTaskRiskLevel());// 风险
				//附件
				String attachments = attachmentManager.getAttListJSON(feedback.getId());
				bo.setAttachments(attachments);
				String content = feedback.getContent();
				if ("无".equals(content)) {
					content = "";
				}
				// The content is HTML-escaped before newlines become breaks, so the added break
				// tags are not escaped.
				bo.setContent(StringEscapeUtils.escapeHtml(content).replaceAll("\r?\n", "<br/>"));
				returnList.add(bo);
			}
			return returnList;
		}
		return null;
	}
}
