/*
 * Holds one meeting body entry for a page as a plain mutable bean: a display name, the chosen
 * content, an input's name and value, a script function name, a length, and flags for person
 * selection, read-only and cursor. It has no logic beyond getters and setters.
 */
package com.rentedex.v3x.meeting.domain;

/**
 * 会议正文内容
 */
public class MeetingContent {

	/**名称，在页面显示*/
	private String name;
	/**所选的正文内容*/
	private String inputContent;
	/**input框的name*/
	private String inputName;
	/**input框的值*/
	private String inputValue;
	/**js函数*/
	private String jsFunction;
	/**是否人员选择*/
	private boolean isPersonSelect;
	private boolean cursor;
	/**长度*/
	private int length;
	/**是否只读*/
	private boolean isReadOnly;
	/**添加隐藏域的name*/
	private String addHiddenInputName;

	public String getAddHiddenInputName() {
		return addHiddenInputName;
	}
	public void setAddHiddenInputName(String addHiddenInputName) {
		this.addHiddenInputName = addHiddenInputName;
	}
	/**
	 * Because the field is named isReadOnly and the accessor is isReadOnly(), JavaBeans tools see
	 * this property as readOnly, not isReadOnly.
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getInputValue() {
		return inputValue;
	}
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}
	
	public boolean isCursor() {
		return cursor;
	}
	public void setCursor(boolean cursor) {
		this.cursor = cursor;
	}
	public String getInputContent() {
		return inputContent;
	}
	public void setInputContent(String inputContent) {
		this.inputContent = inputContent;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInputName() {
		return inputName;
	}
	public void setInputName(String inputName) {
		this.inputName = inputName;
	}
	public String getJsFunction() {
		return jsFunction;
	}
	public void setJsFunction(String jsFunction) {
		this.jsFunction = jsFunction;
	}
	public boolean isPersonSelect() {
		return isPersonSelect;
	}
	/**
	 * As with readOnly, the bean property exposed here is personSelect, although the field is
	 * isPersonSelect.
	 */
	public void setPersonSelect(boolean isPersonSelect) {
		this.isPersonSelect = isPersonSelect;
	}
	
}
