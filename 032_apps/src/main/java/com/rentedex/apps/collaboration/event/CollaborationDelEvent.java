/*
 * Collaboration event that adds one CtpAffair, set by the publisher, to the inherited summary and
 * member fields.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class CollaborationDelEvent extends AbstractCollaborationEvent {
    private static final long serialVersionUID = -2711337304700880102L;
    private CtpAffair affair;

    public CollaborationDelEvent(Object source) {
        super(source);
    }

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

}
