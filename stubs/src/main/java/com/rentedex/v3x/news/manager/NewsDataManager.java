// Stand-in for the host's manager of news (bean newsDataManager): the host's news app is not here, so it holds no news
// and no type.
package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;

import java.util.ArrayList;
import java.util.List;

public class NewsDataManager {

    /** The account's news types. */
    public List<NewsType> getAllTypeList(Long accountId) {
        return new ArrayList<NewsType>();
    }

    /** The news types of a space of this kind ("custom", "publicCustom", "publicCustomGroup"). */
    public List<NewsType> getAllTypeList(Long spaceId, String spaceType) {
        return new ArrayList<NewsType>();
    }

    /** The group's news types. */
    public List<NewsType> getGroupAllTypeList() {
        return new ArrayList<NewsType>();
    }

    /** The type's news the member may read. */
    public List<NewsData> findByReadUser(Long memberId, Long typeId) {
        return new ArrayList<NewsData>();
    }

    /** The type's news of a custom space that the member may read. */
    public List<NewsData> findByReadUser(Long memberId, Long typeId, Long spaceId) {
        return new ArrayList<NewsData>();
    }

    /** The account's news of these types that the member may read, found by a condition on a field ("title"). */
    public List<NewsData> findByReadUser(Long memberId, String field, String condition, String condition2,
            List<NewsType> types, Long accountId) {
        return new ArrayList<NewsData>();
    }

    /** The same for a public custom space ("publicCustom", "publicCustomGroup"). */
    public List<NewsData> findByReadUser(Long memberId, String field, String condition, String condition2,
            List<NewsType> types, Long typeId, String spaceType) {
        return new ArrayList<NewsData>();
    }

    /** The group's news of these types that the member may read. */
    public List<NewsData> groupFindByReadUser(Long memberId, String field, String condition, String condition2,
            List<NewsType> types) {
        return new ArrayList<NewsData>();
    }

    /** The member's latest news of these types. */
    public List<NewsData> findNewsByUserIdNew(Long memberId, Long accountId, List<NewsType> types, boolean internal)
            throws BusinessException {
        return new ArrayList<NewsData>();
    }

    /** How many news items the type holds. */
    public Long getNewsDatasCount(Long typeId) {
        return 0L;
    }

    public NewsData getById(Long newsId) {
        return null;
    }

    /** The news item as the member sees it. */
    public NewsData getById(Long newsId, Long memberId) {
        return null;
    }

    public NewsBody getBody(Long newsId) {
        return null;
    }

    /** Counts one more reading of the item. */
    public void readOneTime(Long newsId) {
    }
}
