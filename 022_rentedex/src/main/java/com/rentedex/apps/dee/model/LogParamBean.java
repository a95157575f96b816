/*
 * Carries one logged step as an int state, an input name and value, and an optional output name
 * and value. The class only stores and returns what it is given and checks nothing.
 */
package com.rentedex.apps.dee.model;

public class LogParamBean {

	private int state;
	
	private String inName;
	
	private Object inValue;
	
	private String outName;
	
	private Object outValue;

	public LogParamBean(int state, String inName, Object inValue,
			String outName, Object outValue) {
		super();
		this.state = state;
		this.inName = inName;
		this.inValue = inValue;
		this.outName = outName;
		this.outValue = outValue;
	}

	/**
	 * Leaves outName and outValue null; set them later through the setters once the output side is
	 * known.
	 */
	public LogParamBean(int state, String inName, Object inValue) {
		super();
		this.state = state;
		this.inName = inName;
		this.inValue = inValue;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getInName() {
		return inName;
	}

	public void setInName(String inName) {
		this.inName = inName;
	}

	public Object getInValue() {
		return inValue;
	}

	public void setInValue(Object inValue) {
		this.inValue = inValue;
	}

	public String getOutName() {
		return outName;
	}

	public void setOutName(String outName) {
		this.outName = outName;
	}

	public Object getOutValue() {
		return outValue;
	}

	public void setOutValue(Object outValue) {
		this.outValue = outValue;
	}
	
}
