/*
 * Event that carries one change to a suite: the Suite object, its id and a handleType string. The
 * three CHANGE_FLAG constants supply "add", "update" and "delete" as values for handleType. The
 * class does not check the value it is given, and the constructor passes the source straight to
 * Event.
 */
package com.rentedex.apps.cip.portal.event;

import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.ctp.event.Event;

public class SuiteChangeEvent extends Event {

	private static final long serialVersionUID = -3067867831924657609L;

	/**
	 * 新增标记
	 */
	public static final String CHANGE_FLAG_ADD = "add"; 
	
	/**
	 * 修改标记
	 */
	public static final String CHANGE_FLAG_UPDATE = "update";
	
	/**
	 * 删除标记
	 */
	public static final String CHANGE_FLAG_DELEE = "delete";
	
	private Suite suite;
	
	/**
	 * Free text; setHandleType accepts any string, so listeners should compare it against the
	 * CHANGE_FLAG constants.
	 */
	private String handleType;
	
	private Long suiteId;
	
	public SuiteChangeEvent(Object source) {
		super(source);
	}

	public Suite getSuite() {
		return suite;
	}

	public void setSuite(Suite suite) {
		this.suite = suite;
	}

	public String getHandleType() {
		return handleType;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}

	public Long getSuiteId() {
		return suiteId;
	}

	public void setSuiteId(Long suiteId) {
		this.suiteId = suiteId;
	}
}
