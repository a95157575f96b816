package com.rentedex.apps.project.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 项目成员 (table project_member): a member's role in a project.
 */
public class ProjectMemberInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Long memberId;
    private int memberType;
    private int memberSort;
    private int userProjectSort;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMemberSort() {
        return memberSort;
    }

    public void setMemberSort(int memberSort) {
        this.memberSort = memberSort;
    }

    public int getUserProjectSort() {
        return userProjectSort;
    }

    public void setUserProjectSort(int userProjectSort) {
        this.userProjectSort = userProjectSort;
    }
}
