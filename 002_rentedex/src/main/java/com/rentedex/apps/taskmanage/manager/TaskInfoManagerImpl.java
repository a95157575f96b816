/*
 * Manages task records. It loads tasks and turns them into view objects that carry the current
 * user's permissions. It creates tasks, one at a time or from an Excel sheet, through a single
 * shared batch save. It updates them with audit, change-log, hierarchy and feedback bookkeeping,
 * and it deletes whole subtrees. Tasks form a tree stored as a dot-separated logical path of ids,
 * and delete and update use that path to find descendants. Creation writes rows synchronously and
 * hands logs, reminders, events, messages and indexing to a shared thread pool, while update and
 * delete do that work inline; each write path finally bumps one ETag key.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.plan.api.PlanApi;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.OtherPeopleTaskBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskDao;
import com.rentedex.apps.taskmanage.dao.TaskFeedbackDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoBodyDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.event.TaskInfoAddEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoDeleteEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoUpdateEvent;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.parser.StrExtractor;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Serves both as the task manager and as an index source: the IndexEnable methods further down
 * supply counts, paged id lists and IndexInfo documents so the full-text index can be built for
 * tasks.
 */
public class TaskInfoManagerImpl implements TaskInfoManager, IndexEnable {

    private static final Log logger = CtpLogFactory.getLog(TaskInfoManagerImpl.class);
    /**
     * Collaborators are only assigned through the setters below and are never created here, so
     * each must be wired before any method that uses it is called.
     */
    private TaskInfoDao taskInfoDao;
    private TaskFeedbackDao taskFeedbackDao;
    private TaskInfoBodyDao taskInfoBodyDao;
    private TaskRoleManager taskRoleManager;
    private TaskCommentManager taskCommentManager;
    private TaskFeedbackManager taskFeedbackManager;
    private OrgManager orgManager;
    private AttachmentManager attachmentManager;
    private UserMessageManager userMessageManager; 
    private PlanApi planApi;
    private CommentManager commentManager; 
    private AppLogManager appLogManager; 
    private IndexApi indexApi;
    private TaskLogManager taskLogManager;
    private TaskManager taskManager;
    private TaskDao taskDao;
    private TaskAuthManager taskAuthManager;
    private FileManager fileManager;
	private ETagCacheManager eTagCacheManager;
	/**
	 * Bounded FIFO (fair) queue that holds at most 10 pending background jobs from saveTasks
	 * before the pool starts extra threads.
	 */
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10, true);
	/**
	 * One pool per manager instance for the post-save work of saveTasks: 5 core threads, growing
	 * to 100 only when the 10-slot queue is full, with extra idle threads kept for 3 hours. Under
	 * the default ThreadPoolExecutor policy, a job submitted while 100 threads are busy and 10
	 * jobs wait is rejected with RejectedExecutionException.
	 */
	private ThreadPoolExecutor excutor =new ThreadPoolExecutor(5, 100, 3, TimeUnit.HOURS,  workQueue);  

    
    public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
    
    public void setTaskDao(TaskDao taskDao){
    	this.taskDao = taskDao;
    }
  
    public void setTaskCommentManager(TaskCommentManager taskCommentManager) {
        this.taskCommentManager = taskCommentManager;
    }

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}

	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
        this.taskInfoDao = taskInfoDao;
    }

    public void setTaskFeedbackDao(TaskFeedbackDao taskFeedbackDao) {
        this.taskFeedbackDao = taskFeedbackDao;
    }

    public void setTaskInfoBodyDao(TaskInfoBodyDao taskInfoBodyDao) {
        this.taskInfoBodyDao = taskInfoBodyDao;
    }

    public void setTaskRoleManager(TaskRoleManager taskRoleManager) {
        this.taskRoleManager = taskRoleManager;
    }

    public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
        this.taskFeedbackManager = taskFeedbackManager;
    }
 
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    
    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setPlanApi(PlanApi planApi) {
        this.planApi = planApi;
    }

    public void setCommentManager(CommentManager commentManager) {
        this.commentManager = commentManager;
    }
    
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }
    
    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }
    public void setTaskAuthManager(TaskAuthManager taskAuthManager) {
        this.taskAuthManager = taskAuthManager;
    }
    
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

    /**
     * A null id returns null without a DAO call; otherwise the result is whatever getById finds,
     * so callers must still handle null.
     */
    @Override
    public TaskInfo get(Long id) throws BusinessException {
        TaskInfo taskInfo = null;
        if (id != null) {
            taskInfo = taskInfoDao.getById(id);
        }
        return taskInfo;
    }

    @Override
    public TaskInfoBO getTaskInfoBO(Long id) throws BusinessException {
        if (id != null) {
            TaskInfo taskInfo = taskInfoDao.getById(id);
            if (taskInfo != null) {
                return converTaskInfoPO2BO(taskInfo);
            }
        }

        return null;
    }

    @Override
    public TaskInfoBO converTaskInfoPO2BO(TaskInfo taskInfo) throws BusinessException {
        TaskInfoBO result = new TaskInfoBO() ;
    	TaskUtils.covertTaskPO2BO(taskInfo, result);
        TaskInfoBody taskInfoBody = taskInfoBodyDao.getByTaskId(taskInfo.getId());
        result.setContent(taskInfoBody != null ? taskInfoBody.getContent() : "");
        
        // Permissions come from the user making the call, not from the task's creator or managers,
        // so delete, update and other flags reflect only what that user may do.
        TaskAuthVO taskAuthVO = taskManager.getTaskAuth(AppContext.currentUserId(), taskInfo);
            
        result.setCanDelete(taskAuthVO.canDelete());
        result.setCanFeedback(taskAuthVO.canFeedback());
        result.setCanHasten(taskAuthVO.canHasten());
        result.setCanUpdate(taskAuthVO.canUpdate());
        result.setCanView(taskAuthVO.canView());
        result.setCanDecompose(taskAuthVO.canDecompose());
        
    	// The role string is only built with the timeView plugin. It lists roleType|roleId pairs,
    	// each followed by a comma; for example, roles (1, 42) and (2, 7) give "1|42,2|7,". An
    	// empty role list leaves the field unset, not empty.
    	if(AppContext.hasPlugin("timeView")){
        	List<TaskRole> trList = taskRoleManager.findTaskRolesById(taskInfo.getId());
        	StringBuilder sb = new StringBuilder();
        	if(CollectionUtils.isNotEmpty(trList)){
        		for(TaskRole tr : trList){
        			sb.append(tr.getRoleType() + "|" + tr.getRoleId() +",");
        		}
        		result.setTimeViewAuthStr(sb.toString());
        	}
        }
    	
        // The task type id is set directly on the result after the utility copy, so the BO carries
        // it whatever that copy does.
        result.setTaskTypeId(taskInfo.getTaskTypeId());
        return result;
    }

//  删除任务：包括删除文件，日志，评论，反馈，角色 ，取消提醒，删除正文，所有子任务。
    @Override
    public boolean deleteTask(String taskIds, User user) throws BusinessException {
    	// Delegates with the permission check switched on; callers that have already checked
    	// rights can use the three-argument form with false.
    	return deleteTask(taskIds, user, true);
    }
    
	/**
	 * Parses the comma-separated ids and can verify delete rights for every task first. It then
	 * deletes the tasks with their subtrees and writes delete feedback for removed subtasks. It
	 * returns false only for a null or empty id string; any other input returns true, even when no
	 * ids match.
	 */
	@Override
	public boolean deleteTask(String taskIds, User user, boolean checkAuth) throws BusinessException {
		if (StringUtils.isNotEmpty(taskIds)) {
			List<TaskInfo> deletedTasks = taskInfoDao.findByIds(CommonTools
					.parseStr2Ids(taskIds));
			// Every task is checked before anything is removed, so a single denied task aborts the
			// whole batch with a localized message naming that task's subject and nothing deleted.
			if (checkAuth) {
				for (TaskInfo taskInfo : deletedTasks) {
					if (!taskManager.getTaskAuth(user.getId(), taskInfo).canDelete()) {
						throw new BusinessException(
								ResourceUtil.getString("taskmanage.message.noPermission.delete",taskInfo.getSubject()));
					}
				}
			} 
			// The cascade runs before the feedback loop; the loop works on the POs loaded above,
			// which are still in memory even though their rows are now gone.
			deleteTask(deletedTasks, user);

			// A parent id of -1 marks a root task, so roots never produce feedback. Feedback is
			// written only when taskFeedbackManager reports a change for this deletion and the
			// parent is still found when re-read after the cascade.
			for (TaskInfo taskInfo : deletedTasks) {
				// 删除任务时，给所有人员增加记录
				if (taskInfo.getParentTaskId().longValue() != -1
						&& taskFeedbackManager.hasTaskInfoDeleteChange(taskInfo)) {
					TaskInfo parentTask = this.get(taskInfo.getParentTaskId());
					if (parentTask != null) {
						// 读取父任务角色，并给相关角色增加删除子任务反馈！
						taskFeedbackManager.insertTaskFeedbackByTaskInfo(
								taskInfo,
								TaskUtils.OperaType.deleteTask, user);
					}
				}
			}

			return true;

		}

		return false;

	}

    /**
     * Cascade delete. It collects the logical paths of the given tasks and loads every task
     * findChildrenByLogicalPaths returns for them; only those returned tasks are deleted. For each
     * one it removes attachments, writes the app log, cancels timeline reminders, drops the index
     * entry, sends delete messages and fires a delete event. Then it bulk-deletes roles, comments,
     * feedback, bodies and finally the task rows by id.
     */
    private void deleteTask(List<TaskInfo> taskinfos, User user) throws BusinessException {
        if (CollectionUtils.isNotEmpty(taskinfos)) {
        	List<String> logicalPaths = new ArrayList<String>(); 
            for(TaskInfo taskInfo : taskinfos){
            	logicalPaths.add(taskInfo.getLogicalPath()); //用于找到所有子任务
            }
            List<TaskInfo> deleteTasks = taskInfoDao.findChildrenByLogicalPaths(logicalPaths);
            List<Long> taskIds = new ArrayList<Long>(deleteTasks.size());  //构建所有子目录任务 id
            
            for (TaskInfo taskInfo : deleteTasks) {
                taskIds.add(taskInfo.getId());
                // The per-task side effects run before the bulk deletes below, while the body and
                // role rows of each task can still be read.
                attachmentManager.deleteByReference(taskInfo.getId());
                appLogManager.insertLog(user, AppLogAction.Task_Delete, new String[] {user.getName(), taskInfo.getSubject()});
                //取消推送到时间轴的数据
                TaskUtils.cancelRemind(taskInfo.getId());                
                //删除全文检索
                if(AppContext.hasPlugin("index")) {
                    indexApi.delete(taskInfo.getId(), ApplicationCategoryEnum.taskManage.getKey());
                }
                TaskMsgUtils.sendMsg4Delete(taskInfo, userMessageManager, user);
                
                TaskInfoDeleteEvent deleteEvent = new TaskInfoDeleteEvent(this);
                // The event BO is built here because converTaskInfoPO2BO reads the body and roles.
                // Moving this after the bulk deletes would give listeners an empty body and no
                // timeView role string.
                deleteEvent.setTaskInfoBO(converTaskInfoPO2BO(taskInfo));
                EventDispatcher.fireEvent(deleteEvent);
            }

            // The role, comment and feedback managers take a comma-joined id string, while the
            // body and task DAOs take the list; ids 5 and 9, for example, become "5,9".
            String taskinfoIds = StringUtils.join(taskIds, ",");
            // Dependent rows are removed first and the task rows last, in the order roles,
            // comments, feedback, bodies, tasks.
            taskRoleManager.deleteByTaskIds(taskinfoIds);
            taskCommentManager.deleteByTaskIds(taskinfoIds);
            taskFeedbackManager.deleteByTaskIds(taskinfoIds);
            taskInfoBodyDao.deleteByTaskIds(taskIds);
            taskInfoDao.deleteByIds(taskIds);
            
            // Plan references are removed in both directions, with the tasks as targets and as
            // sources. If the plan plugin is on but planApi was never injected, only an error is
            // logged and the delete still counts as done.
            if(AppContext.hasPlugin("plan")){
            	if(planApi!=null){
                	planApi.deletePlanRefRelationsByToIds(taskIds);
                	planApi.deletePlanRefRelationsBySourceIds(taskIds);
            	}else{
            		logger.error("判断到有计划的插件，但是计划的API为空！！！");
            	}
            }

            
            // Bumps the shared "my task" ETag so cached views reload. This only happens when the
            // list was non-empty, because it sits inside the outer check.
            eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");

        }

    }

    /**
     * Legacy form handler. An opType equal to TaskConstants.TaskAclEnum.Add's name builds a new
     * task from the request map; any other value updates the task named by task_id. It returns 1
     * on success, and any exception, BusinessException included, is logged and rethrown wrapped in
     * a new BusinessException.
     */
    @Override
    @Deprecated
    public int saveTask(String opType, Map params) throws BusinessException {
        User user = AppContext.getCurrentUser();
        try {
            if (opType.equals(TaskConstants.TaskAclEnum.Add.name())) {
                TaskInfo taskInfo = new TaskInfo();
                // The id has to exist before convertParms2Info runs, because a root task's logical
                // path and root id are both derived from it.
                taskInfo.setIdIfNew();
                convertParms2Info(params, taskInfo);
                Date now = new Date();
                taskInfo.setCreateTime(now);
                taskInfo.setUpdateTime(now);
                taskInfo.setCreateUser(user.getId());
                taskInfo.setUpdateUser(user.getId());
                taskInfo.setAccountId(user.getLoginAccount());
                taskInfo.setRiskLevel(RiskEnums.no.getKey());
                taskInfo.setImportToCalendar(false);
                // Status comes from comparing the current date value from DateUtil with the
                // planned start. A start later than that value gives notstarted; a start at or
                // before it gives marching. For example, with a current value of 10:00, a start at
                // 10:30 is notstarted and a start at 09:00 is marching.
                if(DateUtil.currentDate().compareTo(taskInfo.getPlannedStartTime())<0){
                	taskInfo.setStatus(TaskStatus.notstarted.getKey());
                }else{
                	taskInfo.setStatus(TaskStatus.marching.getKey());
                }
                //初始化附件 并更新 任务  hasattachements
                String attaFlag = attachmentManager.create(ApplicationCategoryEnum.taskManage, taskInfo.getId(),
                        taskInfo.getId());
                taskInfo.setHasAttachments(Constants.isUploadLocaleFile(attaFlag));
                
                // Audit applies only when the feature is switched on and TaskUtils.needAudit
                // accepts the task. The task then starts as Auditing with type CreateTask, and
                // saveTasks can still change it to Pass when the creator is also the auditor.
                if(taskAuthManager.isAudit() && TaskUtils.needAudit(taskInfo)){
                    taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());//改为待审核任务
                    taskInfo.setAuditType(TaskConstants.TaskAuditType.CreateTask.getKey());
                    taskInfo.setAuditApplicant(AppContext.currentUserId());
                    taskInfo.setAuditApplyDate(now);
                }
                
                // Goes through the same batch path as Excel import, with a one-element list.
                this.createTask(taskInfo, user);
            } else {  // update
                // The update path maps the request onto a clone of the stored row; updateTask
                // reloads the stored row itself to compare old and new.
                Long taskId = MapUtils.getLong(params, "task_id");
                TaskInfo taskInfo = get(taskId).clone();
                convertParms2Info(params, taskInfo);
                taskInfo.setUpdateTime(new Date());
                taskInfo.setUpdateUser(user.getId());
                boolean modifyAtt = false;
                //先删从原有附件里取出附件id，然后添加，然后再取出附件id，用来判断附件修改
                Set<Long> fileUrls = new HashSet<Long>();   
                //从数据库中获取，没有进行实时数据的获取 ，仅仅需要获取修改附件的附件 id
                List<Attachment> oldAtts = attachmentManager.getByReference(taskId, taskId);
                // The file URLs of the old attachments are gathered before those rows are deleted,
                // because the rows are gone after deleteByReference.
                for(Attachment attachment : oldAtts) {
                    fileUrls.add(attachment.getFileUrl());
                }
                // Attachment rows are always dropped and rebuilt from the current upload, so
                // changes are detected by comparing the rows before and after this step.
                attachmentManager.deleteByReference(taskId, taskId);
                String attaFlag = attachmentManager.create(ApplicationCategoryEnum.taskManage, taskId, taskId);
                List<Attachment> newAtts = attachmentManager.getByReference(taskId, taskId);
                // Attachments count as changed when the count differs or, with equal counts, when
                // some new URL was not among the old ones. For example, old {A,B} and new {A,C}
                // grow the set from 2 to 3 and mark a change; old {A,B} and new {B,A} keep it at 2
                // and mark no change.
                if(oldAtts.size() != newAtts.size()) {
                    modifyAtt = true;
                } else {
                    int oldSize = fileUrls.size();
                    for(Attachment attachment : newAtts) {
                        fileUrls.add(attachment.getFileUrl());
                    }
                    if(oldSize != fileUrls.size()) {
                        modifyAtt = true;
                    }
                }
                
                taskInfo.setHasAttachments(Constants.isUploadLocaleFile(attaFlag));
                // modifyAtt is passed on so that updateTask's change log can record an attachment
                // edit even when no other field changed.
                this.updateTask(taskInfo, user, modifyAtt);

            }
            return 1;
        } catch (Exception e) {
            logger.error("任务保存出错：", e);
            throw new BusinessException(e);
        }
    }

    /**
     * Copies request parameters onto a TaskInfo, including the tree fields derived from the
     * parent. The task's id must already be set, or come in as task_id, because both root and
     * child paths use it.
     */
    private void convertParms2Info(Map<String, Object> params, TaskInfo taskInfo) throws Exception {

        if (params.containsKey("task_id")) {
            taskInfo.setId(MapUtils.getLong(params, "task_id"));
        }
        taskInfo.setSubject(MapUtils.getString(params, "subject"));
        taskInfo.setParentTaskId(MapUtils.getLong(params, "parent_task_id", -1L));
        
        // A child task extends its parent's path with "." and its own id, takes depth parent+1 and
        // inherits the root id. For example, parent path "10.20" at depth 2 and new id 30 give
        // "10.20.30" at depth 3. The parent id must name an existing task.
        if (!taskInfo.getParentTaskId().equals(-1L)) {
            TaskInfo parentTask = this.get(taskInfo.getParentTaskId());
            taskInfo.setParentTaskSubject(parentTask.getSubject());
            taskInfo.setLogicalPath(parentTask.getLogicalPath() + "." + taskInfo.getId());
            taskInfo.setLogicalDepth(parentTask.getLogicalDepth() + 1);
            taskInfo.setRootTaskId(parentTask.getRootTaskId());
        } else {
            // For a root task, -1 marks no parent, the path is just the id, the depth is 1 and the
            // task is its own root.
            taskInfo.setParentTaskId(-1L);
            taskInfo.setLogicalPath(taskInfo.getId().toString());
            taskInfo.setLogicalDepth(1);
            taskInfo.setRootTaskId(taskInfo.getId());

        }
        taskInfo.setWeight(MapUtils.getFloatValue(params, "weight", 0.0f));
        taskInfo.setImportantLevel(MapUtils.getIntValue(params, "importantlevel",
                ImportantLevelEnums.general.getKey()));
        taskInfo.setMilestone(MapUtils.getInteger(params, "milestone", 0));
        // fulltime must be present; any non-zero value means whole-day. Whole-day dates go through
        // the TaskUtils start/end helpers, and the others are parsed as date-times.
        taskInfo.setFullTime(MapUtils.getInteger(params, "fulltime")==0?false:true);
        if(taskInfo.isFullTime()){
        	taskInfo.setPlannedStartTime(TaskUtils.getStartTimeDate(MapUtils.getString(params, "starttime")));
        	taskInfo.setPlannedEndTime(TaskUtils.getEndTimeDate(MapUtils.getString(params, "endtime")));
        }else{
        	taskInfo.setPlannedStartTime(Datetimes.parse(MapUtils.getString(params, "starttime")));
        	taskInfo.setPlannedEndTime(Datetimes.parse(MapUtils.getString(params, "endtime")));        	
        }

        String actualStartTime = MapUtils.getString(params, "actual_start_time");
        // Actual start and end times are only overwritten when a non-blank value is sent, so an
        // update that leaves them out keeps the stored values.
        if(StringUtils.isNotBlank(actualStartTime)){
            taskInfo.setActualStartTime(Datetimes.parse(actualStartTime));
        }
        String actualEndTime = MapUtils.getString(params, "actual_end_time");
        if(StringUtils.isNoneBlank(actualEndTime)){
            taskInfo.setActualEndTime(Datetimes.parse(actualEndTime));
        }
        
        // Reminder settings fall back to RemindTimeEnums.no when absent, so a form without
        // reminder fields turns reminders off.
        taskInfo.setRemindEndTime(MapUtils.getInteger(params, "remindendtime", RemindTimeEnums.no.getKey()));
        taskInfo.setRemindStartTime(MapUtils.getInteger(params, "remindstarttime", RemindTimeEnums.no.getKey()));
        //去除用户结构
        taskInfo.setManagers(MapUtils.getString(params, "managers", "").replaceAll("Member[|]", ""));
        taskInfo.setParticipators(MapUtils.getString(params, "participators", "").replaceAll("Member[|]", ""));
        taskInfo.setInspectors(MapUtils.getString(params, "inspectors", "").replaceAll("Member[|]", ""));
        
        taskInfo.setContent(MapUtils.getString(params, "content", ""));
        // A missing projectId falls back to -1 and a missing projectPhaseId to 1; the two defaults
        // differ.
        taskInfo.setProjectId(MapUtils.getLong(params, "projectId", -1L));
        taskInfo.setProjectPhaseId(MapUtils.getLong(params, "projectPhaseId", 1L));
        taskInfo.setSourceId(MapUtils.getLong(params, "source_id",-1L));
        
        // The auditor defaults to "-1". After the prefix is removed the value must be one numeric
        // id, or Long.valueOf throws NumberFormatException.
        String auditor = MapUtils.getString(params, "auditor","-1").replaceAll("Member[|]", "");
        taskInfo.setAuditor(Long.valueOf(auditor));
        
        taskInfo.setSourceType(MapUtils.getInteger(params, "source_type",0));
        taskInfo.setSourceRecordId(MapUtils.getLong(params, "source_record_id",-1L));
        // taskType has no default, so a request without it leaves the task type id null.
        taskInfo.setTaskTypeId(MapUtils.getLong(params, "taskType"));

    }


    @Override
    public List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(Long sourceId) throws BusinessException {
        return taskInfoDao.findTaskInfo4SourceBySourceId(sourceId);
    }

	@Override
	public List<MemberBO> findOtherPeopleTask(final Long userId, Map params) throws BusinessException {
		List<MemberBO> memberBOList = new ArrayList<MemberBO>();
		final Long loginAccountId = AppContext.currentAccountId();
		// DepManager|DepLeader
		List<V3xOrgDepartment> allDepts = new ArrayList<V3xOrgDepartment>();
		// Manager and leader departments are simply appended, so a department where the user holds
		// both roles is queried twice; its members go into the same UniqueList.
		allDepts.addAll(orgManager.getDeptsByManager(userId, loginAccountId));
		allDepts.addAll(orgManager.getDeptsByDeptLeader(userId, loginAccountId));
		UniqueList list = new UniqueList();
		for(V3xOrgDepartment dept : allDepts){
			list.addAll(orgManager.getAllMembersByDepartmentId(dept.getId(), true, null, true, true, null, null, null));
		}
		
		if (CollectionUtils.isNotEmpty(list)) {
			
			String nameCondition = "";
			if (params != null) {
				// The search text is trimmed, so input made only of spaces is treated as no
				// filter.
				nameCondition = ParamUtil.getString(params, "inputCondition", "").trim();
			}
			
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				V3xOrgMember orgMember = (V3xOrgMember) iterator.next();
				MemberBO memberBO = new MemberBO();
				
				// The name filter is a case-sensitive substring test; for example, the condition
				// "an" keeps "Zhang Wei" and drops "Li Ming". Null entries are skipped.
				if (orgMember != null && !userId.equals(orgMember.getId()) && (StringUtils.isBlank(nameCondition) || StringUtils.indexOf(orgMember.getName(), nameCondition) > -1)) {
					memberBO.setId(orgMember.getId());
					// The returned name is the formatted display name from
					// Functions.showMemberName, not the raw member name.
					String returnName = Functions.showMemberName(orgMember);
					memberBO.setUserName(returnName);
					
					memberBOList.add(memberBO);
				}
				
			}
		}
		
		return memberBOList;
	}

	@Override
	public List<OtherPeopleTaskBO> findOtherPeopleTaskBO(Map param) throws BusinessException {
		String memberJson = ParamUtil.getString(param, "memberJson", "");
		List<Map<String,Object>> members = (List<Map<String,Object>>) JSONUtil.parseJSONString(memberJson);
		if (CollectionUtils.isEmpty(members)) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> memberIds = new ArrayList<Long>();
		for (Map<String, Object> map : members) {
			// Ids are read through toString, so both numeric and string JSON ids are accepted,
			// provided they parse as a long.
			Long id = Long.valueOf(map.get("id").toString());
			memberIds.add(id);
		}
		params.put("userId", memberIds);
		List<Map<String, Object>> unfinishList = taskInfoDao.getOtherTaskStatistic("UnfinishStatistic", params);
		Map<Long, String> unfinishMap = convertList2Map(unfinishList);
		
		// nowDate goes into the shared params map only after the unfinished query has run, so only
		// the overdue query receives it.
		params.put("nowDate", DateUtil.currentDate());
		List<Map<String, Object>> overdueList = taskInfoDao.getOtherTaskStatistic("OverdueStatistic", params);
		Map<Long, String> overdueMap = convertList2Map(overdueList);
		
		List<OtherPeopleTaskBO> otherTaskList = new ArrayList<OtherPeopleTaskBO>();
		for (Map<String, Object> map : members) {
			Long memberId = Long.valueOf(map.get("id").toString());
    		String memberName = map.get("userName").toString();
    		OtherPeopleTaskBO otherTask = new OtherPeopleTaskBO(memberId, memberName);
    		// A member with no row in a statistic gets null in that slot, not "0", so the caller
    		// must treat null as zero.
    		String[] statuCount = new String[2];
    		statuCount[0] = unfinishMap.get(memberId);
    		statuCount[1] = overdueMap.get(memberId);
    		otherTask.setStatuCount(statuCount);
    		otherTaskList.add(otherTask);
		}
		return otherTaskList;
	}

	/**
	 * Turns rows of {users, tasks} into a map from member id to count text; if a user appears
	 * twice, the later row replaces the earlier one.
	 */
	private Map<Long, String> convertList2Map(List<Map<String, Object>> unfinishList) {
		Map<Long, String> unfinishMap = new HashMap<Long, String>();
		for (Map<String, Object> map : unfinishList) {
			unfinishMap.put(Long.valueOf(map.get("users").toString()), map.get("tasks").toString());
		}
		return unfinishMap;
	}

	@Override
	public Boolean checkOtherPeopleTask(Long userId) throws BusinessException {
		//根据当前用户情况 指定 是否显示  协作人员功能
		V3xOrgMember currentUser = orgManager.getMemberById(userId);
		if (orgManager.isRole(currentUser.getId(), currentUser.getOrgAccountId(), OrgConstants.Role_NAME.DepManager.name())) {
			return true;
		}
		if (orgManager.isRole(currentUser.getId(), currentUser.getOrgAccountId(), OrgConstants.Role_NAME.DepLeader.name())) {
			return true;
		}
		return false;
	}

	@Override
	public int getChildTaskCount(List<Long> ids) throws BusinessException {
		return taskInfoDao.selectChildTaskCount(ids);
	}

	@Override
	public boolean checkChildTaskWeightSum(String parentTaskId, String weight,String taskId) throws BusinessException {
		boolean bool = false;
		float sum = 0.0f;
		// parentTaskId goes through parseStr2Ids, so a comma-separated list sums the children of
		// every listed parent together.
		if(StringUtils.isNotBlank(parentTaskId)  && !"-1".equals(parentTaskId)){
			List<Long> idList = CommonTools.parseStr2Ids(parentTaskId);
			List<TaskInfo> childTasks = taskInfoDao.selectChildTaskInfoList(idList);
			if(CollectionUtils.isNotEmpty(childTasks)){
				for(TaskInfo task : childTasks){
					// With a blank taskId, every child counts, as when a new task is added;
					// otherwise the child whose id matches taskId is skipped.
					if(StringUtils.isBlank(taskId)){
						sum = TaskUtils.addOperation(sum, task.getWeight());
					}else{
						if(taskId.equals(task.getId().toString())){
							continue;
						}
						sum = TaskUtils.addOperation(sum, task.getWeight());
					}
				}
			}
			// The new weight must parse as a float; a blank or non-numeric value throws
			// NumberFormatException before any comparison.
			sum = TaskUtils.addOperation(sum, Float.parseFloat(weight));
		}
		
		// A total of exactly 100 is allowed; only a sum strictly above 100 is reported.
		if(sum>100f){
			bool =true;
		}
		return bool;
	}

	@Override
	public boolean checkProjectRole(Long projectId) throws BusinessException {
		Map<Long, Map<String, Object>> map =  taskManager.findProjectRoleType(Arrays.asList(projectId), AppContext.currentUserId());
		if(MapUtils.isEmpty(map)){
		    return false;
		}
		// The project entry is read by projectId from the returned map, and its "roletypes" value
		// is treated as a list of integer role keys.
		Map<String, Object> projectInfo = map.get(projectId);
		List<Integer> roleTypes = (List<Integer>)projectInfo.get("roletypes");
		if(CollectionUtils.isEmpty(roleTypes)){
		    return false;
		}
		
		if(CollectionUtils.containsAny(roleTypes, Arrays.asList(ProjectRoleEnums.manager.getKey(), ProjectRoleEnums.charge.getKey(), ProjectRoleEnums.member.getKey(), ProjectRoleEnums.assistant.getKey()))){
		    return true;
		}		
		if(roleTypes.contains(ProjectRoleEnums.interfix.getKey())){
		    // Interfix alone is not enough: the project-type authorization for that role must also
		    // grant update.
		    TaskAuthVO taskAuthVO = taskAuthManager.getTaskAuth("project", ProjectRoleEnums.interfix.getKey());
		    if(taskAuthVO.canUpdate()){
		        return true;
		    }
		}
		return false;	
		

	}

	/**
	 * Index callback: every task is marked as showing a summary, whatever its id or properties.
	 */
	public boolean isShowIndexSummary(Long id, Map<String, String> extendProperties) throws BusinessException {
        return true;
    }

    /**
     * Index callback: counts through taskDao within the time window, filtered by the current
     * user's id.
     */
    public Integer findIndexResumeCount(Date startTime, Date endTime) throws BusinessException {
        return taskDao.findIndexResumeCount(startTime, endTime, AppContext.currentUserId());
    }

    /**
     * currentSize is passed to FlipInfo as a page number, not as a row offset, with pageSize rows
     * per page.
     */
    public List<Long> findIndexResumeIDList(Date startTime, Date endTime, Integer currentSize, Integer pageSize)
            throws BusinessException {
        FlipInfo fi = new FlipInfo();
        fi.setPage(currentSize);
        fi.setSize(pageSize);
        
        return taskDao.findIndexResumeIDList(startTime, endTime, AppContext.currentUserId(), fi);
    }

    /**
     * Tasks supply no source information to the index; this always returns null.
     */
    public Map<String, Object> findSourceInfo(Long sourceId) throws BusinessException {
        return null;
    }

    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.taskManage.getKey();
    }

    /**
     * Builds the search document for one task, returning null for an unknown id. The title comes
     * from the subject and the content from the body (empty when there is no body row or its
     * content is null). Comments are joined and reduced to text. The keyword field holds every
     * feedback text plus the display names of all role members. The access owners come from
     * getAllOwners.
     */
    public IndexInfo getIndexInfo(Long taskId) throws BusinessException {
        TaskInfo task = get(taskId);
        if(task == null) {
            return null;
        }
        IndexInfo info = new IndexInfo();
        info.setAppType(ApplicationCategoryEnum.taskManage);
        info.setEntityID(taskId);
        info.setTitle(task.getSubject());         //主题
        info.setContentType(13); //内容类型,表明是任务
        
        TaskInfoBody body = taskInfoBodyDao.getByTaskId(taskId);   //取出正文内容
        if(body == null) {
            info.setContent("");
        } else {
            info.setContent(body.getContent() == null ? "" : body.getContent());
            // The content date comes only from the body row; without a body it stays unset while
            // the document's own create date still comes from the task.
            info.setContentCreateDate(body.getCreateDate());
        }
        
        info.setStartMemberId(task.getCreateUser());  //创建人
        info.setAuthor(Functions.showMemberName(task.getCreateUser()));
        info.setCreateDate(task.getCreateTime());
        info.setImportantLevel(task.getImportantLevel());
        //获得任务状态
        String status = TaskStatus.findByKey(task.getStatus()).getText();
        info.setState(status);
        
        info.setStartTime(task.getPlannedStartTime());
        info.setEndTime(task.getPlannedEndTime());
        
        info.setHasAttachment(task.isHasAttachments());
        
        //评论
        List<Comment> replys = commentManager.getCommentList(ModuleType.taskManage, taskId);
        if(CollectionUtils.isNotEmpty(replys)) {
            // Each comment's escaped content is joined with a space, and the whole string goes
            // through StrExtractor.getHTMLContent before it is stored.
            StringBuilder comment = new StringBuilder();
            for(Comment reply : replys) {
                comment.append(reply.getEscapedContent() + " ");
            }
            info.setComment(StrExtractor.getHTMLContent(comment.toString()));
        }
        
        StringBuilder keyWord = new StringBuilder();
        // Feedback texts are joined with spaces into the keyword field, so a search on feedback
        // wording finds the task.
        List<TaskFeedbackBO> feedbacks = taskFeedbackManager.selectTaskFeedbackList(taskId);
        if(CollectionUtils.isNotEmpty(feedbacks)) {
            for(TaskFeedbackBO fb : feedbacks) {
                keyWord.append(fb.getContent() + " ");
            }
        }
        
        // Role ids across all role types are gathered in a Set, so a person in several roles is
        // added to the keywords once.
        Set<Long> allMembers = TaskUtils.getRoleIds(task, TaskConstants.TaskRoleType.values());
        for(Long mId : allMembers) {
            keyWord.append(Functions.showMemberName(mId) + " ");
        }
        
        info.setKeyword(keyWord.toString());
        
        AuthorizationInfo authInfo = new AuthorizationInfo();
        authInfo.setOwner(task.getAllOwners());
        info.setAuthorizationInfo(authInfo);      
               
        // The finished info goes through indexApi.convertToAccessory before it is returned.
        indexApi.convertToAccessory(info);      
        return info;
    }

	@Override
	public void createTask(TaskInfo taskInfo, User user) throws BusinessException {
		this.saveTasks(Arrays.asList(taskInfo),user);
	}
	
	@Override
	public void updateTask(final TaskInfo taskInfo, final User user, boolean hasUpdateAtt) throws BusinessException{
		// The old state is reloaded and cloned before anything is written, so the change log,
		// descendant re-pathing and progress checks can compare old with new.
		TaskInfo oldTaskInfo = get(taskInfo.getId()).clone();
		// The old BO is built before the update so the event carries the body and permissions from
		// before the change.
		TaskInfoBO oldTaskInfoBO = converTaskInfoPO2BO(oldTaskInfo);
		//1.修改日志
        taskLogManager.addModifyTaskLog(oldTaskInfo, taskInfo, user.getId(), hasUpdateAtt);
        
        // Audit fields change only when needAudit accepts the new state. A create audit that is
        // still Auditing or NotPass keeps type CreateTask. Any other task switches to UpdateTask.
        // In both branches an auditor equal to the current user passes at once with an auto-audit
        // log entry. Otherwise the task goes back to Auditing and the auditor is messaged, and a
        // replaced auditor also gets a notice.
        if(TaskUtils.needAudit(taskInfo)){
            if(TaskConstants.TaskAuditType.CreateTask.getKey() == oldTaskInfo.getAuditType() && (TaskAuditStatus.Auditing.getKey() == oldTaskInfo.getAuditStatus() || TaskAuditStatus.NotPass.getKey() == oldTaskInfo.getAuditStatus())){// 1.原来的新建任务是待审核或者不通过，那么不改任务审核类型
                taskInfo.setAuditApplicant(AppContext.currentUserId());
                taskInfo.setAuditApplyDate(new Date());
                
                // Self-approval: when the current user is the auditor, the status becomes Pass and
                // no message is sent.
                if(taskInfo.getAuditor().equals(AppContext.currentUserId())){
                    taskInfo.setAuditStatus(TaskAuditStatus.Pass.getKey());
                    taskLogManager.save(OperLogTypeEnum.updateTaskAutoAudit, taskInfo, user.getId());
                }else{
                    // The previous auditor is told of the change only when the auditor was
                    // replaced; with the same auditor, only that auditor is messaged.
                    if(!oldTaskInfo.getAuditor().equals(taskInfo.getAuditor())){
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                        TaskMsgUtils.sendMsg2OldAuditor4UpdateTask(taskInfo,oldTaskInfo.getAuditor(),user);
                    }else{
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                    }
                }
            }else{
                // Every other prior state, including a creation audit that has already passed,
                // starts a fresh UpdateTask audit with the current user as applicant.
                taskInfo.setAuditApplicant(AppContext.currentUserId());
                taskInfo.setAuditApplyDate(new Date());
                taskInfo.setAuditType(TaskConstants.TaskAuditType.UpdateTask.getKey());
                
                if(taskInfo.getAuditor().equals(AppContext.currentUserId())){
                    taskInfo.setAuditStatus(TaskAuditStatus.Pass.getKey());
                    taskLogManager.save(OperLogTypeEnum.updateTaskAutoAudit, taskInfo, user.getId());
                }else{
                    if(!oldTaskInfo.getAuditor().equals(taskInfo.getAuditor())){
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                        TaskMsgUtils.sendMsg2OldAuditor4UpdateTask(taskInfo,oldTaskInfo.getAuditor(),user);
                    }else{
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                    }
                }
            }
        }
        
		//2.修改task基本信息
		taskInfoDao.update(taskInfo);
		//3.更改taskBody
		TaskInfoBody taskInfoBody = taskInfoBodyDao.getByTaskId(taskInfo.getId()); 
		// The old copy takes the body text read here, just before the body row is overwritten in
		// place with the new content and a create date of now.
		oldTaskInfo.setContent(taskInfoBody.getContent());
		taskInfoBody.setContent(taskInfo.getContent());
		taskInfoBody.setCreateDate(new Date());
		taskInfoBodyDao.update(taskInfoBody);
		//4更新角色 
		try {
			// A role failure is logged and rethrown as BusinessException after the task row and
			// body have already been written in this call.
			taskRoleManager.updateTaskRoles(taskInfo);
		} catch (Exception e) {
			logger.error("更新任务角色失败",e);
			throw new BusinessException("更新任务失败！",e);
		}
		//5更改所有子任务的logicalPath
		List<TaskInfo> childTaskList = taskDao.findTaskTree(oldTaskInfo.getLogicalPath());
		if(CollectionUtils.isNotEmpty(childTaskList)) {
		    for(TaskInfo child: childTaskList) {
		        String logicalPath = child.getLogicalPath().replaceFirst(oldTaskInfo.getLogicalPath(), taskInfo.getLogicalPath());
		        int logicalDepth = StringUtils.countMatches(logicalPath, ".") + 1;
		        child.setLogicalPath(logicalPath);
		        child.setLogicalDepth(logicalDepth);
		        child.setProjectId(taskInfo.getProjectId());
		        child.setProjectPhaseId(taskInfo.getProjectPhaseId());
		        
		    }
		    taskInfoDao.updateTaskInfos(childTaskList);
		}
		//6更改taskFeedBack
		List<TaskFeedback> taskFeedbacks = taskFeedbackDao.findByPath(taskInfo.getId());    
		
		if(CollectionUtils.isNotEmpty(taskFeedbacks)) {				
			// hierarchyPath holds comma-separated id|subject segments. A segment whose text
			// contains this task's id is rebuilt as its part before "|" plus the new subject. For
			// example, with id 20 and subject "Spec", "10|Plan,20|Draft" becomes
			// "10|Plan,20|Spec,". The rebuilt string always ends with a comma.
			for(TaskFeedback taskFeedback : taskFeedbacks) {
				String hierarchyPath = taskFeedback.getHierarchyPath();
				StringBuilder newPath = new StringBuilder();
    			String[] tPaths = hierarchyPath.split(",");
    			for(String oldPath : tPaths) {
    				if(oldPath.indexOf(String.valueOf(taskInfo.getId())) > -1) {
    	    			String s1 = oldPath.substring(0,oldPath.indexOf("|"));				
    	    			newPath.append(s1).append("|"+taskInfo.getSubject()).append(",");    	    			    				
    				} else {
    					newPath.append(oldPath).append(",");
    				}
    			}  			
				taskFeedback.setHierarchyPath(newPath.toString());
			}		
    		taskFeedbackDao.updateTaskFeedbackBatch(taskFeedbacks);
		}
		//7任务进度反馈
        if(!ObjectUtils.equals(taskInfo.getParentTaskId(), oldTaskInfo.getParentTaskId())){
            if(taskInfo.getWeight()>0 && taskInfo.getFinishRate()>0){
                taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.updateWeight, user);
            }
        }else {
            if((Float.floatToRawIntBits(taskInfo.getWeight()) != Float.floatToRawIntBits(oldTaskInfo.getWeight()) && taskInfo.getFinishRate()>0)
            		|| (Float.floatToRawIntBits(taskInfo.getFinishRate()) != Float.floatToRawIntBits(oldTaskInfo.getFinishRate()) && taskInfo.getFinishRate()>0)){
    			taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.updateWeight, user);
            }
        }
        
        // Reminders and update messages use the state just saved, after the audit fields have been
        // settled above.
        TaskUtils.remind4Update(taskInfo);
        TaskMsgUtils.sendMsg4Update(taskInfo, userMessageManager, user);
        //修改成功之后触发任务更新事件
        TaskInfoUpdateEvent updateEvent = new TaskInfoUpdateEvent(this);
        // The event BO is built after all writes so its body and permissions show the new state.
        // Its update user and time are stamped with the current user and now, not the values on
        // taskInfo.
        TaskInfoBO bo = converTaskInfoPO2BO(taskInfo);
        bo.setUpdateUser(AppContext.currentUserId());
        bo.setUpdateTime(new Date());
        updateEvent.setTaskInfoBO(bo);
        updateEvent.setOldTask(oldTaskInfoBO);
        EventDispatcher.fireEvent(updateEvent);
        
		appLogManager.insertLog(user, AppLogAction.Task_Update, new String[] {user.getName(), taskInfo.getSubject()});
        if(AppContext.hasPlugin("index")) {
            // The index entry is refreshed only when the index plugin is present; the ETag bump
            // below runs either way.
            indexApi.update(taskInfo.getId(), ApplicationCategoryEnum.taskManage.key());

        }
        eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
		
	}

	@Override
	public TaskInfoBody getTaskInfoBodyByTaskId(Long taskId)
			throws BusinessException {
		// Straight read of the body row; it returns whatever the DAO gives, including null when
		// the task has no body.
		return taskInfoBodyDao.getByTaskId(taskId);
	}

	@Override
	public void updateTask(TaskInfo taskInfo) throws BusinessException {
		taskInfoDao.update(taskInfo);
	}

	@Override
	public List<Map<String, Object>> findTaskByMembers(List<Long> memberIds,
			Date startDate, Date endDate, List<TaskStatus> status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("memberIds", memberIds);
		Integer[] roleTypes = {TaskConstants.TaskRoleType.Manager.key(),TaskConstants.TaskRoleType.Participator.key(),TaskConstants.TaskRoleType.inspector.key()};
		params.put("roleTypes",roleTypes );
		List<Integer> ss = new ArrayList<Integer>(status.size());
		for(TaskStatus taskStatus : status){
			ss.add(taskStatus.getKey());
		}
		params.put("status",ss.toArray(new Integer[ss.size()]));
		return taskInfoDao.findTaskByMembers(params);
	}
	
	@Override
	public List<Map<String, Object>> findArrangeTaskByMembers(List<Long> memberIds, Date startDate,
            Date endDate, List<TaskStatus> status) {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("memberIds", memberIds);
        List<Integer> ss = new ArrayList<Integer>(status.size());
        for(TaskStatus taskStatus : status){
            ss.add(taskStatus.getKey());
        }
        params.put("status", ss.toArray(new Integer[ss.size()]));
        return taskInfoDao.findArrangeTaskByMembers(params);
    }

	@Override
	public List<Map<String, Object>> findOtherTaskByMembers(List<Long> memberIds, Date startDate, Date endDate,
			List<TaskStatus> status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("memberIds", memberIds);
		params.put("currentUserId", AppContext.currentUserId());
		Integer[] roleTypes = {TaskConstants.TaskRoleType.Creator.key(),TaskConstants.TaskRoleType.Manager.key(),TaskConstants.TaskRoleType.Participator.key(),TaskConstants.TaskRoleType.inspector.key()};
		params.put("roleTypes",roleTypes );
		List<Integer> ss = new ArrayList<Integer>(status.size());
		for(TaskStatus taskStatus : status){
			ss.add(taskStatus.getKey());
		}
		params.put("status",ss.toArray(new Integer[ss.size()]));
		return taskInfoDao.findOtherTaskByMembers(params);
	}

	@Override
	public Map<String, Object> doImport(Map<String, Object> params) throws BusinessException {
    	Map<String, Object> rs = new HashMap<String, Object>();
		V3XFile v3xFile = fileManager.getV3XFile(MapUtils.getLong(params, "fileId",-1L));
		// An unknown fileId, which defaults to -1 when absent, returns at once with a localized
		// read error and opens no workbook.
		if(v3xFile==null) {
			rs.put("success", false);
			rs.put("msg", ResourceUtil.getString("taskmanage.import.cannotread"));
			return rs;
		}
		
		File file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
		Workbook book = null;
		try {
			book = TaskUtils.openExcelFile(file);
			if(book==null){
				throw new RuntimeException(ResourceUtil.getString("taskmanage.import.isempty"));
			}
			Sheet sheet = book.getSheetAt(0);  
			if(sheet==null){
				throw new RuntimeException(ResourceUtil.getString("taskmanage.import.isempty"));
			}
			int lastRow = sheet.getLastRowNum(); 
			// getLastRowNum is 0-based, so a value below 3 means the sheet ends at or before the
			// header row and has no data rows.
			if(lastRow<3){
				throw new RuntimeException(ResourceUtil.getString("taskmanage.import.isempty"));
			}
			//第三行为标题
			String title = "*"+ResourceUtil.getString("common.subject.label"),
					desc= ResourceUtil.getString("taskmanage.description.js"),
					startTime= "*"+ResourceUtil.getString("taskmanage.starttime"),
					endTime= "*"+ResourceUtil.getString("common.date.endtime.label"),
					managers= ResourceUtil.getString("taskmanage.manager"),
					participators= ResourceUtil.getString("taskmanage.roletype.participator"),
					inspectors= ResourceUtil.getString("taskmanage.noticeor"),
					auditor= ResourceUtil.getString("taskmanage.auditor"),
					importantLevel = ResourceUtil.getString("common.importance.label"),
					milestone = ResourceUtil.getString("taskmanage.mark.milestone"),
					taskType= "*"+ResourceUtil.getString("taskmanage.tasktype.label.tasktype");
			// Header matching is exact against these localized labels, including the leading "*"
			// on required columns, so a sheet built for another language finds no columns.
			List<String> titleList = Arrays.asList(title,desc,startTime,endTime,managers,participators,inspectors,auditor,importantLevel,milestone,taskType);
			
			Row titleRow =  sheet.getRow(2);
			Map<String, Integer> titleCellInfos = new HashMap<String, Integer>();
			for(Cell cell :titleRow ){  //必须一行一行处理 ，因为要知道每一 Cell 的 index
				String cellValue = cell.getStringCellValue();
				if(StringUtils.isNotBlank(cellValue) && titleList.contains(cellValue)){
					int colIndex =cell.getColumnIndex();
					titleCellInfos.put(cellValue, colIndex);
				}
			}
			// The subject, task type, start and end columns must all be present; when audit is
			// enabled, the auditor column is required too. A missing column fails the whole import
			// before any row is read.
			if(!titleCellInfos.containsKey(title) || !titleCellInfos.containsKey(taskType) || !titleCellInfos.containsKey(startTime) || !titleCellInfos.containsKey(endTime) ){
				 throw new RuntimeException(ResourceUtil.getString("taskmanage.titledateneed"));
			}
            if (taskAuthManager.isAudit() && !titleCellInfos.containsKey(auditor)) {
                throw new RuntimeException(ResourceUtil.getString("taskmanage.aduitorneed"));
            }
			
			
//			1. 检查 Map ，任务类型，导入数据，自定义，重复 性
//				对于时间格式，需要起始时间，里程碑，重要程度   检查 是否在范围 ，格式对不对，标题长度，开始结束时间。管理，参与，监督人员不能重复
//				2. 存入任务，存入角色，存入正文  (开启线程，记录操作类型，提醒)
			Map<String, Long> taskTypeMap = new HashMap<String, Long>();
			// Type names are localized with the current locale, so the sheet must use the names as
			// the importing user sees them. When two types share a display name, the later one in
			// the list wins.
			Map<String, Object> hqlParams = new  HashMap<String, Object>();
			hqlParams.put("accountId",  AppContext.getCurrentUser().getLoginAccount());
			List<TaskTypeConfig> typeList = taskDao.findTaskTypeList(null,hqlParams);
			
			for(int i=0 ;i<typeList.size();i++){
				taskTypeMap.put(ResourceUtil.getStringByParams(AppContext.getLocale() , typeList.get(i).getTypeName()), typeList.get(i).getId());
			}
			List<Integer> errorLines = new ArrayList<Integer>();
			List<TaskInfo> conetents = new ArrayList<TaskInfo>();
			
			// Each row is handled on its own: a failure is caught below and only adds that row's
			// index to errorLines, and blank rows are skipped without counting as errors.
			for(int i=3;i<=lastRow;i++){
				Row row = sheet.getRow(i);
				if(TaskUtils.isEmptyLine(row)) continue;
				try {
					TaskInfo taskInfo = new TaskInfo();
					// Each row gets a fresh id up front because its logical path and root id are
					// built from it a few lines below.
					taskInfo.setNewId();
					Date now = new Date();
	                taskInfo.setCreateTime(now);
	                taskInfo.setUpdateTime(now);
	                taskInfo.setCreateUser(AppContext.currentUserId());
	                taskInfo.setUpdateUser(AppContext.currentUserId());
	                taskInfo.setAccountId(AppContext.getCurrentUser().getLoginAccount());
	                taskInfo.setRiskLevel(RiskEnums.no.getKey());
	                taskInfo.setImportToCalendar(false);
	                taskInfo.setWeight(0.0f);
	                taskInfo.setRemindEndTime(RemindTimeEnums.no.getKey());
	                taskInfo.setRemindStartTime(RemindTimeEnums.no.getKey());
	                taskInfo.setHasAttachments(false);
	                
	                // Imported tasks are always root tasks with no parent, the id as path and
	                // depth 1. Project, phase and source values come from the request and are the
	                // same for every row.
	                taskInfo.setParentTaskId(-1L);
                    taskInfo.setLogicalPath(taskInfo.getId().toString());
                    taskInfo.setLogicalDepth(1);
                    taskInfo.setRootTaskId(taskInfo.getId());
                    taskInfo.setProjectId(MapUtils.getLong(params, "projectId", -1L));
                    taskInfo.setProjectPhaseId(MapUtils.getLong(params, "projectPhaseId", 1L));
                    taskInfo.setSourceId(MapUtils.getLong(params, "source_id",-1L));
                    taskInfo.setSourceType(MapUtils.getInteger(params, "source_type",0));
                    taskInfo.setSourceRecordId(MapUtils.getLong(params, "source_record_id",-1L));
	                
	                
	                taskInfo.setSubject(TaskUtils.getString(row,titleCellInfos.get(title)));
	                TaskUtils.assertNull(title, taskInfo.getSubject());
	                // The subject must be present and is checked against a length limit of 85.
	                TaskUtils.assertLength(title, taskInfo.getSubject(), 85);
	                
	                
	                String sstartTime =  TaskUtils.getString(row,titleCellInfos.get(startTime));
	                String ssendTime =  TaskUtils.getString(row,titleCellInfos.get(endTime));

	                // Start and end must have the same form: both date-only with 1 or 2 digit
	                // month and day, or both date with hour:minute. A date-only start paired with
	                // a date-time end, or a missing cell, rejects the row.
	                if(sstartTime ==null || ssendTime==null || 
	                		( !(sstartTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}") && ssendTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) 
	                				&& !( sstartTime.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}") && ssendTime.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}")) )){
	                	throw new RuntimeException("开始时间结束时间格式不一致！");
	                }
	                taskInfo.setPlannedStartTime(TaskUtils.getDate(row,titleCellInfos.get(startTime))); //convert 格式为 yyyy-MM-dd HH::mm
                    TaskUtils.assertNull(startTime, taskInfo.getPlannedStartTime());
                    // Status follows the same rule as saveTask: a start after the current date
                    // value gives notstarted, otherwise marching.
                    if(DateUtil.currentDate().compareTo(taskInfo.getPlannedStartTime())<0){
                        taskInfo.setStatus(TaskStatus.notstarted.getKey());
                    }else{
                        taskInfo.setStatus(TaskStatus.marching.getKey());
                    }
                    taskInfo.setPlannedEndTime(TaskUtils.getDate(row,titleCellInfos.get(endTime)));
                    TaskUtils.assertNull(endTime, taskInfo.getPlannedEndTime());
                    
                    // Whole-day is chosen only when the start matches yyyy-MM-dd with two-digit
                    // month and day. In that case the end is moved to 23:59 of its own day,
                    // formatted and parsed without time zone conversion.
                    if(sstartTime.matches("\\d{4}-\\d{2}-\\d{2}")){
                    		taskInfo.setFullTime(true);
                    		Date pendtime  = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(taskInfo.getPlannedEndTime(), "yyyy-MM-dd")+" 23:59" ,"yyyy-MM-dd HH:mm");
                    		taskInfo.setPlannedEndTime(pendtime);
                    }else{
                    		taskInfo.setFullTime(false);
                    }
                    // A start after the end rejects the row; equal start and end are accepted.
                    if(taskInfo.getPlannedStartTime().after(taskInfo.getPlannedEndTime())){
							throw new RuntimeException("开始时间不能在结束时间之后！");
						}
                    
                    //正文
	                if(titleCellInfos.containsKey(desc)){
	                	String content = TaskUtils.getString(row,titleCellInfos.get(desc));
	                	content =  content ==null ? "" : content;
						taskInfo.setContent(content);
	                }else{
	                	taskInfo.setContent("");
	                }
	                
	                // memeCaches maps each member id to its column label and name across the
	                // manager, participator and inspector columns, so a person listed in two of
	                // them rejects the row with a message naming both roles. memIds is a shared
	                // scratch buffer and is cleared after each role.
	                Map<Long, Pair<String, String>> memeCaches =new HashMap<Long, Pair<String,String>>();
	                StringBuilder memIds = new StringBuilder();
	                
	                //负责人
	                if(titleCellInfos.containsKey(managers)){
	                	String managersLabel = TaskUtils.getString(row,titleCellInfos.get(managers));
	                	Map<Long, String> managersMap = TaskUtils.covert2Member(managersLabel);
	                	// Each role column is limited to 200 people; one more rejects the row.
	                	if(managersMap.size()>200){
            				throw new RuntimeException("负责人不能超过200！");
            			}
	                	for(Map.Entry<Long, String> entry : managersMap.entrySet()){
	                		memeCaches.put(entry.getKey() , Pair.of(managers, entry.getValue()));
	                		memIds.append(entry.getKey()).append(",");
	                	}
	                	// An empty manager cell, like a missing manager column, makes the
	                	// importing user the only manager, and that user is then reserved against
	                	// the other two roles.
	                	if(memIds.length()>0){
	                		taskInfo.setManagers(memIds.substring(0, memIds.length()-1));
	                		memIds.delete(0, memIds.length());
	                	}else{
	                		memeCaches.put(AppContext.currentUserId() , Pair.of(managers, AppContext.currentUserName()));
		                	taskInfo.setManagers(AppContext.currentUserId()+"");
	                	}
	                	
	                }else{
	                	memeCaches.put(AppContext.currentUserId() , Pair.of(managers, AppContext.currentUserName()));
	                	taskInfo.setManagers(AppContext.currentUserId()+"");
	                }
	                
	                
	                //参与人
	                taskInfo.setParticipators("");
	                if(titleCellInfos.containsKey(participators)){
	                	String participatorsLabel = TaskUtils.getString(row,titleCellInfos.get(participators));
	                	Map<Long, String> participatorsMap = TaskUtils.covert2Member(participatorsLabel);
	                	if(participatorsMap.size()>200){
            				throw new RuntimeException("参与人不能超过200！");
            			}
	                	for(Map.Entry<Long, String> entry : participatorsMap.entrySet()){
	                		if(memeCaches.containsKey(entry.getKey())){
	                			throw new RuntimeException(String.format("人员 %s不能同时是：%s、%s" , entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),participators));
	                		}
	                		memeCaches.put(entry.getKey() , Pair.of(participators, entry.getValue()));
	                		memIds.append(entry.getKey()).append(",");
	                	}
	                	if(memIds.length()>0){
	                		taskInfo.setParticipators(memIds.substring(0, memIds.length()-1));
	                		memIds.delete(0, memIds.length());
	                	}
	                }
	                
	                
	                taskInfo.setInspectors("");
	                //监督人
	                if(titleCellInfos.containsKey(inspectors)){
	                	String inspectorsLabel = TaskUtils.getString(row,titleCellInfos.get(inspectors));
	                	Map<Long, String> inspectorsMap = TaskUtils.covert2Member(inspectorsLabel);
	                	if(inspectorsMap.size()>200){
            				throw new RuntimeException("告知人不能超过200！");
            			}
	                	for(Map.Entry<Long, String> entry : inspectorsMap.entrySet()){
	                		if(memeCaches.containsKey(entry.getKey())){
	                			throw new RuntimeException(String.format("人员 %s不能同时是：%s、%s" , 
	                					entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),inspectors));
	                		}
	                		memeCaches.put(entry.getKey() , Pair.of(inspectors, entry.getValue()));
	                		memIds.append(entry.getKey()).append(",");
	                	}
	                	if(memIds.length()>0){
	                		taskInfo.setInspectors(memIds.substring(0, memIds.length()-1));
	                		memIds.delete(0, memIds.length());
	                	}
	                }
	                
	                //任务审核人
	                taskInfo.setAuditor(-1L);
	                // The auditor is read only when the column exists and audit is enabled, and
	                // exactly one resolved person is required; zero or several reject the row. In
	                // every other case the auditor stays -1.
	                if(titleCellInfos.containsKey(auditor) && taskAuthManager.isAudit()){
	                    String auditorLabel = TaskUtils.getString(row,titleCellInfos.get(auditor));
	                    Map<Long, String> auditorMap = TaskUtils.covert2Member(auditorLabel);
	                    if(auditorMap.size()==1){
	                        for(Map.Entry<Long, String> entry : auditorMap.entrySet()){ //遍历一次，取出唯一的审核人
	                            taskInfo.setAuditor(entry.getKey());
	                        }
	                    }else if(auditorMap.size()>1){
                            throw new RuntimeException("审核人员只能有一个！");
                        }else if(auditorMap.size()==0){
                            throw new RuntimeException("审核人员为空！");
                        }
	                    
	                }
	                
	                // Same audit setup as a single create; saveTasks can still change the status
	                // to Pass when the importing user is also the auditor.
	                if(TaskUtils.needAudit(taskInfo)){
    	                taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());//改为待审核任务
    	                taskInfo.setAuditType(TaskConstants.TaskAuditType.CreateTask.getKey());
    	                taskInfo.setAuditApplicant(AppContext.currentUserId());
    	                taskInfo.setAuditApplyDate(now);
	                }
	                
	                //重要程度
	                if(titleCellInfos.containsKey(importantLevel)){
	                	String importantLevelLabel = TaskUtils.getString(row,titleCellInfos.get(importantLevel));
	                	if(ImportantLevelEnums.veryimportant.getText().equalsIgnoreCase(importantLevelLabel)){
	                		taskInfo.setImportantLevel(ImportantLevelEnums.veryimportant.getKey());
	                	}else if(ImportantLevelEnums.important.getText().equalsIgnoreCase(importantLevelLabel)){
	                		taskInfo.setImportantLevel(ImportantLevelEnums.important.getKey());
	                	}else if(ImportantLevelEnums.general.getText().equalsIgnoreCase(importantLevelLabel)){
	                		taskInfo.setImportantLevel(ImportantLevelEnums.general.getKey());
	                	}else if(StringUtils.isNotBlank(importantLevelLabel)){
	                		throw new RuntimeException("错误的重要程度数据 ： "+importantLevelLabel);
	                	}else{
	                	    taskInfo.setImportantLevel(ImportantLevelEnums.general.getKey());
	                	}
	                }
	            
	                //里程碑 
	                if(titleCellInfos.containsKey(milestone)){
	                	String milestoneLabel = TaskUtils.getString(row,titleCellInfos.get(milestone));
	                	if(ResourceUtil.getString("common.yes").equalsIgnoreCase(milestoneLabel)){
	                		taskInfo.setMilestone(1);
	                	}else if(ResourceUtil.getString("common.no").equalsIgnoreCase(milestoneLabel)){
	                		taskInfo.setMilestone(0);
	                	}else if(StringUtils.isNotBlank(milestoneLabel)){
	                		throw new RuntimeException("错误的里程碑数据 ： "+milestoneLabel);
	                	}else{
	                	    taskInfo.setMilestone(0);
	                	}
	                }
	                
	                //任务类型
	                if(titleCellInfos.containsKey(taskType)){
	                	String taskTypeName = TaskUtils.getString(row,titleCellInfos.get(taskType));
	                	if(!taskTypeMap.containsKey(taskTypeName)){
	                		throw new RuntimeException("导入的任务类型不存在");
	                	}
	                	taskInfo.setTaskTypeId(taskTypeMap.get(taskTypeName));
	                }
					conetents.add(taskInfo);
				} catch(RuntimeException e){ 
					errorLines.add(i);
				}catch(Exception e){
					errorLines.add(i);
					logger.warn(e.getLocalizedMessage() ,e);
				}
				
			}
			// All valid rows are saved in one batch after the loop. If every row failed, saveTasks
			// returns at once and nothing is written.
			this.saveTasks(conetents,AppContext.getCurrentUser());
			
			rs.put("success", true);
			rs.put("errorLines", errorLines);
			rs.put("successSize",conetents.size());
			// errorLines holds 0-based sheet indexes, so the first data row is reported as 3.
			return rs;
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage() , e);
			rs.put("success", false);
			rs.put("msg", e.getLocalizedMessage());
			return rs;
		}finally{
			// The workbook is closed on every path, including early failures when book may still
			// be null.
			TaskUtils.close(book);
		}

	}
	
	/**
	 * Shared create path. For each task it builds the body row and one TaskRole per member per
	 * role type, and it settles the audit. Tasks, bodies and roles are then saved in bulk in that
	 * order. The remaining work is queued on the pool, so the caller returns before logs,
	 * reminders, events, app logs, messages and indexing are done.
	 */
	private void saveTasks(List<TaskInfo> conetents,final User user) throws BusinessException{
		if(CollectionUtils.isEmpty(conetents)) return;
		
		final List<TaskInfoBody>  taskBodys = new ArrayList<TaskInfoBody>(conetents.size());
		List<TaskRole>  taskRoles = new ArrayList<TaskRole>();
		for(TaskInfo ti : conetents){
			taskBodys.add(new TaskInfoBody(ti.getId(), ti.getContent()));
			for(TaskConstants.TaskRoleType roleType :  TaskConstants.TaskRoleType.values()){
				// Every role type is asked for member ids; each id becomes one TaskRole carrying
				// the task id and its root task id.
				List<Long> roleIds =   TaskUtils.getRoleIds(ti, roleType);
				if(roleIds!=null && roleIds.size()>0){
					for(Long memberId : roleIds){
						taskRoles.add(new TaskRole(memberId, roleType.key(), ti.getId(), ti.getRootTaskId()));
					}
				}
			}
			// The audit state is settled before saveAll so that Pass is stored. When the creator
			// is the auditor the task passes with an auto-audit log entry; otherwise the auditor
			// is messaged before the rows are saved.
			if(TaskUtils.needAudit(ti)){
                if(ti.getCreateUser().equals(ti.getAuditor())){
                    ti.setAuditStatus(TaskAuditStatus.Pass.getKey());
                    taskLogManager.save(OperLogTypeEnum.newTaskAutoAudit, ti, user.getId());
                }else{
                    TaskMsgUtils.sendMsg2Auditor4CreateTask(ti,user);
                }				
			}
		}		
		
		
		DBAgent.saveAll(conetents);
		DBAgent.saveAll(taskBodys);
		DBAgent.saveAll(taskRoles);
		
		// Runs on a pool thread with the same task list and user. Errors are caught per task, so
		// one failure does not stop the rest. converTaskInfoPO2BO inside reads
		// AppContext.currentUserId() on that pool thread.
		excutor.execute(new Runnable() {
			
			@Override
			public void run() {
				for(TaskInfo taskInfo : conetents){
					try {
						taskLogManager.save(OperLogTypeEnum.newOper ,  taskInfo , user.getId());
						//推送到时间轴
						TaskUtils.remind4Create(taskInfo);
						//新建成功之后触发任务新增事件
						TaskInfoAddEvent event = new TaskInfoAddEvent(TaskInfoManagerImpl.this);
						event.setTaskInfoBO(converTaskInfoPO2BO(taskInfo));
						EventDispatcher.fireEvent(event); 
						//应用日志
						appLogManager.insertLog(user, AppLogAction.Task_Create, new String[] {user.getName(), taskInfo.getSubject()});
						//发送消息
						
						TaskMsgUtils.sendMsg4Create(taskInfo, user);
						
						//建立全文索引
						try {
							// Index errors are caught separately so they are logged with the task
							// id; by then the log, reminders, event, app log and message for that
							// task have already run.
							if (AppContext.hasPlugin("index")) {
							    indexApi.add(taskInfo.getId(), ApplicationCategoryEnum.taskManage.key());
							}
						} catch (BusinessException e) {
							logger.error("创建任务[id="+taskInfo.getId()+"]全文检索信息时出现异常：", e);
						}
					} catch (BusinessException e) {
						logger.error("", e);
					}
				}
			}
		});
		// The ETag is bumped right after the job is queued, possibly before the background work
		// has run.
		eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
	}


	@Override
	public List<TaskInfoBody> findTaskInfoBodys(List<Long> taskIds) throws BusinessException {
		List<TaskInfoBody> tasks = new ArrayList<TaskInfoBody>();
		if(taskIds.size() > 1000){
			//按每批1000个分批查询
			double max = Math.ceil(taskIds.size() / 1000.0);
			for(int i=0; i<max; i++){
				tasks.addAll(taskInfoBodyDao.findTaskInfoBodys(taskIds.subList(i*1000, Math.min((i+1)*1000, taskIds.size()))));
			}
		}else{
			tasks = taskInfoBodyDao.findTaskInfoBodys(taskIds);
		}
		return tasks;
	}

	@Override
	public List<TaskTypeConfig> findTaskType(Long accountId) {
		Map<String,Object> pramas = new HashMap<String, Object>();
		pramas.put("accountId", accountId);
		return taskDao.findTaskTypeList(null,pramas);
	}

	@Override
	public TaskTypeConfig getTaskTypeById(Long taskTypeId, Long accountId) {
		Map<String,Object> pramas = new HashMap<String, Object>();
		pramas.put("ids", taskTypeId);
		pramas.put("accountId", accountId);
		List<TaskTypeConfig> typeList =  taskDao.findTaskTypeList(null,pramas);
		if(CollectionUtils.isNotEmpty(typeList)){
			return typeList.get(0);
		}
		return null;
	}
}
