/*
 * Event carrying the member id and the document resource involved in a comment on a document.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.ctp.event.Event;

public class DocCommentEvent extends Event {

	private static final long serialVersionUID = -8834128170906622410L;

	private Long memberId;
	
	private  DocResourceBO docResourceBO;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public DocResourceBO getDocResourceBO() {
		return docResourceBO;
	}

	public void setDocResourceBO(DocResourceBO docResourceBO) {
		this.docResourceBO = docResourceBO;
	}
	
	/**
	 * Sets only the event source; memberId and docResourceBO remain null until set.
	 */
	public DocCommentEvent(Object source) {
		super(source);
	}

}
