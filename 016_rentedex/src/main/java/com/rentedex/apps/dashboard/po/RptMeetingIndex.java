/*
 * Holds one report row of six int counters and three Long reply-time figures, with plain getters
 * and setters and no computation.
 */
package com.rentedex.apps.dashboard.po;

/**
 * 会议统计数据展示
 * 
 */
public class RptMeetingIndex extends BaseReportRpt {

	private static final long serialVersionUID = 4245553851492145246L;
	
	private int sendnum;
	private int crossdepartmentnum;
	private int attendnum;
	private int endnum;
	private int receivenum;
	/**
	 * replynum is the int counter stored next to the reply times. The class does not link it to
	 * them, so keeping the count and the sum consistent is left to the code that fills the row.
	 */
	private int replynum;
	/**
	 * replymaxtime, replymintime and replysumtime are boxed Longs. They start as null rather than
	 * 0, and a Long sum can go past Integer.MAX_VALUE (2147483647). Unboxing one that was never
	 * set throws NullPointerException.
	 */
	private Long replymaxtime;
	private Long replymintime;
	private Long replysumtime;

	public int getSendnum() {
		return sendnum;
	}

	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}

	public int getCrossdepartmentnum() {
		return crossdepartmentnum;
	}

	public void setCrossdepartmentnum(int crossdepartmentnum) {
		this.crossdepartmentnum = crossdepartmentnum;
	}

	public int getEndnum() {
		return endnum;
	}

	public void setEndnum(int endnum) {
		this.endnum = endnum;
	}

	public int getReceivenum() {
		return receivenum;
	}

	public void setReceivenum(int receivenum) {
		this.receivenum = receivenum;
	}

	public int getReplynum() {
		return replynum;
	}

	public void setReplynum(int replynum) {
		this.replynum = replynum;
	}

	public int getAttendnum() {
		return attendnum;
	}

	public void setAttendnum(int attendnum) {
		this.attendnum = attendnum;
	}

	public Long getReplymaxtime() {
		return replymaxtime;
	}

	public void setReplymaxtime(Long replymaxtime) {
		this.replymaxtime = replymaxtime;
	}

	public Long getReplymintime() {
		return replymintime;
	}

	public void setReplymintime(Long replymintime) {
		this.replymintime = replymintime;
	}

	public Long getReplysumtime() {
		return replysumtime;
	}

	public void setReplysumtime(Long replysumtime) {
		this.replysumtime = replysumtime;
	}

}
