package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * An affair linked to a project phase, as the other apps hand it over.
 */
public class ProjectPhaseEventBO extends BaseBO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long phaseId;
	private Integer eventType;
	private Long eventId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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
