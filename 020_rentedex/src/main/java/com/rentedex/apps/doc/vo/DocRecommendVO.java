package com.rentedex.apps.doc.vo;

import java.util.Date;
import java.util.Set;

/** A document recommended to the member (or an entity he belongs to): who recommended it, when and why. */
public class DocRecommendVO {

	private Long recommendUserId;
	private Long docResourceId;
	private Long docCreateUserId;
	private Double totalScore;
	private Integer scoreCount;
	private String frName;
	private Long mimeTypeId;
	private Date recommendTime;
	private String description;
	private Integer commentCount;
	private Integer recommendCount;
	private Integer collectCount;
	private Integer downloadCount;
	private Long effectUserId;
	private String effectUserType;
	private String docCreateUserName;
	private String recommendUserName;
	private Set<String> otherRecommendUserNames;

	public DocRecommendVO(Long recommendUserId, Long docResourceId, Long docCreateUserId, Double totalScore, Integer scoreCount,
			String frName, Long mimeTypeId, Date recommendTime, String description, Integer commentCount, Integer recommendCount,
			Integer collectCount, Integer downloadCount, Long effectUserId, String effectUserType) {
		this.recommendUserId = recommendUserId;
		this.docResourceId = docResourceId;
		this.docCreateUserId = docCreateUserId;
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.frName = frName;
		this.mimeTypeId = mimeTypeId;
		this.recommendTime = recommendTime;
		this.description = description;
		this.commentCount = commentCount;
		this.recommendCount = recommendCount;
		this.collectCount = collectCount;
		this.downloadCount = downloadCount;
		this.effectUserId = effectUserId;
		this.effectUserType = effectUserType;
	}

	public Long getRecommendUserId() { return recommendUserId; }
	public Long getDocResourceId() { return docResourceId; }
	public Long getDocCreateUserId() { return docCreateUserId; }
	public Double getTotalScore() { return totalScore; }
	public Integer getScoreCount() { return scoreCount; }
	public String getFrName() { return frName; }
	public Long getMimeTypeId() { return mimeTypeId; }
	public Date getRecommendTime() { return recommendTime; }
	public String getDescription() { return description; }
	public Integer getCommentCount() { return commentCount; }
	public Integer getRecommendCount() { return recommendCount; }
	public Integer getCollectCount() { return collectCount; }
	public Integer getDownloadCount() { return downloadCount; }
	public Long getEffectUserId() { return effectUserId; }
	public String getEffectUserType() { return effectUserType; }
	public String getDocCreateUserName() { return docCreateUserName; }
	public void setDocCreateUserName(String docCreateUserName) { this.docCreateUserName = docCreateUserName; }
	public String getRecommendUserName() { return recommendUserName; }
	public void setRecommendUserName(String recommendUserName) { this.recommendUserName = recommendUserName; }
	public Set<String> getOtherRecommendUserNames() { return otherRecommendUserNames; }
	public void setOtherRecommendUserNames(Set<String> otherRecommendUserNames) { this.otherRecommendUserNames = otherRecommendUserNames; }
}
