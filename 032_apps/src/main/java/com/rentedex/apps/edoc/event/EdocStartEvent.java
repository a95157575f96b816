/*
 * Event payload holding the CtpAffair involved, next to the inherited summary id and lazy lookups.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class EdocStartEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = 4499985687300775202L;

    public EdocStartEvent(Object source) {
        super(source);
    }

    /**
     * The summary id is not set here and still needs setSummaryId.
     */
    public EdocStartEvent(Object source, CtpAffair affair) {
        super(source);
        this.affair = affair;
    }

    private CtpAffair affair;

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }
}
