package com.rentedex.apps.econtract.fdd.vo;

/** The query of one template (or all, without an id). */
public class FddTemplateInfo {

    private String templateId;

    public FddTemplateInfo() {
    }

    public FddTemplateInfo(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
