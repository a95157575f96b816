package com.rentedex.apps.indexResume.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 重建索引的范围：应用类型和时间段
 */
public class IndexResumeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Integer> appTypes; // 应用类型（ApplicationCategoryEnum.key）
	private Date startDate;
	private Date endDate;

	public List<Integer> getAppTypes() {
		return appTypes;
	}

	public void setAppTypes(List<Integer> appTypes) {
		this.appTypes = appTypes;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
