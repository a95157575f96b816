// Stand-in for the discussion (bbs) app's manager of articles (bean bbsArticleManager): the discussions are the
// host's; it holds none.
package com.rentedex.v3x.bbs.manager;

import com.rentedex.v3x.bbs.domain.V3xBbsArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsArticleManager {

    private final Map<Long, V3xBbsArticle> dataCache = new HashMap<Long, V3xBbsArticle>();

    /** The articles of a project's board (and phase) of the given kind. */
    public List<V3xBbsArticle> projectQueryArticleListByCondition(String kind, Long projectId, int count, Long phaseId,
            Object condition) {
        return new ArrayList<V3xBbsArticle>();
    }

    /** The article of this id, null if there is none. */
    public V3xBbsArticle getArticleById(Long id) {
        return null;
    }

    /** The articles read lately, by id, with their click counts not yet written. */
    public Map<Long, V3xBbsArticle> getDataCache() {
        return dataCache;
    }
}
