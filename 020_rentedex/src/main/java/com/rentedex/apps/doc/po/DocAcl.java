package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A right that an organisation entity (userType Member, Department, Account ..., id userId) holds on a folder or
 * document and all under it (table doc_acl). potent: 0 all, 1 edit, 2 read only, 3 browse, 4 list, 7 add.
 * mappingPotent is the merged right of a member, worked out for a screen. A share or a lending (sharetype 1 lent by
 * the department, 2 shared by a member, 3 lent by a member, ownerId) holds from sdate to edate; lenPotent, lenPotent2:
 * what the lending allows.
 */
public class DocAcl extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docResourceId;
    private Long userId;
    private String userType;
    private int potent;
    private Potent mappingPotent = new Potent();
    private Byte sharetype;
    private Long ownerId;
    private Integer lenPotent;
    private String lenPotent2;
    private java.util.Date sdate;
    private java.util.Date edate;
    private Integer aclOrder;

    public Long getDocResourceId() { return docResourceId; }
    public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public int getPotent() { return potent; }

    /** The right code; the flags (mappingPotent) follow it. */
    public void setPotent(int potent) {
        this.potent = potent;
        this.mappingPotent = new Potent();
        this.mappingPotent.adapterIntAddPotent(potent);
    }

    /** The rights as flags (Potent's seven characters, "0000000" none). */
    public void setPotent(String potent) {
        setMappingPotent(new Potent(potent));
    }

    public Potent getMappingPotent() { return mappingPotent; }

    /** The rights as flags; the right code becomes the strongest of them. */
    public void setMappingPotent(Potent mappingPotent) {
        this.mappingPotent = mappingPotent;
        this.potent = mappingPotent.isAll() ? 0 : mappingPotent.isEdit() ? 1 : mappingPotent.isReadOnly() ? 2
                : mappingPotent.isRead() ? 3 : mappingPotent.isList() ? 4 : mappingPotent.isCreate() ? 7
                : mappingPotent.ispShare() ? 8 : 9;
    }

    /**
     * Cuts the rights to what the entrance allows: a member who reached the document through another's share or
     * lending, the knowledge square, the learning area or a linked document, and does not keep the library, may read
     * it but not change, add to or share it. In his own personal library nothing is cut.
     */
    public void cutOutDocAcl(com.rentedex.apps.doc.enums.EntranceTypeEnum entrance, boolean isPersonalLibAdmin) {
        if (isPersonalLibAdmin || entrance == null) {
            return;
        }
        switch (entrance) {
        case borrowOrShare:
        case knowledgeSquare:
        case docLearningMore:
        case associatedDoc:
        case docMessageForLearn:
            mappingPotent.setAll(false);
            mappingPotent.setEdit(false);
            mappingPotent.setCreate(false);
            mappingPotent.setpShare(false);
            break;
        default:
            break;
        }
    }
    public Byte getSharetype() { return sharetype; }
    public void setSharetype(Byte sharetype) { this.sharetype = sharetype; }
    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public int getLenPotent() { return lenPotent == null ? 0 : lenPotent; }
    public void setLenPotent(int lenPotent) { this.lenPotent = lenPotent; }
    public String getLenPotent2() { return lenPotent2; }
    public void setLenPotent2(String lenPotent2) { this.lenPotent2 = lenPotent2; }
    public java.util.Date getSdate() { return sdate; }
    public void setSdate(java.util.Date sdate) { this.sdate = sdate; }
    public java.util.Date getEdate() { return edate; }
    public void setEdate(java.util.Date edate) { this.edate = edate; }
    public int getAclOrder() { return aclOrder == null ? 0 : aclOrder; }
    public void setAclOrder(int aclOrder) { this.aclOrder = aclOrder; }
}
