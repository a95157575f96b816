package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 项目日志 in the old model: a change made to a project.
 */
public class ProjectLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Long userid;
    private Date optionDate;
    private String projectDesc;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Date getOptionDate() {
        return optionDate;
    }

    public void setOptionDate(Date optionDate) {
        this.optionDate = optionDate;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }
}
