package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * The affairs that a document's step gave out; start tells whether the step is the document's first.
 */
public class EdocAffairsAssignedEvent extends Event {

    private static final long serialVersionUID = -6260387516140745310L;

    private List<CtpAffair> affairs;
    private boolean start;

    public EdocAffairsAssignedEvent(Object source) {
        super(source);
    }

    public List<CtpAffair> getAffairs() {
        return affairs;
    }

    public void setAffairs(List<CtpAffair> affairs) {
        this.affairs = affairs;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }
}
