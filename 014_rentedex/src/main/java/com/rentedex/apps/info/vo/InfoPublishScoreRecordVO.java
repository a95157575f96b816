package com.rentedex.apps.info.vo;

//信息在刊物上发布后的评分记录：信息、刊物、发布去向，及评分标准、分值、级别、评分人
public class InfoPublishScoreRecordVO {

	private int number;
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
	private Long magazineId;
	private String magazineName;
	private String magazineNo;
	private java.sql.Timestamp publishTime;
	private Integer publishDestType;
	private String publishDestId;
	private String publishDestName;
	private String scoreId;
	private String scoreName;
	private Double currentScore;
	private String scoreLevel;
	private String scoreLevelName;
	private Long scoreUserId;
	private java.sql.Timestamp scoreTime;
	private String scoreDesc;
	private String scoreUserName;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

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

	public Long getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(Long magazineId) {
		this.magazineId = magazineId;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public String getMagazineNo() {
		return magazineNo;
	}

	public void setMagazineNo(String magazineNo) {
		this.magazineNo = magazineNo;
	}

	public java.sql.Timestamp getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(java.sql.Timestamp publishTime) {
		this.publishTime = publishTime;
	}

	public Integer getPublishDestType() {
		return publishDestType;
	}

	public void setPublishDestType(Integer publishDestType) {
		this.publishDestType = publishDestType;
	}

	public String getPublishDestId() {
		return publishDestId;
	}

	public void setPublishDestId(String publishDestId) {
		this.publishDestId = publishDestId;
	}

	public String getPublishDestName() {
		return publishDestName;
	}

	public void setPublishDestName(String publishDestName) {
		this.publishDestName = publishDestName;
	}

	public String getScoreId() {
		return scoreId;
	}

	public void setScoreId(String scoreId) {
		this.scoreId = scoreId;
	}

	public String getScoreName() {
		return scoreName;
	}

	public void setScoreName(String scoreName) {
		this.scoreName = scoreName;
	}

	public Double getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(Double currentScore) {
		this.currentScore = currentScore;
	}

	public String getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(String scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public String getScoreLevelName() {
		return scoreLevelName;
	}

	public void setScoreLevelName(String scoreLevelName) {
		this.scoreLevelName = scoreLevelName;
	}

	public Long getScoreUserId() {
		return scoreUserId;
	}

	public void setScoreUserId(Long scoreUserId) {
		this.scoreUserId = scoreUserId;
	}

	public java.sql.Timestamp getScoreTime() {
		return scoreTime;
	}

	public void setScoreTime(java.sql.Timestamp scoreTime) {
		this.scoreTime = scoreTime;
	}

	public String getScoreDesc() {
		return scoreDesc;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

	public String getScoreUserName() {
		return scoreUserName;
	}

	public void setScoreUserName(String scoreUserName) {
		this.scoreUserName = scoreUserName;
	}


	private Integer type;

	/** 评分类型(InfoEnums.InfoPublishScoreTypeEnum的序号) */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
