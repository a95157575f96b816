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
}
