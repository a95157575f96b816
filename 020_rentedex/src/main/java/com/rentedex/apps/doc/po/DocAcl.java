package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A right that an organisation entity (userType Member, Department, Account ..., id userId) holds on a folder or
 * document and all under it (table doc_acl). potent: 0 all, 1 edit, 2 read only, 3 browse, 4 list, 7 add.
 * mappingPotent is the merged right of a member, worked out for a screen.
 */
public class DocAcl extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docResourceId;
    private Long userId;
    private String userType;
    private int potent;
    private Potent mappingPotent = new Potent();

    public Long getDocResourceId() { return docResourceId; }
    public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public int getPotent() { return potent; }
    public void setPotent(int potent) { this.potent = potent; }
    public Potent getMappingPotent() { return mappingPotent; }
    public void setMappingPotent(Potent mappingPotent) { this.mappingPotent = mappingPotent; }
}
