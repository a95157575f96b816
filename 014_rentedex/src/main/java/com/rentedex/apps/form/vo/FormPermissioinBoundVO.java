/*
 * Plain holder of six strings that pair a process name and label with a flow permission name,
 * label and name list, plus a sort type; every field is null until its setter runs.
 */
package com.rentedex.apps.form.vo;

public class FormPermissioinBoundVO {
    private String processName;
    private String processLabel;
    private String flowpermName;
    private String flowpermLabel;
    /**
     * Held as one string; this class does no splitting or joining of the list.
     */
    private String flowpermNameList;
    private String sortType;

    /**
     * Explicit no-argument constructor, so frameworks that create the object reflectively and fill
     * it through setters keep working.
     */
    public FormPermissioinBoundVO() {
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessLabel() {
        return processLabel;
    }

    public void setProcessLabel(String processLabel) {
        this.processLabel = processLabel;
    }

    public String getFlowpermName() {
        return flowpermName;
    }

    public void setFlowpermName(String flowpermName) {
        this.flowpermName = flowpermName;
    }

    public String getFlowpermLabel() {
        return flowpermLabel;
    }

    public void setFlowpermLabel(String flowpermLabel) {
        this.flowpermLabel = flowpermLabel;
    }

    public String getFlowpermNameList() {
        return flowpermNameList;
    }

    public void setFlowpermNameList(String flowpermNameList) {
        this.flowpermNameList = flowpermNameList;
    }
}
