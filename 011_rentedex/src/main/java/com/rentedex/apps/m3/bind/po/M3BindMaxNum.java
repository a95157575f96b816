/*
 * Holds the per-unit cap on bound devices; when no row exists for a unit, the apply flow uses a
 * cap of 5.
 */
package com.rentedex.apps.m3.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 最大绑定数实体
 * 
 */
public class M3BindMaxNum extends BasePO implements Serializable {
	private long org_id;
	private int bind_max;
	
	
	public long getOrg_id() {
		return org_id;
	}
	public void setOrg_id(long org_id) {
		this.org_id = org_id;
	}
	public int getBind_max() {
		return bind_max;
	}
	public void setBind_max(int bind_max) {
		this.bind_max = bind_max;
	}

}
