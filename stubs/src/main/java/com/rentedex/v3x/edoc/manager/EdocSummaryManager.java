// Stand-in for the host platform's official document service: documents are kept in memory.
package com.rentedex.v3x.edoc.manager;

import com.rentedex.v3x.edoc.domain.EdocSummary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EdocSummaryManager {

    private final Map<Long, EdocSummary> summaries = new ConcurrentHashMap<Long, EdocSummary>();

    public void saveEdocSummary(EdocSummary summary) {
        summaries.put(summary.getId(), summary);
    }

    public EdocSummary getEdocSummaryById(Long id) {
        return summaries.get(id);
    }

    public java.util.Collection<EdocSummary> getEdocSummaries() {
        return summaries.values();
    }

    // The official documents' flows are not analysed here (the documents kept have no template): no cases.

    public Integer getAvgRunWorkTimeByTempleteId(Long accountId, Long templeteId, java.util.List<Integer> states, java.util.Date begin,
            java.util.Date end) {
        return 0;
    }

    public Integer getCaseCountByTempleteId(Long accountId, Long templeteId, java.util.List<Integer> states, java.util.Date begin,
            java.util.Date end) {
        return 0;
    }

    public Integer getCaseCountGTSD(Long accountId, Long templeteId, java.util.List<Integer> states, java.util.Date begin,
            java.util.Date end, int standardDuration) {
        return 0;
    }

    public Double getOverCaseRatioByTempleteId(Long accountId, Long templeteId, java.util.List<Integer> states, java.util.Date begin,
            java.util.Date end) {
        return 0.0;
    }
}
