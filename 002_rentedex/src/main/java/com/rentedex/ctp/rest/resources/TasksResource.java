/*
 * A JAX-RS resource under the path "tasks" that exchanges JSON for task lists, task counts,
 * comments and praise on comments, feedback, task logs, task role members and a pending-task list.
 * Each manager it uses is fetched by bean name from AppContext the first time its getter runs,
 * then kept in a field of this resource instance. The list endpoints build a query-parameter map
 * and store it in a FlipInfo. They pass that FlipInfo to TaskManager, which fills its data with
 * TaskInfo rows, and then replace those rows with plain maps shaped for the client. Comments,
 * feedback and logs run checkTaskViewRight before returning data, so a caller without view rights
 * gets a BusinessException instead of rows.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.manager.TaskCommentManager;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskLogManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.manager.TaskRoleManager;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskCommentVO;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.apps.taskmanage.vo.TaskLogVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

@Path("tasks")
@Produces({ MediaType.APPLICATION_JSON})
@Consumes({ MediaType.APPLICATION_JSON})
public class TasksResource extends TaskBaseResource<TaskInfoBO> {
    private static final Log LOGGER = CtpLogFactory.getLog(TasksResource.class);
    // Keys of the response maps: SUCCESS_KEY holds the boolean outcome, ERROR_KEY holds failure
    // text or, in taskPraise, the caught exception object, and DATA_KEY holds the paged FlipInfo
    // returned by findTasks.
    private static final String ERROR_KEY = "msg";
    private static final String SUCCESS_KEY = "success";
    private static final String DATA_KEY = "fipInfo";

    private ProjectApi projectApi;
    // Lazy lookup: the first call resolves the bean from AppContext and caches it, so later calls
    // on the same instance skip the lookup; the other manager getters below follow the same
    // pattern.
    protected ProjectApi getProjectApi() {
        if(projectApi == null) {
            projectApi = (ProjectApi)AppContext.getBean("projectApi");
        }
        return projectApi;
    }

    private TaskManager taskManager;

    protected TaskManager getTaskManager() {
        if(taskManager == null) {
            taskManager = (TaskManager)AppContext.getBean("taskManager");
        }
        return taskManager;
    }

    private TaskFeedbackManager taskFeedbackManager;
    protected TaskFeedbackManager getTaskFeedbackManager() {
        if(taskFeedbackManager == null) {
            taskFeedbackManager = (TaskFeedbackManager)AppContext.getBean("taskFeedbackManager");
        }
        return taskFeedbackManager;
    }

    private TaskCommentManager taskCommentManager;
    protected TaskCommentManager getTaskCommentManager() {
        if(taskCommentManager == null) {
            taskCommentManager = (TaskCommentManager)AppContext.getBean("taskCommentManager");
        }
        return taskCommentManager;
    }

    private TaskLogManager taskLogManager;
    protected TaskLogManager getTaskLogManager() {
        if(taskLogManager == null) {
            taskLogManager = (TaskLogManager)AppContext.getBean("taskLogManager");
        }
        return taskLogManager;
    }

    private CommentManager commentManager;
    protected CommentManager getCommentManager() {
        if(commentManager == null) {
            // The bean is registered under the name "ctpCommentManager", not under the field's
            // name, so the lookup string must stay as written.
            commentManager = (CommentManager)AppContext.getBean("ctpCommentManager");
        }
        return commentManager;
    }

    private TaskRoleManager taskRoleManager;
    protected TaskRoleManager getTaskRoleManager() {
        if(taskRoleManager == null) {
            taskRoleManager = (TaskRoleManager)AppContext.getBean("taskRoleManager");
        }
        return taskRoleManager;
    }

    private AttachmentManager attachmentManager;
    protected AttachmentManager getAttachmentManager() {
        if(attachmentManager ==null) {
            attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
        }
        return attachmentManager;
    }

    /**
     * 统计用户进行中的个人任务数
     * @param userId
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("{userId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPendingTaskNum(@PathParam("userId") Long userId) throws BusinessException {
    	// The count uses the user id from the path rather than the logged-in user, with an empty
    	// filter map and the marching status condition on the Personal list.
    	int count =getTaskManager().countTaskInfoByStatusAndListype(new HashMap<String, Object>(), TaskConstants.TaskListType.Personal, TaskStatusCondition.marching, userId);
    	return ok(count);
    }

    /**
     * 项目计划表时，查询无阶段主计划下的任务
     * @param projectId
     * @return
     * @throws BusinessException
     */
    @Path("project/{projectId}")
    @GET
    public Response getProjectTasks(@PathParam("projectId") Long projectId)throws BusinessException{
        // An unknown project id stops the request with a localized message before any task query
        // runs.
        if(getProjectApi().getProject(projectId) == null){
            throw new BusinessException(ResourceUtil.getString("taskmanage.message.invalidProjectId"));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("listType", TaskConstants.TaskListType.ProjectTask.name());
        params.put("projectPhaseId", 1L);
        params.put("projectId",projectId);

        //项目计划表需要把项目计划主计划下的所有任务都返回
        params.put("size",Integer.MAX_VALUE);
        params.put("userId", AppContext.currentUserId());
        // The current user's rights on this project are computed once and handed to
        // findTask4Section inside the parameter map, so the section query can apply them together
        // with the userId put just above.
        params.put("taskAuthVO",getTaskManager().getProjectTaskAuthVO(projectId,AppContext.currentUserId()));
        List<TaskInfoVO> tasks = getTaskManager().findTask4Section(params);
        return ok(tasks);
    }

    // Request body keys read here are listType, status, auditStatus, meetingId, pageNo, pageSize
    // and searchParams; the response carries canCreate, success, and either the rewritten FlipInfo
    // under "fipInfo" or "msg".
    @POST
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
    public Response findTasks(Map<String, Object> params) throws BusinessException {
        // Enum.valueOf needs the exact constant name: a missing listType gives a
        // NullPointerException and an unknown name gives an IllegalArgumentException, both before
        // any query runs.
        TaskConstants.TaskListType listType = TaskConstants.TaskListType.valueOf((String)params.get("listType"));

        TaskStatusCondition status = null;
        Map<String, Object> queryParams = new HashMap<String, Object>();
        Map<String, Object> conMap = new HashMap<String, Object>();
        // The audit list ignores the client's status and always queries every status; it filters
        // by auditStatus instead, "1" when none is sent, placed in the combineQuery map, and by
        // the current user as auditor.
        if(TaskConstants.TaskListType.TaskAudit.equals(listType)){
            status = TaskStatusCondition.all;
            String auditStatus = ParamUtil.getString(params, "auditStatus","1");
            conMap.put("auditStatus", auditStatus);
            queryParams.put("auditor", AppContext.currentUserId());
        }else{
            String restStatus = (String)params.get("status");
            // "weekunfinished" is not a TaskStatusCondition constant; it becomes the unfinished
            // condition plus a planned-date window from the first to the last day of the current
            // week, and any other value must match a constant name exactly.
            if("weekunfinished".equals(restStatus)){
                status = TaskStatusCondition.unfinished;
                Date nowTime = DateUtil.currentDate();
                queryParams.put("ft_peStartDate", Datetimes.getFirstDayInWeek(nowTime));
                queryParams.put("ft_peEndDate", Datetimes.getLastDayInWeek(nowTime));
            }else{
                status = TaskStatusCondition.valueOf(restStatus);
            }
        }
        if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
            //如果是会议任务,协同id
            queryParams.put("meetingId", ParamUtil.getLong(params, "meetingId",-1L));
        }

        // conMap is stored by reference, so it is empty for every list except TaskAudit, where it
        // already holds auditStatus.
        queryParams.put("combineQuery", conMap);
//search请求处理
        FlipInfo flipInfo = getFlipInfo();
        // The page and size from the body replace whatever getFlipInfo supplied, and the total is
        // never requested for this list.
        flipInfo.setPage(ParamUtil.getInt(params, "pageNo"));
        flipInfo.setSize(ParamUtil.getInt(params, "pageSize"));
        flipInfo.setNeedTotal(false);
        flipInfo.setParams(queryParams);
        // searchParams are merged after the status-derived keys, so a client key such as
        // ft_peStartDate or combineQuery overwrites the value set above.
        if(params.containsKey("searchParams")){
            Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
            queryParams.putAll(searchParams);
        }
        // auditor and userId are put again after the merge, so searchParams cannot replace the
        // current user in either filter.
        if(TaskConstants.TaskListType.TaskAudit.equals(listType)){
            queryParams.put("auditor", AppContext.currentUserId());
        }
        Long userId = AppContext.currentUserId();
        queryParams.put("userId", userId);

        // The manager fills flipInfo's data from the query map stored in it; the later code reads
        // that data back as TaskInfo objects.
        getTaskManager().findTaskInfoStatusListByListype(flipInfo, status, listType);

        Map<String,Object> result = new HashMap<String,Object>();
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        List<TaskInfo> taskInfos = (List<TaskInfo>)flipInfo.getData();
        Calendar cal = Calendar.getInstance();
        if(CollectionUtils.isNotEmpty(taskInfos)){
            // Rights are fetched for the whole page in one call and looked up per task id below,
            // so every returned task is expected to have an entry in this map.
            Map<Long,TaskAuthVO> taskAuth = this.getTaskManager().findTaskAuthVOList(taskInfos, userId);
            for(TaskInfo info : taskInfos){
                Map<String,Object> r = new HashMap<String,Object>();
                r.put("taskId",info.getId());
                r.put("subject", info.getSubject());
                int taskStatus = info.getStatus();
                // statusStr takes the text of the stored status, read before the overdue override,
                // while status and taskProgressDisplay use the overridden value, so an overdue
                // task can carry a statusStr that differs from its status key.
                r.put("statusStr", TaskStatusCondition.findByKey(taskStatus).getText());
                if(TaskUtils.isOverdue(info)){
                    taskStatus = TaskStatusCondition.overdue.getKey(); //如果为逾期
                }
                r.put("status",taskStatus);
                // overtime is a plain comparison of the planned end time with the current date,
                // worked out separately from TaskUtils.isOverdue.
                r.put("overtime", info.getPlannedEndTime().before(DateUtil.currentDate()));
                r.put("finishRate", TaskUtils.getFinishRate(info.getFinishRate())+"%");
                r.put("hasAttachments", info.isHasAttachments());
                r.put("milestone", info.getMilestone());
                r.put("importantLevel", info.getImportantLevel());
                r.put("riskLevel", info.getRiskLevel());
                //截止日期与当前不在同一年时展示年份
                cal.setTime(DateUtil.currentDate());
                int nowYear = cal.get(Calendar.YEAR);
                cal.setTime(info.getPlannedEndTime());
                int endYear = cal.get(Calendar.YEAR);
                if(nowYear != endYear){
                    //年份不同 增加年份显示
                    r.put("plannedEndTime", DateUtil.format(info.getPlannedEndTime(), "yyyy-MM-dd"));
                }else{
                    r.put("plannedEndTime", DateUtil.format(info.getPlannedEndTime(), "MM-dd"));
                }
                r.put("canFeedback", taskAuth.get(info.getId()).getCanFeedback());
                r.put("canView", taskAuth.get(info.getId()).canView());
                // The insertion-ordered set keeps each member once, in the order managers,
                // participators, inspectors, then creator; for example managers "5,7",
                // participators "7,9" and creator 5 give ids 5, 7, 9 and three avatar URLs.
                Set<String> members	= new LinkedHashSet<String>();
                String managers = info.getManagers();
                if(StringUtils.isNotEmpty(managers)) {
                    CollectionUtils.addAll(members, managers.split(","));
                }
                String participators = info.getParticipators();
                if(StringUtils.isNotEmpty(participators)) {
                    CollectionUtils.addAll(members, participators.split(","));
                }
                String inspectors = info.getInspectors();
                if(StringUtils.isNotEmpty(inspectors)) {
                    CollectionUtils.addAll(members, inspectors.split(","));
                }
                Long createUser = info.getCreateUser();
                if(createUser != null) {
                    members.add(createUser.toString());
                }
                List<String> imgUrl = new ArrayList<String>();
                if(CollectionUtils.isNotEmpty(members)){
                    for(String mem : members){
                        // Each entry must be a numeric id, because Long.valueOf throws
                        // NumberFormatException on any other text.
                        imgUrl.add(Functions.getAvatarImageUrl(Long.valueOf(mem)));
                    }
                }
                r.put("managersImgUrl", imgUrl);

                //审核信息
                Long auditorId = info.getAuditor();
                Integer auditStatus = info.getAuditStatus();
                Integer auditType = info.getAuditType();
                Date auditApplyDate = info.getAuditApplyDate();
                Long auditApplicant = info.getAuditApplicant();
                r.put("auditorId", auditorId);
                r.put("auditApplicant", Functions.showMemberNameOnly(auditApplicant));
                // When an audit field is null, its text slot becomes an empty string, while
                // auditStatusCode keeps the raw value, null included.
                r.put("auditStatus", auditStatus!=null?TaskAuditStatus.getValueByKey(auditStatus).getText():"");
                r.put("auditType", auditType!=null?TaskConstants.TaskAuditType.getValueByKey(auditType).getText():"");
                r.put("auditApplyDate", auditApplyDate!=null?DateUtil.format(auditApplyDate, "MM-dd"):"");
                r.put("auditStatusCode", auditStatus);


                //审核中 任务的 状态- 显示是审核中。-  已审核的显示任务状态
                if(auditStatus!=null && auditStatus != TaskAuditStatus.Pass.getKey()){
                    r.put("taskProgressDisplay", TaskAuditStatus.getValueByKey(auditStatus).getText());
                }else{
                    r.put("taskProgressDisplay", TaskStatusCondition.findByKey(taskStatus).getText());
                }

                data.add(r);
            }
            // The TaskInfo rows are replaced with the client maps only when rows exist; an empty
            // list is left in place as returned.
            flipInfo.setData(data);
        }

        result.put("canCreate", TaskUtils.isHaveNewTask(AppContext.getCurrentUser()));
        // Success depends only on the data list being non-null, so an empty page still reports
        // success.
        if(taskInfos !=null){
            result.put(SUCCESS_KEY, true);
            result.put(DATA_KEY, flipInfo);
        }
        else{
            result.put(SUCCESS_KEY, false);
            result.put(ERROR_KEY, "fail");
        }
        return this.ok(result);
    }

    // The response keys are auditingCount and auditAllCount for TaskAudit, and otherwise
    // weekunfinished, unfinished, overdue and all, each counted for the current user.
    @POST
    @Path("count")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
	public Response countTasks(Map<String, Object> params) throws BusinessException {
        Map<String, Object> ret = new HashMap<String, Object>();

        TaskConstants.TaskListType listType = TaskConstants.TaskListType.valueOf((String)params.get("listType"));
        Map<String, Object> queryParams = new HashMap<String, Object>();
        Map<String, Object> conMap = new HashMap<String, Object>();
        queryParams.put("combineQuery", conMap);
        if (TaskConstants.TaskListType.TaskAudit.equals(listType)) {
            // In the audit branch the same conMap object is changed from "0" to "all" between the
            // two counts, so the second count sees the new value through queryParams without
            // rebuilding the map.
            conMap.put("auditStatus", "0");
            queryParams.put("combineQuery", conMap);

            if(params.containsKey("searchParams")){
                Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
                queryParams.putAll(searchParams);
            }
            // The auditor is set after the searchParams merge, so the client cannot replace it.
            queryParams.put("auditor", AppContext.currentUserId());

            int auditingCount = getTaskManager().countTaskInfoByStatusAndListype(queryParams, listType, TaskStatusCondition.all, AppContext.currentUserId());
            ret.put("auditingCount", auditingCount);

            conMap.put("auditStatus", "all");
            int auditAllCount = getTaskManager().countTaskInfoByStatusAndListype(queryParams, listType, TaskStatusCondition.all, AppContext.currentUserId());
            ret.put("auditAllCount", auditAllCount);
            return ok(ret);
        }


        if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
            //如果是会议任务,协同id
            queryParams.put("meetingId", ParamUtil.getLong(params, "meetingId",-1L));
        }
        if(params.containsKey("searchParams")){
            Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
            queryParams.putAll(searchParams);
        }

        // Here the current-week window is written after searchParams are merged, so it overrides
        // any client-sent planned-date keys, the opposite order from findTasks.
        Date nowTime = DateUtil.currentDate();
        queryParams.put("ft_peStartDate", Datetimes.getFirstDayInWeek(nowTime));
        queryParams.put("ft_peEndDate", Datetimes.getLastDayInWeek(nowTime));
        int count = getTaskManager().countTaskInfoByStatusAndListype(queryParams, listType, TaskStatusCondition.unfinished, AppContext.currentUserId());
        ret.put("weekunfinished", count);

        // The map is cleared and rebuilt before each remaining count, so the week window stays out
        // of the unfinished, overdue and all counts; conMap is still empty in this branch.
        queryParams.clear();
        if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
            //如果是会议任务,协同id
            queryParams.put("meetingId", ParamUtil.getLong(params, "meetingId",-1L));
        }
        queryParams.put("combineQuery", conMap);
        if(params.containsKey("searchParams")){
            Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
            queryParams.putAll(searchParams);
        }
        count = getTaskManager().countTaskInfoByStatusAndListype(queryParams, listType, TaskStatusCondition.unfinished, AppContext.currentUserId());
        ret.put("unfinished", count);

        queryParams.clear();
        if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
            //如果是会议任务,协同id
            queryParams.put("meetingId", ParamUtil.getLong(params, "meetingId",-1L));
        }
        queryParams.put("combineQuery", conMap);
        if(params.containsKey("searchParams")){
            Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
            queryParams.putAll(searchParams);
        }
        count = getTaskManager().countTaskInfoByStatusAndListype(queryParams, listType, TaskStatusCondition.overdue, AppContext.currentUserId());
        ret.put("overdue", count);

        queryParams.clear();
        if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
            //如果是会议任务,协同id
            queryParams.put("meetingId", ParamUtil.getLong(params, "meetingId",-1L));
        }
        queryParams.put("combineQuery", conMap);
        if(params.containsKey("searchParams")){
            Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
            queryParams.putAll(searchParams);
        }
        count = getTaskManager().countTaskInfoByStatusAndListype(queryParams, listType, TaskStatusCondition.all, AppContext.currentUserId());
        ret.put("all", count);

        return ok(ret);
    }


    @GET
    @Path("{taskId}/comments")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response taskComments(@PathParam("taskId") Long taskId) throws BusinessException{
        FlipInfo flipInfo = getFlipInfo();
        ValidationTask.checkTaskExist(getTaskManager(), taskId);
        checkTaskViewRight(taskId);
        List<TaskCommentVO> comments = getTaskCommentManager().findTaskComments(flipInfo, taskId);
        flipInfo.setData(comments);
        return this.ok(flipInfo);
    }

    @GET
    @Path("{commentId}/praise")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response taskPraise(@PathParam("commentId") Long commentId) throws BusinessException{
        Map<String,Object> respData = new HashMap<String, Object>();
        try {
            User user = AppContext.getCurrentUser();
            Comment c= getCommentManager().getComment(commentId);
            Map<String,Object> backData = new HashMap<String, Object>();
            //已点赞则取消，否则点赞
            if(c.getPraiseToComment()){
                Map<String,String> params = new HashMap<String, String>();
                params.put("moduleId", c.getId().toString());
                params.put("praiseMemberId", user.getId().toString());
                getCommentManager().deletePraise(params);
            }else{
                Map<String,String> params = new HashMap<String, String>();
                params.put("moduleId", c.getId().toString());
                params.put("praiseMemberId", user.getId().toString());
                params.put("subject", c.getModuleId().toString());
                getCommentManager().addPraise(params);

            }
            //重新查询点赞状态
            c= getCommentManager().getComment(commentId);
            respData.put(SUCCESS_KEY, true);
            backData.put("praiseToComment", c.getPraiseToComment());
            backData.put("praiseNumber", c.getPraiseNumber());
            respData.put("data", backData);
        } catch (BusinessException e) {
            respData.put(SUCCESS_KEY, false);
            respData.put(ERROR_KEY, e);
            LOGGER.error("点赞异常",e);
        }
        return this.ok(respData);
    }

    @GET
    @Path("{taskId}/feedbacks")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response taskFeedbacks(@PathParam("taskId") Long taskId) throws BusinessException{
        // 校验是否存在
        FlipInfo fi = getFlipInfo();
        // This endpoint checks existence with its own lookup because the TaskInfo is needed later
        // to judge whether each feedback was overdue.
        TaskInfo task = getTaskManager().getTaskInfo(taskId);
        if (null == task) {
            throw new BusinessException("任务id=" + taskId + "，无法在系统里面找到。");
        }
        Map<String ,Object> params = new HashMap<String, Object>();
        params.put("taskId", taskId);
        List<TaskFeedback> feedbacks = getTaskFeedbackManager().findTaskFeedbacks(fi, params);
        // 任务查看权限验证
        checkTaskViewRight(taskId);
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        if(CollectionUtils.isNotEmpty(feedbacks)){
            for(TaskFeedback feedback : feedbacks){
                Map<String, Object> entity = new HashMap<String, Object>();
                entity.put("id", feedback.getId());
                entity.put("status", feedback.getTaskStatus());
                entity.put("statusName", TaskStatus.findByKey(feedback.getTaskStatus()).getText());
                // createTime is sent as epoch milliseconds, unlike the formatted date strings of
                // the list endpoints.
                entity.put("createTime", feedback.getCreateTime().getTime());
                entity.put("elapsedTime", feedback.getElapsedTime());
                entity.put("taskRiskLevel", feedback.getTaskRiskLevel());
                entity.put("taskRiskLevelName", RiskEnums.findByKey(feedback.getTaskRiskLevel()).getText());
                entity.put("finishRate", TaskUtils.getFinishRate(feedback.getFinishRate()));
                entity.put("style", feedback.getStyle());
                entity.put("createUser", feedback.getCreateUser());
                entity.put("createUserName", TaskUtils.getTaskFeedbackUserName(feedback));
                entity.put("isOverdue", TaskUtils.isTaskFeedbackOverdue(task, feedback));
                entity.put("content", feedback.getContent());
                //附件信息
                List<Attachment> attachments = getAttachmentManager().getByReference(feedback.getTaskId(), feedback.getId());
                if(CollectionUtils.isNotEmpty(attachments)){
                    entity.put("attachments", getAttachmentManager().setOfficeTransformEnable(attachments));
                }
                data.add(entity);
            }
        }
        fi.setData(data);

        return ok(fi);
    }

    @GET
    @Path("{taskId}/tasklogs")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response taskLogs(@PathParam("taskId") Long taskId) throws BusinessException{
        FlipInfo flipInfo = getFlipInfo();
        // The order is existence check, then view right, then the log query, the same as the
        // comment endpoint.
        ValidationTask.checkTaskExist(getTaskManager(), taskId);
        checkTaskViewRight(taskId);
        List<TaskLogVO> vos = getTaskLogManager().findTaskLogs(flipInfo, taskId);
        flipInfo.setData(vos);
        return ok(flipInfo);
    }

    private void checkTaskViewRight(Long taskId) throws BusinessException {
        // The security check gets the task-management category, the current user and the task id,
        // with the task id also added as the "taskId" extension.
        SecurityCheckParam para = new SecurityCheckParam(ApplicationCategoryEnum.taskManage,AppContext.getCurrentUser(),taskId );
        para.addExt("taskId",taskId);
        if(!SecurityCheck.isLicit(para)){
            throw new BusinessException("你没有任务的查看权限");
        }
    }

    @GET
    @Path("{taskId}/hastenMembers")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response taskHastenMembers(@PathParam("taskId") Long taskId) throws BusinessException{
        FlipInfo fi = getFlipInfo();
        ValidationTask.checkTaskExist(getTaskManager(), taskId);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("taskId", taskId);
        // findTaskRoles returns the FlipInfo to use, so fi is reassigned; each row is a map whose
        // roleId is cast to Long to build its avatar URL.
        fi = getTaskRoleManager().findTaskRoles(fi, map);
        if(CollectionUtils.isNotEmpty(fi.getData())) {
            List<Map<String, Object>> list = (List<Map<String, Object>>)fi.getData();
            for(Map<String, Object> entity : list) {
                entity.put("avatar", Functions.getAvatarImageUrl((Long)entity.get("roleId")));
            }

        }
        return ok(fi);
    }

    /**
     * 任务代办
     * @param params
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    @POST
    @Path("pending")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "v7.1SP2")
    public Response findTask4Pending(Map<String, Object> params) throws BusinessException {
        // Pending tasks are always the unfinished Personal tasks of the current user, whatever the
        // body contains.
        TaskConstants.TaskListType listType = TaskConstants.TaskListType.Personal;
        TaskStatusCondition status = TaskStatusCondition.unfinished;
        FlipInfo flipInfo = new FlipInfo(1, -1);   //默认分页不分，全部查询
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            Map<String, Object> queryParams = new HashMap<String, Object>();
            if (params != null) {
                // A null body keeps page 1 and size -1, and so the full list; needTotal is true
                // only for the string "true" in any letter case.
                flipInfo.setPage(ParamUtil.getInt(params, "pageNo", 1));
                flipInfo.setSize(ParamUtil.getInt(params, "pageSize", -1));
                // 设置是否查询总数(默认false)
                boolean needTotal = "true".equalsIgnoreCase(ParamUtil.getString(params, "needTotal", "false"));
                flipInfo.setNeedTotal(needTotal);
                if(params.containsKey("searchParams")){
                    Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
                    queryParams.putAll(searchParams);
                }
            }
            flipInfo.setParams(queryParams);
            Long userId = AppContext.currentUserId();
            // userId is put after the searchParams merge, so a client value cannot replace the
            // current user.
            queryParams.put("userId", userId);
            getTaskManager().findTaskInfoStatusListByListype(flipInfo, status, listType);
            List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
            List<TaskInfo> taskInfos = (List<TaskInfo>)flipInfo.getData();
            if(CollectionUtils.isNotEmpty(taskInfos)){
                for(TaskInfo info : taskInfos){
                    Map<String,Object> r = new HashMap<String,Object>();
                    r.put("id",info.getId());
                    r.put("subject", info.getSubject());
                    int taskStatus = info.getStatus();
                    // Unlike findTasks, the overdue override runs before the label is built, so
                    // statusLabel here matches status.
                    if(TaskUtils.isOverdue(info)){
                        taskStatus = TaskStatusCondition.overdue.getKey(); //如果为逾期
                    }
                    r.put("statusLabel", TaskStatusCondition.findByKey(taskStatus).getText());
                    r.put("status",taskStatus);
                    r.put("fullTime",info.isFullTime());
                    r.put("plannedStartTime",info.getPlannedStartTime());
                    r.put("plannedEndTime",info.getPlannedEndTime());
                    //全天展示不同的时间格式
                    if(info.isFullTime()){
                        r.put("pstLabel",DateUtil.format(info.getPlannedStartTime(),"MM-dd"));
                        r.put("petLabel",DateUtil.format(info.getPlannedEndTime(),"MM-dd"));
                    }else {
                        r.put("pstLabel",DateUtil.format(info.getPlannedStartTime(), "MM-dd HH:mm"));
                        r.put("petLabel",DateUtil.format(info.getPlannedEndTime(), "MM-dd HH:mm"));
                    }
                    r.put("hasAttachments", info.isHasAttachments());
                    r.put("milestone", info.getMilestone());
                    r.put("importantLevel", info.getImportantLevel());
                    r.put("riskLevel", info.getRiskLevel());
                    r.put("finishRate", TaskUtils.getFinishRate(info.getFinishRate())+"%");
                    r.put("managers",info.getManagers());
                    // Each member field is sent twice: as the raw id string and as display names
                    // joined with "、".
                    r.put("managersLabel", OrgHelper.showOrgEntities(info.getManagers(), "Member", "、"));
                    r.put("participators",info.getParticipators());
                    r.put("participatorsLabel", OrgHelper.showOrgEntities(info.getParticipators(), "Member", "、"));
                    r.put("inspectors",info.getInspectors());
                    r.put("inspectorsLabel", OrgHelper.showOrgEntities(info.getInspectors(), "Member", "、"));
                    datas.add(r);
                }
            }
            result.put("canCreate", TaskUtils.isHaveNewTask(AppContext.getCurrentUser()));
            result.put("pageNo", flipInfo.getPage());
            result.put("pageSize", flipInfo.getSize());
            result.put("total", flipInfo.getTotal());
            if(taskInfos !=null){
                result.put(SUCCESS_KEY, true);
                result.put("code", 200);
                result.put("data", datas);
            }
            else{
                // A null data list is reported as a success with an empty list, so callers need
                // not tell it apart from an empty page.
                result.put(SUCCESS_KEY, true);
                result.put("code", 200);
                result.put("data", Collections.EMPTY_LIST);
            }
        } catch (Exception e) {
            LOGGER.error("获取任务代办失败", e);
            result.put("code", 500);
            result.put("msg", e.getLocalizedMessage());
            result.put(SUCCESS_KEY, false);
        }
        return this.ok(result);
    }

    /**
     * The tasks of a member, as the task list shows them.
     */
    @GET
    @Path("/list/{userId}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getTaskList(@PathParam("userId") String userId) throws Exception {
        // The path value goes into the map as the raw String with no conversion to Long, and the
        // business objects from getTaskInfoManager are returned as they are, with no per-row
        // mapping.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        List<TaskInfoBO> taskInfoBOs = this.getTaskInfoManager().findTaskInfo4Rest(params);
        return ok(taskInfoBOs);
    }
}
