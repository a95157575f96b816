/*
 * Supplies the portal reminder for the task module: getRemindTotal counts the current user's tasks
 * whose status is the notstarted or marching key through the injected TaskInfoManager, and
 * getAppLink points to the personal task list page. setTaskInfoManager must be called before
 * getRemindTotal, since the count goes through that field.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.RemindAppHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通过待办统计个数
 */
public class TaskRemindAppHandlerImpl implements RemindAppHandler {
	/**
	 * 统计待办标记日志
	 */
	private static final Log log = LogFactory.getLog(TaskRemindAppHandlerImpl.class);
	/**
	 * 任务Manger类
	 */
	private TaskInfoManager taskInfoManager;
	
	
	/**
	 * 获得模块类型为任务
	 */
	@Override
	public ModuleType getApp() {
		return ModuleType.taskManage;
	}

	/**
	 * 获取连接，为我的任务页面
	 */
	@Override
	public String getAppLink() {
		// Prefixing the context path of the current raw request keeps the link valid under
		// whatever path the application is deployed at.
		String serverName = AppContext.getRawRequest().getContextPath();
		StringBuilder builder=new StringBuilder();
		builder.append(serverName).append("/project/project.do?method=projectAndTaskIndex&pageType=task&listType=Personal&status=1,2");
		return builder.toString();
	}
	/**
	 * 获取统计未完成的任务个数
	 */
	@Override
	public int getRemindTotal() {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("userId", AppContext.currentUserId());
		StringBuilder status = new StringBuilder();
		// The status condition is one comma-joined string of keys, notstarted first and then
		// marching, with no trailing comma.
		status.append(StatusEnums.notstarted.getKey()+",");
		status.append(StatusEnums.marching.getKey());
		condition.put("status", status.toString());
		// Starting at 0 means a failing query yields 0 instead of an exception.
		int count = 0;
		try {
			count = this.taskInfoManager.selectTaskCount(condition);
		} catch (BusinessException e) {
			// The exception is only logged, so the portal shows a count of 0 rather than an error.
			log.error("查询未完成任务数量异常...", e);
		}
		return count;
	}
	/**
	 * 设置taskInfoManager
	 * @param taskInfoManager
	 */
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}
}
