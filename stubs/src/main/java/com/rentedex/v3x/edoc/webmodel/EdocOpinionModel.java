// Stand-in for the host platform's official-document app: the opinions of one opinion field of a document, with the
// handwritten signatures given in it.
package com.rentedex.v3x.edoc.webmodel;

import com.rentedex.v3x.edoc.domain.EdocOpinion;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.util.ArrayList;
import java.util.List;

public class EdocOpinionModel {

    private List<V3xHtmDocumentSignature> v3xHtmDocumentSignature = new ArrayList<V3xHtmDocumentSignature>();
    private List<EdocOpinion> opinions = new ArrayList<EdocOpinion>();

    public List<EdocOpinion> getOpinions() {
        return opinions;
    }

    public void setOpinions(List<EdocOpinion> opinions) {
        this.opinions = opinions;
    }

    public List<V3xHtmDocumentSignature> getV3xHtmDocumentSignature() {
        return v3xHtmDocumentSignature;
    }

    public void setV3xHtmDocumentSignature(List<V3xHtmDocumentSignature> v3xHtmDocumentSignature) {
        this.v3xHtmDocumentSignature = v3xHtmDocumentSignature;
    }
}
