package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.Date;

/** A change of a document the member watches, for the list of the latest changes. */
public class DocAlertLatestVO {

	private Long docResourceId;
	private String frName;
	private Long mimeTypeId;
	private Date lastUpdate;
	private String lastUserName;
	private boolean isLink;
	private boolean hasAttachments;
	private int recommendCount;
	private int collectCount;
	private int downloadCount;
	private int scoreCount;
	private int commentCount;
	private byte docLibType;
	private String type;
	private String path;
	private String oprType;

	public DocAlertLatestVO(DocAlertLatestPO dal, DocResourcePO dr) {
		this.docResourceId = dal.getDocResourceId();
		this.lastUpdate = dal.getLastUpdate();
		this.frName = dr.getFrName();
		this.mimeTypeId = dr.getMimeTypeId();
	}

	public Long getDocResourceId() { return docResourceId; }
	public String getFrName() { return frName; }
	public Long getMimeTypeId() { return mimeTypeId; }
	public Date getLastUpdate() { return lastUpdate; }
	public String getLastUserName() { return lastUserName; }
	public void setLastUserName(String lastUserName) { this.lastUserName = lastUserName; }
	public boolean getIsLink() { return isLink; }
	public void setIsLink(boolean isLink) { this.isLink = isLink; }
	public boolean getHasAttachments() { return hasAttachments; }
	public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
	public int getRecommendCount() { return recommendCount; }
	public void setRecommendCount(int recommendCount) { this.recommendCount = recommendCount; }
	public int getCollectCount() { return collectCount; }
	public void setCollectCount(int collectCount) { this.collectCount = collectCount; }
	public int getDownloadCount() { return downloadCount; }
	public void setDownloadCount(int downloadCount) { this.downloadCount = downloadCount; }
	public int getScoreCount() { return scoreCount; }
	public void setScoreCount(int scoreCount) { this.scoreCount = scoreCount; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public byte getDocLibType() { return docLibType; }
	public void setDocLibType(byte docLibType) { this.docLibType = docLibType; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getOprType() { return oprType; }
	public void setOprType(String oprType) { this.oprType = oprType; }
}
