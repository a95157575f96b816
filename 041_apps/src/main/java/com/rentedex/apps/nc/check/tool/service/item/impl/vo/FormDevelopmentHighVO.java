/*
 * Holds one finding from a form-development check: who published it, the template node and form
 * names, an operation id, and text fields for the error description and the check message. It
 * contains no logic, each field starts null, and each is read and written only through its getter
 * and setter.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl.vo;

public class FormDevelopmentHighVO {
	private String operationName; //发布人员
	private String nodeName; //模版节点名字
	private String formName; //表单名字中文名字
	private Long operationId; //流程id
	private String des;//错误描述信息
	private String correct;//检测信息 
	
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public Long getOperationId() {
		return operationId;
	}
	public void setOperationId(Long operationId) {
		this.operationId = operationId;
	}
	public String getCorrect() {
		return correct;
	}
	public void setCorrect(String correct) {
		this.correct = correct;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	
	
}
