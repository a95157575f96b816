package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A picture of the mobile home page's carousel.
 */
public class WechatBanner extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;

	private String fileUrl;

	private String link;

	private int sortNum;

	private Date createTime;

	private Date lastModify;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModify() {
		return lastModify;
	}

	public void setLastModify(Date lastModify) {
		this.lastModify = lastModify;
	}
}
