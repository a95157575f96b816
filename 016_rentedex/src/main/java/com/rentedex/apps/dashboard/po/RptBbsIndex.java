/*
 * Holds one report row of nine forum counters, each a primitive int with a plain getter and setter
 * and no logic or validation. An unset counter therefore reads as 0 rather than null, and the row
 * cannot mark a value as missing.
 */
package com.rentedex.apps.dashboard.po;

/**
 * 论坛统计数据展示
 * 
 */
public class RptBbsIndex extends BaseReportRpt {

	private static final long serialVersionUID = -354529017073384577L;
	
	 /**
	  * The class keeps per-action totals such as sendnum and readnum alongside per-member totals
	  * (the membernum fields). Nothing here checks that a member count stays at or below its
	  * matching action count.
	  */
	 private int sendnum;
     private int readnum;
     private int readmembernum;
     private int commentmembernum;
     private int praisemembernum;
     private int pcmembernum;
     private int commentnum;
     private int praisenum;
     private int receivepraisenum;
	   
	
	
	public int getSendnum() {
		return sendnum;
	}
	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}
	public int getReadnum() {
		return readnum;
	}
	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}
	public int getReadmembernum() {
		return readmembernum;
	}
	public void setReadmembernum(int readmembernum) {
		this.readmembernum = readmembernum;
	}
	public int getCommentmembernum() {
		return commentmembernum;
	}
	public void setCommentmembernum(int commentmembernum) {
		this.commentmembernum = commentmembernum;
	}
	public int getPraisemembernum() {
		return praisemembernum;
	}
	public void setPraisemembernum(int praisemembernum) {
		this.praisemembernum = praisemembernum;
	}
	public int getPcmembernum() {
		return pcmembernum;
	}
	public void setPcmembernum(int pcmembernum) {
		this.pcmembernum = pcmembernum;
	}
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
	public int getPraisenum() {
		return praisenum;
	}
	public int getReceivepraisenum() {
		return receivepraisenum;
	}
	public void setReceivepraisenum(int receivepraisenum) {
		this.receivepraisenum = receivepraisenum;
	}
	
	/**
	 * setPraisenum sits apart from getPraisenum but pairs with it like every other accessor, and
	 * it writes the praisenum field directly.
	 */
	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
	
	
	
}
