/*
 * Plain bean of filters for a template-level query: account, department, node handler, template
 * ids, period year and month, node policy and module, child-department flag, handler type and
 * search range. No field has a default, so every getter returns null until its setter runs. The
 * template id list is stored and returned by reference rather than copied.
 */
package com.rentedex.apps.wfanalysis.utils;

import java.util.List;

/**
 * Unlike the detail query param classes in this package, it extends nothing and initialises no
 * collections, so callers must null-check templateIds before iterating.
 */
public class TemplateQueryParams {


    /**
     * 单位id
     */
    private Long orgAccountId;

    /**
     * 部门
     */
    private Long departmentId;

    /**
     * 节点处理人员id
     */
    private String nodeOrgId;

    /**
     * 模板ids
     */
    private List<Long> templateIds;

    /**
     * 周期年
     */
    private Integer rptYear;

    /**
     * 周期月
     */
    private Integer rptMonth;

    /**
     * 节点权限
     */
    private String nodePolicyId;

    /**
     * 节点配置模块
     */
    private Integer nodeModuleType;

    /**
     * 是否包含子部门
     */
    private Integer includeChildDepartment;

    /**
     * 节点处理人员类型
     */
    private String nodeOrgType;

    /**
     * 搜索范围
     */
    private String searchRange;

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getNodeOrgId() {
        return nodeOrgId;
    }

    public void setNodeOrgId(String nodeOrgId) {
        this.nodeOrgId = nodeOrgId;
    }

    public List<Long> getTemplateIds() {
        return templateIds;
    }

    /**
     * The caller's list is kept as is, so later changes to it show up here and changes made here
     * show up for the caller.
     */
    public void setTemplateIds(List<Long> templateIds) {
        this.templateIds = templateIds;
    }

    public Integer getRptYear() {
        return rptYear;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Year and month are set separately and never checked together, so a month without a year, or
     * a value outside 1 to 12, is stored unchanged.
     */
    public void setRptYear(Integer rptYear) {
        this.rptYear = rptYear;
    }

    public Integer getRptMonth() {
        return rptMonth;
    }

    public void setRptMonth(Integer rptMonth) {
        this.rptMonth = rptMonth;
    }

    public String getNodePolicyId() {
        return nodePolicyId;
    }

    public void setNodePolicyId(String nodePolicyId) {
        this.nodePolicyId = nodePolicyId;
    }

    public Integer getNodeModuleType() {
        return nodeModuleType;
    }

    public void setNodeModuleType(Integer nodeModuleType) {
        this.nodeModuleType = nodeModuleType;
    }

    public Integer getIncludeChildDepartment() {
        return includeChildDepartment;
    }

    /**
     * Held as an Integer flag rather than a boolean; null, when never set, stays distinct from any
     * number the caller passes.
     */
    public void setIncludeChildDepartment(Integer includeChildDepartment) {
        this.includeChildDepartment = includeChildDepartment;
    }

    public String getNodeOrgType() {
        return nodeOrgType;
    }

    public void setNodeOrgType(String nodeOrgType) {
        this.nodeOrgType = nodeOrgType;
    }

    public String getSearchRange() {
        return searchRange;
    }

    /**
     * Stored as a free-form string with no check against any fixed set of values.
     */
    public void setSearchRange(String searchRange) {
        this.searchRange = searchRange;
    }
}
