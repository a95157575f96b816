/*
 * Holds one report row of four int counters and a Long read-time total, exposed through plain
 * getters and setters with no logic.
 */
package com.rentedex.apps.dashboard.po;

/**
 * 公告统计数据展示
 * 
 */
public class RptBulIndex extends BaseReportRpt {

	private static final long serialVersionUID = 505637652423670966L;
	
	private int sendnum;
	private int readmembernum;
	private int readnum;
	private int receivenum;
	/**
	 * Unlike the int counters, readsumtime is a boxed Long that starts as null, so unboxing it
	 * without a null check throws NullPointerException.
	 */
	private Long readsumtime;
	
	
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
	
	public int getReadnum() {
		return readnum;
	}
	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}
	public int getReceivenum() {
		return receivenum;
	}
	public void setReceivenum(int receivenum) {
		this.receivenum = receivenum;
	}
	public Long getReadsumtime() {
		return readsumtime;
	}
	public void setReadsumtime(Long readsumtime) {
		this.readsumtime = readsumtime;
	}
	
	
	

}
