/*
 * Holds one link between a biinside, keyed by a string ID, and a report, keyed by a numeric ID, as
 * plain fields read and written through getters and setters.
 */
package com.rentedex.apps.biinside.po;

import com.rentedex.ctp.common.po.BasePO;

public class BiinsideReportMapped extends BasePO {
	private static final long serialVersionUID = -1308115588336455905L;

	/**
	 * Fields
	 */
	private String biinsideId;// 逻辑关联的biinside ID
	
	/**
	 * Boxed Long, so it stays null until set.
	 */
	private Long reportId;// 逻辑关联的报表ID
	
	
	/**
	 * #############################Get/Set#############################
	 */
	public String getBiinsideId() {
		return this.biinsideId;
	}
	
	public void setBiinsideId(String biinsideId) {
		this.biinsideId = biinsideId;
	}
	
	public Long getReportId() {
		return this.reportId;
	}
	
	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}
	
}
