// Stand-in for the host's event of the meeting app that also feeds the collaboration cube: it carries the cube's data as
// the publishing app filled it in.
package com.rentedex.v3x.meeting.event;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.event.Event;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MeetingEvent extends Event implements IColCubeEvent {

    private static final long serialVersionUID = 1L;

    private ColCubeEventBean cube;

    public MeetingEvent(Object source) {
        super(source);
    }

    public MeetingEvent(Object source, ColCubeEventBean cube) {
        super(source);
        this.cube = cube;
    }

    /** The event of the member's action on the meeting at this time: the member is the cube's current user, the sender its related one. */
    public MeetingEvent(Object source, MtMeeting meeting, Long memberId, Date time) {
        super(source);
        cube = new ColCubeEventBean();
        cube.setId(meeting.getId());
        cube.setTitle(meeting.getTitle());
        cube.setCurrentUserId(Collections.singletonList(memberId));
        cube.setRelatedUserId(Collections.singletonList(meeting.getCreateUser()));
        cube.setCreateDateTime(meeting.getCreateDate());
        cube.setEventDateTime(time);
    }

    public void setCollaborationCubeEnums(CollaborationCubeEnums cubeType) {
        if (cube == null) {
            cube = new ColCubeEventBean();
        }
        cube.setCubeType(cubeType);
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
