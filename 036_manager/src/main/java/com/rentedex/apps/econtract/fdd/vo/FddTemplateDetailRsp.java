package com.rentedex.apps.econtract.fdd.vo;

import java.util.Map;

import java.util.List;

public class FddTemplateDetailRsp {

    private List<Roles> roles;

    private List<Map<String, Object>> templateFiles;

    public List<Map<String, Object>> getTemplateFiles() {
        return templateFiles;
    }

    public void setTemplateFiles(List<Map<String, Object>> templateFiles) {
        this.templateFiles = templateFiles;
    }

    public List<Roles> getRoles() {
        return roles;
    }

    public void setRoles(List<Roles> roles) {
        this.roles = roles;
    }
}
