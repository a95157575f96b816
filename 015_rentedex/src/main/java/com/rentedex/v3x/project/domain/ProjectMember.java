package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 项目成员 in the old model: a member and his role in a project.
 */
public class ProjectMember extends BasePO {

    private static final long serialVersionUID = 1L;

    public static final Byte memberType_manager = 0; //项目负责人
    public static final Byte memberType_charge = 1; //项目经理
    public static final Byte memberType_member = 2; //项目成员
    public static final Byte memberType_interfix = 3; //项目相关人员
    public static final Byte memberType_create = 4; //项目创建人
    public static final Byte memberType_assistant = 5; //项目助理

    private Long projectId;
    private Long memberid;
    private Byte memberType;
    private Integer memberSort;

    private ProjectSummary projectSummary;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public ProjectSummary getProjectSummary() {
        return projectSummary;
    }

    public void setProjectSummary(ProjectSummary projectSummary) {
        this.projectSummary = projectSummary;
    }

    public Long getMemberid() {
        return memberid;
    }

    public void setMemberid(Long memberid) {
        this.memberid = memberid;
    }

    public Byte getMemberType() {
        return memberType;
    }

    public void setMemberType(Byte memberType) {
        this.memberType = memberType;
    }

    public Integer getMemberSort() {
        return memberSort;
    }

    public void setMemberSort(Integer memberSort) {
        this.memberSort = memberSort;
    }
}
