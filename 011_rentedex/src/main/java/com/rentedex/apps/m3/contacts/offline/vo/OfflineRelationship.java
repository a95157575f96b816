/*
 * Relationship record that holds six ids as primitive longs, an int t, an m string and an optional
 * sPId list. Because the ids are primitives, each reads 0 rather than null until set. m starts as
 * an empty string.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

import java.util.ArrayList;
import java.util.List;

public class OfflineRelationship extends AbsOfflineEntity {

	private static final long serialVersionUID = 6422393762430234380L;

	private long oId;
	
	private long mId;
	
	private long aId;
	
	private long dId;
	
	private long lId;
	
	private long pId;
	
	private int t;
	
	private String m = "";
	
	/**
	 * Stays null until setsPId or addSPId runs.
	 */
	private List<Long> sPId;

	public long getoId() {
		return oId;
	}

	public void setoId(long oId) {
		this.oId = oId;
	}

	public long getmId() {
		return mId;
	}

	public void setmId(long mId) {
		this.mId = mId;
	}

	public long getaId() {
		return aId;
	}

	public void setaId(long aId) {
		this.aId = aId;
	}

	public long getdId() {
		return dId;
	}

	public void setdId(long dId) {
		this.dId = dId;
	}

	public long getlId() {
		return lId;
	}

	public void setlId(long lId) {
		this.lId = lId;
	}

	public long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public String getM() {
		return m;
	}

	/**
	 * Stores null as given, so getM can return null after this call even though m starts empty.
	 */
	public void setM(String m) {
		this.m = m;
	}

	public List<Long> getsPId() {
		return sPId;
	}

	public void setsPId(List<Long> sPId) {
		this.sPId = sPId;
	}
	
	/**
	 * Creates an ArrayList on first use, then appends. Duplicates are kept, and a null postId is
	 * added as a null element.
	 */
	public void addSPId(Long postId){
		if(sPId == null){
			sPId = new ArrayList<Long>();
		}
		sPId.add(postId);
	}

}
