package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 报表表头单元格
 */
public class MReportGridMetadata extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String metadataID;
	private String name;
	private int colSpan;
	private int rowSpan;

	public String getMetadataID() {
		return metadataID;
	}

	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
}
