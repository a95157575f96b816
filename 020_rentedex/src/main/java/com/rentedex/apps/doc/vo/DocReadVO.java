package com.rentedex.apps.doc.vo;

/** A document the member read lately, with its score and its maker. */
public class DocReadVO {

	private Long docResoureId;
	private Long mimeTypeId;
	private String frName;
	private Double totalScore;
	private Integer scoreCount;
	private Long createUserId;
	private String createUserName;
	private Long sourceId;
	private java.util.Date createTime;

	public DocReadVO() {
	}

	public DocReadVO(Long docResoureId, Long mimeTypeId, String frName, Double totalScore, Integer scoreCount, Long createUserId) {
		this.docResoureId = docResoureId;
		this.mimeTypeId = mimeTypeId;
		this.frName = frName;
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.createUserId = createUserId;
	}

	public Long getDocResoureId() { return docResoureId; }
	public void setDocResoureId(Long docResoureId) { this.docResoureId = docResoureId; }
	public Long getMimeTypeId() { return mimeTypeId; }
	public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }
	public String getFrName() { return frName; }
	public void setFrName(String frName) { this.frName = frName; }
	public Double getTotalScore() { return totalScore; }
	public void setTotalScore(Double totalScore) { this.totalScore = totalScore; }
	public Integer getScoreCount() { return scoreCount; }
	public void setScoreCount(Integer scoreCount) { this.scoreCount = scoreCount; }
	public Long getCreateUserId() { return createUserId; }
	public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
	public Long getSourceId() { return sourceId; }
	public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
	public java.util.Date getCreateTime() { return createTime; }
	public void setCreateTime(java.util.Date createTime) { this.createTime = createTime; }
	public String getCreateUserName() { return createUserName; }
	public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
}
