package com.rentedex.apps.performanceReport.vo;

/**
 * 改进分析中一个时间段的流程运行情况：平均、最长、最短运行时长（工作分钟），基准时长（分钟），运行效率（基准时长/平均运行时长）
 */
public class CompareModel {

	private Long avgRunTime;
	private Long maxRunTime;
	private Long minRunTime;
	private Long standarduaration;
	private Double efficiency;

	public Long getAvgRunTime() {
		return avgRunTime;
	}

	public void setAvgRunTime(Long avgRunTime) {
		this.avgRunTime = avgRunTime;
	}

	public Long getMaxRunTime() {
		return maxRunTime;
	}

	public void setMaxRunTime(Long maxRunTime) {
		this.maxRunTime = maxRunTime;
	}

	public Long getMinRunTime() {
		return minRunTime;
	}

	public void setMinRunTime(Long minRunTime) {
		this.minRunTime = minRunTime;
	}

	public Long getStandarduaration() {
		return standarduaration;
	}

	public void setStandarduaration(Long standarduaration) {
		this.standarduaration = standarduaration;
	}

	public Double getEfficiency() {
		return efficiency;
	}

	public void setEfficiency(Double efficiency) {
		this.efficiency = efficiency;
	}
}
