/*
 * Plain value object for one person's name and code, together with the names and codes of their
 * department and unit, plus an id. It has no logic: each getter returns exactly what its setter
 * last stored, and null before that.
 */
package com.rentedex.apps.voucher.vo;

public class ErpPersonVO {
	/**
	 * Unit, department and person each come as a name and code pair. The setters neither trim nor
	 * validate, so callers get back exactly the strings they passed in.
	 */
	private String erpUnitName;
	private String erpDeptName;
	private String erpPersonName;
	private String erpPersonCode;
	/**
	 * The id is kept apart from erpPersonCode, and nothing in this class links the two or checks
	 * them against each other.
	 */
	private String id;
	private String erpDeptCode;
	private String erpUnitCode;

	public String getErpUnitName() {
		return erpUnitName;
	}

	public void setErpUnitName(String erpUnitName) {
		this.erpUnitName = erpUnitName;
	}

	public String getErpDeptName() {
		return erpDeptName;
	}

	public void setErpDeptName(String erpDeptName) {
		this.erpDeptName = erpDeptName;
	}

	public String getErpPersonName() {
		return erpPersonName;
	}

	public void setErpPersonName(String erpPersonName) {
		this.erpPersonName = erpPersonName;
	}

	public String getErpPersonCode() {
		return erpPersonCode;
	}

	public void setErpPersonCode(String erpPersonCode) {
		this.erpPersonCode = erpPersonCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getErpDeptCode() {
		return erpDeptCode;
	}

	public void setErpDeptCode(String erpDeptCode) {
		this.erpDeptCode = erpDeptCode;
	}

	public String getErpUnitCode() {
		return erpUnitCode;
	}

	public void setErpUnitCode(String erpUnitCode) {
		this.erpUnitCode = erpUnitCode;
	}

}
