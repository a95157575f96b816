/*
 * Holds a record that ties a documentId and an integer documentType to a signature byte array, the
 * userId and host name stored with it, and a sign date. It extends BasePO, and both constructors
 * end by calling the empty initialize hook.
 */
package com.rentedex.ctp.common.po.isignaturehtml;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CtpIsignatureHtml extends BasePO {
    private Integer documentType;
    private Long _documentId;
    /**
     * The getter and setter hand over the same array reference without copying it, so changes made
     * by a caller to the array show through this object.
     */
    private byte[] _signature;
    private Long _userId;
    private String _hostName;
    private Date _signDate;

    public CtpIsignatureHtml() {
        this.initialize();
    }

    public CtpIsignatureHtml(Long _id) {
        this.setId(_id);
        this.initialize();
    }

    /**
     * Left empty here, so a subclass can override it to run setup after the id has been set.
     */
    protected void initialize() {
    }

    public Integer getDocumentType() {
        return this.documentType;
    }

    public void setDocumentType(Integer documentType) {
        this.documentType = documentType;
    }

    public Long getDocumentId() {
        return this._documentId;
    }

    public void setDocumentId(Long _documentId) {
        this._documentId = _documentId;
    }

    public byte[] getSignature() {
        return this._signature;
    }

    public void setSignature(byte[] _signature) {
        this._signature = _signature;
    }

    public Long getUserId() {
        return this._userId;
    }

    public void setUserId(Long _userId) {
        this._userId = _userId;
    }

    public String getHostName() {
        return this._hostName;
    }

    public void setHostName(String _hostName) {
        this._hostName = _hostName;
    }

    public Date getSignDate() {
        return this._signDate;
    }

    public void setSignDate(Date _signDate) {
        this._signDate = _signDate;
    }
}
