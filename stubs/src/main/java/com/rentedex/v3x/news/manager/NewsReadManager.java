// Stand-in for the host's manager of news reads (bean newsReadManager): marks a news item read by the member.
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsData;

public class NewsReadManager {

    /** Marks the news item read (the host keeps who read it; here only the item's flag). */
    public void setReadState(NewsData data, Long memberId) {
        data.setReadFlag(Boolean.TRUE);
    }
}
