/*
 * Holds five project report counters, each an int with a plain getter and setter, and nothing
 * derived or checked.
 */
package com.rentedex.apps.dashboard.po;

public class RptProjectIndex extends BaseReportRpt {

	private static final long serialVersionUID = 636101947187389672L;
	//项目执行数
	private int executedsum = 0;
	//按期结束项目数
	private int endsum = 0;
	//超期结束项目数
	private int overendsum = 0;
	//已开始未结束项目数
	private int startunendsum = 0;
	//已超期未结束项目数
	private int overunendsum = 0;
	
	/**
	 * Every counter is explicitly initialised to 0, which matches Java's int default, so a new
	 * instance reports 0 everywhere until a setter runs.
	 */
	public int getExecutedsum() {
		return executedsum;
	}
	public void setExecutedsum(int executedsum) {
		this.executedsum = executedsum;
	}
	public int getEndsum() {
		return endsum;
	}
	public void setEndsum(int endsum) {
		this.endsum = endsum;
	}
	public int getOverendsum() {
		return overendsum;
	}
	public void setOverendsum(int overendsum) {
		this.overendsum = overendsum;
	}
	public int getStartunendsum() {
		return startunendsum;
	}
	public void setStartunendsum(int startunendsum) {
		this.startunendsum = startunendsum;
	}
	public int getOverunendsum() {
		return overunendsum;
	}
	public void setOverunendsum(int overunendsum) {
		this.overunendsum = overunendsum;
	}
	
}
