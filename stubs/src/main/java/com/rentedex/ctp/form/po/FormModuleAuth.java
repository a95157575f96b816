// Stand-in for the host platform's form engine: a grant of a form's query or report to an organisation entity (orgType: Enums.FormModuleAuthOrgType's key).
package com.rentedex.ctp.form.po;

public class FormModuleAuth {

    private Integer orgType;
    private Long orgId;

    public Integer getOrgType() {
        return orgType;
    }

    public void setOrgType(Integer orgType) {
        this.orgType = orgType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
