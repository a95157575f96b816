package com.rentedex.apps.econtract.vo;

/** A file sent to the platform: its number there (the id the upload gave), its file id here and its extension (".pdf"). */
public class EcontractFile {

    private String docNo;
    private String fileUrl;
    private String fileType;

    public EcontractFile() {
    }

    public EcontractFile(String docNo, String fileUrl, String fileType) {
        this.docNo = docNo;
        this.fileUrl = fileUrl;
        this.fileType = fileType;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
