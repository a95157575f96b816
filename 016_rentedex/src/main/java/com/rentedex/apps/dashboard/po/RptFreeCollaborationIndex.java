/*
 * Holds one report row of counters and handling-time figures as plain fields with getters and
 * setters, and it does no computation. The counts are primitive ints and start at 0. The six time
 * figures are boxed Longs and start as null, so any code that adds or compares them must handle
 * null before unboxing.
 */
package com.rentedex.apps.dashboard.po;

/**
 * <p>Title: 自由协同指标数据</p>
 */
public class RptFreeCollaborationIndex extends BaseReportRpt {

	private static final long serialVersionUID = -6730596600511844391L;
	
	private int sendnum;
	private int crossdepartmentnum;
	private int receivenum;
	/**
	 * The fields come in pairs, pendingnum/overpendingnum and notendnum/overnotendnum, where each
	 * over- field is a separate counter. The class does not check that an over- field stays at or
	 * below its partner.
	 */
	private int pendingnum;
	private int overpendingnum;
	private int notendnum;
	private int overnotendnum;
	private int handlenum;
	/**
	 * handlemaxtime, handlemintime and handlesumtime are Longs, so a sum can pass
	 * Integer.MAX_VALUE (2147483647) without overflowing. Because they start as null rather than
	 * 0, an unset value stays distinct from a real zero.
	 */
	private Long handlemaxtime;
	private Long handlemintime;
	private Long handlesumtime;
	/**
	 * handlereplyemptynum and handlereplynum are independent int counters, and neither setter
	 * adjusts the other field.
	 */
	private int handlereplyemptynum;
	private int handlereplynum;
	/**
	 * The over-handle group mirrors the handle group: an int count, overhandlenum, plus Long max,
	 * min and sum fields that also default to null.
	 */
	private int overhandlenum;
	private Long overhandlemaxtime;
	private Long overhandlemintime;
	private Long overhandlesumtime;
	/**
	 * The three like and reply counters close the field list, and like every int here they read 0
	 * until set.
	 */
	private int collaborationlikenum;
	private int receivelikenum;
	private int receivereplynum;
	
	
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
	public int getReceivenum() {
		return receivenum;
	}
	public void setReceivenum(int receivenum) {
		this.receivenum = receivenum;
	}
	public int getPendingnum() {
		return pendingnum;
	}
	public void setPendingnum(int pendingnum) {
		this.pendingnum = pendingnum;
	}
	public int getOverpendingnum() {
		return overpendingnum;
	}
	public void setOverpendingnum(int overpendingnum) {
		this.overpendingnum = overpendingnum;
	}
	public int getNotendnum() {
		return notendnum;
	}
	public void setNotendnum(int notendnum) {
		this.notendnum = notendnum;
	}
	public int getOvernotendnum() {
		return overnotendnum;
	}
	public void setOvernotendnum(int overnotendnum) {
		this.overnotendnum = overnotendnum;
	}
	public int getHandlenum() {
		return handlenum;
	}
	public void setHandlenum(int handlenum) {
		this.handlenum = handlenum;
	}
	public int getHandlereplyemptynum() {
		return handlereplyemptynum;
	}
	public void setHandlereplyemptynum(int handlereplyemptynum) {
		this.handlereplyemptynum = handlereplyemptynum;
	}
	public int getHandlereplynum() {
		return handlereplynum;
	}
	public void setHandlereplynum(int handlereplynum) {
		this.handlereplynum = handlereplynum;
	}
	public int getOverhandlenum() {
		return overhandlenum;
	}
	public void setOverhandlenum(int overhandlenum) {
		this.overhandlenum = overhandlenum;
	}
	public int getCollaborationlikenum() {
		return collaborationlikenum;
	}
	public void setCollaborationlikenum(int collaborationlikenum) {
		this.collaborationlikenum = collaborationlikenum;
	}
	public int getReceivelikenum() {
		return receivelikenum;
	}
	public void setReceivelikenum(int receivelikenum) {
		this.receivelikenum = receivelikenum;
	}
	public int getReceivereplynum() {
		return receivereplynum;
	}
	public void setReceivereplynum(int receivereplynum) {
		this.receivereplynum = receivereplynum;
	}
	/**
	 * The Long accessors come after the int ones and return the stored reference unchanged, so a
	 * caller may receive null.
	 */
	public Long getHandlemaxtime() {
		return handlemaxtime;
	}
	public void setHandlemaxtime(Long handlemaxtime) {
		this.handlemaxtime = handlemaxtime;
	}
	public Long getHandlemintime() {
		return handlemintime;
	}
	public void setHandlemintime(Long handlemintime) {
		this.handlemintime = handlemintime;
	}
	public Long getHandlesumtime() {
		return handlesumtime;
	}
	public void setHandlesumtime(Long handlesumtime) {
		this.handlesumtime = handlesumtime;
	}
	public Long getOverhandlemaxtime() {
		return overhandlemaxtime;
	}
	public void setOverhandlemaxtime(Long overhandlemaxtime) {
		this.overhandlemaxtime = overhandlemaxtime;
	}
	public Long getOverhandlemintime() {
		return overhandlemintime;
	}
	public void setOverhandlemintime(Long overhandlemintime) {
		this.overhandlemintime = overhandlemintime;
	}
	public Long getOverhandlesumtime() {
		return overhandlesumtime;
	}
	public void setOverhandlesumtime(Long overhandlesumtime) {
		this.overhandlesumtime = overhandlesumtime;
	}
	
}
