/*
 * Event payload holding the CtpAffair involved, together with the summary id and lazy lookups
 * inherited from AbstractEdocEvent.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class EdocDelEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = -4474886875699544710L;

    public EdocDelEvent(Object source) {
        super(source);
    }

    private CtpAffair affair;

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }
}
