/*
 * Holds one branch condition of a workflow node as plain values: a formula used for evaluation, a
 * separate formula for display, a description, and four int codes whose meanings are given in the
 * field comments. Accessors only store and return; no range checks, so any int is accepted. Before
 * any setter runs, the ints are 0, which by the field comments means an ordinary condition, no
 * forcing, free execution and a default-flow condition, while the three strings are null.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 
 * <p>Title: MBranchCondition</p>
 * <p>Description: 分支条件</p>
 *
 */
public class MBranchCondition extends MBaseVO {
    /**
     * 条件类型
     * 0表示普通条件（UI显示只有一个小方框），1表示必要条件（UI显示有两个框）
     */
    private int conditionType;

    /**
     * 强制等待类型，该条目表示其子节点中，必须有所有的或者某个成员节点执行流程
     * 0表示无强制，1表示“强制所有条件表达式对应的节点执行”，2表示“强制所有条件表达式对应的节点的任意一个执行”
     */
    private int forceType;

    /**
     * 竞争执行<br/>
     * 0表示自由，1表示竞争
     */
    private int performMode;

    /**
     * 分支类型 0表示默认流程的条件，1表示新加的分支
     */
    private int matchArea;

    /**
     * 条件执行公式
     */
    private String conditionCalStr;

    /**
     * 条件前台显示公式
     */
    private String conditionShowStr;

    /**
     * 条件描述
     */
    private String conditionDesc;

    /**
     * Returns the evaluation formula, which is kept apart from the display formula; the two are
     * set separately and never derived from each other.
     */
    public String getConditionCalStr() {
        return conditionCalStr;
    }

    public void setConditionCalStr(String conditionCalStr) {
        this.conditionCalStr = conditionCalStr;
    }

    public String getConditionShowStr() {
        return conditionShowStr;
    }

    public void setConditionShowStr(String conditionShowStr) {
        this.conditionShowStr = conditionShowStr;
    }

    public String getConditionDesc() {
        return conditionDesc;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = conditionDesc;
    }

    public int getMatchArea() {
        return matchArea;
    }

    public void setMatchArea(int matchArea) {
        this.matchArea = matchArea;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getForceType() {
        return forceType;
    }

    public void setForceType(int forceType) {
        this.forceType = forceType;
    }

    public int getPerformMode() {
        return performMode;
    }

    public void setPerformMode(int performMode) {
        this.performMode = performMode;
    }
}
