/*
 * Serializable holder for one named parameter entry, carrying its value, a reference id and two
 * text flags, with plain getters and setters and no validation.
 */
package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;

public class CipExceptionListVo implements Serializable {

private static final long serialVersionUID = 594975989053607631L;
	private String paramName;
	private String referenceId;
    /**
     * Flags are kept as String, not boolean, so callers must compare against whatever text values
     * they store; null means the flag was never set.
     */
    private String isTrans;
    private String paramValue;
    private String trans;

	public String getParamName() {
		return paramName;
	}
	
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public String getIsTrans() {
		return isTrans;
	}
	public void setIsTrans(String isTrans) {
		this.isTrans = isTrans;
	}
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	public String getTrans() {
		return trans;
	}
	public void setTrans(String trans) {
		this.trans = trans;
	}
	
		
	
	
	
}
