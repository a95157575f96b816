package com.rentedex.apps.econtract.fdd.vo;

/** A file to upload to the platform. */
public class FddUploadFile {

    private java.io.File file;
    private String fileName;
    private String fileId;

    public FddUploadFile() {
    }

    public FddUploadFile(java.io.File file, String fileName) {
        this.file = file;
        this.fileName = fileName;
    }

    public java.io.File getFile() {
        return file;
    }

    public void setFile(java.io.File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
