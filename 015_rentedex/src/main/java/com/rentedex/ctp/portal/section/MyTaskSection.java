/*
 * Lists the current user's tasks in a portal section and fills in the hooks of its base task
 * section. The "columnsource" preference picks the personal, sent or tell-me list. It drives the
 * listType parameter, the task filter condition and the target of the "more" link, each with its
 * own null handling. A missing source always behaves as "persontask". Use is limited to users with
 * project-and-task rights, admins and group admins.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseTaskSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.StringUtil;

import java.text.MessageFormat;
import java.util.Map;

/**
 * 首页信息-我的工作中的任务
 */
public class MyTaskSection extends BaseTaskSection {
	@Override
	public String getDefaultName() {
		return ResourceUtil.getString("menu.taskmanage.mytasks");
	}

	@Override
	public String getId() {
		return "taskMySection";
	}

	@Override
	public boolean isAllowUsed() {

		User user = AppContext.getCurrentUser();
				
		if(MenuPurviewUtil.isHaveProjectAndTask(user) || user.isAdmin() || user.isGroupAdmin()){
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void initParams(Map<String, String> preference, Map<String, Object> params)
	{
		// The "portal" source tag goes with the user id in every query, whatever the column
		// source.
		params.put("userId", AppContext.currentUserId());
		params.put("source", "portal");
		String columnsource = preference.get("columnsource");
	    if(columnsource == null)
	    {
	    	columnsource = "persontask";
	    }
	
	    if("persontask".equals(columnsource))
	    {
	    	params.put("listType", TaskConstants.ListType.Personal.name());
	    }
	    else if("distributionTask".equals(columnsource))
	    {
	    	params.put("listType", TaskConstants.ListType.Sent.name());
	    }
	    else
	    {
	    	// Any source other than the two named values, including unknown ones, maps to the
	    	// TellMe list.
	    	params.put("listType", TaskConstants.ListType.TellMe.name());
	    }
	}

	@Override
	protected String getTaskSourceCondition(Map<String, String> preference)
	{
		String columnsource = preference.get("columnsource");
	    if(columnsource == null)
	    {
	    	columnsource = "persontask";
	    }
	    String task = null;
	    // An unrecognized source leaves task null, so it gets the default condition below.
	    if("persontask".equals(columnsource))
	    {
	    	task = preference.get("persontask_value");
	    }
	    else if("distributionTask".equals(columnsource))
	    {
	    	task = preference.get("distributionTask_value");
	    }
	    else if("tellMeTask".equals(columnsource)){
	    	task = preference.get("tellMeTask_value");
	    }

		// The tell-me default also admits state 4, while the others allow states 1 to 3; the raw
		// preference is checked here, so a missing source gets the non-tell-me default.
		if(StringUtil.checkNull(task)){
			if("tellMeTask".equals(preference.get("columnsource"))){
				task = "important=1,2,3&,state=1,2,3,4&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
			}else{
				task = "important=1,2,3&,state=1,2,3&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
			}
		}else if(task.indexOf("overdue")==-1){
			task += "overdue=0,1&,";
		}
		return task;
	}
	
	@Override
	protected void addBottomButtons(BaseSectionTemplete templete, Map<String, String> preference){
		// The New button appears only for users allowed to create tasks. The More link opens
		// the list matching the configured source.
		if (MenuPurviewUtil.isHaveNewTask(AppContext.getCurrentUser())) {
			templete.addBottomButton(ResourceUtil.getString("menu.taskmanage.new"), "javascript:newTaskInfo('taskMySection')", null, "sectionNewIco");
		}
		String columnsource = preference.get("columnsource");
		String listType = TaskConstants.ListType.Personal.name();
		if ("distributionTask".equals(columnsource)) {
			listType = TaskConstants.ListType.Sent.name();
		} else if (columnsource != null && !"persontask".equals(columnsource)) {
			listType = TaskConstants.ListType.TellMe.name();
		}
		templete.addBottomButton(ResourceUtil.getString("common_more_label"), MessageFormat.format("/project/project.do?method=projectAndTaskIndex&pageType=task&listType={0}", listType), null, "sectionMoreIco");
	}
}
