package com.rentedex.apps.info.vo;

//报送信息的评分明细：信息、报送单位/部门/人、栏目，及报送分、自动分、人工分和总分
public class InfoPublishScoreDetailVO {

	private Long id;
	private Long infoId;
	private String subject;
	private String reportUnit;
	private String reportDept;
	private String reporter;
	private java.util.Date reportDate;
	private Long categoryId;
	private String categoryName;
	private String attachment;
	private Integer state;
	private String bodyType;
	private Double scoreAutoMatic;
	private Double scoreReport;
	private Double scoreManual;
	private Double scoreTotal;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getInfoId() {
		return infoId;
	}

	public void setInfoId(Long infoId) {
		this.infoId = infoId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public java.util.Date getReportDate() {
		return reportDate;
	}

	public void setReportDate(java.util.Date reportDate) {
		this.reportDate = reportDate;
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

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public Double getScoreAutoMatic() {
		return scoreAutoMatic;
	}

	public void setScoreAutoMatic(Double scoreAutoMatic) {
		this.scoreAutoMatic = scoreAutoMatic;
	}

	public Double getScoreReport() {
		return scoreReport;
	}

	public void setScoreReport(Double scoreReport) {
		this.scoreReport = scoreReport;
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

}
