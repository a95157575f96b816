/*
 * Event carrying the id of a resource whose favorite mark is being removed.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.ctp.event.Event;

public class DocCancelFavoriteEvent extends Event {
	
	private static final long serialVersionUID = 8019230620299104139L;
    private Long sourceId;

    public DocCancelFavoriteEvent(Object source, Long sourceId) {
        super(source);
        this.sourceId = sourceId;
    }
    /**
     * Leaves sourceId null; it has to be filled through setSourceId before the event carries an
     * id.
     */
    public DocCancelFavoriteEvent(Object source) {
        super(source);
    }
    public Long getSourceId() {
        return sourceId;
    }
    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }
	
}
