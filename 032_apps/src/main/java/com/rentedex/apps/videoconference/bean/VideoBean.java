/*
 * Mutable holder of an operation name and a parameter map that starts as an empty HashMap.
 */
package com.rentedex.apps.videoconference.bean;

import java.util.HashMap;
import java.util.Map;

public class VideoBean {
	private Map<String,Object> params = new HashMap<String,Object>();

	private String operation;
	
	public Map<String, Object> getParameters() {
		return params;
	}

	/**
	 * Swaps the map reference instead of copying entries; passing null makes getParameters return
	 * null.
	 */
	public void setParameters(Map<String, Object> Parameters) {
		this.params = Parameters;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	
}
