/*
 * Carries plan report statistics: counts of plans sent, summarised and replied to, split into main
 * and copy recipients, plus two Long reply-time totals. Every member is a private field reached
 * through a getter and setter that store and return values unchecked. No method computes one
 * figure from another, so any consistency between the counts is left to whoever fills the object.
 */
package com.rentedex.apps.dashboard.po;

public class RptPlanIndex extends BaseReportRpt{
	/**
	 * If instances are serialized, changing this value makes objects written with the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 6103606286243276995L;
	private int sendnum;//发起计划数
	private int sendmembernum;//发起计划人数
	private int summarynum;//计划总结数
	private int summaryplannum;//已总结计划数
	private int unsummaryplannum;//未总结计划数
	private int mainreceivenum;//要求回复数
	private int copyreceivenum;//回复抄送数
	private int mainreplynum;//主送回复数
	private int mainreplymembernum;//主送回复人数
	private int mainreplyplannum;//主送回复计划数
	/**
	 * The main and copy reply-time totals are Long rather than int, so they start null, not 0, and
	 * must be checked before unboxing.
	 */
	private Long mainreplysumtime;//主送回复总时长
	private int copyreplynum;//抄送回复数
	private int copyreplymembernum;//抄送回复人数
	private int copyreplyplannum;//抄送回复计划数
	private Long copyreplysumtime;//抄送回复总时长

	public int getSendnum() {
		return sendnum;
	}
	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}
	public int getSendmembernum() {
		return sendmembernum;
	}
	public void setSendmembernum(int sendmembernum) {
		this.sendmembernum = sendmembernum;
	}
	public int getSummarynum() {
		return summarynum;
	}
	public void setSummarynum(int summarynum) {
		this.summarynum = summarynum;
	}
	public int getSummaryplannum() {
		return summaryplannum;
	}
	public void setSummaryplannum(int summaryplannum) {
		this.summaryplannum = summaryplannum;
	}
	public int getUnsummaryplannum() {
		return unsummaryplannum;
	}
	public void setUnsummaryplannum(int unsummaryplannum) {
		this.unsummaryplannum = unsummaryplannum;
	}
	public int getMainreceivenum() {
		return mainreceivenum;
	}
	public void setMainreceivenum(int mainreceivenum) {
		this.mainreceivenum = mainreceivenum;
	}
	public int getCopyreceivenum() {
		return copyreceivenum;
	}
	public void setCopyreceivenum(int copyreceivenum) {
		this.copyreceivenum = copyreceivenum;
	}
	public int getCopyreplynum() {
		return copyreplynum;
	}
	public void setCopyreplynum(int copyreplynum) {
		this.copyreplynum = copyreplynum;
	}
	/**
	 * The Long getters and setters sit out of field order; they pass the reference through
	 * unchanged, null included.
	 */
	public Long getMainreplysumtime() {
		return mainreplysumtime;
	}
	public Long getCopyreplysumtime() {
		return copyreplysumtime;
	}
	public void setCopyreplysumtime(Long copyreplysumtime) {
		this.copyreplysumtime = copyreplysumtime;
	}
	public void setMainreplysumtime(Long mainreplysumtime) {
		this.mainreplysumtime = mainreplysumtime;
	}
	/**
	 * Reply counts, replying-member counts and replied-plan counts are held separately for each
	 * side, so none is derived from another here.
	 */
	public int getMainreplynum() {
		return mainreplynum;
	}
	public void setMainreplynum(int mainreplynum) {
		this.mainreplynum = mainreplynum;
	}
	public int getMainreplymembernum() {
		return mainreplymembernum;
	}
	public void setMainreplymembernum(int mainreplymembernum) {
		this.mainreplymembernum = mainreplymembernum;
	}
	public int getCopyreplymembernum() {
		return copyreplymembernum;
	}
	public void setCopyreplymembernum(int copyreplymembernum) {
		this.copyreplymembernum = copyreplymembernum;
	}
	public int getMainreplyplannum() {
		return mainreplyplannum;
	}
	public void setMainreplyplannum(int mainreplyplannum) {
		this.mainreplyplannum = mainreplyplannum;
	}
	public int getCopyreplyplannum() {
		return copyreplyplannum;
	}
	public void setCopyreplyplannum(int copyreplyplannum) {
		this.copyreplyplannum = copyreplyplannum;
	}
	
}
