/*
 * Event carrying the member id and the document resource involved in scoring a document.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.ctp.event.Event;

public class DocGradeEvent extends Event {

	private static final long serialVersionUID = 7775529564249232233L;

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
	 * Only sets the event source; memberId and docResourceBO remain null until set.
	 */
	public DocGradeEvent(Object source) {
		super(source);
	}

}
