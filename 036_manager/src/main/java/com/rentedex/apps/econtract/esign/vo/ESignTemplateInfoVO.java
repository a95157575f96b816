package com.rentedex.apps.econtract.esign.vo;

public class ESignTemplateInfoVO {

    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
