package com.rentedex.apps.project.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 项目成员置顶 (table project_member_top): a member that a user pinned in a project.
 */
public class ProjectMemberTop extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Long memberId;
    private Long userId;
    private Date createTime;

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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
