package com.rentedex.apps.meeting.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * The affairs that a meeting gave out.
 */
public class MeetingAffairsAssignedEvent extends Event {

    private static final long serialVersionUID = -858301746327153904L;

    private List<CtpAffair> affairs;

    public MeetingAffairsAssignedEvent(Object source) {
        super(source);
    }

    public List<CtpAffair> getAffairs() {
        return affairs;
    }

    public void setAffairs(List<CtpAffair> affairs) {
        this.affairs = affairs;
    }
}
