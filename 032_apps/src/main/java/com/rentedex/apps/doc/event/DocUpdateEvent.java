/*
 * Event carrying the document resource it concerns, which is set after construction.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.ctp.event.Event;

/**
 * @ClassName: DocUpdateEvent
 * @Description: 修改doc时触发
 * 
 */
public class DocUpdateEvent extends Event{

	private static final long serialVersionUID = 553335871218252284L;

	private DocResourceBO docResourceBO;

    public DocResourceBO getDocResourceBO() { return docResourceBO;}

    public void setDocResourceBO(DocResourceBO docResourceBO) {this.docResourceBO = docResourceBO;}

    /**
     * Only the source is set here; docResourceBO is null until setDocResourceBO is called.
     */
    public DocUpdateEvent(Object source) {
        super(source);
    }
}
