/*
 * Holds one stored command record for a user: the owning user id, an intent name, the command text
 * and an integer display value. It adds only plain getters and setters to BasePO.
 */
package com.rentedex.apps.xiaoz.aicommand.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * @Description 小致用户指令
 */
public class UserCommandPo extends BasePO {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String intentName;
    private String text;
    /**
     * A primitive int, so a record whose display was never set reads as 0 rather than null.
     */
    private int display;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
