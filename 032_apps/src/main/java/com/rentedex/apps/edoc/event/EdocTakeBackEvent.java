/*
 * Event payload holding the CtpAffair involved, next to the inherited summary id and lazy lookups.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * 公文：取回事件
 */
public class EdocTakeBackEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = 4677079847234173179L;

    public EdocTakeBackEvent(Object source) {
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
