/*
 * Converts task-module business objects (task summaries, grouped task lists, task details,
 * feedback and comments) into mobile view objects, and converts a mobile task back into a flat
 * parameter map. Grouped lists go from covertMTaskListBO to covertMTaskList to convertMemberIcon
 * for each group's tasks. Comments are first linked into a parent/reply tree by convertMComments,
 * then rendered by convertComment and convertReplyComment. Task detail uses getMemberIds and
 * getMTaskChooseMembers, which resolve each id through getMTaskMemberIcon. Every method is static
 * and keeps no shared state; some managers arrive as parameters, others are fetched from
 * AppContext on each call.
 */
package com.rentedex.apps.m1.task.bo;

import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskChooseMember;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskCommentBase;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.apps.m1.task.vo.MTasksListItem;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskListBO;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 任务工具类
 */
public class MTaskUtil {
	
	/**
	 * 转换列表类型
	 * @param listType
	 * @return
	 */
	public static TaskConstants.ListType getListType(String listType){
		// Only "person", "sent" and "tellme" are recognised. Any other value, null included, falls
		// through to Personal; the constant-first equals calls keep a null argument from throwing.
		if("person".equals(listType)){
			return TaskConstants.ListType.Personal;
		}else if("sent".equals(listType)){//下发任务
			return TaskConstants.ListType.Sent;
		}else if("tellme".equals(listType)){//告知任务
			return TaskConstants.ListType.TellMe;
		}
		return TaskConstants.ListType.Personal;
	}

	/**
	 * 转换为移动端任务数据
	 * @param tasks
	 * @param orgManager
	 * @param attachmentManager
	 * @param taskInfoManager
	 * @return
	 * @throws BusinessException
	 */
	public static List<MTasksListItem> covertMTaskList(List<TaskInfoBO> tasks,OrgManager orgManager,AttachmentManager attachmentManager,TaskInfoManager taskInfoManager) throws BusinessException{
		List<MTasksListItem> mTasksList = new ArrayList<>();
		// The comment manager is looked up once per call and reused for every task in the loop.
		CommentManager commentManager = (CommentManager)AppContext.getBean("ctpCommentManager");
		List<Comment> comments = new ArrayList<>();
		for(TaskInfoBO task : tasks){
			List<Integer> right = new ArrayList<>();
			MTasksListItem mTask = new MTasksListItem();
			List<MMemberIcon> members = new ArrayList<MMemberIcon>();
			mTask.setWeight(task.getWeight() == null ? "" : task.getWeight());
			// The overdue flag is set only for the value 1; any other value leaves the item's
			// default unchanged.
			int overdue = task.getIsOverdue();
			if(overdue == 1){
				mTask.setOverdueFlag(true);
			}
			mTask.setFinishRate(task.getFinishRate());
			mTask.setManagers(task.getManagers());
			mTask.setTitle(task.getSubject());
			mTask.setStatus(task.getStatus());
			mTask.setTaskId(task.getId());
			// All comments for the task are loaded, but only top-level ones (pid == 0) are
			// counted. For example, pids 0, 0 and the id of the first comment give a replyCount of
			// 2, because replies to comments are not counted.
			comments = commentManager.getCommentAllByModuleId(ModuleType.taskManage, task.getId());
			int replyCount = 0;
			for(Comment comment : comments){
				if(comment.getPid() != null && comment.getPid() == 0){
					replyCount++;
				}
			}
			mTask.setReplyCount(replyCount);
			// A null participator string becomes "" on the item. The icon list gets participators
			// first, then managers, and it does not remove duplicates, so someone in both roles
			// appears twice.
			if(task.getParticipators() != null){
				mTask.setParticipators(task.getParticipators());
				String attender = task.getParticipators();
				String [] attenders = attender.split(",");
				members.addAll(convertMemberIcon(attenders, orgManager));
			}else{
				mTask.setParticipators("");
			}
			String manager = task.getManagers();
			// The managers string is split without a null check, so it must be non-null here.
			String [] managers = manager.split(",");
			members.addAll(convertMemberIcon(managers, orgManager));
			mTask.setMembers(members);
			right = task.getPurviewList();
			mTask.setRight(right);
			
			// The task id is passed as both reference and sub-reference. The result is split into
			// plain files and related-document attachments, and only the two counts are kept.
			List<Attachment> attachments = attachmentManager.getByReference(task.getId(), task.getId());
			List<Attachment> attachmentFile = ConvertUtil.getFileAttachment(attachments);
			List<Attachment> attachmentDoc = ConvertUtil.getRelateDocAttachment(attachments);
			
			mTask.setAssociateDocumentsCount(attachmentDoc.size());
			mTask.setAttachmentsCount(attachmentFile.size());
			mTask.setHasAttachments(task.isHas_attachments());
			// Keeps the first ten characters, the yyyy-MM-dd part of the planned end time; a
			// shorter string throws StringIndexOutOfBoundsException.
			mTask.setPlannedEndTime(task.getPlannedEndTime().substring(0, 10));
			mTask.setImportantLevel(task.getImportantLevel());
			// A null level text is sent as "" so the client never receives null.
			String importantLevelText="";
			if(task.getImportantLevelText()!=null)
				importantLevelText=task.getImportantLevelText();
			mTask.setImportantLevelText(importantLevelText);
			mTasksList.add(mTask);
		}
		return mTasksList;
	}
	
	/**
	 * 转换人员为头像
	 * @param ids
	 * @return
	 */
	public static List<MMemberIcon> convertMemberIcon(String[] ids, OrgManager orgManager) throws BusinessException{
		List<MMemberIcon> members = new ArrayList<MMemberIcon>();
		Long participatorId;
		// Empty tokens such as the middle one in "1,,2" are skipped. A non-numeric token throws
		// NumberFormatException. Ids that orgManager cannot resolve are dropped silently, so the
		// result can be shorter than the input.
		for(String id : ids){
			MMemberIcon member=new MMemberIcon();
			if(!"".equals(id)){
				participatorId = Long.parseLong(id);
				V3xOrgMember v3xmem = orgManager.getMemberById(participatorId);
				if(v3xmem != null){
					// The icon is built from the resolved member's id rather than from the parsed
					// string.
					member = MChoosePersonUtils.getMemberIcon(v3xmem.getId());
					members.add(member);
				}
			}
			
		}
		return members;
	}

	/**
	 * 转换为任务列表
	 * @param taskBOList
	 * @param orgManager
	 * @param attachmentManager
	 * @param taskInfoManager
	 * @return
	 * @throws BusinessException
	 */
	public static List<MTasksListBO> covertMTaskListBO(List<TaskListBO> taskBOList,OrgManager orgManager,AttachmentManager attachmentManager,TaskInfoManager taskInfoManager) throws BusinessException{
		// This single empty list instance is handed to every group that has no tasks, so all such
		// groups share the same list object.
		List<MTasksListItem> mTasksList = new ArrayList<>();
		List<MTasksListBO> mTasksListBOs = new ArrayList<>();
		for(TaskListBO taskListBO : taskBOList){
			List<TaskInfoBO> taskInfoBOs = new ArrayList<>();
			MTasksListBO mTasksListBO = new MTasksListBO();
			// The count arrives as a string; a null or non-numeric value throws
			// NumberFormatException.
			mTasksListBO.setCount(Integer.parseInt(taskListBO.getCount()));
			mTasksListBO.setStateId(taskListBO.getId());
			mTasksListBO.setName(taskListBO.getName());
			mTasksListBO.setValue(taskListBO.getValue() == null ? "" : taskListBO.getValue());
			taskInfoBOs = taskListBO.getSuffixList();
			// A null or empty suffix list falls back to the shared empty list. Only non-empty ones
			// are converted.
			if(taskInfoBOs!= null && taskInfoBOs.size() > 0){
				mTasksListBO.setSuffixList(covertMTaskList(taskInfoBOs, orgManager,attachmentManager,taskInfoManager));
			}else{
				mTasksListBO.setSuffixList(mTasksList);
			}
			mTasksListBOs.add(mTasksListBO);
		}
		return mTasksListBOs;
	}

	/**
	 * 转换为任务评论
	 * @param comments
	 * @return
	 * @throws BusinessException
	 */
	public static List<MTaskComment> convertMComments(List<Comment> comments) throws BusinessException{
		// First pass: indexes top-level comments (pid == 0) by their id as a string. Comments with
		// a null pid are ignored in every pass.
		Map<String, Comment> params = new HashMap<String, Comment>();
		List<MTaskComment> mTaskComments = new ArrayList<MTaskComment>();
		for(Comment comment : comments){
			if(comment.getPid()!= null && comment.getPid() == 0){
				params.put(comment.getId().toString(), comment);
			}
		}
		// Second pass: attaches each reply to its parent. A reply's pid must be the id of a
		// top-level comment in this same list; otherwise the lookup yields null and addChild
		// throws NullPointerException.
		for(Comment comment : comments){
			if(comment.getPid() != null && comment.getPid() != 0){
				Comment reply = new Comment();
				reply = params.get(comment.getPid().toString());
				reply.addChild(comment);
			}
		}
		// Third pass runs backwards, so top-level comments come out in reverse input order; for
		// example, input A, B gives output B, A.
		for(int i = comments.size() - 1; i >= 0; i--){
			Comment comment = new Comment();
			comment = comments.get(i);
			MTaskComment mTaskComment = new MTaskComment();
			if(comment.getPid() != null && comment.getPid() == 0){
				Comment mapComment = new Comment();
				List<Comment> childComments = new ArrayList<Comment>();
				// The map holds the same objects as the list, so the children attached in the
				// second pass are visible here.
				mapComment = params.get(comment.getId().toString());
				mTaskComment = convertComment(mapComment);
				childComments = mapComment.getChildren();
				// The reply list is set only when there are children; otherwise it stays at the
				// view object's default.
				if(childComments.size() > 0){
					List<MTaskCommentBase>mTaskCommentBases = new ArrayList<MTaskCommentBase>();
					mTaskCommentBases = convertReplyComment(childComments);
					mTaskComment.setmTaskCommentBaseList(mTaskCommentBases);
				}
				mTaskComments.add(mTaskComment);
			}
		}
		return mTaskComments;
	}

	/**
	 * 转换为评论回复
	 * @param comments
	 * @return
	 * @throws BusinessException
	 */
	public static List<MTaskCommentBase> convertReplyComment(List<Comment> comments) throws BusinessException{
		List<MTaskCommentBase> mTaskCommentBases = new ArrayList<MTaskCommentBase>();
		// Each reply is copied field by field. No attachments are loaded for replies, unlike
		// convertComment.
		for(Comment comment : comments){
			MTaskCommentBase mTaskCommentBase = new MTaskCommentBase();
			mTaskCommentBase.setCommentReplyId(comment.getId());
			mTaskCommentBase.setContent(comment.getContent());
			mTaskCommentBase.setReplyName(comment.getCreateName());
			mTaskCommentBase.setUserId(comment.getCreateId());
			mTaskCommentBase.setReplyTime(comment.getCreateDateStr());
			mTaskCommentBase.setTaskId(comment.getModuleId());
			mTaskCommentBase.setFromInfo(comment.getM1Info());
			long userId = comment.getCreateId();
			MMemberIcon member = new MMemberIcon();
			// Each reply's author icon is looked up separately, so the same author is resolved
			// once per reply.
			member = MChoosePersonUtils.getMemberIcon(userId);
			mTaskCommentBase.setIcon(member);
			mTaskCommentBases.add(mTaskCommentBase);
		}
		return mTaskCommentBases;
	}

	/**
	 * 转换任务评论对象
	 * @param comment
	 * @return
	 * @throws BusinessException
	 */
	public static MTaskComment convertComment(Comment comment) throws BusinessException{
		AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
		MTaskComment mTaskComment = new MTaskComment();
		// The module id is the reference and the comment id the sub-reference, so only attachments
		// tied to this particular comment are returned.
		List<Attachment> attachments = attachmentManager.getByReference(comment.getModuleId(), comment.getId());
		List<Attachment> attachmentFile = ConvertUtil.getFileAttachment(attachments);
		List<Attachment> attachmentDoc = ConvertUtil.getRelateDocAttachment(attachments);
		long userId = comment.getCreateId();
		MMemberIcon member = new MMemberIcon();
		member = MChoosePersonUtils.getMemberIcon(userId);
		
		mTaskComment.setPraiseStatus(comment.getPraiseToComment());
		mTaskComment.setPraiseNumber(comment.getPraiseNumber());
		mTaskComment.setPraiseStatus(comment.getPraiseToComment());
		mTaskComment.setReplyId(comment.getId());
		mTaskComment.setUserId(userId);
		mTaskComment.setReplyName(comment.getCreateName());
		mTaskComment.setReplyTime(comment.getCreateDateStr());
		mTaskComment.setContent(comment.getContent());
		mTaskComment.setIcon(member);
		mTaskComment.setTaskId(comment.getModuleId());
		mTaskComment.setFromInfo(comment.getM1Info());
		// The attachment flags are set to true only when something was found; otherwise they keep
		// their defaults.
		if(attachmentFile.size() > 0){
			List<MAttachment> attachmentList = MAttachmentUtils.convertAttachmentList(attachmentFile);
			mTaskComment.setHasAttachments(true);
			mTaskComment.setAttachmentList(attachmentList);
		}
		if(attachmentDoc.size() > 0){
			List<MAssociateDocument> associateDocumentList = MAttachmentUtils.convertAssociateDocument(attachmentDoc);
			mTaskComment.setHasAssociateDocuments(true);
			mTaskComment.setAssociateDocumentList(associateDocumentList);
		}
		return mTaskComment;
	}

	/**
	 * 转换为任务详情
	 * @param taskInfoBO
	 * @return
	 * @throws BusinessException
	 */
	public static MTaskDetail convertMTaskDetail(TaskInfoBO taskInfoBO) throws BusinessException{
		// The managers are fetched from AppContext on each call rather than passed in.
		TaskInfoManager taskInfoManager = (TaskInfoManager) AppContext.getBean("taskInfoManager");
		AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
		ProjectQueryManager projectQueryManager = (ProjectQueryManager) AppContext.getBean("projectQueryManager");
		List<MTaskChooseMember> managersList = new ArrayList<>();
		List<MTaskChooseMember> participatorsList = new ArrayList<>();
		List<MTaskChooseMember> inspectorsList = new ArrayList<>();
		MTaskDetail mTaskDetail = new MTaskDetail();
		mTaskDetail.setContent(taskInfoBO.getContent());
		// If either actual time is the empty string, both are cleared. Both must be non-null,
		// because null skips this test and then fails on length().
		if("".equals(taskInfoBO.getActualEndTime())||"".equals(taskInfoBO.getActualStartTime())){
			mTaskDetail.setActualEndTime("");
			mTaskDetail.setActualStartTime("");
		}else{
			// The end time's length decides how both times are shaped. Exactly 10 characters
			// copies both as they are; 16 or more cuts both to yyyy-MM-dd HH:mm. Lengths 11 to 15
			// leave both unset, and a start time shorter than 16 characters throws in the
			// truncating branch.
			if(taskInfoBO.getActualEndTime().length() == 10){
				mTaskDetail.setActualEndTime(taskInfoBO.getActualEndTime());
				mTaskDetail.setActualStartTime(taskInfoBO.getActualStartTime());
			}else if(taskInfoBO.getActualEndTime().length() >= 16){
				mTaskDetail.setActualEndTime(taskInfoBO.getActualEndTime().substring(0,16));
				mTaskDetail.setActualStartTime(taskInfoBO.getActualStartTime().substring(0,16));
			}
			
		}
		mTaskDetail.setLogicalPath(taskInfoBO.getLogicalPath());
		mTaskDetail.setActualTaskTime(taskInfoBO.getActualTaskTime());
		mTaskDetail.setCreateUser(taskInfoBO.getCreateUser());
		mTaskDetail.setCreateUserName(taskInfoBO.getCreateUserName());
		mTaskDetail.setFinishRate(taskInfoBO.getFinishRate());
		mTaskDetail.setImportantLevel(taskInfoBO.getImportantLevel());
		//客户端显示重要程度数字转文字
		mTaskDetail.setImportantLevelText(taskInfoBO.getImportantLevelText());
		// Each role string yields two forms: resolved member objects via getMTaskChooseMembers,
		// and a plain comma-joined id list via getMemberIds.
		inspectorsList = getMTaskChooseMembers(taskInfoBO.getInspectors());
		mTaskDetail.setInspectors(getMemberIds(taskInfoBO.getInspectors()));
		mTaskDetail.setInspectorsName(taskInfoBO.getInspectorsName() == null?"":taskInfoBO.getInspectorsName());
		mTaskDetail.setInspectorsList(inspectorsList);
		if(taskInfoBO.getIsOverdue() == 1){
			mTaskDetail.setIsOverdue(true);
		}
		
		managersList = getMTaskChooseMembers(taskInfoBO.getManagers());
		mTaskDetail.setManagerNames(taskInfoBO.getManagerNames());
		mTaskDetail.setManagers(getMemberIds(taskInfoBO.getManagers()));
		mTaskDetail.setManagersList(managersList);
		participatorsList = getMTaskChooseMembers(taskInfoBO.getParticipators());
		mTaskDetail.setParticipators(getMemberIds(taskInfoBO.getParticipators()));
		mTaskDetail.setParticipatorsName(taskInfoBO.getParticipatorsName() == null?"":taskInfoBO.getParticipatorsName());
		mTaskDetail.setParticipatorsList(participatorsList);
		// For all-day tasks (fulltime == 1), the planned times are widened to the whole day, date
		// plus " 00:00" and " 23:59". Otherwise they are cut to minute precision, which needs at
		// least 16 characters.
		if(taskInfoBO.getFulltime() == 1){
			mTaskDetail.setPlannedStartTime(taskInfoBO.getPlannedStartTime().substring(0, 10) + " 00:00");
			mTaskDetail.setPlannedEndTime(taskInfoBO.getPlannedEndTime().substring(0, 10) + " 23:59");
		}else{			
			mTaskDetail.setPlannedStartTime(taskInfoBO.getPlannedStartTime().substring(0, 16));
			mTaskDetail.setPlannedEndTime(taskInfoBO.getPlannedEndTime().substring(0, 16));
		}
		
		mTaskDetail.setStatus(taskInfoBO.getStatus());
		mTaskDetail.setSubject(taskInfoBO.getSubject());
		mTaskDetail.setTaskId(taskInfoBO.getId());
		mTaskDetail.setParentId(taskInfoBO.getParentId());
		// A parentId of -1 means no parent. The parent's planned times are formatted by the same
		// all-day rule.
		if(taskInfoBO.getParentId() != -1){
			TaskInfoBO taskInfoParentBO = taskInfoManager.selectTaskInfoById(taskInfoBO.getParentId());
			if(taskInfoParentBO != null){
				if(taskInfoParentBO.getFulltime() == 1){
					mTaskDetail.setParentPlannedStartTime(taskInfoParentBO.getPlannedStartTime().substring(0, 10) + " 00:00");
					mTaskDetail.setParentPlannedEndTime(taskInfoParentBO.getPlannedEndTime().substring(0, 10) + " 23:59");
				}else{		
					mTaskDetail.setParentPlannedStartTime(taskInfoParentBO.getPlannedStartTime().substring(0, 16));
					mTaskDetail.setParentPlannedEndTime(taskInfoParentBO.getPlannedEndTime().substring(0, 16));
				}
			}else{
				// If the parent id does not resolve, it is reset to -1 so the client treats the
				// task as top-level.
				mTaskDetail.setParentId(-1L);
			}
			
		}
		mTaskDetail.setParentTaskSubject(taskInfoBO.getParentTaskSubject());
		// A null weight becomes "0" here, whereas the list conversion uses "".
		mTaskDetail.setWeight(taskInfoBO.getWeight() == null ? "0" : taskInfoBO.getWeight());
		mTaskDetail.setSourceId(taskInfoBO.getSourceId());
		mTaskDetail.setSourceType(taskInfoBO.getSourceType());
		mTaskDetail.setSourceName(taskInfoBO.getSourceName());
		mTaskDetail.setRight(taskInfoBO.getPurviewList());
		mTaskDetail.setFulltime(taskInfoBO.getFulltime());
		mTaskDetail.setProjectId(taskInfoBO.getProjectId());
		mTaskDetail.setProjectPhaseId(taskInfoBO.getProjectPhaseId());
		// A remind value of -1 is sent as 0, while its text is copied unchanged in both branches.
		if(taskInfoBO.getRemindStartTime() != -1){
			mTaskDetail.setRemindStartTime(taskInfoBO.getRemindStartTime());
			mTaskDetail.setRemindStartTimeText(taskInfoBO.getRemindStartTimeText());
		}else{
			mTaskDetail.setRemindStartTime(0);
			mTaskDetail.setRemindStartTimeText(taskInfoBO.getRemindStartTimeText());
		}
		if(taskInfoBO.getRemindEndTime() != -1){
			mTaskDetail.setRemindEndTime(taskInfoBO.getRemindEndTime());
			mTaskDetail.setRemindEndTimeText(taskInfoBO.getRemindEndTimeText());
		}else{
			mTaskDetail.setRemindEndTime(0);
			mTaskDetail.setRemindEndTimeText(taskInfoBO.getRemindEndTimeText());
		}
		// Attachments are queried only when the task's attachment flag is set, and are split into
		// files and related documents as in the list conversion.
		if(taskInfoBO.isHas_attachments()){
			
			List<Attachment> attachments = attachmentManager.getByReference(taskInfoBO.getId(), taskInfoBO.getId());
			List<Attachment> attachmentFile = ConvertUtil.getFileAttachment(attachments);
			List<Attachment> attachmentDoc = ConvertUtil.getRelateDocAttachment(attachments);
			if(attachmentFile.size() > 0){
				List<MAttachment> attachmentList = MAttachmentUtils.convertAttachmentList(attachmentFile);
				mTaskDetail.setHasAttachments(true);
				mTaskDetail.setAttachmentList(attachmentList);
			}
			if(attachmentDoc.size() > 0){
				List<MAssociateDocument> associateDocumentList = MAttachmentUtils.convertAssociateDocument(attachmentDoc);
				mTaskDetail.setHasAssociateDocuments(true);
				mTaskDetail.setAssociateDocumentList(associateDocumentList);
			}
			
		}
		// The project name is filled only for a real project id that the query manager can
		// resolve.
		if(taskInfoBO.getProjectId() != -1){
			ProjectSummaryBO projectSummaryBO = projectQueryManager.selectProjectSummaryById(taskInfoBO.getProjectId());
			if(null != projectSummaryBO){
				mTaskDetail.setProjectName(projectSummaryBO.getProjectName());
			}
		}
		return mTaskDetail;
	}

	public static List<MTaskFeedback> convertMTaskFeedback(List<TaskFeedbackBO> taskFeedbacks) throws BusinessException{
		List<MTaskFeedback> mTaskFeedbacks = new ArrayList<>();
		AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
		TaskInfoManager taskInfoManager = (TaskInfoManager)AppContext.getBean("taskInfoManager");
		// Each feedback loads its task separately, giving one query per feedback. The task must
		// exist, because a null result fails on getPlannedEndTime.
		for(TaskFeedbackBO taskFeedback : taskFeedbacks){
			MTaskFeedback mTaskFeedback = new MTaskFeedback();
			TaskInfo taskInfo = new TaskInfo();
			taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskFeedback.getTaskId());
			String createTime = taskFeedback.getCreateTime();
			String planEndTime = DateUtil.format(taskInfo.getPlannedEndTime());
			// A date-only planned end (10 characters) gets " 23:59" appended. This lets
			// compareDate parse it with its minute pattern, and means feedback on the last planned
			// day does not count as late.
			if(planEndTime.length() == 10){
				planEndTime+=" 23:59";
			}
			mTaskFeedback.setTaskId(taskFeedback.getTaskId());
			mTaskFeedback.setTaskName(taskFeedback.getTaskName());
			mTaskFeedback.setContent(taskFeedback.getContent());
			mTaskFeedback.setCreateTime(taskFeedback.getCreateTime());
			mTaskFeedback.setCreateUser(taskFeedback.getCreateUser());
			mTaskFeedback.setCreateUserId(taskFeedback.getCreateUserId());
			mTaskFeedback.setTaskRiskLevel(taskFeedback.getTaskRiskLevel());
			mTaskFeedback.setTaskStatus(taskFeedback.getTaskStatus());
			mTaskFeedback.setFinishRate(taskFeedback.getFinishRate());
			mTaskFeedback.setElapsedTime(taskFeedback.getElapsedTime());
			// Feedback attachments are looked up by the feedback id alone, unlike task
			// attachments.
			List<Attachment> attachments = attachmentManager.getByReference(taskFeedback.getId());
			List<Attachment> attachmentFile = ConvertUtil.getFileAttachment(attachments);
			List<Attachment> attachmentDoc = ConvertUtil.getRelateDocAttachment(attachments);
			if(attachmentFile.size() > 0){
				List<MAttachment> attachmentList = MAttachmentUtils.convertAttachmentList(attachmentFile);
				mTaskFeedback.setHasAttachments(true);
				mTaskFeedback.setAttachmentList(attachmentList);
			}
			if(attachmentDoc.size() > 0){
				List<MAssociateDocument> associateDocumentList = MAttachmentUtils.convertAssociateDocument(attachmentDoc);
				mTaskFeedback.setHasAssociateDocuments(true);
				mTaskFeedback.setAssociateDocumentList(associateDocumentList);
			}
			// The overdue flag is set only when the feedback was created strictly after the
			// planned end. If compareDate cannot parse either value it returns 0, so the feedback
			// is treated as on time.
			if(compareDate(createTime, planEndTime) > 0){
				mTaskFeedback.setOverdueFlag(true);
			}
			mTaskFeedbacks.add(mTaskFeedback);
		}
		return mTaskFeedbacks;
	}
	
	/** 
	   * 比较两个日期的大小，日期格式为yyyy-MM-dd HH:mm，解析失败时返回0
	   * @param DATE1 第一个日期 
	   * @param DATE2 第二个日期 
	   * @return 
	   */  
	  @SuppressWarnings("unused")
	public static int compareDate(String DATE1, String DATE2) {  
	        // A new formatter is created on every call instead of being held in a static field.
	        // DateFormat.parse reads from the start of the string and ignores trailing text, so a
	        // value with seconds parses to the minute, while a date-only or null value throws and
	        // lands in the catch.
	        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	        try {  
	            Date dt1 = df.parse(DATE1);  
	            Date dt2 = df.parse(DATE2);  
	            if (dt1.getTime() > dt2.getTime()) {  
	                return 1;  
	            } else if (dt1.getTime() < dt2.getTime()) {  
	                return -1;  
	            } else {  
	                return 0;  
	            }  
	        } catch (Exception exception) {  
	        }  
	        
	        // Reached only after a parse failure, so 0 means either equal to the minute or
	        // unparseable; callers cannot tell the two apart.
	        return 0;  
	    } 
	
	  /**
	   * 获取用户id数组
	   * @param members
	   * @return
	   */
	public static String getMemberIds(String members){
		String personIds = "";
		String value = "";
		// Empty input returns "". Null is not caught by this test and fails on replaceAll.
		if(!"".equals(members)){
			// Removes every "Member" substring, then splits on runs of commas, spaces or pipes.
			// For example, "Member|11,Member|22" becomes "|11,|22", which splits to ["", "11",
			// "22"], giving "11,22".
			personIds = members.replaceAll("Member", "");
			Pattern pattern = Pattern.compile("[, |]+");
			String strs[] = pattern.split(personIds);
			// Token 0 is always discarded. The text must therefore contain at least one separator
			// after stripping; otherwise index 1 does not exist and an
			// ArrayIndexOutOfBoundsException is thrown.
			value = strs[1];
			for(int i = 2; i < strs.length; i++){
				value += "," + strs[i];
			}
			return value;
		}
		return value;
	}
	
	/**
	 * 获取用户信息
	 * @param members
	 * @return
	 * @throws BusinessException
	 */
	public static List<MTaskChooseMember> getMTaskChooseMembers(String members) throws BusinessException{
		List<MTaskChooseMember> mTaskChooseMembers = new ArrayList<>();
		String personIds = "" ;
		String value = "";
		// Uses the same parsing and token-0 rule as getMemberIds, but resolves each id to a member
		// object instead of joining the ids.
		if(!"".equals(members)){
			personIds = members.replaceAll("Member", "");
			Pattern pattern = Pattern.compile("[, |]+");
			String strs[] = pattern.split(personIds);
			value = strs[1];
			// Each id is resolved twice, once for the null test and once for the add. Ids with no
			// matching member are left out, so the list can be shorter than the id string.
			if(getMTaskMemberIcon(value)!=null)
			 mTaskChooseMembers.add(getMTaskMemberIcon(value));
			for(int i = 2; i < strs.length; i++){
				value += "," + strs[i];
				if(getMTaskMemberIcon(strs[i])!=null)
				  mTaskChooseMembers.add(getMTaskMemberIcon(strs[i]));
			}
			return mTaskChooseMembers;
		}
		return mTaskChooseMembers;
	}
	
	/**
	 * 获取用户头像
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public static MTaskChooseMember getMTaskMemberIcon(String id) throws BusinessException{
		// A non-numeric id throws NumberFormatException before any lookup is made.
		long userId = Long.parseLong(id);
		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
		MTaskChooseMember result = new MTaskChooseMember();
		V3xOrgMember source = new V3xOrgMember();
		source = orgManager.getMemberById(userId);
		// Returns null when no member matches, which callers use to skip that id.
		if(source != null){
			result.setUserIcon(MChoosePersonUtils.setMemberIcon(source));
			result.setUserID(source.getId());
			result.setUserName(source.getName());
			return result;
		}else{
			return null;
		}
		
	}
	
	/**
	 * 转换任务Map对象
	 * @param task
	 * @return
	 * @throws BusinessException
	 */
	public static Map<String, Object> taskConvertToMap(MTask task) throws BusinessException{
		// Copies mobile task fields under the key names listed here. Null values are stored as
		// they are, since HashMap allows null.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("subject", task.getTitle());//任务名称
		params.put("parent_task_text", task.getParentTaskSubject());//上级任务
		params.put("parent_task_id", task.getParentId());//父任务id
		params.put("weight", task.getWeight());//任务权重
		params.put("importantlevel", task.getImportantLevel());//重要程度
		params.put("milestone", task.getMilestone());//是否是里程碑
		params.put("fulltime", task.getFulltime());//时间格式是否为全天
		params.put("starttime", task.getPlannedStartTime());//任务开始时间-计划开始时间
		params.put("endtime", task.getPlannedEndTime());//任务结束时间-计划结束时间
		params.put("actual_start_time", task.getActualStartTime());//实际开始时间
		params.put("actual_end_time", task.getActualEndTime());//实际结束时间
		params.put("remindstarttime", task.getRemindStartTime());//提醒开始时间
		params.put("remindendtime", task.getRemindEndTime());//提醒结束时间
		params.put("managers", task.getManagers());//管理者
		params.put("participators", task.getParticipators());//参与者
		params.put("inspectors", task.getInspectors());//检查者
		params.put("content", task.getContent());//任务描述
		params.put("projectId", task.getProjectId());//所属项目id
		params.put("projectPhaseId", task.getProjectPhaseId());//所属项目阶段id
		// This key is filled from getLocalPath.
		params.put("parent_logical_path", task.getLocalPath());//父任务路径
		params.put("source_id", task.getSourceId());//来源id
		params.put("source_type", task.getSourceType());//来源type
		// The source record id is always the fixed string "-1" and is not taken from the task.
		params.put("source_record_id", "-1");//来源记录id
		params.put("repeat_title", task.getRepeatTitle());
		return params;
	}
}
