/*
 * Holds one organisation's limit on how many devices a member may have bound. When no row exists
 * for the organisation, MBindApplyManagerImpl uses 5 instead.
 */
package com.rentedex.apps.m1.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 最大绑定设备数量
 */
public class MBindMaxNum extends BasePO implements Serializable {
	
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
