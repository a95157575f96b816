// Stand-in for the host platform's handwritten signatures on official documents' HTML forms: the signature plug-in
// that writes them is not here, so no document holds one.
package com.rentedex.v3x.system.signet.manager;

import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.util.ArrayList;
import java.util.List;

public class V3xHtmDocumentSignatManager {

    /** The signatures of this kind (V3xHtmSignatureEnum) on the document. */
    public List<V3xHtmDocumentSignature> findBySummaryIdAndType(Long summaryId, int type) {
        return new ArrayList<V3xHtmDocumentSignature>();
    }

    public V3xHtmDocumentSignature getById(Long id) {
        return null;
    }

    /** The signatures of this kind given in the opinion field of this name (policy). */
    public List<V3xHtmDocumentSignature> findBySummaryIdPolicyAndType(Long summaryId, String policy, int type) {
        return new ArrayList<V3xHtmDocumentSignature>();
    }

    /** The affair's signature of this kind on the document, null where none. */
    public V3xHtmDocumentSignature getBySummaryIdAffairIdAndType(Long summaryId, Long affairId, int type) {
        return null;
    }
}
