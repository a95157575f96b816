/*
 * Event object for an added news item; the constructor only passes the source to Event, so the
 * news data stays null until setNewsDataBO is called.
 */
package com.rentedex.apps.news.event;

import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.ctp.event.Event;

/**
 * 信息添加事件
 */
public class NewsAddEvent extends Event {

    private static final long serialVersionUID = -5489746226276428209L;

    // 信息数据对象
    private NewsDataBO newsDataBO;

    public NewsDataBO getNewsDataBO() {
        return newsDataBO;
    }

    public void setNewsDataBO(NewsDataBO newsDataBO) {
        this.newsDataBO = newsDataBO;
    }

    public NewsAddEvent(Object source) {
        super(source);
    }

}
