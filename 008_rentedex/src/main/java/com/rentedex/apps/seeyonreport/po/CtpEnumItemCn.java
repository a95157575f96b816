/*
 * Persistent object built on BasePO that holds one enum item: its own id, the reference id
 * refEnumId, and the two strings showValue and enumValue. The fields are exposed through plain
 * getters and setters with no checks.
 */
package com.rentedex.apps.seeyonreport.po;

import com.rentedex.ctp.common.po.BasePO;

public class CtpEnumItemCn  extends BasePO{

	private static final long serialVersionUID = 1L;
	private Long id;
	private Long refEnumId;
	private String showValue;
	private String enumValue;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getRefEnumId() {
		return refEnumId;
	}
	public void setRefEnumId(Long refEnumId) {
		this.refEnumId = refEnumId;
	}
	public String getShowValue() {
		return showValue;
	}
	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}
	public String getEnumValue() {
		return enumValue;
	}
	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}
	
	
}
