/*
 * Exposes task-management operations as JSON REST endpoints under the "task" path. These cover
 * reading, creating, editing and deleting tasks, comments, progress feedback, hastening members,
 * audit and status changes, plus lookups that clients use to build their forms. Several handlers
 * follow the same sequence: load the task with ValidationTask.checkTaskExist, ask TaskManager for
 * a TaskAuthVO for the current user, and continue only when the matching permission holds. Request
 * maps are translated into the lower-case or snake_case parameter maps that TaskInfoManager,
 * TaskFeedbackManager and the other managers take. Service beans come from AppContext, some in the
 * constructor and the rest lazily in getters. Several handlers catch exceptions and report failure
 * in the response body instead of throwing.
 */
package com.rentedex.ctp.rest.resources;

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
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.manager.TaskAuthManager;
import com.rentedex.apps.taskmanage.manager.TaskCommentManager;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.manager.TaskRoleManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.po.FormTriggerRecord;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/**
 * Task REST服务类	
 *
 */
@Path("task")
@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
public class TaskResource extends BaseResource {

	// Used by the handlers that catch exceptions, so the failure cause is recorded in the log even
	// though the client only receives false or a short message.
	private static final Log LOGGER = CtpLogFactory.getLog(TaskResource.class);
	
    // Response-map key for failure text in removeTaskById and taskComment. taskFeedback,
    // taskHasten and getTaskDetail put their text under MSG_KEY instead, so a client must read the
    // key that belongs to each endpoint.
    private static final String ERROR_KEY = "error_msg";
	
    // Values stored under this key are Boolean in removeTaskById, taskHasten and getTaskDetail,
    // but the strings "true" and "false" in taskComment and taskFeedback.
    private static final String SUCCESS_KEY = "success";
    
    private static final String MSG_KEY = "msg";
	
	// The fields from here to attachmentManager start as null and are filled on first use by their
	// getter. Code should go through the getter unless an earlier getter call on the same path has
	// already filled the field.
	private TaskInfoManager taskInfoManager;
	
	private TaskFeedbackManager taskFeedbackManager;
	
	private OrgManager orgManager;
	
	private ProjectApi projectApi;
	
	private TaskManager taskManager;
	
	private TaskCommentManager taskCommentManager;
	
	private TaskRoleManager taskRoleManager;
	
	private AttachmentManager attachmentManager;
	
	// The fields from here down are assigned in the constructor, and processTaskSource and
	// initCondition read them directly without a getter.
	private PlanApi planApi ;
	
	private MeetingApi meetingApi;
	
	private AffairManager affairManager;
	
	private CollaborationApi collaborationApi;
	
	private FormApi4Cap3 formApi4Cap3;
	
	private TaskAuthManager taskAuthManager;
	
	private UserMessageManager userMessageManager;
	
	// Eager lookups: each new resource instance resolves these seven beans at once, so the beans
	// must exist in AppContext before the resource is created.
	public TaskResource(){
		planApi = (PlanApi)AppContext.getBean("planApi");
		meetingApi = (MeetingApi)AppContext.getBean("meetingApi") ;
		affairManager = (AffairManager)AppContext.getBean( "affairManager" );
		collaborationApi =(CollaborationApi)AppContext.getBean("collaborationApi");
		formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
		taskAuthManager = (TaskAuthManager)AppContext.getBean("taskAuthManager");
		userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
	}

	/**
	 * 获取任务信息管理器
	 * @return
	 */
	protected TaskInfoManager getTaskInfoManager() {
		// The first call caches the bean in the field and later calls reuse it. getTaskDetail
		// relies on this when it reads the field directly after calling this getter.
		if(taskInfoManager == null) {
			taskInfoManager = (TaskInfoManager) AppContext.getBean("taskInfoManager");
		}
		return taskInfoManager;
	}
	
    protected TaskFeedbackManager getTaskFeedbackManager(){
        if(taskFeedbackManager == null){
        	taskFeedbackManager = (TaskFeedbackManager) AppContext.getBean("taskFeedbackManager");
        }
        return taskFeedbackManager;
    }
	
	protected OrgManager getOrgManager() {
		if(orgManager == null){
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	protected ProjectApi getProjectApi() {
		if(projectApi == null) {
			projectApi = (ProjectApi)AppContext.getBean("projectApi");
		}
		return projectApi;
	}
	
	protected TaskManager getTaskManager() {
		if(taskManager == null) {
			taskManager = (TaskManager)AppContext.getBean("taskManager");
		}
		return taskManager;
	}
	
	protected TaskCommentManager getTaskCommentManager() {
		if(taskCommentManager == null) {
			taskCommentManager = (TaskCommentManager)AppContext.getBean("taskCommentManager");
		}
		return taskCommentManager;
	}
	
	protected TaskRoleManager getTaskRoleManager() {
		if(taskRoleManager == null) {
			taskRoleManager = (TaskRoleManager)AppContext.getBean("taskRoleManager");
		}
		return taskRoleManager;
	}
	
	protected AttachmentManager getAttachmentManager() {
		if(attachmentManager == null) {
			attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
		}
		return attachmentManager;
	}
	
	// The constructor already assigns this field, so this lookup runs only if that assignment left
	// it null.
	protected UserMessageManager getUserMessageManager(){
		if(userMessageManager==null){
			userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
		}
		return userMessageManager;
	}

    /**
     * 根据任务ID获取任务数据
     */
    @GET
    @Path("{taskId}")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES,StartVersion = "V6.0")
    public Response getTaskById(@PathParam("taskId") Long taskId) throws BusinessException {
    	
    	User user = AppContext.getCurrentUser();
    	
    	// The task is loaded before the permission check because getTaskAuth needs the TaskInfo to
    	// decide what the caller may do.
    	TaskInfo task = ValidationTask.checkTaskExist(getTaskManager(), taskId);
        
        TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(user.getId(), task);
        // A caller without view rights gets a BusinessException that propagates to the REST layer,
        // not a response body with an error key.
        if (!taskAuthVO.canView()) {
        	throw new BusinessException(ResourceUtil.getString("taskmanage.message.noPermission.view"));
        }
        
        
        //更新系统消息为已读
        getUserMessageManager().updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), taskId);
        
        // Serializes the whole TaskInfo. The system messages for this task were marked read just
        // above, and only after the view check passed.
        return ok(task);
    }
    
    /**
     * 任务反馈
     * {task_id:123, flag:true} 
     */
    @POST
    @Path("update")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES,StartVersion = "V6.0")
    public Response updateTask(Map<String, Object> map)  throws BusinessException {
    	
    	// Stays false when the caller lacks update rights or sends an unusable flag. The response
    	// never says which of these cases happened.
    	boolean result = false;
    	 
    	User user = AppContext.getCurrentUser();
    		
    	Long taskId = ParamUtil.getLong(map, "task_id");
    	
    	TaskInfo task = ValidationTask.checkTaskExist(getTaskManager(), taskId);
        
        TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(user.getId(), task);
        // Only the update permission is checked here, even though the change is saved as feedback.
        if (taskAuthVO.canUpdate()) {
        	
        	// BooleanUtils.toBooleanObject(String) maps "true", "yes" and "on" to TRUE and
        	// "false", "no" and "off" to FALSE, ignoring case. Any other text gives null; for
        	// example "flag":"1" returns false with nothing saved.
        	Boolean flag = BooleanUtils.toBooleanObject(ParamUtil.getString(map, "flag"));
        	if (flag == null) {
        		return ok(result);
        	}
        	
        	Map<String,Object> params = new HashMap<String,Object>();
        	params.put("task_id", taskId);
        	
        	// The flag is a toggle between two fixed states: false puts the task back to marching
        	// at 0 percent, and true marks it finished at 100 percent. Intermediate rates cannot
        	// be set through this endpoint.
        	if(!flag) {
        		params.put("finishrate_text", 0);
        		params.put("status", TaskStatus.marching.getKey());
        	}else {
        		params.put("finishrate_text", 100);
        		params.put("status", TaskStatus.finished.getKey());
        	}
        	
        	// The feedback manager applies the status and rate and reports whether the save
        	// succeeded. That boolean is returned as it is.
        	result = getTaskFeedbackManager().savaTaskFeedback(params, user);
        }
        return ok(result);
    	
    }
    
    
    /**
     * 新建任务
     * @param {"subject"（任务主题）:"task1",
				"content"（任务内容）:"<p>task1<br></p>",
				"milestone"（里程碑）:0,
				"plannedStartTime"（任务开始时间 计划开始）:1474873640000,
				"plannedEndTime"（任务结束时间 计划结束）:1474960040000,
				"managers"（任务负责人）,
				"participators"（任务参与者）,
				"inspectors"（任务检查人）,
				"importantLevel"（任务重要程度）:1,
				"fulltime"（是否是全天时间）:"1",
				"remindstarttime"（开始提醒）:"1",
				"remindendtime"（结束提醒）:"1",
				"projectId"（所属项目）:-1,           //如果不为项目则-1
				"parent_task_id"（父任务id）:-1,      //如果不为子任务则-1
				"weight"（子任务的权重）:1,
				"auditor"（任务的审核人 id）:-1,
				"source_id"（任务来源 应用的来源 id）,
				"source_type"（任务来源 应用的类型）,
				"source_record_id"（任务的来源 表单的数据id）,
				"taskType"（任务类型）:-1,
				"attachments"（附件信息，JSON字符串）}
     * @return
     */
    @POST
    @Path("add")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES,StartVersion = "V7.1")
    public Response createTask(Map<String, Object> map) throws BusinessException {        

    	// Any exception in the try block is caught below, so this stays false on every failure,
    	// including validation errors.
    	boolean result = false;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // 设置上下文环境中的附件信息（用于处理手机客户端的上传附件）
            String jsonStr = (String) map.get("attachments");
            if (StringUtils.isNoneBlank(jsonStr)) {
                AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonStr);
            }
            
            String subject = ParamUtil.getString(map, "subject");
            String content = ParamUtil.getString(map, "content");
            // Defaults applied when fields are absent: milestone 0, importantLevel 1, fulltime
            // "1", both reminders -1, projectId and parent_task_id -1.
            Integer milestone = ParamUtil.getInt(map, "milestone", 0);
            // Neither planned time has a default. If either is absent, the validation or the
            // subtraction below fails, and the request ends with result false.
            Long planedStartTime = ParamUtil.getLong(map, "plannedStartTime");
            Long plannedEndTime = ParamUtil.getLong(map, "plannedEndTime"); 
            String managers = ParamUtil.getString(map, "managers") ;
            String participators = ParamUtil.getString(map, "participators") ;
            String inspectors = ParamUtil.getString(map, "inspectors");
            Integer importLevel = ParamUtil.getInt(map, "importantLevel", 1);
            String fulltime = ParamUtil.getString(map, "fulltime", "1");
            int remindstarttime = ParamUtil.getInt(map, "remindstarttime", -1);
            int remindendtime = ParamUtil.getInt(map, "remindendtime", -1);        
            Long projectId = ParamUtil.getLong(map, "projectId", -1L);
			Long parent_task_id = ParamUtil.getLong(map, "parent_task_id",-1L);
			String weight = ParamUtil.getString(map, "weight") ;
			String auditor =ParamUtil.getString(map, "auditor");
			
			ValidationTask.checkTaskSubject(subject);
			ValidationTask.checkTaskTime(planedStartTime, plannedEndTime);
			
			// 校验提醒时间
			long timeFrame = plannedEndTime - planedStartTime;
			ValidationTask.checkTaskRemindTime(timeFrame, remindstarttime, remindendtime);

			// A manager is required. Participators and inspectors may be empty and then produce
			// empty lists below.
			if (org.apache.commons.lang.StringUtils.isEmpty(managers)) {
				throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.chargeMan"));
			}
			
			List<String> managerList = ValidationTask.checkTaskMember(getOrgManager(), managers);
			List<String> participatorList = ValidationTask.checkTaskMember(getOrgManager(),participators);
			List<String> inspectorList = ValidationTask.checkTaskMember(getOrgManager(), inspectors);
			// The three role lists must be pairwise disjoint. If an id appears in both managers
			// and participators, the intersection is non-empty and creation stops with the
			// matching message. The next two checks do the same for the other pairs.
			if (CollectionUtils.isNotEmpty(CollectionUtils.intersection(managerList, participatorList))) {
				throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.participantAndCharge"));
			}
			
			if (CollectionUtils.isNotEmpty(CollectionUtils.intersection(managerList, inspectorList))) {
				throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.nunciatorAndCharge"));
			}
			if (CollectionUtils.isNotEmpty(CollectionUtils.intersection(participatorList, inspectorList))) {
				throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.nunciatorAndParticipant"));
			}
			// May return null. The code below treats null as "no project" and then leaves
			// projectPhaseId out of params.
			ProjectBO projectBO = ValidationTask.checkTaskProject(getProjectApi(), getTaskInfoManager(), projectId);
			TaskInfo parentTask = null;
			// -1 marks a top-level task, and then no parent is loaded and no weight check runs.
			if(!parent_task_id.equals(-1L)) {
				parentTask = ValidationTask.checkTaskExist(getTaskManager(),parent_task_id);
				// A true result means the parent's child weights, with this weight added, break
				// the parent's weight rule, so the new child is rejected.
				if (getTaskInfoManager().checkChildTaskWeightSum(parent_task_id.toString(), weight, "")) {
					throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.taskWeight"));
				}
			}
			// 处理项目对应关系
			ValidationTask.checkParentTaskProject(projectBO, parentTask);
			// parentTask is null for a top-level task, and that null is passed on to this check.
			ValidationTask.checkSonTaskTime(parentTask, planedStartTime, plannedEndTime);
			                    
            // From here the request values are copied under the lower-case and snake_case keys
            // that saveTask reads, for example importantlevel and parent_task_id.
            params.put("subject", subject);
            params.put("content", content);
            params.put("milestone", milestone);
            params.put("fulltime", fulltime);
            
            // Full-day tasks are formatted with DateUtil.format and timed tasks with
            // DateUtil.formatDateTime. Any fulltime value other than "1" counts as timed.
            if (org.apache.commons.lang.StringUtils.equals(fulltime, "1")) {
                params.put("starttime", DateUtil.format(new Date(planedStartTime)));
                params.put("endtime", DateUtil.format(new Date(plannedEndTime)));
            } else {
                params.put("starttime", DateUtil.formatDateTime(new Date(planedStartTime)));
                params.put("endtime", DateUtil.formatDateTime(new Date(plannedEndTime)));
            }
            
            params.put("managers", managers);
            params.put("participators",participators);
            params.put("inspectors", inspectors);
            params.put("importantlevel",importLevel);
            // The reminder codes are sent as strings here, while updateTask4M3 puts them in as
            // ints.
            params.put("remindstarttime", String.valueOf(remindstarttime));
            params.put("remindendtime", String.valueOf(remindendtime));        
            
            params.put("projectId", projectId.toString());
            if (null != projectBO) {
                // The phase is copied only when a project was found, so a task outside a project
                // has no projectPhaseId key.
                params.put("projectPhaseId" , projectBO.getPhaseId());
            }
            
            params.put("parent_task_id",parent_task_id);
    		// The parent's subject and logical path are passed along so saveTask can place the new
    		// task under its parent.
    		if(null != parentTask){
    			params.put("parent_task_text",parentTask.getSubject());
    			params.put("parent_logical_path", parentTask.getLogicalPath());
    		}
		  
    		params.put("weight", weight);
    		// An empty or absent auditor becomes the Integer -1. Otherwise the request string is
    		// passed on unchanged.
    		params.put("auditor",org.apache.commons.lang.StringUtils.isEmpty(auditor)?-1:auditor);
            // The source fields are passed through as strings from the request and are null when
            // absent. processTaskSource later uses them to resolve the source for display.
            params.put("source_id", ParamUtil.getString(map, "source_id"));
            params.put("source_type", ParamUtil.getString(map, "source_type"));
            params.put("source_record_id", ParamUtil.getString(map, "source_record_id"));
            params.put("taskType", ParamUtil.getString(map, "taskType"));

            // saveTask returns an int. BooleanUtils.toBoolean(int) treats 0 as false and any other
            // value as true, so a return of 1 gives true.
            int isSuccess = getTaskInfoManager().saveTask(TaskConstants.TaskAclEnum.Add.name(), params);
			result = BooleanUtils.toBoolean(isSuccess);
        } catch (Exception e) {            
            // The exception is logged, but its message is not returned; the client sees only
            // false.
            LOGGER.error(ResourceUtil.getString("taskmanage.message.exception.create"), e);
        } finally {
            // 清空上下文环境中的附件信息
            AppContext.removeSessionArrribute("THREAD_CONTEXT_JSONSTR_KEY");
        }        
        return ok(result);
    }
    

    /**
     * 根据ID删除任务
     * @param taskId
     * @return
     */
    @GET
    @Path("remove/{taskId}")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES,StartVersion = "V6.0")
    public Response removeTaskById(@PathParam("taskId") Long taskId)  {
    	
    	// Unlike getTaskById, this handler never throws. Every outcome, including a missing task,
    	// comes back as a body with SUCCESS_KEY and possibly ERROR_KEY.
    	Map<String, Object> ret = new HashMap<String,Object>();
    	
    	try {
    		User user = AppContext.getCurrentUser();
    		
    		TaskInfo task = ValidationTask.checkTaskExist(getTaskManager(), taskId);
            
            TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(user.getId(), task);
            // Deletion requires the delete permission. A denied caller gets success false with the
            // localized no-permission text.
            if (taskAuthVO.canDelete()) {
            	getTaskInfoManager().deleteTask(taskId.toString(), user,false);
            	ret.put(SUCCESS_KEY, true);
            }else {
            	ret.put(SUCCESS_KEY, false);
            	ret.put(ERROR_KEY, ResourceUtil.getString("taskmanage.message.noPermission.remove"));
            }
            
		} catch (Exception e) {
			// The exception's localized message is returned to the client under ERROR_KEY.
			ret.put(SUCCESS_KEY, false);
			ret.put(ERROR_KEY, e.getLocalizedMessage());
			LOGGER.error(ResourceUtil.getString("taskmanage.message.exception.delete"), e);
		}
    	
    	return ok(ret);
    }

    /**
     * 编辑任务
     * @param {"subject","plannedStartTime","plannedEndTime","fulltime","managers","participators",
     * "inspectors","content","importantLevel","milestone","remindstarttime","remindendtime",
     * "actualStartTime","actualEndTime","auditor","taskType","attachments"}
     */
    @POST
    @Path("{taskId}/update")
    @RestInterfaceAnnotation(OpenExternal =RestInterfaceAnnotation.External.YES,StartVersion = "V7.1")
    public Response updateTask4M3(@PathParam("taskId") Long taskId, Map<String,Object> map) throws BusinessException {
    	
    	// Stays false if anything in the try block throws. The catch logs the error and reports
    	// only false.
    	boolean success = false;
    	try{
    		Map<String,Object> params;
    		// Starts true and is replaced only by the save result. A caller without update rights
    		// skips the save, so the final result then depends only on canFeedback.
    		boolean updateTask = true;
    		TaskInfo oldTaskinfo = ValidationTask.checkTaskExist(getTaskManager(),taskId);
    		TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(AppContext.currentUserId(),oldTaskinfo);
    		if(taskAuthVO.canUpdate()){
    			
    			params = new HashMap<String,Object>();
    			String jsonStr = (String) map.get("attachments");
    			// Unlike createTask, the attachment string is stored even when it is null or
    			// blank.
    			AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonStr);

    			String subject = ParamUtil.getString(map, "subject");
                Long planedStartTime = ParamUtil.getLong(map, "plannedStartTime");
                Long plannedEndTime = ParamUtil.getLong(map, "plannedEndTime"); 
                String fulltime = ParamUtil.getString(map, "fulltime");
                String managers = ParamUtil.getString(map, "managers") ;
                String participators = ParamUtil.getString(map, "participators") ;
                String inspectors = ParamUtil.getString(map, "inspectors");
                String content =  ParamUtil.getString(map, "content");
				Integer importantLevel =ParamUtil.getInt(map, "importantLevel");
				Integer milestone = ParamUtil.getInt(map, "milestone");
				int remindstarttime = ParamUtil.getInt(map, "remindstarttime");
				int remindendtime = ParamUtil.getInt(map, "remindendtime");
				Long actualStartTime = ParamUtil.getLong(map, "actualStartTime");
				Long actualEndTime = ParamUtil.getLong(map, "actualEndTime");
				String auditor =ParamUtil.getString(map, "auditor");
				String taskType = ParamUtil.getString(map, "taskType");
				
				// 设置任务的基本信息
				params.put("task_id", taskId);
				params.put("subject", subject);
				params.put("importantlevel" , importantLevel);
				params.put("milestone" , milestone);
				params.put("fulltime", fulltime);					
				// Explicit patterns: date only for full-day tasks, date with hours and minutes
				// otherwise. Any fulltime value other than "1", including null, takes the timed
				// format.
				if("1".equals(fulltime)){
					params.put("starttime", DateUtil.format(new Date(planedStartTime),"yyyy-MM-dd"));
					params.put("endtime", DateUtil.format(new Date(plannedEndTime),"yyyy-MM-dd"));
				}else{
					params.put("starttime", DateUtil.format(new Date(planedStartTime),"yyyy-MM-dd HH:mm"));
					params.put("endtime", DateUtil.format(new Date(plannedEndTime),"yyyy-MM-dd HH:mm"));
				}
				params.put("remindstarttime", remindstarttime);//提醒
				params.put("remindendtime",remindendtime);
				
				// 设置任务参与者信息
				params.put("managers", managers);
				params.put("participators", participators);
				params.put("inspectors", inspectors);
				// A null content is sent as an empty string, so an edit without content clears the
				// stored body text.
				params.put("content", content == null ? "" : content);
				params.put("auditor",org.apache.commons.lang.StringUtils.isEmpty(auditor)?-1:auditor);
				params.put("taskType", taskType);
								
				// Actual times are accepted as a pair. If only one is sent, the exception names
				// the missing one; for example, an actualEndTime without an actualStartTime raises
				// the start-time error. If neither is sent, both keys are left out.
				if ((actualStartTime != null) && (actualEndTime != null)){
					params.put("actual_start_time", DateUtil.format(new Date(actualStartTime),
							"yyyy-MM-dd HH:mm"));
					params.put("actual_end_time", DateUtil.format(new Date(actualEndTime),
							"yyyy-MM-dd HH:mm"));
				}else if((actualStartTime != null) || (actualEndTime != null)){
					if((actualStartTime == null)){
						throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.startTime"));	
					}
					
					if((actualEndTime == null)){
						throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.endTime"));
					}					
				}
				
				TaskInfo parentTask = null;
				// The parent link, logical path and weight come from the stored task, not the
				// request, so an edit cannot move a task or change its weight.
				if(oldTaskinfo.getParentTaskId()!= -1){
					parentTask = ValidationTask.checkTaskExist(getTaskManager(),oldTaskinfo.getParentTaskId());
					params.put("parent_task_text", oldTaskinfo.getParentTaskSubject());
					params.put("parent_task_id", oldTaskinfo.getParentTaskId());
					params.put("parent_logical_path",parentTask.getLogicalPath());//子任务修改
					params.put("weight", oldTaskinfo.getWeight());
				}
				
				// The current member ids are sent under the old_* keys next to the new member
				// strings, so saveTask receives both sets.
				String old_managers = TaskUtils.toMemberIds(oldTaskinfo.getManagers());
				String old_participators = TaskUtils.toMemberIds(oldTaskinfo.getParticipators());
				String old_inspectors = TaskUtils.toMemberIds(oldTaskinfo.getInspectors());
				params.put("old_managers", old_managers);
				params.put("old_participators", old_participators);
				params.put("old_inspectors", old_inspectors);
				// The project and source fields are also taken from the stored task, so the
				// request cannot change them.
				params.put("projectId", oldTaskinfo.getProjectId());
				params.put("projectPhaseId", oldTaskinfo.getProjectPhaseId());
                
				params.put("source_id", oldTaskinfo.getSourceId());
				params.put("source_type", oldTaskinfo.getSourceType());
				params.put("source_record_id", oldTaskinfo.getSourceRecordId());
				
				// Validation runs after params is built but before the save, so any failed check
				// aborts with nothing saved and the caller receives false.
				ValidationTask.checkTaskSubject(subject);
				ValidationTask.checkTaskTime(planedStartTime, plannedEndTime);
				
				// 校验提醒时间
				long timeFrame = plannedEndTime - planedStartTime;
				ValidationTask.checkTaskRemindTime(timeFrame, remindstarttime, remindendtime);

				List<String> managerList = ValidationTask.checkTaskMember(getOrgManager(),managers);
				List<String> participatorList = ValidationTask.checkTaskMember(getOrgManager(),participators);
				List<String> inspectorList = ValidationTask.checkTaskMember(getOrgManager(), inspectors);
				if (CollectionUtils.isNotEmpty(CollectionUtils.intersection(managerList, participatorList))) {
					throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.participantAndCharge"));
				}
				
				if (CollectionUtils.isNotEmpty(CollectionUtils.intersection(managerList, inspectorList))) {
					throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.nunciatorAndCharge"));
				}
				if (CollectionUtils.isNotEmpty(CollectionUtils.intersection(participatorList, inspectorList))) {
					throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.nunciatorAndParticipant"));
				}  
				// 处理子任务时间关系
				ValidationTask.checkSonTaskTime(parentTask,planedStartTime,plannedEndTime);

				int result = getTaskInfoManager().saveTask(TaskConstants.TaskAclEnum.Edit.name(), params);
				updateTask = BooleanUtils.toBoolean(result);
    		}
    		// Worked cases: with update rights and a save result of 1, the result is true. Without
    		// update rights but with feedback rights, nothing is saved and the result is still
    		// true. With neither right, the result is false.
    		success = updateTask && (taskAuthVO.canFeedback() || taskAuthVO.canUpdate() );    		
    		
    	}catch(Exception e){
    		LOGGER.error("==修改任务异常==",e);
    	}finally{
    		AppContext.removeSessionArrribute("THREAD_CONTEXT_JSONSTR_KEY");
    	}
    	
    	
    	
    	return ok(success);
    }
    
    
    /**
     * 任务评论
     * @param params
     * @return
     */
    @POST
    @Path("{taskId}/comment")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO,StartVersion = "V6.1")
    public Response taskComment(@PathParam("taskId") Long taskId, Map<String, Object> params) { 
    	
    	// Like removeTaskById, this handler catches every exception and reports it in the body.
    	Map<String, Object> ret = new HashMap<String,Object>();
    	
    	try {
    		
    		User user = AppContext.getCurrentUser();  
    		
    		TaskInfo task = ValidationTask.checkTaskExist(getTaskManager(), taskId);	                    
    		TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(user.getId(), task);
	        // View permission is enough to post a comment.
	        if (taskAuthVO.canView()) {		
	        	
	        	
	        	String content = ParamUtil.getString(params, "content");
	        	// Defaults when absent: pid 0, path "androidphone", and an empty JSON array for
	        	// the attachment list.
	        	Long pid = ParamUtil.getLong(params, "pid", 0L);
	        	String path = ParamUtil.getString(params, "path", "androidphone");
	        	
	        	Map<String,Object> replayParams = new HashMap<String,Object>();	
	        	String attachListJson = ParamUtil.getString(params, "attachList", "[]");
	        	replayParams.put("pid", pid);
	        	replayParams.put("user", user);
	        	replayParams.put("task", task);
	        	replayParams.put("content", content);
	        	replayParams.put("path", path);
	        	replayParams.put("moduleType", ModuleType.taskManage.getKey());
	        	replayParams.put("attachListJson", attachListJson);
	        	
	        	// The comment manager receives the user and the loaded task objects, not just ids,
	        	// and returns the saved Comment. The stored content and creation date shown to the
	        	// client are read back from it.
	        	Comment comment = getTaskCommentManager().saveTaskComment(replayParams);
	        	
	        	Map<String, Object> backData = new HashMap<String, Object>();      	
				backData.put("userName", user.getName());
				backData.put("content", comment.getContent());
				backData.put("createDate", comment.getCreateDate());	
				ret.put(SUCCESS_KEY, "true");
				ret.put("data", backData);
	        	
	        }else {
	        	ret.put(ERROR_KEY, ResourceUtil.getString("taskmanage.message.noPermission.reply"));
	        	ret.put(SUCCESS_KEY, "false");
	        }

    	}catch(Exception e) {
    		ret.put(ERROR_KEY, e.getLocalizedMessage());
    		ret.put(SUCCESS_KEY, "false");
    		LOGGER.error("评论异常",e);
    	}
    	
    	return ok(ret);
    }

    
    /**
     * 任务汇报
     * @param params
     * {select_risk:-1,status:30,elapsed_time_text:"0.0",finishrate_text:"100",content:"description"}
     * @return
     * @throws BusinessException 
     */
    @POST
    @Path("{taskId}/feedback")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO,StartVersion = "V6.1")
    public Response taskFeedback(@PathParam("taskId") Long taskId, 
    		Map<String, Object> params) throws BusinessException {
    	
    	// Failures go under MSG_KEY, not ERROR_KEY, with SUCCESS_KEY set to the string "false".
    	Map<String, Object> ret = new HashMap<String,Object>();
    	
    	try {
    		
    		User user = AppContext.getCurrentUser();  
    		
    		TaskInfo task = ValidationTask.checkTaskExist(getTaskManager(), taskId);	                    
    		TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(user.getId(), task);
	        if (taskAuthVO.canFeedback()) {
	        	
	        	// An absent status arrives as -1 and an absent risk as -1. The status is then
	        	// rejected below, and the risk is simply left out.
	        	int status = ParamUtil.getInt(params, "status", -1);	        	
	        	int select_risk = ParamUtil.getInt(params, "select_risk", -1);	        	
	        	String elapsed_time_text = ParamUtil.getString(params, "elapsed_time_text");	        	
	        	String finishrate_text = ParamUtil.getString(params, "finishrate_text");
	        	String content = ParamUtil.getString(params, "content", "");
	        
		        Map<String,Object> feedParams = new HashMap<String,Object>();	
		        
		        // 校验任务状态
				TaskStatus statusEnum = TaskStatus.findByKey(status);
				if (null == statusEnum) {
					throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.status"));
				} else {
					// 校验任务完成率
					if (TaskStatus.notstarted == statusEnum) {//未开始
						finishrate_text = "0";
					} else if (TaskStatus.finished == statusEnum) {//已完成
						finishrate_text = "100";
					}
				}
				// The rate is validated only when it is non-empty. A missing rate is still put
				// into feedParams as null.
				if (org.apache.commons.lang.StringUtils.isNotEmpty(finishrate_text)) {
					ValidationTask.checkiFnishRate(finishrate_text);					
				}
				feedParams.put("finishrate_text", finishrate_text);
				
				// -1 means no risk was chosen, and then select_risk is left out. Any other value
				// must match a RiskEnums key.
				if(-1 != select_risk ) {
					// 校验风险情况
					RiskEnums risk = RiskEnums.findByKey(select_risk);
					if (null == risk) {
						throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.risk"));
					}
					feedParams.put("select_risk", select_risk);
				}

				feedParams.put("task_id", taskId);
				feedParams.put("status", status);
				feedParams.put("elapsed_time_text", elapsed_time_text);			
				feedParams.put("content", content);
				feedParams.put("canhandwrite", "0");
		        
				// Returns the updated task, which is used to build the progress label for the
				// client.
				TaskInfo taskInfo = getTaskFeedbackManager().updateFeedback(feedParams, user);
				Map<String, Object> r = new HashMap<String, Object>();
				Integer auditStatus = taskInfo.getAuditStatus();
				Integer taskStatus = taskInfo.getStatus();
				r.put("auditStatusCode", auditStatus);
				r.put("status", taskStatus);
				// While an audit status other than Pass is set, the label shows the audit state.
				// Once the status is null or Pass, the label shows the task's status condition.
				if (auditStatus != null && auditStatus != TaskAuditStatus.Pass.getKey()) {
					r.put("taskProgressDisplay", TaskAuditStatus.getValueByKey(auditStatus).getText());
				} else {
					r.put("taskProgressDisplay", TaskStatusCondition.findByKey(taskStatus).getText());
				}
				ret.put(SUCCESS_KEY, "true");
				ret.put("data", r);

	        }else {
	        	ret.put(MSG_KEY, ResourceUtil.getString("taskmanage.message.noPermission.report"));
	        	ret.put(SUCCESS_KEY, "false");
	        }

    	}catch(Exception e) {
    		ret.put(MSG_KEY, e.getLocalizedMessage());
    		ret.put(SUCCESS_KEY, "false");
    		LOGGER.error("==任务汇报异常==",e);
    	}
    	
    	return ok(ret);
    }
    
    
    /**
     * 催办
     * @param params
     *  {userIds:[...],message:"abcd"}
     * @return
     * @throws BusinessException 
     */
    @POST
    @Path("{taskId}/hasten")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO,StartVersion = "V6.1")
    public Response taskHasten(@PathParam("taskId") Long taskId, 
    		Map<String, Object> params) throws BusinessException {
    	
    	Map<String, Object> ret = new HashMap<String,Object>();
    	
        // A missing message is replaced by an empty string before saveHasten is called.
        String message = (String) params.get("message");
		@SuppressWarnings("unchecked")
		List<String> selectUserIds = (List<String>) params.get("userIds");	
		if (CollectionUtils.isNotEmpty(selectUserIds)) {
			List<Long> userIds = new ArrayList<Long>(selectUserIds.size());
			for (String idText : selectUserIds) {
				userIds.add(Long.parseLong(idText));
			}
			
        	String path = ParamUtil.getString(params, "path", "androidphone");
			// The map returned by saveHasten replaces the empty ret, and the sender's id, name and
			// avatar URL are then added to it.
			ret = getTaskRoleManager().saveHasten(userIds,message == null ? "" : message, taskId,AppContext.currentUserId(), path);
			ret.put("userId", AppContext.currentUserId());
			ret.put("userName", AppContext.currentUserName());
			ret.put("userImage", OrgHelper.getAvatarImageUrl(AppContext.currentUserId()));
		} else {
			// An empty or missing userIds list returns success false with a "no member" message,
			// and nothing is sent.
			ret.put(SUCCESS_KEY, false);
			ret.put(MSG_KEY, ResourceUtil.getString("taskmanage.error.nomember"));
		}
    	
    	return ok(ret);
    }
    
    
    /**
     * 任务详情
     * @param taskId
     * @return
     * @throws BusinessException 
     */
    @GET
    @Path("{taskId}/detail")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO,StartVersion = "V6.1")
    public Response getTaskDetail(@PathParam("taskId") Long taskId) throws BusinessException {
    	
    	User user = AppContext.getCurrentUser();
    	
    	// Unlike the other handlers, this loads the task through getTaskInfo and handles null
    	// itself, returning a noTask message instead of an exception.
    	TaskInfo task = getTaskManager().getTaskInfo(taskId);
    	Map<String, Object> ret = new HashMap<String, Object>();
    	
    	if(task != null) {
    		TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(user.getId(), task);
	        if(taskAuthVO.canView()) {
	        	
		        // 安全校验，校验当前用户能否访问该任务数据
		        SecurityCheckParam para = new SecurityCheckParam(ApplicationCategoryEnum.taskManage, AppContext.getCurrentUser(), taskId);
		        para.addExt("taskId", taskId);
		        if (!SecurityCheck.isLicit(para)) {
		            ret.put(SUCCESS_KEY, false);
		            ret.put(MSG_KEY,  ResourceUtil.getString("taskmanage.message.noPermission.view") );
		            return ok(ret);
		        }
    			
	        	// This getter call also fills the taskInfoManager field, which is read directly
	        	// further down.
	        	TaskInfoBody taskbody = getTaskInfoManager().getTaskInfoBodyByTaskId(taskId);	        	
	        	
	        	Map<String,Object> taskDetail = new HashMap<String,Object>();
	        	taskDetail.put("taskAuthVO", taskAuthVO);
	        	taskDetail.put("taskId", task.getId());
	        	taskDetail.put("subject", task.getSubject());
	        	taskDetail.put("plannedStartTime", task.getPlannedStartTime());//计划开始时间
	        	taskDetail.put("plannedEndTime", task.getPlannedEndTime());//计划结束时间
	        	taskDetail.put("fullTime", task.isFullTime());
	        	taskDetail.put("status", task.getStatus());
	        	taskDetail.put("statusLabel",  TaskStatus.findByKey(task.getStatus()).getText());//任务状态
	        	taskDetail.put("finishRate", task.getFinishRate());
	        	
	        	// 负责人
	        	List<Long> managers = CommonTools.parseStr2Ids(task.getManagers());
	        	taskDetail.put("managers", managers == null? Collections.<Long>emptyList():managers);
	        	taskDetail.put("managerNames", getOrgNames(managers));
	        	// 参与者
	        	List<Long> participators = CommonTools.parseStr2Ids(task.getParticipators());
	        	taskDetail.put("participators", participators == null? Collections.<Long>emptyList(): participators);
	        	taskDetail.put("participatorNames", getOrgNames(participators));
	        	
	        	// 检查人
	        	List<Long> inspectors = CommonTools.parseStr2Ids(task.getInspectors());
	        	taskDetail.put("inspectors", inspectors == null? Collections.<Long>emptyList():inspectors);
	        	taskDetail.put("inspectorNames", getOrgNames(inspectors));
	        	
	        	// 创建人
	        	taskDetail.put("createrName", OrgHelper.showMemberName(task.getCreateUser()));
	        	
	        	// 审核人
	        	Long[] auditors = { task.getAuditor() };
	        	String[] auditorNames = { OrgHelper.showMemberName(task.getAuditor()) };
	        	taskDetail.put("auditors",auditors);
	        	taskDetail.put("auditorNames",auditorNames);
	        	taskDetail.put("auditStatus",task.getAuditStatus() != null ? TaskAuditStatus.getValueByKey(task.getAuditStatus().intValue()).getText(): "");//审核状态
	        	taskDetail.put("auditStatusCode",task.getAuditStatus());
	        	
	        	// 内容及附件
	        	taskDetail.put("content", taskbody.getContent());	        	
	        	// Attachments are looked up with the task id passed as both reference arguments.
	        	List<Attachment> attachments = getAttachmentManager().getByReference(taskId, taskId);	        	
	        	taskDetail.put("attachments",attachments);
	        	
	        	// 重要程度
	        	taskDetail.put("importantLevel", task.getImportantLevel());
	        	taskDetail.put("importantLevelLabel",ImportantLevelEnums.findByKey(task.getImportantLevel()).getText());//重要程度
	        	
	        	// 来源
	        	processTaskSource(task, taskDetail);
	        	
	        	// 返回类型
	        	taskDetail.put("taskType", task.getTaskTypeId());	        	
	        	// Reads the field directly, which works because getTaskInfoManager ran earlier on
	        	// this path. A missing type config gives an empty label.
	        	TaskTypeConfig cfg = taskInfoManager.getTaskTypeById(task.getTaskTypeId(), task.getAccountId());
	        	taskDetail.put("taskTypeLabel",cfg == null ? "" : ResourceUtil.getString(cfg.getTypeName()));
	        	
	        	Boolean afulltime = false;
	        	
	        	// 实际开始结束时间
	        	taskDetail.put("actualStartTime", task.getActualStartTime());//实际开始时间
	        	taskDetail.put("actualEndTime", task.getActualEndTime());//实际结束时间
	        	// True only when both actual times exist and both format to "00:00". For example,
	        	// a start at 09:00 leaves afulltime false.
	        	if (task.getActualStartTime() != null && task.getActualEndTime() != null && "00:00".equals(Datetimes.format(task.getActualStartTime(), "HH:mm")) &&  "00:00".equals(Datetimes.format(task.getActualEndTime(), "HH:mm"))) {
	        		afulltime = true;
	        	}
	        	
	        	taskDetail.put("afulltime", afulltime);//实际时间全天显示
	        	taskDetail.put("milestone", task.getMilestone());
	        	
	        	// 提醒时间
	        	taskDetail.put("remindStartTime", task.getRemindStartTime());
	        	taskDetail.put("remindStartTimeLabel", RemindTimeEnums.valueOf(task.getRemindStartTime()).getText());
	        	taskDetail.put("remindEndTime", task.getRemindEndTime());
	        	taskDetail.put("remindEndTimeLable", RemindTimeEnums.valueOf(task.getRemindEndTime()).getText());
	        	// True when either reminder is set, that is, not the -1 "none" value.
	        	taskDetail.put("isremindTime",  (task.getRemindStartTime() != -1 || task.getRemindEndTime() != -1));
	        	ret.put("taskDetail", taskDetail);
	        	ret.put(SUCCESS_KEY, true);			
	        	
	        }else {
	        	ret.put(SUCCESS_KEY, false);
	        	ret.put(MSG_KEY, ResourceUtil.getString("taskmanage.message.noPermission.view"));
	        }
    	}else {
    		ret.put(SUCCESS_KEY, false);
    		ret.put(MSG_KEY, ResourceUtil.getString("taskmanage.message.exception.noTask"));
    	}
    	
    	// Runs for a missing task and for a denied view as well, unless the SecurityCheck early
    	// return or an exception ended the handler first.
    	getUserMessageManager().updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), taskId);
    	
    	return ok(ret);
    }
    
    /**
     * 任务来源处理
     * @param task
     * @param taskDetail
     * @throws BusinessException
     */
    private void processTaskSource(TaskInfo task,Map<String,Object> taskDetail) throws BusinessException {
    	
        int appType = task.getSourceType();
        Long sourceId = task.getSourceId();
		String sourceName = null;
		String sourceType = null;
    	// A source type of 0 or a source id of -1 means the task has no source, and then no source
    	// keys are added.
    	if (appType !=0 && !sourceId.equals(-1l)) {
    		if(appType == ApplicationCategoryEnum.plan.getKey()){//计划 
    			sourceType = ResourceUtil.getString("taskmanage.plan.label");
    			// If the plan was deleted, a "deleted" label is shown and sourceId is left out, so
    			// clients cannot link to it. The meeting, collaboration and document branches
    			// follow the same rule.
    			PlanBO plan = this.planApi.getPlan(sourceId);
    			if(plan != null){
    				sourceName = plan.getTitle();
    				taskDetail.put("sourceId", plan.getId());
    			}else{
    				sourceName = ResourceUtil.getString("taskmanage.plan_delete.label");
    			}
    		}else if(appType == ApplicationCategoryEnum.uc.getKey()){//即时通信
    			sourceType = ResourceUtil.getString("taskmanage.uc.label");
    			sourceName = ResourceUtil.getString("无");
    		}else if(appType==ApplicationCategoryEnum.meeting.getKey()){//会议
    			sourceType = ResourceUtil.getString("taskmanage.meeting.label");
    			MeetingBO meeting = this.meetingApi.getMeeting(sourceId);
    			if(meeting != null){
    				sourceName = meeting.getTitle();
    				taskDetail.put("sourceId", meeting.getId());
    				taskDetail.put("sourceAffairId", meeting.getAffairId());
    			}else{
    				sourceName = ResourceUtil.getString("taskmanage.meeting_delete.label");
    			}
   
    		}else if(ApplicationCategoryEnum.form.getKey() == appType){//表单
    			sourceType = ResourceUtil.getString("taskmanage.form.label");
    			// A source record id of -1 gives the "deleted form" label without querying the
    			// form.
    			if(-1l != task.getSourceRecordId()) {
        			FormBean formBean = this.formApi4Cap3.getForm(sourceId);
        			// Only the first trigger record of type "tasklinkage" is used. If the list is
        			// empty, sourceName stays null, and no source keys are added at all.
        			List<FormTriggerRecord> taskRecordList = this.formApi4Cap3.getRecords4Task(sourceId,task.getId(),"tasklinkage");
        			if(CollectionUtils.isNotEmpty(taskRecordList)){
        				try {
    						FormDataMasterBean masterBean = this.formApi4Cap3.getDataMasterBeanById(taskRecordList.get(0).getFormMasterId(),formBean,null);
    						sourceName = ResourceUtil.getString("taskmanage.trigger.linkage.unflowform.label", formBean.getFormName(),
    								Functions.showMemberName(Long.valueOf(masterBean.getStartMemberId())),DateUtil.format(masterBean.getStartDate())) ;
    						
    						String rightId = "";
    						List<FormViewBean> viewList =  formBean.getAllViewList();				
    	        			// rightId is "viewId.authId", built from the first view and its first
    	        			// show-type authorization. It stays an empty string when either list
    	        			// is empty.
    	        			if(CollectionUtils.isNotEmpty(viewList) && CollectionUtils.isNotEmpty(viewList.get(0).getFormAuthViewBeanListByType(Enums.FormAuthorizationType.show))){
    	        				rightId = viewList.get(0).getId()+"."+((FormAuthViewBean)viewList.get(0).getFormAuthViewBeanListByType(Enums.FormAuthorizationType.show).get(0)).getId();
    	        			}
    						taskDetail.put("sourceFormId", sourceId);
    						taskDetail.put("sourceId", task.getSourceRecordId());
    						taskDetail.put("sourceRightId",rightId);						
    					} catch (SQLException e) {
    						sourceName = ResourceUtil.getString("taskmanage.form.label")+"["+ResourceUtil.getString("taskmanage.unflowform_delete.label")+ "]";
    						LOGGER.error("=任务来源表单无法查询到数据=");
    					}
        			}    				
    			} else {
    				sourceName = ResourceUtil.getString("taskmanage.unflowform_delete.label");
    			}
		    	
    		}else if(ApplicationCategoryEnum.collaboration.getKey() == appType){//协同
    			sourceType = ResourceUtil.getString("taskmanage.collaboration.label");
    			// The collaboration is shown as a live source only when its summary exists and it
    			// has no affairs in the col_waitSend state. Otherwise it gets the deleted label.
    			List<CtpAffair> affairList = this.affairManager.getAffairs(sourceId, StateEnum.col_waitSend);
    			ColSummary solSummary = this.collaborationApi.getColSummary(sourceId);
    			if(solSummary != null && CollectionUtils.isEmpty(affairList)){
    				sourceName = solSummary.getSubject();
    				taskDetail.put("sourceId", solSummary.getId());
    			}else{
    				sourceName = ResourceUtil.getString("taskmanage.collaboration.label")+"["+ResourceUtil.getString("taskmanage.collaboration_delete.label")+ "]";
    			}

    		}else if(ApplicationCategoryEnum.edoc.getKey() == appType){//公文
    			sourceType = ResourceUtil.getString("taskmanage.edoc.label");   	 		
    			// Looked up on each call instead of being held in a field.
    			EdocApi edocApi = (EdocApi) AppContext.getBean("edocApi");
    			EdocSummaryBO edocSumBO = edocApi.getEdocSummary(sourceId);
    			if(edocSumBO != null){
    				sourceName = edocSumBO.getSubject();
    				taskDetail.put("sourceId", edocSumBO.getId());
    			}else{
    				sourceName = ResourceUtil.getString("taskmanage.edoc.label")+"["+ResourceUtil.getString("taskmanage.edoc_delete.label")+ "]";
    			}
    		} 
    	}
    	// Source keys are written only when a name was resolved, so clients must handle a detail
    	// map with no source entries.
    	if(sourceName!=null){
    		taskDetail.put("sourceAppType",appType);
    		taskDetail.put("sourceType", sourceType);
    		taskDetail.put("sourceName",sourceName);
    	}
    }
    
    /**
     * 通过ID获取名称
     * @param userIds
     * @return
     */
    private List<String> getOrgNames(List<Long> userIds) {
    	
    	// Names come back in the same order as the ids. Null or empty input returns an empty
    	// immutable list.
    	if (CollectionUtils.isNotEmpty(userIds)) {
    		List<String> list = new ArrayList<String>(userIds.size());
    		for (Long id : userIds) {
    			list.add(OrgHelper.showMemberName(id));
    		}
    		return list;
    	}
    	
    	return Collections.emptyList();
    }
    
    
    /**
     * 获取当前用户信息
     */
    @POST
    @Path("currentUser")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO,StartVersion = "V6.1")
    public Response getCurrentUser() throws BusinessException {
    	
    	// Only the id and name of the session user are returned. No task data is read.
    	Map<String, Object> user = new HashMap<String,Object>();
    	user.put("id", AppContext.currentUserId());
    	user.put("name", AppContext.currentUserName());
    	
        return ok(user);
    }
    
	@GET
	@Path("initCondition")
	@RestInterfaceAnnotation(OpenExternal=RestInterfaceAnnotation.External.NO,StartVersion="V7.0")
	public Response initCondition() {
		
		// Wrapped with success() rather than ok(), as in findTaskType, audit and saveFeedBack.
		// Clients receive a different response shape from these endpoints.
		Map<String, Object>respMap = new HashMap<String, Object>();
		//是否有审核权限
		respMap.put("task_audit", taskAuthManager.isAudit());
		//当前用户是否有新建权限
		respMap.put("canNewTask", AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));
		return success(respMap);
	}
    
	/**
	 * 查询任务类型
	 * @return
	 * @throws BusinessException 
	 */
	@GET
	@Path("findTaskType/{isNew}/{taskId}")
	@RestInterfaceAnnotation(OpenExternal=RestInterfaceAnnotation.External.NO,StartVersion="V7.0SP1")
	public Response findTaskType(@PathParam("isNew") String isNew,@PathParam("taskId") Long taskId) throws BusinessException {
	
		Map<String, Object>respMap = new HashMap<String, Object>();
		Long accountId = -1L;
		 // Boolean.valueOf accepts only "true", ignoring case. For example, "1" counts as false,
		 // so the handler then loads taskId and uses the task's account.
		 if (Boolean.valueOf(isNew)) {// 新建
			accountId = AppContext.currentAccountId();
        } else {
			TaskInfo task = ValidationTask.checkTaskExist(getTaskManager(), taskId);
			accountId = task.getAccountId();
        }
        List<TaskTypeConfig> dbDataList = getTaskInfoManager().findTaskType(accountId);
        List<TaskTypeConfig> taskTypeList = new ArrayList<TaskTypeConfig>();
        TaskTypeConfig taskType = null;
        // Each config is copied into a new TaskTypeConfig with its name localized for the current
        // locale. Only the account id, id, description and name are copied, and the objects
        // returned by findTaskType are left unchanged.
        for (int i = 0; i < dbDataList.size(); i++) {
            taskType = new TaskTypeConfig();
            taskType.setAccountId(dbDataList.get(i).getAccountId());
            taskType.setId(dbDataList.get(i).getId());
            taskType.setTypeDesc(dbDataList.get(i).getTypeDesc());
            taskType.setTypeName(ResourceUtil.getStringByParams(AppContext.getLocale(), dbDataList.get(i).getTypeName(), new Object[0]));
            taskTypeList.add(taskType);
        }
        respMap.put("taskTypeList", taskTypeList);
        return success(respMap);
	}
	
	/**
	 * 审核
	 * @return
	 * @throws BusinessException 
	 */
	@POST
	@Path("audit")
	@RestInterfaceAnnotation(OpenExternal=RestInterfaceAnnotation.External.NO,StartVersion="V7.0")
	public Response audit(Map<String, Object> params) throws BusinessException  {
		// The parameters go straight to saveAudit, and true is returned whenever that call does
		// not throw.
		getTaskManager().saveAudit(params);
		return success(true);
	}
	
	/**
	*保存任务反馈信息
	*{"taskId":"...",
	*"finishRate":"50","status":30,"content":""}
	 * @throws BusinessException 
	*/
	@POST
	@Path("saveFeedBack")
	@RestInterfaceAnnotation(OpenExternal= RestInterfaceAnnotation.External.NO,StartVersion="V7.0")
	public Response saveFeedBack(Map<String,Object> map) throws BusinessException {

		Long taskId = ParamUtil.getLong(map, "taskId");
		
		TaskInfo oldTaskinfo = ValidationTask.checkTaskExist(getTaskManager(),taskId);
		
		TaskAuthVO taskAuthVO = getTaskManager().getTaskAuth(AppContext.currentUserId(),oldTaskinfo);
		
		TaskInfo taskInfo = null;
		
		// Without feedback rights, taskInfo stays null, and the handler returns success(null).
		if(taskAuthVO.canFeedback()) {
			
			Map<String,Object> feedbackInfo=new HashMap<String,Object>();		
		
			feedbackInfo.put("task_id",taskId);
		
			String finishrate_text = ParamUtil.getString(map, "finishRate");
		
			int newstatus = ParamUtil.getInt(map, "status");
		
			// The rate and status are passed on as the raw request strings, while newstatus is
			// parsed only for the comparison below.
			feedbackInfo.put("finishrate_text", ParamUtil.getString(map, "finishRate"));
		
			feedbackInfo.put("status", ParamUtil.getString(map, "status"));
		
			int status = oldTaskinfo.getStatus();
			
			// The stored rate is converted to a string so it can be compared with the request's
			// finishRate text.
			String finishRate = TaskUtils.convertInt4Float(oldTaskinfo.getFinishRate());
			
			String content = ParamUtil.getString(map, "content","");		
			feedbackInfo.put("content", content);
			
			// 状态未变且完成率未变（或非进行中状态）时不再保存反馈
			if(status == newstatus
					&& (finishRate.equals(finishrate_text)
					|| status != newstatus
					|| status!=TaskStatus.marching.getKey())){
					// Because the whole condition needs status == newstatus, the inner status !=
					// newstatus term is always false. The save is therefore skipped when the
					// status is unchanged and either the rate text matches or the status is not
					// marching. An unchanged marching task whose rate moves from "40" to "50" is
					// saved.
					taskInfo=oldTaskinfo;
			}
			else {
				taskInfo = getTaskFeedbackManager().updateFeedback(feedbackInfo, AppContext.getCurrentUser());
			}
			Map<String, Object> r = new HashMap<String, Object>();
			Integer auditStatus = taskInfo.getAuditStatus();
			Integer taskStatus = taskInfo.getStatus();
			r.put("auditor", taskInfo.getAuditor());
			r.put("auditStatusCode", auditStatus);
			r.put("status", taskStatus);
			// The audit text is empty when no audit status is set. The label choice below uses the
			// same rule as taskFeedback.
			r.put("auditStatus", auditStatus != null ? TaskAuditStatus.getValueByKey(auditStatus.intValue()).getText(): "");
			
			if (auditStatus != null && auditStatus != TaskAuditStatus.Pass.getKey()) {
				r.put("taskProgressDisplay", TaskAuditStatus.getValueByKey(auditStatus).getText());
			} else {
				r.put("taskProgressDisplay", TaskStatusCondition.findByKey(taskStatus).getText());
			}
			
			return success(r);
		}
		
		return success(taskInfo);
	}
	
	/**
	 * 修改任务状态
	 * @throws BusinessException 
	 */
	@POST
	@Path("updateTaskStatus")
	@RestInterfaceAnnotation(OpenExternal=RestInterfaceAnnotation.External.NO,StartVersion="V7.0")
	public Response updateTaskStatus(Map<String, Object> params) throws BusinessException {
		// Uses the literal keys "success", "errorMsg" and "msg" rather than the class constants,
		// and serializes the map with toJSON before wrapping it.
		Map<String,Object> res = new HashMap<String,Object>();
		try{
			getTaskManager().updateTaskStatus(params);
			res.put("success", true);
			// On success, the server's current time is returned as syncTime.
			res.put("syncTime",new Date());
		}catch(Exception e){
			LOGGER.error("更新任务状态异常",e);
			// If both status and finishrate_text are present, the rate message overwrites the
			// status message because it is written second.
			if(params.get("status")!=null){
				res.put("errorMsg", ResourceUtil.getString("taskmanage.status.modify.error"));
			}
			if(params.get("finishrate_text")!=null){
				res.put("errorMsg", ResourceUtil.getString("taskmanage.finishrate.modify.error"));
			}
			res.put("success", false);
			res.put("msg", e.getLocalizedMessage());
		}
		return ok(toJSON(res));
	}

	/**
	 * Deletes a task (and its subtasks) for the member of this id.
	 */
	@DELETE
	@Path("{taskId}/{userId}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response delTaskById(@PathParam("taskId") String taskId,@PathParam("userId") String userId) throws Exception {
		// The ids stay strings and go straight to deleteTask4Rest. Any exception is logged and
		// reported as false, so this handler does not actually throw even though it declares
		// Exception.
		boolean bool = false;
		try {
			bool = this.getTaskInfoManager().deleteTask4Rest(taskId,userId);
		} catch (Exception e) {
			LOGGER.error(e.getLocalizedMessage(),e);
		}
		return ok(bool);
	}
}
