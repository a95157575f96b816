/*
 * Header cell descriptor that adds to Field the column's position in the source sheet and flags
 * for columns that are new or missing compared with an earlier version. colNum names the table
 * column, while sheetColNum finds the value in each row map read from the sheet. SQLHelper reads
 * newField to build ALTER statements and missField to leave columns out of inserts.
 */
package com.rentedex.apps.excelreport.vo;

import com.rentedex.apps.excelreport.ExcelReportConstants;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;

import java.io.Serializable;

/**
 * 表头单元格信息
 *
 */
public class FieldVO extends RptExcelDefinition.Field implements Serializable{
	
	private static final long serialVersionUID = 7445827938357370170L;
	
	// Sheet中的位置。
	private int sheetColNum = -1;
	// 是否为新增列、默认为表格新版本中存在，而旧版中不存在。
	private boolean newField = false;
	// 是否为缺失列，缺失列不写入数据
	private boolean missField = false;

	/**
	 * 单元格编码
	 */
	public String sheetColName(){
		// Uses the sheet position rather than colNum, so the default -1 gives "field-1".
		return String.format("field%d", sheetColNum);
	}

	public int getSheetColNum() {
		return sheetColNum;
	}

	public void setSheetColNum(int sheetColNum) {
		this.sheetColNum = sheetColNum;
	}

	public boolean isNewField() {
		return newField;
	}

	public void setNewField(boolean isNewField) {
		this.newField = isNewField;
	}


	public boolean isMissField() {
		return missField;
	}

	public void setMissField(boolean isMissField) {
		this.missField = isMissField;
	}
	
	public RptExcelDefinition.Field toField() {
		return new RptExcelDefinition.Field(name,fieldType,colNum);
	}

	public FieldVO(String name, int colNum) {
		super();
		this.name = name;
		this.colNum = colNum;
	}

	public FieldVO(String name, ExcelReportConstants.FieldType fieldType, int colNum, int sheetColNum) {
		super();
		this.name = name;
		this.fieldType = fieldType;
		this.colNum = colNum;
		this.sheetColNum = sheetColNum;
	}

	public FieldVO() {
		super();
	}

	public String getSheetColName(){
		return sheetColName();
	}

	public String getColName(){
		return colName();
	}
}
