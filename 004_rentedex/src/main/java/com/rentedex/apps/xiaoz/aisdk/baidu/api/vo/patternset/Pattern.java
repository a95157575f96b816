package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset;

import java.util.List;

/**
 * A sentence pattern of a pattern set: the intent it matches, its threshold and its parts.
 */
public class Pattern {
    private String patternId;
    private String intentId;
    private String intentName;
    private String patternCategory;
    private int priority;
    private String threshold;
    private List<PatternContent> patternContents;

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getPatternCategory() {
        return patternCategory;
    }

    public void setPatternCategory(String patternCategory) {
        this.patternCategory = patternCategory;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public List<PatternContent> getPatternContents() {
        return patternContents;
    }

    public void setPatternContents(List<PatternContent> patternContents) {
        this.patternContents = patternContents;
    }
}
