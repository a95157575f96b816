package com.rentedex.apps.behavioranalysis.bo;

import java.util.Map;

/**
 * The conditions of a workflow behaviour-analysis query: the organisation ("Type|id" in orgIdStr),
 * the report year and month (a month, or a year, half-year or quarter code), the module, the menu
 * and view it comes from, the order and the page.
 */
public class BahWfParam implements Cloneable {

	private String orgIdStr;
	private int orgType;
	private String orgName;
	private String includeElements;
	private int rptYear;
	private int rptMonth;
	private String rptMonthDisplay;
	private String moduleType;
	private int menuType;
	private int dptType;
	private String orderKey;
	private String orderBy;
	private int page = 1;
	private int size = 20;
	private Map<String, Object> others;

	public String getOrgIdStr() {
		return orgIdStr;
	}

	public void setOrgIdStr(String orgIdStr) {
		this.orgIdStr = orgIdStr;
	}

	public int getOrgType() {
		return orgType;
	}

	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getIncludeElements() {
		return includeElements;
	}

	public void setIncludeElements(String includeElements) {
		this.includeElements = includeElements;
	}

	public int getRptYear() {
		return rptYear;
	}

	public void setRptYear(int rptYear) {
		this.rptYear = rptYear;
	}

	public int getRptMonth() {
		return rptMonth;
	}

	public void setRptMonth(int rptMonth) {
		this.rptMonth = rptMonth;
	}

	public String getRptMonthDisplay() {
		return rptMonthDisplay;
	}

	public void setRptMonthDisplay(String rptMonthDisplay) {
		this.rptMonthDisplay = rptMonthDisplay;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public int getDptType() {
		return dptType;
	}

	public void setDptType(int dptType) {
		this.dptType = dptType;
	}

	public String getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Map<String, Object> getOthers() {
		return others;
	}

	public void setOthers(Map<String, Object> others) {
		this.others = others;
	}

	@Override
	public BahWfParam clone() {
		try {
			return (BahWfParam) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
