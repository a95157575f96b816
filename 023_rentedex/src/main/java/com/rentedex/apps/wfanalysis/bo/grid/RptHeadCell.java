/*
 * Describes one header cell of a report grid. Besides the inherited display, column key and type,
 * it holds how many columns the cell spans, whether its column can be sorted and the sort
 * direction, which the desc and asc constants name.
 */
package com.rentedex.apps.wfanalysis.bo.grid;

/**
 * 报表表头行对象封装类
 * 
 */

public class RptHeadCell extends RptBaseCell {
	public static final String Order_Desc = "desc";
	public static final String Order_Asc = "asc";

	/**
	 * 跨列数
	 */
	private int columnNum;

	private boolean isOrder;

	/**
	 * Starts as an empty string, so getOrderBy gives "" rather than null unless a constructor or
	 * setter replaces it.
	 */
	private String orderBy = "";

	public RptHeadCell(int columnNum, boolean isOrder, String orderBy) {
		this.columnNum = columnNum;
		this.isOrder = isOrder;
		this.orderBy = orderBy;
	}

	public RptHeadCell() {
	}

	/**
	 * The Integer span is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public RptHeadCell(String display, Integer columnNum) {
		super(display);
		this.columnNum = columnNum;
	}

	public RptHeadCell(String display, String columnKey, int type) {
		super(display, columnKey, type);

	}

	public int getColumnNum() {
		return columnNum;
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}

	public boolean getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

}
