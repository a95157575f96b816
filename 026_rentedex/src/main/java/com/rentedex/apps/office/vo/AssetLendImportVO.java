package com.rentedex.apps.office.vo;

public class AssetLendImportVO {


	/** 导入文件中列标题所在的行号 */
	public int colTitleRowIndex;
}
