package com.rentedex.apps.xiaoz.shorthand.vo;

import java.util.List;

/**
 * A shorthand note as the client shows it, with the ids of the apps it was forwarded to.
 */
public class ShorthandVo {
    private Long id;
    private String title;
    private String content;
    private String createDate;
    private List<String> forwardApps;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<String> getForwardApps() {
        return forwardApps;
    }

    public void setForwardApps(List<String> forwardApps) {
        this.forwardApps = forwardApps;
    }
}
