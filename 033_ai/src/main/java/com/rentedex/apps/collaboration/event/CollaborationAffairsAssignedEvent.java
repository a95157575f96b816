package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;

/**
 * The affairs that a collaboration's step gave out, and the affair whose handling gave them out (the sender's when the flow starts).
 */
public class CollaborationAffairsAssignedEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = -2378015964106123370L;

    private List<CtpAffair> affairs;
    private CtpAffair currentAffair;

    public CollaborationAffairsAssignedEvent(Object source) {
        super(source);
    }

    public List<CtpAffair> getAffairs() {
        return affairs;
    }

    public void setAffairs(List<CtpAffair> affairs) {
        this.affairs = affairs;
    }

    public CtpAffair getCurrentAffair() {
        return currentAffair;
    }

    public void setCurrentAffair(CtpAffair currentAffair) {
        this.currentAffair = currentAffair;
    }
}
