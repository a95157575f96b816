package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A saved task statistics scheme: its name and its conditions (content); userId -1 marks a scheme of the configuration.
 */
public class TaskStatistics extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String content;
    private Long userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
