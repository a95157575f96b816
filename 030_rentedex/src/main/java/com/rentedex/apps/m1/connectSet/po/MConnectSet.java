/*
 * Persistent record holding the connection setting value and when it was last updated. Its id
 * setter, used by the manager, is inherited from BasePO.
 */
package com.rentedex.apps.m1.connectSet.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class MConnectSet extends BasePO {

	private int set;
	private Date updatedate;
	
	public int getSet() {
		return set;
	}
	public void setSet(int set) {
		this.set = set;
	}
	public Date getUpdatedate() {
		return updatedate;
	}
	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}
	
	
	
}
