package com.rentedex.apps.collaboration.event;

/**
 * Members were added to those an affair's owner tracks: the owner's affair.
 */
public class CollaborationAddTrackMemberEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 1874069352160823347L;

    private Long affairId;

    public CollaborationAddTrackMemberEvent(Object source) {
        super(source);
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }
}
