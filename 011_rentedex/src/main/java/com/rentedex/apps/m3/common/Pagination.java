package com.rentedex.apps.m3.common;

import java.util.List;

/**
 * One page of a list that the mobile clients fetch: its rows, the page number and size, the total, and whether the list changed.
 */
public class Pagination<T> {

	private String change;
	private int total;
	private int pageNo;
	private int pageSize;
	private List<T> data;

	public Pagination() {
	}

	/** A page of these rows out of total. */
	public Pagination(int total, List<T> data) {
		this.total = total;
		this.data = data;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
