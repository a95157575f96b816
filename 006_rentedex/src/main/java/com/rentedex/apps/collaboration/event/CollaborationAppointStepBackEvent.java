/*
 * Carries the id of the workflow node chosen as the step-back target, held as a string, alongside
 * the inherited summary id; summary state and template checks come from the base class.
 */
package com.rentedex.apps.collaboration.event;

/**
 * 协同对外发布事件
 */
public class CollaborationAppointStepBackEvent extends AbstractCollaborationEvent {

	private static final long serialVersionUID = -5859157329757713596L;

	public CollaborationAppointStepBackEvent(Object source) {
		super(source);
	}

	private String selectTargetNodeId;

	public String getSelectTargetNodeId() {
		return selectTargetNodeId;
	}

	public void setSelectTargetNodeId(String selectTargetNodeId) {
		this.selectTargetNodeId = selectTargetNodeId;
	}

}
