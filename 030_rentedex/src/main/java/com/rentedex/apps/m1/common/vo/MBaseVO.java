/*
 * Serializable base for the client value objects, exposing a class-type label that JSON or other
 * serialized output can carry along with each object's own fields.
 */
package com.rentedex.apps.m1.common.vo;

import java.io.Serializable;

public class MBaseVO implements Serializable{
	
	private static final long serialVersionUID = 4442220368183624873L;

	/**
	 * Set at construction from the runtime class, so a new MAttachment reports "MAttachment"
	 * rather than "MBaseVO"; the setter can overwrite it afterwards.
	 */
	private String classType = this.getClass().getSimpleName();

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}
	

}
