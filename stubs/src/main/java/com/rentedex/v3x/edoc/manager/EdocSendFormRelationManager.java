// Stand-in for the host platform's official-document app: the signed form files of the documents, kept in memory.
package com.rentedex.v3x.edoc.manager;

import com.rentedex.v3x.edoc.domain.EdocSendFormRelation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EdocSendFormRelationManager {

    private final Map<Long, EdocSendFormRelation> byEdoc = new ConcurrentHashMap<Long, EdocSendFormRelation>();

    /** Keeps the document's signed form file (the last one saved for it). */
    public void save(EdocSendFormRelation relation) {
        byEdoc.put(relation.getEdocId(), relation);
    }

    /** The signed form file of the document, null where none was saved. */
    public EdocSendFormRelation existsSign(long edocId) {
        return byEdoc.get(edocId);
    }
}
