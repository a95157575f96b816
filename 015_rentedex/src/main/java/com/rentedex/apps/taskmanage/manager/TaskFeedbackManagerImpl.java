/*
 * Records and reads progress feedback on tasks, and keeps each task and its ancestors in line with
 * it. Queries pass filter maps to TaskFeedbackDao and turn the rows into display objects through
 * ConvertUtil or the local converters. Each write saves a feedback and copies the task's newest
 * feedback onto the task. Then, while the task has a parent, autoReportTask builds a system
 * feedback for the parent from the weighted progress of all its children, and a recursion saves
 * that feedback and climbs one more level. The older family, keyed on V3xOrgMember and numeric
 * operation keys, refreshes tasks through updateTaskInfoByTaskFeedback; the User-based family
 * updates the task directly, fires update and form linkage events and adjusts audit state. Only
 * the injected collaborators are shared between calls, and a feedback must be saved before its
 * task is refreshed, because the refresh reads the newest stored feedback.
 */
package com.rentedex.apps.taskmanage.manager;

import com.ibm.icu.math.BigDecimal;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.dao.TaskFeedbackDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils.Action;
import com.rentedex.apps.taskmanage.util.TaskPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.util.TaskUtils.OperaType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.event.TaskInfoUpdateEvent;
import com.rentedex.apps.taskmanage.util.LogUtils;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4FromTriggerTaskLinkageBackEvent;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.modules.trigger.task.FromTrigger4TaskLinkageBackEvent;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class TaskFeedbackManagerImpl implements TaskFeedbackManager{

	private final static Log logger = LogFactory.getLog(TaskFeedbackManagerImpl.class);
	/**
	 * The DAO and manager collaborators are assigned only through the setters further down, so
	 * every method assumes they were wired before its first call.
	 */
	private TaskFeedbackDao taskFeedbackDao;
	private TaskInfoDao taskInfoDao;
	private TaskInfoManager taskInfoManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private ProjectQueryManager projectQueryManager;
	private AttachmentManager attachmentManager;
	private IndexManager indexManager;
	
	/**
	 * 查询任务汇报分页列表
	 * 
	 * @param fi 分页对象
	 * @param params 条件
	 * @return 任务汇报分页对象
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo selectTaskFeedbackPagingList(FlipInfo fi, Map params)
			throws BusinessException {

		// Parameters reach the paging object only when the map has entries; an empty map leaves
		// whatever params fi already carried.
		if (params.size() > 0) {
			fi.setParams(params);
		}
		
	    // Only the createUser condition gets extra work here: the typed name is resolved through
	    // orgManager into member ids, and the result is stored under queryValue1 for the DAO
	    // query.
	    String conditionStr = StringUtil.filterNullObject(params.get("condition"));
	    if (!StringUtil.checkNull(conditionStr)) {
		    if("createUser".equals(conditionStr)){
		    	String queryValue = StringUtil.filterNullObject(params.get("queryValue"));
				String idStr = TaskUtils.findMemberIdByName(queryValue,
						orgManager);
				// When the typed text occurs inside the localized automatic-feedback label, -1 is
				// appended to the id string by string concatenation. -1 is the creator id that
				// autoReportTask writes on system-generated feedback.
				if(!StringUtil.checkNull(queryValue) && ResourceUtil.getString("taskmanage.feedback.auto").contains(queryValue)){
					idStr += -1;
				}
				params.put("queryValue1", idStr);
			}
	    }

		// The DAO pages through fi itself. Converted rows replace fi's data only when at least one
		// row came back, so an empty page leaves fi's previous data untouched.
		List<TaskFeedback> taskFeedbackList = taskFeedbackDao
				.selectTaskFeedbackPagingList(fi, params);

		List<TaskFeedbackBO> taskFeedbackBOList = null;

		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {

			taskFeedbackBOList = ConvertUtil
					.converToTaskFeedbackBOList(taskFeedbackList,null);
		}

		if (fi != null && taskFeedbackBOList != null) {

			fi.setData(taskFeedbackBOList);
		}

		return fi;
	}

	/**
	 * 查询任务汇报列表
	 * 
	 * @param params 条件
	 * @return 任务汇报列表
	 * @throws BusinessException
	 */
	@Override
	public List<TaskFeedbackBO> selectTaskFeedbackList(Map params)
			throws BusinessException {
		List<TaskFeedback> taskFeedbackList = null;
		List<TaskFeedbackBO> taskFeedbackBOList = null;

		// Returns null both for a null filter map and for a query with no rows, never an empty
		// list.
		if (params != null) {
			taskFeedbackList = taskFeedbackDao.selectTaskFeedbackList(params);

			if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
				taskFeedbackBOList = ConvertUtil.converToTaskFeedbackBOList(
						taskFeedbackList,null);
			}
		}
		return taskFeedbackBOList;
	}

	/**
	 * 查询最新的任务汇报列表
	 * 
	 * @param fi 分页对象
	 * @param params 条件
	 * @return 最新任务汇报分页对象
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo selectNewestTaskFeedbackList(FlipInfo fi, Map params)
			throws BusinessException {

		// With an empty parameter map no query runs at all, and fi comes back exactly as passed
		// in.
		if (params.size() > 0) {

			fi.setParams(params);

			if (!StringUtil.checkNull(StringUtil.filterNullObject(params
					.get("pageSize")))) {

				// A non-blank pageSize overrides the page size; a non-numeric value throws
				// NumberFormatException, which is not caught here.
				fi.setSize(Integer.parseInt(StringUtil
						.filterNullObject(params.get("pageSize"))));
			}
			
		    String conditionStr = StringUtil.filterNullObject(params.get("condition"));
		    if (!StringUtil.checkNull(conditionStr)) {
		    	if("createUser".equals(conditionStr)){
					String queryValue = StringUtil.filterNullObject(params.get("queryValue"));
					String idStr = TaskUtils.findMemberIdByName(queryValue,
							orgManager);
					if(!StringUtil.checkNull(queryValue) && ResourceUtil.getString("taskmanage.feedback.auto").contains(queryValue)){
						idStr += -1;
					}
					params.put("queryValue1", idStr);
				}
		    	
				// For a creation-time search, TaskUtils.compareDate chooses each bound from either
				// the startTime/endTime already in params or the user's queryValue/queryValue1
				// pair. The choices are stored as startQueryTime and endQueryTime.
				if("createTimeStr".equals(conditionStr)){
					String olddStartTimeStr = StringUtil.filterNullObject(params.get("startTime"));
					String olddEndTimeStr = StringUtil.filterNullObject(params.get("endTime"));
					String startTimeStr = StringUtil.filterNullObject(params.get("queryValue"));
					String endTimeStr = StringUtil.filterNullObject(params.get("queryValue1"));
					try {
						if(TaskUtils.compareDate(DateUtil.parse(startTimeStr),DateUtil.parse(olddStartTimeStr))){
							params.put("startQueryTime", olddStartTimeStr);
						}else{
							params.put("startQueryTime", startTimeStr);
						}
						if(TaskUtils.compareDate(DateUtil.parse(olddEndTimeStr),DateUtil.parse(endTimeStr))){
							params.put("endQueryTime", olddEndTimeStr);
						}else{
							params.put("endQueryTime", endTimeStr);
						}
					} catch (ParseException e) {
						// A date that fails to parse is only logged; the query still runs, with
						// startQueryTime and endQueryTime left as they were before this branch.
						logger.error(e.getLocalizedMessage(),e);
					}
				}
		    }

			List<TaskFeedback> taskFeedbackList = taskFeedbackDao
					.selectNewestTaskFeedbackList(fi, params);

			List<TaskFeedbackBO> taskFeedbackBOList = null;

			if (CollectionUtils.isNotEmpty(taskFeedbackList)) {

				// Of the list queries in this class, only this one passes taskInfoManager into
				// ConvertUtil; the others pass null.
				taskFeedbackBOList = ConvertUtil
						.converToTaskFeedbackBOList(taskFeedbackList,taskInfoManager);
			}

			if (fi != null && taskFeedbackBOList != null) {

				fi.setData(taskFeedbackBOList);
			}

			return fi;
		}

		return fi;
	}

	/**
	 * 根据id查询任务汇报
	 * 
	 * @param id 条件
	 * @return 任务汇报
	 * @throws BusinessException
	 */
	@Override
	public TaskFeedback selectTaskFeedbackById(Long id)
			throws BusinessException {

		TaskFeedback taskFeedback = taskFeedbackDao
				.selectTaskFeedbackById(id);

		return taskFeedback;
	}

	/**
	 * 根据id查询任务汇报BO
	 * 
	 * @param id 条件
	 * @return 任务汇报BO
	 * @throws BusinessException
	 */
	@Override
	public TaskFeedbackBO selectTaskFeedbackBOById(Long id)
			throws BusinessException {

		TaskFeedbackBO taskFeedbackBO = null;

		// A missing id gives a null BO rather than an exception.
		TaskFeedback taskFeedback = selectTaskFeedbackById(id);

		if (taskFeedback != null) {
			taskFeedbackBO = ConvertUtil.converToTaskFeedbackBO(
						taskFeedback,null);
		}

		return taskFeedbackBO;
	}

	/**
	 * 根据任务id删除任务汇报
	 * 
	 * @param taskIds 条件
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteTaskFeedbackByTaskId(String taskIds)
			throws BusinessException {

		boolean bool = false;

		// Starts at -1 so that a blank id string returns false without calling the DAO. Any
		// non-negative delete count, zero included, counts as success.
		int count = -1;

		if (taskIds != null && taskIds.length() != 0) {

			List<Long> taskIdList = CommonTools.parseStr2Ids(taskIds);

			count = taskFeedbackDao.deleteTaskFeedbackByTaskId(taskIdList);

			if (count >= 0) {

				bool = true;
			}
		}

		return bool;
	}

	/**
	 * 新增任务汇报
	 * 
	 * @param taskFeedback 任务汇报
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean insertTaskFeedback(TaskFeedback taskFeedback)
			throws BusinessException {

		// Delegates with a null member, which the recursion treats as the current user acting on
		// the system directly.
		return insertTaskFeedback(taskFeedback, null);
	}

	/**
	 * 新增任务汇报(第三方平台调用)
	 * 
	 * @param taskFeedback 任务汇报
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean insertTaskFeedback(TaskFeedback taskFeedback
			,V3xOrgMember orgMember) throws BusinessException {
		boolean bool = false;

		if (taskFeedback != null) {

			TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskFeedback.getTaskId());

			// The task is read before the feedback is saved, so the recursion can compare the
			// task's previous values with the new feedback. The same feedback is passed as both
			// the level to save and the originating child feedback.
			bool = insertRecursionTaskFeedback(task.getSubject(),taskFeedback, taskFeedback,task
					,OperaType.addTaskFeedback,orgMember);
		}

		return bool;
	}

	/**
	 * 新增任务汇报
	 * 
	 * @param taskInfo 任务
	 * @param operaType 任务操作来源
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean insertTaskFeedbackByTaskInfo(TaskInfo taskInfo,
			OperaType operaType) throws BusinessException {
		
		return insertTaskFeedbackByTaskInfo(taskInfo, operaType, (V3xOrgMember) null);
	}

	/**
	 * 新增任务汇报(第三方平台调用)
	 * 
	 * @param taskInfo 任务
	 * @param operaType 任务操作来源
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean insertTaskFeedbackByTaskInfo(TaskInfo taskInfo,
			OperaType operaType, V3xOrgMember orgMember) throws BusinessException {

		boolean bool = false;

		TaskFeedback feedBack = null;

		// A top-level task, whose parent id is -1, produces nothing and returns false. Otherwise
		// no feedback is saved for the task itself; autoReportTask derives one for its parent from
		// the children's stored values, since no child feedback is supplied.
		Long parentId = -1l;

		parentId = (taskInfo != null ? taskInfo.getParentTaskId() : -1l);

		if (parentId != -1l) {

			feedBack = autoReportTask(taskInfo.getSubject(), parentId, taskInfo, null, null, operaType,orgMember);

			bool = insertRecursionTaskFeedback(taskInfo.getSubject(),feedBack, null,taskInfo
					, operaType,orgMember);
		}
		return bool;
	}

	/**
	 * 递归自动产生父任务汇报
	 * 
	 * @param taskName 任务名称
	 * @param taskFeedback 父任务汇报
	 * @param currentTaskFeedback 子任务汇报
	 * @param currentTask 子任务
	 * @param operaType  任务操作来源
	 * @return true/false
	 */
	private boolean insertRecursionTaskFeedback(String taskName, TaskFeedback taskFeedback
			, TaskFeedback currentTaskFeedback,TaskInfo currentTask,OperaType operaType) {
		// Overload without a third-party member, used by the update and delete paths.
		return insertRecursionTaskFeedback(taskName, taskFeedback, currentTaskFeedback
				, currentTask, operaType, null);
	}
	
	/**
	 * 递归自动产生父任务汇报
	 * 
	 * @param taskName 任务名称
	 * @param taskFeedback 父任务汇报
	 * @param currentTaskFeedback 子任务汇报
	 * @param currentTask 子任务
	 * @param operaType  任务操作来源
	 * @param orgMember 第三方平台用户
	 * @return true/false
	 */
	private boolean insertRecursionTaskFeedback(String taskName, TaskFeedback taskFeedback
			, TaskFeedback currentTaskFeedback,TaskInfo currentTask,OperaType operaType
			, V3xOrgMember orgMember) {
		
		boolean bool = false;

		TaskInfo taskInfo = null;

		TaskFeedback feedBack = null;
		
		// 是否由第三方平台用户触发
		boolean isOtherPlatform = orgMember == null?false:AppContext.currentUserId() != orgMember.getId();

		Long parentId = -1L;
		try {

			// Each level saves the given feedback and refreshes its task, then, if that task has a
			// parent, decides from the operation key whether the change affects the parent. Only
			// when it does is another feedback generated and this method called again one level
			// higher.
			if (taskFeedback != null) {

				// 新增父任务汇报

				bool = insertMultipleTaskFeedback(taskFeedback, currentTaskFeedback,isOtherPlatform);

				// 获取汇报所属任务

				taskInfo = taskInfoManager
						.selectTaskInfoByTaskId(taskFeedback.getTaskId());

				// 获取父任务ID

				parentId = taskInfo != null ? taskInfo.getParentTaskId() : -1l;

				// 判断当前任务是否存在父任务

				if (parentId != -1l) {

					// 获取当前任务

					TaskInfo currentTaskInfo = null;

					// The originating task is taken from the child feedback when there is one,
					// otherwise from currentTask. It becomes the source task recorded on the
					// generated parent feedback.
					if (currentTaskFeedback != null) {

						currentTaskInfo = taskInfoManager
								.selectTaskInfoByTaskId(currentTaskFeedback
										.getTaskId());

					} else if (currentTask != null) {
						currentTaskInfo = currentTask;

					}

					boolean hasAutoReportTask = false;

					// Key 3 tests the weighted progress of the reloaded task and key 4 tests its
					// stored time and progress. Key 5 compares currentTask, read before this
					// level's save, with the feedback just saved.
					switch (operaType.key()) {
						
					case 3:
						hasAutoReportTask = hasTaskInfoUpdateChange(taskInfo);
						break;
					case 4:
						hasAutoReportTask = hasTaskInfoDeleteChange(taskInfo);
						break;
					// The parent is reloaded so that the next level's comparison uses the parent
					// as it stood before its own generated feedback is saved.
					case 5:
						hasAutoReportTask = hasTaskFeedbackChange(currentTask,taskFeedback);
						// 子任务汇报自动化，取子任务父任务做自动化任务信息来源
						taskInfo = taskInfoManager
								.selectTaskInfoByTaskId(parentId);
						break;
					// Any other key throws, and the catch below turns that into a logged error and
					// a false result, even though this level's feedback is already stored.
					default:
						throw new BusinessException(
								"非法操作类型[TaskUtils.operaType=" + operaType + "]");
					}

					// 存在需要变动的待自动化字段信息
					if (hasAutoReportTask) {

						// 自动化递归产生父任务汇报
						feedBack = autoReportTask(taskName,parentId,
								currentTaskInfo, taskFeedback,
								currentTaskFeedback, operaType,orgMember);

						// 递归调用本方法
						insertRecursionTaskFeedback(taskName, feedBack,
								currentTaskFeedback, taskInfo, operaType,
								orgMember);
					}
				}
			}
		} catch (Exception e) {
			// Any failure at any depth of the recursion is caught here, so these methods never
			// throw; the caller only sees false.
			bool = false;
			logger.error("["
					+ (isOtherPlatform?"第三方平台用户：" + orgMember.getName():"用户" + AppContext.currentUserName())+ "]"
							+ "递归添加任务汇报[id为" + "[id为" + taskFeedback.getId() + "]时出现异常：",
					e);
		}
		// Returns the result of this level's save. The recursive call's result is ignored, so
		// failures at higher levels do not change it.
		return bool;
	}

	/**
	 * 自动化任务汇报父任务汇报
	 * 
	 * @param taskInfo 当前任务
	 * @throws BusinessException
	 */
	private TaskFeedback autoReportTask(String taskName,Long parentId, TaskInfo taskInfo,
			TaskFeedback childTaskFeedback,TaskFeedback currentTaskFeedback
			,OperaType operaType)
			throws BusinessException {
		// Overload without a third-party member, so messages are sent as the current user.
		return autoReportTask( taskName, parentId,  taskInfo,
				 childTaskFeedback, currentTaskFeedback,operaType,null);
	}
	
	/**
	 * 自动化任务汇报父任务汇报
	 * 
	 * @param taskInfo 当前任务
	 * @throws BusinessException
	 */
	private TaskFeedback autoReportTask(String taskName,Long parentId, TaskInfo taskInfo,
			TaskFeedback childTaskFeedback,TaskFeedback currentTaskFeedback
			,OperaType operaType, V3xOrgMember orgMember)
			throws BusinessException {

		// Status starts at 1 and stays there when the weighted sum is exactly 0; only sums above 0
		// change it.
		TaskFeedback taskFeedback = null;
		List<TaskInfo> taskInfoList = null;
		float finishRateSum = 0.00f;
		float elapsedTime = 0.0f;
		Integer status = 1;
		TaskInfo parentTaskInfo = new TaskInfo();

		List<Long> idList = new ArrayList<Long>();
		idList.add(parentId);

		if (CollectionUtils.isNotEmpty(idList)) {

			// 通过父任务ID获取子任务明细列表
			taskInfoList = taskInfoDao.selectChildTaskInfoList(idList);

			// The parent row supplies the risk level and the current status used below. The child
			// list and the parent are read through taskInfoDao directly, not through the manager.
			parentTaskInfo = taskInfoDao.selectTaskInfoById(parentId);

			// 子任务明细单项数据累加
			for (TaskInfo childTask : taskInfoList) {

				float weight = childTask.getWeight();
				float rate = childTask.getFinishRate();
				float actualTime = childTask.getActualTaskTime();

				// Because the replacement happens only when the values differ, and matching values
				// would give the same result, the child named by the feedback always contributes
				// the feedback's rate and time.
				if (childTaskFeedback != null
						&& childTask.getId().equals(childTaskFeedback.getTaskId())) {
					if (childTask.getFinishRate() != childTaskFeedback
							.getFinishRate()
							|| childTask.getActualTaskTime() != childTaskFeedback
									.getElapsedTime()) {

						rate = childTaskFeedback.getFinishRate();
						actualTime = childTaskFeedback.getElapsedTime();
					}
				}
					// Each child adds its rate scaled by its weight. Example: child A at 50% with
					// weight 60 adds 30, child B at 100% with weight 40 adds 40, so the parent sum
					// is 70. Elapsed times are added up without weighting.
					float finishRate = rate/100.00f * weight;

					finishRateSum += finishRate;
					elapsedTime += actualTime;
			}

			// 计算父任务状态
			if (finishRateSum > 0 && finishRateSum < 100.00f) {
				if (parentTaskInfo != null) {
					if (parentTaskInfo.getStatus() == TaskStatus.notstarted.getKey()
							|| parentTaskInfo.getStatus() == TaskStatus.finished.getKey()) {

						status = 2;
					} else {
						status = parentTaskInfo.getStatus();
					}
				}
			} else if (finishRateSum == 100.00f) {

				status = 4;
			}

			// Generated feedback carries -1 as creator and updater, which the list views render
			// with the system label.
			taskFeedback = new TaskFeedback();
			taskFeedback.setNewId();
			Date now = new Date(System.currentTimeMillis());
			taskFeedback.setCreateUser(-1l);
			taskFeedback.setCreateTime(now);
			taskFeedback.setUpdateUser(-1l);
			taskFeedback.setUpdateTime(now);
			taskFeedback.setElapsedTime(elapsedTime);

			int scale = 0;

			// The rate is rounded to a whole number, half up: 33.5 becomes 34 and 33.4 becomes 33.
			// This happens after the status is decided, so a sum of 99.6 keeps the in-progress
			// status but stores 100.
			int roundingMode = BigDecimal.ROUND_HALF_UP;

			BigDecimal bd = new BigDecimal(finishRateSum);

			bd = bd.setScale(scale, roundingMode);

			finishRateSum = bd.floatValue();

			taskFeedback.setFinishRate(finishRateSum);

			String content = getFeedbackContent(taskName);

			taskFeedback.setContent(content);
			taskFeedback.setHasAttachments(false);
			taskFeedback.setTaskId(parentId);
			taskFeedback.setTaskRiskLevel(parentTaskInfo.getRiskLevel());
			taskFeedback.setTaskStatus(status);
			taskFeedback.setStyle(1);
			// Style 1 marks generated feedback, which getTaskLevelPath renders. The source task id
			// points back to the child that triggered it, or -1 when none was given.
			taskFeedback.setSourceTaskId(taskInfo!=null?taskInfo.getId():-1l);
			// 设置层级路径
			StringBuilder hierarchyPathStr = new StringBuilder();
			TaskInfo task = taskInfo;
			String taskSubject = "";
			// Builds the path as comma-separated id|subject pairs, root first. For root 1 R,
			// middle 2 M and child 3 C it starts with 3|C, then prepends 2|M, and then 1|R, giving
			// 1|R,2|M,3|C.
			if (taskInfo != null && !StringUtil.checkNull(taskInfo.getSubject())) {

				taskSubject = TaskUtils.convertEscapeSpace(task.getSubject());
				hierarchyPathStr.append(taskInfo.getId()+"|"
						+ taskSubject);
			}

			// Climbs until a task with parent id -1, calling the manager once per ancestor; each
			// ancestor is prepended together with a trailing comma.
			while (task != null && task.getParentTaskId() != -1l) {

				task = taskInfoManager.selectTaskInfoByTaskId(task
						.getParentTaskId());

				taskSubject = TaskUtils.convertEscapeSpace(task.getSubject());

				hierarchyPathStr.insert(0, task.getId()+"|"
						+ taskSubject+ ",");
			}
			taskFeedback.setHierarchyPath(hierarchyPathStr.toString());
			
			Action action = null;
			// Maps the operation key to a message action; keys outside 0 to 5 leave the action
			// null.
			switch (operaType.key()) {
			case 0:
				action = Action.AutoCreateTask;
				break;
			case 1:
			case 2:
			case 3:
				action = Action.AutoModifyTask;
				break;
			case 4:
				action = Action.AutoDeleteTask;
				break;
			case 5:
				action = Action.AutoCreateFeedback;
				break;
			default:
				break;
			}
			
			// Notifies the relevant people about the generated feedback, but does not save it; the
			// caller's recursion performs the insert.
			TaskMsgUtils.sendMsg4AutoFeedback(action,taskName
					, taskInfo, parentTaskInfo, taskFeedback, userMessageManager,orgMember);
		}
		return taskFeedback;
	}

	/**
	 * 获取任务汇报内容
	 * 
	 * @param taskName 任务名称
	 */
	private String getFeedbackContent(String taskName) {

		// Empty defaults keep the format call safe when the current user has no member record, in
		// which case the name argument is blank.
		String content = "";
		String userName = "";

		V3xOrgMember member = Functions
				.getMember(AppContext.currentUserId());
		if (member != null) {
			userName = member.getName();
		}
		// The localized template receives the acting user's name and the name of the task that
		// started the chain, not the parent's name.
		content = ResourceUtil.getString("taskmanage.auto.feedback.content",userName,taskName);
		return content;
	}

	/**
	 * 获取任务汇报内容
	 * 
	 * @param taskInfo 当前任务
	 */
	private String getFeedbackContent(TaskInfo taskInfo,
			TaskFeedback childTaskFeedback, OperaType operaType) {

		String content = "";
		String childTaskFeedbackContent = "";
		String userName = "";
		// Child content equal to the placeholder 无, which blank submissions receive, is dropped so
		// it is not quoted in the parent's text.
		if (childTaskFeedback != null && !"无".equals(childTaskFeedback.getContent())) {

			childTaskFeedbackContent =  childTaskFeedback.getContent();

		}

		V3xOrgMember member = Functions
				.getMember(AppContext.currentUserId());
		if (member != null) {
			userName = member.getName();
		}

		// Each operation type picks its own localized template; add and update also quote the
		// child's content, and any other type returns an empty string.
		switch (operaType) {
		case add:

			content = ResourceUtil.getString(
					"taskmanage.feedback.content.add", userName,
					taskInfo.getSubject(), childTaskFeedbackContent);

			break;
		case delete:

			content = ResourceUtil.getString(
					"taskmanage.feedback.content.delete", userName,
					taskInfo.getSubject());

			break;
		case update:

			content = ResourceUtil.getString(
					"taskmanage.feedback.content.update", userName,
					taskInfo.getSubject(), childTaskFeedbackContent);

			break;
		case updateWeight:

			content = ResourceUtil.getString(
					"taskmanage.feedback.content.updateWeight", userName,
					taskInfo.getSubject());
			break;
		case deleteTask:

			content = ResourceUtil.getString(
					"taskmanage.feedback.content.deleteTask", userName,
					taskInfo.getSubject());

			break;
		default:
			break;
		}
		return content;

	}

	/**
	 * 新增单个任务汇报
	 * 
	 * @param taskFeedback 父任务汇报
	 * @param currentTaskFeedback 子任务汇报
	 * @return true/false
	 */
	private boolean insertMultipleTaskFeedback(TaskFeedback taskFeedback
			, TaskFeedback currentTaskFeedback,boolean isOtherPlatform) {
		boolean bool = false;

		boolean taskBool = false;

		Long id = -1l;

		try {

			// The insert comes first, because the task refresh that follows reads the newest
			// stored feedback for the task.
			id = taskFeedbackDao.insertTaskFeedback(taskFeedback);

			// The flag is false only for a third-party user whose own feedback belongs to this
			// same task; generated feedback for ancestors always passes true.
			boolean fireWeChatEvent = (isOtherPlatform && currentTaskFeedback != null && Strings.equals(taskFeedback.getTaskId(),currentTaskFeedback.getTaskId()))?false:true;
			
			Map params = new HashMap();
			params.put("fireWeChatEvent", fireWeChatEvent);
			
			taskBool = updateTaskInfoByTaskFeedback(taskFeedback.getTaskId(),params);

			// 汇报新增与任务更新均成功

			if (id != -1l && taskBool) {

				// True only when the insert returned an id and the task row was updated; a
				// BusinessException from either step gives false.
				bool = true;
			}
		} catch (BusinessException e) {

			// Insert failures are logged and turned into false, which the recursion sees as this
			// level's result.
			bool = false;
			logger.error("新增任务汇报[id为：" + taskFeedback.getId()+"]时出现异常：", e);
		}

		return bool;
	}

	/**
	 * 修改任务汇报
	 * 
	 * @param taskFeedback 任务汇报
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean updateTaskFeedback(TaskFeedback taskFeedback)
			throws BusinessException {
		// Delegates with a null member.
		return updateTaskFeedback(taskFeedback,null);
	}

	/**
	 * 修改任务汇报(第三方平台调用)
	 * 
	 * @param taskFeedback 任务汇报
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean updateTaskFeedback(TaskFeedback taskFeedback,V3xOrgMember orgMember)
			throws BusinessException {
		boolean bool = false;

		TaskInfo taskInfo = null;
		TaskFeedback feedBack = null;
		Long parentId = -1l;
		boolean isNewTaskFeedback = false;

		// A null feedback returns false without touching anything. Otherwise the feedback row is
		// updated and its task refreshed before the newest-feedback check below.
		if (taskFeedback != null) {

			// 更新任务汇报

			taskFeedbackDao.updateTaskFeedback(taskFeedback);

			// 更新主任务数据

			updateTaskInfoByTaskFeedback(taskFeedback.getTaskId());
			
			// Only an edit to the task's newest feedback changes what the parent derives from;
			// editing an older entry stops here and returns true.
			isNewTaskFeedback = isUpdateNewTaskFeedback(taskFeedback,StringUtil.filterNullObject(taskFeedback.getId()));

			// 获取任务信息及父任务ID
			taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskFeedback
					.getTaskId());
			parentId = taskInfo != null ? taskInfo.getParentTaskId() : -1l;

			// The edited feedback serves both as the child feedback for the rate sum and as the
			// current feedback for the recursion, under the update operation type.
			if (parentId != -1l && isNewTaskFeedback) {

				// 获取子任务主任务信息
				TaskInfo currentTaskInfo = taskInfoManager
						.selectTaskInfoByTaskId(taskFeedback.getTaskId());

				// 自动化父任务汇报

				feedBack = autoReportTask(taskInfo.getSubject(),parentId, currentTaskInfo, taskFeedback,
						taskFeedback, TaskUtils.OperaType.update);

				// 递归产生父任务汇报
				bool = insertRecursionTaskFeedback(taskInfo.getSubject(),feedBack, taskFeedback,
						null, TaskUtils.OperaType.update);

			} else {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * 根据任务信息更新主任务
	 * 
	 * @param taskId 任务id
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean updateTaskInfoByTaskFeedback(Long taskId)
			throws BusinessException {
		
		// Public entry point with empty filters, which passes no fireWeChatEvent flag down to the
		// task update.
		return updateTaskInfoByTaskFeedback(taskId,new HashMap());
	}
	
	/**
	 * 根据任务信息更新主任务
	 * 
	 * @param taskId 任务id
	 * @return true/false
	 * @throws BusinessException
	 */
	private boolean updateTaskInfoByTaskFeedback(Long taskId,Map filters)
			throws BusinessException {

		boolean bool = false;

		TaskFeedback taskFeedback = null;
		Map params = new HashMap();
		

		// A null or -1 task id returns false without querying or updating.
		if (taskId != null && taskId != -1l) {

			// 根据任务id查询最新汇报记录

			params.put("taskId", taskId);

			// The newest stored feedback for the task is the single source of the task's status,
			// rate, risk and elapsed time.
			taskFeedback = taskFeedbackDao.selectTaskFeedbackDateRecords(
							params);

			Map taskParams = new HashMap();

			// When the task has no feedback left, for example after its last one is deleted, it is
			// reset to status 1 with zero progress, risk and time.
			if (taskFeedback != null) {

				// 组合更新主任务参数

				taskParams.put("status", taskFeedback.getTaskStatus());
				taskParams.put("finishRate", taskFeedback.getFinishRate());
				taskParams.put("riskLevel", taskFeedback.getTaskRiskLevel());
				taskParams.put("actualTaskTime", taskFeedback.getElapsedTime());
				taskParams.put("id", taskFeedback.getTaskId());

			} else {

				// 改变任务状态为待办，任务进度为0

				taskParams.put("status", 1);
				taskParams.put("finishRate", 0);
				taskParams.put("riskLevel", 0);
				taskParams.put("actualTaskTime", 0);
				taskParams.put("id",taskId);
			}
			
			// The filters map travels unchanged to the task update; insertMultipleTaskFeedback
			// uses it to pass the fireWeChatEvent flag.
			bool = taskInfoManager.updateTaskInfoById(taskParams,filters);

		}

		return bool;
	}

	/**
	 * 批量删除任务汇报
	 * 
	 * @param idStr id字符串
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteTaskFeedbackListById(String idStr)
			throws BusinessException {

		boolean bool = false;
		boolean feedBackBool = false;
		boolean taskBool = false;
		boolean isNewTaskFeedback = false;

		TaskInfo taskInfo = null;
		TaskFeedback feedBack = null;
		Long parentId = -1l;

		// The id string is parsed into a list, and nothing happens and false is returned when it
		// holds no ids.
		List<Long> idList = CommonTools.parseStr2Ids(idStr);

		if (CollectionUtils.isNotEmpty(idList)) {

			// Only the first id is inspected, so every id in one call is treated as belonging to
			// that feedback's task.
			TaskFeedback taskFeedback = taskFeedbackDao
					.selectTaskFeedbackById(idList.get(0));

			// This must run before the delete: afterwards the newest feedback has changed and the
			// deleted one can no longer be found.
			isNewTaskFeedback = isUpdateNewTaskFeedback(taskFeedback,idStr);

			feedBackBool = taskFeedbackDao
					.deleteTaskFeedbackListById(idList);

			// If the first id matched no row, the ids are still deleted but no task is refreshed,
			// so the result stays false.
			if (taskFeedback != null) {

				// 刷新更新主任务汇报信息

				Long taskId = taskFeedback.getTaskId();

				taskBool = updateTaskInfoByTaskFeedback(taskId);

				Map params = new HashMap();
				params.put("taskId", taskId);

				// The newest surviving feedback becomes the child feedback for the parent's sum;
				// if none is left it is null and autoReportTask uses the task's refreshed stored
				// values.
				taskFeedback = taskFeedbackDao
						.selectTaskFeedbackDateRecords(params);

				// 递归更新父任务汇报
				taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskId);
				parentId = taskInfo != null ? taskInfo.getParentTaskId() : -1l;

				// Only deleting what was the newest feedback changes the parent, so only that case
				// generates parent feedback.
				if (parentId != -1l && isNewTaskFeedback) {
					feedBack = autoReportTask(taskInfo.getSubject(),
							parentId, taskInfo, taskFeedback,
							taskFeedback, TaskUtils.OperaType.delete);
					bool = insertRecursionTaskFeedback(taskInfo.getSubject(), feedBack,
							taskFeedback, null, TaskUtils.OperaType.delete);
				}
			}

			// Both the delete and the task refresh must succeed for true, though a successful
			// recursion above can already have set true.
			if (feedBackBool && taskBool) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * 根据任务汇报bo获取任务层级路径
	 * 
	 * @param taskFeedbackBO 任务汇报bo
	 * @return 任务层级路径
	 * @throws BusinessException
	 */
	@Override
	public String getTaskLevelPath(TaskFeedbackBO taskFeedbackBO)
			throws BusinessException {

		// Returns an empty string for manual feedback, whose style is not 1, and for feedback
		// without a hierarchy path.
		StringBuffer taskLevelPath = new StringBuffer();
		List<String> taskNameList = new ArrayList<String>();

		if (taskFeedbackBO != null && taskFeedbackBO.getStyle() != null
				&& taskFeedbackBO.getStyle() == 1) {

			if (!StringUtil.checkNull(taskFeedbackBO.getHierarchyPath())) {
				String[] taskNames = taskFeedbackBO.getHierarchyPath().split(
						",");
				for (int i = 0; i < taskNames.length; i++) {

					String tName = taskNames[i];
					// Each entry looks like id|subject, so everything after the first bar is kept.
					// For 42|Design it keeps Design; an entry without a bar gives index 0 and is
					// kept whole.
					int index = tName.indexOf("|") + 1;
					if (Strings.isNotBlank(tName)) {

						taskNameList.add(tName.substring(index));
					}
				}
			}

			if (CollectionUtils.isNotEmpty(taskNameList)) {

				String tasklevelWord = ResourceUtil
						.getString("taskmanage.tasklevel") + "：";

				taskLevelPath.append(tasklevelWord);

				int count = 0;
				// 路径超过四级时只展示最后四个节点
				if (taskNameList.size() > 4) {
					// Example: six names give count 2, so the output starts with .../ and shows
					// names 2 to 5.
					count = taskNameList.size() - 4;
					taskLevelPath.append(".../");
				}
				for (int i = count; i < taskNameList.size(); i++) {

					String taskName = TaskUtils.convertEscapeSpace(taskNameList
							.get(i));

					// Only the last name, which is the source task, gets the view icon; its click
					// handler opens that task by sourceTaskId. Earlier names are separated by
					// slashes.
					if (i == taskNameList.size() - 1) {

						taskLevelPath.append(ConvertUtil.replaceTag(taskName));

						taskLevelPath
								.append("<span class='ico16 view_switch_16' title='"
										+ ResourceUtil
												.getString("taskmanage.viewtask")
										+ "' onClick='viewTaskInfoDialog(\""
										+ taskFeedbackBO.getSourceTaskId()
										+ "\",1,1)'></span>");
					} else {

						taskLevelPath.append(ConvertUtil.replaceTag(taskName)
								+ "/");
					}
				}
			}
		}

		return taskLevelPath.toString();
	}
	
	/**
	 * Returns true when the task's newest stored feedback has an id whose text occurs inside
	 * idStr. A null feedback, or a task with no stored feedback, returns false.
	 */
	private boolean isUpdateNewTaskFeedback(TaskFeedback taskFeedback,String idStr) throws BusinessException{
		
		boolean bool = false;
		
		if(taskFeedback != null){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("taskId", taskFeedback.getTaskId());
			TaskFeedback newTaskFeedback = taskFeedbackDao.selectTaskFeedbackDateRecords(params);
			
			if(newTaskFeedback == null){
				return bool;
			}
			String fId = StringUtil.filterNullObject(newTaskFeedback.getId());
			// This is a substring search on the text of the id list, not a comparison with each
			// parsed id.
			if(idStr.indexOf(fId) > -1){
				return true;
			}
		}
		
		return bool;
	}
	

	/**
	 * 新增任务汇报
	 * 
	 * @param params Map
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean AddTaskFeedback(Map params) throws BusinessException {
		return AddTaskFeedback(params,null);
	}

	/**
	 * 新增任务汇报(第三方平台调用)
	 * 
	 * @param params Map
	 * @return true/false
	 * @throws BusinessException
	 */
	@Override
	public boolean AddTaskFeedback(Map params,V3xOrgMember orgMember) throws BusinessException {

		boolean bool = false;
		
		// The creator is the third-party member when given, otherwise the logged-in user.
		Long userId = orgMember==null?AppContext.currentUserId():orgMember.getId();

		TaskFeedback taskFeedback = new TaskFeedback();

		// The empty object created above is replaced by the one built from the form values, which
		// is either a new feedback with a fresh id or the stored one named by task_feedback_id.
		taskFeedback = getSubmitTaskFeedback(params, this);
		Date now = new Date(System.currentTimeMillis());
		taskFeedback.setCreateUser(userId);
		taskFeedback.setCreateTime(now);
		taskFeedback.setUpdateUser(userId);
		taskFeedback.setUpdateTime(now);
		String attaFlag = "";
		try {
			// Attachments for this feedback id are cleared before the uploaded set is recorded
			// again, and the feedback id is used as both reference and sub-reference.
			attachmentManager.deleteByReference(taskFeedback.getId());
			attaFlag = attachmentManager.create(
					ApplicationCategoryEnum.taskManage, taskFeedback.getId(),
					taskFeedback.getId());

			// The attachment flag comes from Constants.isUploadLocaleFile on create's result; any
			// attachment failure is logged and leaves the flag false, and the feedback is still
			// saved.
			taskFeedback.setHasAttachments((Constants.isUploadLocaleFile(attaFlag)));
		} catch (Exception e) {
			taskFeedback.setHasAttachments(false);
			logger.error(e.getLocalizedMessage(), e);
		}

		// The insert and its recursion run first. The self-feedback message and the search-index
		// update below run whatever the insert returns.
		bool = insertTaskFeedback(taskFeedback,orgMember);
		// 插入汇报信息后，自动化发消息给相关人员
		TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskFeedback.getTaskId());
		TaskMsgUtils.sendMsg4SelfFeedback(taskInfo.getSubject(), taskInfo, taskFeedback, userMessageManager, orgMember);
		TaskUtils.updateIndex(taskFeedback.getTaskId(),indexManager);
		
		return bool;
	}

	/**
	 * 获取任务汇报提交对象
	 * 
	 * @param params Map
	 * @return TaskFeedback
	 */
	private TaskFeedback getSubmitTaskFeedback(Map params,
			TaskFeedbackManager taskFeedbackManager) {

		TaskFeedback taskFeedback = new TaskFeedback();
		float elapsedTime = 0.0f;
		float finishRate = 0.0f;

		// 获取任务汇报单

		if (StringUtil.checkNull(StringUtil.filterNullObject(params
				.get("task_feedback_id")))) {
			// A blank task_feedback_id means a new feedback with a freshly generated id.
			taskFeedback = new TaskFeedback();
			taskFeedback.setNewId();
		} else {

			Long id = null;

			// A non-numeric id throws NumberFormatException here. A lookup failure is only logged
			// and keeps the empty object created at the top, which has no generated id.
			if (StringUtil.filterNullObject(params.get("task_feedback_id"))
					.length() > 0) {
				id = Long.parseLong(StringUtil.filterNullObject(params
						.get("task_feedback_id")));

				try {
					taskFeedback = taskFeedbackManager.selectTaskFeedbackById(id);
				} catch (BusinessException e) {

					logger.error(e.getLocalizedMessage(), e);
				}
			}
		}

		boolean exsitTask = false;

		// 获取任务单
		TaskInfo taskInfo = new TaskInfo();

		// When task_id is present, its task supplies defaults for every progress field left blank
		// in the form; a failed lookup is logged and leaves exsitTask false.
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params
				.get("task_id")))) {

			try {
				taskInfo = taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(StringUtil
						.filterNullObject(params.get("task_id"))));
				exsitTask = true;
			} catch (BusinessException e) {
				logger.error(e);
			}
		}

		// 获取任务汇报相关数据
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params
				.get("elapsed_time_text")))) {

			// A blank elapsed time falls back to the task's actual time, or stays 0 when there is
			// no task; the finish rate below follows the same rule.
			elapsedTime = Float.parseFloat(StringUtil.filterNullObject(params
					.get("elapsed_time_text")));

		} else {

			if (exsitTask) {

				elapsedTime = taskInfo.getActualTaskTime();
			}
		}

		taskFeedback.setElapsedTime(elapsedTime);

		if (!StringUtil.checkNull(StringUtil.filterNullObject(params
				.get("finishrate_text")))) {

			finishRate = Float.parseFloat(StringUtil.filterNullObject(params
					.get("finishrate_text")));
		} else {

			if (exsitTask) {

				finishRate = taskInfo.getFinishRate();
			}
		}

		taskFeedback.setFinishRate(finishRate);

		// Blank content is stored as the placeholder 无, which the display methods later turn back
		// into an empty string.
		taskFeedback.setContent(StringUtil.checkNull(StringUtil
				.filterNullObject(params.get("content"))) ? "无" : StringUtil
				.filterNullObject(params.get("content")));
		// A missing task_id becomes -1, which updateTaskInfoByTaskFeedback treats as no task to
		// refresh.
		taskFeedback.setTaskId(StringUtil
				.checkNull(StringUtil.filterNullObject(params.get("task_id"))) ?  -1l
				: Long.parseLong(StringUtil.filterNullObject(params
						.get("task_id"))));

		if (!StringUtil.checkNull(StringUtil.filterNullObject(params
				.get("select_risk")))) {

			taskFeedback.setTaskRiskLevel(Integer.parseInt(StringUtil
					.filterNullObject(params.get("select_risk"))));
		} else {
			if (exsitTask) {

				taskFeedback.setTaskRiskLevel(taskInfo.getRiskLevel());
			}
		}
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params
				.get("status")))) {

			taskFeedback.setTaskStatus(Integer.parseInt(StringUtil
					.filterNullObject(params.get("status"))));
		} else {
			if (exsitTask) {

				taskFeedback.setTaskStatus(taskInfo.getStatus());
			}
		}		
		// Style 0 marks feedback typed by a user, as opposed to the style 1 that autoReportTask
		// sets.
		taskFeedback.setStyle(0);
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params
			.get("canhandwrite")))) {
			taskFeedback.setCanhandwrite(Integer.parseInt(StringUtil
					.filterNullObject(params.get("canhandwrite"))));
		}else{
			// canhandwrite defaults to 1 only when a task was found; otherwise it keeps the
			// feedback object's own value.
			if (exsitTask) {

				taskFeedback.setCanhandwrite(1);
			}
		}
		// Manual feedback has no source task and no hierarchy path; both are set only on generated
		// feedback.
		taskFeedback.setSourceTaskId(-1l);
		taskFeedback.setHierarchyPath("");
		return taskFeedback;
	}

	public TaskFeedbackDao getTaskFeedbackDao() {
		return taskFeedbackDao;
	}

	public void setTaskFeedbackDao(TaskFeedbackDao taskFeedbackDao) {
		this.taskFeedbackDao = taskFeedbackDao;
	}

	public TaskInfoDao getTaskInfoDao() {
		return taskInfoDao;
	}

	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}

	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}

	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	@Override
	public boolean getFeedBackAuth(TaskInfo taskInfo, Long userId) throws BusinessException{
		
		// Grants feedback only when the user's purview list for the task, worked out from its
		// project, includes the Feedback key.
		List<Integer> purviewList =  TaskPurviewUtil
				.getCurrentUserTaskPurview(taskInfo, projectQueryManager,
						taskInfoDao,taskInfo.getProjectId(), userId);
		
		if(purviewList.contains(TaskPurviewEnums.Feedback.key())){
			
			return true;
		}
		return false;
	}
	
	/**
	 * 根据任务id查询任务汇报精简列表
	 * 
	 * @param params
	 * @return 任务汇报list
	 * @throws BusinessException
	 */
	@Override
	public List<FeedbackBO> getTaskFeedbackLine(Map params)
			throws BusinessException {
		List<TaskFeedback> taskFeedbackList = null;
		List<FeedbackBO> taskFeedbackBOList = null;

		// Like selectTaskFeedbackList, returns null for a null map or when no rows match.
		if (params != null) {
			taskFeedbackList = taskFeedbackDao.selectTaskFeedbackList(params);

			if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
				taskFeedbackBOList = ConvertUtil.converToFeedbackBOLineList(taskFeedbackList, 
						attachmentManager,taskInfoManager);
			}
		}
		return taskFeedbackBOList;
	}
	
	/**
	 * 判断是否存在 进度百分比 或 实际耗时 的手动输入变更
	 * @param task 任务信息，暂时由于触发点为子任务更新，无法拿到修改前的父任务信息，只能传入用于判断 计量比例 的条件
	 * @param feedback 任务汇报信息，包含最新的 手动输入值
	 * @return
	 */
	private boolean hasTaskFeedbackChange(TaskInfo task, TaskFeedback feedback){

		//实际耗时改变
		if(!ConvertUtil.subZeroAndDot(String.valueOf(task.getActualTaskTime()))
				.equals(ConvertUtil.subZeroAndDot(String.valueOf(feedback.getElapsedTime())))){
			
			// Elapsed time counts as changed when the two values differ as strings after both pass
			// through ConvertUtil.subZeroAndDot.
			return true;
		}
		//计量任务进度改变
		if(!ConvertUtil.convertInt4Float(task.getFinishRate())
				.equals(ConvertUtil.convertInt4Float(feedback.getFinishRate()))
				&& task.getWeight() > 0){
			
			// A progress difference counts only for tasks with positive weight, because a
			// zero-weight child adds rate × 0 = 0 to the parent's sum whatever its rate.
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断是否存在 进度百分比 或 实际耗时 的变更
	 * 由于触发来源是系统的删除相关操作，只需判断是否大于0即可确定为修改信息
	 * @param task ** 最新的 任务信息
	 * @return boolean
	 */
	@Override
	public boolean hasTaskInfoDeleteChange(TaskInfo task){
		//实际耗时修改
		if(task.getActualTaskTime() > 0){
			
			// After a delete the task already holds its refreshed values, so any positive elapsed
			// time means the parent's total time needs recomputing.
			return true;
		}
		//计量任务进度修改
		if(!"0".equals(ConvertUtil.convertInt4Float(task.getFinishRate()))
				&& task.getWeight() > 0){
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断是否存在 进度百分比 的变更
	 * @param task ** 最新的 任务信息
	 * @return boolean
	 */
	private boolean hasTaskInfoUpdateChange(TaskInfo task){
		//计量任务进度修改
		if(!"0".equals(ConvertUtil.convertInt4Float(task.getFinishRate()))
				&& task.getWeight() > 0){
			
			// Only weighted progress is checked here; elapsed time changes do not trigger parent
			// feedback for this case.
			return true;
		}
		
		return false;
	}


	/**
	 * These three collaborators are used only by the User-based methods below.
	 */
	private IndexApi indexApi;


	private TaskLogManager taskLogManager;


	private ETagCacheManager eTagCacheManager;



	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}



	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}



	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}



	@Override
	public List<TaskFeedbackBO> selectTaskFeedbackList(Long taskId) throws BusinessException {
		// Builds each display object by hand instead of through ConvertUtil, and returns an empty
		// list rather than null when there are no rows.
		List<TaskFeedback> taskFeedbackList = this.taskFeedbackDao.findByTaskId(taskId);
		List<TaskFeedbackBO> taskFeedbackBOList = new ArrayList<TaskFeedbackBO>();
		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
			for (TaskFeedback taskFeedback : taskFeedbackList) {
				TaskFeedbackBO taskFeedbackBO = new TaskFeedbackBO();
				taskFeedbackBO.setId(taskFeedback.getId());
				String createUserName = TaskUtils.getTaskFeedbackUserName(taskFeedback);
				// The task is looked up once per feedback; a missing task leaves the name and
				// weight unset and stores a null task on the BO.
				TaskInfo taskInfo = taskInfoManager.get(taskFeedback.getTaskId());
				if (taskInfo != null) {
					taskFeedbackBO.setTaskName(taskInfo.getSubject());
					taskFeedbackBO.setTaskWeight(TaskUtils.getWeighStr(taskInfo.getWeight()));
				}
				taskFeedbackBO.setTaskInfo(taskInfo);
				taskFeedbackBO.setCreateUser(createUserName);
				taskFeedbackBO.setCreateUserId(taskFeedback.getCreateUser());
				taskFeedbackBO.setCreateTime(taskFeedback.getCreateTime() == null ? ""
						: DateUtil.format(taskFeedback.getCreateTime(), "yyyy-MM-dd HH:mm"));
				taskFeedbackBO.setTaskStatus(taskFeedback.getTaskStatus());
				taskFeedbackBO.setFinishRate(TaskUtils.getFinishRate(taskFeedback.getFinishRate()) + "");
				// The cast drops the fraction, so 2.9 hours displays as 2.
				taskFeedbackBO.setElapsedTime(((int) taskFeedback.getElapsedTime()) + "");
				String content = taskFeedback.getContent();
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



	@Override
	public boolean deleteByTaskIds(String taskIds) throws BusinessException {
		// Blank input skips the delete, but the method reports true either way.
		if (StringUtils.isNoneBlank(taskIds))
			this.taskFeedbackDao.deleteByTaskIds(CommonTools.parseStr2Ids(taskIds));
		return true;
	}



	@Override
	public boolean insertTaskFeedbackByTaskInfo(TaskInfo taskInfo, TaskUtils.OperaType operaType, User user)
			throws BusinessException {
		boolean bool = false;
		TaskFeedback feedBack = null;
		Long parentId = -1L;
		// The parent check requires a non-null task; a top-level task yields false without saving
		// anything.
		parentId = (taskInfo != null) ? taskInfo.getParentTaskId().longValue() : -1L;
		if (parentId != -1L && taskInfo != null) {
			// Unlike the older overload, the recursion runs with isAutofeedback true from the
			// first level, which allows the audit auto-pass below.
			feedBack = autoReportTask(taskInfo.getSubject(), taskInfo, null, operaType, user);
			bool = insertRecursionTaskFeedback(taskInfo.getSubject(), feedBack, operaType, user, true);
		}
		return bool;
	}



	private boolean insertRecursionTaskFeedback(String sourceTaskName, TaskFeedback taskFeedback,
			TaskUtils.OperaType operaType, User user) throws BusinessException {
		// User-submitted feedback enters with isAutofeedback false, so its first level never
		// auto-passes an audit.
		return insertRecursionTaskFeedback(sourceTaskName, taskFeedback, operaType, user, false);
	}



	private boolean insertRecursionTaskFeedback(String sourceTaskName, TaskFeedback taskFeedback,
			TaskUtils.OperaType operaType, User user, boolean isAutofeedback) throws BusinessException {
		if (taskFeedback != null) {
			TaskInfo afterFeedbackTask = null;
			TaskInfo beforeFeedbackTask = null;
			// The feedback is saved before the task is read. The clone keeps the pre-feedback
			// state for the update event, the audit check and the change test further down.
			this.taskFeedbackDao.save(taskFeedback);
			afterFeedbackTask = this.taskInfoManager.get(taskFeedback.getTaskId());
			beforeFeedbackTask = afterFeedbackTask.clone();
			TaskInfoBO oldTaskBO = this.taskInfoManager.converTaskInfoPO2BO(beforeFeedbackTask);
			afterFeedbackTask.setStatus(taskFeedback.getTaskStatus());
			afterFeedbackTask.setFinishRate(taskFeedback.getFinishRate());
			afterFeedbackTask.setRiskLevel(taskFeedback.getTaskRiskLevel());
			afterFeedbackTask.setActualTaskTime(taskFeedback.getElapsedTime());
			// Generated feedback that puts a task back into marching status passes any pending or
			// rejected finish or cancel audit automatically.
			if (isAutofeedback && TaskUtils.needAudit(afterFeedbackTask)
					&& (beforeFeedbackTask.getAuditStatus().intValue() == TaskAuditStatus.Auditing.getKey() || beforeFeedbackTask
							.getAuditStatus().intValue() == TaskAuditStatus.NotPass.getKey())
					&& (beforeFeedbackTask.getAuditType().intValue() == TaskConstants.TaskAuditType.FinishTask.getKey() || beforeFeedbackTask
							.getAuditType().intValue() == TaskConstants.TaskAuditType.CancelTask.getKey())
					&& afterFeedbackTask.getStatus().intValue() == TaskStatus.marching
							.getKey()) {
				afterFeedbackTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
				// The log entry is attributed to the system administrator, or to the administrator
				// of the user's login account when there is none.
				V3xOrgMember mem = this.orgManager.getSystemAdmin();
				if (mem == null)
					mem = this.orgManager.getAdministrator(user.getLoginAccount());
				this.taskLogManager.save(OperLogTypeEnum.autoFeedbackTaskCancelAudit, beforeFeedbackTask, mem.getId());
			}
			// The task row gets the feedback's status, rate, risk and elapsed time directly,
			// instead of being recomputed from the newest stored feedback.
			this.taskInfoDao.update(afterFeedbackTask);
			TaskInfoBO newTaskInfoBO = this.taskInfoManager.converTaskInfoPO2BO(afterFeedbackTask.clone());
			// Listeners receive both versions: the BO made from the clone taken before the change,
			// and one made from a clone of the updated task.
			TaskInfoUpdateEvent updateEvent = new TaskInfoUpdateEvent(this);
			updateEvent.setOldTask(oldTaskBO);
			updateEvent.setTaskInfoBO(newTaskInfoBO);
			EventDispatcher.fireEvent(updateEvent);
			// Form linkage fires only for tasks created from a form record, and only when the
			// feedback itself did not come from a form, so feedback that a form pushed in does not
			// trigger its own linkage event.
			if (ApplicationCategoryEnum.form.getKey() != taskFeedback.getSourceType().intValue()
					&& ApplicationCategoryEnum.form.getKey() == afterFeedbackTask.getSourceType()
							.intValue()
					&&
					-1L != afterFeedbackTask.getSourceRecordId().longValue()) {
				FromTrigger4TaskLinkageBackEvent event = new FromTrigger4TaskLinkageBackEvent(this);
				event.setTaskInfo(afterFeedbackTask.clone());
				TaskFeedback newtaskFeedback = taskFeedback.clone();
				// The clone sent to listeners has the placeholder 无 replaced by empty content,
				// while the saved feedback keeps it.
				if ("无".equals(newtaskFeedback.getContent()))
					newtaskFeedback.setContent("");
				event.setTaskFeedback(newtaskFeedback);
				EventDispatcher.fireEvent(event);
			}
			// The same linkage rule for tasks created by CAP4 forms, using its own event type.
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
			if (afterFeedbackTask.getParentTaskId().longValue() != -1L) {
				boolean needAutoFeedback = false;
				// updateWeight and deleteTask test the updated task; addTaskFeedback compares the
				// pre-feedback clone with the saved feedback.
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
						// Any other operation type throws BusinessException, which propagates to
						// the caller instead of being caught as in the older recursion.
						throw new BusinessException(ResourceUtil.getString("taskmanage.label.invalidOperation") + "[" +
								"TaskUtils.operaType=" + operaType + "]");
				}
				if (needAutoFeedback) {
					TaskFeedback autoFeedBack = null;
					autoFeedBack = autoReportTask(sourceTaskName, afterFeedbackTask, taskFeedback, operaType, user);
					// The result of the recursive call is ignored; exceptions from higher levels
					// still propagate.
					insertRecursionTaskFeedback(sourceTaskName, autoFeedBack, operaType, user, true);
				}
			}
			// True means this level was saved; false is returned only for a null feedback.
			return true;
		}
		return false;
	}



	private TaskFeedback autoReportTask(String sourceTaskName, TaskInfo childTaskInfo, TaskFeedback childTaskFeedback,
			TaskUtils.OperaType operaType, User user) throws BusinessException {
		// Returns null for a top-level task; the recursion treats a null feedback as nothing to
		// save.
		if (childTaskInfo.getParentTaskId().longValue() == -1L)
			return null;
		// A parent id that matches no row leaves parentTaskInfo null, which makes the generated
		// feedback's task id and risk level null.
		TaskInfo parentTaskInfo = this.taskInfoDao.getById(childTaskInfo.getParentTaskId());
		float finishRateSum = 0.0F;
		float elapsedTime = 0.0F;
		Integer status = Integer.valueOf(1);
		List<Long> idList = new ArrayList<Long>();
		idList.add(childTaskInfo.getParentTaskId());
		List<TaskInfo> taskInfoList = this.taskInfoDao.selectChildTaskInfoList(idList);
		for (TaskInfo childTask : taskInfoList) {
			float weight = childTask.getWeight();
			float rate = childTask.getFinishRate();
			float actualTime = childTask.getActualTaskTime();
			// Same substitution as the older overload: the child named by the feedback always
			// contributes the feedback's rate and time.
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
		// Status rules match the older overload: sums strictly between 0 and 100 move a notstarted
		// or finished parent to 2 and otherwise keep its status.
		if (finishRateSum > 0.0F && finishRateSum < 100.0F) {
			if (parentTaskInfo != null)
				if (parentTaskInfo.getStatus().intValue() == TaskStatus.notstarted.getKey() || parentTaskInfo
						.getStatus().intValue() == TaskStatus.finished.getKey()) {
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
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so a sum of 66.5 is stored as 67.
		bd = bd.setScale(0, 4);
		// The text names the user passed in rather than the session user, so third-party callers
		// are credited by name.
		String content = autoContent(user.getName(), sourceTaskName);
		StringBuilder hierarchyPathStr = new StringBuilder();
		TaskInfo task = childTaskInfo;
		if (childTaskInfo != null)
			if (org.apache.commons.lang.StringUtils.isNotBlank(childTaskInfo.getSubject()))
				hierarchyPathStr.append(childTaskInfo.getId() + "|" + TaskUtils.convertEscapeSpace(task.getSubject()));
		// Builds the same root-first id|subject path as the older overload, reading ancestors
		// through taskInfoManager.get.
		while (task != null && task.getParentTaskId().longValue() != -1L) {
			task = this.taskInfoManager.get(task.getParentTaskId());
			hierarchyPathStr.insert(0, task.getId() + "|" +
					TaskUtils.convertEscapeSpace(task.getSubject()) + ",");
		}
		taskFeedback.setNewId();
		taskFeedback.setCreateUser(Long.valueOf(-1L));
		taskFeedback.setCreateTime(now);
		taskFeedback.setUpdateUser(Long.valueOf(-1L));
		taskFeedback.setUpdateTime(now);
		taskFeedback.setElapsedTime(elapsedTime);
		taskFeedback.setFinishRate(bd.floatValue());
		taskFeedback.setContent(content);
		taskFeedback.setHasAttachments(false);
		taskFeedback.setTaskId((parentTaskInfo == null) ? null : parentTaskInfo.getId());
		taskFeedback.setTaskRiskLevel((parentTaskInfo == null) ? null : parentTaskInfo.getRiskLevel());
		taskFeedback.setTaskStatus(status);
		taskFeedback.setStyle(Integer.valueOf(1));
		taskFeedback.setSourceTaskId((childTaskInfo != null) ? childTaskInfo.getId().longValue() : -1L);
		// The source type is copied from the child, so generated feedback for a form-created child
		// skips the linkage events of a parent from the same form type.
		taskFeedback.setSourceType(childTaskInfo.getSourceType());
		taskFeedback.setHierarchyPath(hierarchyPathStr.toString());
		TaskMsgUtils.Action action = null;
		// This switch has no default, so an operation type not listed leaves the action null.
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



	private String autoContent(String currentUserName, String childTaskName) {
		// Uses the same localized template as the older getFeedbackContent, with the names passed
		// in explicitly.
		return ResourceUtil.getString("taskmanage.auto.feedback.content", new Object[]{currentUserName, childTaskName});
	}



	@Override
	public boolean savaTaskFeedback(Map params, User user) throws BusinessException {
		// Parsing the form, handling attachments and the save itself all run with the given user
		// instead of the session user.
		TaskFeedback taskFeedback = getSubmitTaskFeedback(params, user);
		return saveFeedback(taskFeedback, user);
	}



	@Override
	public boolean saveFeedback(TaskFeedback taskFeedback, User user) throws BusinessException {
		// The clone is taken before the save, so the audit checks below see the task's audit
		// fields as they were before this feedback.
		TaskInfo task = this.taskInfoManager.get(taskFeedback.getTaskId()).clone();
		boolean bool = insertRecursionTaskFeedback(task.getSubject(), taskFeedback,
				TaskUtils.OperaType.addTaskFeedback, user);
		TaskMsgUtils.sendMsg4SelfFeedback(task.getSubject(), task, taskFeedback, this.userMessageManager, user);
		// Audit bookkeeping applies only to tasks that need audit and only to feedback typed in
		// this module, never to feedback coming from either form type.
		if (TaskUtils.needAudit(task) && ApplicationCategoryEnum.form.getKey() != taskFeedback.getSourceType().intValue() && ApplicationCategoryEnum.cap4Form.getKey() != taskFeedback
				.getSourceType().intValue()) {
			TaskInfo newTask = this.taskInfoManager.get(taskFeedback.getTaskId());
			// Reporting a task as canceled opens a cancel audit. When the reporter is the auditor
			// it passes at once and is logged; otherwise it waits and the auditor is notified.
			if (taskFeedback.getTaskStatus().intValue() == TaskStatus.canceled.getKey()) {
				newTask.setAuditApplicant(Long.valueOf(AppContext.currentUserId()));
				newTask.setAuditApplyDate(new Date());
				newTask.setAuditType(Integer.valueOf(TaskConstants.TaskAuditType.CancelTask.getKey()));
				// The auditor is compared with equals, so a task without an auditor throws a
				// NullPointerException here.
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
				// Any other status reported while a finish or cancel audit is pending or rejected
				// passes that audit, logs it and notifies the auditor.
				newTask.setAuditStatus(Integer.valueOf(TaskAuditStatus.Pass.getKey()));
				this.taskLogManager.save(OperLogTypeEnum.feedbackTaskCancelAudit, task, user.getId());
				TaskMsgUtils.sendMsg2Auditor4feedbackTaskCancelAudit(task, user.getName());
			}
			// newTask is read after the recursion, so it already holds the feedback's values when
			// the audit fields are applied and saved.
			this.taskInfoManager.updateTask(newTask);
		}
		// The task's search index entry is refreshed only when the index plugin is present,
		// whereas the ETag bump below always happens.
		if (AppContext.hasPlugin("index"))
			this.indexApi.update(taskFeedback.getTaskId(), ApplicationCategoryEnum.taskManage.key());
		this.eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
		return bool;
	}



	@Override
	public TaskInfo updateFeedback(Map<String, Object> params, User user) throws BusinessException {
		TaskFeedback taskFeedback = getSubmitTaskFeedback(params, user);
		// The pre-feedback clone plays the same role as in saveFeedback; this variant returns the
		// task read after the save instead of a boolean.
		TaskInfo task = this.taskInfoManager.get(taskFeedback.getTaskId()).clone();
		insertRecursionTaskFeedback(task.getSubject(), taskFeedback, TaskUtils.OperaType.addTaskFeedback, user);
		TaskMsgUtils.sendMsg4SelfFeedback(task.getSubject(), task, taskFeedback, this.userMessageManager, user);
		// The task is read before the audit check, so it is returned even when no audit change
		// applies.
		TaskInfo newTask = this.taskInfoManager.get(taskFeedback.getTaskId());
		if (TaskUtils.needAudit(task) && ApplicationCategoryEnum.form.getKey() != taskFeedback.getSourceType().intValue() && ApplicationCategoryEnum.cap4Form.getKey() != taskFeedback
				.getSourceType().intValue()) {
			// Audit log entries here are attributed to the administrator, found as in the
			// recursion, not to the reporting user.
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
				// Unlike saveFeedback, only a pending audit is passed; a rejected one keeps its
				// status but is still logged, and no message is sent.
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



	@Override
	public TaskFeedback getSubmitTaskFeedback(Map<String, Object> params, User user) throws BusinessException {
		TaskFeedback taskFeedback = new TaskFeedback();
		float elapsedTime = 0.0F;
		float finishRate = 0.0F;
		// Same defaulting rules as the Map-based builder above, but values are read through
		// ParamUtil and the creator comes from the user argument.
		if (org.apache.commons.lang.StringUtils
				.isBlank(ParamUtil.getString(params, "task_feedback_id"))) {
			taskFeedback = new TaskFeedback();
			taskFeedback.setNewId();
		} else {
			Long id = ParamUtil.getLong(params, "task_feedback_id");
			try {
				taskFeedback = getById(id);
			} catch (BusinessException e) {
				// A lookup failure is logged, and the empty object created at the top is used,
				// without a generated id.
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
		if (org.apache.commons.lang.StringUtils.isBlank(content))
			content = "无";
		taskFeedback.setContent(content);
		// A missing task_id defaults to -1 through ParamUtil.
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
		taskFeedback.setStyle(Integer.valueOf(0));
		if (org.apache.commons.lang.StringUtils
				.isNotBlank(ParamUtil.getString(params, "canhandwrite"))) {
			taskFeedback.setCanhandwrite(Integer.valueOf(ParamUtil.getInt(params, "canhandwrite")));
		} else if (exsitTask) {
			taskFeedback.setCanhandwrite(Integer.valueOf(1));
		}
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
		// sourceType defaults to 0. Attachment handling is skipped for form and CAP4 form sources,
		// so their hasAttachments keeps whatever the feedback object already had.
		if (sourceType != ApplicationCategoryEnum.form.getKey() && sourceType != ApplicationCategoryEnum.cap4Form
				.getKey()) try {
			this.attachmentManager.deleteByReference(taskFeedback.getId());
			// Here the task id is the attachment reference and the feedback id the sub-reference,
			// which is the pair converPOsToBOs reads back.
			String attaFlag = this.attachmentManager.create(ApplicationCategoryEnum.taskManage,
					taskFeedback.getTaskId(), taskFeedback.getId());
			taskFeedback.setHasAttachments(Constants.isUploadLocaleFile(attaFlag));
		} catch (Exception e) {
			taskFeedback.setHasAttachments(false);
			logger.error(e.getLocalizedMessage(), e);
		}
		// The source type is stored so the linkage checks in the recursion can tell
		// form-originated feedback from user-typed feedback.
		taskFeedback.setSourceType(sourceType);
		return taskFeedback;
	}



	@Override
	public List<FeedbackBO> getTaskFeedbackLine(Long taskId) throws BusinessException {
		List<TaskFeedback> taskFeedbackList = this.taskFeedbackDao.findByTaskId(taskId);
		List<FeedbackBO> taskFeedbackBOList = null;
		// Null, not an empty list, when the task has no feedback.
		if (CollectionUtils.isNotEmpty(taskFeedbackList))
			taskFeedbackBOList = converPOsToBOs(taskFeedbackList);
		return taskFeedbackBOList;
	}



	private List<FeedbackBO> converPOsToBOs(List<TaskFeedback> taskFeedbackList) throws BusinessException {
		// Records the dates already seen so that only the first feedback of each date carries a
		// day heading, in the order the DAO returned them.
		Map<String, String> timeMap = new HashMap<String, String>();
		if (CollectionUtils.isNotEmpty(taskFeedbackList)) {
			List<FeedbackBO> returnList = new ArrayList<FeedbackBO>();
			for (TaskFeedback feedback : taskFeedbackList) {
				FeedbackBO bo = new FeedbackBO();
				bo.setId(feedback.getId());
				bo.setTaskId(feedback.getTaskId());
				String createUserName = "";
				// Creator -1 marks generated feedback and shows the system label; any other id is
				// resolved to a member name.
				if (feedback.getCreateUser().longValue() == -1L) {
					createUserName = ResourceUtil.getString("taskmanage.feedback.sys");
				} else {
					createUserName = OrgHelper.showMemberName(feedback.getCreateUser());
				}
				if (feedback.isHasAttachments()) {
					Long feedbackid = feedback.getId();
					// The current user is granted access to this feedback's attachments before
					// their list is shown.
					AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.taskManage,
							String.valueOf(feedbackid), AppContext.currentUserId());
				}
				bo.setCreateUser(createUserName);
				String YMDdate = LogUtils.getLogDate(feedback.getCreateTime(), null);
				String hmTime = LogUtils.getHourMin(feedback.getCreateTime());
				if (timeMap.get(YMDdate) == null)
					bo.setCreateDay(YMDdate);
				timeMap.put(YMDdate, YMDdate);
				bo.setCreateTime(hmTime);
				bo.setTaskStatus(TaskStatus.findByKey(feedback.getTaskStatus().intValue()).getText());
				bo.setElapsedTime(TaskUtils.getElapsedTime(feedback.getElapsedTime()));
				bo.setFinishRate(TaskUtils.covertIntegerString(feedback.getFinishRate()));
				TaskInfo task = this.taskInfoManager.get(feedback.getTaskId());
				// An overdue feedback is shown red whatever its status; otherwise the status picks
				// green, blue, white or gray, and any other status leaves the style unset.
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
				// Attachments of document type and file type are counted separately; a JSON parse
				// failure is logged and leaves both counts unset.
				if (Strings.isNotBlank(attachments) && !"[]".equals(attachments))
					try {
						List list = (List) JSONUtil.parseJSONString(attachments, List.class);
						List<Attachment> l = ParamUtil.mapsToBeans(list, Attachment.class, false);
						int accdocNum = 0;
						int attNum = 0;
						for (Attachment attachment : l) {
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
				// Content is HTML-escaped before line breaks become br tags, so user text cannot
				// add markup; both CRLF and LF endings are converted.
				bo.setContent(StringEscapeUtils.escapeHtml(content).replaceAll("\r?\n", "<br/>"));
				returnList.add(bo);
			}
			return returnList;
		}
		// Only reached with a null or empty list, which getTaskFeedbackLine already filters out.
		return null;
	}



	@Override
	public List<TaskFeedback> findTaskFeedbacks(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// Returns the raw DAO rows without conversion, unlike selectTaskFeedbackPagingList.
		return this.taskFeedbackDao.selectTaskFeedbackPagingList(fi, params);
	}



	@Override
	public TaskInfo getTask4Feedback(Long taskId) throws BusinessException {
		return this.taskFeedbackDao.getTask4Feedback(taskId);
	}

}
