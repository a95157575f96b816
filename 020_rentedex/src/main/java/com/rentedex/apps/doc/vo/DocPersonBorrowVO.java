package com.rentedex.apps.doc.vo;

import java.util.Date;

/** A request to borrow one of a member's documents: who asks, for what, since when. */
public class DocPersonBorrowVO {

    private Long brrowId;
    private Long docId;
    private String frName;
    private Long mimeTypeId;
    private String logicalPath;
    private String pathString;
    private Long borrowUserId;
    private String borrowUserName;
    private String borrowUserImg;
    private boolean borrowUserValid;
    private Date borrowTime;

    public Long getBrrowId() { return brrowId; }
    public void setBrrowId(Long brrowId) { this.brrowId = brrowId; }
    public Long getDocId() { return docId; }
    public void setDocId(Long docId) { this.docId = docId; }
    public String getFrName() { return frName; }
    public void setFrName(String frName) { this.frName = frName; }
    public Long getMimeTypeId() { return mimeTypeId; }
    public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }
    public String getLogicalPath() { return logicalPath; }
    public void setLogicalPath(String logicalPath) { this.logicalPath = logicalPath; }
    public String getPathString() { return pathString; }
    public void setPathString(String pathString) { this.pathString = pathString; }
    public Long getBorrowUserId() { return borrowUserId; }
    public void setBorrowUserId(Long borrowUserId) { this.borrowUserId = borrowUserId; }
    public String getBorrowUserName() { return borrowUserName; }
    public void setBorrowUserName(String borrowUserName) { this.borrowUserName = borrowUserName; }
    public String getBorrowUserImg() { return borrowUserImg; }
    public void setBorrowUserImg(String borrowUserImg) { this.borrowUserImg = borrowUserImg; }
    public boolean isBorrowUserValid() { return borrowUserValid; }
    public void setBorrowUserValid(boolean borrowUserValid) { this.borrowUserValid = borrowUserValid; }
    public Date getBorrowTime() { return borrowTime; }
    public void setBorrowTime(Date borrowTime) { this.borrowTime = borrowTime; }
}
