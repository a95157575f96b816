package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent;

/**
 * The priority of one kind of action (answer, guide, FAQ guide) of an intent.
 */
public class ActionPriority {
    private String actionType;
    private int priority;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
