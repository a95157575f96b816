/*
 * Holds five task report counters as plain int fields with getters and setters, and nothing ties
 * one counter to another.
 */
package com.rentedex.apps.dashboard.po;

public class RptTaskIndex extends BaseReportRpt {

	private static final long serialVersionUID = -7105102193082963125L;
	//执行任务数
	private int executedsum;
	//按期完成任务数
	private int finishedsum;
	//超期完成任务数
	private int overduefinishedsum;
	//未完成任务数
	private int unfinishedsum;
	//超期未完成任务数
	private int overdueunfinishedsum;
	
	/**
	 * Every counter defaults to 0, so an unset field reads the same as a real zero, and the
	 * setters accept negative values unchanged.
	 */
	public int getExecutedsum() {
		return executedsum;
	}
	public void setExecutedsum(int executedsum) {
		this.executedsum = executedsum;
	}
	public int getFinishedsum() {
		return finishedsum;
	}
	public void setFinishedsum(int finishedsum) {
		this.finishedsum = finishedsum;
	}
	public int getOverduefinishedsum() {
		return overduefinishedsum;
	}
	public void setOverduefinishedsum(int overduefinishedsum) {
		this.overduefinishedsum = overduefinishedsum;
	}
	public int getUnfinishedsum() {
		return unfinishedsum;
	}
	public void setUnfinishedsum(int unfinishedsum) {
		this.unfinishedsum = unfinishedsum;
	}
	public int getOverdueunfinishedsum() {
		return overdueunfinishedsum;
	}
	public void setOverdueunfinishedsum(int overdueunfinishedsum) {
		this.overdueunfinishedsum = overdueunfinishedsum;
	}

	
	
	
}
