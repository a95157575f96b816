package com.rentedex.apps.wfanalysis.bo;

/**
 * One node of a template's process diagram, as the report collectors record it: the activity, the
 * party it is given to and the node policy.
 */
public class RptWfNodeObject {
    private Long templateId;
    private String activityId;
    private String activityName;
    private String orgId;
    private String orgName;
    private String orgType;
    private Integer moduleType;
    private String policyId;
    private String policyName;
    private Integer includeChildDepartment;

    public RptWfNodeObject(Long templateId, String activityId) {
        this.templateId = templateId;
        this.activityId = activityId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public Integer getIncludeChildDepartment() {
        return includeChildDepartment;
    }

    public void setIncludeChildDepartment(Integer includeChildDepartment) {
        this.includeChildDepartment = includeChildDepartment;
    }
}
