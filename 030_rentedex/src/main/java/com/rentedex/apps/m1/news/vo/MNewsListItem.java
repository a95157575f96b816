package com.rentedex.apps.m1.news.vo;

import com.rentedex.apps.m1.common.vo.MListItem;

/**
 * One news item of a mobile list: its id, type, keywords, summary, picture, read count, whether it is pinned or may be
 * shared, and the kind of space that published it.
 */
public class MNewsListItem extends MListItem {

	private static final long serialVersionUID = 3920475619804512938L;

	/** The news item's id. */
	private long newsID;

	private long typeID;

	private String typeName;

	private String keywords;

	private int readCount;

	/** The news item's summary (empty where it has none). */
	private String brief;

	/** Whether it is a picture news item. */
	private boolean imageNewsFlag;

	/** The picture's file id (0: none). */
	private long imageId;

	private String imageUrl;

	/** Whether it may be shared to WeChat. */
	private boolean forwordToWeixin;

	/** Whether it may be shared to the community. */
	private boolean forwordToWork;

	/** Whether it is pinned. */
	private boolean newFlag;

	/** The kind of space of its type (1 department, 2 account, 3 group, as the host's news types). */
	private int spaceType;

	public long getNewsID() {
		return newsID;
	}

	public void setNewsID(long newsID) {
		this.newsID = newsID;
	}

	public long getTypeID() {
		return typeID;
	}

	public void setTypeID(long typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public boolean isImageNewsFlag() {
		return imageNewsFlag;
	}

	public void setImageNewsFlag(boolean imageNewsFlag) {
		this.imageNewsFlag = imageNewsFlag;
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isForwordToWeixin() {
		return forwordToWeixin;
	}

	public void setForwordToWeixin(boolean forwordToWeixin) {
		this.forwordToWeixin = forwordToWeixin;
	}

	public boolean isForwordToWork() {
		return forwordToWork;
	}

	public void setForwordToWork(boolean forwordToWork) {
		this.forwordToWork = forwordToWork;
	}

	public boolean isNewFlag() {
		return newFlag;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public int getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(int spaceType) {
		this.spaceType = spaceType;
	}
}
