/*
 * Holds news report counters: five int counts and one Long total, each behind a plain getter and
 * setter pair with no validation and no derived values.
 */
package com.rentedex.apps.dashboard.po;

public class RptNewsIndex extends BaseReportRpt {

	private static final long serialVersionUID = 2488358939982860517L;
	private int sendnum ;  //发文
	private int readmembernum ; //阅读人数
	private int readnum ; //阅读次数
	private int receivenum ; //应收人数
	private int commentnum ; //评论人数
	/**
	 * Unlike the int counters, this total is a boxed Long, so it stays null until set, and
	 * unboxing it while unset throws NullPointerException.
	 */
	private Long readsumtime ; //阅读总时长

	public int getSendnum() {
		return sendnum;
	}
	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}
	public int getReadmembernum() {
		return readmembernum;
	}
	public void setReadmembernum(int readmembernum) {
		this.readmembernum = readmembernum;
	}
	public int getReceivenum() {
		return receivenum;
	}
	public void setReceivenum(int receivenum) {
		this.receivenum = receivenum;
	}
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
	public int getReadnum() {
		return readnum;
	}
	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}
	public Long getReadsumtime() {
		return readsumtime;
	}
	public void setReadsumtime(Long readsumtime) {
		this.readsumtime = readsumtime;
	}	
}
