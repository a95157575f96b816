/*
 * Event object that carries an InquirySurveybasicBO. Its constructor takes only a source, so
 * whoever creates it must call the setter before the event is read, or the getter returns null.
 */
package com.rentedex.apps.inquiry.event;

import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.ctp.event.Event;

public class InquiryAuditEvent extends Event{

    private static final long serialVersionUID = -3187463158936276393L;

    private InquirySurveybasicBO inquirySurveybasicBO;
    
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
     * The source is handed to the Event superclass; the survey object is not set here.
     */
    public InquiryAuditEvent(Object source) {
        super(source);
    }

}
