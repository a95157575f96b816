package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

/** A folder as a node of a library tree: the folder, the name shown, its icons. */
public class DocTreeVO {

    private DocResourcePO docResource;
    private String showName;
    private String openIcon;
    private String closeIcon;
    private boolean needI18n;
    private boolean allAcl;
    private boolean editAcl;
    private boolean addAcl;
    private boolean readOnlyAcl;
    private boolean browseAcl;
    private boolean listAcl;

    public DocTreeVO() {
    }

    /** The type of the folder's library; the account of a library of another account (0: the member's own). */
    private byte docLibType;
    private long otherAccountId;

    public DocTreeVO(DocResourcePO docResource) {
        this.docResource = docResource;
        this.showName = docResource.getFrName();
    }

    public byte getDocLibType() { return docLibType; }
    public void setDocLibType(byte docLibType) { this.docLibType = docLibType; }
    public long getOtherAccountId() { return otherAccountId; }
    public void setOtherAccountId(long otherAccountId) { this.otherAccountId = otherAccountId; }

    /** Whether the folder is a root of documents shared with or lent to the member (content types 34, 35, 101-103). */
    public boolean getIsBorrowOrShare() {
        long t = docResource == null ? 0L : docResource.getFrType();
        return t == 34L || t == 35L || t == 101L || t == 102L || t == 103L;
    }

    public DocResourcePO getDocResource() { return docResource; }
    public void setDocResource(DocResourcePO docResource) { this.docResource = docResource; }
    public String getShowName() { return showName; }
    public void setShowName(String showName) { this.showName = showName; }
    public String getOpenIcon() { return openIcon; }
    public void setOpenIcon(String openIcon) { this.openIcon = openIcon; }
    public String getCloseIcon() { return closeIcon; }
    public void setCloseIcon(String closeIcon) { this.closeIcon = closeIcon; }
    /** Whether the name is an i18n key (a system folder's name). */
    public boolean getNeedI18n() { return needI18n; }
    public void setNeedI18n(boolean needI18n) { this.needI18n = needI18n; }

    public boolean isAllAcl() { return allAcl; }
    public void setAllAcl(boolean allAcl) { this.allAcl = allAcl; }
    public boolean isEditAcl() { return editAcl; }
    public void setEditAcl(boolean editAcl) { this.editAcl = editAcl; }
    public boolean isAddAcl() { return addAcl; }
    public void setAddAcl(boolean addAcl) { this.addAcl = addAcl; }
    public boolean isReadOnlyAcl() { return readOnlyAcl; }
    public void setReadOnlyAcl(boolean readOnlyAcl) { this.readOnlyAcl = readOnlyAcl; }
    public boolean isBrowseAcl() { return browseAcl; }
    public void setBrowseAcl(boolean browseAcl) { this.browseAcl = browseAcl; }
    public boolean isListAcl() { return listAcl; }
    public void setListAcl(boolean listAcl) { this.listAcl = listAcl; }
}
