package com.rentedex.apps.m1.bulletin.vo;

import com.rentedex.apps.m1.common.vo.MListItem;

/**
 * One bulletin of a mobile list: its id, type, keywords, read count, whether it is pinned, and the kind of space that
 * published it.
 */
public class MBulletinListItem extends MListItem {

	private static final long serialVersionUID = -2318834094728361775L;

	private long bulletinID;

	private long typeID;

	private String typeName;

	private String keywords;

	private int readCount;

	private boolean topFlag;

	/** The kind of space of the bulletin's type (1 department, 2 account, 3 group, as the host's bulletin types). */
	private int spaceType;

	public long getBulletinID() {
		return bulletinID;
	}

	public void setBulletinID(long bulletinID) {
		this.bulletinID = bulletinID;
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

	public boolean isTopFlag() {
		return topFlag;
	}

	public void setTopFlag(boolean topFlag) {
		this.topFlag = topFlag;
	}

	public int getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(int spaceType) {
		this.spaceType = spaceType;
	}
}
