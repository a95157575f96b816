package com.rentedex.apps.ai.event;

import com.rentedex.ctp.event.Event;

/**
 * A member opened an affair from a list (openFrom): the affair, its object and subject, its state and track.
 */
public class AIRemindEvent extends Event {
    private static final long serialVersionUID = -1637240095310982755L;

    public AIRemindEvent(Object source) {
        super(source);
    }

    private String openFrom;
    private Long affairId;
    private Long objectId;
    private Long memberId;
    private String subject;
    private int state;
    private int track;

    public String getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }
}
