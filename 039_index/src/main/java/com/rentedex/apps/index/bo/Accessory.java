package com.rentedex.apps.index.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 索引文档的一个附件（IndexInfo.getAccessories）
 */
public class Accessory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long entityID; // 附件文件ID
	private int type; // 内容类型（IndexInfo.CONTENTTYPE_*），17不单独存放
	private String title; // 附件名称
	private String attContent; // 解析出的附件文本
	private String attPath; // 逻辑路径
	private String attPhyPath; // 物理路径（远程模式）
	private Date createDate;

	public Long getEntityID() {
		return entityID;
	}

	public void setEntityID(Long entityID) {
		this.entityID = entityID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAttContent() {
		return attContent;
	}

	public void setAttContent(String attContent) {
		this.attContent = attContent;
	}

	public String getAttPath() {
		return attPath;
	}

	public void setAttPath(String attPath) {
		this.attPath = attPath;
	}

	public String getAttPhyPath() {
		return attPhyPath;
	}

	public void setAttPhyPath(String attPhyPath) {
		this.attPhyPath = attPhyPath;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
