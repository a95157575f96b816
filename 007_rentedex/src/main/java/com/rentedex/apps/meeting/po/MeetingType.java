package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A kind of meeting of an account (ordinary, important, form): the fields of its notice it shows (content: their keys, comma-separated). */
public class MeetingType extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String showName;
    private String content;
    private String showContent;
    private Integer type;
    private Integer state;
    private Integer delflag;
    private Integer sortId;
    private Long accountId;
    private Long createUserId;
    private Date createTime;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getShowName() { return showName; }
    public void setShowName(String showName) { this.showName = showName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShowContent() { return showContent; }
    public void setShowContent(String showContent) { this.showContent = showContent; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public Integer getDelflag() { return delflag; }
    public void setDelflag(Integer delflag) { this.delflag = delflag; }
    public Integer getSortId() { return sortId; }
    public void setSortId(Integer sortId) { this.sortId = sortId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
