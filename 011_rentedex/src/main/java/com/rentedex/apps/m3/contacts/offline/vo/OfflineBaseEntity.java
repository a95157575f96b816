/*
 * Base record shared by the offline org entities: a boxed object id, three strings, an int and a
 * long. The three string setters turn null into an empty string. So once set, getN, getM and getT
 * never return null; before any set they still return null.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineBaseEntity extends AbsOfflineEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * A boxed Long that stays null until setoId runs; setoId keeps a null argument as null.
	 */
	private Long oId;

	private String n;

	private String m;

	private String t;
	
	/**
	 * The primitive fields v and s default to 0.
	 */
	private int v;
	
	private long s;
	
	
	
	public String getN() {
		return n;
	}

	
	
	public Long getoId() {
		return oId;
	}



	public void setoId(Long oId) {
		this.oId = oId;
	}



	public void setN(String n) {
		if(n == null){
			this.n = "";
		}else{
			this.n = n;	
		}
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		if(m == null){
			this.m = "";
		}else{
			this.m = m;	
		}
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		if(t == null){
			this.t = "";
		}else{
			this.t = t;	
		}
	}

	public long getS() {
		return s;
	}

	public void setS(long s) {
		this.s = s;
	}

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

}
