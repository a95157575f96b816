/*
 * Event object that carries an InquirySurveybasicBO together with the id of the member concerned.
 * Both fields start as null after construction and are filled only through their setters, so the
 * creator must set both before the event is handled.
 */
package com.rentedex.apps.inquiry.event;

import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.ctp.event.Event;

public class InquiryVoteEvent extends Event{

    private static final long serialVersionUID = -3748531591395862130L;
    
    /**
     * 回复人
     */
    private Long memberId;

    private InquirySurveybasicBO inquirySurveybasicBO;
    
    /**
     * @return the memberId
     */
    public Long getMemberId() {
        return memberId;
    }

    /**
     * @param memberId the memberId to set
     */
    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    /**
     * @return the inquirySurveybasicBO
     */
    public InquirySurveybasicBO getInquirySurveybasicBO() {
        return inquirySurveybasicBO;
    }

    /**
     * @param inquirySurveybasicBO the inquirySurveybasicBO to set
     */
    public void setInquirySurveybasicBO(InquirySurveybasicBO inquirySurveybasicBO) {
        this.inquirySurveybasicBO = inquirySurveybasicBO;
    }

    /**
     * Only the source goes to the Event superclass; memberId and the survey object remain unset.
     */
    public InquiryVoteEvent(Object source) {
        super(source);
    }

}
