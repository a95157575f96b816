// Stand-in for the official-document app's manager (bean edocManager): it holds no documents of its own; a document
// that the document service (edocSummaryManager) keeps is handed out by its id.
package com.rentedex.v3x.edoc.manager;

import com.rentedex.v3x.edoc.domain.EdocSummary;

public class EdocManager {

    /** The document (with its bodies) that the document service keeps, null for another id. */
    public EdocSummary getEdocSummaryById(Long id, boolean withBody) throws com.rentedex.ctp.common.exceptions.BusinessException {
        EdocSummaryManager documents = (EdocSummaryManager) com.rentedex.ctp.common.AppContext.getBean("edocSummaryManager");
        return id == null || documents == null ? null : documents.getEdocSummaryById(id);
    }

    /* It holds no documents, so no document has opinions, and the handling below finds nothing to change. */

    /** The document's opinions by opinion field, as the display setting shows them. */
    public java.util.Map<String, com.rentedex.v3x.edoc.webmodel.EdocOpinionModel> getEdocOpinion(EdocSummary summary,
            com.rentedex.v3x.edoc.webmodel.FormOpinionConfig displayConfig) {
        return new java.util.LinkedHashMap<String, com.rentedex.v3x.edoc.webmodel.EdocOpinionModel>();
    }

    /** The same, with each member's last opinion only where lastOnly. */
    public java.util.Map<String, com.rentedex.v3x.edoc.webmodel.EdocOpinionModel> getEdocOpinion(EdocSummary summary, boolean lastOnly) {
        return new java.util.LinkedHashMap<String, com.rentedex.v3x.edoc.webmodel.EdocOpinionModel>();
    }

    public com.rentedex.v3x.edoc.domain.EdocOpinion findBySummaryIdAndAffairId(Long summaryId, Long affairId) {
        return null;
    }

    /** Sets the tracking of the document of the affair (tracked members' ids): no document is held, so nothing changes. */
    public void setTrack(long affairId, boolean track, String trackMemberIds) {
    }

    /** Takes the affair's handling back: no document is held, so there is nothing to take back (false). */
    public boolean takeBack(long affairId) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return false;
    }

    public void deleteEdocOpinion(Long opinionId) {
    }

    public void update(EdocSummary summary) {
    }

    /** Marks the member's handling of the document at the node (the policy's state and whether it was sent back). */
    public void update(Long summaryId, Long memberId, String policy, int state, int back) {
    }

    public void zcdb(EdocSummary summary, com.rentedex.ctp.common.po.affair.CtpAffair affair, com.rentedex.v3x.edoc.domain.EdocOpinion opinion,
            String processId, String memberId, String processXml, String readyObjectJson, String changeMessage) {
    }

    public void transFinishWorkItem(EdocSummary summary, long affairId, com.rentedex.v3x.edoc.domain.EdocOpinion opinion,
            java.util.HashMap<String, com.rentedex.ctp.common.po.filemanager.V3XFile> files, java.util.HashMap<Object, Object> data,
            String processId, String memberId, String conditions, String processXml, String readyObjectJson, String peoplesInput,
            String conditionInput, String changeMessage) throws com.rentedex.ctp.common.exceptions.BusinessException {
        throw new com.rentedex.ctp.common.exceptions.BusinessException("The document " + summary.getId() + " does not exist");
    }

    public void stepBack(Long summaryId, Long affairId, com.rentedex.v3x.edoc.domain.EdocOpinion opinion,
            java.util.HashMap<String, com.rentedex.ctp.common.po.filemanager.V3XFile> files) throws com.rentedex.ctp.common.exceptions.BusinessException {
        throw new com.rentedex.ctp.common.exceptions.BusinessException("The document " + summaryId + " does not exist");
    }

    public void stepStop(Long summaryId, Long affairId, com.rentedex.v3x.edoc.domain.EdocOpinion opinion)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        throw new com.rentedex.ctp.common.exceptions.BusinessException("The document " + summaryId + " does not exist");
    }

    /** Cancels (repeals) the document: 1 where it does not exist. */
    public int cancelSummary(Long memberId, long summaryId, com.rentedex.ctp.common.po.affair.CtpAffair affair, String content,
            String docBack, com.rentedex.v3x.edoc.domain.EdocOpinion[] opinions) {
        return 1;
    }

    /** The documents of the member's list that the condition names (method listPending, listDone, ...; paged as the
     *  caller's Pagination says): none, as it holds none. */
    public java.util.List<com.rentedex.v3x.edoc.webmodel.EdocSummaryModel> queryM1ByCondition(java.util.Map<String, String> condition) {
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(0);
        return new java.util.ArrayList<com.rentedex.v3x.edoc.webmodel.EdocSummaryModel>();
    }

    /** The member's opinions on the document under the node permission: none, as it holds no documents. */
    public java.util.List<com.rentedex.v3x.edoc.domain.EdocOpinion> findEdocOpinion(long summaryId, long memberId, String nodePermission) {
        return new java.util.ArrayList<com.rentedex.v3x.edoc.domain.EdocOpinion>();
    }
}
