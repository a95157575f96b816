/*
 * Wraps a list of MNodeCondition entries for the branch conditions of a selection; null until set.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MNodeSelectConditionInfo extends MBaseVO {

    private List<MNodeCondition> condition; //分支节点条件体集合

    public List<MNodeCondition> getCondition() {
        return condition;
    }

    public void setCondition(List<MNodeCondition> condition) {
        this.condition = condition;
    }

}
