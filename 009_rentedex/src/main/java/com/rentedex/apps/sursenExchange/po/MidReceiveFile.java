package com.rentedex.apps.sursenExchange.po;

import java.sql.Blob;

/**
 * 交换中间表 收文正文和附件
 */
public class MidReceiveFile {

    /**
     * fileType: 0 正文 body; 1 附件 attachment.
     */
    public static final int BODY = 0;
    public static final int ATTS = 1;

    private Integer id;
    private Integer receiveSummaryId;   //接收文件所属的收文 Summary id
    private String fileName;            //文件名称
    private Blob fileBody;              //文件body内容
    private int fileType;               //文件类型：0：正文; 1： 附件

    public MidReceiveFile(){

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getReceiveSummaryId() {
        return receiveSummaryId;
    }

    public void setReceiveSummaryId(Integer receiveSummaryId) {
        this.receiveSummaryId = receiveSummaryId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Blob getFileBody() {
        return fileBody;
    }

    public void setFileBody(Blob fileBody) {
        this.fileBody = fileBody;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
