// Stand-in for the host's manager of news types (bean newsTypeManager): the host's news app is not here, so it knows no
// type.
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsType;

public class NewsTypeManager {

    /** The news type of this id: null, the host's types are not here. */
    public NewsType getById(Long id) {
        return null;
    }
}
