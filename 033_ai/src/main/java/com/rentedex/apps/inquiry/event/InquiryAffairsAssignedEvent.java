package com.rentedex.apps.inquiry.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * The affairs that an inquiry gave out.
 */
public class InquiryAffairsAssignedEvent extends Event {

    private static final long serialVersionUID = 3906174825103371852L;

    private List<CtpAffair> affairs;

    public InquiryAffairsAssignedEvent(Object source) {
        super(source);
    }

    public List<CtpAffair> getAffairs() {
        return affairs;
    }

    public void setAffairs(List<CtpAffair> affairs) {
        this.affairs = affairs;
    }
}
