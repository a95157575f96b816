package com.rentedex.apps.m1.common.vo;

import java.util.List;

/**
 * One page of a list: its rows, the count of all rows, and an optional extra text.
 */
public class MPageData<T> extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private int total;
	private List<T> dataList;
	private String extend;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<T> getDataList() {
		return dataList;
	}
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
}
