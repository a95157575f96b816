// Stand-in for the survey app's survey (another app of the host): its id and the survey type it belongs to.
package com.rentedex.v3x.inquiry.domain;

public class InquirySurveybasic {

    private Long id;
    private Long surveyTypeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSurveyTypeId() {
        return surveyTypeId;
    }

    public void setSurveyTypeId(Long surveyTypeId) {
        this.surveyTypeId = surveyTypeId;
    }
}
