package com.rentedex.apps.m1.common.vo;

/**
 * The member's affairs of one kind counted by state: to send, sent, pending, done.
 */
public class MEachAffairCount extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private int waitSendCount;
	private int sendCount;
	private int pendingCount;
	private int doneCount;

	public int getWaitSendCount() {
		return waitSendCount;
	}

	public void setWaitSendCount(int waitSendCount) {
		this.waitSendCount = waitSendCount;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}
}
