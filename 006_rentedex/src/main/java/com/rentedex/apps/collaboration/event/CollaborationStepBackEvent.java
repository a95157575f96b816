/*
 * Step-back event with no extra data beyond the inherited summary id and lookups.
 */
package com.rentedex.apps.collaboration.event;

public class CollaborationStepBackEvent extends AbstractCollaborationEvent {

	private static final long serialVersionUID = 8947893444911899752L;

	public CollaborationStepBackEvent(Object source) {
		super(source);
	}

}
