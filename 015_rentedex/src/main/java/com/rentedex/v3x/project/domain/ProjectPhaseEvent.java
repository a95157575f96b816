package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 项目阶段事件 in the old model: an affair (plan, meeting, ...) linked to a project phase.
 */
public class ProjectPhaseEvent extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long phaseId;
    private Integer eventType;
    private Long eventId;

    public ProjectPhaseEvent() {
    }

    /** An affair of the given kind (ApplicationCategoryEnum key) linked to a phase. */
    public ProjectPhaseEvent(Integer eventType, Long eventId, Long phaseId) {
        setIdIfNew();
        this.eventType = eventType;
        this.eventId = eventId;
        this.phaseId = phaseId;
    }

    public Long getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Long phaseId) {
        this.phaseId = phaseId;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }
}
