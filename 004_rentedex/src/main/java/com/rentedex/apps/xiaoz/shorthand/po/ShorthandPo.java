package com.rentedex.apps.xiaoz.shorthand.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A member's shorthand note and the ids of the apps it was forwarded to (comma separated).
 */
public class ShorthandPo extends BasePO {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private Date createDate;
    private Long userId;
    private String forwardAppIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getForwardAppIds() {
        return forwardAppIds;
    }

    public void setForwardAppIds(String forwardAppIds) {
        this.forwardAppIds = forwardAppIds;
    }
}
