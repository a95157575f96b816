package com.rentedex.apps.doc.vo;

/** A selected document that can't be packed for download, and why (ErrorMsg's text). */
public class BatchDownloadFailedVO {

    private Long docId;
    private String message;

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
