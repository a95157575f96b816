/*
 * Carries a horizontal bar chart's data on top of the common ChartInfo fields: row keys, a set of
 * column keys, a chart data list, a color string and a label-visibility flag. Callers fill it
 * through the setters and read it back through the getters, and nothing here transforms the
 * values. Equality and hashing extend the parent's with the four data fields.
 */
package com.rentedex.apps.performanceReport.vo;

import java.util.List;
import java.util.Set;

/**
 * 横向柱状图定制
 * <p>
 * <b>Summary:</b>
 * in this we offer something for BarH
 */
public class BarHChartInfo extends ChartInfo {
	/**
	 * StringBuilder keeps Object's identity-based equals and hashCode, so equals and hashCode here
	 * match two rowKeys only when they are the same builder object, not when they hold the same
	 * text.
	 */
	private StringBuilder rowKeys;
	private Set columnKeys;
	private List lstChartData;
	private String colorStr;
	/**
	 * 是否显示图表的Label
	 */
	private boolean isItemLabeVisible=false;
	public boolean isItemLabeVisible() {
		return isItemLabeVisible;
	}
	public void setItemLabeVisible(boolean isItemLabeVisible) {
		this.isItemLabeVisible = isItemLabeVisible;
	}
	public String getColorStr() {
		return colorStr;
	}
	public void setColorStr(String colorStr) {
		this.colorStr = colorStr;
	}

	public StringBuilder getRowKeys() {
		return rowKeys;
	}
	public void setRowKeys(StringBuilder rowKeys) {
		this.rowKeys = rowKeys;
	}
	public Set getColumnKeys() {
		return columnKeys;
	}
	public void setColumnKeys(Set columnKeys) {
		this.columnKeys = columnKeys;
	}
	public List getLstChartData() {
		return lstChartData;
	}
	public void setLstChartData(List lstChartData) {
		this.lstChartData = lstChartData;
	}
 
@Override
	public int hashCode() {
		// Each field is folded in as result = 31 * result + hash, with null counting as 0; if the
		// parent returned 1 and all four fields were null, the result would be 31^4 = 923521.
		// isItemLabeVisible is not folded in, and equals skips it too, so charts differing only in
		// that flag compare equal.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((colorStr == null) ? 0 : colorStr.hashCode());
		result = prime * result
				+ ((columnKeys == null) ? 0 : columnKeys.hashCode());
		result = prime * result
				+ ((lstChartData == null) ? 0 : lstChartData.hashCode());
		result = prime * result + ((rowKeys == null) ? 0 : rowKeys.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		BarHChartInfo other = (BarHChartInfo) obj;
		if (colorStr == null) {
			if (other.colorStr != null)
				return false;
		} else if (!colorStr.equals(other.colorStr))
			return false;
		if (columnKeys == null) {
			if (other.columnKeys != null)
				return false;
		} else if (!columnKeys.equals(other.columnKeys))
			return false;
		if (lstChartData == null) {
			if (other.lstChartData != null)
				return false;
		} else if (!lstChartData.equals(other.lstChartData))
			return false;
		if (rowKeys == null) {
			if (other.rowKeys != null)
				return false;
		} else if (!rowKeys.equals(other.rowKeys))
			return false;
		return true;
	}
}
