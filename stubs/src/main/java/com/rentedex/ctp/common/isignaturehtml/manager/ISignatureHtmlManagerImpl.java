// Stand-in for the host platform's store of the signatures placed on web documents (CtpIsignatureHtml, in the database).
package com.rentedex.ctp.common.isignaturehtml.manager;

import com.rentedex.ctp.common.po.isignaturehtml.CtpIsignatureHtml;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ISignatureHtmlManagerImpl implements ISignatureHtmlManager {

    public void save(CtpIsignatureHtml signature) {
        DBAgent.save(signature);
    }

    public void delete(Long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        DBAgent.bulkUpdate("delete from CtpIsignatureHtml where id = :id", params);
    }

    public CtpIsignatureHtml get(Long id) {
        return DBAgent.get(CtpIsignatureHtml.class, id);
    }

    public void update(CtpIsignatureHtml signature) {
        DBAgent.update(signature);
    }

    /** The ids of the document's signatures of this type, separated by commas. */
    public String getISignatureByDocumentId(Long documentId, Integer objectType) {
        StringBuilder ids = new StringBuilder();
        for (CtpIsignatureHtml signature : getISignatureByDocumentId(documentId)) {
            if (objectType == null || objectType.equals(signature.getDocumentType())) {
                ids.append(ids.length() == 0 ? "" : ",").append(signature.getId());
            }
        }
        return ids.toString();
    }

    @SuppressWarnings("unchecked")
    public List<CtpIsignatureHtml> getISignatureByDocumentId(Long documentId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("documentId", documentId);
        return DBAgent.find("from CtpIsignatureHtml where documentId = :documentId order by signDate", params);
    }

    public int getISignCount(Long documentId) {
        return getISignatureByDocumentId(documentId).size();
    }

    public void deleteAllByDocumentId(Long documentId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("documentId", documentId);
        DBAgent.bulkUpdate("delete from CtpIsignatureHtml where documentId = :documentId", params);
    }

    public void transCopyISignatureHtml2NewDocument(Long sourceDocumentId, Long newDocumentId) {
        for (CtpIsignatureHtml source : getISignatureByDocumentId(sourceDocumentId)) {
            CtpIsignatureHtml copy = new CtpIsignatureHtml();
            copy.setNewId();
            copy.setDocumentId(newDocumentId);
            copy.setDocumentType(source.getDocumentType());
            copy.setSignature(source.getSignature());
            copy.setUserId(source.getUserId());
            copy.setHostName(source.getHostName());
            copy.setSignDate(source.getSignDate());
            save(copy);
        }
    }
}
