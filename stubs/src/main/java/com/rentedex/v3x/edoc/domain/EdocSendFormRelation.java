// Stand-in for the host platform's official-document app: the signed form file (e.g. an aip file) kept for a document.
package com.rentedex.v3x.edoc.domain;

public class EdocSendFormRelation extends com.rentedex.ctp.common.po.BasePO {

    private long edocId;
    private long fileId;
    private String fileType;

    public long getEdocId() {
        return edocId;
    }

    public void setEdocId(long edocId) {
        this.edocId = edocId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
