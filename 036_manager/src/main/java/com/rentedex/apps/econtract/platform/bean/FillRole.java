package com.rentedex.apps.econtract.platform.bean;

import java.util.List;

/** A role of a template and the fields of each file it fills. */
public class FillRole {

    private String roleName;
    private String memberId;
    private String corpId;
    private String mobile;
    private List<FillTemplateFile> fillTemplateFiles;

    public FillRole() {
    }

    public FillRole(String roleName, String memberId, String corpId, String mobile) {
        this.roleName = roleName;
        this.memberId = memberId;
        this.corpId = corpId;
        this.mobile = mobile;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<FillTemplateFile> getFillTemplateFiles() {
        return fillTemplateFiles;
    }

    public void setFillTemplateFiles(List<FillTemplateFile> fillTemplateFiles) {
        this.fillTemplateFiles = fillTemplateFiles;
    }
}
