/*
 * Deletes every task-module comment attached to each task id parsed from the input string, through
 * the injected CommentManager, and reports whether all deletions succeeded.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;

import java.util.List;

public class TaskReplyManagerImpl implements TaskReplyManager {
    /**
     * 注入回复Manager类
     */
	private CommentManager commentManager;
	/**
     * 根据TaskId删除该任务的所有回复
     * @param taskIds
     * @return
     * @throws BusinessException
     */
	@Override
	public boolean deleteTaskReplyeByTaskId(String taskIds)
			throws BusinessException {
		// Null or empty input deletes nothing and still returns true.
		boolean delete = true;
		if (taskIds != null && taskIds.length() != 0) {
			// 切割字符串
			List<Long> taskIdList = CommonTools.parseStr2Ids(taskIds);
			for (Long taskId : taskIdList) {
				try {
					this.commentManager.deleteCommentAllByModuleId(ModuleType.taskManage, taskId);
				} catch (Exception e) {
					// The loop stops at the first failure, so comments already removed for earlier
					// ids stay removed and false can mean a partial deletion.
					delete = false;
					break;
				}
			}
			return delete;
		}
		return delete;
	}

	/**
	 * 获取commentManager
	 */
	public CommentManager getCommentManager() {
		return commentManager;
	}
	/**
	 * 设置commentManager
	 */
	public void setCommentManager(CommentManager commentManager) {
		this.commentManager = commentManager;
	}
}
