package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A template's form condition for the automatic processing: JSON with the keys "condition" and
 * "conditionBase", as the template's settings hold it.
 */
public class AIProcessingCondition extends BasePO {
    private static final long serialVersionUID = -7781365402145936790L;

    private Long templateId;
    private String condition;
    private Date createTime;
    private Date updateTime;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
