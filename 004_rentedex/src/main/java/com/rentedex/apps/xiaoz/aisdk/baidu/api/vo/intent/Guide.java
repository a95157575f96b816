/*
 * Same shape as FaqGuide but for ordinary guides. addIntent takes a list of these alongside the
 * FaqGuide list, and every field is null until its setter runs.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent;

import java.util.List;

/**
 * 意图引导集VO
 */
public class Guide {

    /**
     * 引导语句
     */
    private String guideScript;
    /**
     * 引导的条件限制（仅在某些条件下引导才生效）
     */
    private List<List<Condition>> conditions;
    /**
     * 引导的二级意图信息
     */
    private List<IntentInfo> intentInfos;

    public String getGuideScript() {
        return guideScript;
    }

    public void setGuideScript(String guideScript) {
        this.guideScript = guideScript;
    }

    public List<List<Condition>> getConditions() {
        return conditions;
    }

    public void setConditions(List<List<Condition>> conditions) {
        this.conditions = conditions;
    }

    /**
     * Each IntentInfo pairs a second-level intent id with the script used for it.
     */
    public List<IntentInfo> getIntentInfos() {
        return intentInfos;
    }

    public void setIntentInfos(List<IntentInfo> intentInfos) {
        this.intentInfos = intentInfos;
    }
}
