/*
 * Event object for a news audit carrying a NewsDataBO; the constructor passes only the source to
 * Event, so the data must be set afterward.
 */
package com.rentedex.apps.news.event;

import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.ctp.event.Event;

/**
 * 信息审核事件
 */
public class NewsAuditEvent extends Event {

	private static final long serialVersionUID = -8920133987755686810L;

	private NewsDataBO newsDataBO;

	public NewsDataBO getNewsDataBO() {
		return newsDataBO;
	}

	public void setNewsDataBO(NewsDataBO newsDataBO) {
		this.newsDataBO = newsDataBO;
	}
	
    public NewsAuditEvent(Object source) {
        super(source);
    }

}
