/*
 * Carries a plan, its creator ids and its other user ids as an event, and exposes them through the
 * IColCubeEvent getters so the collaboration cube can build a ColCubeEventBean from them. Every
 * field is filled by a setter after construction. getCubeObject reads the fields when it is
 * called, so setPlan, setCreator, setOthers and setCollaborationCubeEnums must come before it for
 * the bean to be filled.
 */
package com.rentedex.apps.plan.event;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.ctp.event.Event;

import java.util.Date;
import java.util.List;

public class PlanEvent extends Event implements IColCubeEvent{
	
	private SimplePlanBO plan;
	
	private List<Long> creator;
	private List<Long> others;
	private CollaborationCubeEnums collaborationCubeEnums;
	
	private Date cubeDateTime;
	
	public PlanEvent(Object source){
		super(source);
	}

	public SimplePlanBO getPlan() {
		return plan;
	}

	public void setPlan(SimplePlanBO plan) {
		this.plan = plan;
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

	@Override
	public List<Long> getCubeCurrentUserId() {
		return creator;
	}

	public CollaborationCubeEnums getCollaborationCubeEnums() {
		return collaborationCubeEnums;
	}

	public void setCollaborationCubeEnums(
			CollaborationCubeEnums collaborationCubeEnums) {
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
		// When plan is null the bean is returned empty rather than null.
		ColCubeEventBean colBean = new ColCubeEventBean();
		if(plan != null){
			colBean.setCubeType(getCubeType());
			colBean.setId(plan.getId());
			colBean.setTitle(plan.getTitle());
			colBean.setCurrentUserId(getCubeCurrentUserId());
			colBean.setRelatedUserId(getCubeRelatedUserId());
			colBean.setCreateDateTime(plan.getCreateTime());
			// The event time is the moment getCubeObject runs, not cubeDateTime, and the creation
			// time comes from the plan itself.
			colBean.setEventDateTime(new Date());
			colBean.setCubeType(collaborationCubeEnums);
		}
		return colBean;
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
