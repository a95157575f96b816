/*
 * Links one info summary to one magazine by their ids. topSort holds the item's nullable
 * top-priority number within that magazine, and no code here orders or checks it.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class InfoMagazineSummary extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long magazineId;
	private Long summaryId;
	private Integer topSort; //加入杂志后置顶的优先级
	public Long getMagazineId() {
		return magazineId;
	}
	public void setMagazineId(Long magazineId) {
		this.magazineId = magazineId;
	}
	public Long getSummaryId() {
		return summaryId;
	}
	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}
	public Integer getTopSort() {
		return topSort;
	}
	public void setTopSort(Integer topSort) {
		this.topSort = topSort;
	}



}
