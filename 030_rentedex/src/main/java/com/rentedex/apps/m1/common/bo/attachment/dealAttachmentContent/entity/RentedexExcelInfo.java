package com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity;

import java.util.List;
import java.util.Map;

/**
 * An Excel workbook read for the mobile client: the pages of each sheet by sheet name, the sheet names in order and their count.
 */
public class RentedexExcelInfo {

	private Map<String, List<String>> map;
	private List<String> seq;
	private int sheetNum;

	public Map<String, List<String>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<String>> map) {
		this.map = map;
	}

	public List<String> getSeq() {
		return seq;
	}

	public void setSeq(List<String> seq) {
		this.seq = seq;
	}

	public int getSheetNum() {
		return sheetNum;
	}

	public void setSheetNum(int sheetNum) {
		this.sheetNum = sheetNum;
	}
}
