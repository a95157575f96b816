package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;

import java.util.Date;

/**
 * A comment on a document, for the lists of the member's comments and of the comments on his documents; its id is the
 * document's (the collect state is by document).
 */
public class DocOtherForumVO implements DocCollection {

	private Long forumId;
	private Long createUserId;
	private String createUserName;
	private boolean createUserValid;
	private Boolean recommendEnable;
	private Long docResourceId;
	private boolean hasAttachments;
	private double totalScore;
	private int scoreCount;
	private String frName;
	private Long parentForumId;
	private Long parentForumUserId;
	private String parentForumUserName;
	private boolean parentCreateUserValid;
	private Long docMimeTypeId;
	private Long docCreateUserId;
	private String docCreateUserName;
	private boolean docCreateUserValid;
	private Date recommendTime;
	private String description;
	private int recommendCount;
	private Long docLibId;
	private boolean isPersonLib;
	private int commentCount;
	private int collectCount;
	private int downloadCount;
	private Potent potent;
	private String fileType;
	private boolean isCollect;
	private Long collectDocId;

	@Override
	public Long getId() { return docResourceId; }
	public Long getForumId() { return forumId; }
	public void setForumId(Long forumId) { this.forumId = forumId; }
	public Long getCreateUserId() { return createUserId; }
	public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
	public String getCreateUserName() { return createUserName; }
	public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
	public boolean getCreateUserValid() { return createUserValid; }
	public void setCreateUserValid(boolean createUserValid) { this.createUserValid = createUserValid; }
	public Boolean getRecommendEnable() { return recommendEnable; }
	public void setRecommendEnable(Boolean recommendEnable) { this.recommendEnable = recommendEnable; }
	public Long getDocResourceId() { return docResourceId; }
	public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
	public boolean getHasAttachments() { return hasAttachments; }
	public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
	public double getTotalScore() { return totalScore; }
	public void setTotalScore(double totalScore) { this.totalScore = totalScore; }
	public int getScoreCount() { return scoreCount; }
	public void setScoreCount(int scoreCount) { this.scoreCount = scoreCount; }
	public String getFrName() { return frName; }
	public void setFrName(String frName) { this.frName = frName; }
	public Long getParentForumId() { return parentForumId; }
	public void setParentForumId(Long parentForumId) { this.parentForumId = parentForumId; }
	public Long getParentForumUserId() { return parentForumUserId; }
	public void setParentForumUserId(Long parentForumUserId) { this.parentForumUserId = parentForumUserId; }
	public String getParentForumUserName() { return parentForumUserName; }
	public void setParentForumUserName(String parentForumUserName) { this.parentForumUserName = parentForumUserName; }
	public boolean getParentCreateUserValid() { return parentCreateUserValid; }
	public void setParentCreateUserValid(boolean parentCreateUserValid) { this.parentCreateUserValid = parentCreateUserValid; }
	public Long getDocMimeTypeId() { return docMimeTypeId; }
	public void setDocMimeTypeId(Long docMimeTypeId) { this.docMimeTypeId = docMimeTypeId; }
	public Long getDocCreateUserId() { return docCreateUserId; }
	public void setDocCreateUserId(Long docCreateUserId) { this.docCreateUserId = docCreateUserId; }
	public String getDocCreateUserName() { return docCreateUserName; }
	public void setDocCreateUserName(String docCreateUserName) { this.docCreateUserName = docCreateUserName; }
	public boolean getDocCreateUserValid() { return docCreateUserValid; }
	public void setDocCreateUserValid(boolean docCreateUserValid) { this.docCreateUserValid = docCreateUserValid; }
	public Date getRecommendTime() { return recommendTime; }
	public void setRecommendTime(Date recommendTime) { this.recommendTime = recommendTime; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public int getRecommendCount() { return recommendCount; }
	public void setRecommendCount(int recommendCount) { this.recommendCount = recommendCount; }
	public Long getDocLibId() { return docLibId; }
	public void setDocLibId(Long docLibId) { this.docLibId = docLibId; }
	public boolean getIsPersonLib() { return isPersonLib; }
	public void setIsPersonLib(boolean isPersonLib) { this.isPersonLib = isPersonLib; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public int getCollectCount() { return collectCount; }
	public void setCollectCount(int collectCount) { this.collectCount = collectCount; }
	public int getDownloadCount() { return downloadCount; }
	public void setDownloadCount(int downloadCount) { this.downloadCount = downloadCount; }
	public Potent getPotent() { return potent; }
	public void setPotent(Potent potent) { this.potent = potent; }
	public String getFileType() { return fileType; }
	public void setFileType(String fileType) { this.fileType = fileType; }
	@Override
	public boolean isCollect() { return isCollect; }
	@Override
	public void setCollect(boolean isCollect) { this.isCollect = isCollect; }
	@Override
	public Long getCollectDocId() { return collectDocId; }
	@Override
	public void setCollectDocId(Long collectDocId) { this.collectDocId = collectDocId; }
}
