package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

/** A folder as a list screen shows it: the folder, the kind of its library and the signed-in member's rights on it. */
public class DocTableVO {

    private DocResourcePO docResource;
    private boolean isPersonalLib;
    private boolean isPerson;
    private boolean allAcl;
    private boolean editAcl;
    private boolean readOnlyAcl;
    private boolean browseAcl;
    private boolean listAcl;
    private boolean addAcl;

    public DocTableVO(DocResourcePO docResource) {
        this.docResource = docResource;
    }

    public DocResourcePO getDocResource() { return docResource; }
    public void setDocResource(DocResourcePO docResource) { this.docResource = docResource; }
    public boolean getIsPersonalLib() { return isPersonalLib; }
    public void setIsPersonalLib(boolean isPersonalLib) { this.isPersonalLib = isPersonalLib; }
    /** Whether the folder stands for a member (his documents shared with or lent to the signed-in member). */
    public boolean getIsPerson() { return isPerson; }
    public void setIsPerson(boolean isPerson) { this.isPerson = isPerson; }
    public boolean isAllAcl() { return allAcl; }
    public void setAllAcl(boolean allAcl) { this.allAcl = allAcl; }
    public boolean isEditAcl() { return editAcl; }
    public void setEditAcl(boolean editAcl) { this.editAcl = editAcl; }
    public boolean isReadOnlyAcl() { return readOnlyAcl; }
    public void setReadOnlyAcl(boolean readOnlyAcl) { this.readOnlyAcl = readOnlyAcl; }
    public boolean isBrowseAcl() { return browseAcl; }
    public void setBrowseAcl(boolean browseAcl) { this.browseAcl = browseAcl; }
    public boolean isListAcl() { return listAcl; }
    public void setListAcl(boolean listAcl) { this.listAcl = listAcl; }
    public boolean isAddAcl() { return addAcl; }
    public void setAddAcl(boolean addAcl) { this.addAcl = addAcl; }
}
