/*
 * Collaboration event that adds a single affair ID to the inherited summary, template, sender and
 * user fields.
 */
package com.rentedex.apps.collaboration.event;

public class CollaborationReceivetimeChangeEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 7076316942222481194L;
    private Long affairId;

    public CollaborationReceivetimeChangeEvent(Object source) {
        super(source);
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

}
