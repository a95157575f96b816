/*
 * Level record that adds aId, l and gl to OfflineBaseEntity.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineOrgLevel extends OfflineBaseEntity{

	private static final long serialVersionUID = -4298486705891468201L;
	
	private Long aId;
	
	private int l;
	
	private Long gl;
	
	
	
	public Long getaId() {
		return aId;
	}



	public void setaId(Long aId) {
		this.aId = aId;
	}



	public Long getGl() {
		return gl;
	}



	/**
	 * A null gl is stored as -1, so after any set getGl returns -1 rather than null; before any
	 * set it is null.
	 */
	public void setGl(Long gl) {
		if(gl == null){
			this.gl = -1L;
		}else{
			this.gl = gl;
		}
		
	}



	public int getL() {
		return l;
	}



	public void setL(int l) {
		this.l = l;
	}

}
