package com.rentedex.apps.collaboration.event;

/**
 * A member stopped tracking a collaboration: the member's affair.
 */
public class CollaborationCancelTrackEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = -4981207331574463210L;

    private Long affairId;

    public CollaborationCancelTrackEvent(Object source) {
        super(source);
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }
}
