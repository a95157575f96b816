/*
 * Serializable holder that pairs a list of CipExceptionListVo entries with success, prompt and
 * comparison settings stored as text; it only stores and returns values.
 */
package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class CipExceptionVo implements Serializable {
	
	/**
	 * Same number as CipExceptionListVo; each class's serial version is checked on its own, so the
	 * match has no effect between them.
	 */
	private static final long serialVersionUID = 594975989053607631L;
	/**
	 * Declared as ArrayList rather than List, so setErrorMess accepts only an ArrayList; default
	 * Java serialization writes each element, which CipExceptionListVo allows by implementing
	 * Serializable.
	 */
	private ArrayList<CipExceptionListVo> errorMess;
    private String compare;
    private String succSign;
    private String succValue;
    private String promptReferenceId;
    private String succReferenceId;
    private String promptInfo;
    private String isHistory;

	public String getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(String isHistory) {
		this.isHistory = isHistory;
	}

	public String getCompare() {
		return compare;
	}

	public void setCompare(String compare) {
		this.compare = compare;
	}

	public String getSuccSign() {
		return succSign;
	}

	public void setSuccSign(String succSign) {
		this.succSign = succSign;
	}

	public String getSuccValue() {
		return succValue;
	}

	public void setSuccValue(String succValue) {
		this.succValue = succValue;
	}

	public String getPromptReferenceId() {
		return promptReferenceId;
	}

	public void setPromptReferenceId(String promptReferenceId) {
		this.promptReferenceId = promptReferenceId;
	}

	public String getSuccReferenceId() {
		return succReferenceId;
	}

	public void setSuccReferenceId(String succReferenceId) {
		this.succReferenceId = succReferenceId;
	}

	public String getPromptInfo() {
		return promptInfo;
	}

	public void setPromptInfo(String promptInfo) {
		this.promptInfo = promptInfo;
	}

	/**
	 * Returns the stored list itself, so changes made through the result show up in this object;
	 * it is null until a list is set.
	 */
	public ArrayList<CipExceptionListVo> getErrorMess() {
		return errorMess;
	}
	
	public void setErrorMess(ArrayList<CipExceptionListVo> errorMess) {
		this.errorMess = errorMess;
	}

	
	
}
