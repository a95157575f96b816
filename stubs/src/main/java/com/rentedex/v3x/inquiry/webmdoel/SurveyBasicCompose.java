// Stand-in for the survey app's survey as its pages show it (another app of the host): the survey, who sent it, and
// the organisation's entities it was sent to.
package com.rentedex.v3x.inquiry.webmdoel;

import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;

import java.util.ArrayList;
import java.util.List;

public class SurveyBasicCompose {

    private InquirySurveybasic inquirySurveybasic;
    private V3xOrgMember sender;
    private List<V3xOrgEntity> entity = new ArrayList<V3xOrgEntity>();

    public InquirySurveybasic getInquirySurveybasic() {
        return inquirySurveybasic;
    }

    public void setInquirySurveybasic(InquirySurveybasic inquirySurveybasic) {
        this.inquirySurveybasic = inquirySurveybasic;
    }

    public V3xOrgMember getSender() {
        return sender;
    }

    public void setSender(V3xOrgMember sender) {
        this.sender = sender;
    }

    public List<V3xOrgEntity> getEntity() {
        return entity;
    }

    public void setEntity(List<V3xOrgEntity> entity) {
        this.entity = entity;
    }
}
