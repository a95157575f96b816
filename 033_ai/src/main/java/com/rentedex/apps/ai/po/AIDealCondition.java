package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * One fact about how a member handled a sender's flow of a template: how long the member viewed it, a
 * disagreeing comment, a step-back, a withdrawal or a termination. The automatic processing reads them back
 * by type (stored as the TYPE ordinal).
 */
public class AIDealCondition extends BasePO {
    private static final long serialVersionUID = 4410785237160493711L;

    public enum TYPE {
        /** 浏览时长 */
        VIEW_PERIOD,
        /** 不同意 */
        DISAGREE,
        /** 回退 */
        STEPBACK,
        /** 指定回退 */
        APPOINT_STEPBACK,
        /** 撤销 */
        WITHDRAW,
        /** 终止 */
        TERMINATE
    }

    private Long senderId;
    private Long userId;
    private Long templateId;
    private Integer type;
    private Long signleViewPeriod;
    private Date createTime;

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSignleViewPeriod() {
        return signleViewPeriod;
    }

    public void setSignleViewPeriod(Long signleViewPeriod) {
        this.signleViewPeriod = signleViewPeriod;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
