/*
 * Holds one row of information statistics. A row combines a category or organisation type, the
 * owning account, department and starting user, and the computed figures, all of which are kept as
 * preformatted strings. The id and org fields are primitive longs, so an unset value reads as 0,
 * whereas orgTypeId is a Long and reads as null.
 */
package com.rentedex.apps.info.vo;

public class InfoStatVO {
	private long cateGoryId;
	private String cateGoryName;
	private String orgTypeName;
	private Long orgTypeId;
	/**
	 * useRates and useRate are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String useRates;
	private long orgAccountId;
	private long orgDepartmentId;
	private long startUserId;
	private long id;
	
	/**
	 * Report counts and scores are held as strings so they can carry text already formatted for
	 * display; no arithmetic is done on them here.
	 */
	private String reportNumbers;
	
	private String useRate;
	
	private String scoreAutoMatic;
	
	private String scoreManual;
	
	private String countFraction;
	
	/**
	 * Accessors pass values straight through with no checks.
	 */
	public long getOrgAccountId() {
		return orgAccountId;
	}
	public void setOrgAccountId(long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}
	public long getOrgDepartmentId() {
		return orgDepartmentId;
	}
	public void setOrgDepartmentId(long orgDepartmentId) {
		this.orgDepartmentId = orgDepartmentId;
	}
	public long getStartUserId() {
		return startUserId;
	}
	public void setStartUserId(long startUserId) {
		this.startUserId = startUserId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Long getOrgTypeId() {
		return orgTypeId;
	}
	public void setOrgTypeId(Long orgTypeId) {
		this.orgTypeId = orgTypeId;
	}
	public long getCateGoryId() {
		return cateGoryId;
	}
	public void setCateGoryId(long cateGoryId) {
		this.cateGoryId = cateGoryId;
	}
	public String getOrgTypeName() {
		return orgTypeName;
	}
	public void setOrgTypeName(String orgTypeName) {
		this.orgTypeName = orgTypeName;
	}
	public String getReportNumbers() {
		return reportNumbers;
	}
	public void setReportNumbers(String reportNumbers) {
		this.reportNumbers = reportNumbers;
	}
	public String getUseRate() {
		return useRate;
	}
	public void setUseRate(String useRate) {
		this.useRate = useRate;
	}
	public String getScoreAutoMatic() {
		return scoreAutoMatic;
	}
	public void setScoreAutoMatic(String scoreAutoMatic) {
		this.scoreAutoMatic = scoreAutoMatic;
	}
	public String getScoreManual() {
		return scoreManual;
	}
	public void setScoreManual(String scoreManual) {
		this.scoreManual = scoreManual;
	}
	public String getCountFraction() {
		return countFraction;
	}
	public void setCountFraction(String countFraction) {
		this.countFraction = countFraction;
	}
	public String getUseRates() {
		return useRates;
	}
	public void setUseRates(String useRates) {
		this.useRates = useRates;
	}
	public String getCateGoryName() {
		return cateGoryName;
	}
	public void setCateGoryName(String cateGoryName) {
		this.cateGoryName = cateGoryName;
	}
	
}
