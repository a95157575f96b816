/*
 * Serializable record, built on BasePO, that links a status code to a user, an RSS item and a
 * subscription through plain getters and setters.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class RssItemStatus extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Integer status;
	/**
	 * The getter and setter keep this spelling, so any property-based mapping must use the name
	 * uesrId.
	 */
	private Long uesrId;
	private Long rssItemId;
	private Long rssSubscribeId;
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Long getUesrId() {
		return uesrId;
	}
	public void setUesrId(Long uesrId) {
		this.uesrId = uesrId;
	}
	public Long getRssItemId() {
		return rssItemId;
	}
	public void setRssItemId(Long rssItemId) {
		this.rssItemId = rssItemId;
	}
	public Long getRssSubscribeId() {
		return rssSubscribeId;
	}
	public void setRssSubscribeId(Long rssSubscribeId) {
		this.rssSubscribeId = rssSubscribeId;
	}
}
