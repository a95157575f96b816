package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset;

/**
 * One part of a sentence pattern: its text, whether it is required and its place in the order.
 */
public class PatternContent {
    private String patternString;
    private int required;
    private int order;

    public String getPatternString() {
        return patternString;
    }

    public void setPatternString(String patternString) {
        this.patternString = patternString;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
