/*
 * Feeds a task change into the collaboration cube through IColCubeEvent. Callers fill in the task,
 * creator list, other-user list, cube type and cube time, and most interface getters hand those
 * values straight back. getCubeObject instead builds a fresh ColCubeEventBean from the task's own
 * fields, and getCubeEventCount always returns null.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.colCube.bo.CollCubeEvent4OldBO;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskInfoEvent extends Event implements IColCubeEvent {

	private static final long serialVersionUID = 1L;

	private TaskInfo taskInfo;
	
	/**
	 * Returned by getCubeCurrentUserId as the cube's current users.
	 */
	private List<Long> creator;
	
	/**
	 * Returned by getCubeRelatedUserId as the cube's related users.
	 */
	private List<Long> others;

	private CollaborationCubeEnums collaborationCubeEnums;

	private Date cubeDateTime;

	private CollCubeEvent4OldBO collCubeEvent4OldBO;

	public TaskInfoEvent(Object source) {
		super(source);
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public List<Long> getCreator() {
		return creator;
	}

	public void setCreator(List<Long> creator) {
		this.creator = creator;
	}

	public List<Long> getOthers() {
		return others;
	}

	public void setOthers(List<Long> others) {
		this.others = others;
	}
	public void setCubeDateTime(Date cubeDateTime) {
		this.cubeDateTime = cubeDateTime;
	}

	public void setCubeObject(CollCubeEvent4OldBO collCubeEvent4OldBO) {
		this.collCubeEvent4OldBO = collCubeEvent4OldBO;
	}

	@Override
	public List<Long> getCubeCurrentUserId() {
		return creator;
	}

	public CollaborationCubeEnums getCollaborationCubeEnums() {
		return collaborationCubeEnums;
	}

	public void setCollaborationCubeEnums(CollaborationCubeEnums collaborationCubeEnums) {
		this.collaborationCubeEnums = collaborationCubeEnums;
	}
	@Override
	public Date getCubeDateTime() {
		return cubeDateTime;
	}

	@Override
	public Integer getCubeEventCount() {
		return null;
	}

	@Override
	public Object getCubeObject() {
		// Stays null, and is returned as null, when no task has been set.
		ColCubeEventBean event = null;
		if(taskInfo != null){
			event = new ColCubeEventBean();
			event.setId(taskInfo.getId());
			event.setCreateDateTime(taskInfo.getCreateTime());
			event.setProcessTime(taskInfo.getUpdateTime());
			// Stamped with the time of this call, not the time of the task change.
			event.setEventDateTime(new Date());
			
			CollaborationCubeEnums ccenum = null;
			// Status 4 is the value the inspector check below treats as accepted; it selects
			// task_achieve, and any other status selects task_principal_participant.
			if(taskInfo.getStatus() == 4){
				ccenum = CollaborationCubeEnums.task_achieve;
			}else{
				ccenum = CollaborationCubeEnums.task_principal_participant;
			}
			event.setCubeType(ccenum);
			
			List<Long> currentUsers = CommonTools.parseStr2Ids(taskInfo.getManagers());
			event.setCurrentUserId(currentUsers);
			
			// Starts as an empty list so inspectors can still be added when there are no
			// participators.
			List<Long> relatedUsers = new ArrayList<Long>();
			if(!StringUtil.checkNull(taskInfo.getParticipators())){
				relatedUsers = CommonTools.parseStr2Ids(taskInfo.getParticipators());
			}
			// Example: if participators parse to ids 1 and 2 and inspectors to 3, status 2 gives
			// related users 1, 2, 3, while status 4 gives only 1 and 2.
			if(taskInfo.getStatus() != 4){ //  已验收的验收人不计入参与
				if(!StringUtil.checkNull(taskInfo.getInspectors())){
					relatedUsers.addAll(CommonTools.parseStr2Ids(taskInfo.getInspectors()));
				}
			}
			event.setRelatedUserId(relatedUsers);
			
			event.setTitle(taskInfo.getSubject());
		}
		
		return event;
	}

	@Override
	public List<Long> getCubeRelatedUserId() {
		return others;
	}

	@Override
	public CollaborationCubeEnums getCubeType() {
		return collaborationCubeEnums;
	}
}
