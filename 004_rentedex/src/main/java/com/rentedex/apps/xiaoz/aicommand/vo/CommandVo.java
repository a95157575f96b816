/*
 * Carries a command's intent name, text and integer display value as a serializable value object
 * with the same fields as UserCommandPo minus the user id.
 */
package com.rentedex.apps.xiaoz.aicommand.vo;

import java.io.Serializable;

/**
 * @Description 指令
 */
public class CommandVo implements Serializable {

    private static final long serialVersionUID = -4817163902949851052L;

    private String intentName;

    private String text;

    /**
     * A primitive int, so it defaults to 0 when never set.
     */
    private int display;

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
