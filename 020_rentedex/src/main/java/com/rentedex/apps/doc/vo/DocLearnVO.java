package com.rentedex.apps.doc.vo;

import java.util.Date;

/** A document recommended to the member for learning. */
public class DocLearnVO {

	private Long id;
	private String frName;
	private Date createTime;
	private Long mimeTypeId;
	private Long createUserId;
	private boolean hasAttachments;

	public DocLearnVO(Long id, String frName, Date createTime, Long mimeTypeId, Long createUserId) {
		this.id = id;
		this.frName = frName;
		this.createTime = createTime;
		this.mimeTypeId = mimeTypeId;
		this.createUserId = createUserId;
	}

	public Long getId() { return id; }
	public String getFrName() { return frName; }
	public Date getCreateTime() { return createTime; }
	public Long getMimeTypeId() { return mimeTypeId; }
	public Long getCreateUserId() { return createUserId; }
	public boolean getHasAttachments() { return hasAttachments; }
	public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
}
