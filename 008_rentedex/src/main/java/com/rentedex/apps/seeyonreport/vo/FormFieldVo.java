package com.rentedex.apps.seeyonreport.vo;

/**
 * A field of a form table as the report conditions offer it: its column, the name it is shown by, its column type
 * and its kind of input.
 */
public class FormFieldVo {

	private String name;
	private String display;
	private String fieldType;
	private String inputType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
}
