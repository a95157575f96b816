package com.rentedex.apps.project.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 项目修改日志 (table project_log): who changed a project when, and the roles' changes.
 */
public class ProjectInfoLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long projectId;
    private Long userid;
    private Date optionDate;
    private String projectDesc;
    private String managerDesc;
    private String assistantDesc;
    private String chargeDesc;
    private String memberDesc;
    private String interfixDesc;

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

    public String getManagerDesc() {
        return managerDesc;
    }

    public void setManagerDesc(String managerDesc) {
        this.managerDesc = managerDesc;
    }

    public String getAssistantDesc() {
        return assistantDesc;
    }

    public void setAssistantDesc(String assistantDesc) {
        this.assistantDesc = assistantDesc;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

    public String getMemberDesc() {
        return memberDesc;
    }

    public void setMemberDesc(String memberDesc) {
        this.memberDesc = memberDesc;
    }

    public String getInterfixDesc() {
        return interfixDesc;
    }

    public void setInterfixDesc(String interfixDesc) {
        this.interfixDesc = interfixDesc;
    }
}
