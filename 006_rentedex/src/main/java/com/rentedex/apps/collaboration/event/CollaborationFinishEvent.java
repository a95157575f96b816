/*
 * Carries the handled affair's id alongside the inherited summary id; whether the flow finished is
 * checked through the base isFinished.
 */
package com.rentedex.apps.collaboration.event;

public class CollaborationFinishEvent extends AbstractCollaborationEvent {

	private static final long serialVersionUID = 5861283716411567704L;

	public CollaborationFinishEvent(Object source) {
		super(source);
	}

	private Long affairId;

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}
}
