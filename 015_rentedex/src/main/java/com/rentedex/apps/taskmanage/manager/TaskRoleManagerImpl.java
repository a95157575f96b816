/*
 * Manages the role rows that tie members to tasks through TaskRoleDao: it deletes, inserts,
 * replaces and counts them, and lists them for display. It also sends reminders: after an
 * authority check it writes an operation log, posts a comment on the task and sends a system
 * message to the chosen users. Every collaborator is injected through a setter and must be set
 * before any method that uses it is called. A role replace deletes the task's rows first, then
 * inserts one row per member for each role type that has ids.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.dao.TaskRoleDao;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class TaskRoleManagerImpl implements TaskRoleManager {
    /**
     * 注入任务角色表的Dao类
     */
	private TaskRoleDao taskRoleDao;

	@Override
	public boolean deleteTaskRoleByTaskId(String taskIds)
			throws BusinessException {
		boolean bool = false;
		int table = -1;
		// Null or empty taskIds skips the DAO and returns false; any non-negative delete count,
		// including zero, counts as success.
		if (taskIds != null && taskIds.length() != 0) {
			List<Long> taskIdList = CommonTools.parseStr2Ids(taskIds);
			table = this.taskRoleDao.deleteTaskRoleByTaskId(taskIdList);
			if (table >= 0) {
				bool = true;
			}
		}
		return bool;
	}

	@Override
	public boolean saveRoles(Long taskId, Integer key, List<Long> roleIds)
			throws BusinessException {
		int count = 0;
		boolean bool = false;
		// A null or empty roleIds list inserts nothing, so count stays 0 and the method returns
		// false.
		if (CollectionUtils.isNotEmpty(roleIds)) {
			// 保存参与人
			List<TaskRole> roles = new ArrayList<TaskRole>(roleIds.size());
			for (Long memberId : roleIds) {
				TaskRole manager = new TaskRole(memberId, key, taskId);
					roles.add(manager);
				}
			count = taskRoleDao.insertTaskRoles(roles);
		}
		if (count > 0) {
			bool = true;
		}
		return bool;
	}
	
	@Override
	public boolean saveTaskRoles(TaskInfo task) throws BusinessException {
		boolean bool = false;
		Long taskId = task.getId();
		// The result is overwritten for each role type that has ids, so it reflects the last type
		// saved; a task with no ids in any type returns false.
		for (TaskRole.RoleType type : TaskRole.RoleType.values()) {
				List<Long> roleIds = TaskUtils.getRoleIds(task, type);
				if (roleIds != null && roleIds.size() > 0) {
					bool = saveRoles(taskId, type.key(), roleIds);
				}
		}	
		return bool;
	}
	/**
	 * 修改角色
	 */
	@Override
	public boolean updateTaskRoles(TaskInfo task) throws BusinessException {
		boolean bool = true;
		String taskIds=task.getId().toString();
		// The old rows are deleted before new ones are inserted, so a task whose role lists are
		// all empty ends with no rows and the method returns false.
		bool=deleteTaskRoleByTaskId(taskIds);
		if(bool){
			bool=saveTaskRoles(task);
		}
		return bool;
	}
	
	/**
	 * 查询角色
	 */
	@Override
	public boolean isTaskRoleExist(Map<String, Object> params) throws BusinessException {
		boolean bool = false;
		int count=0;
		// True when the DAO counts at least one row matching the params map.
		count= this.taskRoleDao.selectTaskRolesCount(params);
		if(count>0){
				bool=true;
		}
		return bool;
	}
	/**
	 * 获取TaskRoleDao
	 * @return
	 */
	public TaskRoleDao getTaskRoleDao() {
		return taskRoleDao;
	}
	
	/**
	 * 设置TaskRoleDao
	 * @param taskRoleDao
	 */
	public void setTaskRoleDao(TaskRoleDao taskRoleDao) {
		this.taskRoleDao = taskRoleDao;
	}


	private CommentManager ctpCommentManager;


	private TaskInfoDao taskInfoDao;


	private UserMessageManager userMessageManager;


	private TaskManager taskManager;


	private TaskLogManager taskLogManager;



	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}



	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}



	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}



	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}



	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}



	/**
	 * Blank input is skipped, and the method returns true whatever the DAO does.
	 */
	public boolean deleteByTaskIds(String taskIds) throws BusinessException {
		if (StringUtils.isNotBlank(taskIds))
			this.taskRoleDao.deleteByTaskIds(CommonTools.parseStr2Ids(taskIds));
		return true;
	}



	public FlipInfo findTaskRoles(FlipInfo fi, Map<String, Object> roleInfo) throws BusinessException {
		// Adds currentUserId to the caller's map, which is then passed to the query, so the map is
		// changed for the caller.
		roleInfo.put("currentUserId", AppContext.currentUserId());
		List<TaskRole> taskRoles = taskRoleDao.findTaskRoles(roleInfo);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(taskRoles.size());
		Set<Long> users = new HashSet<Long>();
		if (CollectionUtils.isNotEmpty(taskRoles)) {
			for (TaskRole role : taskRoles) {
				// Merges all roles of one member into a single row. For example, member 5 holding
				// types 1 and 2 gives one row with roleType "1,2" and the two type texts joined by
				// "、". Rows keep the order in which each member first appears.
				if (users.contains(role.getRoleId())) {
					for (Map<String, Object> map : result) {
						if (role.getRoleId().equals(map.get("roleId"))) {
							String roleTypeName = MapUtils.getString(map, "roleTypeName");
							String roleType = MapUtils.getString(map, "roleType");
							map.put("roleTypeName", roleTypeName + "、"
									+ TaskConstants.TaskRoleType.valueOf(role.getRoleType().intValue()).getText());
							map.put("roleType", roleType + "," + role.getRoleType());
						}
					}
				} else {
					// First role of a member: the row holds the member's display name and a single
					// role type.
					Map<String, Object> entity = new HashMap<String, Object>();
					entity.put("id", role.getId());
					entity.put("roleId", role.getRoleId());
					entity.put("roleName", OrgHelper.showMemberName(role.getRoleId()));
					entity.put("roleType", role.getRoleType());
					entity.put("roleTypeName", TaskConstants.TaskRoleType.valueOf(role.getRoleType().intValue()).getText());
					result.add(entity);
					users.add(role.getRoleId());
				}
			}
		}
		fi.setData(result);
		return fi;
	}



	public Map<String, Object> saveHasten(List<Long> userIds, String message, Long taskId, Long currentUserId,
			String path) throws BusinessException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Returns a map with "success" plus either "msg" (an i18n error text) or "commentId"; an
		// unknown task stops here.
		TaskInfo task = this.taskManager.getTaskInfo(taskId);
		if (task == null) {
			resultMap.put("success", Boolean.valueOf(false));
			resultMap.put("msg", ResourceUtil.getString("taskmanage.error.notask"));
			return resultMap;
		}
		TaskAuthVO vo = this.taskManager.getTaskAuth(currentUserId, task);
		// Reminders need the hasten right from getTaskAuth and a task status of at most 3;
		// anything else falls through to the no-authority result.
		if ((vo.canHasten()) && (task.getStatus().intValue() <= 3)) {
			StringBuilder hastenMembers = new StringBuilder();
			List<MessageReceiver> messageReceivers = new ArrayList<MessageReceiver>(userIds.size());
			for (Long userId : userIds) {
				// Every name is followed by ", ", e.g. "@A, @B, "; the last two characters are cut
				// off below, and an empty userIds list gives an empty member text.
				hastenMembers.append("@" + OrgHelper.showMemberName(userId)).append(", ");
				// Each receiver is marked as @-mentioned and links to the task view with the task
				// id as its argument.
				MessageReceiver messageReceiver = new MessageReceiver(taskId, userId.longValue(),
						"message.link.taskmanage.view", Constants.LinkOpenType.open, new Object[] { taskId });
				messageReceiver.setAt(true);
				messageReceivers.add(messageReceiver);
			}
			// The task is read again through taskInfoDao to supply the log entry for the remind
			// operation.
			TaskInfo modifyedTask = taskInfoDao.getById(taskId);
			taskLogManager.save(OperLogTypeEnum.remindTask, modifyedTask, currentUserId);
			Date now = new Date();
			String content = ResourceUtil.getString("taskmanage.taskhasten.comment.body", new Object[] { message,
					hastenMembers.length() < 2 ? "" : hastenMembers.toString().substring(0, hastenMembers.length() - 2) });
			// Posted by the current user with level 1 and parent id 0, under the given path.
			Comment comment = createComment(currentUserId, now, ModuleType.taskManage, taskId, content, path, 1, 0L);
			// The comment is stored without a push; the listed users are notified by
			// sendSystemMessage below instead.
			comment.setPushMessage(Boolean.FALSE);
			this.ctpCommentManager.insertComment(comment);

			// The message carries the sender's name, the task subject and the reminder text, in
			// that order.
			MessageContent messageContent = new MessageContent("taskmanage.taskhastenmessage", new Object[] {
					OrgHelper.showMemberName(currentUserId), task.getSubject(), message });
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.taskManage, currentUserId,
					messageReceivers, new Object[0]);

			resultMap.put("success", Boolean.valueOf(true));
			resultMap.put("commentId", comment.getId());
			return resultMap;
		}
		resultMap.put("success", Boolean.valueOf(false));
		resultMap.put("msg", ResourceUtil.getString("taskmanage.error.noauthority"));
		return resultMap;
	}



	/**
	 * Builds an unsaved comment with a fresh UUID-based id, sender type, not hidden, an empty
	 * praise list and zero forwards; the caller must insert it.
	 */
	private Comment createComment(Long memberId, Date createDate, ModuleType moduleType, Long moduleId, String content,
			String path, int level, Long parentId) {
		Comment comment = new Comment();
		comment.setId(Long.valueOf(UUIDLong.longUUID()));
		comment.setCreateId(memberId);
		comment.setCreateDate(createDate);
		comment.setModuleType(moduleType.getKey());
		comment.setModuleId(moduleId);
		comment.setCtype(Comment.CommentType.sender.getKey());
		comment.setContent(content);
		comment.setHidden(Boolean.valueOf(false));
		comment.setPath(path);
		comment.setPraiseMemberIds("");
		comment.setClevel(level);
		comment.setPid(parentId);
		comment.setForwardCount(Integer.valueOf(0));
		return comment;
	}



	@Override
	public List<TaskRole> findTaskRolesById(Long taskId) throws BusinessException {
		// Returns the DAO's list unchanged.
		List<TaskRole> taskRoles = taskRoleDao.findTaskRolesById(taskId);
		return taskRoles;
	}

}
