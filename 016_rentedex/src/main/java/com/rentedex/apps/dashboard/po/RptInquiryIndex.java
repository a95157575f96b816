/*
 * Holds one report row of five int counters and one Long time figure, with plain getters and
 * setters and no logic.
 */
package com.rentedex.apps.dashboard.po;

/**
 * 调查统计数据展示
 * 
 */
public class RptInquiryIndex extends BaseReportRpt {

	private static final long serialVersionUID = 1553149232064641213L;
	
	private int sendnum;
	private int votemembernum;
	private int votenum;
	private int receivenum;
	/**
	 * voteefficiencytime is the only boxed field, so it starts as null while the int counters
	 * start at 0. Callers must check it for null before unboxing.
	 */
	private Long voteefficiencytime;
	/**
	 * unvotenum is stored as its own counter, and no setter updates it when the vote or receive
	 * counts change.
	 */
	private int unvotenum;
	
	public int getSendnum() {
		return sendnum;
	}
	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}
	public int getVotemembernum() {
		return votemembernum;
	}
	public void setVotemembernum(int votemembernum) {
		this.votemembernum = votemembernum;
	}
	public int getVotenum() {
		return votenum;
	}
	public void setVotenum(int votenum) {
		this.votenum = votenum;
	}
	public int getReceivenum() {
		return receivenum;
	}
	public void setReceivenum(int receivenum) {
		this.receivenum = receivenum;
	}
	public Long getVoteefficiencytime() {
		return voteefficiencytime;
	}
	public void setVoteefficiencytime(Long voteefficiencytime) {
		this.voteefficiencytime = voteefficiencytime;
	}
	public int getUnvotenum() {
		return unvotenum;
	}
	public void setUnvotenum(int unvotenum) {
		this.unvotenum = unvotenum;
	}
	
	
}
