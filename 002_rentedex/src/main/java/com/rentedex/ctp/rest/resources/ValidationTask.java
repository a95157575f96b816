/*
 * Static checks for task input (subject, plan times, reminder offsets, member list, project,
 * parent task, completion rate), each returning normally or throwing BusinessException with a
 * localized message. Some return what they looked up: checkTaskProject's ProjectBO and
 * checkTaskExist's TaskInfo are the types checkParentTaskProject and checkSonTaskTime take.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ValidationTask {

	public static void checkTaskSubject(String subject) throws BusinessException{
		if(StringUtils.isEmpty(subject))
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.taskTitleNull"));
		// Length counts UTF-16 code units, so 85 is accepted and 86 rejected.
		if(subject.length()>85)
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.taskTitleLong"));
	}
	
	/**
	 * A null enum lookup rejects codes outside RemindTimeEnums; remindendtime is scaled as minutes
	 * to milliseconds, e.g. 30 gives 1,800,000, so the plan window must be longer than that.
	 */
	public static void checkTaskRemindTime(long timeFrame,int remindstarttime,int remindendtime) throws BusinessException{
		if(null == RemindTimeEnums.valueOf(remindstarttime) 
				|| null == RemindTimeEnums.valueOf(remindendtime)
				|| timeFrame <= remindendtime*60*1000)
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.warningTimeError"));
	}
	
	/**
	 * Both arguments must be non-null because they are unboxed here.
	 */
	public static void checkTaskTime(Long startTime,Long endTime) throws BusinessException{
		long timeFrame = endTime - startTime;
		if(timeFrame<0)
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.startTimeEarlierThanEndTime"));
		// Zero means unset: both zero passes, but start 0 with end 5000 passes the first check and
		// fails here.
		if((startTime.equals(0l) && !endTime.equals(0l)) || (!startTime.equals(0l) && endTime.equals(0l)))
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.startTimeAndEndTimeNull"));
	}
	
	/**
	 * Expects entries like "x|123" separated by commas; the id after the first pipe is kept even
	 * when duplicated.
	 */
	public static List<String> checkTaskMember(OrgManager orgManager,String members) throws BusinessException{
		List<String> memberIds =new ArrayList<String>();
		if(StringUtils.isNotBlank(members)){
			String[] slice = members.split(",");
			for(String str:slice){
				// An entry with no pipe throws ArrayIndexOutOfBoundsException, and a non-numeric
				// id throws NumberFormatException below.
				String idStr = str.split("\\|")[1] ; 
				// The id is added before its lookup, but a missing member throws, so the list is
				// returned only when every id resolves.
				memberIds.add(idStr);
				V3xOrgMember member = orgManager.getMemberById(Long.parseLong(idStr));
				if(member == null)
					throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.userNotFound",idStr));
			}
		}
		return memberIds;
	}
	
	public static ProjectBO checkTaskProject(ProjectApi projectApi,TaskInfoManager taskInfoManager,Long projectId) throws BusinessException{
		ProjectBO projectBO = null;
		// -1 stands for no project, and null is then returned without any role check.
		if(!projectId.equals(-1L)){
			projectBO = projectApi.getProject(projectId);
			if(null == projectBO)
				throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.projectNotFound"));
			if(!taskInfoManager.checkProjectRole(projectId))
				throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.cannotCreateProject"));
		}
		return projectBO;
	}
	
	public static TaskInfo checkTaskExist(TaskManager taskManager,Long taskId) throws BusinessException{
		TaskInfo task = taskManager.getTaskInfo(taskId);
		if(null == task)
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.taskNullOrRemoved"));
		return task;
	}
	
	public static void checkParentTaskProject(ProjectBO projectBO,TaskInfo parentTask) throws BusinessException{
		// Skipped when either argument is null.
		if(null != projectBO && null != parentTask && !projectBO.getId().equals(parentTask.getProjectId()))
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.taskNotInProject"));
	}
	
	public static void checkSonTaskTime(TaskInfo parentTask,Long planedStartTime,Long plannedEndTime) throws BusinessException{
		//如果创建子任务，子任务时间在父任务时间内
		if(null != parentTask && (parentTask.getPlannedStartTime().getTime() > planedStartTime || parentTask.getPlannedEndTime().getTime() <plannedEndTime))
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.subtaskTime"));
	}
	
	public static void checkiFnishRate(String finishrate) throws BusinessException{
		// A non-integer string throws NumberFormatException; 0 and 100 are both accepted.
		int rate = Integer.valueOf(finishrate);
		if(rate<0 || rate > 100)
			throw new BusinessException(ResourceUtil.getString("taskmanage.message.exception.completionRate"));
	}
	
}
