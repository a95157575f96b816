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

    /** The members editing a document's body (its edit lock), by document id. */
    private final Map<String, com.rentedex.ctp.common.office.UserUpdateObject> editors
            = new ConcurrentHashMap<String, com.rentedex.ctp.common.office.UserUpdateObject>();

    /** Takes the document's edit lock for the current member; where another member holds it, the answer names him with
     *  curEditState set and the lock stays his. */
    public com.rentedex.ctp.common.office.UserUpdateObject editObjectState(String summaryId) {
        com.rentedex.ctp.common.authenticate.domain.User user = com.rentedex.ctp.common.AppContext.getCurrentUser();
        com.rentedex.ctp.common.office.UserUpdateObject held = editors.get(summaryId);
        if (held != null && !held.getUserId().equals(user.getId())) {
            com.rentedex.ctp.common.office.UserUpdateObject busy
                    = new com.rentedex.ctp.common.office.UserUpdateObject(held.getUserId(), held.getUserName());
            busy.setCurEditState(true);
            return busy;
        }
        com.rentedex.ctp.common.office.UserUpdateObject mine
                = new com.rentedex.ctp.common.office.UserUpdateObject(user.getId(), user.getName());
        editors.put(summaryId, mine);
        return mine;
    }

    /** Frees the document's body that the member was editing (its edit lock). */
    public void deleteUpdateObj(String summaryId, String memberId) {
        com.rentedex.ctp.common.office.UserUpdateObject held = editors.get(summaryId);
        if (held != null && String.valueOf(held.getUserId()).equals(memberId)) {
            editors.remove(summaryId);
        }
    }
}
