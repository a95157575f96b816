package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

/**
 * An account, department or address book team as the mobile choose-person screens show it, with the count of its members.
 */
public class MChooseUnit extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private long unitID;
	private String name;
	private long parentID;
	private int type;
	private int level;
	private boolean hasChildren;
	private boolean accessable;
	private int amount;
	private int total;
	private String accountShortName;
	private MChooseMember personInfo;
	private List<MChooseOrg> dataList;

	public long getUnitID() {
		return unitID;
	}

	public void setUnitID(long unitID) {
		this.unitID = unitID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getParentID() {
		return parentID;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isAccessable() {
		return accessable;
	}

	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getAccountShortName() {
		return accountShortName;
	}

	public void setAccountShortName(String accountShortName) {
		this.accountShortName = accountShortName;
	}

	public MChooseMember getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(MChooseMember personInfo) {
		this.personInfo = personInfo;
	}

	public List<MChooseOrg> getDataList() {
		return dataList;
	}

	public void setDataList(List<MChooseOrg> dataList) {
		this.dataList = dataList;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
