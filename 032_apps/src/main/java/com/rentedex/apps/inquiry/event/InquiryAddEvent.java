/*
 * Event object that carries an InquirySurveybasicBO. It is built with only a source, so the survey
 * object must be attached through its setter before anything reads it; until then the getter
 * returns null.
 */
package com.rentedex.apps.inquiry.event;

import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.ctp.event.Event;

public class InquiryAddEvent extends Event{

    private static final long serialVersionUID = -4440265923659321800L;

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
     * Only the source reaches the Event superclass, so the survey field stays null at this point.
     */
    public InquiryAddEvent(Object source) {
        super(source);
    }

}
