package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * What a channel's feed said of itself at its last reading: one row a channel.
 */
public class RssChannelInfo extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long categoryChannelId;
	private String title;
	private String link;
	private String description;
	private Date updateDate;

	public Long getCategoryChannelId() {
		return categoryChannelId;
	}
	public void setCategoryChannelId(Long categoryChannelId) {
		this.categoryChannelId = categoryChannelId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
