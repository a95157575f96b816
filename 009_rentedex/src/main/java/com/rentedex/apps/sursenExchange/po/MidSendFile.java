/*
 * Holds one file of an outgoing exchange summary: its name, its content as a JDBC Blob and a type
 * code that tells a body from an attachment. It points to its owning summary both by the numeric
 * sendSumaryId and by the MidSendSummary object, whose file set holds these records.
 */
package com.rentedex.apps.sursenExchange.po;

import java.sql.Blob;

/**
 * 交换中间表主文あtt
 */
public class MidSendFile {

    /**
     * The two values fileType takes: BODY (0) marks the document body and ATTS (1) an attachment.
     */
    public static final int BODY = 0;
    public static final int ATTS = 1;

    private Integer id;
    private Integer sendSumaryId;       //发送文あid
    private String fileName;            //文件名称
    private Blob fileBody;              //文件body内容

    /**
     * As a primitive int it is 0 on a new instance, which equals BODY, so a file whose type is
     * never set counts as the body.
     */
    private int  fileType;              //文件类型：0：文あbody; 1： 文件あtt
    /**
     * The setters of sendSumaryId and sendSummary are independent, so changing one leaves the
     * other as it was.
     */
    private MidSendSummary sendSummary; //文件所對應的主文あ

    public MidSendFile(){

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Blob getFileBody() {
        return fileBody;
    }

    public void setFileBody(Blob fileBody) {
        this.fileBody = fileBody;
    }

    public MidSendSummary getSendSummary() {
        return sendSummary;
    }

    public void setSendSummary(MidSendSummary sendSummary) {
        this.sendSummary = sendSummary;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSendSumaryId() {
        return sendSumaryId;
    }

    public void setSendSumaryId(Integer sendSumaryId) {
        this.sendSumaryId = sendSumaryId;
    }
}
