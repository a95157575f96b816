/*
 * Carries order contact details as plain properties, with a toString that renders them as
 * brace-delimited name:'value' pairs. serverName is fixed and has no setter. The two requirement
 * fields start as empty strings, while the other fields start null.
 */
package com.rentedex.apps.cloudapp.vo;

public class OrderInfoVO{

    // 单位名称(orgname)
    private String orgName;

    // 系统平台版本(sys-version)
    private String sysVersion;

    // 联系人(contact-name)
    private String contactName;

    // 手机号(contact-mobile)
    private String contactMobile;

    // 服务名(server-name)
    private final String serverName = "待定";

    // 需求说明bts（可选） （requirement）
    private String requirementDesc = "";

    // 需求文档(requirement URL)(可选 t_file对象的file_url字段)
    private String requirementDoc = "";

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    /**
     * Returns the value fixed at construction, since no setter exists for it.
     */
    public String getServerName() {
        return serverName;
    }

    public String getRequirementDesc() {
        return requirementDesc;
    }

    public void setRequirementDesc(String requirementDesc) {
        this.requirementDesc = requirementDesc;
    }

    public String getRequirementDoc() {
        return requirementDoc;
    }

    public void setRequirementDoc(String requirementDoc) {
        this.requirementDoc = requirementDoc;
    }

    @Override
    public String toString() {
        // serverName comes first and keys are unquoted; a null field prints inside the quotes as
        // null, e.g. an unset orgName gives orgName:'null'.
        return "{" +
                "serverName:'" + serverName + '\'' +
                ", orgName:'" + orgName + '\'' +
                ", sysVersion:'" + sysVersion + '\'' +
                ", contactName:'" + contactName + '\'' +
                ", contactMobile:'" + contactMobile + '\'' +
                ", requirementDesc:'" + requirementDesc + '\'' +
                ", requirementDoc:'" + requirementDoc + '\'' +
                '}';
    }
}
