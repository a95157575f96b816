package com.rentedex.apps.info.stat;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 信息报送统计的条件：时间段、统计的组织(组织类型 - 组织id)及其含下级的组织、统计内容、统计维度
 */
public class InfoParamVO {

	private Date starttime;
	private Date endtime;
	private boolean isFirstOrg;
	private String listType;
	private int dimensionType;
	private Map<Integer, List<Long>> orgs;
	private Map hasChirdOrgs;
	private String[] statContent;
	private String[] categoryName;
	private String[] categorys;
	private Map categoryMap;
	private List<Long> cateIds;
	private int timeType;

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public boolean getIsFirstOrg() {
		return isFirstOrg;
	}

	public void setIsFirstOrg(boolean isFirstOrg) {
		this.isFirstOrg = isFirstOrg;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public int getDimensionType() {
		return dimensionType;
	}

	public void setDimensionType(int dimensionType) {
		this.dimensionType = dimensionType;
	}

	public Map<Integer, List<Long>> getOrgs() {
		return orgs;
	}

	public void setOrgs(Map<Integer, List<Long>> orgs) {
		this.orgs = orgs;
	}

	public Map getHasChirdOrgs() {
		return hasChirdOrgs;
	}

	public void setHasChirdOrgs(Map hasChirdOrgs) {
		this.hasChirdOrgs = hasChirdOrgs;
	}

	public String[] getStatContent() {
		return statContent;
	}

	public void setStatContent(String[] statContent) {
		this.statContent = statContent;
	}

	public String[] getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String[] categoryName) {
		this.categoryName = categoryName;
	}

	public String[] getCategorys() {
		return categorys;
	}

	public void setCategorys(String[] categorys) {
		this.categorys = categorys;
	}

	public Map getCategoryMap() {
		return categoryMap;
	}

	public void setCategoryMap(Map categoryMap) {
		this.categoryMap = categoryMap;
	}

	public List<Long> getCateIds() {
		return cateIds;
	}

	public void setCateIds(List<Long> cateIds) {
		this.cateIds = cateIds;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}
}
