package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 项目阶段事件, as the form app (CAP) hands it over.
 */
public class ProjectPhaseEventCAP extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long phaseId;
    private Integer eventType;
    private Long eventId;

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
