package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * 协同发起事件：发起的协同（summaryId）与发起人的事项。
 */
public class CollaborationStartEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 1L;

    private CtpAffair affair;

    public CollaborationStartEvent(Object source) {
        super(source);
    }

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }
}
