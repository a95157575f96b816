/*
 * Event carrying a member id and a string value alongside its source. The constructor takes only
 * the source, so both fields stay null until their setters run.
 */
package com.rentedex.apps.personalaffair.event;

import com.rentedex.ctp.event.Event;

public class PersonalInfoUpdateEvent extends Event {

    
    private static final long serialVersionUID = -8193953378411489368L;

    private String aiProcessingVal;
    
    private Long memberId;
    
    public PersonalInfoUpdateEvent(Object source) {
        super(source);
    }

	public String getAiProcessingVal() {
		return aiProcessingVal;
	}

	public void setAiProcessingVal(String aiProcessingVal) {
		this.aiProcessingVal = aiProcessingVal;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
    
    

}
