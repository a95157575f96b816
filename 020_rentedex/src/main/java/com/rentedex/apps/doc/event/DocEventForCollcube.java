package com.rentedex.apps.doc.event;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.event.Event;

import java.util.Date;
import java.util.List;

/** An event of the document library that also feeds the collaboration cube: it carries the cube's data as the app filled it in. */
public class DocEventForCollcube extends Event implements IColCubeEvent {

    private static final long serialVersionUID = 1L;

    private ColCubeEventBean cube;

    public DocEventForCollcube(Object source) {
        super(source);
    }

    public DocEventForCollcube(Object source, ColCubeEventBean cube) {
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
