package com.rentedex.apps.econtract.fdd.vo;

import com.rentedex.apps.econtract.platform.bean.FillRole;
import java.util.List;

/** A task filling a template (its roles and their fields) before it is signed; or the query of such a task by its id. */
public class CreateReviseTask {

    private String templateId;
    private String taskSubject;
    private Integer fillMode;
    private List<FillRole> fillRoles;
    private String taskId;

    public CreateReviseTask() {
    }

    public CreateReviseTask(String templateId, String taskSubject, Integer fillMode, List<FillRole> fillRoles) {
        this.templateId = templateId;
        this.taskSubject = taskSubject;
        this.fillMode = fillMode;
        this.fillRoles = fillRoles;
    }

    public CreateReviseTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTaskSubject() {
        return taskSubject;
    }

    public void setTaskSubject(String taskSubject) {
        this.taskSubject = taskSubject;
    }

    public Integer getFillMode() {
        return fillMode;
    }

    public void setFillMode(Integer fillMode) {
        this.fillMode = fillMode;
    }

    public List<FillRole> getFillRoles() {
        return fillRoles;
    }

    public void setFillRoles(List<FillRole> fillRoles) {
        this.fillRoles = fillRoles;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
