package com.rentedex.apps.m1.archive.vo;

/**
 * A document library as the mobile clients list it: its root folder (docId, or docLibID where the mobile archive lists
 * it), name, kind, maker and account.
 */
public class MArchiveLibrary {
    private Long docId;
    private Long docLibID;
    private Long accountId;
    private Long companyID;
    private Long creatorID;
    private String name;
    private byte type;
    private Long parentId;
    private int lendType;
    private int libraryTotal;

    public Long getDocId() {
        return docId;
    }
    public void setDocId(Long docId) {
        this.docId = docId;
    }
    public Long getDocLibID() {
        return docLibID;
    }
    public void setDocLibID(Long docLibID) {
        this.docLibID = docLibID;
    }
    public Long getAccountId() {
        return accountId;
    }
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
    public Long getCompanyID() {
        return companyID;
    }
    public void setCompanyID(Long companyID) {
        this.companyID = companyID;
    }
    public Long getCreatorID() {
        return creatorID;
    }
    public void setCreatorID(Long creatorID) {
        this.creatorID = creatorID;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public byte getType() {
        return type;
    }
    public void setType(byte type) {
        this.type = type;
    }
    public Long getParentId() {
        return parentId;
    }
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
    public int getLendType() {
        return lendType;
    }
    public void setLendType(int lendType) {
        this.lendType = lendType;
    }
    public int getLibraryTotal() {
        return libraryTotal;
    }
    public void setLibraryTotal(int libraryTotal) {
        this.libraryTotal = libraryTotal;
    }
}
