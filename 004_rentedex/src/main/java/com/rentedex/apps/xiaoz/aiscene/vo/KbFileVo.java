package com.rentedex.apps.xiaoz.aiscene.vo;

/**
 * A knowledge-base file that the answers of an FAQ set link to: the stored file's id, name, type (no dot),
 * size and last change.
 */
public class KbFileVo {
    private String fileId;
    private String fileName;
    private String type;
    private String fileSize;
    private String lastModified;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
