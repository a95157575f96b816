package com.rentedex.apps.econtract.platform.bean;

/** The fields (JSON) a role fills in one file of a template. */
public class FillTemplateFile {

    private String fileId;
    private String formFields;

    public FillTemplateFile() {
    }

    public FillTemplateFile(String fileId, String formFields) {
        this.fileId = fileId;
        this.formFields = formFields;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFormFields() {
        return formFields;
    }

    public void setFormFields(String formFields) {
        this.formFields = formFields;
    }
}
