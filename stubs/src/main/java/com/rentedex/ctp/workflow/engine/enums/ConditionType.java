// Stand-in for the host platform's ConditionType.
package com.rentedex.ctp.workflow.engine.enums;

public enum ConditionType {
    autoCondition5, noCondition;

    public String getKey() {
        return name();
    }
}
