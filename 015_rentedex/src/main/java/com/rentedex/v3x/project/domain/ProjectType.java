package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

/**
 * 项目类型 (table project_type): an account's kind of project; its name may be a resource key.
 */
public class ProjectType extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String memo;
    private Long accountId;
    private Integer sortId;
    private List<ProjectSummary> projects;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public List<ProjectSummary> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectSummary> projects) {
        this.projects = projects;
    }

    /** Adds a project of this type to its projects. */
    public void addProject(ProjectSummary project) {
        if (projects == null) {
            projects = new java.util.ArrayList<ProjectSummary>();
        }
        projects.add(project);
    }
}
