package com.rentedex.apps.info.vo;

/**
 * 信息查询的一行：信息的标题、分类、报送单位/部门/人和日期、正文类型、状态(attachment: 信息的标识)，它的评分和采用它的期刊名称(逗号分隔)
 */
public class InfoSearchVO {

	private Long summaryId;
	private String subject;
	private Long categoryId;
	private String categoryName;
	private String reportUnit;
	private String reportDept;
	private String reporter;
	private java.sql.Timestamp reportDate;
	private String attachment;
	private String bodyType;
	private Integer state;
	private Long scoreId;
	private Double scoreAutoMatic;
	private Double scoreManual;
	private Double scoreTotal;
	private String magazineNames;

	public Long getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getReportUnit() {
		return reportUnit;
	}

	public void setReportUnit(String reportUnit) {
		this.reportUnit = reportUnit;
	}

	public String getReportDept() {
		return reportDept;
	}

	public void setReportDept(String reportDept) {
		this.reportDept = reportDept;
	}

	public String getReporter() {
		return reporter;
	}

	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	public java.sql.Timestamp getReportDate() {
		return reportDate;
	}

	public void setReportDate(java.sql.Timestamp reportDate) {
		this.reportDate = reportDate;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getScoreId() {
		return scoreId;
	}

	public void setScoreId(Long scoreId) {
		this.scoreId = scoreId;
	}

	public Double getScoreAutoMatic() {
		return scoreAutoMatic;
	}

	public void setScoreAutoMatic(Double scoreAutoMatic) {
		this.scoreAutoMatic = scoreAutoMatic;
	}

	public Double getScoreManual() {
		return scoreManual;
	}

	public void setScoreManual(Double scoreManual) {
		this.scoreManual = scoreManual;
	}

	public Double getScoreTotal() {
		return scoreTotal;
	}

	public void setScoreTotal(Double scoreTotal) {
		this.scoreTotal = scoreTotal;
	}

	public String getMagazineNames() {
		return magazineNames;
	}

	public void setMagazineNames(String magazineNames) {
		this.magazineNames = magazineNames;
	}
}
