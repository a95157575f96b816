/*
 * Serves the task report pages: it lists a task's reports, opens a new-report form filled from the
 * task's current values, saves a new report, views or edits one, and shows a task's report
 * timeline. Each handler reads a task or report id from request parameters or the JSON domain
 * "domain_task_feedback", loads the task through the task info manager, and checks membership with
 * TaskUtils.authCheck or the task's purview list before acting. The save and modify handlers write
 * 1 or 0 to the response body and return no view. When the task is gone, three handlers instead
 * render script that alerts the user and closes the dialog. Modify builds its entity with
 * getSubmitTaskFeedback, then replaces attachments, updates the report, sends a message and
 * reindexes.
 */
package com.rentedex.apps.taskmanage.controller;

import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 汇报
 */
public class TaskFeedbackController extends BaseController {
	/**
	 * Collaborators are injected through the setters at the end of the class and are not assigned
	 * anywhere else, so every handler depends on the container having wired them.
	 */
	private TaskInfoManager taskInfoManager;
	private TaskFeedbackManager taskFeedbackManager;
	private AttachmentManager attachmentManager;
	private IndexManager indexManager;
	private UserMessageManager userMessageManager;

	/**
	 * 进入汇报列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView listTaskFeedback(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskFeedback");

		Map requestMap = request.getParameterMap();
		// "taskId" wins; if it is absent or not numeric, "id" is used, and if both fail,
		// NumberUtils.toLong yields 0. For example, taskId=abc&id=42 gives 42.
		Long taskId = NumberUtils.toLong(ParamUtil.getString(requestMap,
				"taskId"),
				NumberUtils.toLong(ParamUtil.getString(requestMap, "id")));

		TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskId);
		Long userId = AppContext.getCurrentUser().getId();
		// Tells the list view whether to offer a new report, based on the Feedback ACL of the task
		// for the current user.
		boolean isFeedback = TaskUtils.authCheck(task, userId, TaskConstants.TaskAclEnum.Feedback);
		
		// A fresh FlipInfo with its default paging goes to the manager, so this page always
		// requests the manager's first default page.
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		params.put("taskId", taskId);
		// These request-context keys must match the names the listTaskFeedback view reads.
		AppContext.putRequestContext(
				"fftask_feedback_list",taskFeedbackManager.selectTaskFeedbackPagingList(fi, params));
		AppContext.putRequestContext("isFeedback", isFeedback);
		
		return mav;
	}

	/**
	 * 新建汇报初始化
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 */
	public ModelAndView newTaskFeedbackPage(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException, IOException {
		ModelAndView mav = new ModelAndView("apps/taskmanage/saveTaskFeedback");

		Map requestMap = request.getParameterMap();
		Long taskId = NumberUtils
				.toLong(ParamUtil.getString(requestMap, "taskId"));
		TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskId);
		// For a deleted task the script alerts the user, closes the detail dialog and tries to
		// refresh two possible parent frames. Each refresh sits in its own try/catch, so a missing
		// frame does not stop the other. Returning null means no view is rendered.
		if (taskInfo == null) {
            StringBuilder js = new StringBuilder(100);
            js.append("alert('任务已被删除');window.parent.projectTaskDetailDialog_close();");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
			super.rendJavaScript(response, js.toString());
			return null;
		}
		
		// The view uses isView to decide which parts of the form to show; it comes from the
		// manager's feedback rule, not from authCheck.
		boolean isView = taskFeedbackManager.getFeedBackAuth(taskInfo, AppContext
				.getCurrentUser().getId());

		// The task is loaded a second time as a BO because only the BO carries the purview list.
		// An empty list aborts with a BusinessException.
		TaskInfoBO taskInfoBo = taskInfoManager.selectTaskInfoById(taskId);
		if (CollectionUtils.isEmpty(taskInfoBo.getPurviewList())) {
			throw new BusinessException("您不是该任务中的成员，不能进行汇报！");
		}

		// Pre-fills the form from the task itself. The finish rate and elapsed time pass through
		// ConvertUtil helpers so the form shows display text rather than raw float output.
		Map<String, String> result = new HashMap<String, String>();
		result.put("status",  String.valueOf(taskInfo.getStatus()));
		result.put("finishrate_text",  ConvertUtil.convertInt4Float(taskInfo.getFinishRate()));
		result.put("select_risk",  String.valueOf(taskInfo.getRiskLevel()));
		result.put("elapsed_time_text",  ConvertUtil.subZeroAndDot(String.valueOf(taskInfo.getActualTaskTime())));
		
		result.put("taskInfoAutoFinishRate", ConvertUtil.convertInt4Double(taskInfo.getTaskInfoAutoFinishRate()));
		result.put("taskInfoAutoActualTaskTime", String.valueOf(taskInfo
				.getTaskInfoAutoActualTaskTime()));
		
		AppContext.putRequestContext("isView", isView);
		AppContext.putRequestContext("ffdomain_task_feedback", result);

		return mav;
	}

	/**
	 * 保存汇报
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 */
	public ModelAndView addTaskFeedback(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException, IOException {
		// The fields come from the submitted JSON domain. A missing task_id becomes -1, and the
		// lookup result is then handled by the null check below.
		Map params = ParamUtil.getJsonDomain("domain_task_feedback");

		TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(ParamUtil
				.getLong(params, "task_id", -1L));
		if (taskInfo == null) {
            StringBuilder js = new StringBuilder(100);
            js.append("alert('任务已被删除');window.parent.projectTaskDetailDialog_close();");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
			super.rendJavaScript(response, js.toString());
			return null;
		}

		if (CollectionUtils.isEmpty(taskInfo.getPurviewList())) {
			throw new BusinessException("您不是该任务中的成员，不能进行汇报！");
		}

		// The manager inserts straight from the raw params; getSubmitTaskFeedback is not used on
		// this path.
		boolean bool = taskFeedbackManager.AddTaskFeedback(params);

		// The client reads the body text: "1" on success, "0" otherwise.
		int isSave = 0;// 保存不成功
		if (bool) {
			isSave = 1;// 保存成功
		}

		try {
			response.getWriter().println(isSave);
		} catch (IOException e) {
			// The IO failure is wrapped so the handler only declares BusinessException to its
			// callers.
			throw new BusinessException(e);
		}
		return null;
	}

	/**
	 * 查看汇报信息
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView viewTaskFeedback(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/taskmanage/saveTaskFeedback");

		Map requestMap = request.getParameterMap();
		Long taskFeedbackId = NumberUtils
				.toLong(ParamUtil.getString(requestMap, "id"));
		// The parameter key really is "isEidt", and clients must send that spelling. Only the
		// value 1 turns on the membership check below; a missing value parses to 0 and skips it.
		int isEdit = NumberUtils
				.toInt(ParamUtil.getString(requestMap, "isEidt"));

		TaskFeedbackBO taskFeedbackBO = taskFeedbackManager
				.selectTaskFeedbackBOById(taskFeedbackId);
		if (taskFeedbackBO == null) {
			throw new BusinessException("汇报已被删除！");
		}

		if (isEdit == 1) {
			boolean isMember = false;
			TaskInfo taskInfo = taskInfoManager
					.selectTaskInfoByTaskId(taskFeedbackBO.getTaskId());
			// In edit mode the current user needs the View right on the report's task, checked
			// through authCheck with TaskAclEnum.View.
			isMember = TaskUtils.authCheck(taskInfo, AppContext.currentUserId(), TaskConstants.TaskAclEnum.View);
			if (!isMember) {
				throw new BusinessException("您不是该任务中的成员，不能进行汇报！");
			}
		}

		// String.valueOf turns a null field into the text "null", and the view receives it that
		// way.
		Map<String, String> result = new HashMap<String, String>();
		result.put("task_feedback_id", String.valueOf(taskFeedbackBO.getId()));
		result.put("task_id", String.valueOf(taskFeedbackBO.getTaskId()));
		result.put("status", String.valueOf(taskFeedbackBO.getTaskStatus()));
		result.put("finishrate_text",  String.valueOf(taskFeedbackBO.getFinishRate()));
		result.put("select_risk",  String.valueOf(taskFeedbackBO.getTaskRiskLevel()));
		result.put("elapsed_time_text",  String.valueOf(taskFeedbackBO.getElapsedTime()));
		result.put("content", String.valueOf(taskFeedbackBO.getContent()));
		result.put("style_value", String.valueOf(taskFeedbackBO.getStyle()));
		result.put("canhandwrite", String.valueOf(taskFeedbackBO.getCanhandwrite()));
		// The task is reloaded so the form can show the task's automatic finish rate and time
		// beside the report's own values.
		TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskFeedbackBO.getTaskId());
		result.put("taskInfoAutoFinishRate", String.valueOf(task.getTaskInfoAutoFinishRate()));
		result.put("taskInfoAutoActualTaskTime", String.valueOf(task.getTaskInfoAutoActualTaskTime()));
		
		result.put("task_Level_txt", taskFeedbackManager.getTaskLevelPath(taskFeedbackBO));

		// When SecurityCheck.isLicit rejects the request, the handler returns null and renders no
		// view. The check runs after the report is loaded but before attachments are read.
		if (!SecurityCheck.isLicit(AppContext.getRawRequest(),
				AppContext.getRawResponse(),
				ApplicationCategoryEnum.taskManage, AppContext
						.getCurrentUser(), taskFeedbackId, null, null)) {
			return null;
		}

		// Attachments are keyed by the report id, which matches modifyTaskFeedback, where they are
		// created with the report id as the reference.
		String attachments = attachmentManager
				.getAttListJSON(Long.valueOf(taskFeedbackBO.getId()));
		mav.addObject("attachmentsJSON", attachments);

		// The result map is set as a request attribute directly, under the same key that
		// newTaskFeedbackPage puts in the request context.
		request.setAttribute("ffdomain_task_feedback", result);

		return mav;
	}

	/**
	 * 编辑更新汇报内容
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView modifyTaskFeedback(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		int isSave = 0;
		boolean bool = false;
		Map params = ParamUtil.getJsonDomain("domain_task_feedback");

		User user = AppContext.getCurrentUser();
		Long userId = user.getId();

		TaskFeedback taskFeedback = new TaskFeedback();
		taskFeedback = getSubmitTaskFeedback(params);
		// A null result means the id lookup threw inside getSubmitTaskFeedback.
		if (taskFeedback == null) {
			throw new BusinessException("汇报已被删除！");
		}
		TaskInfo feedbackTask = taskInfoManager.selectTaskInfoByTaskId(taskFeedback.getTaskId());
		// The report's task must still exist and grant the current user View; otherwise the edit
		// is refused.
		if (feedbackTask == null || !TaskUtils.authCheck(feedbackTask, userId, TaskConstants.TaskAclEnum.View)) {
			throw new BusinessException("您不是该任务中的成员，不能进行汇报！");
		}

		Date now = new Date(System.currentTimeMillis());
		taskFeedback.setUpdateUser(userId);
		taskFeedback.setUpdateTime(now);

		// 附件处理
		String attaFlag = "";
		// Existing attachments are deleted first, so the upload in this request replaces the whole
		// set instead of adding to it.
		if (taskFeedback.isHasAttachments()) {
			attachmentManager.deleteByReference(taskFeedback.getId());
		}
		// A failure to create attachments is only logged, and the update still goes ahead with the
		// flag derived from whatever attaFlag holds.
		try {
			attaFlag = attachmentManager.create(
					ApplicationCategoryEnum.taskManage, taskFeedback.getId(),
					taskFeedback.getId());
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		taskFeedback.setHasAttachments(Constants.isUploadLocaleFile(attaFlag));

		// The message and the full-text reindex happen only when the update succeeds. The task is
		// reloaded to get its subject for the message.
		bool = taskFeedbackManager.updateTaskFeedback(taskFeedback);

		if (bool) {
			isSave = 1;
			TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskFeedback
					.getTaskId());
			TaskMsgUtils.sendMsg4EditFeedback(taskInfo.getSubject(),taskInfo, taskFeedback,
					userMessageManager);
			//更新全文检索
			TaskUtils.updateIndex(taskFeedback.getTaskId(),indexManager);
		}

		// 将后台处理的结果 反馈给前台 1：修改成功 0：失败
		try {
			response.getWriter().println(isSave);
		} catch (IOException e) {
			throw new BusinessException(e);
		}

		return null;
	}

	/**
	 * 获得提交的汇报PO对象
	 * 
	 * @param params
	 * @return
	 */
	private TaskFeedback getSubmitTaskFeedback(Map params) {
		// Builds the entity from the submitted JSON. An empty task_feedback_id produces a new
		// entity with a generated id; otherwise the stored report is loaded and overwritten field
		// by field.
		TaskFeedback taskFeedback = new TaskFeedback();

		float elapsedTime = 0.0f;
		float finishRate = 0.0f;
		boolean isNew = StringUtil.checkNull(StringUtil.filterNullObject(params.get("task_feedback_id")));
		if (isNew) {
			taskFeedback = new TaskFeedback();
			taskFeedback.setNewId();
		} else {
			Long id = null;
			// Long.parseLong throws NumberFormatException for a non-numeric id, and that exception
			// is not caught here. Only the manager's BusinessException turns into a null return.
			if (StringUtil.filterNullObject(params.get("task_feedback_id")).length() > 0) {
				id = Long.parseLong(StringUtil.filterNullObject(params.get("task_feedback_id")));
				try {
					taskFeedback = taskFeedbackManager.selectTaskFeedbackById(id);
				} catch (BusinessException e) {
					logger.error(e.getLocalizedMessage(), e);
					return null;
				}
			}
		}
		// Empty numeric texts default to 0. For example, elapsed_time_text "2.5" gives 2.5f and ""
		// gives 0.0f, and finish rate works the same way.
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("elapsed_time_text"))))
			elapsedTime = Float.parseFloat(StringUtil.filterNullObject(params.get("elapsed_time_text")));
		taskFeedback.setElapsedTime(elapsedTime);

		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("finishrate_text"))))
			finishRate = Float.parseFloat(StringUtil.filterNullObject(params.get("finishrate_text")));
		taskFeedback.setFinishRate(finishRate);

		// Empty content is stored as "无".
		taskFeedback.setContent(StringUtil.checkNull(StringUtil.filterNullObject(params.get("content"))) ? "无" : StringUtil.filterNullObject(params.get("content")));
		// The task id is set only for new reports; an edited report keeps its stored task id
		// whatever task_id was sent.
		if (isNew)
			taskFeedback.setTaskId(StringUtil.checkNull(StringUtil.filterNullObject(params.get("task_id"))) ? -1L : Long.parseLong(StringUtil.filterNullObject(params.get("task_id"))));
		// select_risk, status and canhandwrite have no default, so each must be present and
		// numeric or Integer.parseInt throws.
		taskFeedback.setTaskRiskLevel(Integer.parseInt(StringUtil.filterNullObject(params.get("select_risk"))));
		taskFeedback.setTaskStatus(Integer.parseInt(StringUtil.filterNullObject(params.get("status"))));
		// Style, source task id and hierarchy path are reset to fixed values on every submit, for
		// new and edited reports alike.
		taskFeedback.setStyle(0);
		taskFeedback.setCanhandwrite(Integer.parseInt(StringUtil.filterNullObject(params.get("canhandwrite"))));

		taskFeedback.setSourceTaskId(-1L);
		taskFeedback.setHierarchyPath("");

		return taskFeedback;
	}

	/**
	 * 显示汇报信息页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView displayTaskFeedback(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/taskmanage/taskFeedbackIndex");

		Map requestMap = request.getParameterMap();
		// Long.parseLong makes taskId mandatory and numeric, unlike the other handlers that fall
		// back to 0.
		Long taskId = Long.parseLong(ParamUtil.getString(requestMap, "taskId"));

		boolean canFeedback=false;
		TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskId);
		if (taskInfo == null) {
            StringBuilder js = new StringBuilder(100);
            js.append("alert('任务已被删除');window.parent.projectTaskDetailDialog_close();");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
			super.rendJavaScript(response, js.toString());
			return null;
		}
		// canFeedback stays false unless the manager's feedback rule allows the current user.
		if(taskFeedbackManager.getFeedBackAuth(taskInfo, AppContext.getCurrentUser().getId()))
			canFeedback=true;
		mav.addObject("canFeedback", canFeedback);
		
		Map param = new HashMap();
		param.put("taskId", taskId);
		// The timeline list is built by the manager for the task; the controller passes it to the
		// view unchanged.
		List<FeedbackBO> taskFeedbackList = taskFeedbackManager.getTaskFeedbackLine(param);
		mav.addObject("taskFeedbackList", taskFeedbackList);

		return mav;
	}

	/**
	 * The getters and setters exist for dependency injection of the managers.
	 */
	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}

	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public IndexManager getIndexManager() {
		return indexManager;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

}
