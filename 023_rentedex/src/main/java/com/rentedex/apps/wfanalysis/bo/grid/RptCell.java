/*
 * Describes one body cell of a report grid. On top of the inherited display, column key and type,
 * it carries a value, a condition string, a display colour, the manager and method names tied to a
 * click, and a flag saying whether the cell can be clicked.
 */
package com.rentedex.apps.wfanalysis.bo.grid;

import com.rentedex.ctp.util.json.JSONUtil;

/**
 * 单元格封装类.
 * 
 */
public class RptCell extends RptBaseCell {
	/**
	 * 百分数格式化Pattern.
	 */
	public static final String PERCENT = "##.#%";
	/**
	 * Cell的值
	 */
	private String value;
	/**
	 * 点击Cell时使用的条件
	 */
	private String conditions;
	/**
	 * 显示的颜色
	 */
	private String displayColor;
	/**
	 * 点击事件绑定的ManagerName
	 */
	private String ajaxManagerName;
	/**
	 * 点击事件绑定的MethodName
	 */
	private String ajaxMethodName;
	/**
	 * 是否可以点击
	 */
	private boolean isClick;

	/**
	 * Leaves every field null and isClick false.
	 */
	public RptCell() {

	}

	/**
	 * Sets only the value and click-related fields: display and columnKey stay null, type stays 0
	 * and isClick stays false, so setClick(true) is still needed for a clickable cell.
	 */
	public RptCell(String value, String conditions, String displayColor, String ajaxManagerName, String ajaxMethodName) {
		this.value = value;
		this.conditions = conditions;
		this.displayColor = displayColor;
		this.ajaxManagerName = ajaxManagerName;
		this.ajaxMethodName = ajaxMethodName;
	}

	/**
	 * Fills only the inherited fields; value, conditions, colour and the ajax names stay null.
	 */
	public RptCell(String display, String columnKey, int type) {
		super(display, columnKey, type);
	}

	/**
	 * Hands the stored conditions string, as is, to JSONUtil.toJSONString and returns its output.
	 */
	public String getConditionJson() {
		return JSONUtil.toJSONString(conditions);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getDisplayColor() {
		return displayColor;
	}

	public void setDisplayColor(String displayColor) {
		this.displayColor = displayColor;
	}

	public String getAjaxManagerName() {
		return ajaxManagerName;
	}

	public void setAjaxManagerName(String ajaxManagerName) {
		this.ajaxManagerName = ajaxManagerName;
	}

	public String getAjaxMethodName() {
		return ajaxMethodName;
	}

	public void setAjaxMethodName(String ajaxMethodName) {
		this.ajaxMethodName = ajaxMethodName;
	}

	/**
	 * The getter is named getIsClick while the setter is setClick, so code that matches them by
	 * bean property name sees two different names.
	 */
	public boolean getIsClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

}
