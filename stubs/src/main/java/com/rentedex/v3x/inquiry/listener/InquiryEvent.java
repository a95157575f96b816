// Stand-in for the host's event of the survey (inquiry) app that also feeds the collaboration cube: it carries the cube's data as
// the publishing app filled it in.
package com.rentedex.v3x.inquiry.listener;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.event.Event;

import java.util.Date;
import java.util.List;

public class InquiryEvent extends Event implements IColCubeEvent {

    private static final long serialVersionUID = 1L;

    private ColCubeEventBean cube;

    public InquiryEvent(Object source) {
        super(source);
    }

    public InquiryEvent(Object source, ColCubeEventBean cube) {
        super(source);
        this.cube = cube;
    }

    public ColCubeEventBean getCube() { return cube; }
    public void setCube(ColCubeEventBean cube) { this.cube = cube; }

    public List<Long> getCubeCurrentUserId() { return cube == null ? null : cube.getCurrentUserId(); }
    public List<Long> getCubeRelatedUserId() { return cube == null ? null : cube.getRelatedUserId(); }
    public CollaborationCubeEnums getCubeType() { return cube == null ? null : cube.getCubeType(); }
    public Date getCubeDateTime() { return cube == null ? null : cube.getEventDateTime(); }
    public Integer getCubeEventCount() { return null; }
    public Object getCubeObject() { return cube; }
}
