package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.Date;

/** A document of a folder list: the document, its icon, last change and status. */
public class FolderItemDoc {

    private DocResourcePO docResource;
    private String icon;
    private Date lastUpdate;
    private byte status;

    public DocResourcePO getDocResource() { return docResource; }
    public void setDocResource(DocResourcePO docResource) { this.docResource = docResource; }
    public Long getDocResourceId() { return docResource == null ? null : docResource.getId(); }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public Date getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Date lastUpdate) { this.lastUpdate = lastUpdate; }
    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
}
