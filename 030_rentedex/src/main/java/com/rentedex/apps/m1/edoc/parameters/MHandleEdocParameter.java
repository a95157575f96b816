/*
 * Adds edoc-specific fields to the inherited affair handling parameter: a form payload kept as a
 * String, and the qp_message and qp_type strings, all null until set. It is the argument type of
 * MEdocManager.transHandleEdoc.
 */
package com.rentedex.apps.m1.edoc.parameters;

import com.rentedex.apps.m1.common.parameters.opinion.MAffairHandleParameter;

public class MHandleEdocParameter extends MAffairHandleParameter {
	private String edocFormStr;
	private String qp_message;
	private String qp_type;

	public String getQp_message() {
		return qp_message;
	}

	public void setQp_message(String qp_message) {
		this.qp_message = qp_message;
	}

	public String getQp_type() {
		return qp_type;
	}

	public void setQp_type(String qp_type) {
		this.qp_type = qp_type;
	}

	public String getEdocFormStr() {
		return edocFormStr;
	}

	public void setEdocFormStr(String edocFormStr) {
		this.edocFormStr = edocFormStr;
	}

}
