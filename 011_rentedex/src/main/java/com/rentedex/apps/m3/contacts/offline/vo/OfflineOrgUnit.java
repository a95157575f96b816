/*
 * Unit record that adds pa, fa, aId, sc, ac and ins to OfflineBaseEntity.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineOrgUnit extends OfflineBaseEntity{
	
	private static final long serialVersionUID = 3121768177314641788L;

	private String pa;

	/**
	 * setFa and setaId store null as -1, and setPa stores null as an empty string. Before any set,
	 * all three are null.
	 */
	private Long fa;

	private Long aId;

	private int sc;

	/**
	 * ac starts at 0 and ins at 1; sc takes the int default 0.
	 */
	private int ac = 0;

	private int ins = 1;

	public String getPa() {
		return pa;
	}

	public void setPa(String pa) {
		if(pa == null){
			this.pa = "";
		}else{
			this.pa = pa;
		}
	}

	public Long getFa() {
		return fa;
	}

	public void setFa(Long fa) {
		if(fa == null){
			this.fa = -1L;
		}else{
			this.fa = fa;
		}
	}

	public Long getaId() {
		return aId;
	}

	public void setaId(Long aId) {
		if(aId == null){
			this.aId = -1L;
		}else{
			this.aId = aId;
		}
	}

	public int getSc() {
		return sc;
	}

	public void setSc(int sc) {
		this.sc = sc;
	}

	public int getAc() {
		return ac;
	}

	public void setAc(int ac) {
		this.ac = ac;
	}

	public int getIns() {
		return ins;
	}

	public void setIns(int ins) {
		this.ins = ins;
	}

}
