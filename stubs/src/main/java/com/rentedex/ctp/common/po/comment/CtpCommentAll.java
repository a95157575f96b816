// Stand-in for the host platform's stored comment (the row behind a Comment).
package com.rentedex.ctp.common.po.comment;

import java.util.Date;

import com.rentedex.ctp.common.po.BasePO;

public class CtpCommentAll extends BasePO {

    private Long moduleId;
    private Integer moduleType;
    private Long pid;
    private Long createId;
    private Date createDate;
    private String content;
    private Integer ctype;
    private Integer clevel;
    private String path;
    private String relateInfo;
    private String praiseMemberIds;
    private Integer praiseNumber;
    private Integer forwardCount;
    private String m1Info;

    public Long getModuleId() { return moduleId; }
    public void setModuleId(Long moduleId) { this.moduleId = moduleId; }
    public Integer getModuleType() { return moduleType; }
    public void setModuleType(Integer moduleType) { this.moduleType = moduleType; }
    public Long getPid() { return pid; }
    public void setPid(Long pid) { this.pid = pid; }
    public Long getCreateId() { return createId; }
    public void setCreateId(Long createId) { this.createId = createId; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getContent() { return content; }
    private String extAtt1;
    /** The resource key of the attitude (agree, disagree, ...). */
    public String getExtAtt1() { return extAtt1; }
    public void setExtAtt1(String extAtt1) { this.extAtt1 = extAtt1; }
    public void setContent(String content) { this.content = content; }
    public Integer getCtype() { return ctype; }
    public void setCtype(Integer ctype) { this.ctype = ctype; }
    public Integer getClevel() { return clevel; }
    public void setClevel(Integer clevel) { this.clevel = clevel; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRelateInfo() { return relateInfo; }
    public void setRelateInfo(String relateInfo) { this.relateInfo = relateInfo; }
    public String getPraiseMemberIds() { return praiseMemberIds; }
    public void setPraiseMemberIds(String praiseMemberIds) { this.praiseMemberIds = praiseMemberIds; }
    public Integer getPraiseNumber() { return praiseNumber; }
    public void setPraiseNumber(Integer praiseNumber) { this.praiseNumber = praiseNumber; }
    public Integer getForwardCount() { return forwardCount; }
    public void setForwardCount(Integer forwardCount) { this.forwardCount = forwardCount; }
    public String getM1Info() { return m1Info; }
    public void setM1Info(String m1Info) { this.m1Info = m1Info; }
    /** The affair it was given on; whether it praises the summary; hidden from all but showToId; the item's subject. */
    private Long affairId;
    private boolean praiseToSummary;
    private boolean hidden;
    private String showToId;
    private String title;
    public Long getAffairId() { return affairId; }
    public void setAffairId(Long affairId) { this.affairId = affairId; }
    public boolean isPraiseToSummary() { return praiseToSummary; }
    public void setPraiseToSummary(boolean praiseToSummary) { this.praiseToSummary = praiseToSummary; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public String getShowToId() { return showToId; }
    public void setShowToId(String showToId) { this.showToId = showToId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
