package com.rentedex.apps.office.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * The affairs that an office request (car, asset, stock, book) gave out.
 */
public class OfficeAffairsAssignedEvent extends Event {

    private static final long serialVersionUID = 5522180163407217936L;

    private List<CtpAffair> affairs;

    public OfficeAffairsAssignedEvent(Object source) {
        super(source);
    }

    public List<CtpAffair> getAffairs() {
        return affairs;
    }

    public void setAffairs(List<CtpAffair> affairs) {
        this.affairs = affairs;
    }
}
