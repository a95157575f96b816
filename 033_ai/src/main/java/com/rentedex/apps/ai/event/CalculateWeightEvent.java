/*
 * Event payload carrying a list of CtpAffair records, a user id, a node count and a caculateAll
 * flag; the source given to the constructor is handed to Event.
 */
package com.rentedex.apps.ai.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.Event;

import java.util.List;

public class CalculateWeightEvent extends Event {
	private static final long	serialVersionUID	= 2911210233208261450L;
	private List<CtpAffair> affairList;
	/**
	 * Defaults to false, so the flag stays off unless setCaculateAll(true) is called.
	 */
	private boolean caculateAll = false;
	private Long userId;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int nodeCount;

	public CalculateWeightEvent(Object source) {
		super(source);
	}

	public List<CtpAffair> getAffairList() {
		return affairList;
	}

	public void setAffairList(List<CtpAffair> affairList) {
		this.affairList = affairList;
	}

	public boolean isCaculateAll() {
		return caculateAll;
	}

	public void setCaculateAll(boolean caculateAll) {
		this.caculateAll = caculateAll;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public int getNodeCount() {
		return nodeCount;
	}

	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}
}
