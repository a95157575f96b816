/*
 * Event object for a news deletion; the constructor hands only the source to Event, so the data is
 * null unless setNewsDataBO was called.
 */
package com.rentedex.apps.news.event;

import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.ctp.event.Event;

/**
 * 信息删除事件
 */
public class NewsDeleteEvent extends Event {

	private static final long serialVersionUID = -6858008148554399089L;

	private NewsDataBO newsDataBO;

	public NewsDataBO getNewsDataBO() {
		return newsDataBO;
	}

	public void setNewsDataBO(NewsDataBO newsDataBO) {
		this.newsDataBO = newsDataBO;
	}
	
    public NewsDeleteEvent(Object source) {
        super(source);
    }

}
