/*
 * Records progress reports (feedback) on tasks, copies each report's status, finish rate, risk and
 * elapsed time onto its task, and rolls the change up the task tree. saveFeedback and
 * updateFeedback build a report from request parameters with getSubmitTaskFeedback, then hand it
 * to insertRecursionTaskFeedback. That method saves it, updates the task and fires update events.
 * It then asks autoReportTask for a system-made report on the parent, recursing until the root or
 * until a level shows no change. After the roll-up, the two save paths apply audit rules, refresh
 * the search index and bump a shared ETag. The read methods turn stored reports into display
 * objects, timelines and an HTML hierarchy breadcrumb.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskFeedbackDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.event.TaskInfoUpdateEvent;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.LogUtils;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4FromTriggerTaskLinkageBackEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.modules.trigger.task.FromTrigger4TaskLinkageBackEvent;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class TaskFeedbackManagerImpl implements TaskFeedbackManager {
	private static final Log logger = CtpLogFactory.getLog(TaskFeedbackManagerImpl.class);
	private TaskFeedbackDao taskFeedbackDao;
	private TaskInfoDao taskInfoDao;
	private TaskInfoManager taskInfoManager;
	private UserMessageManager userMessageManager;
	private AttachmentManager attachmentManager;
	private IndexApi indexApi;
	private TaskLogManager taskLogManager;
	private OrgManager orgManager;
	/**
	 * Used only to bump the "MYTASK_CHANGE_ETAG" entry after a report is saved, so any view keyed
	 * on that tag sees a change.
	 */
	private ETagCacheManager eTagCacheManager;

	public void setTaskFeedbackDao(TaskFeedbackDao taskFeedbackDao) {
		this.taskFeedbackDao = taskFeedbackDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}

	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	/**
	 * Builds one display object per stored report of the task. Each report triggers its own
	 * taskInfoManager.get lookup, so the cost grows with the number of reports. An empty or null
	 * DAO result yields an empty list, not null.
	 */
	@Override
	public List<TaskFeedbackBO> selectTaskFeedbackList(Long taskId) throws BusinessException {
		List<TaskFeedback> taskFeedbackList = this.taskFeedbackDao.findByTaskId(taskId);
		List<TaskFeedbackBO> taskFeedbackBOList = new ArrayList<TaskFeedbackBO>();
		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
			for (TaskFeedback taskFeedback : taskFeedbackList) {
				TaskFeedbackBO taskFeedbackBO = new TaskFeedbackBO();
				taskFeedbackBO.setId(taskFeedback.getId());
				String createUserName = TaskUtils.getTaskFeedbackUserName(taskFeedback);
				// The task can be missing; name and weight are then left unset, but the null task
				// is still attached to the object.
				TaskInfo taskInfo = taskInfoManager.get(taskFeedback.getTaskId());
				if (taskInfo != null) {
					taskFeedbackBO.setTaskName(taskInfo.getSubject());
					taskFeedbackBO.setTaskWeight(TaskUtils.getWeighStr(taskInfo.getWeight()));
				}
				taskFeedbackBO.setTaskInfo(taskInfo);
				taskFeedbackBO.setCreateUser(createUserName);
				taskFeedbackBO.setCreateUserId(taskFeedback.getCreateUser());
				// A report without a creation time shows an empty string instead of a formatted
				// date.
				taskFeedbackBO.setCreateTime(taskFeedback.getCreateTime() == null ? ""
						: DateUtil.format(taskFeedback.getCreateTime(), "yyyy-MM-dd HH:mm"));
				taskFeedbackBO.setTaskStatus(taskFeedback.getTaskStatus());
				taskFeedbackBO.setFinishRate(TaskUtils.getFinishRate(taskFeedback.getFinishRate()) + "");
				// Elapsed time is truncated, not rounded, so 3.9 is shown as "3".
				taskFeedbackBO.setElapsedTime(((int) taskFeedback.getElapsedTime()) + "");
				String content = taskFeedback.getContent();
				// Blank content is stored as this placeholder by getSubmitTaskFeedback, so it is
				// turned back into an empty string for display.
				if ("无".equals(content)) {
					content = "";
				}
				taskFeedbackBO.setContent(content);
				taskFeedbackBO.setTaskRiskLevel(taskFeedback.getTaskRiskLevel());
				taskFeedbackBO.setHasAttachments(taskFeedback.isHasAttachments());
				taskFeedbackBO.setTaskId(taskFeedback.getTaskId());
				taskFeedbackBO.setStyle(taskFeedback.getStyle() != null ? taskFeedback.getStyle() : 0);
				taskFeedbackBO.setCanhandwrite(taskFeedback.getCanhandwrite());
				taskFeedbackBO.setSourceTaskId(taskFeedback.getSourceTaskId());
				taskFeedbackBO.setHierarchyPath(taskFeedback.getHierarchyPath());
				taskFeedbackBOList.add(taskFeedbackBO);
			}
		}
		return taskFeedbackBOList;
	}

	@Override
	public TaskFeedback getById(Long id) throws BusinessException {
		return this.taskFeedbackDao.getById(id);
	}

	/**
	 * Always reports success; a blank id string skips the DAO call entirely instead of deleting
	 * anything.
	 */
	@Override
	public boolean deleteByTaskIds(String taskIds) throws BusinessException {
		if (StringUtils.isNoneBlank(taskIds))
			this.taskFeedbackDao.deleteByTaskIds(CommonTools.parseStr2Ids(taskIds));
		return true;
	}

	/**
	 * Starts a roll-up after a task itself changed (for example its weight or its deletion) rather
	 * than after a user report. Returns false when the task is null or has no parent (parent id
	 * -1).
	 */
	@Override
	public boolean insertTaskFeedbackByTaskInfo(TaskInfo taskInfo, TaskUtils.OperaType operaType, User user)
			throws BusinessException {
		boolean bool = false;
		TaskFeedback feedBack = null;
		Long parentId = -1L;
		// Unboxes the parent id, so a task whose parent id is null would throw here rather than be
		// treated as a root.
		parentId = (taskInfo != null) ? taskInfo.getParentTaskId().longValue() : -1L;
		if (parentId != -1L && taskInfo != null) {
			// No child report is passed, so the parent's summary uses the children's stored values
			// only. The result is saved with isAutofeedback set to true, which enables the audit
			// reset in the recursive step.
			feedBack = autoReportTask(taskInfo.getSubject(), taskInfo, null, operaType, user);
			bool = insertRecursionTaskFeedback(taskInfo.getSubject(), feedBack, operaType, user, true);
		}
		return bool;
	}

	private boolean insertRecursionTaskFeedback(String sourceTaskName, TaskFeedback taskFeedback,
			TaskUtils.OperaType operaType, User user) throws BusinessException {
		return insertRecursionTaskFeedback(sourceTaskName, taskFeedback, operaType, user, false);
	}

	/**
	 * Saves one report, applies it to its task, notifies listeners and recurses upward. Returns
	 * false only for a null report, which is what autoReportTask yields for a root task. Recursion
	 * stops at a task without a parent or when the change check for the operation type finds
	 * nothing that would move the parent's figures.
	 */
	private boolean insertRecursionTaskFeedback(String sourceTaskName, TaskFeedback taskFeedback,
			TaskUtils.OperaType operaType, User user, boolean isAutofeedback) throws BusinessException {
		if (taskFeedback != null) {
			TaskInfo afterFeedbackTask = null;
			TaskInfo beforeFeedbackTask = null;
			// The report is persisted before the task is touched, so it exists even if a later
			// step throws.
			this.taskFeedbackDao.save(taskFeedback);
			afterFeedbackTask = this.taskInfoManager.get(taskFeedback.getTaskId());
			// The clone captures the task before the report's values are applied; it feeds the
			// "old" side of the update event and the audit checks below.
			beforeFeedbackTask = afterFeedbackTask.clone();
			TaskInfoBO oldTaskBO = this.taskInfoManager.converTaskInfoPO2BO(beforeFeedbackTask);
			// These four setters are the whole mapping from report to task: status, finish rate,
			// risk level and actual time.
			afterFeedbackTask.setStatus(taskFeedback.getTaskStatus());
			afterFeedbackTask.setFinishRate(taskFeedback.getFinishRate());
			afterFeedbackTask.setRiskLevel(taskFeedback.getTaskRiskLevel());
			afterFeedbackTask.setActualTaskTime(taskFeedback.getElapsedTime());
			// For an auto report, a pending or rejected finish or cancel audit is marked as passed
			// when the roll-up puts an audited task back into the in-progress status. The log is
			// written under the system admin, or the account admin when no system admin exists.
			if (isAutofeedback && TaskUtils.needAudit(afterFeedbackTask)
					&& (beforeFeedbackTask.getAuditStatus().intValue() == TaskAuditStatus.Auditing.getKey() || beforeFeedbackTask
							.getAuditStatus().intValue() == TaskAuditStatus.NotPass.getKey())
					&& (beforeFeedbackTask.getAuditType().intValue() == TaskConstants.TaskAuditType.FinishTask.getKey() || beforeFeedbackTask
							.getAuditType().intValue() == TaskConstants.TaskAuditType.CancelTask.getKey())
					&& afterFeedbackTask.getStatus().intValue() == TaskStatus.marching
							.getKey()) {
				afterFeedbackTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
				V3xOrgMember mem = this.orgManager.getSystemAdmin();
				if (mem == null)
					mem = this.orgManager.getAdministrator(user.getLoginAccount());
				this.taskLogManager.save(OperLogTypeEnum.autoFeedbackTaskCancelAudit, beforeFeedbackTask, mem.getId());
			}
			// The task is written after any audit change so both reach storage in one update.
			this.taskInfoDao.update(afterFeedbackTask);
			TaskInfoBO newTaskInfoBO = this.taskInfoManager.converTaskInfoPO2BO(afterFeedbackTask.clone());
			TaskInfoUpdateEvent updateEvent = new TaskInfoUpdateEvent(this);
			updateEvent.setOldTask(oldTaskBO);
			updateEvent.setTaskInfoBO(newTaskInfoBO);
			EventDispatcher.fireEvent(updateEvent);
			// Sends the report back to the originating form when the task came from a form with a
			// real source record (id not -1). Reports whose own source type is form are not sent
			// back. Placeholder content is blanked in the copy that goes out.
			if (ApplicationCategoryEnum.form.getKey() != taskFeedback.getSourceType().intValue()
					&& ApplicationCategoryEnum.form.getKey() == afterFeedbackTask.getSourceType()
							.intValue()
					&&
					-1L != afterFeedbackTask.getSourceRecordId().longValue()) {
				FromTrigger4TaskLinkageBackEvent event = new FromTrigger4TaskLinkageBackEvent(this);
				event.setTaskInfo(afterFeedbackTask.clone());
				TaskFeedback newtaskFeedback = taskFeedback.clone();
				if ("无".equals(newtaskFeedback.getContent()))
					newtaskFeedback.setContent("");
				event.setTaskFeedback(newtaskFeedback);
				EventDispatcher.fireEvent(event);
			}
			// Same linkage as above for the cap4 form type; a task can match at most one of the
			// two branches because its source type is compared with different keys.
			if (ApplicationCategoryEnum.cap4Form.getKey() != taskFeedback.getSourceType().intValue()
					&& ApplicationCategoryEnum.cap4Form.getKey() == afterFeedbackTask.getSourceType()
							.intValue()
					&&
					-1L != afterFeedbackTask.getSourceRecordId().longValue()) {
				CAP4FromTriggerTaskLinkageBackEvent event = new CAP4FromTriggerTaskLinkageBackEvent(this);
				event.setTaskInfo(afterFeedbackTask.clone());
				TaskFeedback newtaskFeedback = taskFeedback.clone();
				if ("无".equals(newtaskFeedback.getContent()))
					newtaskFeedback.setContent("");
				event.setTaskFeedback(newtaskFeedback);
				EventDispatcher.fireEvent(event);
			}
			// Only tasks with a parent take part in the roll-up.
			if (afterFeedbackTask.getParentTaskId().longValue() != -1L) {
				boolean needAutoFeedback = false;
				// The operation type picks the change check. updateWeight and deleteTask inspect
				// the task as it now stands; addTaskFeedback compares the pre-report task with the
				// report. Any other type throws here, so callers must pass one of these three
				// whenever the task has a parent.
				switch (operaType) {
					case updateWeight:
						needAutoFeedback = hasTaskInfoUpdateChange(afterFeedbackTask);
						break;
					case deleteTask:
						needAutoFeedback = hasTaskInfoDeleteChange(afterFeedbackTask);
						break;
					case addTaskFeedback:
						needAutoFeedback = hasTaskFeedbackChange(beforeFeedbackTask, taskFeedback);
						break;
					default:
						throw new BusinessException(ResourceUtil.getString("taskmanage.label.invalidOperation") + "[" +
								"TaskUtils.operaType=" + operaType + "]");
				}
				// The original feedback is passed as the child report so the parent's summary uses
				// its figures even if the stored child row still differs. The new parent report is
				// saved through the same method, continuing one level up.
				if (needAutoFeedback) {
					TaskFeedback autoFeedBack = null;
					autoFeedBack = autoReportTask(sourceTaskName, afterFeedbackTask, taskFeedback, operaType, user);
					insertRecursionTaskFeedback(sourceTaskName, autoFeedBack, operaType, user, true);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds, but does not save, a system report for the parent of childTaskInfo by summing over
	 * all of the parent's children. It also sends an automatic message. Returns null for a root
	 * task.
	 */
	private TaskFeedback autoReportTask(String sourceTaskName, TaskInfo childTaskInfo, TaskFeedback childTaskFeedback,
			TaskUtils.OperaType operaType, User user) throws BusinessException {
		if (childTaskInfo.getParentTaskId().longValue() == -1L)
			return null;
		TaskInfo parentTaskInfo = this.taskInfoDao.getById(childTaskInfo.getParentTaskId());
		float finishRateSum = 0.0F;
		float elapsedTime = 0.0F;
		// Starting status; it stays 1 when the weighted sum is 0, above 100, or when the parent
		// row is missing.
		Integer status = Integer.valueOf(1);
		List<Long> idList = new ArrayList<Long>();
		idList.add(childTaskInfo.getParentTaskId());
		List<TaskInfo> taskInfoList = this.taskInfoDao.selectChildTaskInfoList(idList);
		// Example: children with weights 60 and 40 and rates 50 and 100 give 50/100*60 +
		// 100/100*40 = 70, and their actual times are simply added.
		for (TaskInfo childTask : taskInfoList) {
			float weight = childTask.getWeight();
			float rate = childTask.getFinishRate();
			float actualTime = childTask.getActualTaskTime();
			// When the given child report differs from its stored row in rate or time, the
			// report's figures win, so the parent reflects the report being saved.
			if (childTaskFeedback != null && childTask.getId().equals(childTaskFeedback.getTaskId()) && (
							childTask.getFinishRate() != childTaskFeedback
							.getFinishRate() || childTask.getActualTaskTime() != childTaskFeedback.getElapsedTime())) {
				rate = childTaskFeedback.getFinishRate();
				actualTime = childTaskFeedback.getElapsedTime();
			}
			float finishRate = rate / 100.0F * weight;
			finishRateSum += finishRate;
			elapsedTime += actualTime;
		}
		// A partial sum (0 < sum < 100) turns parent status 1 or 4 into 2 and otherwise keeps the
		// parent's current status. A sum of exactly 100 sets 4. The status test uses the unrounded
		// sum, so 99.99 takes the partial branch even though the rate below rounds to 100.
		if (finishRateSum > 0.0F && finishRateSum < 100.0F) {
			if (parentTaskInfo != null)
				if (parentTaskInfo.getStatus().intValue() == 1 || parentTaskInfo
						.getStatus().intValue() == 4) {
					status = Integer.valueOf(2);
				} else {
					status = parentTaskInfo.getStatus();
				}
		} else if (Float.floatToRawIntBits(finishRateSum) == 0x42C80000) {
			// exactly 100.0F
			status = Integer.valueOf(4);
		}
		TaskFeedback taskFeedback = new TaskFeedback();
		Date now = new Date();
		BigDecimal bd = new BigDecimal(finishRateSum);
		// Rounding mode 4 is ROUND_HALF_UP with no decimals, so a sum of 69.5 is stored as 70 and
		// 69.4 as 69.
		bd = bd.setScale(0, 4);
		String content = autoContent(user.getName(), sourceTaskName);
		StringBuilder hierarchyPathStr = new StringBuilder();
		TaskInfo task = childTaskInfo;
		// The path starts with "id|subject" of the child (skipped when its subject is blank). Each
		// ancestor is then prepended as "id|subject,", giving for example
		// "1|Plan,2|Design,3|Draft" from root to child.
		if (childTaskInfo != null)
			if (org.apache.commons.lang.StringUtils.isNotBlank(childTaskInfo.getSubject()))
				hierarchyPathStr.append(childTaskInfo.getId() + "|" + TaskUtils.convertEscapeSpace(task.getSubject()));
		// Walks to the root one lookup per level; a parent that cannot be loaded would make task
		// null and fail on the next getId.
		while (task != null && task.getParentTaskId().longValue() != -1L) {
			task = this.taskInfoManager.get(task.getParentTaskId());
			hierarchyPathStr.insert(0, task.getId() + "|" +
					TaskUtils.convertEscapeSpace(task.getSubject()) + ",");
		}
		taskFeedback.setNewId();
		// Creator and updater -1 mark the report as system-generated; converPOsToBOs shows such
		// reports under the system label.
		taskFeedback.setCreateUser(Long.valueOf(-1L));
		taskFeedback.setCreateTime(now);
		taskFeedback.setUpdateUser(Long.valueOf(-1L));
		taskFeedback.setUpdateTime(now);
		taskFeedback.setElapsedTime(elapsedTime);
		taskFeedback.setFinishRate(bd.floatValue());
		taskFeedback.setContent(content);
		taskFeedback.setHasAttachments(false);
		// The report belongs to the parent and carries the parent's current risk level unchanged;
		// a missing parent leaves both null.
		taskFeedback.setTaskId((parentTaskInfo == null) ? null : parentTaskInfo.getId());
		taskFeedback.setTaskRiskLevel((parentTaskInfo == null) ? null : parentTaskInfo.getRiskLevel());
		taskFeedback.setTaskStatus(status);
		// Style 1 marks an auto report; getTaskLevelPath only renders a breadcrumb for this style.
		taskFeedback.setStyle(Integer.valueOf(1));
		// Records which child started the roll-up, used later by the breadcrumb's view link.
		taskFeedback.setSourceTaskId((childTaskInfo != null) ? childTaskInfo.getId().longValue() : -1L);
		taskFeedback.setSourceType(childTaskInfo.getSourceType());
		taskFeedback.setHierarchyPath(hierarchyPathStr.toString());
		TaskMsgUtils.Action action = null;
		// Maps the operation to a message action; delete, update and updateWeight share one
		// action, and any type not listed leaves the action null.
		switch (operaType) {
			case updateWeight:
			case delete:
			case update:
				action = TaskMsgUtils.Action.AutoModifyTask;
				break;
			case deleteTask:
				action = TaskMsgUtils.Action.AutoDeleteTask;
				break;
			case addTaskFeedback:
				action = TaskMsgUtils.Action.AutoCreateFeedback;
				break;
			case add:
				action = TaskMsgUtils.Action.AutoCreateTask;
				break;
		}
		TaskMsgUtils.sendMsg4AutoFeedback(action, sourceTaskName, childTaskInfo, parentTaskInfo, taskFeedback,
				this.userMessageManager, user);
		return taskFeedback;
	}

	/**
	 * Fills the localized auto-report text with the acting user's name and the name of the task
	 * where the change began.
	 */
	private String autoContent(String currentUserName, String childTaskName) {
		return ResourceUtil.getString("taskmanage.auto.feedback.content", new Object[]{currentUserName, childTaskName});
	}

	/**
	 * Re-applies a stored report of the given task onto that task and fires an update event.
	 * Returns false and does nothing for a null id or -1.
	 */
	@Override
	public boolean updateTaskInfoByTaskFeedback(Long taskId) throws BusinessException {
		boolean bool = false;
		Map params = new HashMap();
		params.put("taskId", taskId);
		if (taskId != null && taskId != -1L) {
			// Assumes the DAO finds a report; a null result makes the next line throw.
			TaskFeedback taskFeedback = this.taskFeedbackDao.selectTaskFeedbackDateRecords(params);
			TaskInfo taskInfo = this.taskInfoManager.get(taskFeedback.getTaskId());
			// The BO for the event's old state is built from a clone taken before the setters
			// below change the task.
			TaskInfoBO taskInfoBO = this.taskInfoManager.converTaskInfoPO2BO(taskInfo.clone());
			taskInfo.setStatus(taskFeedback.getTaskStatus());
			taskInfo.setFinishRate(taskFeedback.getFinishRate());
			taskInfo.setRiskLevel(taskFeedback.getTaskRiskLevel());
			taskInfo.setActualTaskTime(taskFeedback.getElapsedTime());
			this.taskInfoDao.update(taskInfo);
			TaskInfoBO newTaskInfoBO = this.taskInfoManager.converTaskInfoPO2BO(taskInfo);
			TaskInfoUpdateEvent updateEvent = new TaskInfoUpdateEvent(this);
			updateEvent.setOldTask(taskInfoBO);
			updateEvent.setTaskInfoBO(newTaskInfoBO);
			EventDispatcher.fireEvent(updateEvent);
			bool = true;
		}
		return bool;
	}

	/**
	 * Turns an auto report's hierarchy path into an HTML breadcrumb; manual reports, blank paths
	 * and null input give an empty string.
	 */
	@Override
	public String getTaskLevelPath(TaskFeedbackBO taskFeedbackBO) throws BusinessException {
		StringBuilder taskLevelPath = new StringBuilder();
		List<String> taskNameList = new ArrayList<String>();
		if (taskFeedbackBO != null)
			if (taskFeedbackBO.getStyle() != null && taskFeedbackBO
					.getStyle().intValue() == 1)
				if (org.apache.commons.lang.StringUtils.isNotBlank(taskFeedbackBO.getHierarchyPath())) {
					// Each comma-separated piece has the form "id|subject"; the text after the
					// first "|" is kept, and a piece without "|" is kept whole because indexOf
					// returns -1 and the index becomes 0.
					String[] taskNames = taskFeedbackBO.getHierarchyPath().split(",");
					for (int i = 0; i < taskNames.length; i++) {
						String tName = taskNames[i];
						int index = tName.indexOf("|") + 1;
						if (Strings.isNotBlank(tName))
							taskNameList.add(tName.substring(index));
					}
				}
		if (CollectionUtils.isNotEmpty(taskNameList)) {
			String tasklevelWord = ResourceUtil
					.getString("taskmanage.tasklevel") + "：";
			taskLevelPath.append(tasklevelWord);
			int count = 0;
			// Only the last four names are shown. With six names count is 2, the output starts
			// with ".../" and names 3 to 6 follow.
			if (taskNameList.size() > 4) {
				count = taskNameList.size() - 4;
				taskLevelPath.append(".../");
			}
			for (int i = count; i < taskNameList.size(); i++) {
				String taskName = TaskUtils.convertEscapeSpace(taskNameList.get(i));
				// The last name, the task where the roll-up began, gets an icon whose click opens
				// that source task; the other names are joined with "/".
				if (i == taskNameList.size() - 1) {
					taskLevelPath.append(ConvertUtil.replaceTag(taskName));
					taskLevelPath.append("<span class='ico16 view_switch_16' title='" + ResourceUtil
							.getString("taskmanage.viewtask") + "' onClick='viewTaskInfoDialog(\"" + taskFeedbackBO
							.getSourceTaskId() + "\",1,1)'></span>");
				} else {
					taskLevelPath.append(ConvertUtil.replaceTag(taskName) + "/");
				}
			}
		}
		return taskLevelPath.toString();
	}

	/**
	 * Builds the report from request parameters and saves it through saveFeedback.
	 */
	@Override
	public boolean savaTaskFeedback(Map params, User user) throws BusinessException {
		TaskFeedback taskFeedback = getSubmitTaskFeedback(params, user);
		return saveFeedback(taskFeedback, user);
	}

	/**
	 * Saves a user report, rolls it up and then applies audit rules to the reported task. The
	 * audit decisions read the task as it was before the report; the changes are applied to a
	 * fresh copy loaded after the roll-up.
	 */
	@Override
	public boolean saveFeedback(TaskFeedback taskFeedback, User user) throws BusinessException {
		// A missing task throws a NullPointerException here, before anything is saved.
		TaskInfo task = this.taskInfoManager.get(taskFeedback.getTaskId()).clone();
		boolean bool = insertRecursionTaskFeedback(task.getSubject(), taskFeedback,
				TaskUtils.OperaType.addTaskFeedback, user);
		TaskMsgUtils.sendMsg4SelfFeedback(task.getSubject(), task, taskFeedback, this.userMessageManager, user);
		// Audit handling is skipped for reports coming from either form type.
		if (TaskUtils.needAudit(task) && ApplicationCategoryEnum.form.getKey() != taskFeedback.getSourceType().intValue() && ApplicationCategoryEnum.cap4Form.getKey() != taskFeedback
				.getSourceType().intValue()) {
			TaskInfo newTask = this.taskInfoManager.get(taskFeedback.getTaskId());
			// Reporting cancelled or finished opens an audit request. When the reporter is the
			// task's auditor it passes at once and is logged; otherwise it waits as Auditing and
			// the auditor is messaged.
			if (taskFeedback.getTaskStatus().intValue() == TaskStatus.canceled.getKey()) {
				newTask.setAuditApplicant(Long.valueOf(AppContext.currentUserId()));
				newTask.setAuditApplyDate(new Date());
				newTask.setAuditType(Integer.valueOf(TaskConstants.TaskAuditType.CancelTask.getKey()));
				if (task.getAuditor().equals(user.getId())) {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
					this.taskLogManager.save(OperLogTypeEnum.canceledTaskAutoAudit, task, user.getId());
				} else {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Auditing.getKey()));
					TaskMsgUtils.sendMsg2Auditor4CanceledTask(task, user);
				}
			} else if (taskFeedback.getTaskStatus().intValue() == TaskStatus.finished.getKey()) {
				newTask.setAuditApplicant(Long.valueOf(AppContext.currentUserId()));
				newTask.setAuditApplyDate(new Date());
				newTask.setAuditType(Integer.valueOf(TaskConstants.TaskAuditType.FinishTask.getKey()));
				if (task.getAuditor().equals(user.getId())) {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
					this.taskLogManager.save(OperLogTypeEnum.finishedTaskAutoAudit, task, user.getId());
				} else {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Auditing.getKey()));
					TaskMsgUtils.sendMsg2Auditor4FinishedTask(task, user);
				}
			} else if ((task.getAuditStatus().intValue() == TaskAuditStatus.Auditing.getKey() || task
					.getAuditStatus().intValue() == TaskAuditStatus.NotPass.getKey()) && (
					task.getAuditType().intValue() == TaskConstants.TaskAuditType.FinishTask.getKey() || task
							.getAuditType().intValue() == TaskConstants.TaskAuditType.CancelTask.getKey())) {
				// Any other status withdraws a pending or rejected finish or cancel audit by
				// marking it passed, logging it and messaging the auditor.
				newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
				this.taskLogManager.save(OperLogTypeEnum.feedbackTaskCancelAudit, task, user.getId());
				TaskMsgUtils.sendMsg2Auditor4feedbackTaskCancelAudit(task, user.getName());
			}
			// Writes the audit fields through the task manager, separately from the DAO update
			// done during the roll-up.
			this.taskInfoManager.updateTask(newTask);
		}
		// The search index is updated only when the index plugin is present.
		if (AppContext.hasPlugin("index"))
			this.indexApi.update(taskFeedback.getTaskId(), ApplicationCategoryEnum.taskManage.key());
		this.eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
		return bool;
	}

	/**
	 * Like saveFeedback, but audit logs are written under the system or account admin instead of
	 * the reporter. The withdraw branch sends no message and changes a NotPass status not at all.
	 * Returns the task reloaded after the roll-up, whether or not audit rules applied.
	 */
	@Override
	public TaskInfo updateFeedback(Map<String, Object> params, User user) throws BusinessException {
		TaskFeedback taskFeedback = getSubmitTaskFeedback(params, user);
		TaskInfo task = this.taskInfoManager.get(taskFeedback.getTaskId()).clone();
		insertRecursionTaskFeedback(task.getSubject(), taskFeedback, TaskUtils.OperaType.addTaskFeedback, user);
		TaskMsgUtils.sendMsg4SelfFeedback(task.getSubject(), task, taskFeedback, this.userMessageManager, user);
		// Loaded after the roll-up, so it already holds the report's status, rate, risk and time.
		TaskInfo newTask = this.taskInfoManager.get(taskFeedback.getTaskId());
		if (TaskUtils.needAudit(task) && ApplicationCategoryEnum.form.getKey() != taskFeedback.getSourceType().intValue() && ApplicationCategoryEnum.cap4Form.getKey() != taskFeedback
				.getSourceType().intValue()) {
			// A null result from both admin lookups would fail when its id is read in any of the
			// audit branches below.
			V3xOrgMember mem = this.orgManager.getSystemAdmin();
			if (mem == null)
				mem = this.orgManager.getAdministrator(user.getLoginAccount());
			if (taskFeedback.getTaskStatus().intValue() == TaskStatus.canceled.getKey()) {
				newTask.setAuditApplicant(Long.valueOf(AppContext.currentUserId()));
				newTask.setAuditApplyDate(new Date());
				newTask.setAuditType(Integer.valueOf(TaskConstants.TaskAuditType.CancelTask.getKey()));
				if (task.getAuditor().equals(user.getId())) {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
					this.taskLogManager.save(OperLogTypeEnum.canceledTaskAutoAudit, task, mem.getId());
				} else {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Auditing.getKey()));
					TaskMsgUtils.sendMsg2Auditor4CanceledTask(task, user);
				}
			} else if (taskFeedback.getTaskStatus().intValue() == TaskStatus.finished.getKey()) {
				newTask.setAuditApplicant(Long.valueOf(AppContext.currentUserId()));
				newTask.setAuditApplyDate(new Date());
				newTask.setAuditType(Integer.valueOf(TaskConstants.TaskAuditType.FinishTask.getKey()));
				if (task.getAuditor().equals(user.getId())) {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
					this.taskLogManager.save(OperLogTypeEnum.finishedTaskAutoAudit, task, mem.getId());
				} else {
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Auditing.getKey()));
					TaskMsgUtils.sendMsg2Auditor4FinishedTask(task, user);
				}
			} else if ((task.getAuditStatus().intValue() == TaskAuditStatus.Auditing.getKey() || task
					.getAuditStatus().intValue() == TaskAuditStatus.NotPass.getKey()) && (
					task.getAuditType().intValue() == TaskConstants.TaskAuditType.FinishTask.getKey() || task
							.getAuditType().intValue() == TaskConstants.TaskAuditType.CancelTask.getKey())) {
				// Only a pending audit is marked passed; a rejected one stays rejected, though the
				// withdraw is still logged.
				if (task.getAuditStatus().intValue() == TaskAuditStatus.Auditing.getKey())
					newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
				this.taskLogManager.save(OperLogTypeEnum.feedbackTaskCancelAudit, task, mem.getId());
			}
			this.taskInfoManager.updateTask(newTask);
		}
		if (AppContext.hasPlugin("index"))
			this.indexApi.update(taskFeedback.getTaskId(), ApplicationCategoryEnum.taskManage.key());
		this.eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
		return newTask;
	}

	/**
	 * Builds an unsaved report from request parameters. Blank numeric, risk, status and
	 * handwriting fields fall back to the task's current values when task_id is given.
	 */
	@Override
	public TaskFeedback getSubmitTaskFeedback(Map<String, Object> params, User user) throws BusinessException {
		TaskFeedback taskFeedback = new TaskFeedback();
		float elapsedTime = 0.0F;
		float finishRate = 0.0F;
		// A blank id means a new report with a fresh id; otherwise the stored report is loaded and
		// its fields are overwritten below.
		if (org.apache.commons.lang.StringUtils
				.isBlank(ParamUtil.getString(params, "task_feedback_id"))) {
			taskFeedback = new TaskFeedback();
			taskFeedback.setNewId();
		} else {
			Long id = ParamUtil.getLong(params, "task_feedback_id");
			// On a lookup error the object created first, which has no id assigned, is used
			// instead.
			try {
				taskFeedback = getById(id);
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}
		boolean exsitTask = false;
		TaskInfo taskInfo = new TaskInfo();
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "task_id"))) {
			try {
				taskInfo = this.taskInfoManager.get(ParamUtil.getLong(params, "task_id"));
				exsitTask = true;
			} catch (BusinessException e) {
				logger.error(e);
			}
		}
		// Non-numeric text in the time or rate fields throws NumberFormatException from
		// Float.parseFloat.
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "elapsed_time_text"))) {
			elapsedTime = Float.parseFloat(ParamUtil.getString(params, "elapsed_time_text"));
		} else if (exsitTask) {
			elapsedTime = taskInfo.getActualTaskTime();
		}
		taskFeedback.setElapsedTime(elapsedTime);
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "finishrate_text"))) {
			finishRate = Float.parseFloat(ParamUtil.getString(params, "finishrate_text"));
		} else if (exsitTask) {
			finishRate = taskInfo.getFinishRate();
		}
		taskFeedback.setFinishRate(finishRate);
		String content = ParamUtil.getString(params, "content");
		// Blank content is stored as this placeholder, which the display methods turn back into an
		// empty string.
		if (org.apache.commons.lang.StringUtils.isBlank(content))
			content = "无";
		taskFeedback.setContent(content);
		taskFeedback.setTaskId(ParamUtil.getLong(params, "task_id", Long.valueOf(-1L)));
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "select_risk"))) {
			taskFeedback.setTaskRiskLevel(Integer.valueOf(ParamUtil.getInt(params, "select_risk")));
		} else if (exsitTask) {
			taskFeedback.setTaskRiskLevel(taskInfo.getRiskLevel());
		}
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "status"))) {
			taskFeedback.setTaskStatus(Integer.valueOf(ParamUtil.getInt(params, "status")));
		} else if (exsitTask) {
			taskFeedback.setTaskStatus(taskInfo.getStatus());
		}
		// Style 0 marks a manual report, as opposed to the 1 set by autoReportTask.
		taskFeedback.setStyle(Integer.valueOf(0));
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "canhandwrite"))) {
			taskFeedback.setCanhandwrite(Integer.valueOf(ParamUtil.getInt(params, "canhandwrite")));
		} else if (exsitTask) {
			// With no handwriting value but a known task the default is 1; without a task it stays
			// unset.
			taskFeedback.setCanhandwrite(Integer.valueOf(1));
		}
		// Manual reports have no source task (-1) and an empty hierarchy path, so getTaskLevelPath
		// returns nothing for them.
		taskFeedback.setSourceTaskId(-1L);
		taskFeedback.setHierarchyPath("");
		Date now = new Date(System.currentTimeMillis());
		taskFeedback.setCreateUser(user.getId());
		taskFeedback.setCreateTime(now);
		taskFeedback.setUpdateUser(user.getId());
		taskFeedback.setUpdateTime(now);
		int sourceType = 0;
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "sourceType")))
			sourceType = Integer.parseInt(ParamUtil.getString(params, "sourceType"));
		// For non-form sources the report's attachments are deleted and then recreated under the
		// task and report ids. The returned flag decides hasAttachments.
		if (sourceType != ApplicationCategoryEnum.form.getKey() && sourceType != ApplicationCategoryEnum.cap4Form
				.getKey()) try {
			this.attachmentManager.deleteByReference(taskFeedback.getId());
			String attaFlag = this.attachmentManager.create(ApplicationCategoryEnum.taskManage,
					taskFeedback.getTaskId(), taskFeedback.getId());
			taskFeedback.setHasAttachments(Constants.isUploadLocaleFile(attaFlag));
		} catch (Exception e) {
			taskFeedback.setHasAttachments(false);
			logger.error(e.getLocalizedMessage(), e);
		}
		taskFeedback.setSourceType(sourceType);
		return taskFeedback;
	}

	/**
	 * Returns null rather than an empty list when the task has no reports.
	 */
	@Override
	public List<FeedbackBO> getTaskFeedbackLine(Long taskId) throws BusinessException {
		List<TaskFeedback> taskFeedbackList = this.taskFeedbackDao.findByTaskId(taskId);
		List<FeedbackBO> taskFeedbackBOList = null;
		if (CollectionUtils.isNotEmpty(taskFeedbackList))
			taskFeedbackBOList = converPOsToBOs(taskFeedbackList);
		return taskFeedbackBOList;
	}

	/**
	 * Converts reports into timeline entries with creator name, time, colour style, risk text,
	 * attachment counts and HTML-safe content.
	 */
	private List<FeedbackBO> converPOsToBOs(List<TaskFeedback> taskFeedbackList) throws BusinessException {
		Map<String, String> timeMap = new HashMap<String, String>();
		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
			List<FeedbackBO> returnList = new ArrayList<FeedbackBO>();
			for (TaskFeedback feedback : taskFeedbackList) {
				FeedbackBO bo = new FeedbackBO();
				bo.setId(feedback.getId());
				bo.setTaskId(feedback.getTaskId());
				String createUserName = "";
				// Creator -1 is the marker autoReportTask sets, shown as the system label instead
				// of a member name.
				if (feedback.getCreateUser().longValue() == -1L) {
					createUserName = ResourceUtil.getString("taskmanage.feedback.sys");
				} else {
					createUserName = OrgHelper.showMemberName(feedback.getCreateUser());
				}
				// Grants the current user access to the report's attachments before the timeline
				// links to them.
				if (feedback.isHasAttachments()) {
					Long feedbackid = feedback.getId();
					AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.taskManage,
							String.valueOf(feedbackid), AppContext.currentUserId());
				}
				bo.setCreateUser(createUserName);
				String YMDdate = LogUtils.getLogDate(feedback.getCreateTime(), null);
				String hmTime = LogUtils.getHourMin(feedback.getCreateTime());
				// The day label is set only on the first report of each date, so later ones on the
				// same day show just the time; grouping depends on the DAO returning reports in
				// date order.
				if (timeMap.get(YMDdate) == null)
					bo.setCreateDay(YMDdate);
				timeMap.put(YMDdate, YMDdate);
				bo.setCreateTime(hmTime);
				bo.setTaskStatus(TaskStatus.findByKey(feedback.getTaskStatus().intValue()).getText());
				bo.setElapsedTime(TaskUtils.getElapsedTime(feedback.getElapsedTime()));
				bo.setFinishRate(TaskUtils.covertIntegerString(feedback.getFinishRate()));
				TaskInfo task = this.taskInfoManager.get(feedback.getTaskId());
				// Overdue takes priority over status colours; a status matching none of the listed
				// ones leaves the style unset.
				if (TaskUtils.isTaskFeedbackOverdue(task, feedback)) {
					bo.setStyle("red");
				} else if (feedback.getTaskStatus().intValue() == TaskStatus.finished.getKey()) {
					bo.setStyle("green");
				} else if (feedback.getTaskStatus().intValue() == TaskStatus.marching.getKey()) {
					bo.setStyle("blue");
				} else if (feedback.getTaskStatus().intValue() == TaskStatus.notstarted.getKey()) {
					bo.setStyle("white");
				} else if (feedback.getTaskStatus().intValue() == TaskStatus.canceled.getKey()) {
					bo.setStyle("gray");
				}
				bo.setTaskRiskLevel(RiskEnums.findByKey(feedback.getTaskRiskLevel().intValue()).getText());
				bo.setTaskRiskLevelId(feedback.getTaskRiskLevel());
				String attachments = this.attachmentManager.getAttListJSON(feedback.getTaskId(), feedback.getId());
				bo.setAttachments(attachments);
				// Attachments are counted only when the JSON list is non-empty; a parse error is
				// logged and leaves both counts unset.
				if (Strings.isNotBlank(attachments) && !"[]".equals(attachments))
					try {
						List list = (List) JSONUtil.parseJSONString(attachments, List.class);
						List<Attachment> l = ParamUtil.mapsToBeans(list, Attachment.class, false);
						int accdocNum = 0;
						int attNum = 0;
						for (Attachment attachment : l) {
							// Documents and files are counted by the ordinal of their attachment
							// type; other types are ignored.
							if (attachment.getType().intValue() == Constants.ATTACHMENT_TYPE.DOCUMENT
									.ordinal()) {
								accdocNum++;
								continue;
							}
							if (attachment.getType().intValue() == Constants.ATTACHMENT_TYPE.FILE
									.ordinal())
								attNum++;
						}
						bo.setAccdocNum(Integer.valueOf(accdocNum));
						bo.setAttNum(Integer.valueOf(attNum));
					} catch (Exception e) {
						logger.error("汇报附件显示论附件读取出错！", e);
					}
				String content = feedback.getContent();
				if ("无".equals(content))
					content = "";
				// Content is HTML-escaped before line breaks become "<br/>", so only the inserted
				// tags are live markup.
				bo.setContent(StringEscapeUtils.escapeHtml(content).replaceAll("\r?\n", "<br/>"));
				returnList.add(bo);
			}
			return returnList;
		}
		return null;
	}

	/**
	 * Decides whether a user report would change the parent's summary. Time is compared after
	 * truncation to int, so 12.3 and 12.9 count as equal. A rate change only matters when the task
	 * has a positive weight, since rate/100*weight is 0 otherwise.
	 */
	private boolean hasTaskFeedbackChange(TaskInfo task, TaskFeedback feedback) {
		if ((int) task.getActualTaskTime() != (int) feedback.getElapsedTime()) {
			return true;
		}
		if (!TaskUtils.convertInt4Float(task.getFinishRate())
				.equals(TaskUtils.convertInt4Float(feedback.getFinishRate())) && task
				.getWeight() > 0.0F) {
			return true;
		}
		return false;
	}

	/**
	 * A deleted task affects its parent when it has any recorded time or a nonzero rate with
	 * positive weight.
	 */
	@Override
	public boolean hasTaskInfoDeleteChange(TaskInfo task) {
		if (task.getActualTaskTime() > 0.0F)
			return true;
		return hasTaskInfoUpdateChange(task);
	}

	/**
	 * A weight change affects the parent only when the task has a nonzero rate and a positive
	 * weight; with rate 0 every weight contributes 0 to the sum.
	 */
	private boolean hasTaskInfoUpdateChange(TaskInfo task) {
		if (!"0".equals(TaskUtils.convertInt4Float(task.getFinishRate())) && task
				.getWeight() > 0.0F) {
			return true;
		}
		return false;
	}

	/**
	 * Passes paging info and filters straight to the DAO.
	 */
	@Override
	public List<TaskFeedback> findTaskFeedbacks(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		return this.taskFeedbackDao.selectTaskFeedbackPagingList(fi, params);
	}

	/**
	 * Delegates to the DAO to load the task a report belongs to.
	 */
	@Override
	public TaskInfo getTask4Feedback(Long taskId) throws BusinessException {
		return this.taskFeedbackDao.getTask4Feedback(taskId);
	}
}
