// Stand-in for the host platform's form engine: who owns a form, in which account.
package com.rentedex.ctp.form.po;

public class FormOwner {

    private Long formId;
    private Long ownerId;
    private Long orgAccountId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }
}
