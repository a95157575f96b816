package com.rentedex.apps.econtract.fdd.vo;

import java.util.Map;

import java.util.List;

public class TemplateFiles {

    private String fileName;

    private String fileId;

    private List<Map<String, Object>> roleWidgets;

    public List<Map<String, Object>> getRoleWidgets() {
        return roleWidgets;
    }

    public void setRoleWidgets(List<Map<String, Object>> roleWidgets) {
        this.roleWidgets = roleWidgets;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
