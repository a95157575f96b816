package com.rentedex.apps.m3.portal.po;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

/**
 * A mobile portal of an account (table m3_portal_set): its name, kind (0 standard, 1 an account's, 2 the group's),
 * whether it is in use (state 1) or deleted, whether members may change it, and its place.
 */
public class M3PortalSetPo extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long accountId;
	private int type;
	private int state;
	private int isDelete;
	private int canModify;
	private int sortNum;
	private Timestamp createDate;
	private Timestamp updateDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public int getCanModify() {
		return canModify;
	}

	public void setCanModify(int canModify) {
		this.canModify = canModify;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

}
