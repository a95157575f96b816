package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

/**
 * 报表数据单元格
 */
public class MReportGridValue extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	/** 显示值 */
	private String displayValue;
	/** 钻取条件 */
	private Map<String, String> conditions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public Map<String, String> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, String> conditions) {
		this.conditions = conditions;
	}
}
