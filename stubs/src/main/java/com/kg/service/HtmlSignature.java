// Stand-in for the signature vendor's SDK: a signature placed on a web document (its document, id and signature data).
package com.kg.service;

public class HtmlSignature {

    private String documentId;
    private String signatureId;
    private String signature;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(String signatureId) {
        this.signatureId = signatureId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
