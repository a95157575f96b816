/*
 * Serves the mobile task screens. It turns request parameter maps into query maps for the task
 * list, feedback and comment managers, and converts their results into mobile view objects.
 * Listing goes through getMTaskListAndConut, which fetches grouped lists and then runs four more
 * count queries through getMTasksListCount and getMCount. Detail and write paths load the TaskInfo
 * and require a View, Update or Feedback right from TaskPurviewUtil before acting.
 * createOrModifyMTask may chain into saveMTaskFeedback, which builds its record with
 * getMSubmitTaskFeedback. Collaborators are injected through the setters at the bottom and are
 * used without null checks.
 */
package com.rentedex.apps.m1.task.manager.impl;

import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.bo.MTaskUtil;
import com.rentedex.apps.m1.task.manager.MTaskManager;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskListBO;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.StatusCondEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskListAjaxManager;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 移动端任务管理业务处理
 *
 */
public class MTaskManagerImpl implements MTaskManager{

	 /**
	  * Only written to when the task lookup inside getMSubmitTaskFeedback throws.
	  */
	 private static final Log log        = LogFactory.getLog(MTaskManagerImpl.class);
	 /**任务管理*/
	 private TaskInfoManager taskInfoManager;	
	 private OrgManager orgManager;
	 private AttachmentManager attachmentManager;
	 private TaskListAjaxManager taskListAjaxManager;
	 private CommentManager ctpCommentManager;
	 private TaskFeedbackManager taskFeedbackManager;  
	 private ProjectQueryManager projectQueryManager;
	 private UserMessageManager userMessageManager;
	 private IndexManager indexManager;
	 private TaskInfoDao taskInfoDao;
	 
	 /**
	  * 获得任务列表和任务条数统计
	  * params:  		
	  * 				 type	  //类型（fragmentTask（碎片任务）；parentTask（父任务树）；milestoneTask（重要的任务））
	  * 				 state    //状态		(0（今日到期）-2（未完成）6（延期）-1（全部）)
	  * 				 size 	   //每页未完成每组显示的条数
	  */
	 @Override
	public MTaskListAndCount getMTaskListAndConut(Map<String,String> param) throws BusinessException { 
	    MTaskListAndCount mTaskListAndCount = new MTaskListAndCount();
		MTasksCount mTaskCount = new MTasksCount();
		
		//封装参数
		String type = ParamUtil.getString(param,"type");
		String stateType = ParamUtil.getString(param,"state");
		String size = ParamUtil.getString(param,"size");
		
		List<MTasksListBO> mTasksListBO = new ArrayList<MTasksListBO>();
		TaskConstants.ListType listType = MTaskUtil.getListType(type);
		// Falls back to the logged-in user's id when the request names no user.
		String userId= ParamUtil.getString(param,"userId",String.valueOf(AppContext.currentUserId()));
		//封装查询参数
		Map<String, Object> params = new HashMap<String, Object>();
		// State "0" (due today) has no status of its own. It becomes "-2" (not completed), and
		// both planned-end bounds are set to today's date as yyyy-MM-dd in the default time zone,
		// so the range covers one calendar day.
		if("0".equals(stateType)){
		    stateType = "-2";
		    Date date = new Date();
		    SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
		    String startTime = myfmt.format(date);
		    params.put("plannedEndTimeStartDate", startTime);
		    params.put("plannedEndTimeEndDate", startTime);
		}
		params.put("source","combinedQuery");
		params.put("userId", userId);
		params.put("listType",listType.name());
		params.put("statuses", stateType);
		// Passed through as the raw string and may be null when the request omits size.
		params.put("childSize", size);
		
		List<TaskListBO> taskBOList = new ArrayList<TaskListBO>();
		//获得任务列表
		taskBOList = this.taskListAjaxManager.getTaskListBOList(params);
 	
		mTasksListBO = MTaskUtil.covertMTaskListBO(taskBOList,orgManager,attachmentManager,taskInfoManager);
		mTaskListAndCount.setmTasksListBO(mTasksListBO);
		
		//获得统计信息
		mTaskCount = this.getMTasksListCount(params);
		mTaskListAndCount.setmTasksCount(mTaskCount);
		return mTaskListAndCount;
	}
    /**
     * 获得任务条数统计（今日到期、未完成、延期、全部）
     * params   :  userId、listType、childSize 查询参数
     */
	public MTasksCount getMTasksListCount(Map<String, Object> param) throws BusinessException {
		MTasksCount mTaskCount = new MTasksCount();
		//获得类型下的各种任务的统计
		String[] states = new String[]{"-2","-2","6","-1"};
		for (int i = 0; i < states.length; i++) {
			int count = this.getMCount(param, states[i],i);
			switch (i) {
			case 0:
				mTaskCount.setTodayCount(count);//今日
				break;
			case 1:
				mTaskCount.setNotCompleteCount(count);//未完成
				break;
			case 2:
				mTaskCount.setExtendedCount(count);//延期
				break;
			case 3:
				mTaskCount.setAllCount(count);//全部
				break;

			default:
				break;
			}
		}
		return mTaskCount;
	}
	/**
	 * 通过查询参数和state获得任务总数
	 * @param param：	查询参数
	 * @param state: 	状态   -1：全部；-2：未完成（包括进行中等）；6：延期;
	 * @param n ：标志位     0:获取今日到期，其它不需要                 
	 */
	public int getMCount(Map<String, Object> param, String state, int n) throws BusinessException {
		// A new map is built on every call, so today's bounds added when n is 0 never carry over
		// to the next state's query.
		Map<String, Object> params = new HashMap<String,Object>();
		int count = 0;
		params.put("source","combinedQuery");
		params.put("userId", param.get("userId"));
		params.put("listType",param.get("listType"));
		params.put("childSize", param.get("childSize"));
		// Set on the count queries but not on the list query in getMTaskListAndConut.
		params.put("isMoreList", "1");
		params.put("statuses", state);
		if(n == 0){
			//根据今日到期查询参数
			Date date = new Date();
			SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
			String startTime = myfmt.format(date);
			params.put("plannedEndTimeStartDate", startTime);
			params.put("plannedEndTimeEndDate", startTime);
		}
		//获取任务数量
		List<TaskListBO> taskBOList = this.taskListAjaxManager
				.getTaskListBOList(params);
		// The total is the sum of each returned group's count string. For example, groups counted
		// "3" and "5" give 8. A null or non-numeric count throws NumberFormatException.
		for (TaskListBO taskListBO : taskBOList) {
			count = count + Integer.parseInt(taskListBO.getCount());
		}
		return count;
	}

	@Override
	public MList<MTasksListBO> getMMoreTasksList(Map<String, String> param)
			throws BusinessException {
		// Defaults are offset 0 and page size 20.
		int index = ParamUtil.getInt(param,"startIndex", 0);
		int size = ParamUtil.getInt(param,"size", 20);
		String type =ParamUtil.getString(param,"type");
		String statusesStr = ParamUtil.getString(param,"state");
		FlipInfo info = new FlipInfo();
		MList<MTasksListBO> mTasksListBO = new MList<MTasksListBO>();
		List<MTasksListBO> tasksListBO = new ArrayList<MTasksListBO>();
		//封装数据
		Map<String, Object> params = new HashMap<String,Object>();
		TaskConstants.ListType listType = MTaskUtil.getListType(type);
		String userId= ParamUtil.getString(param,"userId",String.valueOf(AppContext.currentUserId()));
		// Same today rewrite as in getMTaskListAndConut: state "0" becomes "-2" with both date
		// bounds set to today.
		if("0".equals(statusesStr)){
		    statusesStr = "-2";
		    Date date = new Date();
		    SimpleDateFormat myfmt = new SimpleDateFormat("yyyy-MM-dd");
		    String startTime = myfmt.format(date);
		    params.put("plannedEndTimeStartDate", startTime);
		    params.put("plannedEndTimeEndDate", startTime);
		}
		info.setSize(size);
		//计算起始位置的页数
		info.setPage(MPageUtils.getPageNum(index, size));
		params.put("statuses", statusesStr);
		params.put("source","combinedQuery");
		params.put("userId", userId);
		params.put("listType",listType.name());
		// A missing or non-numeric state throws NumberFormatException here. The overdue condition
		// also adds the isOverdue flag.
		if(Integer.parseInt(statusesStr) == StatusCondEnums.overdue.getKey()){
			params.put("isOverdue", 1);
		}
		List<TaskListBO> taskListBOs = new ArrayList<TaskListBO>();
		// This call also fills info's total, which is read below as the group count, so it must
		// run before setCount.
		List<TaskInfoBO> taskBOList = this.taskListAjaxManager.getStatusMoreTaskList(info, params);
		// The flat result is wrapped in one synthetic group whose id is the numeric status and
		// whose name is the condition's text. This lets the same converter used for grouped lists
		// handle it. After the today rewrite, the id is -2.
		TaskListBO taskListBO = new TaskListBO();
		taskListBO.setSuffixList(taskBOList);
		taskListBO.setId(Long.parseLong(statusesStr));
		StatusCondEnums statusEnums = StatusCondEnums.findByKey(Integer.parseInt(statusesStr));
		taskListBO.setName(statusEnums.getText());
		taskListBO.setCount(String.valueOf(info.getTotal()));
		taskListBOs.add(taskListBO);
		tasksListBO = MTaskUtil.covertMTaskListBO(taskListBOs, orgManager, attachmentManager, taskInfoManager);
		mTasksListBO.setValue(tasksListBO);
		return mTasksListBO;
	}

	/**
	 * 获取任务状态查询条件
	 * @param statusKey
	 * @return
	 * @throws BusinessException
	 */
    public String getMStatusParam(int statusKey) throws BusinessException {
        StringBuilder statusParamStr = new StringBuilder();
        // A key of 0 returns an empty string. Otherwise the result is a comma-separated list of
        // StatusEnums keys. "all" expands to marching, notstarted, finished and canceled, and
        // "notstarted" expands to marching and notstarted. Any other condition uses its own key.
        if(statusKey != 0){
            StatusCondEnums condEnums = StatusCondEnums.findByKey(statusKey);
            switch (condEnums) {
                case all:
                    statusParamStr.append(MessageFormat.format("{0},", StatusEnums.marching.getKey()));
                    statusParamStr.append(MessageFormat.format("{0},", StatusEnums.notstarted.getKey()));
                    statusParamStr.append(MessageFormat.format("{0},", StatusEnums.finished.getKey()));
                    statusParamStr.append(StatusEnums.canceled.getKey());
                break;
                case notstarted://进行中，未开始
                    statusParamStr.append(MessageFormat.format("{0},", StatusEnums.marching.getKey()));
                    statusParamStr.append(StatusEnums.notstarted.getKey());
                break;
                case canceled:
                    statusParamStr.append(StatusEnums.canceled.getKey());
                break;
                default:
                    statusParamStr.append(condEnums.getKey());
                break;
            }
        }
        return statusParamStr.toString();
    }
	 
	//根据参数构建提交的任务反馈
	private TaskFeedback getMSubmitTaskFeedback(Map<String, String> params){
		// Each field comes from the request when it is non-blank, otherwise from the stored task
		// when that loaded, otherwise from the default of 0.
		TaskFeedback taskFeedback = new TaskFeedback();
		//判断参数是否有值，没有值则取任务原值，任务id没有值则为-1
		float elapsedTime = 0;
		float finishRate = 0;
		boolean exsitTask = false;
		TaskInfo taskInfo = new TaskInfo();
		// A new id is assigned only when task_feedback_id is blank. A supplied id is not copied
		// onto the feedback.
		if (StringUtil.checkNull(StringUtil.filterNullObject(params.get("task_feedback_id"))) ) {
			taskFeedback = new TaskFeedback();
			taskFeedback.setNewId();
		}
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))) {
			// A lookup failure is logged and swallowed. exsitTask then stays false, so none of the
			// task-based fallbacks below apply.
			try {
				taskInfo = taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(StringUtil.filterNullObject(params.get("taskId"))));
				exsitTask = true;
			} catch (BusinessException e) {
				log.error(e);
			}
		}
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("elapsed_time_text")))) {
			// A non-numeric elapsed time or finish rate throws NumberFormatException, which is not
			// caught here.
			elapsedTime = Float.parseFloat(StringUtil.filterNullObject(params.get("elapsed_time_text")));
		}
		else if (exsitTask) {
			elapsedTime = taskInfo.getActualTaskTime();
		}
		
		taskFeedback.setElapsedTime(elapsedTime);
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("finishrate")))) {
			finishRate = Float.parseFloat(StringUtil.filterNullObject(params.get("finishrate")));
		}
		else if(exsitTask){
			finishRate = taskInfo.getFinishRate();
		}
		taskFeedback.setFinishRate(finishRate);
		// Blank content is stored as "无".
		taskFeedback.setContent(StringUtil.checkNull(StringUtil.filterNullObject(params.get("content"))) ? "无" :StringUtil.filterNullObject(params.get("content")));
		// A blank taskId gives -1. saveMTaskFeedback has already parsed taskId by then, so that
		// path always supplies one.
		taskFeedback.setTaskId(StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId"))) ? -1 : Long.parseLong(StringUtil.filterNullObject(params.get("taskId"))));
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("select_risk")))) {
			taskFeedback.setTaskRiskLevel(Integer.parseInt(StringUtil.filterNullObject(params.get("select_risk"))));
		}
		else if (exsitTask) {
			taskFeedback.setTaskRiskLevel(taskInfo.getRiskLevel());
		}
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("status")))) {
			taskFeedback.setTaskStatus(Integer.parseInt(StringUtil.filterNullObject(params.get("status"))));
		}
		else if (exsitTask) {
			taskFeedback.setTaskStatus(taskInfo.getStatus());
		}
		taskFeedback.setStyle(0);
		// Unlike the other fields, the fallback here is the constant 1, not a task value. With
		// neither a request value nor a loaded task, the field is left unset.
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("canhandwrite")))) {
			taskFeedback.setCanhandwrite(Integer.parseInt(StringUtil.filterNullObject(params.get("canhandwrite"))));
		}
		else if (exsitTask) {
			taskFeedback.setCanhandwrite(1);
		}
		// Every feedback built here gets source task -1, an empty hierarchy path and style 0.
		taskFeedback.setSourceTaskId(-1L);
		taskFeedback.setHierarchyPath("");
		return taskFeedback;
	}
	
	/**
	 * 提交审核反馈
	 */
	@Override
	public MFeedbackTaskResult saveMTaskFeedback(Map<String, String> param) throws BusinessException {
		boolean bool = false;
		MFeedbackTaskResult result = new MFeedbackTaskResult();
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		// A missing or non-numeric taskId throws NumberFormatException before any permission
		// check.
		TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(param.get("taskId")));
		//判断是否有回复权限
		List<Integer> rights = TaskPurviewUtil.getCurrentUserTaskPurview(taskInfo, projectQueryManager,taskInfoDao,taskInfo.getProjectId(), userId);
		boolean flag = false;
		for (Integer right : rights) {
			if(TaskPurviewEnums.Feedback.key() == right){
				flag = true;
				break;
			}
		}
		if(flag){
			TaskFeedback taskFeedback = new TaskFeedback();
			// Audit fields are set here because getMSubmitTaskFeedback leaves them empty. Creator
			// and updater are both the current user with the same timestamp.
			taskFeedback = getMSubmitTaskFeedback(param);
			Date now = new Date(System.currentTimeMillis());
			taskFeedback.setCreateUser(userId);
			taskFeedback.setCreateTime(now);
			taskFeedback.setUpdateUser(userId);
			taskFeedback.setUpdateTime(now);
			
			taskFeedback.setHasAttachments(false);
			// The task is read before the insert so hasTaskFeedbackChange can compare the old time
			// and rate against the new feedback. It is re-read after the insert so the message
			// carries the updated task.
			TaskInfo task = taskInfoManager.selectTaskInfoByTaskId(taskFeedback.getTaskId());
			bool = taskFeedbackManager.insertTaskFeedback(taskFeedback,null);
			taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskFeedback.getTaskId());
			if(hasTaskFeedbackChange(task,taskFeedback)){
				// A notification goes out only when elapsed time changed, or when the finish rate
				// changed on a task with weight above 0.
				TaskMsgUtils.sendMsg4SelfFeedback(taskInfo.getSubject(), taskInfo, taskFeedback, userMessageManager, user);
			}	
			//更新任务索引
			TaskUtils.updateIndex(taskFeedback.getTaskId(),indexManager);
			result.setSuccess(bool);
			if (bool) {
				result.setMessage(ResourceUtil.getString("m1.task.save.feedback.success"));
			}else{
				result.setMessage(ResourceUtil.getString("m1.task.save.feedback.fail"));
			}
		}
		else{
			// Without the Feedback right, nothing is written and only this message is set on the
			// result.
			result.setMessage(ResourceUtil.getString("m1.task.save.feedback.notmanager"));
		}
		return result;
	}
	/**
	 * 获得任务的评论列表
	 */
	@Override
	public MPageData<MTaskComment> getMTaskOpinions(Map<String, String> param) throws BusinessException {
		int startIndex = ParamUtil.getInt(param, "startIndex");
		int size = ParamUtil.getInt(param, "size");
		Long taskId = ParamUtil.getLong(param, "taskId");
		List<MTaskComment> mtaskCommentsList = new ArrayList<MTaskComment>();
		MPageData<MTaskComment> mTaskComments = new MPageData<MTaskComment>();
		// The comment manager is fetched from the application context by bean name, not taken from
		// the injected field.
		CommentManager commentManager = (CommentManager)AppContext.getBean("ctpCommentManager");
		List<Comment> comments = new ArrayList<Comment>();
		// A null taskId returns an empty page object with no total or data set.
		if(taskId != null){
			comments = commentManager.getCommentAllByModuleId(ModuleType.taskManage,taskId);
			mtaskCommentsList = MTaskUtil.convertMComments(comments);
			mTaskComments.setTotal(mtaskCommentsList.size());
			// All comments are loaded and converted first. The total is taken before paging, so it
			// counts every comment, not just the returned slice.
			mtaskCommentsList = MPageUtils.getPageResult(mtaskCommentsList, startIndex, size);
			mTaskComments.setDataList(mtaskCommentsList);
		}
	
		return mTaskComments;
	}
	/**
	 * 获得指定任务的审核回复列表
	 */
	@Override
	public MPageData<MTaskFeedback> getMFeedbackList(Map<String, String> param) throws BusinessException {
		//封装查询参数
        String index = ParamUtil.getString(param,"startIndex");
		String size = ParamUtil.getString(param,"size");
		Long taskId = ParamUtil.getLong(param,"taskId");
		//封装数据
		MPageData<MTaskFeedback> mTaskFeedbacks = new MPageData<MTaskFeedback>();
		FlipInfo info = new FlipInfo();
		Map<String, Object> params = new HashMap<String,Object>();
		List<TaskFeedbackBO> taskFeedbacks = new ArrayList<TaskFeedbackBO>();
		List<MTaskFeedback> mTaskFeedbacksList = new ArrayList<MTaskFeedback>();
		// Page size defaults to 20 and a blank start index to 0. Non-numeric values throw
		// NumberFormatException.
		if (Strings.isNotBlank(size)) {
            info.setSize(Integer.parseInt(size));
        } else {
            info.setSize(20);
        }
        if (Strings.isBlank(index)) {
            index = "0";
        }
		info.setPage(MPageUtils.getPageNum(Integer.parseInt(index), info.getSize()));
		params.put("taskId", taskId);
		// The manager returns a FlipInfo holding both the page data and the overall total, and it
		// replaces the local one.
		info = taskFeedbackManager.selectTaskFeedbackPagingList(info, params);
		taskFeedbacks = info.getData();
		mTaskFeedbacks.setTotal(info.getTotal());
		mTaskFeedbacksList = MTaskUtil.convertMTaskFeedback(taskFeedbacks);
		mTaskFeedbacks.setDataList(mTaskFeedbacksList);
		return mTaskFeedbacks;
	}
	/**
	 * 获得指定id的任务详情
	 */
	@Override
	public MTaskDetail getMTaskDetailById(Map<String, String> param) throws BusinessException {
		//封装查询参数
		Long taskId = ParamUtil.getLong(param, "taskId");
		MPageData<MTaskFeedback> mTaskFeedbacks = new MPageData<MTaskFeedback>();
		MPageData<MTaskComment> mTaskComments = new MPageData<MTaskComment>();
		MTaskDetail mTaskDetail = new MTaskDetail();
		TaskInfoBO taskInfoBO = new TaskInfoBO();
	    taskInfoBO = taskInfoManager.selectTaskInfoById(taskId);
	    // A missing task is reported with code -1003.
	    if(taskInfoBO == null){
	    	throw MAppContextUtils.getException("-1003",ResourceUtil.getString("m1.task.detail.detele"));
	    }
		if(taskInfoBO != null){
			TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskInfoBO.getId());
			long userId = AppContext.currentUserId();
			// Viewing requires the View key in the user's purview list. Otherwise code -2003 is
			// thrown.
			List<Integer> rights = TaskPurviewUtil.getCurrentUserTaskPurview(taskInfo, projectQueryManager,taskInfoDao,taskInfo.getProjectId(), userId);
			//判断是否有查看权限
			boolean flag = false;
			for (Integer right : rights) {
				if(TaskPurviewEnums.View.key() == right){
					flag = true;
					break;
				}
			}
			if (!flag) {
				throw MAppContextUtils.getException("-2003", ResourceUtil.getString("m1.task.detail.noacess"));
			}
			 //为当前用户添加该任务的访问权限
		    AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.taskManage, String.valueOf(taskId), AppContext.currentUserId());
		    AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.collaboration, String.valueOf(taskId), AppContext.currentUserId());
			// 转换为移动端实体
			mTaskDetail = MTaskUtil.convertMTaskDetail(taskInfoBO);
			// 封装数据
			Map<String, String> params = new HashMap<String, String>();
			// The detail embeds only the first page of 20 comments and 20 feedbacks. The values
			// are given as strings because those methods parse string maps.
			params.put("startIndex", "0");
			params.put("size", "20");
			params.put("taskId", taskId.toString());
			mTaskComments = getMTaskOpinions(params);
			mTaskFeedbacks = getMFeedbackList(params);
			mTaskDetail.setmTaskComments(mTaskComments);
			mTaskDetail.setmTaskFeedbacks(mTaskFeedbacks);
			return mTaskDetail;
		}	
	 return mTaskDetail;
	}
    /**
     * 保存或修改任务(移动端)
     * 	1.获取附件和关联文档数据，并做json格式转换
     *  2.根据操作from是new/edit，来判断是新建还是编辑；delete则删除任务
     *  3.根据是否修改状态，判断是否反馈，如果有则调用反馈接口
     */
	@Override
	public MBoolean createOrModifyMTask(MTask mTask) throws BusinessException {
		MBoolean mboolean = new MBoolean();
		int bool =0;
		Map<String, Object> params = new HashMap<String, Object>();
		// The delete path returns deleteTask's result directly and skips the conversion and rights
		// check below.
		if("delete".equals(mTask.getFrom())){//如果是需要删除的任务
			boolean result =taskInfoManager.deleteTask(String.valueOf(mTask.getTaskId()));
			mboolean.setValue(result);
			return mboolean;
		}else{
			params = MTaskUtil.taskConvertToMap(mTask);
			// A task id of -1 marks a new task. Any other id must still exist (otherwise -1003)
			// and the user must hold the Update right (otherwise -2003).
			if(mTask.getTaskId() != -1){
				//判断是否有该任务的更改权限
				TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(mTask.getTaskId());
				if(taskInfo == null){//任务已被删除
					throw MAppContextUtils.getException("-1003",ResourceUtil.getString("m1.task.detail.detele"));
				}
				if(taskInfo != null){
					long userId = AppContext.currentUserId();
					List<Integer> rights = TaskPurviewUtil.getCurrentUserTaskPurview(taskInfo, projectQueryManager,taskInfoDao,taskInfo.getProjectId(), userId);
					boolean flag = false;
					for (Integer right : rights) {
						if(TaskPurviewEnums.Update.key() == right){
							flag = true;
							break;
						}
					}
					if (!flag) {
						throw MAppContextUtils.getException("-2003", ResourceUtil.getString("m1.task.edit.noacess"));
					}
					// The existing task and its current managers, participators and inspectors are
					// passed alongside the new values in the same map.
					params.put("task_id", String.valueOf(mTask.getTaskId()));
					 /* 待修改的数据 */
		     		params.put("_taskInfo", taskInfo);
					params.put("old_managers", taskInfo.getManagers());
					params.put("old_participators", taskInfo.getParticipators());
					params.put("old_inspectors", taskInfo.getInspectors());
				}
			}
	    	// Attachments and associated documents are converted to JSON and placed in the thread
	    	// context under a fixed key before saveTask is called.
	    	Map<Object, Object> map = new HashMap<Object, Object>();
	        map.put("attachmentInputs", JSONUtil.parseJSONString(MOpinionUtils.convertHandleCommentParameter(mTask.getAttachmentList(),mTask.getAssociateList())));
	        AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
			// A "from" value other than new or edit leaves bool at 0, so the result is false and
			// nothing is saved.
			if("new".equals(mTask.getFrom())){
				bool = taskInfoManager.saveTask(TaskConstants.TaskAclEnum.Add.name(), params);
			}else if("edit".equals(mTask.getFrom())){
				bool = taskInfoManager.saveTask(TaskConstants.TaskAclEnum.Edit.name(), params);
				
			}
			// Only a return value of 1 counts as success.
			if(bool == 1){
				// After a status change, a feedback is written with the new finish rate and
				// status. If it fails, the result is false even though the task itself was already
				// saved.
				if (mTask.isStatusFlag()) {//如果状态有改变，保存反馈
					Map<String, String> param = new HashMap<String, String>();
					param.put("finishrate", mTask.getFinishRate());
					param.put("taskId", String.valueOf(mTask.getTaskId()));
					param.put("status", String.valueOf(mTask.getStatus()));
					MFeedbackTaskResult result = saveMTaskFeedback(param);
					if(!result.isSuccess()){
						mboolean.setValue(false);
						return mboolean;
					}
				}
			   mboolean.setValue(true);
			}else{
				mboolean.setValue(false);
			}
		}
		return mboolean;
	}
	/**
	 * 判断反馈是否有变化：耗时有变化，或进度有变化且任务权重大于0时视为更改
	 * @param task
	 * @param feedback
	 * @return
	 */
	private boolean hasTaskFeedbackChange(TaskInfo task, TaskFeedback feedback) {
		
		// Both times go through ConvertUtil.subZeroAndDot and are compared as strings, so any text
		// difference left after that step counts as a change.
		if(!ConvertUtil.subZeroAndDot(String.valueOf(task.getActualTaskTime())).equals(ConvertUtil.subZeroAndDot(String.valueOf(feedback.getElapsedTime())))){
			return true;
		}
		// A finish-rate change counts only when weight is above 0. For example, 50 to 60 on a
		// weight-0 task returns false unless the elapsed time also differs.
		if(!ConvertUtil.convertInt4Float(task.getFinishRate()).equals(ConvertUtil.convertInt4Float(feedback.getFinishRate())) && task.getWeight()>0 ){
				return true;
		}
		return false;
	}
	/**
	 * The getters and setters below exist for setter injection of the collaborators used
	 * throughout this class.
	 */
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
	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	public TaskListAjaxManager getTaskListAjaxManager() {
		return taskListAjaxManager;
	}
	public void setTaskListAjaxManager(TaskListAjaxManager taskListAjaxManager) {
		this.taskListAjaxManager = taskListAjaxManager;
	}
	public CommentManager getCtpCommentManager() {
		return ctpCommentManager;
	}
	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}
	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}
	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}
	public ProjectQueryManager getProjectQueryManager() {
		return projectQueryManager;
	}
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}
	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	public IndexManager getIndexManager() {
		return indexManager;
	}
	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}
	public TaskInfoDao getTaskInfoDao() {
		return taskInfoDao;
	}
	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}
}
