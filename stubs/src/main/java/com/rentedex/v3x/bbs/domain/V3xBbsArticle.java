// Stand-in for the discussion (bbs) app's article.
package com.rentedex.v3x.bbs.domain;

import java.util.Date;

public class V3xBbsArticle {

    private Long id;
    private Long boardId;
    private String articleName;
    private Long issueUser;
    private Date issueTime;
    private Integer clickNumber = 0;
    private Integer replyNumber = 0;
    private boolean attachmentFlag;
    private boolean anonymousFlag;
    private boolean anonymousReplyFlag;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getBoardId() { return boardId; }
    public void setBoardId(Long boardId) { this.boardId = boardId; }
    public String getArticleName() { return articleName; }
    public void setArticleName(String articleName) { this.articleName = articleName; }
    public Long getIssueUser() { return issueUser; }
    public void setIssueUser(Long issueUser) { this.issueUser = issueUser; }
    public Date getIssueTime() { return issueTime; }
    public void setIssueTime(Date issueTime) { this.issueTime = issueTime; }
    public Integer getClickNumber() { return clickNumber; }
    public void setClickNumber(Integer clickNumber) { this.clickNumber = clickNumber; }
    public Integer getReplyNumber() { return replyNumber; }
    public void setReplyNumber(Integer replyNumber) { this.replyNumber = replyNumber; }
    public boolean isAttachmentFlag() { return attachmentFlag; }
    public void setAttachmentFlag(boolean attachmentFlag) { this.attachmentFlag = attachmentFlag; }
    public boolean getAnonymousFlag() { return anonymousFlag; }
    public void setAnonymousFlag(boolean anonymousFlag) { this.anonymousFlag = anonymousFlag; }
    public boolean getAnonymousReplyFlag() { return anonymousReplyFlag; }
    public void setAnonymousReplyFlag(boolean anonymousReplyFlag) { this.anonymousReplyFlag = anonymousReplyFlag; }
}
