/*
 * Carries the figures for a workflow overview: case counts, the overdue share as display text, and
 * an average run time split into day, hour and minute parts. It also holds lists of maps giving
 * node, department, member and account shares and run times. Every field starts at zero, "0", an
 * empty string or an empty list, so a partly filled instance yields values rather than nulls
 * unless a setter is given null. There is no logic here; whatever fills it decides the map keys
 * and units.
 */
package com.rentedex.apps.wfanalysis.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WfOverviewVO {
    /**查询日期 */
    private String queryTimeDisplay = "";
    /**创建流程数 */
    private Long createCaseCount = 0L;
    /**完成流程数 */
    private Long finishCaseCount = 0L;
    /**已超期流程数占比 */
    private String finishOverCaseRatioDisplay = "0";
    /**流程平均运行天数 */
    private Long avgRunTimeDay = 0L;
	/**流程平均运行小时*/
	private Long avgRunTimeHour = 0L;
	/**流程平均运行分钟*/
	private Long avgRunTimeMinute = 0L;
    /**流程中节点占比 */
    private List<Map<String, Object>> nodeRatio = new ArrayList<Map<String, Object>>();
    /**流程占部门比例 */
    private List<Map<String, Object>> deptRatio = new ArrayList<Map<String, Object>>();
    /**流程占人员比例 */
    private List<Map<String, Object>> memberRatio = new ArrayList<Map<String, Object>>();
	/**流程占单位比例*/
	private List<Map<String, Object>> accountRatio = new ArrayList<Map<String, Object>>();
    /**节点运行时间 */
    private List<Map<String, Object>> nodeRuntime = new ArrayList<Map<String, Object>>();
    /**部门运行时间 */
    private List<Map<String, Object>> deptRuntime = new ArrayList<Map<String, Object>>();
    /**人员运行时间 */
    private List<Map<String, Object>> memberRuntime = new ArrayList<Map<String, Object>>();
	/**单位运行时间*/
	private List<Map<String, Object>> accountRuntime = new ArrayList<Map<String, Object>>();
    /**节点基准时间 */
    private Double baseRuntimeNum = 0.0d;

    public String getQueryTimeDisplay() {
        return queryTimeDisplay;
    }
    public void setQueryTimeDisplay(String queryTimeDisplay) {
        this.queryTimeDisplay = queryTimeDisplay;
    }
    /**
     * Counts are boxed Long values that default to 0, not null.
     */
    public Long getCreateCaseCount() {
        return createCaseCount;
    }
    public void setCreateCaseCount(Long createCaseCount) {
        this.createCaseCount = createCaseCount;
    }
    public Long getFinishCaseCount() {
        return finishCaseCount;
    }
    public void setFinishCaseCount(Long finishCaseCount) {
        this.finishCaseCount = finishCaseCount;
    }
    /**
     * Kept as a String so the ratio arrives already formatted for display; its default is the text
     * "0".
     */
    public String getFinishOverCaseRatioDisplay() {
        return finishOverCaseRatioDisplay;
    }
    public void setFinishOverCaseRatioDisplay(String finishOverCaseRatioDisplay) {
        this.finishOverCaseRatioDisplay = finishOverCaseRatioDisplay;
    }
    /**
     * The average run time is spread over this field and the hour and minute fields, each holding
     * one component, so a reader combines all three.
     */
    public Long getAvgRunTimeDay() {
        return avgRunTimeDay;
    }
    public void setAvgRunTimeDay(Long avgRunTimeDay) {
        this.avgRunTimeDay = avgRunTimeDay;
    }
	public Long getAvgRunTimeHour() {
		return avgRunTimeHour;
	}
	public void setAvgRunTimeHour(Long avgRunTimeHour) {
		this.avgRunTimeHour = avgRunTimeHour;
	}
	public Long getAvgRunTimeMinute() {
		return avgRunTimeMinute;
	}
	public void setAvgRunTimeMinute(Long avgRunTimeMinute) {
		this.avgRunTimeMinute = avgRunTimeMinute;
	}
	/**
	 * Each list entry is a map whose keys are chosen by the code that fills it; the ratio lists
	 * and the runtime lists all share this shape.
	 */
	public List<Map<String, Object>> getNodeRatio() {
        return nodeRatio;
    }
    public void setNodeRatio(List<Map<String, Object>> nodeRatio) {
        this.nodeRatio = nodeRatio;
    }
    public List<Map<String, Object>> getDeptRatio() {
        return deptRatio;
    }
    public void setDeptRatio(List<Map<String, Object>> deptRatio) {
        this.deptRatio = deptRatio;
    }
    public List<Map<String, Object>> getMemberRatio() {
        return memberRatio;
    }
    public void setMemberRatio(List<Map<String, Object>> memberRatio) {
        this.memberRatio = memberRatio;
    }
    public List<Map<String, Object>> getNodeRuntime() {
        return nodeRuntime;
    }
    public void setNodeRuntime(List<Map<String, Object>> nodeRuntime) {
        this.nodeRuntime = nodeRuntime;
    }
    public List<Map<String, Object>> getDeptRuntime() {
        return deptRuntime;
    }
    public void setDeptRuntime(List<Map<String, Object>> deptRuntime) {
        this.deptRuntime = deptRuntime;
    }
    public List<Map<String, Object>> getMemberRuntime() {
        return memberRuntime;
    }
    public void setMemberRuntime(List<Map<String, Object>> memberRuntime) {
        this.memberRuntime = memberRuntime;
    }
    /**
     * A single number that defaults to 0.0 and is set alongside the node run time list.
     */
    public Double getBaseRuntimeNum() {
        return baseRuntimeNum;
    }
    public void setBaseRuntimeNum(Double baseRuntimeNum) {
        this.baseRuntimeNum = baseRuntimeNum;
    }
	public List<Map<String, Object>> getAccountRatio() {
		return accountRatio;
	}
	public void setAccountRatio(List<Map<String, Object>> accountRatio) {
		this.accountRatio = accountRatio;
	}
	public List<Map<String, Object>> getAccountRuntime() {
		return accountRuntime;
	}
	public void setAccountRuntime(List<Map<String, Object>> accountRuntime) {
		this.accountRuntime = accountRuntime;
	}
}
