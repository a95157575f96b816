/*
 * Keeps project names stored on calendar events in step with project updates. When a
 * ProjectUpdateEvent's old and new ProjectBO carry different names, it asks the injected
 * CalEventManager to rewrite the name for that project id; otherwise it only writes a debug line.
 * The manager must be set through setCalEventManager before any event arrives.
 */
package com.rentedex.apps.calendar.listener;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.event.ProjectUpdateEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.text.MessageFormat;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.logging.Log;

/**
 * @description 日程事件监听用于监听项目的修改
 */
public class CalendarListener {
	
	private static final Log LOG = CtpLogFactory.getLog(CalendarListener.class);

    /**
     * 日程管理接口
     */
	private CalEventManager calEventManager;
    
	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}



	/**
	 * 修改项目后，使用项目名称同步更新日程中的项目名称
	 * @param projectUpdateEent 项目修改事件
	 * @throws BusinessException
	 */
	@ListenEvent(event = ProjectUpdateEvent.class)
	public  void onProjectUpdate(ProjectUpdateEvent projectUpdateEent) throws BusinessException{
		ProjectBO oldProject	= projectUpdateEent.getOldProjectBO();
		ProjectBO newProject	= projectUpdateEent.getProjectBO();
		// ObjectUtils.notEqual treats two nulls as equal and null versus a name as different. So a
		// rename from "A" to "B", or a name cleared to null, triggers the update, while "A" to "A"
		// does not.
		if (ObjectUtils.notEqual(oldProject.getProjectName(), newProject.getProjectName()))	{//同步项目名称
			calEventManager.updateCalProName(newProject.getId(),newProject.getProjectName());	
		}	else {
			LOG.debug(MessageFormat.format("【{0} = {1}】 项目名称未改变，不做更新操作",oldProject.getProjectName(),newProject.getProjectName()));
		}
	}
}
