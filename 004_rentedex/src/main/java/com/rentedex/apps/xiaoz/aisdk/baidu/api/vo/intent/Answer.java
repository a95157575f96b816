package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent;

import java.util.List;

/**
 * The answer of an intent: what it says, and the groups of conditions under which it is given.
 */
public class Answer {
    private String say;
    private List<List<Condition>> conditions;

    public String getSay() {
        return say;
    }

    public void setSay(String say) {
        this.say = say;
    }

    public List<List<Condition>> getConditions() {
        return conditions;
    }

    public void setConditions(List<List<Condition>> conditions) {
        this.conditions = conditions;
    }
}
