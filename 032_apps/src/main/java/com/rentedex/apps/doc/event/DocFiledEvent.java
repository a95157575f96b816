/*
 * Event carrying the source id, application key and document id for an item being filed as a
 * document.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.ctp.event.Event;

public class DocFiledEvent extends Event {

	private static final long serialVersionUID = 808173261172736098L;

	private Long sourcesID;
    private Integer appKey;
    private Long docId;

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

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
	}

	/**
	 * Sets only the source; all three ids stay null until their setters are called.
	 */
	public DocFiledEvent(Object source) {
		super(source);
	}

}
