/*
 * Event carrying the source id and application key of a deleted document.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.ctp.event.Event;

public class DocDeleteEvent extends Event {

	private static final long serialVersionUID = -7256093208617997424L;
	private Long sourcesID;
    private Integer appKey;

	public Long getSourcesID() {
		return sourcesID;
	}

	public void setSourcesID(Long sourcesID) {
		this.sourcesID = sourcesID;
	}

	public Integer getAppKey() {
		return appKey;
	}

	public void setAppKey(Integer appKey) {
		this.appKey = appKey;
	}

	/**
	 * Sets only the source; sourcesID and appKey stay null until their setters run.
	 */
	public DocDeleteEvent(Object source) {
		super(source);
	}

}
