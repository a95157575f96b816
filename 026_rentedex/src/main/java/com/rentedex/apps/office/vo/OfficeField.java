/*
 * Describes one template field by its internal name, display label, field, input and text types
 * and an optional enum id. It also builds a label that tells the user what kind of input the field
 * expects. Only getInputTypeDisplay does real work; every other member is plain storage.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class OfficeField {

	private String name;
	private String display;
	private String fieldType;
	private String inputType;
	private String textType;
	private String enumId;
	
	public OfficeField(String name, String display, String fieldType, String inputType, String textType, String enumId){
		this.name = name;
		this.display = display;
		this.fieldType = fieldType;
		this.inputType = inputType;
		this.textType = textType;
		this.enumId = enumId;
	}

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
	
	/**
	 * inputType must be non-null, because equals is called on it. Matching is exact and
	 * case-sensitive, so an unmatched value such as "Member" or "date" falls through to the text
	 * label. For example, display "Owner" with inputType "member" yields Owner followed by the
	 * localized member label in parentheses.
	 */
	public String getInputTypeDisplay(){
		if(this.inputType.equals("member")){
			return display + "(" + ResourceUtil.getString("office.template.field.member.js") + ")" ;
		}else if(this.inputType.equals("department")){
			return display + "(" + ResourceUtil.getString("office.template.field.department.js") + ")" ;
		}else if(this.inputType.equals("select")){
			return display + "(" + ResourceUtil.getString("office.template.field.select.js") + ")" ;
		}else if(this.inputType.equals("level")){
			return display + "(" + ResourceUtil.getString("office.template.field.level.js") + ")" ;
		}
		return display + "(" + ResourceUtil.getString("office.template.field.text.js") + ")" ;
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

	public String getTextType() {
		return textType;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public String getEnumId() {
		return enumId;
	}

	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}

}
