// Stand-in for the guestbook app's message (the guestbook is the host's).
package com.rentedex.v3x.guestbook.domain;

import java.util.Date;

public class LeaveWord {

    private Long id;
    private Long creatorId;
    private Long replyId;
    private String content;
    private Date createDate;
    private String idflag;
    private int indexShow;
    private String urlImage;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getCreatorId() { return creatorId; }
    public void setCreatorId(Long creatorId) { this.creatorId = creatorId; }
    public Long getReplyId() { return replyId; }
    public void setReplyId(Long replyId) { this.replyId = replyId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getIdflag() { return idflag; }
    public void setIdflag(String idflag) { this.idflag = idflag; }
    public int getIndexShow() { return indexShow; }
    public void setIndexShow(int indexShow) { this.indexShow = indexShow; }
    public String getUrlImage() { return urlImage; }
    public void setUrlImage(String urlImage) { this.urlImage = urlImage; }
}
