/*
 * Carries one message as a serializable bean: a map of field values keyed by string, the formtalk
 * form id and data id, the ftInterVer string, and the ConnectFormtalkMapperPO mapping it relates
 * to. It holds no logic, and each field is set and read through its plain accessor with no null
 * checks.
 */
package com.rentedex.apps.formtalk.vo;

import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;

import java.io.Serializable;
import java.util.Map;

public class Formtalk2OAMessage implements Serializable{
	
	private static final long serialVersionUID = -8872988236110275998L;

	/**
	 * Values are typed as Object, so a reader must cast each entry back to whatever type the
	 * writer stored.
	 */
	private Map<String,Object> dataMap;
	
	private String formtalkFormId;
	
	private String formtalkDataId;
	
	private String ftInterVer;
	
	private ConnectFormtalkMapperPO po;
	
	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public ConnectFormtalkMapperPO getPo() {
		return po;
	}

	public void setPo(ConnectFormtalkMapperPO po) {
		this.po = po;
	}

	public String getFormtalkFormId() {
		return formtalkFormId;
	}

	public String getFormtalkDataId() {
		return formtalkDataId;
	}

	public String getFtInterVer() {
		return ftInterVer;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	public void setFormtalkFormId(String formtalkFormId) {
		this.formtalkFormId = formtalkFormId;
	}

	public void setFormtalkDataId(String formtalkDataId) {
		this.formtalkDataId = formtalkDataId;
	}

	public void setFtInterVer(String ftInterVer) {
		this.ftInterVer = ftInterVer;
	}

}
