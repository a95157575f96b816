/*
 * Holds one mapping between an A8 form code and an NC bill type, together with the flow names for
 * each direction, a flow type and a unit PK. The fields are package-private, so code in the same
 * package can read them directly as well as through the getters.
 */
package com.rentedex.apps.nc.bo;

public  class MapDocument {
	/**
	 * A8表单编码
	 */
	String a8FormCode;
	/**
	 * NC单据编码
	 */
	String ncBillType;
	/**
	 * 从A8发起流程的编号
	 */
	String deeFlowName_toA8;
	/**
	 * 从NC发起流程的编号
	 */
	String deeFlowName_toNC;
	/**
	 * 从A8->NC->A8 流程编号
	 */
	String deeFlowName_toA8toNC;
	/**
	 * deeFlowName_toA8 的类型
	 */
	String deeFlowType;
	/**
	 * 公司PK
	 */
	String pk_unit;

	public String getA8FormCode() {
		return a8FormCode;
	}
	public void setA8FormCode(String a8FormCode) {
		this.a8FormCode = a8FormCode;
	}
	public String getNcBillType() {
		return ncBillType;
	}

	public void setNcBillType(String ncBillType) {
		this.ncBillType = ncBillType;
	}
	public String getDeeFlowName_toA8() {
		return deeFlowName_toA8;
	}
	public void setDeeFlowName_toA8(String deeFlowName_toA8) {
		this.deeFlowName_toA8 = deeFlowName_toA8;
	}
	public String getDeeFlowName_toNC() {
		return deeFlowName_toNC;
	}
	public void setDeeFlowName_toNC(String deeFlowName_toNC) {
		this.deeFlowName_toNC = deeFlowName_toNC;
	}
	public String getDeeFlowName_toA8toNC() {
		return deeFlowName_toA8toNC;
	}
	public void setDeeFlowName_toA8toNC(String deeFlowName_toA8toNC) {
		this.deeFlowName_toA8toNC = deeFlowName_toA8toNC;
	}
	public String getDeeFlowType() {
		return deeFlowType;
	}
	public void setDeeFlowType(String deeFlowType) {
		this.deeFlowType = deeFlowType;
	}
	public String getPk_unit() {
		return pk_unit;
	}
	public void setPk_unit(String pk_unit) {
		this.pk_unit = pk_unit;
	}
	/**
	 * The argument order differs from the field order: the NC bill type comes first, then the A8
	 * form code. Swapping the first two strings still compiles but stores each code in the other
	 * field. No value is checked, so nulls are stored as given.
	 */
	public MapDocument(String ncBillType,String a8FormCode,String deeFlowName_toA8,String deeFlowName_toNC,String deeFlowName_toA8toNC,String deeFlowType,String pk_unit){
		this.ncBillType=ncBillType;
		this.a8FormCode=a8FormCode;
		this.deeFlowName_toA8=deeFlowName_toA8;
		this.deeFlowName_toNC=deeFlowName_toNC;
		this.deeFlowName_toA8toNC=deeFlowName_toA8toNC;
		this.deeFlowType=deeFlowType;
		this.pk_unit=pk_unit;
	}

}
