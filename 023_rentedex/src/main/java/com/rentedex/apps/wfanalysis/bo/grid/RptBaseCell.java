/*
 * Holds the fields that header and body cells of a report grid share: the text shown, the key of
 * the column the cell belongs to and an int cell type.
 */
package com.rentedex.apps.wfanalysis.bo.grid;

/**
 * 报表基本Cell.
 */
public class RptBaseCell {

	/**
	 * 行列显示的内容
	 */
	private String display;
	/**
	 * 列Key
	 */
	private String columnKey;
	/**
	 * 列单元格类型
	 */
	private int type;

	/**
	 * Leaves display and columnKey null and type 0 until the setters fill them.
	 */
	public RptBaseCell() {
	}

	/**
	 * 简单构造.
	 * 
	 * @param display
	 *            显示内容.
	 */
	public RptBaseCell(String display) {
		this.display = display;
	}

	/**
	 * Used by both subclasses through super(...) to set all three shared fields at once.
	 */
	public RptBaseCell(String display, String columnKey, int type) {
		this.display = display;
		this.columnKey = columnKey;
		this.type = type;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getColumnKey() {
		return columnKey;
	}

	public void setColumnKey(String columnKey) {
		this.columnKey = columnKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
