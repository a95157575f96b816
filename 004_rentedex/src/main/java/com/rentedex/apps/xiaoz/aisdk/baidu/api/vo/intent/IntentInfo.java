/*
 * Pairs an intent id with a script. Guide and FaqGuide each hold a list of these, and both fields
 * start null.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent;

/**
 * 引导或者FAQ的二级意图信息
 */
public class IntentInfo {

    /**
     * 二级意图ID
     */
    private String intentId;
    /**
     * 引导的脚本
     */
    private String script;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
