package com.rentedex.apps.project.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * An item linked to a project phase (table project_phase_event).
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
