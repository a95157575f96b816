package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * An item read from a channel's feed.
 */
public class RssChannelItems extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long categoryChannelId;
	private String title;
	private String link;
	private String description;
	private Date pubDate;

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
	public Date getPubDate() {
		return pubDate;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
}
