package com.rentedex.apps.xiaoz.message.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A message already sent to a member: the message's id in its app, when the message was made
 * (createTime) and when it was sent (createDate). ext1 marks records the daily cleanup keeps, ext2
 * holds the message type.
 */
public class MessageTemp extends BasePO {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private Long userId;
    private Date createTime;
    private Date createDate;
    private String ext1;
    private String ext2;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
}
