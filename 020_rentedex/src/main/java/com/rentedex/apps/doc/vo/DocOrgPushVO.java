package com.rentedex.apps.doc.vo;

import java.util.Date;
import java.util.Set;

/** A document pushed to the member by someone (a change alert of another kind), with who else received it. */
public class DocOrgPushVO {

	private Long pushUserId;
	private Byte changeType;
	private Long docResourceId;
	private Long docCreateUserId;
	private Long mimeTypeId;
	private String path;
	private Double totalScore;
	private Integer scoreCount;
	private String frName;
	private Date pushTime;
	private Integer commentCount;
	private Integer recommendCount;
	private Integer collectCount;
	private Integer downloadCount;
	private String docCreateUserName;
	private String pushUserName;
	private Set<String> otherOrgPushUserNames;

	public DocOrgPushVO(Long pushUserId, Byte changeType, Long docResourceId, Long docCreateUserId, Long mimeTypeId, String path,
			Double totalScore, Integer scoreCount, String frName, Date pushTime, Integer commentCount, Integer recommendCount,
			Integer collectCount, Integer downloadCount) {
		this.pushUserId = pushUserId;
		this.changeType = changeType;
		this.docResourceId = docResourceId;
		this.docCreateUserId = docCreateUserId;
		this.mimeTypeId = mimeTypeId;
		this.path = path;
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.frName = frName;
		this.pushTime = pushTime;
		this.commentCount = commentCount;
		this.recommendCount = recommendCount;
		this.collectCount = collectCount;
		this.downloadCount = downloadCount;
	}

	public Long getPushUserId() { return pushUserId; }
	public Byte getChangeType() { return changeType; }
	public Long getDocResourceId() { return docResourceId; }
	public Long getDocCreateUserId() { return docCreateUserId; }
	public Long getMimeTypeId() { return mimeTypeId; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public Double getTotalScore() { return totalScore; }
	public Integer getScoreCount() { return scoreCount; }
	public String getFrName() { return frName; }
	public Date getPushTime() { return pushTime; }
	public Integer getCommentCount() { return commentCount; }
	public Integer getRecommendCount() { return recommendCount; }
	public Integer getCollectCount() { return collectCount; }
	public Integer getDownloadCount() { return downloadCount; }
	public String getDocCreateUserName() { return docCreateUserName; }
	public void setDocCreateUserName(String docCreateUserName) { this.docCreateUserName = docCreateUserName; }
	public String getPushUserName() { return pushUserName; }
	public void setPushUserName(String pushUserName) { this.pushUserName = pushUserName; }
	public Set<String> getOtherOrgPushUserNames() { return otherOrgPushUserNames; }
	public void setOtherOrgPushUserNames(Set<String> otherOrgPushUserNames) { this.otherOrgPushUserNames = otherOrgPushUserNames; }
}
