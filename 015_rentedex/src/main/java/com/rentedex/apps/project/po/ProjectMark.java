package com.rentedex.apps.project.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 项目标星 (table project_mark): a project that a member marked.
 */
public class ProjectMark extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Long memberId;
    private Date markTime;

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

    public Date getMarkTime() {
        return markTime;
    }

    public void setMarkTime(Date markTime) {
        this.markTime = markTime;
    }
}
