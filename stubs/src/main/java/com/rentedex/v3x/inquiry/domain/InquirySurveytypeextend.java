// Stand-in for the survey app's manager of a survey type (another app of the host).
package com.rentedex.v3x.inquiry.domain;

public class InquirySurveytypeextend {

    private Long surveyTypeId;
    private Long managerId;

    public Long getSurveyTypeId() {
        return surveyTypeId;
    }

    public void setSurveyTypeId(Long surveyTypeId) {
        this.surveyTypeId = surveyTypeId;
    }

    public Long getManagerId() {
        return managerId;
    }

    public void setManagerId(Long managerId) {
        this.managerId = managerId;
    }
}
