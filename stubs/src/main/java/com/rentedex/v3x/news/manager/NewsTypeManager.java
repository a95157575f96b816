// Stand-in for the host's manager of news types (bean newsTypeManager): the host's news app is not here, so it knows no
// type.
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsType;

public class NewsTypeManager {

    /** The news type of this id: null, the host's types are not here. */
    public NewsType getById(Long id) {
        return null;
    }

    /** The unit's news types: none, the host's types are not here. */
    public java.util.List<NewsType> findAllByNoPage(Long accountId) {
        return new java.util.ArrayList<NewsType>();
    }

    /** The group's news types: none, the host's types are not here. */
    public java.util.List<NewsType> groupFindAll() {
        return new java.util.ArrayList<NewsType>();
    }

    /** The news types the member may publish in: none, the host's types are not here. */
    public java.util.List<NewsType> getTypesCanNew(Long memberId, com.rentedex.ctp.portal.util.Constants.SpaceType spaceType, Long accountId) {
        return new java.util.ArrayList<NewsType>();
    }
}
