/*
 * Collects the validation errors found in one imported spreadsheet row and renders them as
 * numbered text. Each addMsgConent call appends to three parallel lists at the same index, and the
 * two render methods walk those lists together.
 */
package com.rentedex.apps.office.vo;

import java.util.ArrayList;
import java.util.List;

public class ErrorMsg {

	// 错误信息所在行号
	private Integer rowIndex;
	private List<String> colTitleList = new ArrayList<String>();
	private List<String> celValueList = new ArrayList<String>();
	private List<String> msgContentList = new ArrayList<String>();
	private AssetLendImportVO vo;
	
	public ErrorMsg(Integer rowIndex, AssetLendImportVO vo){
		this.rowIndex = rowIndex;
		this.vo = vo;
	}
	
	/**
	 * Keeps the three lists in step: the render methods read msgContentList at each index of
	 * colTitleList, so entries must be added here as a triple.
	 */
	public void addMsgConent(String colName, String celValue, String msgContent){
		this.colTitleList.add(colName);
		this.celValueList.add(celValue);
		this.msgContentList.add(msgContent);
	}

	public Integer getRowIndex() {
		// Reports the row relative to the header row: a stored index of 7 with colTitleRowIndex 2
		// gives 5.
		return rowIndex - vo.colTitleRowIndex;
	}


	public List<String> getColTitleList() {
		return colTitleList;
	}

	public void setColTitleList(List<String> colTitleList) {
		this.colTitleList = colTitleList;
	}
	
	// 撰写错误信息
	public String getErrorContentTitle(){
		StringBuilder content = new StringBuilder();
		
		for (int i=0; i<this.colTitleList.size(); i++) {
			String title = this.colTitleList.get(i);
			// Asterisks are stripped from each title, so title "*Name" with message "is empty"
			// renders as (1)Nameis empty inside its own div.
			content.append("<div style='margin:5px 5px'>").append("(").append(i+1).append(")")
					.append(title.replaceAll("[*]", ""))
					.append(this.msgContentList.get(i))
					.append("</div>");
		}
		
		return content.toString();
	}
	
	// 撰写错误信息
	public String getErrorContent(){
		StringBuilder content = new StringBuilder();
		for (int i=0; i<this.colTitleList.size(); i++) {
			if(i > 0){
				content.append("<br>");
			}
			String title = this.colTitleList.get(i);
			content.append("(").append(i+1).append(")")
					.append(title.replaceAll("[*]", ""))
					.append(this.msgContentList.get(i));
		}
		
		return content.toString();
	}
	
}
